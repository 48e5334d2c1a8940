/*
 * Drives TCPCommService with frames the Recorder sends unprompted and records what the app posts
 * on the default EventBus. One test checks that replies become BusEvents carrying their fields,
 * that a clock request is answered, and that one command from the Recorder ends the link. The
 * other checks that with nothing listening the app never reports the socket connected.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lanbetro.tv.Carcam.RecorderWifi;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.Recorder;

/** How TCPCommService turns the recorder's frames into the app's events. */
@RunWith(RobolectricTestRunner.class)
public class RecorderRepliesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Recorder recorder;
    /**
     * EventBus calls onEvent on the posting thread, which may be one of the service's threads, so
     * the list is synchronized.
     */
    private final List<BusEvent> events = Collections.synchronizedList(new ArrayList<BusEvent>());

    /**
     * EventBus finds this method by its name when the test registers itself.
     */
    public void onEvent(BusEvent event) {
        events.add(event);
    }

    @Before
    public void startRecorder() throws Exception {
        recorder = new Recorder(tmp.newFolder("sd"), RecorderWifi.RECORDER_IP, 80);
        recorder.start();
        EventBus.getDefault().register(this);
    }

    /** The phone is on the recorder's Wi-Fi before the services start (ServiceHost.waitFor starts
     *  them): a service started without Wi-Fi stops its thread through an async event, and a late
     *  handler of that event would stop the thread of the link under test. */
    private void joinRecorderWifi() {
        RecorderWifi.join("M-CARCAM");
        Application app = RuntimeEnvironment.getApplication();
        // This only queues the start; the next deliver inside ServiceHost.waitFor creates the
        // service and starts it.
        app.startService(new Intent(app, TCPCommService.class)); // as the splash screen does
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    private BusEvent waitForEvent(String text) throws Exception {
        // Returns the first event with that text, including one posted before the wait began.
        ServiceHost.waitFor(text, () -> find(text) != null);
        return find(text);
    }

    private BusEvent find(String text) {
        // Iterating a synchronized list needs its lock, or an add from another thread could break
        // the loop.
        synchronized (events) {
            for (BusEvent e : events) {
                if (text.equals(e.getText())) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void repliesBecomeEventsAndTheServerCanEndTheLink() throws Exception {
        joinRecorderWifi();
        ServiceHost.waitFor("the link", () -> "MC1".equals(TCPCommService.ProductModel));
        // Seventeen bytes: one reply byte, then total and free space as big-endian longs, which
        // the event reports as 1, 32,000,000,000 and 5,000,000.
        byte[] sd = ByteBuffer.allocate(17).put((byte) 1).putLong(32_000_000_000L).putLong(5_000_000L).array();
        recorder.sendToClient(0x8008, sd);
        BusEvent space = waitForEvent("get_sd_info_reply");
        assertEquals(1, space.getCommandreply());
        assertEquals(32_000_000_000L, space.getTotalspace());
        assertEquals(5_000_000L, space.getFreespace());

        recorder.sendToClient(0x1004, new byte[]{1});
        // A one-byte payload of 1 comes back as commandreply 1.
        assertEquals(1, waitForEvent("connect_auth_result").getCommandreply());

        recorder.sendToClient(0xB001, new byte[]{1, 1});
        // Only the event's arrival is checked here, not its fields.
        waitForEvent("have_back_video");

        // the recorder asks for the phone's clock: the link stays up and the clock is sent
        recorder.sendToClient(0x6001, new byte[0]);
        ServiceHost.waitFor("the clock", () -> recorder.commands().contains(0x6003));
        assertTrue(recorder.clientConnected());

        recorder.sendToClient(0x11111113, new byte[0]);
        // A bare 0x11111113 frame from the Recorder is enough to end the link.
        ServiceHost.waitFor("the link to end", () -> !recorder.clientConnected());
    }

    @Test
    public void aRecorderThatDoesNotAnswerIsNotReportedConnected() throws Exception {
        // Stopped before the service starts, so its connection attempts find nothing listening.
        recorder.stop();
        joinRecorderWifi();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            // With a condition that is already true, waitFor does a single deliver and looper
            // pass; the flag is checked after each pass for 1.5 seconds.
            ServiceHost.waitFor("a moment", () -> true);
            assertFalse(Constant.CarRecordContant.bTCPCommSocketConnected);
        }
        // Success was not announced at any point either.
        assertNull(find("socket_connect_success"));
        RecorderWifi.leave();
    }
}
