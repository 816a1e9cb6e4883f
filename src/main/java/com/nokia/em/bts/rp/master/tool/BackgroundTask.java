package com.nokia.em.bts.rp.master.tool;

/**
 * Work done on a thread of its own: construct() runs there, then finished().
 */
public abstract class BackgroundTask {

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                construct();
                finished();
            }
        }, getClass().getName()).start();
    }

    /**
     * Runs on the task's thread; calls execute() unless overridden.
     */
    protected Object construct() {
        return execute();
    }

    protected Object execute() {
        return null;
    }

    /**
     * Runs on the task's thread once construct() has returned.
     */
    protected void finished() {
    }
}
