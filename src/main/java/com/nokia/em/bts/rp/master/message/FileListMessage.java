/*
 * Holds a list of file entries, either one supplied directly or read from an XML element whose
 * children describe files. The parsing constructor walks the direct children of parent and turns
 * each one named tag[1] into a FileEntry. It fills that entry's name, path, user and password from
 * the child's own sub-elements. The tag names come from decode when the class loads.
 */
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.filetransfer.FileEntry;

public class FileListMessage extends BaseMessage {
    private List<FileEntry> entries;



    /**
     * Builds a one-element list around the given entry; a null file is stored as a null element.
     */
    public FileListMessage(int seq, FileEntry file) {
        super(seq);
        entries = new ArrayList<FileEntry>();
        entries.add(file);
    }

    public FileListMessage(int seq, Node parent) {
        super(seq);

        entries = new ArrayList<FileEntry>();

        // Only direct children are scanned, so file elements nested deeper are skipped, and
        // entries keep document order.
        NodeList items = parent.getChildNodes();
        for (int i = 0; i < items.getLength(); i++) {
            if (items.item(i).getNodeName().compareTo(tag[1]) == 0)  {
                FileEntry item = new FileEntry();

                NodeList children = items.item(i).getChildNodes();
                for (int j = 0; j < children.getLength(); j++) {
                    Node child = children.item(j);
                    // A sub-element with no child node is skipped and leaves that field unset. If
                    // a tag appears twice, the later value overwrites the earlier one.
                    // Sub-elements matching none of the four tags are ignored.
                    if (child.getNodeName().compareTo(tag[4]) == 0 && child.getFirstChild() != null)
                        item.setName(child.getFirstChild().getNodeValue().trim());
                    else if (child.getNodeName().compareTo(tag[0]) == 0 && child.getFirstChild() != null)
                        item.setPath(child.getFirstChild().getNodeValue().trim());
                    else if (child.getNodeName().compareTo(tag[2]) == 0 && child.getFirstChild() != null)
                        item.setUser(child.getFirstChild().getNodeValue().trim());
                    else if (child.getNodeName().compareTo(tag[3]) == 0 && child.getFirstChild() != null)
                        item.setPassword(child.getFirstChild().getNodeValue().trim().toCharArray());
                }
                entries.add(item);
            }
        }

    }

    /**
     * Returns the internal list itself, so changes made by the caller affect this message.
     */
    public final List<FileEntry> getEntries() {
        return entries;
    }



    private static final String[] tag = new String[] {decode(""), decode(""), decode(""), decode(""), decode("")};

    // Tag names are kept XOR-masked and unmasked when the class loads
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }



}
