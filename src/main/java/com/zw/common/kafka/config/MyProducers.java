/*
 * Spring binds the topic names under system.kafka.producer.topic into these fields, Lombok
 * supplies the accessors, and any property left unset stays null.
 */
package com.zw.common.kafka.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@Data
@ConfigurationProperties(prefix = "system.kafka.producer.topic")
public class MyProducers {

    private String output808;

    private String output809;

    private String outputstorage;

    private String outputsafety;

    private String instructStorage;

    private String outputAlarm;

}
