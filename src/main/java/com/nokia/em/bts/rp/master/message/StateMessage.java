/*
 * Builds a state command from a DOM element by turning each direct child whose name equals
 * tagNames[0] into a FileEntry, kept in document order. Unlike the reset message it has no type
 * and raises nothing for unknown children, so text, comments and other elements are passed over.
 * The static initializer fills tagNames when the class loads, and after construction getEntries
 * returns the collected entries as an array.
 */
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;

public class StateMessage extends BaseMessage {

	/**
	 * A raw list of FileEntry objects, sized for one entry at first and grown by ArrayList as more
	 * file elements arrive.
	 */
	private List entries = new ArrayList(1);	
	
	/**
	 * The static initializer fills these in the order C, A, B, D, E before it builds tagNames.
	 */
	private static String lookupStrA;
	private static String lookupStrB;
	private static String lookupStrC;
	private static String lookupStrD;
	private static String lookupStrE;
	/**
	 * Five names: slot 0 is the file element, and slots 1, 4, 3 and 2 are the parameters mapped to
	 * the primary, secondary, tertiary and char values.
	 */
	private static String[] tagNames;

	public StateMessage(int commandId, Node messageCommandNode) throws Exception {

		super(commandId);
		NodeList messageNodeList = messageCommandNode.getChildNodes();
		for (int i = 0; i < messageNodeList.getLength(); i++) {
			// This is an exact, case-sensitive name match, and every child that does not match is
			// skipped without error.
			if (messageNodeList.item(i).getNodeName().compareTo(tagNames[0]) == 0) {
				FileEntry entry = new FileEntry();
				NodeList fileParamsList = messageNodeList.item(i).getChildNodes();
				for (int ii = 0; ii < fileParamsList.getLength(); ii++) {
					Node fileParamNode = fileParamsList.item(ii);
					// Parameter nodes with no children are skipped, which covers text nodes and
					// empty elements.
					if (!fileParamNode.hasChildNodes()) {
						continue;
					}						
					if (fileParamNode.getNodeName().compareTo(tagNames[1]) == 0) {
						entry.setPrimaryValue(fileParamNode.getFirstChild().getNodeValue().trim());
					} else if (fileParamNode.getNodeName().compareTo(tagNames[4]) == 0) {
						entry.setSecondaryValue(fileParamNode.getFirstChild().getNodeValue().trim());
					} else if (fileParamNode.getNodeName().compareTo(tagNames[3]) == 0) {
						entry.setTertiaryValue(fileParamNode.getFirstChild().getNodeValue().trim());
					} else if (fileParamNode.getNodeName().compareTo(tagNames[2]) == 0) {
						entry.setCharValue(fileParamNode.getFirstChild().getNodeValue().trim().toCharArray());
					}					
				}
				// The entry is added even if no parameter matched, so an empty file element still
				// yields an entry.
				this.entries.add(entry);
			}						
		}		
	}

	/**
	 * toArray with a zero-length array allocates a new array of the right size. Callers can change
	 * that array without affecting the list, but the FileEntry objects themselves are shared.
	 */
	public final FileEntry[] getEntries() {
		return (FileEntry[])entries.toArray(new FileEntry[0]);
	}
	
	// decodes the tag names used by the constructor
    static {
        // Five slots, published to tagNames only after the last one is set.
        String[] decoded = new String[5];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        // States 4 to 8 fill the five lookup strings, and state 8 moves to -1, whose default
        // branch fills slot 0. States 0 to 3 then fill slots 1 to 4, ten strings in total.
        int nextState = 4;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            boolean checkDone;
            if (length == 1) {
                checkDone = false;
            } else {
                checkDone = true;
            }
            while (true) {
                if (!checkDone) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char original = work[index];
                        int key;
                        // The same five-key cycle by position as in the reset message but with
                        // different keys. Position 6 gives 6 % 5 = 1 and so key 115.
                        switch (pos % 5) {
                            case 0:
                                key = 85;
                                break;
                            case 1:
                                key = 115;
                                break;
                            case 2:
                                key = 22;
                                break;
                            case 3:
                                key = 91;
                                break;
                            default:
                                key = 24;
                                break;
                        }
                        work[index] = (char) (original ^ key);
                        pos++;
                        // With a non-zero length exactly one character is transformed per pass
                        // before the outer check runs again.
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        index = limit;
                    }
                    checkDone = true;
                    continue;
                }
                if (limit <= pos) {
                    // The finished buffer is interned so equal strings share one instance.
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            // Assigning the complete array to tagNames ends the loop.
                            tagNames = decoded;
                            break decode;
                        case 4:
                            lookupStrC = value;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            lookupStrA = value;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            lookupStrB = value;
                            encoded = "";
                            nextState = 7;
                            continue decode;
                        case 7:
                            lookupStrD = value;
                            encoded = "";
                            nextState = 8;
                            continue decode;
                        case 8:
                            lookupStrE = value;
                            encoded = "";
                            nextState = -1;
                            continue decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                checkDone = false;
            }
        }
    }
}
