/*
 * A background task whose execute asks its AlarmController for the alarm status and returns what
 * queryAlarmStatus gives.
 */
package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Asks the BTS for its alarms again.
 */
class AlarmRefreshTask extends BackgroundTask {

    final AlarmController controller;

    AlarmRefreshTask(AlarmController controller) {
        super();
        this.controller = controller;
    }

    @Override
    protected Object execute() {
        return controller.queryAlarmStatus();
    }
}
