/*
 * Stand-in for the maintenance host's structure object: one record of an object structure message
 * in some form (XML, or a REST body read as JSON or RDF), with the message's object structure,
 * path, type and user; its columns are read and written by name. The host's engine that processes
 * JSON and RDF bodies through these readers is not rebuilt (inbound messages here are XML:
 * MicSetIn).
 */
package psdi.iface.mic;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public abstract class StructureObject
{
	protected MXLogger integrationLogger = MicUtil.INTEGRATIONLOGGER;
	protected byte[] byteData;
	protected int currentPosition;
	protected String osName;
	protected String objectPath;
	protected String primaryObjectName;
	/** Sync, Create, Update, Delete, Merge, Patch, Query. */
	public String messageType;
	protected UserInfo userInfo;
	private boolean patch;

	protected StructureObject(String osName, String objectPath, String messageType, UserInfo userInfo)
	{
		this.osName = osName;
		this.objectPath = objectPath;
		this.messageType = messageType;
		this.userInfo = userInfo;
	}

	/** A message that changes only the columns it holds. */
	public void setIsPatch(boolean patch)
	{
		this.patch = patch;
	}

	/** The record's reference to a record held by the REST session (none). */
	public String getLocalRef()
	{
		return null;
	}

	/** The column's value, null when it is absent or empty. */
	public abstract String getCurrentData(String name) throws MXException;

	public abstract void setCurrentData(String name, String value) throws MXException;
}
