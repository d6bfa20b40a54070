/*
 * Saves and restores whether a collapsible pane is collapsed, stored as a "collapsed" boolean
 * under the pane's own settings node.
 */
package ilog.odm.studio.settings.internal;

import com.jidesoft.pane.CollapsiblePane;

import ilog.odm.studio.settings.IloSettings;

/**
 * Component serializer for {@link CollapsiblePane} components.
 */
public class IloCollapsiblePaneSettingsSerializer extends IloJComponentSettingsSerializer<CollapsiblePane> {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software Corporation 2005,2012";

	public IloCollapsiblePaneSettingsSerializer() {
		super("CollapsiblePane");
	}

	@Override
	protected void readSettings(CollapsiblePane component, IloSettings settings) {
		// The pane's current state is the default, so a missing attribute leaves the pane as it
		// is.
		boolean collapsed = settings.getBoolean("collapsed", component.isCollapsed());
		component.collapse(collapsed);
	}

	@Override
	protected void writeSettings(CollapsiblePane component, IloSettings settings) {
		settings.setBoolean("collapsed", component.isCollapsed());
	}
}
