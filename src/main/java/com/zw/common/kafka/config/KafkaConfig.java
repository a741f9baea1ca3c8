/*
 * Spring component that hands out the injected MyProducers bean, so other beans can reach the
 * shared producer settings.
 */
package com.zw.common.kafka.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class KafkaConfig {

    @Autowired
    private MyProducers producers;

    public MyProducers getProducers()
    {
        return producers;
    }

}
