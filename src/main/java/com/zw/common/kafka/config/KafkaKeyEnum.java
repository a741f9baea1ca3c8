package com.zw.common.kafka.config;

/**
 * Keys of the Kafka workers, one for each queue of KafkaProducerQueue.
 */
public enum KafkaKeyEnum {

    PRODUCER,

    RETRY

}
