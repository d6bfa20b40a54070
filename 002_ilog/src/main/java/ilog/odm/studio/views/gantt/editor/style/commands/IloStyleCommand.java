/*
 * Serves as the base class for undoable style edits. doIt and undoIt both run doChanges, which
 * differ only by the undo flag. doChanges fixes the order: move the page to the style, open tree
 * panel initialization, apply the subclass change, refresh the page, then close initialization.
 * Display names for menus come from bundle keys built with getCommandKey and formatted with the
 * style's display name and an optional parameter.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.commands.EditorCommand;
import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

import java.text.MessageFormat;

/**
 * The abstract EditorCommand modifying a style
 */
public abstract class IloStyleCommand extends EditorCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final IloStylePage _stylePage;
	private final StyleInfo _styleInfo;

	protected IloStyleCommand(IloStylePage stylePage, StyleInfo styleInfo) {
		_stylePage = stylePage;
		_styleInfo = styleInfo;
	}

	@Override
	public void doIt() {
		doChanges(false);
	}

	/**
	 * This hook can be overridden to skip selection when the style is not in the tree.
	 */
	protected void goToEdit(boolean undo) {
		_stylePage.selectStyle(_styleInfo);
	}

	@Override
	public void undoIt() {
		doChanges(true);
	}

	/**
	 * prepareChanges and stopChanges bracket both changeStyle and updateStylePage. Subclass
	 * overrides call super to keep the tree panel's start and stop paired.
	 */
	private void doChanges(boolean undo) {
		goToEdit(undo);
		prepareChanges(undo);
		changeStyle(undo);
		updateStylePage();
		stopChanges(undo);
	}

	protected void prepareChanges(boolean undo) {
		getStylePage().getTreePanel().startInitialize();
	}

	protected void stopChanges(boolean undo) {
		getStylePage().getTreePanel().stopInitialize();
	}

	protected abstract void changeStyle(boolean undo);

	protected void updateStylePage() {
		if (_styleInfo != null)
			_stylePage.updateStyleItem(_styleInfo);
		_stylePage.updateButtons();
	}

	public IloStylePage getStylePage() {
		return _stylePage;
	}

	public StyleInfo getStyleInfo() {
		return _styleInfo;
	}

	protected String getStyleName() {
		// A null style formats as an empty name.
		return _styleInfo == null ? "" : _styleInfo.getDisplayName();
	}

	protected String getCommandParameter() {
		return null;
	}

	/**
	 * The default key is the simple class name. The subclasses shown all override it with a fixed
	 * key.
	 */
	protected String getCommandKey() {
		return this.getClass().getSimpleName();
	}

	/**
	 * The key looks like StyleEditor.MoveStyleCommand.undo. In the pattern, {0} is the style name
	 * and {1} is getCommandParameter, which is null unless overridden.
	 */
	protected String getFormattedString(String key) {
		final String format = IloStylePage._bundle.getString("StyleEditor."
				+ getCommandKey() + "." + key);
		final String styleName = getStyleName();
		return MessageFormat.format(format, styleName, getCommandParameter());
	}

	@Override
	public String getPresentationName() {
		return getFormattedString("name");
	}

	@Override
	public String getUndoPresentationName() {
		return getFormattedString("undo");
	}

	@Override
	public String getRedoPresentationName() {
		return getFormattedString("redo");
	}

}
