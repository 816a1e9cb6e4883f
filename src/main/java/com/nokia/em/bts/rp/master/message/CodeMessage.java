/*
 * Turns a parsed XML reply into a single integer code. The constructor looks up an element
 * anywhere in the reply's document, compares its trimmed text against fixed tag strings and stores
 * the matching number, which getCode then returns. The tag strings are built by decode when the
 * class loads, before any constructor can run.
 */
package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CodeMessage extends BaseMessage {
    private int code;



    public CodeMessage(int seq, Node parent) throws Exception {
        super(seq);

        // Searches the whole owner document, not just parent, and only the first match is used
        // below.
        NodeList codeElements = parent.getOwnerDocument().getElementsByTagName(tag[1]);
        try {
            // A missing element is not an error; it yields code 34.
            if (codeElements.getLength() == 0) {
                code = 34;
                return;
            }

            String value = codeElements.item(0).getFirstChild().getNodeValue().trim();
            // The tags are checked in the order 3, 0, 2, and the first exact match decides the
            // code.
            if (value.compareTo(tag[3]) == 0) {
                code = 75;
                return;
            }
            if (value.compareTo(tag[0]) == 0) {
                code = 138;
                return;
            }
            if (value.compareTo(tag[2]) == 0) {
                code = 76;
                return;
            }

            
            // Text that matches none of the tags falls through to 28.
            code = 28;
        } catch (Exception e) {
            throw e;
        }
    }

    
    public final int getCode() {
        return code;
    }



    private static final String[] tag = new String[] {decode(""), decode(""), decode(""), decode("")};

    // Tag names are kept XOR-masked and unmasked when the class loads
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every five characters, so index 7 uses 7 % 5 = 2 and mask 75; XOR
            // with the same mask twice returns the original character.
            switch (i % 5) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 11;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }



}
