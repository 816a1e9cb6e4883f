/*
 * Holds one or more FileEntry records plus a transfer type, offset, status and enabled flag, and
 * renders a single entry as text through describe. Entries come either from a FileEntry the caller
 * passes in or from a DOM node, whose child elements are matched case-insensitively against the
 * shared lookupStrings table. applyField fills entry fields and parseType turns status text into
 * an integer code. The static initializer must finish before any of this runs, since every name
 * match and all describe output read lookupStrings, which decode builds with a positional XOR.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class FileTransferMessage extends Message {
    private List<FileEntry> entries = new ArrayList<FileEntry>();
    /**
     * Stays -1 unless the node constructor finds a status element, and parseType also yields -1
     * for unrecognised text.
     */
    private int status = -1;
    private int type;
    /**
     * Only the node constructor changes this, through Boolean.valueOf, so any text other than a
     * case-insensitive "true" sets it to false.
     */
    private boolean enabled = true;
    /**
     * A value of -1 means no offset: the constructors without an offset argument pass -1, and
     * describe then skips the offset section.
     */
    private long offset;
    
	public FileTransferMessage(int btsPortId, FileEntry entry, int type, long offset) {
		super(btsPortId);
		entries.add(entry);
		this.type = type;
		this.offset = offset;
	}

	public FileTransferMessage(int btsPortId, FileEntry entry, int type, long offset, 
			MessageOptions options) {
		super(btsPortId, options);
		entries.add(entry);
		this.type = type;
		this.offset = offset;
	}

	public FileTransferMessage(int btsPortId, FileEntry entry, int type, MessageOptions options) {
		// Delegates with offset -1, so describe leaves out the offset part.
		this(btsPortId, entry, type, -1, options);
	}

	public FileTransferMessage(int btsPortId, FileEntry entry, int type) {
		this(btsPortId, entry, type, -1);
	}	
	
    /**
     * Walks the direct children of node. Each child whose name matches lookupStrings[22] becomes a
     * new FileEntry, built from those of its children that have a non-null first-child value.
     * Other children with a text value may set status or enabled. Children matching no name are
     * ignored, so entries can stay empty.
     */
    public FileTransferMessage(int btsPortId, Node node) throws Exception {
    	super(btsPortId);
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
	    	if (node.getChildNodes().item(i).getNodeName().equalsIgnoreCase(lookupStrings[22])) {
	    		FileEntry entry = new FileEntry();
	            for (int j = 0; j < node.getChildNodes().item(i).getChildNodes().getLength(); j++) {
	            	Node nodeChild = node.getChildNodes().item(i).getChildNodes().item(j);
	            	// Empty elements are skipped first, because getFirstChild would return null
	            	// for them.
	            	if (nodeChild.hasChildNodes()) {
	            		if (nodeChild.getFirstChild().getNodeValue() != null) {
	            			applyField(entry, nodeChild);
	            		}
	            	}
	            }
	            entries.add(entry);
	    	} else if (node.getChildNodes().item(i).hasChildNodes()) {
	    		if (node.getChildNodes().item(i).getFirstChild().getNodeValue() != null) {    		
			    	if (node.getChildNodes().item(i).getNodeName().equalsIgnoreCase(lookupStrings[21])) {
			    		// If several status elements appear, the last one wins.
			    		status = parseType(node.getChildNodes().item(i).getFirstChild().getNodeValue().trim());
			    	} else if (node.getChildNodes().item(i).getNodeName().equalsIgnoreCase(lookupStrings[20])) {
			    		enabled = Boolean.valueOf(node.getChildNodes().item(i).getFirstChild().getNodeValue().trim());
			    	}
			    }
	    	}
	    }  
    }

    /**
     * Compares the text against six table entries in a fixed order and returns the code of the
     * first match, or -1 if none matches. For example, text equal, ignoring case, to
     * lookupStrings[8] yields 37.
     */
    static int parseType(String type) {
    	int result = -1;
    	if (type.equalsIgnoreCase(lookupStrings[5])) {
    		result = 36;
    	} else if (type.equalsIgnoreCase(lookupStrings[8])) {
    		result = 37;
    	} else if (type.equalsIgnoreCase(lookupStrings[7])) {
    		result = 66;
    	} else if (type.equalsIgnoreCase(lookupStrings[9])) {
    		result = 88;
    	} else if (type.equalsIgnoreCase(lookupStrings[6])) {
    		result = 89;
    	} else if (type.equalsIgnoreCase(lookupStrings[4])) {
    		result = 27;
    	}
    	return result;
    }
    
    /**
     * Copies the trimmed text of node into the entry field chosen by the node's name. Names
     * matching none of the four table entries leave the entry unchanged. The caller must make sure
     * node has a first child.
     */
    static void applyField(FileEntry entry, Node node) {
    	if (node.getNodeName().equalsIgnoreCase(lookupStrings[2])) {
    		entry.setName(node.getFirstChild().getNodeValue().trim());
    	} else if (node.getNodeName().equalsIgnoreCase(lookupStrings[3])) {
    		entry.setPath(node.getFirstChild().getNodeValue().trim());
    	} else if (node.getNodeName().equalsIgnoreCase(lookupStrings[0])) {
    		entry.setChecksum(node.getFirstChild().getNodeValue().trim());
    	} else if (node.getNodeName().equalsIgnoreCase(lookupStrings[1])) {
    		entry.setContent(node.getFirstChild().getNodeValue().trim().toCharArray());
    	}
    }
    
	/**
	 * Returns the internal list itself, so any change a caller makes alters this message.
	 */
	public List<FileEntry> getEntries() {
		return this.entries;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	@Override
	public String describe() {
		StringBuilder result = new StringBuilder();
		FileEntry entry = entries.get(0);
		result.append(lookupStrings[18]);
		result.append(entry.getName());
		result.append(lookupStrings[19]);
		result.append(entry.getPath());
		result.append(lookupStrings[16]);
		result.append(entry.getChecksum());
		result.append(lookupStrings[14]);
		result.append(String.valueOf(entry.getSize()));
		result.append(lookupStrings[15]);
		result.append(formatType(type));
		result.append(lookupStrings[12]);
		if (offset != -1) {
			result.append(lookupStrings[13]);
			result.append(entry.getName());
			result.append(lookupStrings[17]);
			result.append(offset);
			result.append(lookupStrings[10]);
		}
		result.append(lookupStrings[11]);
    	return result.toString();
	}
	
	public int getType() {
		return type;
	}
	
	public long getOffset() {
		return offset;
	}
	
	// Decoded texts shared within the package.
	static final String FIRST_TEXT;
    static final String SECOND_TEXT;
    static final String THIRD_TEXT;
    static final String FOURTH_TEXT;
    static final String FIFTH_TEXT;
    static final String SIXTH_TEXT;
    static final String SEVENTH_TEXT;
    static final String EIGHTH_TEXT;
    static final String NINTH_TEXT;
    static final String TENTH_TEXT;
    static final String ELEVENTH_TEXT;
    static final String TWELFTH_TEXT;
    static final String THIRTEENTH_TEXT;
	/**
	 * Holds 23 elements, read by fixed index throughout the class.
	 */
	private static final String[] lookupStrings;

	static {
		// Each text is built once, when the class loads.
		SECOND_TEXT = decode("");
		THIRD_TEXT = decode("");
		TWELFTH_TEXT = decode("");
		THIRTEENTH_TEXT = decode("");
		FOURTH_TEXT = decode("");
		SEVENTH_TEXT = decode("");
		SIXTH_TEXT = decode("");
		EIGHTH_TEXT = decode("");
		FIFTH_TEXT = decode("");
		FIRST_TEXT = decode("");
		TENTH_TEXT = decode("");
		ELEVENTH_TEXT = decode("");
		NINTH_TEXT = decode("");
		String[] strings = new String[23];
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode("");
		}
		lookupStrings = strings;
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int position = 0;
		while (position < chars.length) {
			int key;
			// The key cycles by position mod 5. For example, position 7 gives 7 % 5 = 2 and key
			// 65. XOR with the same key twice restores a character, so this routine maps in both
			// directions.
			switch (position % 5) {
				case 0:
					key = 106;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 111;
					break;
			}
			chars[position] = (char) (chars[position] ^ key);
			position++;
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
