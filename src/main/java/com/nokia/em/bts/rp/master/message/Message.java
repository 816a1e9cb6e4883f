package com.nokia.em.bts.rp.master.message;

/**
 * A message exchanged with the BTS.
 */
public abstract class Message {

    /** Where a message is meant to go. */
    public enum MessageOptions {
        BTS
    }

    public static boolean toggleFlag;

    private final int id;
    private final MessageOptions options;
    private int fileId;
    private int instanceNumber;
    private boolean unauthorized;

    /**
     * @param id the scenario id that replies are matched on
     */
    public Message(int id) {
        this(id, MessageOptions.BTS);
    }

    public Message(int id, MessageOptions options) {
        this.id = id;
        this.options = options;
    }

    public int getId() {
        return id;
    }

    public MessageOptions getOptions() {
        return options;
    }

    public boolean isError() {
        return false;
    }

    /**
     * @return the text sent to the BTS
     */
    public abstract String describe();

    /**
     * @return a transfer type code as text
     */
    public String formatType(int type) {
        return String.valueOf(type);
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setInstanceNumber(int instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }
}
