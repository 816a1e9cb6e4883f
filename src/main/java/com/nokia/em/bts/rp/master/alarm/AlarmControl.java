package com.nokia.em.bts.rp.master.alarm;

import java.util.Vector;

/**
 * Api for alarm related services.
 */
public interface AlarmControl {

    /**
     * Starts alarm control on the BTS; the listener is told how it went.
     */
    void startControl(AlarmControlListener alarmControlListener);

    /**
     * Asks the BTS for its alarms again.
     */
    void requestAlarmRefresh();

    void addListener(AlarmListener l);

    void removeListener(AlarmListener l);

    Vector<Alarm> getAlarms();

    /**
     * @return the alarms whose level equals the argument
     */
    Vector getAlarmsByCode(int level);

    void clearAlarms();
}
