/*
 * Renders rule tree nodes through one shared DefaultTreeCellRenderer. For each node it sets an
 * icon by node kind and draws the cell unselected with default colors. When the legend manager is
 * showing relaxation, it also highlights rule instances whose data location the link provider
 * reports as involved. Because _base is mutated on every call, each call resets its state before
 * any highlighting.
 */
package ilog.odm.studio.views.rule;


import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;
import ilog.odm.studio.views.IloDataLinkProvider;
import ilog.odm.studio.views.impl.IloLegendManagerImpl;
import ilog.odm.studio.views.rule.nodes.IloFolderTreeNode;
import ilog.odm.studio.views.rule.nodes.IloRuleCategoryNode;
import ilog.odm.studio.views.rule.nodes.IloRuleInstanceNode;
import ilog.odm.studio.views.rule.nodes.IloRuleItemNode;
import ilog.odm.utils.IloResourceProvider;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class IloRuleItemNodeRenderer implements TreeCellRenderer {
	
	public static final String COPYRIGHT_NOTICE = "Copyright Northwind Labs 2005,2012";
	private final IloDataLinkProvider _dataLinkProvider;
	private final IloResourceProvider _provider;
	private final DefaultTreeCellRenderer _base;
	private final IloTableContainer _tableProvider;
	/**
	 * Captured at construction so each call can restore the background that relaxation
	 * highlighting replaces.
	 */
	private final Color _defaultNonSelectionBackground;

	public IloRuleItemNodeRenderer(DefaultTreeCellRenderer base, IloResourceProvider provider,
			IloTableContainer tableProvider, IloDataLinkProvider connector) {
		_provider = provider;
		_base = base;
		_dataLinkProvider = connector;
		_tableProvider = tableProvider;
		_defaultNonSelectionBackground = base.getBackgroundNonSelectionColor();
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		// Setting the same icon for leaf, open and closed states ties the icon to the node kind
		// only; a value of none of these kinds keeps the icons set by the previous call.
		if (value instanceof IloRuleCategoryNode) {
			Icon icon = _provider.getImageIcon("Icons.ruleTask");
			_base.setLeafIcon(icon);
			_base.setOpenIcon(icon);
			_base.setClosedIcon(icon);
		}
		if (value instanceof IloFolderTreeNode) {
			Icon icon = _provider.getImageIcon("Icons.ruleFolder");
			_base.setLeafIcon(icon);
			_base.setOpenIcon(icon);
			_base.setClosedIcon(icon);
		}
		if (value instanceof IloRuleInstanceNode) {
			Icon icon = _provider.getImageIcon("Icons.rule");
			_base.setLeafIcon(icon);
			_base.setOpenIcon(icon);
			_base.setClosedIcon(icon);
		}

		// Passes false for the selected flag, so the base renderer draws every cell as unselected
		// whatever sel is.
		Component result = _base.getTreeCellRendererComponent(tree, value,
				false, expanded, leaf, row, hasFocus);
		
		// do not color the non relax cases 
		result.setForeground(null);
		result.setBackground(null);
		// Reset on every call because _base is shared across rows; otherwise a highlighted
		// instance would leave its relaxation background on rows rendered after it.
		_base.setBackgroundNonSelectionColor(_defaultNonSelectionBackground);
		
		
		if ( IloLegendManagerImpl.LegendManager().isShowingRelaxation() )
		{
			// The cast requires every value in this tree to be an IloRuleItemNode while relaxation
			// is shown.
			IloRuleItemNode node = (IloRuleItemNode) value;	
			// if the node is an instance node
			if ( node instanceof IloRuleInstanceNode )
			{
				IloRuleInstanceNode rNode = (IloRuleInstanceNode) node; 
				IloReadOnlyRuleInstance instance = rNode.getInstance();
				// The location combines the template's instance table id with this instance's key
				// in the data.
				IloDataLocation location = new IloDataLocation (instance.getRuleTemplate().getInstanceTableId().toString(), -1, instance.getKeyInData());
				if(_dataLinkProvider.isLocationInvolved (location, _tableProvider))
				{
					result.setForeground(IloLegendManagerImpl.LegendManager().getRelaxForeground());
					
					// set the color of the background
					_base.setBackgroundNonSelectionColor(IloLegendManagerImpl.LegendManager().getRelaxBackground());
					// The resource string receives the original label text as its single argument.
					if (result instanceof JLabel)
					{
						JLabel label = (JLabel) result;
						((JLabel)result).setText(IloOdmResourceProvider.getResourceProvider().getFormattedString("IloScenarioExplorerView.relaxed.tree.name",new Object[] {label.getText()}));
					}
				}
			}
		}
			
		return result;
		
	}

}
