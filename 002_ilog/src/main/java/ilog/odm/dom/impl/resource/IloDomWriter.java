package ilog.odm.dom.impl.resource;

import java.io.IOException;

/**
 * The interface to be implemented by any writers that will be used by the
 * <i>IloDomResource</i>
 */
public interface IloDomWriter {

	/**
	 * Copyright Statement
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Called by the resource to notify the writer that we are about to write
	 * the content of the resource
	 * @throws IOException 
	 */
	void	begin() throws IOException;

	/**
	 * Called by the resource to notify the writer that the content of the
	 * resource has been written.
	 * @throws IOException 
	 */
	void	end() throws IOException;

	/**
	 * Called by the resource to write the specified record.
	 * @param record
	 * @throws IOException 
	 */
	void	putRecord(IloDomRecord record) throws IOException;

}
