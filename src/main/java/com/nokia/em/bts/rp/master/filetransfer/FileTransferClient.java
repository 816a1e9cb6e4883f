/*
 * Fetches files from an FTP server described by a FileEntry into local files and reports progress
 * to a TransferListener. Each download path creates a fresh FtpClient in the shared ftpClient
 * field, connects to the static custom port or else port 21, logs in, retrieves and quits. When
 * login or retrieval fails, the open session is handed to AsyncDisconnect before a
 * TransferException is thrown. Temporary targets are marked delete-on-exit and registered with
 * FileTransferManager.
 */
package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.log4j.Logger;

import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpReply;

public class FileTransferClient implements FileTransfer {
	
	/**
	 * Host, credentials and remote file name; downloadFile rejects null, while connect and
	 * downloadFiles dereference it directly.
	 */
	private FileEntry settings;
	/**
	 * Replaced by every connect, downloadFiles and downloadFile call; disconnect and listFiles act
	 * on whichever client was created last, so they need a prior connect.
	 */
	FtpClient ftpClient;
	Logger log = Logger.getLogger(this.getClass());
	/**
	 * Absolute path of the latest local target, passed to fileTransferSucceeded.
	 */
	private String lastFilePath;
	private TransferListener listener;
	private String outputPath; // to save output to defined path
	private static final int DEFAULT_PORT = 21;
	/**
	 * Static, so shared by every instance; -1 means unset, and any value of zero or more replaces
	 * DEFAULT_PORT.
	 */
	private static int customPort = -1;
	// encoded message texts
	private static final String[] strings = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("") };

	/**
	 * Same XOR scheme as AsyncDisconnect, with its own five-key cycle.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 9;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 44;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 56;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public FileTransferClient(FileEntry fileEntry) {
		this();
		this.settings = fileEntry;
	}

	public FileTransferClient() {
	}

	@Override
	public void setSettings(FileEntry fileEntry) {
		this.settings = fileEntry;
	}

	@Override
	public void setOutputPath(String path) {
		this.outputPath = path;
	}

	public File downloadTo(String path) throws TransferException {
		return downloadFile(new File(path), new DefaultTransferListener());
	}

	/**
	 * A null listener is replaced by a default one. Without outputPath the data goes to a new
	 * registered temp file; otherwise it is written to outputPath. An IOException from temp-file
	 * creation becomes a TransferException without its cause.
	 */
	@Override
	public File download(TransferListener listener) throws TransferException {
		if (listener == null) {
			listener = new DefaultTransferListener();
		}
		try {
			File local;
			if (this.outputPath == null) {
				local = File.createTempFile(strings[20], null);
				local.deleteOnExit();
				FileTransferManager.getInstance().addTempFile(local);
			} else {
				local = new File(this.outputPath);
			}
			return downloadFile(local, listener);
		} catch (IOException e) {
			throw new TransferException(strings[19]);
		}
	}

	@Override
	public File downloadToTempFile() throws TransferException {
		try {
			final File tempFile = File.createTempFile(strings[18], null);
			tempFile.deleteOnExit();
			FileTransferManager.getInstance().addTempFile(tempFile);
			return downloadFile(tempFile, new DefaultTransferListener());
		} catch (IOException e) {
			throw new TransferException(strings[17]);
		}
	}

	public File downloadTo(String path, TransferListener listener)
			throws TransferException {
		if (listener == null) {
			listener = new DefaultTransferListener();
		}
		return downloadFile(new File(path), listener);
	}

	@Override
	public void disconnectAsync() {
		new AsyncDisconnect(this).start();
	}

	/**
	 * Leaves the logged-in session open for listFiles; the caller closes it with disconnect.
	 */
	public void connect() throws FtpException {
		ftpClient = new FtpClient();
		if (customPort > -1) {
			ftpClient.connect(settings.getHost(), customPort);
		} else {
			ftpClient.connect(settings.getHost(), DEFAULT_PORT);
		}
		ftpClient.login(settings.getUser(), new String(settings.getPassword()));
	}

	public Collection listFiles(String path) throws FtpException {
		return ftpClient.list(path, null, null);
	}

	/**
	 * Uses one session for all files and returns an array parallel to files. A slot becomes null
	 * when that file's reply is missing or has a non-success code, and the loop continues; for
	 * files {a, b} where only b fails, the result is {tempA, null}.
	 */
	public File[] downloadFiles(String[] files, TransferListener listener)
			throws TransferException, IOException {
		if (listener != null) {
			this.listener = listener;
		} else {
			this.listener = new DefaultTransferListener();
		}
		File[] tempFiles = new File[files.length];
		this.listener.transfersStarted();
		ftpClient = new FtpClient();
		try {
			if (customPort > -1) {
				ftpClient.connect(settings.getHost(), customPort);
			} else {
				ftpClient.connect(settings.getHost(), DEFAULT_PORT);
			}
		} catch (FtpException e) {
			// No disconnect here, because no session was opened.
			throw new TransferException(strings[6]);
		}
		try {
			ftpClient.login(settings.getUser(), new String(settings.getPassword()));
		} catch (FtpException e) {
			disconnectAsync();
			throw new TransferException(strings[7]);
		}
		FtpReply transferStatus = null;
		for (int i = 0; i < files.length; i++) {
			try {
				tempFiles[i] = File.createTempFile(strings[3], null);
			} catch (IOException | RuntimeException e) {
				disconnectAsync();
				throw e;
			}
			tempFiles[i].deleteOnExit();
			FileTransferManager.getInstance().addTempFile(tempFiles[i]);
			lastFilePath = tempFiles[i].getAbsolutePath();
			try {
				ftpClient.setTransferType("");
				transferStatus = ftpClient.get(files[i], tempFiles[i]
						.getAbsolutePath());
				log.debug(strings[5] + transferStatus);
			} catch (FtpException e) {
				disconnectAsync();
				throw new TransferException(strings[1], e);
			}
			if (transferStatus == null) {
				log.error(strings[4]);
				tempFiles[i] = null;
				this.listener.fileTransferFailed(files[i]);
			} else {
				// Only a reply code equal to strings[0] counts as success.
				if (!transferStatus.getCode().equals(strings[0])) {
					log.error(strings[8]
							+ transferStatus.getCode() + strings[2]
							+ transferStatus.getText());
					tempFiles[i] = null;
					this.listener.fileTransferFailed(files[i]);
				} else {
					this.listener.fileTransferSucceeded(lastFilePath);
				}
			}
		}
		// A failed quit is ignored, since every file has already been processed.
		try {
			disconnect();
		} catch (FtpException e) {
		}
		this.listener.transfersFinished(null);
		return tempFiles;
	}

	public void disconnect() throws FtpException {
		ftpClient.quit();
	}

	/**
	 * Affects later connections of all instances; any negative value restores port 21.
	 */
	public static void setPort(int port) {
		customPort = port;
	}

	/**
	 * Synchronized, so concurrent calls on one instance run one after another over the shared
	 * ftpClient, listener and lastFilePath fields.
	 */
	private synchronized File downloadFile(File localFile,
			TransferListener listener) throws TransferException {

		if (settings == null) {
			throw new TransferException(strings[14]);
		}

		FtpReply transferStatus = null;
		lastFilePath = localFile.getAbsolutePath();
		this.listener = listener;
		ftpClient = new FtpClient();

		try {
			String host = settings.getHost();
			int port = customPort > -1 ? customPort : DEFAULT_PORT;
			if (host.indexOf("") > 0) {
				port = Integer.valueOf(host.substring(host.indexOf("") + 1));
				host = host.substring(0, host.indexOf(""));
			}

			// A connect failure is wrapped with its cause.
			ftpClient.connect(host, port);
		} catch (FtpException e) {
			throw new TransferException(strings[9], e);
		}
		try {
			ftpClient.login(settings.getUser(), new String(settings.getPassword()));
		} catch (FtpException e) {
			disconnectAsync();
			throw new TransferException(strings[13], e);
		}

		// The reported size is the local file's current length, 0 for a fresh temp file.
		listener.fileTransferStarted(settings.getFileName(), localFile.length());
		try {
			ftpClient.setTransferType("");
			transferStatus = ftpClient.get(settings.getFileName(), localFile
					.getAbsolutePath());
			log.debug(strings[10] + transferStatus);
		} catch (FtpException e) {
			disconnectAsync();
			throw new TransferException(strings[16], e);
		}
		// Quits before checking the reply, so the session is closed on both outcomes; quit errors
		// are ignored.
		try {
			ftpClient.quit();
		} catch (FtpException e) {
		}
		// A missing reply or a non-success code throws; only success notifies the listener and
		// returns the file.
		if (transferStatus == null) {
			throw new TransferException(strings[11]);
		} else {
			if (!transferStatus.getCode().equals(strings[15])) {
				throw new TransferException(transferStatus.getCode()
						+ strings[12] + transferStatus.getText());
			} else {
				listener.fileTransferSucceeded(lastFilePath);
				return localFile;
			}
		}
	}

}
