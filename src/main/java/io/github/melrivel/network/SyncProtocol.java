/*
 * Holds the protocol's numeric constants and two helpers. Each helper encodes a string as a
 * two-byte big-endian length followed by its UTF-8 bytes, starting at a given offset.
 */
package io.github.melrivel.network;

import java.nio.charset.StandardCharsets;

/**
 * Protocol for document synchronization.
 */
public class SyncProtocol {
    // Protocol version for compatibility
    public static final int PROTOCOL_VERSION = 1;

    // Packet types
    public static final byte PUSH_DOCUMENT = 0x01;
    public static final byte REQUEST_DOCUMENT = 0x02;
    public static final byte DOCUMENT_SYNC = 0x03;
    public static final byte DELETE_DOCUMENT = 0x04;
    public static final byte PERMISSION_UPDATE = 0x05;

    // Constants
    public static final int MAX_PACKET_SIZE = 32767;
    /**
     * 65535 is the largest length the two-byte prefix used by readString and writeString can
     * express.
     */
    public static final int MAX_DOCUMENT_SIZE = 65535;

    /**
     * Read a string from byte array with offset.
     */
    public static String readString(byte[] data, int offset) {
        // A header or body that runs past the array yields an empty string rather than an
        // exception.
        if (offset + 2 > data.length) return "";
        // Masking with 0xFF undoes the sign extension of Java bytes; the bytes 0x01 0x02 give (1
        // << 8) | 2 = 258.
        int length = ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
        if (length == 0) return "";
        if (offset + 2 + length > data.length) return "";
        return new String(data, offset + 2, length, StandardCharsets.UTF_8);
    }

    /**
     * Write a string to byte array with offset.
     */
    public static byte[] writeString(byte[] data, int offset, String value) {
        byte[] strBytes = value != null ? value.getBytes(StandardCharsets.UTF_8) : new byte[0];
        // When the string does not fit, the array grows by the string length plus two and the old
        // bytes are copied, so callers must keep the returned array, which may be a new one.
        if (offset + 2 + strBytes.length > data.length) {
            // Expand buffer
            byte[] newData = new byte[data.length + strBytes.length + 2];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }
        data[offset] = (byte) ((strBytes.length >> 8) & 0xFF);
        data[offset + 1] = (byte) (strBytes.length & 0xFF);
        System.arraycopy(strBytes, 0, data, offset + 2, strBytes.length);
        return data;
    }
}
