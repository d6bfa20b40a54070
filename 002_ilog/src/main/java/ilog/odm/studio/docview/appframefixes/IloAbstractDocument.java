package ilog.odm.studio.docview.appframefixes;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.docview.IloScenarioContextDocument;
import ilog.odm.studio.docview.IloScenarioDocument;
import ilog.odm.studio.views.impl.IloScenarioEditionRightManager;
import ilog.views.appframe.IlvApplication;
import ilog.views.appframe.docview.IlvAbstractDocument;

import javax.swing.Action;

/**
 * Customized {@code IlvAbstractDocument}.
 */
public abstract class IloAbstractDocument extends IlvAbstractDocument {
	/** Copyright statement. */
	public static final String COPYRIGHT_NOTICE =
			"Copyright IBM Corporation 2005,2012";

	private final IloMessageMapperImpl _mapper;

	/**
	 * Registers mappings in the {@code IloMessageMapperImpl}.
	 * 
	 * @param aMapper
	 *            {@code IloMessageMapperImpl} used by the {@code
	 *            IloAbstractDocument} to map the messages. Mapping to action
	 *            commands.
	 */
	protected abstract void registerMappings(IloMessageMapperImpl aMapper);

	/**
	 * registerMappings runs inside this constructor, before subclass field initialisers. Overrides
	 * must not rely on their own instance fields.
	 */
	public IloAbstractDocument() {
		// Creates the mapper.
		_mapper = new IloMessageMapperImpl(this);
		registerMappings(_mapper);
		// The mapper is registered as a handler only after its mappings are in place.
		addActionHandler(_mapper);
	}

	/**
	 * Returns the current {@code IloScenario} registered in the {@code
	 * IloStudioApplication}.
	 * 
	 * @return The current scenario, or null if there is none.
	 */
	protected IloScenario getCurrentScenario() {
		// Returns null when there is no scenario context document or no current scenario document.
		IloScenarioContextDocument scd =
				getStudioApplication().getScenarioContextDocument();
		if (scd == null)
			return null;
		IloScenarioDocument scd2 = scd.getCurrentScenarioDocument();
		if (scd2 != null) {
			return scd2.getScenario();
		}
		return null;
	}

	@Override
	public void setApplication(IlvApplication anApplication) {
		super.setApplication(anApplication);
		// With a null application, the mapper keeps any error observer set earlier.
		if (anApplication == null)
			return;
		if (anApplication instanceof IloErrorObserver) {
			_mapper.setErrorObserver((IloErrorObserver) anApplication);
		}
	}

	public IloStudioApplication getStudioApplication() {
		// Throws ClassCastException if the application is not an IloStudioApplication.
		return (IloStudioApplication) getApplication();
	}

	/**
	 * Undoable actions must be updated in order to act dynamically upon the
	 * current scenario. These actions are currently undo and redo.
	 * 
	 * @see ilog.views.appframe.docview.IlvAbstractDocument#updateAction(javax.swing.Action)
	 */
	@Override
	public boolean updateAction(Action anAction) {
		String key = (String) anAction.getValue(Action.ACTION_COMMAND_KEY);
		if ("Undo".equals(key)
				|| "Redo".equals(key)) {
			// Disables the actions if no edition is available.
			IloScenarioEditionRightManager mgr =
					getStudioApplication().getEditionRightManager();
			// Edit rights are checked first, then the action state manager. Either one disables
			// the action without consulting the undo manager.
			if (!mgr.isScenarioEditable(getCurrentScenario())) {
				anAction.setEnabled(false);
				return true;
			}
			if (!getStudioApplication().getActionStateManager().isScenarioActionEnabled(
					anAction)) {
				anAction.setEnabled(false);
				return true;
			}
			try {
				boolean redo =
						"Redo".equals(key);
				boolean enabled = redo ? canRedo() : canUndo();
				anAction.setEnabled(enabled);
				// Dynamically handles the name.
				String name = null;
				if (enabled) {
					name =
							redo ? getUndoManager().getRedoPresentationName() : getUndoManager().getUndoPresentationName();
				}
				// A null or empty presentation name falls back to a resource key. Keys and
				// presentation names both pass through getString.
				if (name == null || name.length() == 0) {
					name =
							(redo ? "Action.Redo" : "Action.Undo");
				}
				name = getApplication().getString(name);
				anAction.putValue(Action.NAME, name);
				anAction.putValue(Action.SHORT_DESCRIPTION, name);
				return true;
			} catch (Exception e) {
				// Falls back to the default update.
			}
		}
		// This is also reached after an exception in the block above, which may already have
		// changed the action's enabled state.
		return super.updateAction(anAction);
	}
}
