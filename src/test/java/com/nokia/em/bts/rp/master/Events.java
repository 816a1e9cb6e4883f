package com.nokia.em.bts.rp.master;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The events that listeners of a test are told, in order, from any thread. */
public class Events {

    private final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

    public void add(String event) {
        queue.add(event);
    }

    /** Waits up to 5 s for each of the next count events. */
    public List<String> next(int count) throws InterruptedException {
        List<String> told = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String event = queue.poll(5, TimeUnit.SECONDS);
            assertTrue("events so far: " + told, event != null);
            told.add(event);
        }
        return told;
    }
}
