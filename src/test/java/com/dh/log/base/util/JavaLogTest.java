/*
 * Without Robolectric, checks that DHLogger's calls land in log4j's "JavaLog" logger at mapped
 * levels, captured through a temporary appender.
 */
package com.dh.log.base.util;

import com.dh.log.DHLogger;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;

/** A plain JVM, without Robolectric: DHLogger writes through JavaLog's log4j logger. */
public class JavaLogTest {

    @Test
    public void plainJvmLogsThroughLog4j() {
        JavaLog.instance();
        StringWriter out = new StringWriter();
        // Each event renders as its level, its message and a trailing bar.
        WriterAppender appender = new WriterAppender(new PatternLayout("%p %m|"), out);
        Logger logger = Logger.getLogger("JavaLog");
        logger.addAppender(appender);
        try {
            DHLogger.d("T", "one");
            DHLogger.w("two");
            DHLogger.e("T", "three");
        } finally {
            // The appender is removed even if a call throws, so later output is not captured.
            logger.removeAppender(appender);
        }
        // The debug call comes out at INFO, and a tag is followed by six spaces before the
        // message. An untagged call carries no tag.
        assertEquals("INFO T      one|WARN two|ERROR T      three|", out.toString());
    }
}
