/*
 * Message body holding a single MessageDesc, parsed from JSON with fastjson.
 */
package com.zw.common.domain.message;

import lombok.Data;

@Data
public class Message {

    private MessageDesc desc;

}
