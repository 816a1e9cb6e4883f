package com.nokia.em.bts.rp.master.alarm;

/**
 * Told how the start of alarm control went.
 */
public interface AlarmControlListener {

    void controlStarted();

    void controlFailed(int code);

    void controlCompleted(int code);
}
