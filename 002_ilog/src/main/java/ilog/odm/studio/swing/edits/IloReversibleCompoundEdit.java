/*
 * Groups child reversible edits into one undo step. Doing it runs each child's internal work in
 * list order through wrapDoitInternal, so the inherited doit notifies the observer once for the
 * whole group and not once per child. Its opposite is a new compound made of the children's
 * opposites in reverse order, so undo rolls back the last child first. Presentation names come
 * from optional resource keys and otherwise fall back to the children's names.
 */
package ilog.odm.studio.swing.edits;

import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.studio.docview.appframefixes.IloErrorObserver;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloResourceProvider;

import java.util.ArrayList;
import java.util.List;

public class IloReversibleCompoundEdit extends IloReversibleEdit {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Labs 2005,2012"; //$NON-NLS-1$

	private final List<IloReversibleEdit> _edits;
	private String _presentationNameKey;
	private String _undoPresentationNameKey;
	private String _redoPresentationNameKey;

	public IloReversibleCompoundEdit(List<IloReversibleEdit> list,
			IloEditObserver observer, IloErrorObserver errorObserver,
			IloResourceProvider provider, IloSelectionDescription selection,
			IloDataEvent ev) {
		super(observer, errorObserver, provider, selection, ev);
		// The ArrayList copy means later changes to the caller's list do not change this group's
		// children.
		_edits = new ArrayList<IloReversibleEdit>(list);
	}

	@Override
	protected void doitInternal() {
		// Children run in list order; an exception from one child stops the children after it.
		for (IloReversibleEdit edit : _edits) {
			edit.wrapDoitInternal();
		}
	}

	@Override
	protected IloReversibleEdit getOpposite() {
		List<IloReversibleEdit> oppositeEdits = new ArrayList<IloReversibleEdit>(
				_edits.size());
		// The opposites of the child edits, in reverse order
		for (IloReversibleEdit edit : _edits) {
			// Inserting at index 0 reverses the order: children A, B, C give the opposites C', B',
			// A'.
			oppositeEdits.add(0, edit.wrapGetOpposite());
		}
		return new IloReversibleCompoundEdit(
				oppositeEdits,
				getObserver(),
				getErrorObserver(),
				getProvider(),
				getSelectionDescription(),
				getDataEvent() == null ? null : getDataEvent()
						.getOpposite());
	}

	@Override
	public String getPresentationName() {
		// A set key wins; otherwise the name is the last child's name, or an empty string when
		// there are no children.
		return _presentationNameKey == null ? _edits.isEmpty() ? "" : _edits //$NON-NLS-1$
				.get(_edits.size() - 1).getPresentationName() : getProvider()
				.getString(_presentationNameKey);
	}

	public void setPresentationResourceKey(String presentationNameKey) {
		this._presentationNameKey = presentationNameKey;
	}

	@Override
	public String getUndoPresentationName() {
		// With no key, a single child supplies its own undo name; zero or several children use the
		// inherited name, which is the undo prefix resource followed by this edit's presentation
		// name.
		return _undoPresentationNameKey == null ? _edits.size() == 1 ? _edits
				.get(0).getUndoPresentationName() : super
				.getUndoPresentationName() : getProvider().getString(
				_undoPresentationNameKey);
	}

	public void setUndoPresentationResourceKey(String undoPresentationNameKey) {
		this._undoPresentationNameKey = undoPresentationNameKey;
	}

	@Override
	public String getRedoPresentationName() {
		// Uses the same fallback as the undo name, applied to redo.
		return _redoPresentationNameKey == null ? _edits.size() == 1 ? _edits
				.get(0).getRedoPresentationName() : super
				.getRedoPresentationName() : getProvider().getString(
				_redoPresentationNameKey);
	}

	public void setRedoPresentationResourceKey(String redoPresentationNameKey) {
		this._redoPresentationNameKey = redoPresentationNameKey;
	}

}
