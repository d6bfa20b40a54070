/*
 * Packages a rule tree node and its subtree for transfer. RuleItemInfo walks the subtree
 * depth-first and copies each node's rule category row into a new table with the category schema.
 * For each instance rule it also copies the instance row into a per-template table. The
 * transferable offers this snapshot under FLAVOR, and the caller's readable text under the plain
 * string flavor. All rows are built when the transferable is constructed.
 */
package ilog.odm.studio.views.rule.clipboard;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.internal.IloSchema;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.scenario.template.rule.IloRuleCategory;
import ilog.odm.studio.swing.util.IloDepthFirstIterator;
import ilog.odm.studio.views.rule.nodes.IloRuleItemNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IloRuleItemTransferable implements Transferable {

	public static class RuleItemInfo {
		private final String _ruleCategoryId;
		private final IloTable _rcTable;
		/**
		 * Keyed by the node's instance table id. Tables are created on first use with the source
		 * table's schema, and getInstTable reads them back by the same key.
		 */
		private final Map<String, IloTable> _instanceTables = new HashMap<String, IloTable>();

		RuleItemInfo(IloRuleItemNode node,
				IloRuleCategory ruleCategory,
				IloTableContainer tableProvider) {
			// Each node the iterator yields is added in visiting order, so the rows of _rcTable
			// follow depth-first order.
			IloDepthFirstIterator it = new IloDepthFirstIterator(node);
			_ruleCategoryId = ruleCategory.getId();
			IloSchema ruleCategorySchema = IloSchemaImpl.asInternal(tableProvider.getSchemaCatalog().getTableSchema(
					IloRuleCategory.makeRuleCategoryId(_ruleCategoryId).toString()));
			_rcTable = new ilog.odm.scenario.data.IloTable(ruleCategorySchema);
			while (it.hasNext()) {
				IloRuleItemNode child = (IloRuleItemNode) it.next();
				add(child,ruleCategory,tableProvider);
			}
		}

		private void add(IloRuleItemNode node,
				IloRuleCategory ruleCategory,
				IloTableContainer tableProvider) {
			// Builds a new row from the node's values and appends it.
			_rcTable.addRow(_rcTable.makeNewRow(node.getValues().getValues()));
			String instName = node.getInstanceTableId();
			if (instName != null) { // Instance rule:
				IloTable instTable = _instanceTables.get(instName);
				String instTid = ruleCategory.getRuleTemplate(instName)
						.getInstanceTableId().toString();
				IloTable instSource = tableProvider.getTable(instTid);
				// One table per template, created when the first instance node of that template is
				// met.
				if (instTable == null) {
					instTable = new ilog.odm.scenario.data.IloTable(
							IloSchemaImpl.asInternal(instSource.getTableSchema()));
					_instanceTables.put(instName,instTable);
				}
				// The source row is looked up with the node's item id as a one-column key.
				IloRow r = instSource.getRowAtKey(instSource.makeRowKey(
						new Serializable[] { node.getItemId() }));
				IloRow copy = instTable.makeNewRow(r.getValues());
				instTable.addRow(copy);
			}
		}
		
		public IloTable getRcTable() {
			return _rcTable;
		}
		
		public IloTable getInstTable(String templateId) {
			return _instanceTables.get(templateId);
		}
		
		public String getRuleCategoryId() {
			return _ruleCategoryId;
		}
	}
	
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final RuleItemInfo _info;
	private final String _readable;
	
	/**
	 * A DataFlavor whose representation class is RuleItemInfo; it is matched with equals in
	 * getTransferData and isDataFlavorSupported.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(RuleItemInfo.class,
			"Rule");

	public IloRuleItemTransferable(IloRuleCategory ruleCategory,
			IloRuleItemNode item, IloTableContainer tableProvider,
			String readable) {
		_info = new RuleItemInfo(item,ruleCategory,tableProvider);
		_readable = readable;
	}

	public Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		// The string flavor yields the readable text, and FLAVOR yields the same RuleItemInfo
		// instance on every call. Any other flavor throws.
		if (DataFlavor.stringFlavor.equals(flavor)) {
			return _readable;
		} else if (flavor.equals(FLAVOR)) {
			return _info;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { DataFlavor.stringFlavor, FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(DataFlavor.stringFlavor)) {
			return true;
		} else if (flavor.equals(FLAVOR)) {
			return true;
		} else {
			return false;
		}
	}

}
