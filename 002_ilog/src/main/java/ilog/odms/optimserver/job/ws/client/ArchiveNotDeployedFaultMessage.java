/*
 * Checked exception that carries an ArchiveNotDeployedFault payload from JobManagerStub;
 * IloJobManagerWebService catches it in both submit methods and throws
 * IloArchiveNotDeployedException instead, without reading the payload.
 */
package ilog.odms.optimserver.job.ws.client;

public class ArchiveNotDeployedFaultMessage extends Exception {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Stays null until setFaultMessage is called, because none of the constructors assign it.
	 */
	private ilog.odms.optimserver.job.ws.client.JobManagerStub.ArchiveNotDeployedFault faultMessage;

	public ArchiveNotDeployedFaultMessage() {
		super("ArchiveNotDeployedFaultMessage");
	}

	public ArchiveNotDeployedFaultMessage(java.lang.String s) {
		super(s);
	}

	public ArchiveNotDeployedFaultMessage(java.lang.String s,
			java.lang.Throwable ex) {
		super(s, ex);
	}

	public void setFaultMessage(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.ArchiveNotDeployedFault msg) {
		faultMessage = msg;
	}

	public ilog.odms.optimserver.job.ws.client.JobManagerStub.ArchiveNotDeployedFault getFaultMessage() {
		return faultMessage;
	}
}
