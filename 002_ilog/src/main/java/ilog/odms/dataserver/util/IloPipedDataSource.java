/*
 * Supplies data produced on demand by a subclass's write method rather than held in memory. Each
 * getInputStream call makes a fresh pipe and hands the executor a task that writes into the pipe's
 * output end through a buffer, then closes it. The call returns the buffered input end at once, so
 * reading and writing run in parallel. When FINE logging is enabled, the writer is wrapped in a
 * byte counter, and the size and elapsed time are logged. Writing failures are logged, not
 * rethrown.
 */
package ilog.odms.dataserver.util;

import ilog.odm.utils.IloLogger;
import ilog.odms.dataserver.IloDataServerMessageCodes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataSource;

/** Abstract implementation of data source where contents are dynamically generated from a thread 
 * rather than computed and stored in memory. */
public abstract class IloPipedDataSource implements DataSource {
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static Logger LOG = IloLogger.getLogger(IloPipedDataSource.class.getName());
	
	private final Executor executor;
	private final String contentType;
	
	public IloPipedDataSource(Executor executor, String content_type) {
		this.executor = executor;
		this.contentType = content_type;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public InputStream getInputStream() throws IOException {
		
		final PipedInputStream in = new PipedInputStream();
		// The writer must run on another thread, because piped streams used from one thread can
		// block once the pipe's buffer fills.
		final OutputStream out = new PipedOutputStream(in);
		executor.execute(new Runnable() {

			public void run() {
				try {
					long start=0;
					CountOutputStream cos=null;
					BufferedOutputStream bos=null;
					if (LOG.isLoggable(Level.FINE)) {
						// The counter sits below the buffer, so it counts the bytes actually
						// passed on to the pipe.
						bos = new BufferedOutputStream(cos = new CountOutputStream(out));
						start=System.currentTimeMillis();
					} else {
						bos = new BufferedOutputStream(out);
					}
					try {
						write(bos);
						bos.flush();
					} finally {
						// Closing ends the pipe, so the reader sees end of stream, even after a
						// failed write.
						bos.close();
					}
					if (LOG.isLoggable(Level.FINE)) {
						long end=System.currentTimeMillis();
						LOG.fine(getName()+" serialized in "+cos.getCount()+" bytes and in " + (end-start) + " ms");
					}
				} catch (Exception e) {
					// The reader gets no exception; it only sees the bytes written before the
					// failure.
					IloDataServerMessageCodes.CIVOD1019W.log(e);
				}
			}
			
		});
		
		return new BufferedInputStream(in);
		
	}
	
	public String getName() {
		return "Data";
	}
	
	public OutputStream getOutputStream() throws IOException {
		throw new UnsupportedOperationException();
	}
	
	/** 
	 * Write resource content to given output stream.
	 * @param output
	 * @throws IOException
	 */
	public abstract void write(OutputStream output) throws IOException;
	
	private class CountOutputStream extends FilterOutputStream {

		private long count=0;
		
		public CountOutputStream(OutputStream out) {
			super(out);
		}
		
		@Override
		public void write(byte[] b) throws IOException {
			out.write(b);
			count+=(b==null)?0:b.length;
		}
		
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			count+=len;
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			count+=1;
		}
		
		public long getCount() {
			return count;
		}
	}
}
