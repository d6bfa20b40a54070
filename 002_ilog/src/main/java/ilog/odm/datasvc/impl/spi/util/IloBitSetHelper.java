/*
 * Stores flags as single bits in a byte array, where bit index i lives in byte i/8 at bit position
 * i%8, so the lowest bit of each byte comes first. getBit reads a bit, setBit writes one and grows
 * the array when needed, and toString prints every bit as 0 or 1.
 */
package ilog.odm.datasvc.impl.spi.util;

public class IloBitSetHelper {
    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

    public static boolean getBit(byte[] bytes, int index) {
        if ((bytes == null) || (bytes.length - 1 < index / 8))
            throw new IllegalArgumentException("Invalid bit index");
        // For example, index 10 reads byte 1 with mask 1<<2, which is 4.
        return (bytes[index / 8] & (1 << (index % 8))) > 0;
    }

    // Grows the array when the index lies beyond its end
    public static byte[] setBit(byte[] bytes, int index, boolean value) {
        // A null or too-short array is replaced by one of exactly index/8+1 bytes, with the old
        // bytes copied over. For example, index 17 on a 1-byte array gives a 3-byte array, so
        // callers must keep the returned array.
        if ((bytes == null) || (bytes.length - 1 < index / 8)) {
            byte[] new_bytes = new byte[index / 8 + 1];
            if (bytes != null)
                System.arraycopy(bytes, 0, new_bytes, 0, bytes.length);
            bytes = new_bytes;
        }
        if (value)
            bytes[index / 8] |= (1 << (index % 8));
        else
            bytes[index / 8] &= ~(1 << (index % 8));
        return bytes;
    }

    public static String toString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Emits length*8 digits, lowest bit of byte 0 first. A null array throws
        // NullPointerException here.
        for (int i = 0; i < bytes.length * 8; i++)
            sb.append(getBit(bytes, i) ? 1 : 0);
        return sb.toString();
    }
}
