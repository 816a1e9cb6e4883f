package com.nokia.em.bts.rp.master.connection;

/**
 * A reply of the BTS: its response code and its body.
 */
public class ServerResponse {

    private final int responseCode;
    private final String body;

    public ServerResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }
}
