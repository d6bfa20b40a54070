/*
 * Extends the base style command with a style panel. The panel's initialization is nested inside
 * the tree panel's, and an optional component receives focus before the tree bracket closes.
 */
package ilog.odm.studio.views.gantt.editor.style.commands;

import ilog.odm.studio.views.gantt.editor.style.IloStylePage;
import ilog.odm.studio.views.gantt.editor.style.IloStylePanel;
import ilog.odm.studio.views.gantt.editor.style.StyleInfo;

import java.awt.Component;

/**
 * The abstract EditorCommand that modifies the style and its corresponding
 * panel
 */
public abstract class IloStylePanelCommand extends IloStyleCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright Acme Vendor 2005,2012";

	private final IloStylePanel _stylePanel;
	private final Component _compToFocus;

	public IloStylePanelCommand(IloStylePage stylePage, StyleInfo styleInfo,
			IloStylePanel stylePanel, Component compToFocus) {
		super(stylePage, styleInfo);
		_stylePanel = stylePanel;
		_compToFocus = compToFocus;
	}

	@Override
	protected void prepareChanges(boolean undo) {
		super.prepareChanges(undo);
		_stylePanel.startInitialize();
	}

	@Override
	protected void stopChanges(boolean undo) {
		_stylePanel.stopInitialize();
		// Every subclass in these files passes null here and requests focus itself after
		// super.stopChanges.
		if (_compToFocus != null) {
			_compToFocus.requestFocus();
		}
		super.stopChanges(undo);
	}

	public IloStylePanel getStylePanel() {
		return _stylePanel;
	}

}
