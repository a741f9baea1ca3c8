package com.zw.common.kafka.domain;

/**
 * A message whose send failed and that waits to be sent again.
 */
public class RetryMessage extends KafkaMessage {

}
