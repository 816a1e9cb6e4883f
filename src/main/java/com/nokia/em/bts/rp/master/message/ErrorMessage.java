package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;

/**
 * An error message of the BTS; its content is the message node as XML text.
 */
public class ErrorMessage extends BaseMessage {

    public ErrorMessage(int id, Node node) {
        super(id);
        setContent(CompressedFileUtils.nodeToString(node));
    }

    @Override
    public boolean isError() {
        return true;
    }
}
