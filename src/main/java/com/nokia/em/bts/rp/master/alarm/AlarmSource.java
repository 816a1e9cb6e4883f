/*
 * Holds ten strings describing where an alarm comes from, each with a getter and a setter. The
 * no-argument constructor fills them from FIELD_NAMES, which are unmasked once when the class is
 * initialized. Alarm's equals and hashCode read only site, unit and path from this class.
 */
package com.nokia.em.bts.rp.master.alarm;

public class AlarmSource {
    private String vendor;
    private String node;
    private String site;
    private String unit;
    private String board;
    private String port;
    private String channel;
    private String path;
    private String region;
    private String owner;

    /**
     * Stores each argument as given. Nulls are accepted here, but Alarm's equals and hashCode call
     * methods on site, unit and path, so those three must be set for that use.
     */
    public AlarmSource(String vendor, String node, String site, String unit, String board, String port, String channel, String path, String region, String owner) {
        this.vendor = vendor;
        this.node = node;
        this.site = site;
        this.unit = unit;
        this.board = board;
        this.channel = channel;
        this.path = path;
        this.region = region;
        this.port = port;
        this.owner = owner;
    }

    public AlarmSource() {
        // The FIELD_NAMES entries are passed in a fixed, non-sequential order: vendor gets index
        // 2, node 7, site 9, unit 6, board 1, port 3, channel 4, path 0, region 5 and owner 8.
        this(FIELD_NAMES[2], FIELD_NAMES[7], FIELD_NAMES[9], FIELD_NAMES[6], FIELD_NAMES[1], FIELD_NAMES[3], FIELD_NAMES[4], FIELD_NAMES[0], FIELD_NAMES[5], FIELD_NAMES[8]);
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    // strings are stored XOR-masked with a repeating five-value key
    private static String decode(String masked) {
        // Uses the same per-index XOR scheme as Alarm, but with its own five keys. For example,
        // index 6 uses 36 because 6 % 5 = 1.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Built during class initialization, before any constructor can run. The default constructor
     * therefore always sees the filled array, even though it is declared after the constructor.
     */
    private static final String[] FIELD_NAMES=new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

}
