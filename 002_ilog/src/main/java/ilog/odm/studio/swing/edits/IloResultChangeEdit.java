/*
 * A reversible edit that changes no data when done: doit only sends the observer its preEdit and
 * updateEdit calls around an empty body. Undo runs an opposite built with the before and after
 * input texts swapped, so undo and redo alternate between the two texts.
 */
package ilog.odm.studio.swing.edits;

import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.profile.IloRepositoryAccessProfile;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

public class IloResultChangeEdit extends IloReversibleEdit {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	private static final long serialVersionUID = -8175575552483980524L;
	private final IloRepositoryAccessProfile _repositoryAccessProfile;
	private final IloScenarioLink _context;
	private final String _inputEditBefore;
	private final String _inputEditAfter;

	public IloResultChangeEdit(IloEditObserver observer,
			IloErrorObserver errorObserver, IloResourceProvider provider,
			IloRepositoryAccessProfile repositoryAccessProfile,
			IloScenarioLink context, String inputEditBefore,
			String inputEditAfter) {
		// Passes an empty selection and a null data event, so getDataEvent() returns null for this
		// edit.
		super(observer, errorObserver, provider,
				IloSelectionDescription.NoSelection(), null);
		this._repositoryAccessProfile = repositoryAccessProfile;
		this._context = context;
		this._inputEditBefore = inputEditBefore;
		this._inputEditAfter = inputEditAfter;
	}

	@Override
	protected IloReversibleEdit getOpposite() {
		// Swapping the texts keeps the opposite of the opposite equal in content to the original:
		// before "a" and after "b" give an opposite with before "b" and after "a".
		return new IloResultChangeEdit(getObserver(), getErrorObserver(),
				getProvider(), _repositoryAccessProfile, _context,
				_inputEditAfter, _inputEditBefore);
	}

	/**
	 * The edit's whole effect is the observer notifications that the inherited doit sends around
	 * this call.
	 */
	@Override
	protected void doitInternal() {
		// Nothing to perform.
	}

}
