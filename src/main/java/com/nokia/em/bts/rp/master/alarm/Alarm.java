/*
 * Holds one alarm record made of integer codes, strings, two string maps, a list of entries and an
 * AlarmSource, and also carries extra name/value pairs taken from an XML payload. The
 * CommandMessage constructor copies every field from the message through the full constructor and
 * keeps the message's raw XML. parseXml then fills xmlFields from the children of one element of
 * that XML. toXml works the other way: it re-parses the same raw XML, writes the current xmlFields
 * into one container element and serializes the tree. equals and hashCode cover every field except
 * rawXml and xmlFields, and they reduce the source to its site, unit and path.
 */
package com.nokia.em.bts.rp.master.alarm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.CommandMessage;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;

public class Alarm {

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_7 = 7;
    public static final int CODE_134 = 134;
    public static final int CODE_8 = 8;

    public static final int CODE_9 = 9;
    public static final int CODE_101 = 101;
    public static final int CODE_1011 = 1011;
    public static final int CODE_1012 = 1012;
    public static final int CODE_1013 = 1013;
    public static final int CODE_102 = 102;
    public static final int CODE_1021 = 1021;

    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_133 = 133;

    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;

    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;

    private static final String RESERVED_TEXT = decode("");
    /**
     * Eight unmasked strings. In the no-argument constructor, indexes 0 to 4 are the default
     * string values. toXml uses indexes 5 and 6 as element names, and parseXml uses index 7.
     */
    private static final String[] ELEMENT_NAMES = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    private int level;
    private int cause;
    private int module;
    private int instance;
    private int type;
    private String objectId;
    private AlarmSource source = new AlarmSource();
    private String description;
    private Map<String, String> attributes;
    private Map<String, String> extras;
    private String detail;
    private int probableCause;
    private int retryCount;
    private int repeatCount;
    private int priority;
    private int sequence;
    private int timestamp;
    private String alarmText;
    private int category;
    private String alarmName;
    private int state;
    private List<AlarmEntry> entries;
    private int flag;

    /**
     * Step factor for the running hash in hashCode: each field is folded in as result = 29 *
     * result + fieldHash.
     */
    private static final int HASH_MULTIPLIER = 29;

    /**
     * Payload XML kept by the CommandMessage constructor. The other constructors leave it null,
     * and toXml parses it again on every call.
     */
    private String rawXml;
    /**
     * Extra fields read from the payload, keyed by element name. The full constructor always gives
     * each alarm its own fresh HashMap, so this map is never shared with a message.
     */
    private Map<String, String> xmlFields;

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String masked) {
        // Each character at index i is XORed with the key chosen by i % 5, so index 7 uses 115
        // because 7 % 5 = 2. XOR undoes itself, so the same routine both masks and unmasks.
        // Interning the result makes equal unmasked strings share one instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Alarm() {
        // Every int field starts at -1 and the strings come from ELEMENT_NAMES. The maps and the
        // entry list start empty, so putAttribute and putExtra work on a default alarm without
        // further setup.
        this(-1, -1, -1, -1, -1, ELEMENT_NAMES[2], new AlarmSource(), ELEMENT_NAMES[0], new HashMap(), new HashMap(), ELEMENT_NAMES[3], -1, -1, -1, -1, -1, -1, ELEMENT_NAMES[4], -1, ELEMENT_NAMES[1], -1, new ArrayList(), -1);
    }

    /**
     * Stores each argument as given, including the maps and the list themselves, so later changes
     * the caller makes to them show through getExtras, getEntries, getAttribute and getExtra. The
     * parameters start with type and then level, which differs from the order in which the fields
     * are declared.
     */
    public Alarm(int type, int level, int cause, int module, int instance, String objectId, AlarmSource source, String description, Map attributes, Map extras, String detail, int probableCause, int retryCount, int repeatCount, int priority, int sequence, int timestamp, String alarmText, int category, String alarmName, int state, List<AlarmEntry> entries, int flag) {
        this.type = type;
        this.level = level;
        this.cause = cause;
        this.module = module;
        this.instance = instance;
        this.objectId = objectId;
        this.source = source;
        this.description = description;
        this.attributes = attributes;
        this.extras = extras;
        this.detail = detail;
        this.probableCause = probableCause;
        this.retryCount = retryCount;
        this.repeatCount = repeatCount;
        this.priority = priority;
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.alarmText = alarmText;
        this.category = category;
        this.alarmName = alarmName;
        this.state = state;
        this.entries = entries;
        this.flag = flag;
        // xmlFields is created here for every alarm because the CommandMessage constructor's
        // parseXml writes into it straight after delegation.
        this.xmlFields = new HashMap<String, String>();
        if (Message.toggleFlag) {
            AlarmController.loopFlag++;
        }

    }

    public Alarm(CommandMessage message) {
        // The delegating call must come first so that xmlFields exists before parseXml runs.
        // rawXml is kept afterwards for toXml.
        this(message.getType(), message.getLevel(), message.getCause(), message.getModule(), message.getInstance(), message.getObjectId(), message.getSource(), message.getDescription(), message.getAttributes(), message.getExtras(), message.getDetail(), message.getProbableCause(), message.getRetryCount(), message.getRepeatCount(), message.getPriority(), message.getSequence(), message.getTimestamp(), message.getAlarmText(), message.getCategory(), message.getAlarmName(), message.getState(), message.getEntries(), message.getFlag());
        rawXml = message.getRawXml();
        parseXml(rawXml);
    }

    public final void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public final void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }


    public final void setEntries(List<AlarmEntry> entries) {
        this.entries = entries;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setCause(int cause) {
        this.cause = cause;
    }

    public final void setModule(int module) {
        this.module = module;
    }

    public final void setInstance(int instance) {
        this.instance = instance;
    }

    public final void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Requires a non-null attributes map. Putting a name that is already present overwrites its
     * value.
     */
    public final void putAttribute(String name, String attribute) {
        this.attributes.put(name, attribute);
    }

    /**
     * Requires a non-null extras map. Putting a name that is already present overwrites its value.
     */
    public final void putExtra(String name, String extra) {
        this.extras.put(name, extra);
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final void setProbableCause(int probableCause) {
        this.probableCause = probableCause;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public final int getTimestamp() {
        return this.timestamp;
    }

    public final String getAlarmText() {
        return this.alarmText;
    }

    public final int getCategory() {
        return this.category;
    }

    public final String getAlarmName() {
        return this.alarmName;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this alarm and
     * its equals and hashCode results.
     */
    public final List<AlarmEntry> getEntries() {
        return this.entries;
    }

    public final int getType() {
        return this.type;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getCause() {
        return this.cause;
    }

    public final int getModule() {
        return this.module;
    }

    public final int getInstance() {
        return this.instance;
    }

    public final String getObjectId() {
        return this.objectId;
    }

    public final AlarmSource getSource() {
        return this.source;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getAttribute(String name) {
        return this.attributes.get(name);
    }

    public final String getExtra(String name) {
        return this.extras.get(name);
    }

    /**
     * Returns the live map, not a copy.
     */
    public final Map<String, String> getExtras() {
        return this.extras;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final int getProbableCause() {
        return this.probableCause;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final int getRepeatCount() {
        return this.repeatCount;
    }

    public final int getFlag() {
        return this.flag;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getSequence() {
        return this.sequence;
    }

    /**
     * A later put for the same key replaces the earlier value. toXml writes whatever this map
     * holds at the moment it is called.
     */
    public void putXmlField(String key, String value) {
        xmlFields.put(key, value);
    }

    public String getXmlField(String key) {
        return xmlFields.get(key);
    }

    /**
     * Requires rawXml, which only the CommandMessage constructor sets. Each call starts from a
     * fresh parse of that text, so values written by earlier calls are not carried over.
     */
    public final String toXml() {
        Element root = CompressedFileUtils.parseXmlString(rawXml);
        Document doc = root.getOwnerDocument();

        Node extList = null;
        // The first element named ELEMENT_NAMES[6] becomes the container. If there is none, a new
        // ELEMENT_NAMES[5] element is appended to the root and used instead.
        NodeList _nl = root.getElementsByTagName(ELEMENT_NAMES[6]);
        if (_nl == null || _nl.getLength() == 0) {
            extList = doc.createElement(ELEMENT_NAMES[5]);
            root.appendChild(extList);
        } else {
            extList = _nl.item(0);
        }

        // The keys come in HashMap iteration order, which is unspecified, so the order of the
        // fields under the container can vary from run to run.
        Set<String> keys = xmlFields.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = xmlFields.get(key);

            Node item = null;
            // The key is searched for anywhere in the document, not only under the container. The
            // first match is reused; otherwise a new element with that name is created.
            NodeList nl = doc.getElementsByTagName(key);
            if (nl.getLength() == 0) {
                item = doc.createElement(key);
            } else {
                item = nl.item(0);
            }

            // Only the first child is removed, so an element that held several children keeps the
            // others alongside the new text.
            if (item.hasChildNodes()) {
                item.removeChild(item.getFirstChild());
            }
            Node text = doc.createTextNode(value);
            item.appendChild(text);

            // appendChild moves an element that already exists out of its old parent. A matched
            // field therefore ends up as the container's last child, and a new one is attached
            // there.
            extList.appendChild(item);

            if (AlarmController.loopFlag != 0) {
                break;
            }
        }

        return CompressedFileUtils.nodeToString(root);
    }

    private void parseXml(String xml) {
        // Reads only the direct children of the first element named ELEMENT_NAMES[7]. If there is
        // no such element, xmlFields is left as it was.
        Element root = CompressedFileUtils.parseXmlString(xml);
        NodeList nl = root.getElementsByTagName(ELEMENT_NAMES[7]);
        if (nl == null || nl.getLength() == 0) {
            return;
        }
        nl = nl.item(0).getChildNodes();
        int loop = 0;
        while (loop < nl.getLength()) {
            Node node = nl.item(loop);
            String key = node.getNodeName();
            // Takes the text of the child's whole subtree and trims it, so an element a holding
            // the text " 5 " is stored as "5" under "a". Whitespace text and comment nodes fail
            // the type check and are skipped. If an element name repeats, the last value wins.
            String value = node.getTextContent().trim();

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                putXmlField(key, value);
            }

            loop++;
            if (AlarmController.loopFlag != 0) {
                break;
            }
        }
    }

    /**
     * Compares fields one at a time and returns false at the first mismatch. Strings and maps use
     * equals, with null matching only null. Entries are compared position by position on id, type
     * and value.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(!(obj instanceof Alarm)){
            return false;
        }

        Alarm alarm = (Alarm)obj;

        if(cause != alarm.cause){
            return false;
        }
        if(timestamp != alarm.timestamp){
            return false;
        }
        if(alarmText != null){
            if(!alarmText.equals(alarm.alarmText)){
                return false;
            }
        }else if(alarm.alarmText != null){
            return false;
        }
        if(category != alarm.category){
            return false;
        }
        if(alarmName != null){
            if(!alarmName.equals(alarm.alarmName)){
                return false;
            }
        }else if(alarm.alarmName != null){
            return false;
        }
        if(state != alarm.state){
            return false;
        }
        if(level != alarm.level){
            return false;
        }
        if(priority != alarm.priority){
            return false;
        }
        if(probableCause != alarm.probableCause){
            return false;
        }
        if(type != alarm.type){
            return false;
        }
        if(retryCount != alarm.retryCount){
            return false;
        }
        if(repeatCount != alarm.repeatCount){
            return false;
        }
        if(module != alarm.module){
            return false;
        }
        if(flag != alarm.flag){
            return false;
        }
        if(instance != alarm.instance){
            return false;
        }
        if(objectId != null){
            if(!objectId.equals(alarm.objectId)){
                return false;
            }
        }else if(objectId == null && alarm.objectId != null){
            return false;
        }
        if(description != null){
            if(!description.equals(alarm.description)){
                return false;
            }
        }else if(description == null && alarm.description != null){
            return false;
        }
        if(attributes != null){
            if(!attributes.equals(alarm.attributes)){
                return false;
            }
        }else if(attributes == null && alarm.attributes != null){
            return false;
        }
        if(extras != null){
            if(!extras.equals(alarm.extras)){
                return false;
            }
        }else if(extras == null && alarm.extras != null){
            return false;
        }
        if(detail != null){
            if(!detail.equals(alarm.detail)){
                return false;
            }
        }else if(detail == null && alarm.detail != null){
            return false;
        }
        if(sequence != alarm.sequence){
            return false;
        }
        // Lists of different sizes are unequal. A null slot on either side makes the alarms
        // unequal, even when both slots are null.
        if(entries != null && alarm.entries != null){
            if(entries.size() != alarm.entries.size()){
                return false;
            }
            for(int i = 0; i < entries.size(); i++){
                AlarmEntry entry1;
                AlarmEntry entry2;
                entry1 = entries.get(i);
                entry2 = alarm.entries.get(i);
                if(entry1 == null || entry2 == null){
                    return false;
                }
                if(entry1.getId() != entry2.getId()){
                    return false;
                }
                if(entry1.getType() != entry2.getType()){
                    return false;
                }
                if(entry1.getValue() != entry2.getValue()){
                    return false;
                }
                if(AlarmController.loopFlag != 0){
                    break;
                }
            }
        }
        // If exactly one side has a null list, the alarms are unequal; if both are null, they
        // count as equal.
        if(entries == null && alarm.entries != null){
            return false;
        }
        if(entries != null && alarm.entries == null){
            return false;
        }
        // Requires a non-null site, unit and path on this alarm's source, because equals is called
        // on each of them.
        if(!source.getSite().equals(alarm.getSource().getSite())){
            return false;
        }
        if(!source.getUnit().equals(alarm.getSource().getUnit())){
            return false;
        }
        if(!source.getPath().equals(alarm.getSource().getPath())){
            return false;
        }

        return true;
    }

    /**
     * Folds each field into a running value that starts at 0, using result = 29 * result +
     * fieldHash in int arithmetic that wraps silently on overflow. For example, level 1 gives 29 *
     * 0 + 1 = 1, then cause 2 gives 29 * 1 + 2 = 31, before module is added.
     */
    @Override
    public int hashCode() {
        int _result = 0;
        _result = HASH_MULTIPLIER * _result + level;
        _result = HASH_MULTIPLIER * _result + cause;
        _result = HASH_MULTIPLIER * _result + module;
        _result = HASH_MULTIPLIER * _result + instance;
        _result = HASH_MULTIPLIER * _result + type;

        _result = HASH_MULTIPLIER * _result + sequence;
        _result = HASH_MULTIPLIER * _result + timestamp;
        _result = HASH_MULTIPLIER * _result + category;
        _result = HASH_MULTIPLIER * _result + state;

        if(alarmText != null){
            _result = HASH_MULTIPLIER * _result + alarmText.hashCode();
            if(AlarmController.loopFlag != 0){
                Message.toggleFlag = !Message.toggleFlag;
                _result = HASH_MULTIPLIER * _result;
            }
        }else{
            // A null reference still advances the result by one multiplication, so its position
            // still affects the hash. detail, below, is the only field that contributes nothing at
            // all when it is null.
            _result = HASH_MULTIPLIER * _result;
        }
        if(alarmName != null){
            _result = HASH_MULTIPLIER * _result + alarmName.hashCode();
            if(AlarmController.loopFlag != 0){
                _result = HASH_MULTIPLIER * _result;
            }
        }else{
            _result = HASH_MULTIPLIER * _result;
        }
        if(objectId != null){
            _result = HASH_MULTIPLIER * _result + objectId.hashCode();
            if(AlarmController.loopFlag != 0){
                _result = HASH_MULTIPLIER * _result;
            }
        }else{
            _result = HASH_MULTIPLIER * _result;
        }
        if(description != null){
            _result = HASH_MULTIPLIER * _result + description.hashCode();
            if(AlarmController.loopFlag != 0){
                _result = HASH_MULTIPLIER * _result;
            }
        }else{
            _result = HASH_MULTIPLIER * _result;
        }
        if(attributes != null){
            _result = HASH_MULTIPLIER * _result + attributes.hashCode();
            if(AlarmController.loopFlag != 0){
                _result = HASH_MULTIPLIER * _result;
            }
        }else{
            _result = HASH_MULTIPLIER * _result;
        }
        if(extras != null){
            _result = HASH_MULTIPLIER * _result + extras.hashCode();
            if(AlarmController.loopFlag != 0){
                _result = HASH_MULTIPLIER * _result;
            }
        }else{
            _result = HASH_MULTIPLIER * _result;
        }
        if(detail != null){
            _result = HASH_MULTIPLIER * _result + detail.hashCode();
        }
        if(entries != null){
            _result = HASH_MULTIPLIER * _result + entries.hashCode();
            if(AlarmController.loopFlag != 0){
                _result = HASH_MULTIPLIER * _result;
            }
        }else{
            _result = HASH_MULTIPLIER * _result;
        }

        // The remaining ints are folded in after the references, in this fixed order. Swapping two
        // steps changes every hash value.
        _result = HASH_MULTIPLIER * _result + probableCause;
        _result = HASH_MULTIPLIER * _result + retryCount;
        _result = HASH_MULTIPLIER * _result + repeatCount;
        _result = HASH_MULTIPLIER * _result + priority;
        _result = HASH_MULTIPLIER * _result + flag;

        // Only site, unit and path of the source are hashed, the same three parts that equals
        // compares. All three must be non-null here.
        _result = HASH_MULTIPLIER * _result + source.getSite().hashCode();
        _result = HASH_MULTIPLIER * _result + source.getUnit().hashCode();
        _result = HASH_MULTIPLIER * _result + source.getPath().hashCode();

        return _result;
    }
}
