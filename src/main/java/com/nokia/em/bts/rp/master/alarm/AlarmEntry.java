package com.nokia.em.bts.rp.master.alarm;

/**
 * One entry of an alarm: its id, type and value.
 */
public class AlarmEntry {

    private final int id;
    private final int type;
    private final int value;

    public AlarmEntry(int id, int type, int value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
