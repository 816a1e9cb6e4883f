/*
 * Base for messages from the BTS that carry their content as text: describe returns it, empty
 * until setContent is called, and the other getters build text from the class name, the id and the
 * options.
 */
package com.nokia.em.bts.rp.master.message;

/**
 * A message received from the BTS; describe() gives the content it was given.
 */
public abstract class BaseMessage extends Message {

    public static int controlFlag;

    private String content = "";

    public BaseMessage(int id) {
        super(id);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String describe() {
        return content;
    }

    public String getContentHead() {
        return getClass().getSimpleName();
    }

    public String getFirstPart() {
        return String.valueOf(getId());
    }

    public String getSecondPart() {
        return getOptions().name();
    }
}
