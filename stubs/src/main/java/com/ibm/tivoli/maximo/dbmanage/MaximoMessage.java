/*
 * Stand-in for the maintenance host's database-management messages: without the message table a
 * message is "group#key" with its parameters (the host stand-in's messages).
 */
package com.ibm.tivoli.maximo.dbmanage;

import psdi.util.MaxMessage;

public class MaximoMessage
{
	private static final MaximoMessage instance = new MaximoMessage();

	public static MaximoMessage getMaximoMessage()
	{
		return instance;
	}

	public String getMessage(MaximoSQLException e)
	{
		return new MaxMessage(e.getErrorGroup(), e.getErrorKey()).getMessage(e.getParameters());
	}
}
