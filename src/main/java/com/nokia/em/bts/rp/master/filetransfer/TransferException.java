/*
 * Checked exception for a failed file transfer, with an optional underlying cause.
 */
package com.nokia.em.bts.rp.master.filetransfer;

/**
 * A file transfer failed.
 */
public class TransferException extends Exception {

	public TransferException(String message) {
		super(message);
	}

	public TransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
