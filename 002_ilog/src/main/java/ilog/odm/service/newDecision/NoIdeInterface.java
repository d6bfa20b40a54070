/*
 * Stands in for the OPL IDE when none is connected: every IDE callback does nothing, no model is
 * kept for interaction, newInteractor returns null, and only the report handler holds state.
 */
package ilog.odm.service.newDecision;

import ilog.odm.decision.opl.IloOPLIDEInterface;
import ilog.odm.service.internal.IloService;
import ilog.odms.core.ModelOperation;
import ilog.opl.IloOplModel;
import ilog.oplodm.util.IloDefaultReportHandler;
import ilog.oplodm.util.IloReportHandler;

final class NoIdeInterface implements IloOPLIDEInterface, IloService {
	public final static String COPYRIGHT_NOTICE =
			"Copyright Sample Vendor 2005,2012";
	final IloReportHandler _handler;

	public NoIdeInterface(IloReportHandler reportHandler) {
		// A null handler, as passed by the no-argument constructor, is replaced by an
		// IloDefaultReportHandler, so getReportHandler never returns null.
		if(reportHandler == null) {
			_handler = new IloDefaultReportHandler ();
		}else {
			_handler = reportHandler;
		}
	}
	
	public NoIdeInterface() {
		this(null);
	}

	public void prepareModel(IloOplModel oplModel) {
	}
	public void startSolve() {
	}
	public void stopSolve() {
	}
	public void deleteModel() {
	}
	public IloReportHandler getReportHandler() {
		return _handler;
	}
	public void clearAllOutputsAndProblems() {
	}
	public boolean keepModelForInteraction() {
		return false;
	}

	public void dispose() {
	}
	public void initialize() throws Exception {
		
	}

	public <InteractorType extends ModelOperation.Interactor<? extends ModelOperation>> InteractorType newInteractor(Class<InteractorType> interactorClass) {
		return null;
	}
}
