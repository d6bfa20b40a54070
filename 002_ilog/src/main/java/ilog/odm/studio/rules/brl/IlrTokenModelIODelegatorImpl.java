package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.xml.IlrXmlObjectHandler;
import ilog.odm.studio.rules.util.xml.IlrXmlStorageManager;
import ilog.odm.studio.rules.util.xml.IlrXmlWriteException;
import ilog.odm.studio.rules.util.xml.IlrXmlWriter;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The standard implementation for read/write operation to a token model.
 *
 */
public class IlrTokenModelIODelegatorImpl implements IlrTokenModel.IODelegator {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * Writes a token model using a Writer object.
	 *
	 * @param model the token model to write.
	 * @param writer the writer for writing the model.
	 *
	 * @exception IOException In case of I/O error during the write
	 */
	public void write(IlrTokenModel model, Writer writer) throws IOException {
		IlrXmlStorageManager manager = new IlrXmlStorageManager();
		try {
			manager.writeObject(new IlrXmlWriter(writer),model,model.getHandler());
		} catch (IlrXmlWriteException ex) {
			// Runtime causes are rethrown unchanged. Checked causes become an IOException carrying
			// only their message, without the original exception as cause.
			Exception ee = ex.getException();
			if (ee instanceof RuntimeException) {
				throw (RuntimeException)ee;
			} 
			if (ee != null) 
				throw new IOException(ee.getMessage());
			else throw new IOException(ex.getMessage());
		}
	}

	/**
	 * Reads a token model using a Reader object.
	 *
	 * @param model the token model to read.
	 * @param reader the reader for reading the model.
	 *
	 * @exception IOException In case of I/O error during the read
	 */
	public void read(IlrTokenModel model, Reader reader) throws IOException {
		IlrXmlStorageManager manager = new IlrXmlStorageManager();
		IlrXmlObjectHandler handler = model.getHandler();
		// Resetting first clears the current token and abort count left by an earlier read with
		// this handler. setPersistentObject then resets the model itself.
		handler.reset();
		handler.setPersistentObject(model);
		manager.addHandler(handler);
		try {
			InputSource input = new InputSource(reader);
			// The reader's toString becomes the SAX public id, which names the input in parse
			// error locations.
			input.setPublicId(reader.toString());
			manager.readDocument(input);
		} catch (SAXException ex) {
			// Same unwrapping as in write: runtime causes propagate as is, and others surface as
			// IOException.
			Exception ee = ex.getException();
			if (ee instanceof RuntimeException) {
				throw (RuntimeException)ee;
			} 
			if (ee != null) 
				throw new IOException(ee.getMessage());
			else throw new IOException(ex.getMessage());
		}
	}
}
