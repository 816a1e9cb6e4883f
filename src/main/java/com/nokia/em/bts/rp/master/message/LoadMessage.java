package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;

/**
 * A load message of the BTS; its content is the message node as XML text.
 */
public class LoadMessage extends BaseMessage {

    public LoadMessage(int id, Node node) {
        super(id);
        setContent(CompressedFileUtils.nodeToString(node));
    }
}
