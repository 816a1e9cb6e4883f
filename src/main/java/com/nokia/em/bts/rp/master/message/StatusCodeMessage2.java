/*
 * Maps a status element in an XML reply to one of a few integer codes, or wraps a code given
 * directly. The parsing constructor looks up the first element named tag[4] anywhere in the owner
 * document. It compares that element's trimmed text with three tags in turn. Unrecognised text
 * makes construction fail instead of yielding a default.
 */
package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StatusCodeMessage2 extends BaseMessage {
    private int code;



    public StatusCodeMessage2(int seq, int code) {
        super(seq);
        this.code = code;
    }

    public StatusCodeMessage2(int seq, Node parent) throws Exception {
        super(seq);

        NodeList codeElements;
        // Starts at -1 so the field has a defined value before any branch assigns it.
        code = -1;

        try {
            codeElements = parent.getOwnerDocument().getElementsByTagName(tag[4]);
            // No status element at all gives 34, the same value CodeMessage uses for that case.
            if (codeElements.getLength() == 0) {
                code = 34;
                return;
            }

            // Each check re-reads and re-trims the same first child's text, so the order 3, 2, 1
            // only matters if tags repeat.
            if (codeElements.item(0).getFirstChild().getNodeValue().trim().compareTo(tag[3]) == 0) {
                code = 65;
                return;
            }

            if (codeElements.item(0).getFirstChild().getNodeValue().trim().compareTo(tag[2]) == 0) {
                code = 66;
                return;
            }


            if (codeElements.item(0).getFirstChild().getNodeValue().trim().compareTo(tag[1]) == 0) {
                code = 67;
                return;
            }

            // Any other text ends construction with an InstantiationException carrying tag[0] as
            // its message.
            throw new InstantiationException(tag[0]);
        } catch (Exception e) {
            throw e;
        }

    }

    public int getCode() {
        return code;
    }



    private static final String[] tag = new String[] {decode(""), decode(""), decode(""), decode(""), decode("")};

    // Tag names are kept XOR-masked and unmasked when the class loads
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }



}
