/*
 * Supplies tab icons for a tab group: a scenario view document shows the icon it provides, and any
 * other document falls back to the inherited icon lookup.
 */
package ilog.odm.studio;

import ilog.odm.studio.docview.IloScenarioViewDocument;
import ilog.views.appframe.docview.IlvDocument;
import ilog.views.appframe.docview.IlvViewContainer;
import ilog.views.powerops.appframe.IlvMDISupport;
import ilog.views.powerops.appframe.JideTabGroup;
import ilog.views.powerops.appframe.JideTabGroupContainerTemplate;

import javax.swing.Icon;

/**
 * <code>TabGroupContainerTemplate</code> implementation displaying custom doc
 * icons depending on the doc content.
 */
class IloTabGroupContainerTemplate extends JideTabGroupContainerTemplate {
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
    IloTabGroupContainerTemplate(JideTabGroup tabGroup) {
        // Each template gets its own new MDI support object alongside the given tab group.
        super(tabGroup, new IlvMDISupport());
    }

    protected Icon getContainerIcon(String id, IlvDocument document,
                                    IlvViewContainer container)
    {
        // The branch is chosen by document type alone; id and container are used only in the
        // fallback call.
        if (document instanceof IloScenarioViewDocument)
        {
            IloScenarioViewDocument scenarioDoc = (IloScenarioViewDocument)document;
            return scenarioDoc.getIcon();
        }
        else
            return super.getContainerIcon(id, document, container);
    }
}
