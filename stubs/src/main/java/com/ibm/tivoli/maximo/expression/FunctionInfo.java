/*
 * Stand-in for the maintenance host's expression engine: one function of the EXPFUNCTION table,
 * its class, the script that implements it (script functions) and its parameter count.
 */
package com.ibm.tivoli.maximo.expression;

public class FunctionInfo
{
	private final String name;
	private final String className;
	private final String implName;
	private final int numParams;

	public FunctionInfo(String name, String className, String implName, int numParams)
	{
		this.name = name;
		this.className = className;
		this.implName = implName;
		this.numParams = numParams;
	}

	public String getName()
	{
		return name;
	}

	public String getClassName()
	{
		return className;
	}

	public String getImplName()
	{
		return implName;
	}

	public int getNumParams()
	{
		return numParams;
	}
}
