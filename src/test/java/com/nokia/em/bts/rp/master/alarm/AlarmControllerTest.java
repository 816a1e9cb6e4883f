package com.nokia.em.bts.rp.master.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.Environment;
import com.nokia.em.bts.rp.master.Events;
import com.nokia.em.bts.rp.master.connection.BtsStandIn;
import com.nokia.em.bts.rp.master.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.CommandMessage;
import com.nokia.em.bts.rp.master.message.Message;
import com.nokia.em.bts.rp.master.message.StatusCodeMessage;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProgress;
import com.nokia.em.bts.rp.master.snapshot.SnapshotSaver;
import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;

public class AlarmControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Events events = new Events();

    /**
     * Each callback writes its kind and code as text, so both the order and the codes are checked
     * in one list comparison.
     */
    private final AlarmControlListener controlListener = new AlarmControlListener() {
        public void controlStarted() {
            events.add("started");
        }

        public void controlFailed(int code) {
            events.add("failed " + code);
        }

        public void controlCompleted(int code) {
            events.add("completed " + code);
        }
    };

    private final AlarmListener alarmListener = new AlarmListener() {
        public void alarmReceived(Alarm alarm) {
            events.add("alarm " + alarm.getLevel());
        }
    };

    /**
     * System properties are shared by the whole JVM; without this, offline mode and the base
     * directory would carry into the tests that run later.
     */
    @After
    public void clearSettings() {
        System.clearProperty(Environment.OFFLINE_MODE);
        System.clearProperty(Environment.BASE_DIR);
    }

    /**
     * Builds one alarm element per level text, for example ("2", "3") gives two nodes whose level
     * elements hold 2 and 3; with no arguments the list is empty.
     */
    private static List<Node> alarmNodes(String... levels) {
        List<Node> nodes = new ArrayList<Node>();
        for (String level : levels) {
            nodes.add(CompressedFileUtils.parseXmlString("<alarm><level>" + level + "</level></alarm>"));
        }
        return nodes;
    }


    @Test
    public void onlineControlKeepsTheAlarmsAndRefreshBringsThemAgain() throws Exception {
        AlarmController controller = new AlarmController(new BtsStandIn(alarmNodes("2", "3"), 5));
        controller.addListener(alarmListener);
        // The listener is added twice, yet next(4) below expects each alarm only once, so a
        // doubled registration would put a second "alarm 2" in third place and fail the check.
        controller.addListener(alarmListener);
        controller.startControl(controlListener);
        assertEquals(Arrays.asList("alarm 2", "alarm 3", "started", "completed 5"), events.next(4));
        assertEquals(2, controller.getAlarms().size());

        controller.requestAlarmRefresh();
        // The refresh reports both alarms again, yet the count stays at two, so refreshed alarms
        // do not pile up next to the earlier ones.
        assertEquals(Arrays.asList("alarm 2", "alarm 3"), events.next(2));
        assertEquals(2, controller.getAlarms().size());

        // The alarm found for 3 is the second one, the only node whose level is 3.
        assertEquals(Arrays.asList(controller.getAlarms().get(1)), controller.getAlarmsByCode(3));
        controller.removeListener(alarmListener);
        controller.clearAlarms();
        assertTrue(controller.getAlarms().isEmpty());
    }

    @Test
    public void controlFailsWhenTheBtsNeverAnswers() throws Exception {
        // A connection started with no BTS behind it; the control is expected to fail with code
        // 28.
        SnapshotBTSConnectionImpl connection = new SnapshotBTSConnectionImpl();
        connection.start();
        new AlarmController(connection).startControl(controlListener);
        assertEquals(Arrays.asList("failed 28"), events.next(1));
    }

    @Test
    public void controlFailsOnAStatusCodeAndDeletesTheScenario() throws Exception {
        // Every receive answers with a failed StatusCodeMessage for the asked scenario; the test
        // expects scenario 1 to be deleted before the listener hears failed -1.
        BtsStandIn bts = new BtsStandIn(alarmNodes(), 0) {
            @Override
            public Message receiveFromBTS(int scenarioId, long timeout) {
                return new StatusCodeMessage(scenarioId, false);
            }

            @Override
            public void deleteScenario(int scenarioId) {
                events.add("deleted " + scenarioId);
            }
        };
        new AlarmController(bts).startControl(controlListener);
        assertEquals(Arrays.asList("deleted 1", "failed -1"), events.next(2));
    }

    @Test
    public void offlineControlStartsAndLoadsNoAlarmsWhileTheFileNameIsEmpty() throws Exception {
        System.setProperty(Environment.OFFLINE_MODE, "true");
        System.setProperty(Environment.BASE_DIR, folder.getRoot().getPath());
        AlarmController controller = new AlarmController(new BtsStandIn(alarmNodes("2"), 5));
        controller.startControl(controlListener);
        assertEquals(Arrays.asList("started"), events.next(1));
        assertTrue(controller.getAlarms().isEmpty());
    }

    @Test
    public void snapshotWithoutAlarmsIsWritten() throws Exception {
        AlarmController controller = new AlarmController(new BtsStandIn(alarmNodes(), 0));
        // Constructing the controller is enough to register it with the environment's snapshot
        // savers.
        assertTrue(Environment.getSnapshotSavers().contains(controller));
        File file = new File(folder.getRoot(), "alarms.snapshot");
        // The url is a file: URL for alarms.snapshot; the context is null, and the progress
        // callbacks go into the shared queue.
        controller.save(file.toURI().toURL().toString(), null, new SnapshotProgress() {
            public void startTask(String name, int steps, int timeoutMs, boolean localisationRequired) {
                events.add("start " + timeoutMs);
            }

            public void taskFinished(SnapshotSaver saver) {
                events.add("finished");
            }

            public void taskCancelled(SnapshotSaver saver) {
                events.add("cancelled");
            }
        });
        // Saving announces a 10000 ms timeout, then finishes; the file written through
        // SnapshotWriter holds only three line ends, one after each of the title, version and
        // content, all three empty here.
        assertEquals(Arrays.asList("start 10000", "finished"), events.next(2));
        assertEquals("\n\n\n", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void alarmComparesItsFieldsAndCannotWriteXmlWhileTheNamesAreEmpty() {
        Node node = CompressedFileUtils.parseXmlString("<alarm><level>2</level><cause>4</cause></alarm>");
        // The same node under two message ids must give equal alarms with equal hashes, so the id
        // is not part of equality; other lacks the cause element and must differ.
        Alarm alarm = new Alarm(new CommandMessage(1, node));
        Alarm same = new Alarm(new CommandMessage(2, node));
        Alarm other = new Alarm(new CommandMessage(1, alarmNodes("2").get(0)));
        assertEquals(alarm, same);
        assertEquals(alarm.hashCode(), same.hashCode());
        assertNotEquals(alarm, other);
        Alarm withoutText = new Alarm();
        withoutText.setAlarmText(null);
        Alarm withoutName = new Alarm();
        withoutName.setAlarmName(null);
        // An alarm whose text or name is set to null must be unequal to a default alarm whichever
        // side equals is called on.
        for (Alarm unset : new Alarm[] {withoutText, withoutName}) {
            assertNotEquals(unset, new Alarm());
            assertNotEquals(new Alarm(), unset);
        }
        // Writing the alarm as XML is expected to throw a DOMException.
        try {
            alarm.toXml();
            fail();
        } catch (DOMException expected) {
        }
    }
}
