package com.nokia.em.bts.rp.master.filetransfer;

import java.util.Collections;
import java.util.List;

/**
 * The kinds of file transfer this code can make.
 */
public final class FileTransferFactory {

	private FileTransferFactory() {
	}

	/**
	 * @return the names of the transfers: FileTransferClient's FTP
	 */
	public static List<String> listNames() {
		return Collections.singletonList("FTP");
	}
}
