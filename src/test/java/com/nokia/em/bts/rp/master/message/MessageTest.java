/*
 * Checks XmlMessageParser's results on a well-formed and a malformed body, CommandMessage's
 * reading of a full alarm node, the describe() text of two requests, and the node constructors of
 * several reply messages. One reply holds only text, the other holds an unknown element child, and
 * the tests pin what each constructor gives or throws for them.
 */
package com.nokia.em.bts.rp.master.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Element;

import com.nokia.em.bts.rp.master.alarm.AlarmEntry;
import com.nokia.em.bts.rp.master.connection.ServerResponse;
import com.nokia.em.bts.rp.master.filetransfer.FileEntry;
import com.nokia.em.bts.rp.master.tool.CompressedFileUtils;

public class MessageTest {

    /**
     * Each numeric field holds a different number, 1 to 15, with 6 only inside the objectId text,
     * so a field read from the wrong tag shows up as a wrong value.
     */
    static final String ALARM = "<alarm><type>1</type><level>2</level><cause>3</cause><module>4</module>"
            + "<instance>5</instance><objectId>obj-6</objectId><description>fan stopped</description>"
            + "<detail>slot 2</detail><probableCause>7</probableCause><retryCount>8</retryCount>"
            + "<repeatCount>9</repeatCount><priority>10</priority><sequence>11</sequence><timestamp>12</timestamp>"
            + "<alarmText>FAN</alarmText><category>13</category><alarmName>fan alarm</alarmName><state>14</state>"
            + "<flag>15</flag><source><site>north</site><unit>u1</unit><path>/rack/2</path></source>"
            + "<attribute name=\"colour\">red</attribute><extra name=\"note\">dusty</extra>"
            + "<entry id=\"1\" type=\"2\" value=\"3\"/></alarm>";

    @Test
    public void parseGivesNullForWellFormedBodyAndFailsOnMalformedOne() throws Exception {
        XmlMessageParser parser = new XmlMessageParser();
        // A well-formed reply body parses to null; the malformed one is expected to throw
        // InstantiationException.
        assertNull(parser.parse(new ServerResponse(200, "<reply><status>1</status></reply>")));
        try {
            parser.parse(new ServerResponse(200, "<reply><status>"));
            fail();
        } catch (InstantiationException expected) {
        }
    }

    @Test
    public void commandMessageReadsEveryFieldOfTheNode() {
        CommandMessage message = new CommandMessage(3, CompressedFileUtils.parseXmlString(ALARM));
        // 6 is missing from the expected list because it only appears inside the objectId text,
        // which is read as a string.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12, 13, 14, 15),
                Arrays.asList(message.getType(), message.getLevel(), message.getCause(), message.getModule(),
                        message.getInstance(), message.getProbableCause(), message.getRetryCount(),
                        message.getRepeatCount(), message.getPriority(), message.getSequence(),
                        message.getTimestamp(), message.getCategory(), message.getState(), message.getFlag()));
        assertEquals(Arrays.asList("obj-6", "fan stopped", "slot 2", "FAN", "fan alarm"),
                Arrays.asList(message.getObjectId(), message.getDescription(), message.getDetail(),
                        message.getAlarmText(), message.getAlarmName()));
        assertEquals(Arrays.asList("north", "u1", "/rack/2"), Arrays.asList(message.getSource().getSite(),
                message.getSource().getUnit(), message.getSource().getPath()));
        assertEquals("red", message.getAttributes().get("colour"));
        assertEquals("dusty", message.getExtras().get("note"));
        AlarmEntry entry = message.getEntries().get(0);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(entry.getId(), entry.getType(), entry.getValue()));
        // The raw XML must equal the input exactly, attributes and the self-closing entry
        // included.
        assertEquals(ALARM, message.getRawXml());

        CommandMessage empty = new CommandMessage(3, CompressedFileUtils.parseXmlString("<alarm/>"));
        // A missing numeric field reads as -1, and a missing text field reads as null.
        assertEquals(-1, empty.getLevel());
        assertNull(empty.getAlarmText());
    }

    @Test
    public void requestsDescribeWhatTheyCarry() {
        FileEntry entry = new FileEntry();
        entry.setName("config.xml");
        entry.setPath("/flash");
        entry.setChecksum("c0ffee");
        entry.setContent("12345".toCharArray());
        // Each value handed in must appear in the description; the "5" would also match the
        // content text 12345.
        String text = new FileTransferMessage(1, entry, 36, 4096L).describe();
        for (String part : new String[] {"config.xml", "/flash", "c0ffee", "5", "36", "4096"}) {
            assertTrue(part, text.contains(part));
        }
        // The supported-types request describes itself as FTP.
        assertEquals("FTP", new SupportedTypesMessage(1).describe());
    }

    @Test
    public void nodeConstructorsMatchNoTagWhileTheTagNamesAreEmpty() throws Exception {
        // A reply holding only text: the code messages give 34, the list messages come out empty
        // and ResetMessage's type is -1.
        Element node = CompressedFileUtils.parseXmlString("<reply>text</reply>");
        assertEquals(34, new CodeMessage(1, node).getCode());
        assertEquals(34, new ElementStatusMessage(1, node).getCode());
        assertEquals(34, new StatusCodeMessage2(1, node).getCode());
        assertTrue(new FileListMessage(1, node).getEntries().isEmpty());
        assertEquals(0, new StateMessage(1, node).getEntries().length);
        assertTrue(new FileTransferMessage(1, node).getEntries().isEmpty());
        assertEquals(-1, new ResetMessage(1, node).getType());
        StatusCodeMessage status = new StatusCodeMessage(1, node);
        assertTrue(status.isCustom());
        // The description joins the simple class name, the id 1 and the BTS option.
        assertEquals("StatusCodeMessage1BTS", status.describe());
    }

    @Test
    public void resetAndStatusCodeMessagesRejectAnElementChild() throws Exception {
        // An element child that the constructors do not know is expected to make both ResetMessage
        // and StatusCodeMessage throw InstantiationException.
        Element node = CompressedFileUtils.parseXmlString("<reply><unknown/></reply>");
        try {
            new ResetMessage(1, node);
            fail();
        } catch (InstantiationException expected) {
        }
        try {
            new StatusCodeMessage(1, node);
            fail();
        } catch (InstantiationException expected) {
        }
    }
}
