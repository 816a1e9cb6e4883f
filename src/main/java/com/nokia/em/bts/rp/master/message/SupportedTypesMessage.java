/*
 * Builds a text listing of every name that FileTransferFactory.listNames returns. Each name is
 * wrapped between two fixed texts, and the whole list sits between an opening and a closing text.
 * All these texts come from a table that the static initializer decodes with a positional XOR.
 */
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferFactory;

public class SupportedTypesMessage extends Message {

	public SupportedTypesMessage(int btsPortId) {
		super(btsPortId);
	}

	@Override
	public String describe() {
		StringBuilder result = new StringBuilder();
		result.append(lookupStrings[1]);
		// Names appear in the order listNames gives; an empty list yields only the opening and
		// closing texts.
		for (String name : FileTransferFactory.listNames()) {
			result.append(lookupStrings[2]);
			result.append(name);
			result.append(lookupStrings[3]);
		}
		result.append(lookupStrings[0]);
		return result.toString();
	}
	
    private static final String[] lookupStrings;

	static {
		String[] strings = new String[4];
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
			// Same scheme as FileTransferMessage.decode with a different key; for example,
			// position 3 uses 2.
			switch (position % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 2;
					break;
				default:
					key = 12;
					break;
			}
			chars[position] = (char) (chars[position] ^ key);
			position++;
		}
		return new String(chars).intern();
	}
}
