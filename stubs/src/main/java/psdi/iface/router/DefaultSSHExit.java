/*
 * Stand-in for the maintenance host's default SSH exit: the message is the command (UTF-8), no
 * working directory or setup command; the response is the command's standard output.
 */
package psdi.iface.router;

import java.nio.charset.StandardCharsets;

import com.ibm.tivoli.remoteaccess.ProgramOutput;

public class DefaultSSHExit implements SSHExit
{
	public String getWorkingDir(byte[] data)
	{
		return null;
	}

	public String getEnvSetupCmd(byte[] data)
	{
		return null;
	}

	public String getServiceInvokeCmd(byte[] data)
	{
		return data == null ? null : new String(data, StandardCharsets.UTF_8);
	}

	public byte[] createResponse(ProgramOutput output)
	{
		return output.getStandardOutput().getBytes(StandardCharsets.UTF_8);
	}
}
