package com.zw.common.component;

public class CommonVariable {

    /**
     * 0: receive all; 1 and 2: the producer backlog has reached alarmSize or maxAlarmSize.
     */
    public static volatile int ALLOW_RECEIVE_LEVEL = 0;

}
