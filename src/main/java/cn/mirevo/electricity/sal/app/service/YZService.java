package cn.mirevo.electricity.sal.app.service;

import cn.mirevo.electricity.common.dto.PlatformMsgDto;

public interface YZService {
    void getAuthToken(String code);

    void handleSubscribeAndAuthMsg(String msg);

    void writeMsgToKafka(String appId, String msgType, String msgData, String platform);

    void handleELecPlatformMsg(PlatformMsgDto platformMsgDto);
}
