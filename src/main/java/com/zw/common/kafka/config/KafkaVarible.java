/*
 * Holds process-wide state for each KafkaKeyEnum in two static concurrent maps keyed by the
 * constant's name: a work-status code, and the last time setLastTime stamped that key.
 */
package com.zw.common.kafka.config;

import com.zw.common.utils.SystemTimeClock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class KafkaVarible {

    private static final ConcurrentMap<String,Integer> KAFKA_WORK_STATUS = new ConcurrentHashMap<>();

    private static final ConcurrentMap<String,Long> LAST_KAFKA_TIME = new ConcurrentHashMap<>();

    /**
     * Any stored code counts as working; only an absent key, which defaults to -1, gives false.
     */
    public static boolean isWorkerStatusByEnum(KafkaKeyEnum type){
        return KAFKA_WORK_STATUS.getOrDefault(type.name(),-1) != -1;
    }

    public static void createKafkaStatusWork(KafkaKeyEnum type){
        KAFKA_WORK_STATUS.put(type.name(),1);
    }

    public static void setKafkaStatusWorkIng(KafkaKeyEnum type){
        KAFKA_WORK_STATUS.put(type.name(),2);
    }

    public static void stopKafkaStatusWork(KafkaKeyEnum type){
        KAFKA_WORK_STATUS.remove(type.name());
    }

    public static void setLastTime(KafkaKeyEnum type)
    {
        LAST_KAFKA_TIME.put(type.name(), SystemTimeClock.nowSecondTimestamp());
    }

    /**
     * Returns false until setLastTime has stamped the key, otherwise true while under
     * thresholdTime seconds have passed: stamp 1000, threshold 10 gives true at 1008 and false at
     * 1010.
     */
    public static boolean isAllowRunKafkaWork(KafkaKeyEnum type,Integer thresholdTime){
        Long lastTime = LAST_KAFKA_TIME.getOrDefault(type.name(), 0L);
        if (lastTime < 1L) return Boolean.FALSE;
        Long nowTime = SystemTimeClock.nowSecondTimestamp();
        return nowTime - lastTime < thresholdTime;
    }




}
