/*
 * Stand-in for the platform's FTP reply: the server's reply code as text, and its text.
 */
package com.nokia.em.poseidon.comm.ftp;

public class FtpReply {

    private final String code;
    private final String text;

    public FtpReply(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return code + " " + text;
    }
}
