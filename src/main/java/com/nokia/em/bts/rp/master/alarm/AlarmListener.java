package com.nokia.em.bts.rp.master.alarm;

/**
 * Told of each alarm received.
 */
public interface AlarmListener {

    void alarmReceived(Alarm alarm);
}
