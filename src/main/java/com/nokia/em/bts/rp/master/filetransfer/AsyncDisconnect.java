/*
 * Closes a FileTransferClient's FTP session on its own worker thread, so a caller can abandon a
 * failed transfer without waiting for the quit exchange; it reads the client's package-visible
 * logger and FTP connection directly.
 */
package com.nokia.em.bts.rp.master.filetransfer;

import com.nokia.em.poseidon.util.concurrency.WorkerThread;

class AsyncDisconnect extends WorkerThread {

	final FileTransferClient client;
	// encoded message texts
	private static final String[] strings = { decode(""), decode("") };

	/**
	 * XORs each character with a key that cycles every five positions, then interns the result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 127;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 51;
				break;
			case 3:
				key = 82;
				break;
			default:
				key = 11;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	AsyncDisconnect(FileTransferClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		// Any Throwable from quit is only logged at debug level, so it never leaves the thread.
		try {
			client.log.debug(strings[1]);
			client.ftpClient.quit();
		} catch (Throwable t) {
			client.log.debug(strings[0], t);
		}
	}

}
