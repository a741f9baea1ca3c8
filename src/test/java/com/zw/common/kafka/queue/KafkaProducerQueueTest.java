/*
 * Tests KafkaProducerQueue through the Spring bean, whose state carries over from one test to the
 * next, so each test empties what it queues. The helper take formats the next producer record as
 * "topic key value". The tests cover topic routing, copies of active-safety messages, changes of
 * the receive level with the backlog, and order in the retry queue.
 */
package com.zw.common.kafka.queue;

import com.alibaba.fastjson.JSON;
import com.zw.common.component.CommonVariable;
import com.zw.common.domain.message.Message;
import com.zw.common.kafka.config.MyProducers;
import com.zw.common.kafka.domain.KafkaMessage;
import com.zw.common.kafka.domain.RetryMessage;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Small backlog sizes make the receive level change after two or three queued messages.
 */
@SpringBootTest(properties = {"system.alarm-size=2", "system.max-alarm-size=3", "system.min-alarm-size=1"})
class KafkaProducerQueueTest {

    // sendType 1 is not copied to safety; platform 5 gives topic t809-5.
    private static final String M1 = "{\"desc\":{\"monitorId\":\"m1\",\"sendType\":1,\"t809PlatId\":5}}";

    // sendType 9 is copied to safety, and its storage record keeps the value.
    private static final String M9 = "{\"desc\":{\"monitorId\":\"m9\",\"sendType\":9}}";

    // sendType 10 is TO_ACTIVE_SAFETY_NO_STORGE; its storage record is expected with a null value.
    private static final String M10 = "{\"desc\":{\"monitorId\":\"m10\",\"sendType\":10}}";

    @Autowired
    private KafkaProducerQueue queue;

    @Autowired
    private MyProducers producers;

    private static Message message(String json)
    {
        return JSON.parseObject(json, Message.class);
    }

    private String take() throws InterruptedException
    {
        KafkaMessage message = queue.getProducerMessage();
        String value = message.getValue() == null ? null : new String(message.getValue(), StandardCharsets.UTF_8);
        return message.getTopic() + " " + message.getKey() + " " + value;
    }

    @Test
    void sendsTo808809AndAlarmTopics() throws InterruptedException
    {
        queue.sendToT808Msg(message(M1));
        queue.sendToT809Msg(message(M1));
        queue.sendToAlarm(message(M1));
        // A null message is expected to queue nothing, as the size is 0 after three takes.
        queue.sendToT808Msg(null);
        assertEquals("t808 m1 " + M1, take());
        assertEquals("t809-5 m1 " + M1, take());
        assertEquals("alarm m1 " + M1, take());
        // With a blank alarm topic the message is expected to be dropped; finally restores the
        // topic name, since the bean is shared with later tests.
        producers.setOutputAlarm(" ");
        try {
            queue.sendToAlarm(message(M1));
        }
        finally {
            producers.setOutputAlarm("alarm");
        }
        assertEquals(0, queue.getProducerMessageSize());
    }

    @Test
    void storageCopiesActiveSafetyTypes() throws InterruptedException
    {
        queue.sendToStorageMsg(message(M9));
        queue.sendToStorageMsg(message(M10));
        queue.sendToStorageMsg(message(M1));
        assertEquals("storage m9 " + M9, take());
        assertEquals("safety m9 " + M9, take());
        // The type 10 storage record has no value, but its safety copy keeps the full JSON.
        assertEquals("storage m10 null", take());
        assertEquals("safety m10 " + M10, take());
        assertEquals("storage m1 " + M1, take());
        assertEquals(0, queue.getProducerMessageSize());
        // When the safety topic is set to storage, the first record is still expected to be the
        // storage one with its full value.
        producers.setOutputsafety("storage");
        try {
            queue.sendToStorageMsg(message(M9));
        }
        finally {
            producers.setOutputsafety("safety");
        }
        assertEquals("storage m9 " + M9, take());
    }

    @Test
    void receiveLevelFollowsBacklog() throws InterruptedException
    {
        queue.sendToT808Msg(message(M1));
        assertEquals(0, CommonVariable.ALLOW_RECEIVE_LEVEL);
        queue.sendToT808Msg(message(M1));
        // A backlog of 2 reaches alarmSize, which gives level 1.
        assertEquals(1, CommonVariable.ALLOW_RECEIVE_LEVEL);
        queue.sendToT808Msg(message(M1));
        // A backlog of 3 reaches maxAlarmSize, which gives level 2.
        assertEquals(2, CommonVariable.ALLOW_RECEIVE_LEVEL);
        take();
        // A backlog of 2 keeps level 2; the level drops only when the backlog falls to
        // minAlarmSize.
        assertEquals(2, CommonVariable.ALLOW_RECEIVE_LEVEL);
        take();
        // A backlog of 1 equals minAlarmSize, so the level goes back to 0.
        assertEquals(0, CommonVariable.ALLOW_RECEIVE_LEVEL);
        take();
    }

    @Test
    void retryQueueKeepsOrderAndCounts() throws InterruptedException
    {
        RetryMessage first = new RetryMessage();
        RetryMessage second = new RetryMessage();
        queue.putRetryMessage(first);
        queue.putRetryMessage(second);
        queue.sendToT808Msg(message(M1));
        assertEquals(2, queue.getRetryMessageSize());
        // queueSize counts both queues: 2 retry messages plus 1 producer record makes 3.
        assertEquals(3, queue.getSendMsgTimeInfo().getIntValue("queueSize"));
        take();
        // Retry messages come out first in, first out, and then null once the queue is empty.
        assertSame(first, queue.getRetryMessage());
        assertSame(second, queue.getRetryMessage());
        assertNull(queue.getRetryMessage());
        assertEquals(0, queue.getSendMsgTimeInfo().getIntValue("queueSize"));
    }

}
