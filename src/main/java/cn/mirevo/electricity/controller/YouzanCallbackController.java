/*
 * Exposes three HTTP endpoints under /electricity/youzan that hand Youzan callbacks to YZService
 * and answer with a success body built by ResultUtil unless the service throws.
 */
package cn.mirevo.electricity.controller;

import cn.mirevo.electricity.sal.app.service.YZService;
import cn.mirevo.electricity.sal.app.utils.ResultUtil;

import com.alibaba.fastjson.JSONObject;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 有赞回调：授权回调、应用市场消息、消息推送
 */
@RestController
@RequestMapping("/electricity/youzan")
public class YouzanCallbackController {

    @Resource
    private YZService yzService;

    @GetMapping("/oauth/callback")
    public JSONObject oauthCallback(@RequestParam(value = "code", required = false) String code) {
        yzService.getAuthToken(code);
        return ResultUtil.buildResp("success");
    }

    @PostMapping("/app/message")
    public JSONObject appMessage(@RequestBody(required = false) String message) {
        yzService.handleSubscribeAndAuthMsg(message);
        return ResultUtil.buildResp("success");
    }

    /**
     * All three headers are required, so Spring rejects a push that lacks Event-Sign, Event-Type
     * or Client-Id before the service is called.
     */
    @PostMapping("/push")
    public JSONObject push(@RequestBody String msg, @RequestHeader("Event-Sign") String eventSign,
                           @RequestHeader("Event-Type") String eventType, @RequestHeader("Client-Id") String clientId) {
        yzService.writeMsgToKafka(msg, eventSign, eventType, clientId);
        return ResultUtil.buildResp("success");
    }
}
