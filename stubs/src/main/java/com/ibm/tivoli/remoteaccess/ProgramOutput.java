/*
 * Stand-in for the maker's remote-access library: what a command run on a remote host gave back.
 */
package com.ibm.tivoli.remoteaccess;

public class ProgramOutput
{
	private final int returnCode;
	private final String standardOutput;
	private final boolean timeoutExpired;

	public ProgramOutput(int returnCode, String standardOutput, boolean timeoutExpired)
	{
		this.returnCode = returnCode;
		this.standardOutput = standardOutput;
		this.timeoutExpired = timeoutExpired;
	}

	public int getReturnCode()
	{
		return returnCode;
	}

	public String getStandardOutput()
	{
		return standardOutput;
	}

	public boolean isTimeoutExpired()
	{
		return timeoutExpired;
	}
}
