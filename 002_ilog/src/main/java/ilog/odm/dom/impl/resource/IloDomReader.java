/*
 * Declares five operations, each able to throw IOException: begin, end, hasRecord, nextRecord, and
 * getRecord, which returns an IloDomRecord.
 */
package ilog.odm.dom.impl.resource;

import java.io.IOException;

public interface IloDomReader {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012" ;
	public abstract void begin() throws IOException;
	public abstract void end() throws IOException;
	
	public abstract IloDomRecord getRecord() throws IOException;
	public abstract boolean hasRecord() throws IOException;
	public abstract void nextRecord() throws IOException;
}
