/*
 * Carries a status value, its integer code and a flag saying whether the value is custom, for a
 * sequenced message. The two constructors that take no node start with code -1. The DOM
 * constructor scans the direct children of a node and takes the trimmed text of each child named
 * by texts[4] as the value. It maps known values to fixed codes, rejects any other non-text child,
 * and then builds the message content from inherited head and part methods joined by constant
 * separators.
 */
package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StatusCodeMessage extends BaseMessage {
    
    /**
     * Stays true until a child named by texts[4] with a first child is found; the constructor that
     * takes only seq passes true.
     */
    private boolean custom;
    private int code;
    private String value;
    
    public StatusCodeMessage(int seq) {
        this(seq, true);
    }
    
    public StatusCodeMessage(int seq, boolean custom) {
        super(seq);
        this.custom = custom;
        // The code stays -1 when no listed value is matched, as in both constructors that take no
        // node.
        code = -1;
        value = texts[14];
    }
    
    public StatusCodeMessage(int seq, Node parent) throws Exception {
        super(seq);
        // controlFlag is read once. At 0, each match leaves the labelled block and skips the
        // node-type check, and the loop goes on to visit every child.
        int flag = controlFlag;
        custom = true;
        code = -1;
        value = texts[5];
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            handled: {
                if (children.item(i).getNodeName().compareTo(texts[4]) == 0) {
                    if (children.item(i).getFirstChild() != null) {
                        custom = false;
                        // With several matching children, each one overwrites value and code, so
                        // the last one wins; custom becomes false even for an unlisted value.
                        value = children.item(i).getFirstChild().getNodeValue().trim();
                        if (value.compareTo(texts[0]) == 0) {
                            code = 27;
                            if (flag == 0) {
                                break handled;
                            }
                        }
                        if (value.compareTo(texts[11]) == 0) {
                            code = 28;
                            if (flag == 0) {
                                break handled;
                            }
                        }
                        if (value.compareTo(texts[7]) == 0) {
                            code = 29;
                            if (flag == 0) {
                                break handled;
                            }
                        }
                        if (value.compareTo(texts[2]) == 0) {
                            code = 30;
                            if (flag == 0) {
                                break handled;
                            }
                        }
                        if (value.compareTo(texts[13]) == 0) {
                            code = 31;
                            if (flag == 0) {
                                break handled;
                            }
                        }
                        if (value.compareTo(texts[10]) == 0) {
                            code = 37;
                            if (flag == 0) {
                                break handled;
                            }
                        }
                        if (value.compareTo(texts[8]) == 0) {
                            code = 125;
                            if (flag == 0) {
                                break handled;
                            }
                        }
                        // A value equal to none of the listed constants leaves through the else
                        // branch with code still -1, so it is accepted rather than rejected.
                        if (value.compareTo(texts[6]) == 0) {
                            code = 68;
                            if (flag == 0) {
                                break handled;
                            }
                        } else {
                            break handled;
                        }
                    }
                }
                // anything else that is not plain text is rejected
                if (children.item(i).getNodeType() != Node.TEXT_NODE) {
                    throw new InstantiationException(texts[12]);
                }
            }
            if (flag != 0) {
                break;
            }
        }
        // The content is the head, texts[9], the first part, texts[1], the second part and
        // texts[3], joined in that order.
        setContent(getContentHead() + texts[9] + getFirstPart() + texts[1] + getSecondPart() + texts[3]);
    }
    
    public final boolean isCustom() {
        return custom;
    }
    
    public final int getCode() {
        return code;
    }
    
    public final String getValue() {
        return value;
    }
    
    // XOR-encoded text constants
    private static final String[] texts = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    // XOR each character with a repeating five-value key
    private static String decode(String s) {
        // Uses the same XOR scheme with its own key cycle; index 6 gives 6 % 5 = 1, so the key is
        // 113.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
