/*
 * Defines the default Youzan open-platform client bean and an Elasticsearch transport client bean
 * built from the scrm.elasticsearch properties.
 */
package cn.mirevo.electricity.config;

import com.youzan.cloud.open.sdk.core.client.core.DefaultYZClient;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.elasticsearch.client.Client;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 有赞客户端与ES transport客户端；RestHighLevelClient由spring.elasticsearch.rest.uris自动配置
 */
@Configuration
public class ElectricityConfig {

    @Bean
    public DefaultYZClient yzClient() {
        return new DefaultYZClient();
    }

    /**
     * Spring calls close on shutdown to release the transport client's connections.
     */
    @Bean(destroyMethod = "close")
    public Client client(@Value("${scrm.elasticsearch.cluster-name}") String clusterName,
                         @Value("${scrm.elasticsearch.host}") String host,
                         @Value("${scrm.elasticsearch.transport-port}") int port) throws UnknownHostException {
        // cluster.name is sent so the client connects only to nodes of that cluster.
        TransportClient client = new PreBuiltTransportClient(Settings.builder().put("cluster.name", clusterName).build());
        // The host is resolved once here; an unresolvable host fails bean creation with
        // UnknownHostException and stops startup.
        return client.addTransportAddress(new TransportAddress(InetAddress.getByName(host), port));
    }
}
