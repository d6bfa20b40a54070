package com.ibm.tivoli.maximo.dbmanage.connection;

import com.ibm.tivoli.maximo.dbmanage.MaximoMessage;
import com.ibm.tivoli.maximo.dbmanage.MaximoSQLException;

import java.sql.SQLException;

/**
 * The purpose of this class is to wrap non SQLExeptions
 * in a SQLException object.  That way, it can be thrown
 * up the chain the same as any other SQL error..  Only this
 * one will contain the original exception instead of the
 * generic system exception thrown in cases where a non 
 * SQLException Occurs.
 */
public class WrappedSQLException
	extends SQLException
	implements MaximoSQLException
{
	Exception wrapped;
	String errorGroup;
	String errorKey;
	Object[] params;
	public WrappedSQLException(Exception wrapped)
	{
		// Uses the generic scriptrun message key, with no parameters.
		this("scriptrun","WrappedSQLException",null,wrapped);
	}
	public WrappedSQLException(String errorGroup, String errorKey, Object[] params, Exception wrapped)
	{
		// Passing wrapped to super makes it the cause, so its stack trace is kept.
		super(wrapped);
		this.wrapped = wrapped;
		this.errorGroup = errorGroup;
		this.errorKey = errorKey;
		this.params = params;
	}
	
	@Override
	public int getErrorCode()
	{
		// The vendor code is passed on only when the wrapped exception is itself a SQLException;
		// otherwise it is 0.
		if(this.wrapped instanceof SQLException)
			return ((SQLException)wrapped).getErrorCode();
		return 0;
	}
	
	@Override
	public String toString()
	{
		// The text comes from the message group, key and parameters, not from the SQLException
		// message.
		return MaximoMessage.getMaximoMessage().getMessage(this);
	}
	@Override
	public String getDefaultMessage()
	{
		return "Caught SQL Exception";
	}
	@Override
	public String getErrorGroup()
	{
		return errorGroup;
	}
	@Override
	public String getErrorKey()
	{
		return errorKey;
	}
	@Override
	public Object[] getParameters()
	{
		return params;
	}
}
