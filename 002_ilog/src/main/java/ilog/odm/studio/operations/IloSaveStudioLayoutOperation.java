package ilog.odm.studio.operations;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.studio.IloStudioApplication;
import ilog.odms.core.ModelOperation;

import java.io.OutputStream;

/**
 * Asks the user for a layout stream, then save the layout of the current
 * document to the chosen target. The operation is interactive. 
 * 
 */
public class IloSaveStudioLayoutOperation extends ModelOperation {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	private final IloStudioApplication _application;
	private final Interactor _interactor;
	private OutputStream _output;
	
	public IloSaveStudioLayoutOperation(IloStudioApplication application, Interactor interactor){
		_application = application;
		_interactor = interactor;
		// Binds the interactor to this operation, so that getOperation() in the interactor returns
		// this instance.
		_interactor.setOperation(this);
	}

	/**
	 * The operation is interactive. So the operation will ask the interactor
	 * to select an output for the layout
	 */
	public void execute() {
		// Nothing is saved here. The interactor must call setOutput and then proceedToSaveLayout.
		// Otherwise _output is null when saving.
		_interactor.doSelectOutput();
	}
	

	public void setOutput(OutputStream output) {
		_output = output;
	}

	/**
	 * Called by interactor.
	 * It saves the layout to the chosen output.
	 */
	private void proceedToSaveLayout() throws IloDataException {
		// This method does not close the stream.
		_application.getViewStateService().saveLayout(_output);
	}

	/**
	 * <code>Interactor</code> specialized for this operation.
	 */
	public static abstract class Interactor extends ModelOperation.Interactor<IloSaveStudioLayoutOperation> {
		
		/**
		 * Asks the user for an output, then gives it to the operation,
		 * then calls proceedToSaveLayout.
		 */
		public abstract void doSelectOutput();
		
		/**
		 * Gives the provided output back to the operation
		 */
		protected void setOutput(OutputStream output) {
			getOperation().setOutput(output);
		}
		
		/**
		 * @see IloSaveStudioLayoutOperation#proceedToSaveLayout IloSaveStudioLayoutOperation.proceedToSaveLayout()
		 */
		protected void proceedToSaveLayout() throws IloDataException {
			getOperation().proceedToSaveLayout();
		}
		
	}
	
}
