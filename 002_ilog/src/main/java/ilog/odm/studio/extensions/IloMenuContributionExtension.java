package ilog.odm.studio.extensions;

import ilog.odm.config.extensions.IloMenuContribution;
import ilog.odm.studio.IloStudioApplication;
import ilog.odm.studio.settings.internal.IloMenuCompletionSettingsElement;
import ilog.views.appframe.settings.IlvSettings;
import ilog.views.appframe.swing.IlvMenuCompletion;

/**
 * Entries that an extension configuration adds to, moves in or removes from the studio's menus and
 * bars, at the place its menu location names.
 */
public class IloMenuContributionExtension implements IloConfigurableExtension<IloMenuContribution> {
	private IloMenuContribution _contribution;
	private IloStudioApplication _application;

	public void readConfiguration(IloMenuContribution contribution) {
		_contribution = contribution;
	}

	public IloMenuContribution getMenuContribution() {
		return _contribution;
	}

	public void setApplication(IloStudioApplication application) {
		_application = application;
	}

	/** Applies the contribution to the bars of the main window. */
	public void contributeMenus(Object[] bars) {
		IlvMenuCompletion completion = new IlvMenuCompletion();
		completion.setApplication(_application);
		completion.readSettings(new IloMenuCompletionSettingsElement(new IlvSettings(), _contribution));
		completion.completeMenus(bars);
	}
}
