package com.nokia.em.bts.rp.master.filetransfer;

/**
 * The settings of one file on the BTS: where it is, how to log in, and what it holds.
 */
public class FileEntry {

	private String host;
	private String user;
	private char[] password;
	private String name;
	private String path;
	private String checksum;
	private char[] content;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setContent(char[] content) {
		this.content = content;
	}

	/**
	 * @return the length of the content, 0 without content
	 */
	public int getSize() {
		return content == null ? 0 : content.length;
	}

	/**
	 * @return the remote file name: the path, then the name
	 */
	public String getFileName() {
		if (path == null || path.isEmpty()) {
			return name;
		}
		return path.endsWith("/") ? path + name : path + "/" + name;
	}

	/** The first value of a state or reset entry: the file's name. */
	public void setPrimaryValue(String value) {
		setName(value);
	}

	/** The second value of a state or reset entry: the file's path. */
	public void setSecondaryValue(String value) {
		setPath(value);
	}

	/** The third value of a state or reset entry: the file's checksum. */
	public void setTertiaryValue(String value) {
		setChecksum(value);
	}

	/** The character value of a state or reset entry: the file's content. */
	public void setCharValue(char[] value) {
		setContent(value);
	}
}
