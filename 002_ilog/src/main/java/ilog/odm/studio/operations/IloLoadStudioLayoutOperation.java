package ilog.odm.studio.operations;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.viewstatesvc.IloViewStateService;
import ilog.odms.core.ModelOperation;

import java.io.InputStream;

/**
 * Asks the user for a layout stream, 
 * then applies the chosen layout parts to the current document.
 * The operation is interactive. 
 * 
 */
public class IloLoadStudioLayoutOperation extends ModelOperation {
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";
	
	private final IloStudioApplication _application;
	private final Interactor _interactor;
	private IloViewStateService.LayoutMode _mode;
	private InputStream _input;
	
	public IloLoadStudioLayoutOperation(IloStudioApplication application, Interactor interactor){
		_application = application;
		_interactor = interactor;
		// Binds the interactor to this operation, so that getOperation() in the interactor
		// resolves to this instance.
		_interactor.setOperation(this);
		// The whole layout is loaded unless the interactor picks another mode before
		// proceedToLoadLayout.
		_mode = IloViewStateService.LayoutMode.ALL;
	}
	
	/**
	 * Asks the user for an input.
	 */
	public void execute() {
		// Nothing is loaded here. The interactor must call setOutput, optionally setLayoutMode,
		// and then proceedToLoadLayout. Skipping setOutput leaves _input null.
		_interactor.doSelectInput();
	}

	public void setLayoutMode(IloViewStateService.LayoutMode mode) {
		_mode = mode;
	}
	
	public void setInput(InputStream input) {
		_input = input;
	}

	/**
	 * Called by interactor.
	 * Load layouts
	 */
	private void proceedToLoadLayout() throws IloDataException {
		IloViewStateService viewStateService = _application.getViewStateService();
		// This method does not close the stream.
		viewStateService.loadLayout(_input, _mode);
		// The initial view is shown only if it is not already shown, so repeated loads do not show
		// it twice.
		if(!viewStateService.isShowInitital())
			viewStateService.showInitial();
	}
	
	/**
	 * <code>Interactor</code> specialized for this operation.
	 */
	public static abstract class Interactor extends ModelOperation.Interactor<IloLoadStudioLayoutOperation> {
		
		/**
		 * Asks the user for an input.
		 * Then calls setInput and finally proceedToLoadLayout.
		 */
		public abstract void doSelectInput();
		
		/**
		 * Gives the provided input back to the operation
		 */
		protected void setOutput(InputStream input) {
			// Despite its name, this method hands the chosen input stream to the operation.
			getOperation().setInput(input);
		}
		
		/**
		 * For now this operation interactor is in charge of the mode selection
		 */
		public void setLayoutMode(IloViewStateService.LayoutMode mode) {
			getOperation().setLayoutMode(mode);
		}
		
		/**
		 * @see IloLoadStudioLayoutOperation#proceedToLoadLayout IloLoadStudioLayoutOperation.proceedToLoadLayout()
		 */
		protected void proceedToLoadLayout() throws IloDataException {
			// A nested class may call the outer class's private method. This is the only path to
			// it.
			getOperation().proceedToLoadLayout();
		}
		
	}
	
	
}
