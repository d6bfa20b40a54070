/*
 * Frames command beans for a sub-process stream: send turns a command into XML through encode,
 * logs it, writes a ten-byte hex length header and then the XML bytes, and flushes. handshake is
 * send applied to a new IloHelloCommand. Because send is synchronized on the sender, one caller's
 * header and body are never interleaved with another's.
 */
package ilog.odms.optimserver.job.ra.outbound.odm.command;

import ilog.odms.optimserver.job.ra.outbound.odm.IloOdmSubProcessMessageCodes;

import java.beans.ExceptionListener;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

/**
 * Wrapper class for the encoder used to send commands to
 * the sub-process.
 */
public class IloCommandSender  {
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

    private final DataOutputStream _output;
    private final String _name;
    
    public IloCommandSender(OutputStream output, String name) {
        _output = new DataOutputStream(output);
        _name = name;
    }

    public void handshake() throws IOException {
        send(new IloHelloCommand());
    }

    public synchronized void send(IloCommand command) 
        throws IOException 
    {
        IloOdmSubProcessMessageCodes.CIVOO2400F.fine("[{0}] Sending {1}", _name, command);
        byte[] buffer = encode(command);

        if (IloOdmSubProcessMessageCodes.CIVOO2400F.isLoggable(Level.FINEST))
            IloOdmSubProcessMessageCodes.CIVOO2400F.finest("Sent XML:\n{0}", new Object[]{new String(buffer, "UTF-8")}); //$NON-NLS-1$

        // The message is preceded by its length as a bracketed, zero-padded
        // hex header, written as ASCII bytes.
        String sizeHeader = Integer.toHexString(buffer.length);
        // With a bracket and eight zeros in the template, the header is always ten bytes: a length
        // of 300 gives hex 12c, substring(0, 6) keeps [00000, and the result is [0000012c].
        sizeHeader = "[00000000".substring(0, 9-sizeHeader.length()) + sizeHeader + "]";  //$NON-NLS-1$//$NON-NLS-2$
        _output.write(sizeHeader.getBytes("ASCII")); //$NON-NLS-1$
        _output.write(buffer, 0, buffer.length);
        // Flushing hands each complete message to the underlying stream instead of leaving part of
        // it buffered.
        _output.flush();
    }

    public static byte[] encode(IloCommand command) 
        throws IOException 
    {
        // Encode with this class's loader as the thread context class loader,
        // restoring the previous one afterwards.
        final ClassLoader threadCL = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(IloCommandSender.class.getClassLoader());
        
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            XMLEncoder encoder = new XMLEncoder(message);
            encoder.setExceptionListener(
                    new ExceptionListener() {
                        @Override
                        public void exceptionThrown(Exception e) {
                            e.printStackTrace(System.err);
                            // Problems reported by the encoder are printed, then rethrown as an
                            // unchecked exception.
                            throw new RuntimeException(e);
                        }
                    });
            encoder.writeObject(command);
            // Closing the encoder completes the XML document, so the bytes are read from the
            // buffer only after it.
            encoder.close();
            return message.toByteArray();
        } finally {
            Thread.currentThread().setContextClassLoader(threadCL);
        }
    }

    public void close() {
        IloOdmSubProcessMessageCodes.CIVOO2400F.fine("Closing Command Sender");
        // Only logs; _output stays open.
        IloOdmSubProcessMessageCodes.CIVOO2400F.logStack();
    }
}
