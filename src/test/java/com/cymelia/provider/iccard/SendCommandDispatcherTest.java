/*
 * Checks two things: a started SendCommandDispatcher runs added commands in the order they were
 * added, and a dispatcher that was never started refuses commands.
 */
package com.cymelia.provider.iccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SendCommandDispatcherTest {
    @Test
    public void commandsRunInTheOrderTheyWereAdded() throws Exception {
        final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
        // The latch lets the test wait up to 5 s for all three commands, which may run on another
        // thread; the synchronized list is compared only after that.
        final CountDownLatch done = new CountDownLatch(3);
        SendCommandDispatcher dispatcher = new SendCommandDispatcher("test");
        dispatcher.start();
        for (int i = 0; i < 3; i++) {
            final int number = i;
            // addCommand is expected to return true when it accepts the command.
            assertTrue(dispatcher.addCommand(() -> {
                ran.add(number);
                done.countDown();
            }));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2), ran);
    }

    @Test
    public void aStoppedDispatcherRefusesCommands() {
        // Because start was never called, addCommand is expected to return false.
        assertFalse(new SendCommandDispatcher("stopped").addCommand(() -> { }));
    }
}
