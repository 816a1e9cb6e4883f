/*
 * Builds an alarm notification from an XML node in one pass in the constructor: each element child
 * is sorted by its name into the alarm source, the attribute or extra map, the entry list or the
 * plain field map, and every getter later reads from these. Numeric getters parse the field text
 * on each call and give -1 when the field is absent, while text getters give null. The node's text
 * form is kept as rawXml and also set as the content, so describe returns the XML as received.
 */
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.alarm.AlarmEntry;
import com.nokia.em.bts.rp.master.alarm.AlarmSource;
import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;

/**
 * An alarm notification of the BTS. Each child element of the node gives the field its name
 * names (level, cause, module, ...); "source" holds the fields of the alarm source, "attribute"
 * and "extra" elements a named value each, and "entry" elements an alarm entry each.
 * A number that is absent is -1.
 */
public class CommandMessage extends BaseMessage {

    /**
     * Text of each child element that is not handled specially, keyed by element name; when a name
     * repeats, the last element's text is kept.
     */
    private final Map<String, String> fields = new HashMap<String, String>();
    private final AlarmSource source = new AlarmSource();
    private final Map<String, String> attributes = new HashMap<String, String>();
    private final Map<String, String> extras = new HashMap<String, String>();
    private final List<AlarmEntry> entries = new ArrayList<AlarmEntry>();
    private final String rawXml;

    public CommandMessage(int id, Node node) {
        super(id);
        rawXml = CompressedFileUtils.nodeToString(node);
        setContent(rawXml);
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Text, comment and other non-element children, such as whitespace between tags, are
            // skipped.
            if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) children.item(i);
            String name = child.getNodeName();
            if (name.equals("source")) {
                readSource(child);
            } else if (name.equals("attribute")) {
                // The text is trimmed; a second attribute element with the same name replaces the
                // first, and extras below work the same way.
                attributes.put(child.getAttribute("name"), child.getTextContent().trim());
            } else if (name.equals("extra")) {
                extras.put(child.getAttribute("name"), child.getTextContent().trim());
            } else if (name.equals("entry")) {
                // Each of id, type and value must be a decimal int, e.g. <entry id="3" type="1"
                // value="7"/> gives AlarmEntry(3, 1, 7); a missing or non-numeric one makes
                // parseInt throw NumberFormatException, so the constructor fails.
                entries.add(new AlarmEntry(Integer.parseInt(child.getAttribute("id")),
                        Integer.parseInt(child.getAttribute("type")), Integer.parseInt(child.getAttribute("value"))));
            } else {
                // Any other element, e.g. <level> 2 </level>, becomes fields["level"] = "2" after
                // trimming.
                fields.put(name, child.getTextContent().trim());
            }
        }
    }

    private void readSource(Element element) {
        // getElementsByTagName("*") yields every descendant element in document order, not only
        // direct children, so a nested element with one of these names is read too, and a later
        // match overwrites an earlier one.
        NodeList children = element.getElementsByTagName("*");
        for (int i = 0; i < children.getLength(); i++) {
            String name = children.item(i).getNodeName();
            String value = children.item(i).getTextContent().trim();
            // Names outside the ten listed here are ignored.
            if (name.equals("vendor")) {
                source.setVendor(value);
            } else if (name.equals("node")) {
                source.setNode(value);
            } else if (name.equals("site")) {
                source.setSite(value);
            } else if (name.equals("unit")) {
                source.setUnit(value);
            } else if (name.equals("board")) {
                source.setBoard(value);
            } else if (name.equals("port")) {
                source.setPort(value);
            } else if (name.equals("channel")) {
                source.setChannel(value);
            } else if (name.equals("path")) {
                source.setPath(value);
            } else if (name.equals("region")) {
                source.setRegion(value);
            } else if (name.equals("owner")) {
                source.setOwner(value);
            }
        }
    }

    /**
     * Example: level text "2" gives 2, no level element gives -1, and text that is not an int,
     * such as "high", throws NumberFormatException; a stored "-1" can't be told apart from an
     * absent field.
     */
    private int number(String name) {
        String value = fields.get(name);
        return value == null ? -1 : Integer.parseInt(value);
    }

    public int getType() {
        return number("type");
    }

    public int getLevel() {
        return number("level");
    }

    public int getCause() {
        return number("cause");
    }

    public int getModule() {
        return number("module");
    }

    public int getInstance() {
        return number("instance");
    }

    /**
     * Text getters such as this one return null, not -1, when the element is absent.
     */
    public String getObjectId() {
        return fields.get("objectId");
    }

    /**
     * Never null: the source object is created with the message and filled only if a source
     * element was present.
     */
    public AlarmSource getSource() {
        return source;
    }

    public String getDescription() {
        return fields.get("description");
    }

    /**
     * The live map is returned, so changes made by a caller are seen by this message; extras and
     * entries are returned the same way.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getDetail() {
        return fields.get("detail");
    }

    public int getProbableCause() {
        return number("probableCause");
    }

    public int getRetryCount() {
        return number("retryCount");
    }

    public int getRepeatCount() {
        return number("repeatCount");
    }

    public int getPriority() {
        return number("priority");
    }

    public int getSequence() {
        return number("sequence");
    }

    public int getTimestamp() {
        return number("timestamp");
    }

    public String getAlarmText() {
        return fields.get("alarmText");
    }

    public int getCategory() {
        return number("category");
    }

    public String getAlarmName() {
        return fields.get("alarmName");
    }

    public int getState() {
        return number("state");
    }

    public List<AlarmEntry> getEntries() {
        return entries;
    }

    public int getFlag() {
        return number("flag");
    }

    /**
     * The node as text, taken before any child was read.
     */
    public String getRawXml() {
        return rawXml;
    }
}
