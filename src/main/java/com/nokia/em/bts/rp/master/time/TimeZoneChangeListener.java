package com.nokia.em.bts.rp.master.time;

import java.util.TimeZone;

/**
 * Told the time zone of the BTS.
 */
public interface TimeZoneChangeListener {

    void timeZoneChanged(TimeZone timeZone);
}
