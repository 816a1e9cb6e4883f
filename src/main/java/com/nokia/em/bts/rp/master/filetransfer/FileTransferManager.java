package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the temp files that transfers make, and removes them once old enough.
 */
public final class FileTransferManager {

	private static final FileTransferManager instance = new FileTransferManager();

	private final List<File> tempFiles = new ArrayList<File>();

	private FileTransferManager() {
	}

	public static FileTransferManager getInstance() {
		return instance;
	}

	public synchronized void addTempFile(File file) {
		tempFiles.add(file);
	}

	/**
	 * Deletes the kept temp files last modified more than ageMillis ago.
	 */
	public synchronized void removeOlderThan(long ageMillis) {
		long limit = System.currentTimeMillis() - ageMillis;
		for (Iterator<File> it = tempFiles.iterator(); it.hasNext();) {
			File file = it.next();
			if (file.lastModified() < limit) {
				file.delete();
				it.remove();
			}
		}
	}
}
