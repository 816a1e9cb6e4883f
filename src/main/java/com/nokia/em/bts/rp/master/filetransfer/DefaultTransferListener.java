/*
 * Implements TransferListener by writing each event to a log4j logger named after the runtime
 * class, at debug level except a failed file, which goes at error level.
 */
package com.nokia.em.bts.rp.master.filetransfer;

import org.apache.log4j.Logger;

/**
 * Logs each transfer event.
 */
public class DefaultTransferListener implements TransferListener {

	private final Logger log = Logger.getLogger(getClass());

	@Override
	public void transfersStarted() {
		log.debug("transfers started");
	}

	@Override
	public void fileTransferStarted(String fileName, long size) {
		log.debug("transfer of " + fileName + " started, " + size + " bytes");
	}

	@Override
	public void fileTransferSucceeded(String filePath) {
		log.debug("transfer to " + filePath + " succeeded");
	}

	@Override
	public void fileTransferFailed(String fileName) {
		log.error("transfer of " + fileName + " failed");
	}

	@Override
	public void transfersFinished(TransferException failure) {
		// The failure is passed as the throwable; when it is null, log4j logs the message alone.
		log.debug("transfers finished", failure);
	}
}
