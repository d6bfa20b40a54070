/*
 * Stand-in for the maintenance host's bus resource that is data of a MIME type (a file, a dump).
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

public class UnstructuredBusResource extends BusResource
{
	private final byte[] data;
	private final String mimeType;

	public UnstructuredBusResource(String uri, byte[] data, String mimeType)
	{
		super(uri);
		this.data = data;
		this.mimeType = mimeType;
	}

	public byte[] getData()
	{
		return data;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	@Override
	public boolean isStructured()
	{
		return false;
	}
}
