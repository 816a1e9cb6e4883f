/*
 * Stand-in for the platform's FTP client. It hands on to commons-net's FTPClient, which does the
 * transfer.
 */
package com.nokia.em.poseidon.comm.ftp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FtpClient {

    private final FTPClient client = new FTPClient();

    public void connect(String host, int port) throws FtpException {
        try {
            client.connect(host, port);
        } catch (IOException e) {
            throw new FtpException("cannot connect to " + host + ":" + port, e);
        }
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            throw new FtpException("connection refused: " + client.getReplyString());
        }
    }

    public void login(String user, String password) throws FtpException {
        try {
            if (!client.login(user, password)) {
                throw new FtpException("login refused: " + client.getReplyString());
            }
            client.enterLocalPassiveMode();
        } catch (IOException e) {
            throw new FtpException("login failed", e);
        }
    }

    /**
     * @return the names of the files in the path
     */
    public Collection list(String path, String filter, String options) throws FtpException {
        try {
            String[] names = client.listNames(path);
            return names == null ? Collections.emptyList() : Arrays.asList(names);
        } catch (IOException e) {
            throw new FtpException("cannot list " + path, e);
        }
    }

    /**
     * @param type "A" for ASCII, anything else for binary
     */
    public void setTransferType(String type) throws FtpException {
        try {
            client.setFileType("A".equals(type) ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
        } catch (IOException e) {
            throw new FtpException("cannot set transfer type " + type, e);
        }
    }

    /**
     * Copies the remote file into the local one.
     * @return the server's reply to the transfer
     */
    public FtpReply get(String remote, String local) throws FtpException {
        try (OutputStream out = new FileOutputStream(local)) {
            client.retrieveFile(remote, out);
            // the reply string is the code, a separator, then the text
            return new FtpReply(String.valueOf(client.getReplyCode()), client.getReplyString().substring(4).trim());
        } catch (IOException e) {
            throw new FtpException("cannot get " + remote, e);
        }
    }

    public void quit() throws FtpException {
        try {
            client.logout();
            client.disconnect();
        } catch (IOException e) {
            throw new FtpException("quit failed", e);
        }
    }
}
