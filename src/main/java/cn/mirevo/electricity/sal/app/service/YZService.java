/*
 * Declares operations for exchanging an auth code, handling subscription and auth messages,
 * handling platform messages, and writing messages to Kafka with event tags.
 */
package cn.mirevo.electricity.sal.app.service;

import cn.mirevo.electricity.common.dto.PlatformMsgDto;

public interface YZService {
    void getAuthToken(String code);

    void handleSubscribeAndAuthMsg(String msg);

    void writeMsgToKafka(String msg, String eventSign, String eventType, String clientId);

    void handleELecPlatformMsg(PlatformMsgDto platformMsgDto);
}
