package ilog.odms.optimserver.job.ra.outbound.odm.command;

import ilog.odms.optimserver.job.ra.outbound.odm.IloOdmSubProcessMessageCodes;
import ilog.odms.utils.concurrent.IloFutureResult;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Receives XML-encoded commands from a stream, each preceded by a
 * hexadecimal size header.
 */
public class IloCommandReceiver {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	/**
	 * Utility to decode a byte array sent through the communication channel 
	 * to an IloXXXCommand
	 */
	private final static class XMLCommandDecoder extends XMLDecoder implements ExceptionListener {
		
		// Kept to log the message on parse errors
		private final byte[] buffer;
		
		private Exception parseExc = null;

		public XMLCommandDecoder(byte[] buffer) {
			super(new ByteArrayInputStream(buffer), null, null, XMLCommandDecoder.class.getClassLoader());
			this.buffer = buffer;
			setExceptionListener(this);
		}
		
		@Override
		public void exceptionThrown(Exception exc) {
			IloOdmSubProcessMessageCodes.CIVOO2451E_ExceptionParsingMessage.log(exc, new String(buffer));
			parseExc = exc;
		}
		
		IloCommand readCommand() throws RuntimeException {
			IloCommand command = (IloCommand) readObject();
			if( parseExc != null) {
				throw new RuntimeException(parseExc);
			}
			return command;
		}
	}
	
	public static IloCommand decode(byte[] buffer) throws RuntimeException {
		return new XMLCommandDecoder(buffer).readCommand();
	}			  

	/** 
	 * A callback interface for received commands.
	 */
	public interface CommandProcessor {

		/** Process one received command. Returns true to break the receive loop. */
		boolean process(IloCommand receivedCommand);
		
	}
	
	/** 
	 * A callback interface for receiving command asynchronously.
	 */
	public interface AsyncCommandProcessor extends CommandProcessor {
		
		/** An exception occurred on the read (and maybe write) stream.
		 * No more commands can be received or sent. */
		void exceptionOccurred(IOException exc);
	}
	
	private final DataInputStream _input;

	// Set by close(); an exception in receive after it does not count as a failure
	private boolean _manuallyClosed;

	// Set when an IOException stops the receive loop without a manual close.
	private boolean _hasFailed;
	
	private final String _name;
	
	private Thread _receiveLoopThread; 
	
	/** Maximum size of a command message, in bytes. */
	private static final int MAX_COMMAND_SIZE = 100000;
	
	private boolean _inReceive = false;

	// Pending futures and the command class each one waits for
	private final Map<IloFutureResult<IloCommand>, Class<? extends IloCommand>> mapFutureCmd =
			new Hashtable<IloFutureResult<IloCommand>, Class<? extends IloCommand>>();

	public IloCommandReceiver(InputStream input, String name) {
		_input = new DataInputStream(input);
		_name = name;
	}
	
	public void handshake() throws IOException {
		receive();
	}

	// Only one receive may run at a time.
	public IloCommand receive() throws IOException {
		if(_inReceive) {
			IloOdmSubProcessMessageCodes.CIVOO2441E_AlreadyInAReceive.log();
			IloOdmSubProcessMessageCodes.CIVOO2441E_AlreadyInAReceive.logStack();
			throw new IllegalStateException("Already in a receive");
		}
		final IloCommand cmd;
		synchronized(this) {
			try {
				_inReceive = true;
				cmd = receiveSynchronized();
			}
			finally {
				_inReceive = false;
			}
		}
		// If a thread is waiting on a future command, give it the command
		try {
			synchronized(mapFutureCmd) {
			final Set<Map.Entry<IloFutureResult<IloCommand>, Class<? extends IloCommand>>>
			mapEntries = mapFutureCmd.entrySet();
			
			final Iterator<Map.Entry<IloFutureResult<IloCommand>, Class<? extends IloCommand>>>
			iterator = mapEntries.iterator();
			
			while(iterator.hasNext()) {
				final Map.Entry<IloFutureResult<IloCommand>, Class<? extends IloCommand>>
				element = iterator.next();
				final Class<? extends IloCommand> futureClass = element.getValue();
				if(futureClass.isInstance(cmd)) {
					element.getKey().set(cmd);
					iterator.remove();
				}
			}
			}
		}
		catch(Throwable th) {
			IloOdmSubProcessMessageCodes.CIVOO2447E_FutureResultNotificationError.log(th);
		}
		
		return cmd;
	}
	
	private synchronized IloCommand receiveSynchronized() throws IOException {
		int sizeInHeader = readSizeHeader();

		if(sizeInHeader > MAX_COMMAND_SIZE || sizeInHeader <= 0) {
			// Invalid size: read what is available to report it
			byte[] buffer;
			String bufferAsString; 
			boolean recoverable = false;
			final int available = _input.available();
			if(available < MAX_COMMAND_SIZE) {
				buffer = new byte[available];
				_input.readFully(buffer, 0, buffer.length);
				bufferAsString = new String(buffer);
				if (bufferAsString.contains("for transport dt_socket at address")){
					// hack: ignoring debugger message
					IloOdmSubProcessMessageCodes.CIVOO2445W_JVMInDebugMode.log();
					sizeInHeader = readSizeHeader();
					recoverable = sizeInHeader > 0 && sizeInHeader <= MAX_COMMAND_SIZE;
				} else if(sizeInHeader == 0) {
					IloOdmSubProcessMessageCodes.CIVOO2446I_TestHeaderReceived.log(bufferAsString.length(), bufferAsString);
					return null;
				}
				else {
					IloOdmSubProcessMessageCodes.CIVOO2448E_InconsistentDataReceived.log(sizeInHeader,available, 
							bufferAsString.length(), bufferAsString);
				}
			}
			else {
				buffer = new byte[MAX_COMMAND_SIZE];
				_input.readFully(buffer, 0, buffer.length);
				bufferAsString = new String(buffer);
				IloOdmSubProcessMessageCodes.CIVOO2444E_InconsistentDataReceivedTooLong.log(sizeInHeader, 
						available, buffer.length,
						bufferAsString.length(), bufferAsString);
			}
			if(recoverable) {
		    	// debugger message skipped
			} else {
				throw new IOException("Received inconsistent data from subprocess, stopping. Message size in header=" 
						+ sizeInHeader + (buffer == null ? "" : (", content='"+ bufferAsString +"'")));
			}
		}
		   
		final byte[] buffer = new byte[sizeInHeader];
		_input.readFully(buffer, 0, buffer.length);

		if(IloOdmSubProcessMessageCodes.CIVOO2400F.isLoggable(Level.FINEST)) {
			IloOdmSubProcessMessageCodes.CIVOO2400F.finest("Received XML: {0}", new String(buffer));
		}
		
		IloCommand command = decode(buffer);
		IloOdmSubProcessMessageCodes.CIVOO2400F.fine("[{1}] Received {0}", command, _name);
		return command;
	}

	private int readSizeHeader() throws IOException {
		final byte beginByte = _input.readByte();
		int sizeInHeader;
		if(beginByte != '[') {
			IloOdmSubProcessMessageCodes.CIVOO2442E_SizeHeaderFormatError.log(beginByte);
			sizeInHeader = -1;
		} else {
			byte[] hexSizeHeader = new byte[8];
			try {
				_input.readFully(hexSizeHeader, 0, hexSizeHeader.length);
			} catch (IOException ioExc){
				IloOdmSubProcessMessageCodes.CIVOO2443E_CannotReadHeaderSize.log(ioExc, hexSizeHeader.length);
				throw ioExc;
			}
			String sizeHeaderStr = new String(hexSizeHeader, "ASCII");
			int sizeInHeader_ = -1;
			try {
				// The size is written as hexadecimal digits
				sizeInHeader_ = Integer.parseInt(sizeHeaderStr, 16);
			} catch( NumberFormatException nbFmtExc) {
				IloOdmSubProcessMessageCodes.CIVOO2449E_CannotParseHexDigits.log(nbFmtExc, sizeHeaderStr);
			}
			sizeInHeader = sizeInHeader_;

			final byte endByte = _input.readByte();	
			if(endByte != ']') {
				IloOdmSubProcessMessageCodes.CIVOO2450E_HeaderFormatErrorEndBracketNotFound.log(endByte, sizeHeaderStr);
				sizeInHeader = -1;
			} else {
				IloOdmSubProcessMessageCodes.CIVOO2400F.fine("[{1}] Receiving command with size of {0} bytes", sizeInHeader, _name);
			}
		}
		return sizeInHeader;
	}

	/**
	 * Receive commands continuously and pass them to a callback.
	 * @param processor what gets the received commands
	 * @return the last received command.
	 * @throws IOException
	 */
	public IloCommand receiveLoop(CommandProcessor processor) throws IOException {
		boolean endLoop = false;
		IloCommand lastCommand = null;
		while(!_manuallyClosed && ! endLoop) {
			try {
				lastCommand = receive();
				try {
					endLoop = processor.process(lastCommand);
				}
				catch(Throwable th) {
					IloOdmSubProcessMessageCodes.CIVOO2452E_CmdProcessorException.log(th);
				}
			}
			catch(IOException exc) {
				lastCommand = null;
				if(!_manuallyClosed) {
					_hasFailed = true;
					throw exc;
				}
			}
			finally {
				IloOdmSubProcessMessageCodes.CIVOO2400F.fine("ReceiveLoop body: endLoop={0} hasFailed={1} manuallyClosed={2} lastCommand={3}", 
						endLoop, _hasFailed, _manuallyClosed, lastCommand);			
			}
		}
		IloOdmSubProcessMessageCodes.CIVOO2453I_ExitingReceiveLoop.log(_hasFailed, _manuallyClosed, lastCommand);			
		return lastCommand;
	}

	/** Thread that receives commands asynchronously */ 
	private class ReceiveLoopThread extends Thread {
		
		private final AsyncCommandProcessor _processor;
		
		public ReceiveLoopThread(AsyncCommandProcessor processor) {
			super("CmdRcvLoop");
			_processor = processor;
			setDaemon(true);
		}

		public void run() {
			IloOdmSubProcessMessageCodes.CIVOO2454I_StartingCommandReceiver.log(Thread.currentThread().getId(),Thread.currentThread().getName());
			try {
				receiveLoop(_processor);		    		
			}
			catch(EOFException exc) {
				IloOdmSubProcessMessageCodes.CIVOO2455W_CommunicationEnded.log(exc);
				if(!_manuallyClosed) {
					_processor.exceptionOccurred(exc);
				}					
			}
			catch(IOException exc) {
				IloOdmSubProcessMessageCodes.CIVOO2410E_GeneralException.log(exc, "CmdRcv");
				if(!_manuallyClosed) {
					_processor.exceptionOccurred(exc);
				}
			}
			catch(Throwable th) {
				IloOdmSubProcessMessageCodes.CIVOO2410E_GeneralException.log(th, "AsyncReceiver");
				if(!_manuallyClosed) {
					_processor.exceptionOccurred(new IOException(th));
				}
			}
			finally {
				IloOdmSubProcessMessageCodes.CIVOO2456I_StoppedReceiverThread.log();
			}
		}				
	}

	public void asyncReceiveLoop(AsyncCommandProcessor processor) {
		IloOdmSubProcessMessageCodes.CIVOO2457I_StartingReceiveLoopThread.log();
		_receiveLoopThread = new ReceiveLoopThread(processor);
		_receiveLoopThread.start();
		IloOdmSubProcessMessageCodes.CIVOO2458I_StartedReceiveLoopThread.log(_receiveLoopThread.isAlive());
	}	
	
	public void close() {
		// The input stream itself is not closed here
		IloOdmSubProcessMessageCodes.CIVOO2400F.fine("Closing Command receiver, _manuallyClosed={0}", _manuallyClosed);
		IloOdmSubProcessMessageCodes.CIVOO2400F.logStack();
		_manuallyClosed = true;
	}
	
	public boolean hasFailed() {
		return _hasFailed;
	}

	/**
	 * Register to be notified of a future command (typ an accept)
	 * Do it before continuing to threaded behavior that may trigger the command
	 * 
	 * @param cmdClass the class of the command
	 * @return a future to wait on for result
	 */
	public IloFutureResult<IloCommand> registerFutureCommand(Class<? extends IloCommand> cmdClass) {
		IloFutureResult<IloCommand> futureCmd = new IloFutureResult<IloCommand>();
		mapFutureCmd.put(futureCmd, cmdClass == null ? IloCommand.class : cmdClass);
		return futureCmd;
	}
}
