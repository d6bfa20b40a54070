/*
 * Output stream that turns written bytes into INFO-level engine log messages on a worker context.
 * Bytes collect in a buffer until a newline, flush or close, and then the buffered text is sent as
 * one message. With no context set, the buffered text is discarded.
 */
package com.ibm.optim.oaas.processor.worker;

import com.ibm.optim.oaas.processor.ProcessorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

public class LogEngineOutputStream extends OutputStream {
	private IWorkerContext workerContext;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	public LogEngineOutputStream() {
        // default ctor
	}
	
	public LogEngineOutputStream(IWorkerContext workerContext) {
		this();
		setWorkerContext(workerContext);
	}
	
	public void setWorkerContext(IWorkerContext workerContext) {
		this.workerContext = workerContext;
	}
	
	@Override
	public synchronized void write(int b) throws IOException {
		if (b == '\n') {
			writeToLogger();
		} else {
			// The newline itself is not stored, e.g. writing "ab\ncd" logs "ab" while "cd" waits
			// for the next newline or flush.
			buffer.write(b);
		}
	}

	@Override
	public synchronized void flush() throws IOException {
		writeToLogger();
	}

	@Override
	public synchronized void close() throws IOException {
		flush();
		// After close, later output is still buffered but discarded on flush, since no context
		// remains.
		workerContext = null;
	}
	
	private void writeToLogger() throws IOException {
		if (workerContext != null) {
			try {
				if (buffer.size() > 0) {
					workerContext.logEngine(Level.INFO, buffer.toString());
				}
			} catch (ProcessorException e) {
				throw new IOException(e);
			}
		}
		// When logEngine throws, this reset is skipped, so the text stays in the buffer.
		buffer.reset();
	}
}
