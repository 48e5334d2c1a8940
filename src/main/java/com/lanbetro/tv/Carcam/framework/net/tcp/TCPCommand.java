/*
 * Builds the binary frames sent over the device TCP link: a 12-byte big-endian header followed by
 * an optional payload. BuildCommand first computes a 16-bit checksum over the version, command and
 * length fields plus the payload. It then writes the header marker, checksum, version, command and
 * length, and finally copies the payload. The last frame built stays in buffer, so GetBuffer
 * returns it, or null before the first build, until the next BuildCommand or until finalize clears
 * it.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

/**
 * 记录命令
 *
 */
public class TCPCommand {
    private byte[] buffer = null;

    public byte[] GetBuffer() {
        return (buffer);
    }

    protected void destroy() {
        buffer = null;
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    /**
     * Adds signed bytes, so a byte such as 0xF0 adds -16 rather than 240, then keeps the low 16
     * bits. The header marker is not summed. Example: heartbeat 0x11111111 with no data gives
     * bytes 01 00 11 11 11 11 00 00, sum 1 + 17*4 = 69, checksum 0x0045.
     */
    private int buildCheckSum(int version, int cmd, byte[] data) {
        byte[] head = new byte[8];
        int i, sum;

        head[0] = (byte) ((version >> 8) & 0xFF);
        head[1] = (byte) ((version >> 0) & 0xFF);

        head[2] = (byte) ((cmd >> 24) & 0xFF);
        head[3] = (byte) ((cmd >> 16) & 0xFF);
        head[4] = (byte) ((cmd >> 8) & 0xFF);
        head[5] = (byte) ((cmd >> 0) & 0xFF);

        if (data == null) {
            head[6] = 0;
            head[7] = 0;
        } else {
            // Only the low 16 bits of the payload length are encoded, the same two bytes
            // BuildCommand writes at offsets 10 and 11.
            head[6] = (byte) ((data.length >> 8) & 0xFF);
            head[7] = (byte) ((data.length >> 0) & 0xFF);
        }

        sum = 0;
        for (i = 0; i < 8; i++) {
            sum += head[i];
        }

        if (data == null) {
            return (sum & 0xFFFF);
        }

        for (i = 0; i < data.length; i++) {
            sum += data[i];
        }

        return (sum & 0xFFFF);
    }

    /**
     * For the heartbeat with null data, the frame is FF F0 00 45 01 00 11 11 11 11 00 00. The
     * returned array is the same object held in buffer, and each call replaces it.
     */
    public byte[] BuildCommand(int cmd, byte[] data) {
        int checksum = buildCheckSum(TCPCommandConstant.PROTOCOL_VERSION, cmd, data);

        if (data == null) {
            buffer = new byte[TCPCommandConstant.PROTOCOL_HEAD_LEN];
        } else {
            buffer = new byte[(data.length + TCPCommandConstant.PROTOCOL_HEAD_LEN)];
        }

        buffer[0] = (byte) ((TCPCommandConstant.PROTOCOL_HEADER >> 8) & 0xFF);
        buffer[1] = (byte) ((TCPCommandConstant.PROTOCOL_HEADER >> 0) & 0xFF);
        buffer[2] = (byte) ((checksum >> 8) & 0xFF);
        buffer[3] = (byte) ((checksum >> 0) & 0xFF);

        buffer[4] = (byte) ((TCPCommandConstant.PROTOCOL_VERSION >> 8) & 0xFF);
        buffer[5] = (byte) ((TCPCommandConstant.PROTOCOL_VERSION >> 0) & 0xFF);

        buffer[6] = (byte) ((cmd >> 24) & 0xFF);
        buffer[7] = (byte) ((cmd >> 16) & 0xFF);
        buffer[8] = (byte) ((cmd >> 8) & 0xFF);
        buffer[9] = (byte) ((cmd >> 0) & 0xFF);

        if (data == null) {
            buffer[10] = 0;
            buffer[11] = 0;
        } else {
            buffer[10] = (byte) ((data.length >> 8) & 0xFF);
            buffer[11] = (byte) ((data.length >> 0) & 0xFF);
            System.arraycopy(data, 0, buffer, TCPCommandConstant.PROTOCOL_HEAD_LEN, data.length);
        }

        return (buffer);
    }
}
