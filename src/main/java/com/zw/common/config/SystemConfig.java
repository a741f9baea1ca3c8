package com.zw.common.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Backlog sizes of the producer queue, bound from system.* properties.
 */
@Component
@Data
@ConfigurationProperties(prefix = "system")
public class SystemConfig {

    private int alarmSize;

    private int maxAlarmSize;

    private int minAlarmSize;

}
