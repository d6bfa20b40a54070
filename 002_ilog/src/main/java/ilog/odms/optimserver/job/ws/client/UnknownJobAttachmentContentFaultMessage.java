/*
 * Checked exception carrying an UnknownJobAttachmentContentFault payload;
 * IloJobManagerWebService.getJobAttachmentContent rethrows it as IloUnknownJobAttachmentException
 * built from the job id and attachment id.
 */
package ilog.odms.optimserver.job.ws.client;

public class UnknownJobAttachmentContentFaultMessage extends Exception {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Null until setFaultMessage is called. The constructors leave it unset, so getFaultMessage
	 * can return null.
	 */
	private ilog.odms.optimserver.job.ws.client.JobManagerStub.UnknownJobAttachmentContentFault faultMessage;

	public UnknownJobAttachmentContentFaultMessage() {
		super("UnknownJobAttachmentContentFaultMessage");
	}

	public UnknownJobAttachmentContentFaultMessage(java.lang.String s) {
		super(s);
	}

	public UnknownJobAttachmentContentFaultMessage(java.lang.String s,
			java.lang.Throwable ex) {
		super(s, ex);
	}

	public void setFaultMessage(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.UnknownJobAttachmentContentFault msg) {
		faultMessage = msg;
	}

	public ilog.odms.optimserver.job.ws.client.JobManagerStub.UnknownJobAttachmentContentFault getFaultMessage() {
		return faultMessage;
	}
}
