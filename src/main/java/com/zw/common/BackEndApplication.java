/*
 * A Spring Boot runner that works once through its non-option arguments in pairs of a target name
 * and a JSON message. Each target is mapped to a send method of KafkaProducerQueue, and the parsed
 * Message is passed to it. It then prints the queue's timing info and the receive level. Next it
 * empties the producer queue, printing the topic, key and UTF-8 value of each record. Last, it
 * prints the receive level again.
 */
package com.zw.common;

import com.alibaba.fastjson.JSON;
import com.zw.common.component.CommonVariable;
import com.zw.common.domain.message.Message;
import com.zw.common.kafka.domain.KafkaMessage;
import com.zw.common.kafka.queue.KafkaProducerQueue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Takes its arguments as pairs of a target (808, 809, alarm or storage) and a message as JSON,
 * queues each message, then prints the queued records.
 */
@SpringBootApplication
public class BackEndApplication implements ApplicationRunner {

    @Autowired
    private KafkaProducerQueue kafkaProducerQueue;

    public static void main(String[] args)
    {
        SpringApplication.run(BackEndApplication.class, args);
    }

    @Override
    public void run(ApplicationArguments arguments) throws InterruptedException
    {
        List<String> args = arguments.getNonOptionArgs();
        // The bound i + 1 < size skips a trailing argument that has no pair; for example, with 3
        // arguments only the pair at 0 and 1 is handled.
        for (int i = 0; i + 1 < args.size(); i += 2)
        {
            Consumer<Message> target = switch (args.get(i)) {
                case "808" -> kafkaProducerQueue::sendToT808Msg;
                case "809" -> kafkaProducerQueue::sendToT809Msg;
                case "alarm" -> kafkaProducerQueue::sendToAlarm;
                case "storage" -> kafkaProducerQueue::sendToStorageMsg;
                // An unknown name gives null instead of throwing, so one bad target does not stop
                // the later pairs.
                default -> null;
            };
            if (target == null)
            {
                System.out.println("unknown target: " + args.get(i));
                // This skips the JSON of the unknown pair without parsing it, so later pairs stay
                // aligned.
                continue;
            }
            target.accept(JSON.parseObject(args.get(i + 1), Message.class));
        }
        System.out.println(kafkaProducerQueue.getSendMsgTimeInfo() + " receive level: " + CommonVariable.ALLOW_RECEIVE_LEVEL);
        KafkaMessage message;
        // The loop relies on getProducerMessage returning null to end the run.
        while ((message = kafkaProducerQueue.getProducerMessage()) != null)
        {
            // A record with no value prints as "null", as the storage record of a type 10 message
            // does in the queue test.
            String value = message.getValue() == null ? null : new String(message.getValue(), StandardCharsets.UTF_8);
            System.out.println(message.getTopic() + " " + message.getKey() + " " + value);
        }
        // This prints again after the queue is empty, so the level can be compared with its value
        // before the queue was drained.
        System.out.println("receive level: " + CommonVariable.ALLOW_RECEIVE_LEVEL);
    }

}
