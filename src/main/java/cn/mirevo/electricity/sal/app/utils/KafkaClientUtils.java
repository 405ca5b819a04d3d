/*
 * Sends string-keyed Kafka messages through a shared KafkaTemplate and hands out consumers built
 * from an injected ConsumerFactory. The constructor installs a listener on the template that
 * forwards each send outcome to an optional custom listener and logs failures. The custom listener
 * is read at callback time, so one set later through setProducerListener still receives results of
 * later sends.
 */
package cn.mirevo.electricity.sal.app.utils;

import javax.annotation.Resource;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.ProducerListener;
import org.springframework.kafka.support.ProducerListenerAdapter;
import org.springframework.kafka.support.SendResult;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;

@Component
public class KafkaClientUtils {

    private static final Logger log = LoggerFactory.getLogger(KafkaClientUtils.class);
    private final KafkaTemplate<String, String> kafkaTemplate;
    /**
     * Null until setProducerListener is called; until then the callbacks only log errors.
     */
    private ProducerListener<String, String> producerListener;

    @Resource
    private ConsumerFactory consumerFactory;

    @Autowired
    public KafkaClientUtils(KafkaTemplate<String, String> kafkaTemplate) {
        this.kafkaTemplate = kafkaTemplate;
        // Setting this listener on the template replaces any listener the template already had.
        this.kafkaTemplate.setProducerListener(new ProducerListenerAdapter<String, String>() {
            @Override
            public void onSuccess(String topic, Integer partition, String key, String value,
                    RecordMetadata recordMetadata) {
                if (producerListener != null) {
                    producerListener.onSuccess(topic, partition, key, value, recordMetadata);
                }
            }

            @Override
            public void onError(String topic, Integer partition, String key, String value,
                    Exception exception) {
                if (producerListener != null) {
                    producerListener.onError(topic, partition, key, value, exception);
                }
                // Runs whether or not a custom listener is set, so every failed send is logged.
                log.error("Kafka send message on error topic: {}, partition: {}, key: {}, "
                        + "exception: {}", topic, partition, key, exception);
            }

            // Returning true makes the template report successful sends to onSuccess, not only
            // errors.
            public boolean isInterestedInSuccess() {
                return true;
            }
        });
    }

    /**
     * set custom producerListener without override kafkaTemplate producerListener
     */
    public void setProducerListener(ProducerListener<String, String> producerListener) {
        // Null is rejected, so once a listener is set it cannot be cleared.
        if (producerListener == null) {
            throw new IllegalArgumentException("ProducerListener must not be null");
        } else {
            this.producerListener = producerListener;
        }
    }

    public ListenableFuture<SendResult<String, String>> sendMessage(final String topic,
            final String key, final String data) {
        try {
            // The send is asynchronous: the outcome arrives through the future and the listener
            // callbacks, and only exceptions thrown while starting the send reach the catch.
            return kafkaTemplate.send(topic, key, data);
        } catch (Exception e) {
            log.error("sendMessage exception, e:{}, topic:{}  ", e, topic);
            // Rethrown after logging so the caller still sees the failure.
            throw e;
        }
    }

    // Attention: need consumer.close() after use it
    public Consumer buildConsumer(){
        // Each call creates a new consumer, which the caller owns and must close.
        return consumerFactory.createConsumer();
    }
}
