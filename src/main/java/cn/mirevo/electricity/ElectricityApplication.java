/*
 * Boots the Spring application: it scans components under cn.mirevo, registers the tk.mybatis
 * mappers in the dal.mapper package, exports Dubbo services from the app service impl package and
 * turns on scheduled jobs.
 */
package cn.mirevo.electricity;

import com.alibaba.dubbo.config.spring.context.annotation.EnableDubbo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

import tk.mybatis.spring.annotation.MapperScan;

@SpringBootApplication(scanBasePackages = "cn.mirevo")
@MapperScan("cn.mirevo.electricity.dal.mapper")
@EnableDubbo(scanBasePackages = "cn.mirevo.electricity.sal.app.service.impl")
@EnableScheduling
public class ElectricityApplication {

    public static void main(String[] args) {
        SpringApplication.run(ElectricityApplication.class, args);
    }
}
