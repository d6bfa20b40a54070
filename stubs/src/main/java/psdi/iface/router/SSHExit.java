/*
 * Stand-in for the maintenance host's SSH handler exit: makes the commands from the message and
 * the response from the command's output.
 */
package psdi.iface.router;

import com.ibm.tivoli.remoteaccess.ProgramOutput;

import psdi.util.MXException;

public interface SSHExit
{
	String getWorkingDir(byte[] data) throws MXException;

	String getEnvSetupCmd(byte[] data) throws MXException;

	String getServiceInvokeCmd(byte[] data) throws MXException;

	byte[] createResponse(ProgramOutput output) throws MXException;
}
