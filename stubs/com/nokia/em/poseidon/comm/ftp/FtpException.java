/*
 * Stand-in for the platform's FTP failure, carrying what went wrong.
 */
package com.nokia.em.poseidon.comm.ftp;

public class FtpException extends Exception {

    public FtpException(String message) {
        super(message);
    }

    public FtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
