/*
 * Keeps an in-memory list of alarms received from a BTS connection, passes each new alarm to
 * registered listeners, and adds an XML dump of the list to snapshots. Alarms arrive through
 * btsNotificationReceived, either pushed by the connection this object subscribes to in its
 * constructors or replayed from a saved file by loadAlarms; both paths add the alarm and then
 * notify listeners. Control and refresh requests run on background tasks that share the
 * connection, messageType, logger and the timeouts declared here, and clearAlarms empties the list
 * before each request. Snapshot saving also runs in the background and writes out the current
 * list.
 */
package com.nokia.em.bts.rp.master.alarm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.ConnectionListener;
import com.nokia.em.bts.rp.master.message.BtsRequestMessage;
import com.nokia.em.bts.rp.master.message.CommandMessage;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.message.Message.MessageOptions;
import com.nokia.em.bts.rp.master.message.StatusCodeMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProgress;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotHeader;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotLogWriter;
import com.nokia.em.bts.rp.master.snapshot.saving.SnapshotWriter;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;
import com.nokia.em.poseidon.services.snapshot.context.SnapshotContext;

/**
 * Api for alarm related services.
 */

public class AlarmController implements AlarmControl, ConnectionListener,
		SnapshotSaver {

	/**
	 * Filled from the first three entries produced by the static block at the end of the class;
	 * the other seventeen entries go into messages.
	 */
	private static final String TEXT_PRIMARY;
	private static final String TEXT_SECONDARY;
	private static final String TEXT_TERTIARY;
	/**
	 * Timeout passed to progress.startTask when a snapshot is written.
	 */
	private static final int defaultTimeoutMs = 10000;
	/**
	 * AlarmControlTask waits this long for the second, final control response after the BTS
	 * accepts the request.
	 */
	static final int alarmTimeoutMs = 15000;

	/**
	 * Constructor.
	 * 
	 * @param connection
	 *            The BTS network connection object
	 */
	public AlarmController(BtsConnection connection) {
		// Subscribing routes pushed BTS messages to btsNotificationReceived; messageType keeps the
		// BTS default from its field initializer.
		this.logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.connection.subscribeNotification(this);
		Environment.registerSnapshotSaver(this);
	}

	/**
	 * Same as the one-argument constructor, but overrides the request message type used by
	 * queryAlarmStatus and AlarmControlTask.
	 */
	public AlarmController(BtsConnection connection,
			MessageOptions messageType) {
		this.logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.messageType = messageType;
		this.connection.subscribeNotification(this);
		Environment.registerSnapshotSaver(this);
	}

	/**
	 * Leaves connection and logger null, so startControl and requestAlarmRefresh throw
	 * UnsupportedOperationException on an instance built this way.
	 */
	public AlarmController() {
		Environment.registerSnapshotSaver(this);
	}

	/**
	 * AlarmControlTask waits this long for the BTS's first reply to a control request.
	 */
	static final int receiveTimeoutMs = 30000;
	BtsConnection connection;
	Logger logger;
	MessageOptions messageType = MessageOptions.BTS;
	private Vector<AlarmListener> listeners = new Vector<AlarmListener>(20);
	private Vector<Alarm> alarms = new Vector<Alarm>(20);
	/**
	 * Read by every loop in this class: zero lets a loop visit all elements, and any other value
	 * ends it after the first element.
	 */
	public static int loopFlag;

	/**
	 * Sends an alarm request to the BTS and waits for the response.
	 * 
	 * @return the status flag of the response, false if an error occurs or
	 *         the response is unexpected
	 */
	final Boolean queryAlarmStatus() {
		final int scenarioId = connection.createScenario();
		final BtsRequestMessage msg = new BtsRequestMessage(scenarioId,
				messageType);
		clearAlarms();
		connection.sendToBTS(msg);
		final Message response = connection.receiveFromBTS(scenarioId);
		// The scenario is deleted before the reply is examined, so every path releases it. An
		// error reply is logged and yields false, a StatusCodeMessage yields its isCustom flag,
		// and a null or other reply is logged with its class and yields false.
		connection.deleteScenario(scenarioId);
		if (response != null && response.isError()) {
			logger.error(messages[9]);
			return false;

		} else if (response instanceof StatusCodeMessage) {
			return ((StatusCodeMessage) response).isCustom();
		} else {
			logger.debug(messages[10]
					+ (response == null ? null : response.getClass()) + messages[11]);
			return false;
		}
	}

	private boolean notifyListeners(Alarm alarm) {
		Vector<AlarmListener> clonedlisteners;
		int flag = loopFlag;

		synchronized (this) {
			// Listeners are copied under the lock so callbacks run on a snapshot; a listener added
			// or removed during notification does not disturb this loop.
			clonedlisteners = (Vector<AlarmListener>) listeners.clone();
		}

		int listenerCount = clonedlisteners.size();
		// Returns false only when there are no listeners; otherwise it returns true after the
		// loop.
		if ((listenerCount == 0)){
			return false;
		}
		for (int i = 0; i < listenerCount; i++) {
			AlarmListener notificationListener = clonedlisteners
					.elementAt(i);
	
			notificationListener.alarmReceived(alarm);
			if(flag == 0){
				continue;
			}
			break;
		}

		return true;
	}

	private void addAlarm(Alarm alarm) {
		alarms.addElement(alarm);
	}

	private String describeAlarms() {
		int flag = loopFlag;
		// Wraps the toXml text of each alarm between a fixed prefix and suffix; with no alarms the
		// result is just the prefix followed by the suffix.
		StringBuilder sb = new StringBuilder(messages[2]);
		Vector<Alarm> alarms = getAlarms();
		for (int i = 0; i < alarms.size(); i++) {
			Alarm notification = alarms.get(i);
			sb.append(notification.toXml());
			if(flag == 0){
				continue;
			}
			break;
		}
		sb.append(messages[1]);
		return sb.toString();
	}

	/**
	 * Loads the alarms from the saved alarms file.
	 */
	final void loadAlarms() {
		int flag = loopFlag;
		// The path is the base URL's file part joined by the platform separator to fixed directory
		// and file-name parts.
		String fileName = Environment.getBaseUrl().getFile() + Environment.fileSeparator
				+ messages[5] + Environment.fileSeparator + messages[4]
				+ messages[8];
		Element alarmsNode = CompressedFileUtils.loadXmlFileQuietly(fileName);
		if (alarmsNode == null)

		{
			logger.error(messages[3]);
			return;
		}

		NodeList children = alarmsNode.getElementsByTagName(messages[7]);
		for (int i = 0; i < children.getLength(); i++) {
			try {
				// Each matching element is replayed as a CommandMessage with id 0, so it is stored
				// and sent to listeners exactly like a live notification; a failure on one element
				// is logged and the loop moves on.
				btsNotificationReceived(new CommandMessage(0, children.item(i)));
			} catch (Exception e) {
				logger.error(messages[6], e);
			}
			if(flag == 0){
				continue;
			}
			break;
		}

	}

	/*
	 * Implementation of AlarmControl
	 */
	@Override
	public void startControl(AlarmControlListener alarmControlListener) {
		// connection is null only after the no-argument constructor.
		if (connection == null) {
			throw new UnsupportedOperationException();
		}

		new AlarmControlTask(this, alarmControlListener).start();
	}

	@Override
	public void requestAlarmRefresh() {
		if (connection == null) {
			throw new UnsupportedOperationException();
		}

		new AlarmRefreshTask(this).start();
	}

	/*
	 * Implementation of ConnectionListener
	 */
	@Override
	public void btsNotificationReceived(Message message) {
		// Messages of any other type are ignored.
		if (message instanceof CommandMessage) {
			final Alarm alarm = new Alarm((CommandMessage) message);
			addAlarm(alarm);
			notifyListeners(alarm);
		}
	}

	/*
	 * Implementation of AlarmControl
	 */
	@Override
	public void addListener(AlarmListener l) {
		// A listener already registered is not added again, so it receives each alarm once.
		if (listeners.contains(l)) {
			return;
		}
		listeners.addElement(l);
	}

	/*
	 * Implementation of AlarmControl
	 */
	@Override
	public void removeListener(AlarmListener l) {
		listeners.removeElement(l);
	}

	/*
	 * Implementation of AlarmControl
	 */
	@Override
	public Vector<Alarm> getAlarms() {
		// Returns the live vector, not a copy, so callers see later additions and clears.
		return alarms;
	}

	/*
	 * Implementation of AlarmControl
	 */
	@Override
	public Vector getAlarmsByCode(final int level) {
		// Compares each alarm's getLevel with the argument and returns an empty vector when
		// nothing matches.
		Vector<Alarm> matching = new Vector<Alarm>();
		for (Alarm alarm : getAlarms()) {
			if (alarm.getLevel() == level) {
				matching.addElement(alarm);
			}
		}
		return matching;
	}

	/**
	 * Clears all existing alarms from the list.
	 */
	@Override
	public synchronized void clearAlarms() {
		alarms.clear();
	}

	/*
	 * Implementation of SnapshotSaver
	 */
	@Override
	public Collection getSavingTasks(SnapshotContext context) {
		final List tasks = new ArrayList();
		tasks.add(messages[0]);
		return tasks;
	}

	/*
	 * Implementation of SnapshotSaver
	 */
	@Override
	public boolean isLocalisationRequired() {
		return true;
	}

	/*
	 * Implementation of SnapshotSaver
	 */
	@Override
	public void save(final String url, final SnapshotContext context,
			final SnapshotProgress progress) {
		// Writing runs on a background task so save returns at once; completion is reported
		// through progress.taskFinished.
		new BackgroundTask() {
			@Override
			protected Object execute() {
				saveSnapshot(url, progress);
				return null;
			}
		}.start();
	}

	private void saveSnapshot(String url, SnapshotProgress progress) {
		// The header body is the XML from describeAlarms, taken at the moment of writing.
		progress.startTask(messages[14], 7, defaultTimeoutMs,
				isLocalisationRequired());
		new SnapshotWriter(messages[16],
				isLocalisationRequired()).write(url, progress,
				new SnapshotLogWriter(logger, messages[15]),
				new SnapshotHeader(messages[13],
						messages[12], describeAlarms()));
		progress.taskFinished(this);
	}

	/*
	 * Implementation of SnapshotSaver
	 */
	@Override
	public void cancel(SnapshotProgress progress) {
		progress.taskCancelled(this);
	}

	/*
	 * Implementation of SnapshotSaver
	 */
	@Override
	public int getSavingPriority() {
		return 2;
	}

	/*
	 * Implementation of SnapshotSaver
	 */
	@Override
	public void stopProcess(final int applicationId) {
	}

	public MessageOptions getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageOptions messageType) {
		this.messageType = messageType;
	}
	
	private static final String[] messages;
	static {
		// strings are stored XOR-masked with a repeating five-character key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		// Each entry is transformed character by character with a key that repeats every five
		// positions, then interned. Entries 0 to 2 become the TEXT constants and entries 3 to 19
		// are copied into messages, so messages[0] here is decoded[3].
		String[] decoded = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++) {
			final char[] b = encoded[j].toCharArray();
			int i = 0;
			while (i < b.length) {
				final int key;
				switch (i % 5) {
					case 0: key = 'V'; break;
					case 1: key = '+'; break;
					case 2: key = '!'; break;
					case 3: key = '7'; break;
					default: key = '\r'; break;
				}
				b[i] = (char) (b[i] ^ key);
				i++;
			}
			decoded[j] = new String(b).intern();
		}
		TEXT_PRIMARY = decoded[0];
		TEXT_SECONDARY = decoded[1];
		TEXT_TERTIARY = decoded[2];
		String m[] = new String[17];
		System.arraycopy(decoded, 3, m, 0, m.length);
		messages = m;
	}
}
