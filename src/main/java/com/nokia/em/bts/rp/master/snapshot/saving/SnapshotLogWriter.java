package com.nokia.em.bts.rp.master.snapshot.saving;

import org.apache.log4j.Logger;

/**
 * Logs the failures of saving a snapshot part, each after the text it was given.
 */
public class SnapshotLogWriter {

    private final Logger logger;
    private final String text;

    public SnapshotLogWriter(Logger logger, String text) {
        this.logger = logger;
        this.text = text;
    }

    public void logFailure(Throwable failure) {
        logger.error(text + failure.getMessage(), failure);
    }
}
