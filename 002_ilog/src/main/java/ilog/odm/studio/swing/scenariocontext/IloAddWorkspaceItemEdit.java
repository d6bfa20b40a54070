/*
 * Reversible edit that records the addition of a workspace item to the scenario tree. It keeps the
 * item, the scenario context document and the message provider, and its opposite is a delete edit
 * for the same item, so undoing an addition goes through IloDeleteScenarioEdit.
 */
package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.IloScenarioContextDocument;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

public class IloAddWorkspaceItemEdit extends IloReversibleEdit implements
		IloScenarioTreeEdit {

	private static final long serialVersionUID = 6926287939166526399L;
	private final IloWorkspaceItem _toAdd;
	private final IloResourceProvider _messageProvider;
	private final IloScenarioContextDocument _doc;
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	public IloAddWorkspaceItemEdit(
			final IloScenarioContextDocument doc,
			final IloEditObserver observer,
			final IloErrorObserver errorObserver,
			final IloResourceProvider messageProvider,
			final IloWorkspaceItem toAdd) {
		super(observer, errorObserver, messageProvider, IloSelectionDescription
				.NoSelection(), null);
		_messageProvider = messageProvider;
		_toAdd = toAdd;
		_doc = doc;
	}

	/**
	 * The delete edit reads the item's name, parent folder and index as it is built, so this must
	 * be called while the item still has a parent folder.
	 */
	protected IloReversibleEdit getOpposite() {
		return new IloDeleteScenarioEdit(_doc, getObserver(),
				getErrorObserver(), _toAdd, _messageProvider);
	}

	protected void doitInternal() {
		;
	}

	public IloWorkspaceItem getEditedWorkspaceItem() {
		return _toAdd;
	}

	public String getPresentationName() {
		// A deleted item puts an empty name into the command label in place of its own name.
		String name = _toAdd.isDeleted() ?"": _toAdd.getName();
		return _messageProvider.getFormattedString("AddScenario.commandName",new Object[]{name});
	}
}
