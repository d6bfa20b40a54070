/*
 * Stand-in for the maintenance host's automation-script variable (AUTOSCRIPTVARS): how it binds
 * (LITERAL, ATTRIBUTE, ...), its binding value and whether it goes in, out or both.
 */
package com.ibm.tivoli.maximo.script;

public class ScriptParamInfo
{
	private final String varBindingType;
	private final String varBindingValue;
	private final String inoutType;

	public ScriptParamInfo(String varBindingType, String varBindingValue, String inoutType)
	{
		this.varBindingType = varBindingType;
		this.varBindingValue = varBindingValue;
		this.inoutType = inoutType;
	}

	public String getVarBindingValue()
	{
		return varBindingValue;
	}

	public boolean isBindingLiteral()
	{
		return "LITERAL".equalsIgnoreCase(varBindingType);
	}

	public String getInoutType()
	{
		return inoutType;
	}
}
