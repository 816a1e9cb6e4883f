package com.nokia.em.bts.rp.master.filetransfer;

/**
 * Told how file transfers go.
 */
public interface TransferListener {

	void transfersStarted();

	void fileTransferStarted(String fileName, long size);

	void fileTransferSucceeded(String filePath);

	void fileTransferFailed(String fileName);

	/**
	 * @param failure what ended the transfers, null when nothing did
	 */
	void transfersFinished(TransferException failure);
}
