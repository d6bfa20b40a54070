/*
 * Checked exception carrying an EmptyJobAttachmentContentFault payload.
 * IloJobManagerWebService.getJobAttachmentContent treats it as an attachment that exists but has
 * no content, and returns an empty stream instead of an error.
 */
package ilog.odms.optimserver.job.ws.client;

public class EmptyJobAttachmentContentFaultMessage extends Exception {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Null until setFaultMessage is called, because none of the constructors assign it.
	 */
	private ilog.odms.optimserver.job.ws.client.JobManagerStub.EmptyJobAttachmentContentFault faultMessage;

	public EmptyJobAttachmentContentFaultMessage() {
		super("EmptyJobAttachmentContentFaultMessage");
	}

	public EmptyJobAttachmentContentFaultMessage(java.lang.String s) {
		super(s);
	}

	public EmptyJobAttachmentContentFaultMessage(java.lang.String s,
			java.lang.Throwable ex) {
		super(s, ex);
	}

	public void setFaultMessage(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.EmptyJobAttachmentContentFault msg) {
		faultMessage = msg;
	}

	public ilog.odms.optimserver.job.ws.client.JobManagerStub.EmptyJobAttachmentContentFault getFaultMessage() {
		return faultMessage;
	}
}
