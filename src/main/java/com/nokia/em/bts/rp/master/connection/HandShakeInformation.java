/*
 * Holds the result of a handshake with the BTS as a mutable bean: a validity flag, a payload and
 * two ids, all kept as text except the flag.
 */
package com.nokia.em.bts.rp.master.connection;

/**
 * What a handshake with the BTS brought.
 */
public class HandShakeInformation {

    /**
     * False until setValid is called, as for any boolean field.
     */
    private boolean valid;
    private String payload;
    private String firstId;
    private String secondId;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getFirstId() {
        return firstId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public String getSecondId() {
        return secondId;
    }
}
