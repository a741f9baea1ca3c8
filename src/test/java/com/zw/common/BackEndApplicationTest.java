/*
 * Starts the whole application with one 809 pair and one unknown pair, then checks the captured
 * standard output.
 */
package com.zw.common;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertTrue;

@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(args = {"809", "{\"desc\":{\"monitorId\":\"m2\",\"t809PlatId\":7}}", "x", "{}"})
class BackEndApplicationTest {

    @Test
    void printsQueuedRecords(CapturedOutput output)
    {
        assertTrue(output.getOut().contains("unknown target: x"));
        // Platform id 7 gives topic t809-7, monitorId m2 gives the key, and the JSON text is the
        // value.
        assertTrue(output.getOut().contains("t809-7 m2 {\"desc\":{\"monitorId\":\"m2\",\"t809PlatId\":7}}"));
    }

}
