package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;

/**
 * Fetches a file from the BTS.
 */
public interface FileTransfer {

	void setSettings(FileEntry fileEntry);

	/**
	 * Sets the path that download saves to; without one it saves to a temp file.
	 */
	void setOutputPath(String path);

	File download(TransferListener listener) throws TransferException;

	File downloadToTempFile() throws TransferException;

	void disconnectAsync();
}
