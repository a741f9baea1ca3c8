package com.zw.common.paasenum;

public enum MessageSendTypeEnum {

    /**
     * Active safety: copied to the safety topic, its storage record goes without a value.
     */
    TO_ACTIVE_SAFETY_NO_STORGE(10);

    public final int value;

    MessageSendTypeEnum(int value)
    {
        this.value = value;
    }

}
