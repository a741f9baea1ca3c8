/*
 * Buffers outbound Kafka messages in two static in-memory queues, one for new producer messages
 * and one for retries, each paired with an atomic counter, so every instance shares the same
 * backlog. The send methods serialize a Message to UTF-8 JSON, key it by monitor id, pick a topic
 * from producer config, and pass it to sendMsg. sendMsg enqueues the message and raises
 * CommonVariable.ALLOW_RECEIVE_LEVEL as the backlog crosses alarm thresholds. getProducerMessage,
 * polled by a consumer, lowers it back to 0 once the backlog drains. A null message or a blank
 * topic setting means nothing is queued.
 */
package com.zw.common.kafka.queue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.component.CommonVariable;
import com.zw.common.config.SystemConfig;
import com.zw.common.domain.message.Message;
import com.zw.common.kafka.config.KafkaConfig;
import com.zw.common.kafka.domain.KafkaMessage;
import com.zw.common.kafka.domain.RetryMessage;
import com.zw.common.paasenum.MessageSendTypeEnum;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KafkaProducerQueue {

    private static final Logger log = LoggerFactory.getLogger(KafkaProducerQueue.class);


    @Autowired
    private KafkaConfig kafkaConfig;

    @Autowired
    private SystemConfig systemConfig;


    /**
     * Follows the retry queue length: raised only after a successful put and lowered only when
     * poll returns an element.
     */
    private static final AtomicInteger RETRY_MESSAGE_COUNT = new AtomicInteger(0);

    private static final AtomicInteger PRODUCER_MESSAGE_COUNT = new AtomicInteger(0);

    /**
     * Static, so separate bean instances would still share these queues and counters.
     */
    private static final LinkedBlockingQueue<RetryMessage> RETRY_MESSAGE_QUEUE = new LinkedBlockingQueue<>();

    private static final LinkedBlockingQueue<KafkaMessage> PRODUCER_MESSAGE_QUEUE = new LinkedBlockingQueue<>();



    /**
     * Waits at most 10 ms and returns null if nothing arrived, so callers must handle null.
     */
    public RetryMessage getRetryMessage() throws InterruptedException
    {
        RetryMessage retryMessage = RETRY_MESSAGE_QUEUE.poll(10, TimeUnit.MILLISECONDS);
        if (Objects.nonNull(retryMessage))
        {
            RETRY_MESSAGE_COUNT.decrementAndGet();
        }
        return  retryMessage;
    }

    /**
     * Any exception from put, including one for a null element, is swallowed before the counter is
     * raised, so the count stays in step with the queue.
     */
    public void putRetryMessage(RetryMessage retryMessage)
    {
        try  {
            RETRY_MESSAGE_QUEUE.put(retryMessage);
            RETRY_MESSAGE_COUNT.incrementAndGet();
        }
        catch (Exception ignored){
        }
    }


    /**
     * Waits up to one second and returns null on timeout. The level check runs on every call,
     * timeouts included, so an idle consumer still restores level 0; with minAlarmSize 100 and a
     * count of 80 the level becomes 0.
     */
    public KafkaMessage getProducerMessage() throws InterruptedException
    {
        KafkaMessage producerMessage = PRODUCER_MESSAGE_QUEUE.poll(1, TimeUnit.SECONDS);
        if (Objects.nonNull(producerMessage))
        {
            PRODUCER_MESSAGE_COUNT.decrementAndGet();
        }
        if (PRODUCER_MESSAGE_COUNT.get() <= systemConfig.getMinAlarmSize())
        {
            CommonVariable.ALLOW_RECEIVE_LEVEL = 0;
        }
        return producerMessage;
    }

    /**
     * Counts every sendMsg call. It is raised before the put, so it also counts messages whose
     * enqueue failed.
     */
    public static final AtomicLong RECEIVE_NUM = new AtomicLong(0);

    public void sendMsg(KafkaMessage kafkaMessage)
    {
        try
        {
            RECEIVE_NUM.incrementAndGet();
            PRODUCER_MESSAGE_QUEUE.put(kafkaMessage);
            // queueSize is the count including this message. With alarmSize 1000 and maxAlarmSize
            // 5000, a count of 1200 sets level 1 and 5000 sets level 2. Below alarmSize the level
            // is left as it is here; only getProducerMessage lowers it.
            int queueSize = PRODUCER_MESSAGE_COUNT.incrementAndGet();
            //根据队列积压量调整接收级别
            if (queueSize >= systemConfig.getMaxAlarmSize())
            {
                CommonVariable.ALLOW_RECEIVE_LEVEL = 2;
            }
            else if(queueSize >= systemConfig.getAlarmSize())
            {
                CommonVariable.ALLOW_RECEIVE_LEVEL = 1;
            }
        }
        catch (Exception ex){
            log.error("添加补发KAFKA数据异常:{}",ex.getMessage(),ex);
        }
    }






    public void sendToT808Msg(Message msg)
    {
        if (Objects.isNull(msg) || StringUtils.isBlank(kafkaConfig.getProducers().getOutput808()))
        {
            return;
        }

        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        kafkaMessage.setTopic(kafkaConfig.getProducers().getOutput808());
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8));

        sendMsg(kafkaMessage);

    }

    public void sendToT809Msg(Message msg)
    {
        if (Objects.isNull(msg) || StringUtils.isBlank(kafkaConfig.getProducers().getOutput809()))
        {
            return;
        }

        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        // The topic is the configured base plus "-" plus the platform id, so a base "t809" with
        // platform id 5 gives "t809-5".
        kafkaMessage.setTopic(kafkaConfig.getProducers().getOutput809() + "-" + msg.getDesc().getT809PlatId());
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8));

        sendMsg(kafkaMessage);

    }


    public void sendToAlarm(Message msg) {
        // The topic is read once into a local and used for both the blank check and the message.
        String topicName = kafkaConfig.getProducers().getOutputAlarm();
        if (Objects.isNull(msg) || StringUtils.isBlank(topicName))
        {
            return;
        }

        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        kafkaMessage.setTopic(topicName);
        kafkaMessage.setValue(JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8));

        sendMsg(kafkaMessage);
    }



    public void sendToStorageMsg(Message msg)
    {
        if (Objects.isNull(msg) || StringUtils.isBlank(kafkaConfig.getProducers().getOutputstorage()))
        {
            return;
        }

        KafkaMessage kafkaMessage = new KafkaMessage();
        kafkaMessage.setKey(msg.getDesc().getMonitorId());
        kafkaMessage.setTopic(kafkaConfig.getProducers().getOutputstorage());
        // Serialized once and reused for the safety copy below.
        byte[] storages = JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8);
        // For the TO_ACTIVE_SAFETY_NO_STORGE send type, the storage message is still queued but
        // with no value, so only the key and topic go to the storage topic. Any safety copy still
        // carries the full bytes.
        if (!Objects.equals(msg.getDesc().getSendType(),MessageSendTypeEnum.TO_ACTIVE_SAFETY_NO_STORGE.value))
        {
            kafkaMessage.setValue(storages);
        }

        sendMsg(kafkaMessage);


        //转发智能安全的数据
        switch (msg.getDesc().getSendType()){
            case 9:
            case 10:
                // Send types 9 and 10 are copied to the safety topic, unless it is blank or equals
                // the storage topic, which already received them.
                if (StringUtils.isNotBlank(kafkaConfig.getProducers().getOutputsafety()) && !Objects.equals(kafkaConfig.getProducers().getOutputsafety(), kafkaConfig.getProducers().getOutputstorage())){
                    KafkaMessage safetyMessage = new KafkaMessage();
                    safetyMessage.setKey(msg.getDesc().getMonitorId());
                    safetyMessage.setTopic(kafkaConfig.getProducers().getOutputsafety());
                    safetyMessage.setValue(storages);
                    sendMsg(safetyMessage);
                }
                break;
            default:
                break;
        }
    }

    public JSONObject getSendMsgTimeInfo() {
        JSONObject json = new JSONObject();
        // Reports the combined backlog of both queues as a single "queueSize".
        json.put("queueSize", PRODUCER_MESSAGE_COUNT.get() + RETRY_MESSAGE_COUNT.get());
        return json;
    }

    /**
     * Returns the counter rather than the queue's own size(). It is read without locking, so it is
     * a snapshot that concurrent puts and polls may change at once.
     */
    public int getRetryMessageSize()
    {
        return RETRY_MESSAGE_COUNT.get();
    }

    public int getProducerMessageSize()
    {
        return PRODUCER_MESSAGE_COUNT.get();
    }


}
