/*
 * Serves as a simpler base for undoable style edits. doIt and undoIt each select the style, apply
 * the subclass change with a direction flag, then refresh the page's item and buttons. There is no
 * tree panel initialization bracket and no goToEdit hook. Presentation names are built from bundle
 * keys as in IloStyleCommand.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.commands.EditorCommand;
import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

import java.text.MessageFormat;

/**
 * The abstract EditorCommand modifying a style
 */
public abstract class StyleCommand extends EditorCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final IloStylePage _stylePage;
	private final StyleInfo _styleInfo;

	protected StyleCommand(IloStylePage stylePage, StyleInfo styleInfo) {
		_stylePage = stylePage;
		_styleInfo = styleInfo;
	}

	@Override
	public void doIt() {
		// The style is selected before the change so the page shows it while it is edited.
		_stylePage.selectStyle(_styleInfo);
		changeStyle(false);
		updateStylePage();
	}

	@Override
	public void undoIt() {
		_stylePage.selectStyle(_styleInfo);
		changeStyle(true);
		updateStylePage();
	}

	protected abstract void changeStyle(boolean undo);

	protected void updateStylePage() {
		// A null style skips the item refresh, but the buttons are still updated.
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

	protected String getCommandKey() {
		// Without an override, the key is the simple class name, for example
		// StyleEditor.StyleCommand.name would be looked up for this class's subclasses by their
		// own names.
		return this.getClass().getSimpleName();
	}

	/**
	 * The format takes the style name as {0} and getCommandParameter as {1}, which is null by
	 * default.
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
