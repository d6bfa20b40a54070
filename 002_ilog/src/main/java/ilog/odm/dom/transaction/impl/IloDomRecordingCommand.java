/*
 * Wraps an IloDomTransaction in an EMF RecordingCommand on the manager's editing domain, so the
 * job's changes are made and recorded inside an EMF transaction; getTransaction lets
 * IloDomModelChangeEventImpl recover the job.
 */
package ilog.odm.dom.transaction.impl;

import ilog.odm.dom.transaction.IloDomTransaction;

import org.eclipse.emf.transaction.RecordingCommand;

/**
 * 
 * A command used to allow transaction recording.
 * 
 */
public class IloDomRecordingCommand extends RecordingCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private IloDomTransaction _job;
	
	public IloDomRecordingCommand(
			IloDomTransactionalModelManagerImpl<?> manager,
			IloDomTransaction job) {
		super(manager.getEditingDomain());
		_job = job;
	}

	@Override
	protected void doExecute() {
		_job.run();
	}
	
	public IloDomTransaction getTransaction() {
		return _job;
	}

}
