package ilog.odm.utils;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Random;

/**
 * This class is in charge of generating identifiers that are meant to be unique.
 * An identifier is made of 18 bytes: a 2 bytes counter, an 8 bytes time stamp,
 * 4 bytes unique to the host, and the first 4 bytes of the IP address of the host
 * (or a random number when the address is not available).
 * The string form of an identifier uses the "ilo-" prefix followed by the bytes
 * in hexadecimal.
 * The creation of identifiers is synchronized.
 */
public class IloUUID implements Serializable {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	// Table of hex digits
	private static final String Hexa [] =
		{ "0", "1", "2", "3", "4", "5", "6", "7",
		  "8", "9", "A", "B", "C", "D", "E", "F"
		};

	// The number of milliseconds in one second.
	private static final long ONE_SECOND = 1000;

	/**
	 * Identity hash of a fresh object; it varies per run rather than being read from the host.
	 */
	private static final int hostUnique = getHostUniqueNum();
	private static final Object lock = new Object();
	private static final byte iaddress[] = getInetAddress();
	private static final int rand = getRandom();
	private static long lastTime = System.currentTimeMillis();
	/**
	 * Ids reuse lastTime until the counter wraps, so bytes 2-9 hold the time of the last reset or
	 * class load, not of creation.
	 */
	private static short lastCount = Short.MIN_VALUE; // The counter for one second.
	private final byte id[] = new byte[18];
	private transient String toStringCache;
	
	
	public static String makeNewId() {
		return new IloUUID().toString();  
	}
	
	
	private static byte[] getInetAddress() {
		try {
			return InetAddress.getLocalHost().getAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}

	private static int getRandom() {
		Random r = new Random();
		return Math.abs(r.nextInt());
	}

	private static int getHostUniqueNum() {
		return new Object().hashCode();
	}

	private IloUUID() {
		synchronized (lock) {            
			// Protect against over run (too many UUID in one second)
			if ( lastCount == Short.MAX_VALUE ) {
				// Counter used up: wait until a full second has passed since lastTime, then
				// restart from MIN_VALUE. MAX_VALUE itself is never written, giving 65,535 ids per
				// window. Interrupts are ignored and the loop retries.
				boolean done = false;

				while ( ! done ) {
					long now = System.currentTimeMillis();

					if ( now < lastTime + ONE_SECOND ) {
						try {
							Thread.sleep(ONE_SECOND);
						} catch(InterruptedException e) {
						}   
					} else {
						lastTime = now;                   
						lastCount = Short.MIN_VALUE;
						done = true;
					}
				}
			}
			// Layout: bytes 0-1 counter, 2-9 time, 10-13 hostUnique, 14-17 address or rand.
			// Post-increment writes the current count.
			put(lastCount++,0);
			put(lastTime,2);
			put(hostUnique,10);
			if (iaddress != null) {
				put(iaddress,14);
			} else {
				put(rand,14);
			}   
		}
	}

	/**
	 * Writes elements 3 down to 0, reversed; the address needs at least four bytes and only the
	 * first four are used.
	 */
	private void put(byte value[], int index) {
		for (int i = 3; i >= 0; i--) {
			id[index++] = value[i];
		}
	}

	/**
	 * Little-endian: 0x01020304 is stored as 04 03 02 01.
	 */
	private void put(int value, int index) {
		for (int i = 0; i < 32; i += 8) {
			id[index++] = (byte)(value >>> i & 0xff);
		}
	}

	private void put(long value, int index) {
		for (int i = 0; i < 64; i += 8) {
			id[index++] = (byte)(value >>> i & 0xff);
		}
	}

	private void put(short value, int index){
		for (int i = 0; i < 16; i += 8) {
			id[index++] = (byte)(value >>> i & 0xff);
		}
	}

	/**
	 * Returns a hash code for this UUID.
	 * @return a hash code value for this UUID.
	 */
	public int hashCode() {
		// Built from bytes 0-3, the counter and low time bytes; the masks undo byte sign
		// extension. Consistent with equals, which compares all 18 bytes.
		int v1 = id[3];
		v1 = ((v1 << 24) & 0xff000000);
		int v2 = id[2];
		v2 = ((v2 << 16) & 0x00ff0000);
		int v3 = id[1];
		v3 = (  (v3 << 8) & 0x0000ff00); 
		int v4 = id[0];
		v4 = (  (v4 << 0) & 0x000000ff); 
		return v1 | v2 | v3 | v4; 
	}

	/**
	 * Compares this object to the specified object.
	 * @param obj the object to compare with.
	 * @return true if two Universally Unique Identifiers objects are equal.
	 */
	public boolean equals(Object obj) {
		if ((obj != null) && (obj instanceof IloUUID)) {
			IloUUID uid = (IloUUID) obj;
			return Arrays.equals(this.id, uid.id);
		}
		return false;
	}

	/**
	 * Returns a String object representing this universal unique identifier.
	 * @return a string representation of this universally unique identifier.
	 */
	public String toString() {
		// Cached; the field is transient, so it is rebuilt after deserialization. The result is
		// "ilo-" plus 36 hex digits, 40 chars.
		if (toStringCache == null) {
			StringBuffer buf = new StringBuffer(40);
			buf.append("ilo-");
			toString(buf);
			toStringCache = buf.toString();
		}
		return toStringCache;
	}

	public String getByteArrayString() {
		StringBuffer buf = new StringBuffer(36);
		toString(buf);
		return buf.toString();
	}

	private void toString(StringBuffer buf) {
		for (int i = 0; i < 18; i++) {
			int res = id[i];
			// The masks drop sign extension: byte -1 gives "FF".
			int v = (res & 0XF0)>>4;
			buf.append(Hexa[v]);
			v = res & 0XF;
			buf.append(Hexa[v]);
		}
	}

	public byte[] toByteArray() {
		// Returns the internal array, not a copy; changes to it alter equals and hashCode but not
		// an already cached toString.
		return id;
	}
}
