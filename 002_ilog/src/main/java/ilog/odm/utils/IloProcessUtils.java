package ilog.odm.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Utility methods to call external processes.
 *
 */
public class IloProcessUtils {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private static Logger Log = IloLogger.getUtilsLogger();

	public static String exec (String [] command) throws IOException {
		
		return exec(command,null);
	}
	
	public static String exec (String [] command, String [] environment) throws IOException {
		
		return exec(command,environment,null);
	}

	/**
	 * exitValue() throws IllegalThreadStateException while a process is still running. Only
	 * processes still alive at JVM exit are logged and destroyed. One hook is added per launched
	 * process and removed once that process ends.
	 */
	private static void registerProcessHook(final Process process, final String[] commands) {
		final Thread hook =
				new Thread(new Runnable() {
					public void run() {
						try {
							process.exitValue();
						} catch (IllegalThreadStateException its) {
							StringBuffer sb = new StringBuffer("Forcing process destruction on shutdown for :\n\t");
							for (String command: commands) {
								sb.append(command + " ");
							}
							Log.severe(sb.toString());
							process.destroy();
						}
					}
				});
		Runtime.getRuntime().addShutdownHook(hook);
		final Thread remover = new Thread("ExtProcess hook remover") {
			public void run() {
				try {
					process.waitFor();
					Runtime.getRuntime().removeShutdownHook(hook);
				} catch (InterruptedException e) {
					Log.fine(e.getMessage());
				} catch (IllegalStateException e) {
					// shutdown already in progress, the hook runs anyway
				}
			}
		};
		remover.setDaemon(true);
		remover.start();
	}
	
	/**
	 * The process runs on a daemon thread, and the method returns as soon as that thread starts.
	 * Launch and run failures only show as log warnings. Interrupting the returned thread destroys
	 * the process.
	 */
	public static Thread execAsynchronous (final String [] command, final String [] environment, final File dir) throws IOException {
		final Thread externalProcess = 
      	new Thread("ExtProcess") {
      		public void run() {
      
      			try {
      				Log.fine("Running " + Arrays.asList(command));
      				final Process p = Runtime.getRuntime().exec(command,environment,dir);
							registerProcessHook (p,command);
      				// Created right after launch so reader threads drain stdout and stderr while
      				// the thread waits. By default stdout is logged at info, and stderr is logged
      				// as warnings and buffered for getError().
      				final ProcessOutputHandler handler = new ProcessOutputHandler(p);     				
      				try {
      					p.waitFor();
      				}
      				catch (InterruptedException e) {
      					Log.info("Process " + Arrays.asList(command) +" thread controller interrupted, destroying the process");
      					p.destroy();
      					return;
      				}
      				final int code = p.exitValue();
      				if (code != 0) {
      					String msg = "Process " + Arrays.asList(command) +" exited with " + code;
      					handler.waitFor();
      					final String err = handler.getError();
      					if (!"".equals(err)) {
      						msg = msg + ":\n" + err;
      					}
      					Log.warning(msg);
      				}
      			} catch (Exception ex) {
      				Log.warning("Error launching process:" + ex.getMessage());
      			} 
      		}
      	}; 
      	externalProcess.setDaemon(true);
      	externalProcess.start();
				return externalProcess;
	}

	/**
	 * Executes a process and return its input stream content in a string
	 * @param command
	 * @param environment
	 * @param dir
	 * @return the process output
	 * @throws IOException
	 */
	public static String exec (String command, String [] environment, File dir) throws IOException {
		
		final StringBuffer output = new StringBuffer();
		exec(command,environment,dir,output);
		return output.toString();
	}
	
	/**
	 * Executes a process and write its input stream in the given output appendable
	 * @param command
	 * @param environment
	 * @param dir
	 * @param output
	 * @throws IOException
	 */
	public static void exec (String command, String [] environment, File dir, Appendable output) throws IOException {
		// Runtime.exec(String) splits the command on whitespace with no quoting, so arguments
		// containing spaces cannot be passed this way.
		System.out.println("Running single line command '" + command + "'");
		Log.fine("Running " + command);
		final Process p = Runtime.getRuntime().exec(command,environment,dir);
		handleProcessExec(new String [] {command},output,p);
	}
	
	/**
	 * Executes a process and return its input stream content in a string
	 * @param command
	 * @param environment
	 * @param dir
	 * @return the process output
	 * @throws IOException
	 */
	public static String exec (String [] command, String [] environment, File dir) throws IOException {
		
		final StringBuffer strBufOutput = new StringBuffer();
		Log.fine("Running " + Arrays.asList(command));
		final Process p = Runtime.getRuntime().exec(command,environment,dir);
		handleProcessExec(command, strBufOutput, p);
		return strBufOutput.toString();	
	}

	private static void handleProcessExec(final String [] command,
			final Appendable output, final Process process) 
			throws ProcessOutputHandler.ProcessAbnormalExitException {
		// Registered before waiting, so a process still running when the JVM exits is destroyed.
		registerProcessHook (process,command);
		// The reader threads start in the constructor. Overriding handleOutput sends stdout into
		// output instead of the log; stderr is still buffered and logged.
		final ProcessOutputHandler handler = new ProcessOutputHandler(process) {
			@Override
			public void handleOutput(byte[] buf, int count) {
				String strbuf ="";
				try {
					// Each chunk of at most 1024 bytes is decoded with the platform default
					// charset.
					strbuf = new String(buf,0,count);
          output.append(strbuf);
				} catch (IOException e) {
					System.err.println("Could not append " + strbuf);
					e.printStackTrace();
				}
			}
		};

		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Log.fine(e.getMessage());
		}
		try { // wait for the stream readers to finish consuming the output
			handler.waitFor();
		} catch (InterruptedException e) {
     	 }
		// A non-zero exit becomes ProcessAbnormalExitException, which carries the exit code and
		// any stderr text. Whatever stdout was appended stays in output.
		final int code = process.exitValue();
		if (code != 0) {
			String msg = "Process " + Arrays.asList(command) +" exited with " + code;
			final String err = handler.getError();
			if (!"".equals(err)) {
				msg = msg + ":\n" + err;
			}
			Log.fine(msg);
			throw new ProcessOutputHandler.ProcessAbnormalExitException(msg,code);
		}
		Log.fine("output=" +output.toString());
	}
	
	/**
	 * Handle the output stream of an external process
	 */
	private static class InputStreamHandler extends Thread {
    
  	private InputStream stream = null;
      
    public InputStreamHandler(InputStream stream) {
    	super("Process Input Stream Handler");
    	setDaemon(true);
    	this.stream = new BufferedInputStream(stream);
    }
      
  	public void handleBytes(byte [] buf, int count) {
  		// Default behavior: do nothing
  	}
    
    private void close() {
		try {
			stream.close();
		} catch (IOException io) {
			Log.fine(io.getMessage());
		}
    }
      
    public void run() {
    	final int BUFSIZE = 1024;
      final byte[] buf = new byte[BUFSIZE];
    	int count = 0;
    	Log.fine("Stream reader started");
    	try {
    		while (true) {
    			Log.fine("Reading from stream");
    			// Blocks until at least one byte arrives, or until end of stream. End of stream or
    			// an IOException ends the loop, and the stream is then closed.
    			count = stream.read(buf,0,buf.length);
    			if (count == -1) {
    				Log.fine("end of stream");
						break;
					} else if (count == 0) {
						Log.fine("No input, sleeping");
						try {
							sleep(100);
						} catch (InterruptedException e) {
							Log.fine(e.getMessage());
						}
					} else if (count > 0) {
						Log.fine("Got " + count + " bytes");
						handleBytes(buf,count);
					}
    		}
    	} catch (IOException io) {
    		Log.fine(io.getMessage());
    	}
    	close();
    	Log.fine("stream handler terminating");
    }
	}
  
  
	/**
	* create two child threads (consumers) one to handle stdout and one to handle stderr.
	* Arrange for the default behavior to send process output to the log and to append
	* stderr to an internal buffer.  Errors are accessible through the getError() method
	* which should be called after the process has ended.  Subclasses can override the
	* default behavior.
	**/
	static class ProcessOutputHandler
	{
		/**
		 * The constructor is private, so only code within IloProcessUtils creates this exception.
		 * getExitValue() returns the process exit code.
		 */
		public static class ProcessAbnormalExitException extends IOException {
			private final int code;
			private ProcessAbnormalExitException(String msg, int code) {
				super(msg);
				this.code = code;
			}
			public int getExitValue() {
				return code;
			}
  	}
    
  	private InputStreamHandler stderr;
  	private InputStreamHandler stdout;
    
  	private final StringBuffer err = new StringBuffer();
    
  	public ProcessOutputHandler() {}
    
  	public ProcessOutputHandler(Process p) {
  		setProcess(p);
  	}
    
  	public String getError() {
  		return err.toString();
  	}
  	@SuppressWarnings("hiding")
		public synchronized void setProcess(Process p) {
  		stdout = new InputStreamHandler(p.getInputStream()) {
  			@SuppressWarnings("synthetic-access")
				@Override
				public void handleBytes(byte [] buf, int count) {
  				handleOutput(buf,count);
  			}
  		};
  		stdout.start();
  		stderr = new InputStreamHandler(p.getErrorStream()) {
  			@SuppressWarnings("synthetic-access")
				@Override
				public void handleBytes(byte [] buf, int count) {
  				// stderr text is both kept for getError() and passed to handleError().
  				err.append(new String(buf,0,count));
  				handleError(buf, count);
  			}
  		};
  		stderr.start();
  	}
    
  	protected void handleOutput(byte[] buf, int count) {
  		Log.info("[out] " + new String(buf,0,count));
  	}
    
  	protected void handleError(byte[] buf, int count) {
  		Log.warning("[err] " + new String(buf,0,count));
  	}
    
  	/**
  	 * Joining both readers ensures that all stderr text is buffered before getError() is read. The
  	 * null checks cover a handler built with the no-argument constructor that was never given a
  	 * process.
  	 */
  	public synchronized void waitFor() throws InterruptedException {
  		if (stderr != null) stderr.join();
  		if (stdout != null) stdout.join();
  	}     
 }
}
