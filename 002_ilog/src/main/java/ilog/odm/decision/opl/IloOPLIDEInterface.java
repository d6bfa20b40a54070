/*
 * Declares a service contract for an OPL environment that prepares a model, starts and stops a
 * solve, and can delete the model or keep it for interaction. It also exposes a report handler,
 * clears outputs and problems, and creates interactors of a requested class.
 */
package ilog.odm.decision.opl;

import ilog.odm.service.IloService;
import ilog.odms.core.ModelOperation;
import ilog.opl.IloOplModel;
import ilog.oplodm.util.IloReportHandler;

public interface IloOPLIDEInterface extends IloService {
	
	/** Copyright */
	@SuppressWarnings("hiding")
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	void prepareModel(IloOplModel model);
	void startSolve();
	void stopSolve();
	void deleteModel();
	IloReportHandler getReportHandler();
	void clearAllOutputsAndProblems();
	boolean keepModelForInteraction();
	<InteractorType extends ModelOperation.Interactor<? extends ModelOperation>> InteractorType newInteractor(Class<InteractorType> interactorClass);
	
	/* (non-Javadoc)
	 * @see ilog.odm.service.IloService#initialize()
	 */
	@Override
	void initialize() throws Exception;

	/* (non-Javadoc)
	 * @see ilog.odm.service.IloService#dispose()
	 */
	@Override
	void dispose();
}
