package com.ibm.optim.oaas.client.job;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This interface describes the object used to write the content of an attachment to the upload output stream. 
 * @see JobClient.uploadJobAttachment
 * @see JobClient.createJobAttachment
 */
public interface AttachmentContentWriter {
	
	/**
	 * Writes the content of the attachment to the specified output stream

	 * @param out the stream to write the content to
	 * @throws IOException
	 */
	void writeTo(OutputStream out) throws IOException;
	
	/**
	 * returns whether the content of the attachment can be uploaded more than once to the server. 
	 * If the CLient indicates it as being repeatable, the client may try a second time to upload the 
	 * content if the first try fails. If false or not otherwise specified, the service does not 
	 * attempt to upload it more than once.
	 * @return
	 */
	boolean isRepeatable();
}
