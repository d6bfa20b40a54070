/*
 * Reversible edit that deletes a workspace item from its folder. The constructor takes the item's
 * name, parent folder and position before anything changes, so the label and the edited item stay
 * available after deletion. doitInternal performs the delete, and the opposite is an
 * IloAddWorkspaceItemEdit for the same item.
 */
package ilog.odm.studio.swing.scenariocontext;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloRuntimeDataException;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.studio.docview.IloScenarioContextDocument;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.swing.edits.IloEditObserver;
import ilog.odm.studio.swing.edits.IloReversibleEdit;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

public class IloDeleteScenarioEdit extends IloReversibleEdit implements
		IloScenarioTreeEdit {

	private static final long serialVersionUID = 8173229934518136738L;
	private final IloWorkspaceItem _toDelete;
	private final int _toDeleteIndex;
	private final String _toDeleteName;
	private final IloWorkspaceFolder _oldParent;
	private final IloResourceProvider _messageProvider;
	private final IloScenarioContextDocument _doc;
	public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	public IloDeleteScenarioEdit(final IloScenarioContextDocument doc,
			final IloEditObserver observer,
			final IloErrorObserver errorObserver,
			final IloWorkspaceItem context,
			final IloResourceProvider messageProvider) {
		super(observer, errorObserver, messageProvider, IloSelectionDescription
				.NoSelection(), null);
		// The item must have a parent folder here, because that folder's children are read at
		// once; indexOf gives -1 if the item is not among them.
		_toDelete = context;
		_toDeleteName = _toDelete.getName();
		_oldParent = _toDelete.getParentFolder();
		_toDeleteIndex = _oldParent.getChildren().indexOf(_toDelete);
		_messageProvider = messageProvider;
		_doc = doc;
	}

	protected IloReversibleEdit getOpposite() {
		return new IloAddWorkspaceItemEdit(_doc, getObserver(),
				getErrorObserver(), _messageProvider, _toDelete);
	}

	protected void doitInternal() {
		try {
			_toDelete.delete();
		} catch (IloDataException ex) {
			throw new IloRuntimeDataException(ex);
		}
	}
	
	public boolean canUndo() {
		// can not undo deleted scenarios
		return false;
	}

	public String getPresentationName() {
		return _messageProvider.getFormattedString(
				"DeleteScenario.commandName",new Object[]{_toDeleteName});
	}

	public IloWorkspaceItem getEditedWorkspaceItem() {
		// Returns the folder the item was in, as captured at construction, not the deleted item
		// itself.
		return _oldParent;
	}

	public IloWorkspaceItem getToDelete() {
		return _toDelete;
	}
}
