/*
 * Extracts free text from the first element named tag[1] anywhere in an XML reply's document and
 * exposes it through getText.
 */
package com.nokia.em.bts.rp.master.message;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextMessage extends BaseMessage {
    private String text;



    public TextMessage(int seq, Node parent) {
        super(seq);
        
        NodeList textElements = parent.getOwnerDocument().getElementsByTagName(tag[1]);
        // With no such element, the error is logged under this class's logger and text stays null,
        // so callers of getText must allow for null.
        if (textElements.getLength() == 0) {
            Logger.getLogger(getClass()).error(tag[0]);
            return;
        }
        // getTextContent joins the text of all descendants and, unlike in the other messages, is
        // not trimmed.
        this.text = textElements.item(0).getTextContent();
    }

    

    public String getText() {
        return text;
    }



    private static final String[] tag = new String[] {decode(""), decode("")};

    // Tag names are kept XOR-masked and unmasked when the class loads
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // This uses the same five-step mask cycle as the other message classes, with its own
            // mask values.
            switch (i % 5) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 71;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }



}
