package com.nokia.em.bts.rp.master.alarm;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.message.BtsRequestMessage;
import com.nokia.em.bts.rp.master.message.ElementStatusMessage;
import com.nokia.em.bts.rp.master.message.FailureMessage;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.message.StatusCodeMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Sends an alarm control message to the bts. Receives status messages from the
 * BTS. Notifies the caller of an error.
 */
class AlarmControlTask extends BackgroundTask {

	final AlarmController controller;
	final AlarmControlListener alarmControlListener;

	AlarmControlTask(AlarmController controller,
			AlarmControlListener alarmControlListener) {
		super();
		this.controller = controller;
		this.alarmControlListener = alarmControlListener;
	}

	@Override
	protected Object execute() {
		
		if (Environment.isOfflineMode()) {
			alarmControlListener.controlStarted();
			controller.clearAlarms();
			controller.loadAlarms();
			return false;
		}
		
		final int scenarioId = controller.connection.createScenario();
		final BtsRequestMessage msg = new BtsRequestMessage(scenarioId,
				controller.messageType);
		
		controller.clearAlarms();
		controller.connection.sendToBTS(msg);
		final Message response = controller.connection.receiveFromBTS(
				scenarioId, AlarmController.receiveTimeoutMs);
		
		if (response != null && response.isError()) {
			controller.connection.deleteScenario(scenarioId);
			alarmControlListener.controlFailed(117);
			controller.logger.error(messages[1]);
			return false;
		} else if (response instanceof StatusCodeMessage) {
			StatusCodeMessage scmsg = (StatusCodeMessage) response;
			if (scmsg.isCustom()) {
				alarmControlListener.controlStarted();
				final Message controlResponse = controller.connection
						.receiveFromBTS(scenarioId, AlarmController.alarmTimeoutMs);
				controller.connection.deleteScenario(scenarioId);
				if (controlResponse instanceof ElementStatusMessage) {
					final int status = ((ElementStatusMessage) controlResponse)
							.getCode();
					alarmControlListener.controlCompleted(status);
				} else if (controlResponse instanceof FailureMessage) {
					alarmControlListener.controlFailed(68);
					controller.logger.debug(messages[0]);
					return false;
				} else {
					alarmControlListener.controlFailed(28);
					controller.logger
							.debug(messages[5]
									+ (controlResponse == null ? null : controlResponse
											.getClass()) + messages[2]);
					return false;
				}
			} else {
				final int status = scmsg.getCode();
				controller.connection.deleteScenario(scenarioId);
				alarmControlListener.controlFailed(status);
				return false;
			}
		} else {
			alarmControlListener.controlFailed(28);
			controller.logger.debug(messages[4]
					+ (response == null ? null : response.getClass()) + messages[3]);
			controller.connection.deleteScenario(scenarioId);
			return false;
		}
		return true;
	}

	
	private static final String[] messages;
	static {
		// strings are stored XOR-masked with a repeating five-character key
		String[] encoded = { "", "", "", "", "", "" };
		String m[] = new String[6];
		for (int j = 0; j < encoded.length; j++) {
			final char[] b = encoded[j].toCharArray();
			int i = 0;
			while (i < b.length) {
				final int key;
				switch (i % 5) {
					case 0: key = ')'; break;
					case 1: key = '\t'; break;
					case 2: key = '['; break;
					case 3: key = '\u0005'; break;
					default: key = '~'; break;
				}
				b[i] = (char) (b[i] ^ key);
				i++;
			}
			m[j] = new String(b).intern();
		}
		messages = m;
	}
}
