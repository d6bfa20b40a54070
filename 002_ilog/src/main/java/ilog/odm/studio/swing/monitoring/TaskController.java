package ilog.odm.studio.swing.monitoring;

import ilog.odm.utils.IloLogger;
import ilog.odm.utils.IloResourceProvider;

import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * A base class for the scenario solve controllers. 
 * It defines the model methods that are specific to each type of solve State Machine, 
 * both from the controller and the view side.<br/>
 * <p>
 * 
 */
public abstract class TaskController {
	
	/*
	 * Constants
	 */
	static public final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/*
	 * Class variables
	 */
	protected static Logger LOG = IloLogger.getDesktopStudioLogger();

	
	/*
	 * Members
	 */
	private final List<TaskControllerCommand> _commandsList = new Vector<TaskControllerCommand>();
	
	private final ApplicationUiServices _applicationUiServices;

	
	
	
	
	/**
	 * Base constructor
	 */
	TaskController(ApplicationUiServices applicationUiServices, IloResourceProvider resourceProvider) {
		// Called before _applicationUiServices is set and before subclass fields are initialized.
		// Overrides must not use getApplicationUiServices or their own fields.
		createCommands(resourceProvider);
		_applicationUiServices = applicationUiServices;
	}

	
	
	
	protected abstract void createCommands(IloResourceProvider resourceProvider);

	
	
	
	
	
	
	
	
	

	/**
	 * Each command adds itself to the owning controller's list when constructed, so creating it is
	 * enough to publish it.
	 */
	protected abstract class TaskControllerCommand extends AbstractCommand {
		
		public final CommandType type;

		public TaskControllerCommand(
			CommandType cmdType,
			IloResourceProvider resourceProvider, 
			String labelKey, 
			String descriptionKey, 
			String imageIconKey) {
			
			// A null provider or key leaves that label, description or icon null.
			super( (resourceProvider != null && labelKey != null) ? resourceProvider.getFormattedString(labelKey, null) : null, 
					(resourceProvider != null && descriptionKey != null) ? resourceProvider.getFormattedString(descriptionKey, null) : null,
					(resourceProvider != null && imageIconKey != null) ? resourceProvider.getImageIcon(imageIconKey): null);
			// The command is listed before type is assigned, so a reader of the list during
			// construction sees a null type.
			_commandsList.add(this);
			type = cmdType;
		}

		public TaskControllerCommand(CommandType cmdType, IloResourceProvider resourceProvider, String labelKey) {
			this(cmdType, resourceProvider, labelKey, null, null);
		}
	};
	
	

	/**
	 * Public API
	 */
	
	public void close() {
	}

	/**
	 * Returns a reference to the list of controller commands for the panel represented
	 * by this controller
	 * @return The command list for this controller.
	 */
	public List<TaskControllerCommand> getControllerCommandList() {
		// Returns the live list, not a copy; commands created later appear in it.
		return _commandsList;
	}

	
	
	/*
	 * Convenience protected methods for subclasses.
	 */

	protected ApplicationUiServices getApplicationUiServices(){
		return _applicationUiServices;
	}

	

}
