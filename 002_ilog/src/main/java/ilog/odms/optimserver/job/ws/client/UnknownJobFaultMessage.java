/*
 * Checked exception carrying an UnknownJobFault payload. Each IloJobManagerWebService operation
 * that catches it (interact, abort, getJobSummary, getProgress, getMessages and
 * getJobAttachmentContent) throws IloUnknownJobException with the requested job id.
 */
package ilog.odms.optimserver.job.ws.client;

public class UnknownJobFaultMessage extends Exception {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Null until setFaultMessage is called.
	 */
	private ilog.odms.optimserver.job.ws.client.JobManagerStub.UnknownJobFault faultMessage;

	public UnknownJobFaultMessage() {
		super("UnknownJobFaultMessage");
	}

	public UnknownJobFaultMessage(java.lang.String s) {
		super(s);
	}

	public UnknownJobFaultMessage(java.lang.String s, java.lang.Throwable ex) {
		super(s, ex);
	}

	public void setFaultMessage(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.UnknownJobFault msg) {
		faultMessage = msg;
	}

	public ilog.odms.optimserver.job.ws.client.JobManagerStub.UnknownJobFault getFaultMessage() {
		return faultMessage;
	}
}
