/*
 * One Kafka record: topic, key and raw value bytes, which may be null.
 */
package com.zw.common.kafka.domain;

import lombok.Data;

@Data
public class KafkaMessage {

    private String topic;

    private String key;

    private byte[] value;

}
