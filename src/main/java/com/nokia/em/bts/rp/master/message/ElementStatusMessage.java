/*
 * Holds an integer status code for a sequenced message, given directly or derived from an XML
 * document. The DOM constructor searches the whole owner document, not just the given node's
 * subtree, for elements named by texts[0] and looks only at the first match. The decode helper
 * builds the text constants once, when the class loads.
 */
package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementStatusMessage extends BaseMessage {
    
    private int code;
    
    public int getCode() {
        return code;
    }
    
    /**
     * With the inherited controlFlag at 0, no matching element gives code 34. A first match whose
     * trimmed first-child value equals texts[1] gives 37, and any other value throws
     * InstantiationException carrying texts[2].
     */
    public ElementStatusMessage(int seq, Node parent) throws InstantiationException {
        super(seq);
        int flag = controlFlag;
        NodeList elements = parent.getOwnerDocument().getElementsByTagName(texts[0]);
        if (elements.getLength() == 0) {
            code = 34;
            if (flag == 0) {
                return;
            }
        }
        if (elements.item(0).getFirstChild().getNodeValue().trim().compareTo(texts[1]) == 0) {
            code = 37;
            if (flag == 0) {
                return;
            }
        }
        throw new InstantiationException(texts[2]);
    }
    
    public ElementStatusMessage(int seq, int code) {
        super(seq);
        this.code = code;
    }
    
    // XOR-encoded text constants
    private static final String[] texts = {
        decode(""), decode(""), decode("")
    };

    // XOR each character with a repeating five-value key
    private static String decode(String s) {
        // The key cycles by index mod 5, so index 7 uses 7 % 5 = 2, giving key 2; interning lets
        // equal results share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
