/*
 * Checks that logXML logs the XML one record per line, breaking after each ">", with each line
 * prefixed by the two labels and "XML: ".
 */
package com.cymelia.suplementLogging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class CardReadSupplementalLoggingTest {
    @Test
    public void xmlIsLoggedALineAfterEachClosingBracket() {
        final List<String> lines = new ArrayList<String>();
        Logger logger = Logger.getAnonymousLogger();
        // Keeps the records away from parent handlers, so that only the handler added here
        // receives them.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(final LogRecord record) {
                lines.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // Space at the start of a line is dropped, and text after the last ">" becomes a line of
        // its own. "<a> <b>x</b>tail" gives "<a>", "<b>", "x</b>" and "tail".
        CardReadSupplementalLogging.logXML(logger, "SIS", "reply", new StringBuilder("<a> <b>x</b>tail"));
        assertEquals(Arrays.asList("SIS reply XML: <a>", "SIS reply XML: <b>", "SIS reply XML: x</b>",
            "SIS reply XML: tail"), lines);
    }
}
