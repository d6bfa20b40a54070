/*
 * Checked exception carrying an IllegalJobStatusFault payload; IloJobManagerWebService.abort and
 * getProgress turn it into IloIllegalJobStatusException for the same job id.
 */
package ilog.odms.optimserver.job.ws.client;

public class IllegalJobStatusFaultMessage extends Exception {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Null unless setFaultMessage was called.
	 */
	private ilog.odms.optimserver.job.ws.client.JobManagerStub.IllegalJobStatusFault faultMessage;

	/**
	 * The no-argument form uses the class's simple name as the exception message.
	 */
	public IllegalJobStatusFaultMessage() {
		super("IllegalJobStatusFaultMessage");
	}

	public IllegalJobStatusFaultMessage(java.lang.String s) {
		super(s);
	}

	public IllegalJobStatusFaultMessage(java.lang.String s,
			java.lang.Throwable ex) {
		super(s, ex);
	}

	public void setFaultMessage(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.IllegalJobStatusFault msg) {
		faultMessage = msg;
	}

	public ilog.odms.optimserver.job.ws.client.JobManagerStub.IllegalJobStatusFault getFaultMessage() {
		return faultMessage;
	}
}
