/*
 * Stand-in for the maker's remote-access library: an SSH session with password authentication
 * that runs commands on the remote host, handed to the SSH client of Apache MINA SSHD. The host
 * key is not checked. A refused connection is a java.net.ConnectException.
 */
package com.ibm.tivoli.remoteaccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;

import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.channel.ChannelExec;
import org.apache.sshd.client.channel.ClientChannelEvent;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;

public class SSHProtocol
{
	private final String user;
	private final String password;
	private final String host;
	private int port = 22;
	private long timeout = 30000;
	private String directory;
	private SshClient client;
	private ClientSession session;

	public SSHProtocol(String user, byte[] password, String host)
	{
		this.user = user;
		this.password = new String(password, StandardCharsets.UTF_8);
		this.host = host;
	}

	/** Milliseconds; 0 waits without end. */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout <= 0 ? Long.MAX_VALUE : timeout;
	}

	public void setPortNumber(int port)
	{
		this.port = port;
	}

	public void beginSession() throws IOException
	{
		client = SshClient.setUpDefaultClient();
		client.setServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE);
		client.start();
		try
		{
			session = client.connect(user, host, port).verify(timeout).getSession();
			session.addPasswordIdentity(password);
			session.auth().verify(timeout);
		}
		catch (IOException e)
		{
			for (Throwable t = e; t != null; t = t.getCause())
				if (t instanceof ConnectException)
					throw (ConnectException) t;
			throw e;
		}
	}

	/** Later commands run in the directory; an unknown directory fails. */
	public void setCurrentDirectory(String directory) throws IOException
	{
		String previous = this.directory;
		this.directory = directory;
		if (run("true", (int) Math.min(timeout, Integer.MAX_VALUE)).getReturnCode() != 0)
		{
			this.directory = previous;
			throw new IOException("No such directory: " + directory);
		}
	}

	/** Runs the command in the session's directory; timeout in milliseconds, 0 without end. */
	public ProgramOutput run(String command, int timeout) throws IOException
	{
		String line = directory == null ? command : "cd '" + directory.replace("'", "'\\''") + "' && " + command;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		try (ChannelExec channel = session.createExecChannel(line))
		{
			channel.setOut(out);
			channel.setErr(err);
			channel.open().verify(this.timeout);
			Set<ClientChannelEvent> events = channel.waitFor(EnumSet.of(ClientChannelEvent.CLOSED),
					timeout <= 0 ? 0 : timeout);
			boolean expired = events.contains(ClientChannelEvent.TIMEOUT);
			Integer status = channel.getExitStatus();
			return new ProgramOutput(status == null ? -1 : status, out.toString("UTF-8"), expired);
		}
	}

	public void endSession()
	{
		try
		{
			if (session != null)
				session.close();
			if (client != null)
				client.stop();
		}
		catch (IOException e)
		{
		}
	}
}
