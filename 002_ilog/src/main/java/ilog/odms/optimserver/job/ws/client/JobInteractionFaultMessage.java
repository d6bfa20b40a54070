/*
 * Checked exception carrying a JobInteractionFault payload; IloJobManagerWebService.interact maps
 * it to IloJobInteractionException for the job id, ignoring the payload.
 */
package ilog.odms.optimserver.job.ws.client;

public class JobInteractionFaultMessage extends Exception {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Null until setFaultMessage is called, because no constructor sets it.
	 */
	private ilog.odms.optimserver.job.ws.client.JobManagerStub.JobInteractionFault faultMessage;

	/**
	 * Without arguments, the message is the class's simple name.
	 */
	public JobInteractionFaultMessage() {
		super("JobInteractionFaultMessage");
	}

	public JobInteractionFaultMessage(java.lang.String s) {
		super(s);
	}

	public JobInteractionFaultMessage(java.lang.String s, java.lang.Throwable ex) {
		super(s, ex);
	}

	public void setFaultMessage(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.JobInteractionFault msg) {
		faultMessage = msg;
	}

	public ilog.odms.optimserver.job.ws.client.JobManagerStub.JobInteractionFault getFaultMessage() {
		return faultMessage;
	}
}
