/*
 * Pins the exact frames BuildCommand produces for three commands, compared byte for byte.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The frame layout and checksum the recorder checks (header bytes summed as signed bytes). */
public class TCPCommandTest {

    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) {
            b[i] = (byte) v[i];
        }
        return b;
    }

    @Test
    public void framesCarryHeaderChecksumCommandLengthAndPayload() {
        // The checksum sums every byte after 0xff 0xf0, leaving out its own two, as signed bytes.
        // Here 0x01 plus four 0x11 gives 0x45. For 0x8007, 0x80 counts as -128, so 1 - 128 + 7 =
        // -120, which is written as 0xff88.
        assertArrayEquals("heartbeat, no payload",
                bytes(0xff, 0xf0, 0x00, 0x45, 0x01, 0x00, 0x11, 0x11, 0x11, 0x11, 0x00, 0x00),
                new TCPCommand().BuildCommand(0x11111111, null));
        assertArrayEquals("a negative sum wraps to 16 bits",
                bytes(0xff, 0xf0, 0xff, 0x88, 0x01, 0x00, 0x00, 0x00, 0x80, 0x07, 0x00, 0x00),
                new TCPCommand().BuildCommand(0x8007, null));
        assertArrayEquals("the payload counts in the checksum and the length",
                bytes(0xff, 0xf0, 0x00, 0x12, 0x01, 0x00, 0x00, 0x00, 0x10, 0x01, 0x00, 0x06,
                        0xff, 0xff, 0xff, 0xff, 0xff, 0xff),
                new TCPCommand().BuildCommand(0x1001, bytes(0xff, 0xff, 0xff, 0xff, 0xff, 0xff)));
    }
}
