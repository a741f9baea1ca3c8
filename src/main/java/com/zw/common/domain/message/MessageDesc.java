/*
 * Routing fields: the tests expect monitorId as record key and t809PlatId as t809 topic suffix.
 */
package com.zw.common.domain.message;

import lombok.Data;

@Data
public class MessageDesc {

    private String monitorId;

    private Integer t809PlatId;

    private Integer sendType;

}
