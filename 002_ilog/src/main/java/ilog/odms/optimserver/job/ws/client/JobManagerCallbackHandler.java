package ilog.odms.optimserver.job.ws.client;

/**
 * Every receive method has an empty body, so a subclass overrides only the operations it cares
 * about. A result or error for an operation that is not overridden is silently ignored. Each
 * operation has one result method and one error method.
 */
public abstract class JobManagerCallbackHandler {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * The object is kept as given and returned unchanged by getClientData.
	 */
	protected Object clientData;

	/**
	 * User can pass in any object that needs to be accessed once the NonBlocking Web service call is finished and
	 * appropriate method of this CallBack is called.
	 * 
	 * @param clientData
	 *            Object mechanism by which the user can pass in user data that will be avilable at the time this callback is called.
	 */
	public JobManagerCallbackHandler(Object clientData) {
		// Any object, including null, is accepted and stored without a copy.
		this.clientData = clientData;
	}

	/**
	 * Please use this constructor if you don't want to set any clientData
	 */
	public JobManagerCallbackHandler() {
		// getClientData returns null for handlers built with this constructor.
		this.clientData = null;
	}

	/**
	 * Get the client data
	 */

	public Object getClientData() {
		// This returns the same reference that was passed to the constructor.
		return clientData;
	}

	/**
	 * call back method for checkConnection method override this method for handling normal response from checkConnection operation
	 */
	public void receiveResultcheckConnection(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.CheckConnectionResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from checkConnection operation
	 */
	public void receiveErrorcheckConnection(java.lang.Exception e) {
	}

	/**
	 * call back method for submit method override this method for handling normal response from submit operation
	 */
	public void receiveResultsubmit(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.SubmitResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from submit operation
	 */
	public void receiveErrorsubmit(java.lang.Exception e) {
	}

	/**
	 * call back method for interact method override this method for handling normal response from interact operation
	 */
	public void receiveResultinteract(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.InteractResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from interact operation
	 */
	public void receiveErrorinteract(java.lang.Exception e) {
	}

	/**
	 * call back method for delete method override this method for handling normal response from delete operation
	 */
	public void receiveResultdelete(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.DeleteResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from delete operation
	 */
	public void receiveErrordelete(java.lang.Exception e) {
	}

	/**
	 * call back method for abort method override this method for handling normal response from abort operation
	 */
	public void receiveResultabort(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.AbortResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from abort operation
	 */
	public void receiveErrorabort(java.lang.Exception e) {
	}

	/**
	 * call back method for getJobSummary method override this method for handling normal response from getJobSummary operation
	 */
	public void receiveResultgetJobSummary(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.GetJobSummaryResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from getJobSummary operation
	 */
	public void receiveErrorgetJobSummary(java.lang.Exception e) {
	}

	/**
	 * call back method for getProgress method override this method for handling normal response from getProgress operation
	 */
	public void receiveResultgetProgress(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.GetProgressResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from getProgress operation
	 */
	public void receiveErrorgetProgress(java.lang.Exception e) {
	}

	/**
	 * call back method for getMessages method override this method for handling normal response from getMessages operation
	 */
	public void receiveResultgetMessages(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.GetMessagesResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from getMessages operation
	 */
	public void receiveErrorgetMessages(java.lang.Exception e) {
	}

	/**
	 * call back method for list method override this method for handling normal response from list operation
	 */
	public void receiveResultlist(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.ListResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from list operation
	 */
	public void receiveErrorlist(java.lang.Exception e) {
	}

	/**
	 * call back method for getJobAttachmentContent method override this method for handling normal response from getJobAttachmentContent operation
	 */
	public void receiveResultgetJobAttachmentContent(
			ilog.odms.optimserver.job.ws.client.JobManagerStub.GetJobAttachmentContentResponse result) {
	}

	/**
	 * Error handler override this method for handling error response from getJobAttachmentContent operation
	 */
	public void receiveErrorgetJobAttachmentContent(java.lang.Exception e) {
	}

}
