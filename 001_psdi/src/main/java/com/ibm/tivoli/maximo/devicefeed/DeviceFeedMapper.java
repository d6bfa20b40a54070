/*
 * Class-based mapper contract: converts raw feed bytes into mergeable JSON bytes.
 */
package com.ibm.tivoli.maximo.devicefeed;

import psdi.util.MXException;

public interface DeviceFeedMapper {
	public byte[] mapFeed(byte[] feedData) throws MXException;
}
