/*
 * Builds a reset command from a DOM element by walking its direct children once. A type element
 * sets an integer code, and each file element becomes a FileEntry appended in document order.
 * Whitespace text is skipped, and any other child stops construction with an
 * InstantiationException. The element and value names it compares against are held in tagNames,
 * which the static initializer fills when the class loads, so they are ready before any
 * constructor runs. Callers read the result through getType and getEntries after construction.
 */
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;

public class ResetMessage extends BaseMessage {

	/**
	 * Holds entries in the order their file elements appear. getEntries hands out this same list,
	 * so a caller's changes to it are seen by this message.
	 */
	private List<FileEntry> entries = new ArrayList<FileEntry>();
	/**
	 * Stays -1 when there is no type element or when none of its values matches. Otherwise the
	 * last matching type element decides the code.
	 */
	private int type = -1;
	
	/**
	 * The static initializer sets these one after another, in the order H, C, A, E, G, F, I, B, D,
	 * before it builds tagNames.
	 */
	private static String lookupStrA;
	private static String lookupStrB;
	private static String lookupStrC;
	private static String lookupStrD;
	private static String lookupStrE;
	private static String lookupStrF;
	private static String lookupStrG;
	private static String lookupStrH;
	private static String lookupStrI;
	/**
	 * Ten names indexed 0 to 9, and the constructor depends on this exact indexing. Slot 9 names
	 * the type element, slots 8, 1 and 7 its accepted values, slot 3 the file element, slots 0, 6,
	 * 5 and 2 the file parameters, and slot 4 the exception message.
	 */
	private static String[] tagNames;
	
	public ResetMessage(int commandId, Node messageCommandNode) throws Exception {

		super(commandId);
		NodeList messageNodeList = messageCommandNode.getChildNodes();
		for (int i = 0; i < messageNodeList.getLength(); i++) {
			// compareTo returning 0 means an exact, case-sensitive match. A type element with no
			// child fails this test and drops to the later branches, so it is rejected unless it
			// matches one of them.
			if (messageNodeList.item(i).getNodeName().compareTo(tagNames[9]) == 0
					&& messageNodeList.item(i).getFirstChild() != null) {
				// message type
				String typeNodeValue = messageNodeList.item(i).getFirstChild().
					getNodeValue().trim();
				// The trimmed text maps to 36, 37 or 1. Any other text leaves type unchanged
				// instead of failing.
				if (typeNodeValue.compareTo(tagNames[8]) == 0) {
					this.type = 36;
				} else if (typeNodeValue.compareTo(tagNames[1]) == 0) {
					this.type = 37;
				} else if (typeNodeValue.compareTo(tagNames[7]) == 0) {
					this.type = 1;
				}
			} else if (messageNodeList.item(i).getNodeName().compareTo(tagNames[3]) == 0) {
				// A fresh entry is made for each file element, so two file elements give two
				// entries even when their parameters are identical.
				FileEntry entry = new FileEntry();
				NodeList fileParamsList = messageNodeList.item(i).getChildNodes();
				for (int ii = 0; ii < fileParamsList.getLength(); ii++) {
					Node fileParamNode = fileParamsList.item(ii);
					// Skips text nodes and empty parameter elements, so only elements with content
					// reach getFirstChild below.
					if (!fileParamNode.hasChildNodes()) {
						continue;
					}	
					// Parameter names not listed in this chain are ignored. The char value is
					// stored as the char array of the trimmed text.
					if (fileParamNode.getNodeName().compareTo(tagNames[0]) == 0) {
						entry.setPrimaryValue(fileParamNode.getFirstChild().getNodeValue().trim());
					} else if (fileParamNode.getNodeName().compareTo(tagNames[6]) == 0) {
						entry.setSecondaryValue(fileParamNode.getFirstChild().getNodeValue().trim());
					} else if (fileParamNode.getNodeName().compareTo(tagNames[5]) == 0) {
						entry.setTertiaryValue(fileParamNode.getFirstChild().getNodeValue().trim());
					} else if (fileParamNode.getNodeName().compareTo(tagNames[2]) == 0) {
						entry.setCharValue(fileParamNode.getFirstChild().getNodeValue().trim().toCharArray());
					}
				}
				// The entry is added even when no parameter matched, which leaves its fields as
				// the no-argument constructor set them.
				this.entries.add(entry);
			} else if (messageNodeList.item(i).getNodeType() == Node.TEXT_NODE) {
				// text nodes between elements are ignored
			} else {
				// Any other child, such as a comment node or an unknown element, ends
				// construction, with tagNames[4] as the exception text.
				throw new InstantiationException(tagNames[4]);									
			}
		}
	}
	
	/**
	 * Returns -1, 36, 37 or 1, as chosen in the constructor.
	 */
	public final int getType() {
		return type;
	}
	
	public final List<FileEntry> getEntries() {
		return entries;
	}
	
	// decodes the tag names used by the constructor
    static {
        // The ten-slot array is assigned to tagNames only at the end, so tagNames stays null until
        // all ten slots are filled.
        String[] decoded = new String[10];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        // Decoding starts at state 9, and states 9 to 17 fill the nine lookup strings. State 17
        // moves to -1, whose default branch fills slot 0, and states 0 to 8 then fill slots 1 to
        // 9, which makes 19 strings in all.
        int nextState = 9;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            boolean checkDone;
            // A one-character string goes straight to the transform. Longer ones first check
            // whether every position is done, and the loop then alternates between checking and
            // transforming one character.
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
                        // The key cycles through five values by position. Position 7 uses 7 % 5 =
                        // 2 and so key 21, and position 10 starts the cycle again with 125.
                        switch (pos % 5) {
                            case 0:
                                key = 125;
                                break;
                            case 1:
                                key = 75;
                                break;
                            case 2:
                                key = 21;
                                break;
                            case 3:
                                key = 126;
                                break;
                            default:
                                key = 23;
                                break;
                        }
                        work[index] = (char) (original ^ key);
                        pos++;
                        // With a non-zero length the inner loop handles exactly one character per
                        // pass and then returns to the outer check.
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
                    // Once pos reaches the length, the buffer holds the transformed text. It is
                    // interned so that equal strings share one instance.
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
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            nextState = 7;
                            continue decode;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            nextState = 8;
                            continue decode;
                        case 8:
                            target[slot] = value;
                            // Publishing the finished array is the last step and ends the loop.
                            tagNames = decoded;
                            break decode;
                        case 9:
                            lookupStrH = value;
                            encoded = "";
                            nextState = 10;
                            continue decode;
                        case 10:
                            lookupStrC = value;
                            encoded = "";
                            nextState = 11;
                            continue decode;
                        case 11:
                            lookupStrA = value;
                            encoded = "";
                            nextState = 12;
                            continue decode;
                        case 12:
                            lookupStrE = value;
                            encoded = "";
                            nextState = 13;
                            continue decode;
                        case 13:
                            lookupStrG = value;
                            encoded = "";
                            nextState = 14;
                            continue decode;
                        case 14:
                            lookupStrF = value;
                            encoded = "";
                            nextState = 15;
                            continue decode;
                        case 15:
                            lookupStrI = value;
                            encoded = "";
                            nextState = 16;
                            continue decode;
                        case 16:
                            lookupStrB = value;
                            encoded = "";
                            nextState = 17;
                            continue decode;
                        case 17:
                            lookupStrD = value;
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
