/*
 * Tests the static worker-status and time-stamp checks of KafkaVarible, keyed by KafkaKeyEnum;
 * each call here changes static state for that key.
 */
package com.zw.common.kafka.config;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class KafkaVaribleTest {

    @Test
    void createdAndWorkingCountAsWorking()
    {
        // RETRY is not created in this test, so it is expected to start as not working.
        assertFalse(KafkaVarible.isWorkerStatusByEnum(KafkaKeyEnum.RETRY));
        KafkaVarible.createKafkaStatusWork(KafkaKeyEnum.PRODUCER);
        assertTrue(KafkaVarible.isWorkerStatusByEnum(KafkaKeyEnum.PRODUCER));
        // Moving from created to working keeps the worker counted as working; only a stop ends it.
        KafkaVarible.setKafkaStatusWorkIng(KafkaKeyEnum.PRODUCER);
        assertTrue(KafkaVarible.isWorkerStatusByEnum(KafkaKeyEnum.PRODUCER));
        KafkaVarible.stopKafkaStatusWork(KafkaKeyEnum.PRODUCER);
        assertFalse(KafkaVarible.isWorkerStatusByEnum(KafkaKeyEnum.PRODUCER));
    }

    @Test
    void runIsAllowedOnlyWithinThresholdOfLastStamp()
    {
        // RETRY has no time stamp here, so a run is not allowed even with 60 seconds.
        assertFalse(KafkaVarible.isAllowRunKafkaWork(KafkaKeyEnum.RETRY, 60));
        KafkaVarible.setLastTime(KafkaKeyEnum.PRODUCER);
        assertTrue(KafkaVarible.isAllowRunKafkaWork(KafkaKeyEnum.PRODUCER, 60));
        // Even a stamp that was just set fails with a threshold of 0 seconds.
        assertFalse(KafkaVarible.isAllowRunKafkaWork(KafkaKeyEnum.PRODUCER, 0));
    }

}
