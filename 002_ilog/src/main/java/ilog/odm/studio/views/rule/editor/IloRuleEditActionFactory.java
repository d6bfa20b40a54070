/*
 * Supplies form edit actions for a single rule instance; each action writes a new value into one
 * parameter column of the instance's row. registerEdit puts these into one composite event: an
 * activation of the rule's category row if it is inactive, then the value change in the instance
 * table. The composite is registered with a selection of that rule. canPerformAction follows
 * whether the instance table is editable.
 */
package ilog.odm.studio.views.rule.editor;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEventHelper;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;
import ilog.odm.studio.swing.form.IloFormEditAction;
import ilog.odm.studio.swing.form.IloFormEditActionFactory;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.rule.IloRuleItemSelection;
import ilog.odm.utils.IloResourceProvider;

import java.io.Serializable;

public class IloRuleEditActionFactory implements IloFormEditActionFactory {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IloReadOnlyRuleInstance _instance;
	private final IloTableContainer _tableProvider;
	private final IloEditFactory _editFactory;
	private final String _viewId;

	public class EditAction implements IloFormEditAction {

		/**
		 * Position of the parameter among the template's value indexes; registerEdit maps it to a
		 * table column.
		 */
		private final int _index;

		public EditAction(int index) {
			_index = index;
		}

		public boolean canPerformAction() {
			return _editFactory.isEditable(_instance.getRuleTemplate()
					.getInstanceTableId().toString());
		}

		public void registerEdit(Serializable newValue) {
			IloCompositeEvent evt = new IloCompositeEvent(this);
			String rcTid = _instance.getRuleCategory()
					.getRuleCategoryTableId().toString();
			IloTable rcTable = _tableProvider.getTable(rcTid);
			IloRow row = rcTable.getRowAtKey(_instance.getKeyInRC());
			// Column 3 is read as the active flag. An inactive rule is switched to TRUE in the
			// same composite, so editing a value also activates the rule.
			boolean isRuleActive = row.getBooleanValue(3);
			if (!isRuleActive) {
				IloValueChangeEvent activate = IloDataEventHelper
						.newValueChangeEvent(this, rcTable,
								IloTableEventUtil
										.getIndexInTable(row, rcTable), 3,
								Boolean.TRUE, Boolean.FALSE);
				evt.addEvent(activate);
			}
			String insTid = _instance.getRuleTemplate().getInstanceTableId()
					.toString();
			IloTable insTable = _tableProvider.getTable(insTid);
			IloRow insRow = insTable.getRowAtKey(_instance.getKeyInData());
			// For example, valueIndexes {5, 7} with _index 1 gives column 7.
			int col = _instance.getRuleTemplate().getValueIndexes()[_index];
			// The old value is read from the current row so the event carries the value before the
			// edit.
			IloValueChangeEvent valEvt = IloDataEventHelper
					.newValueChangeEvent(this, insTable, IloTableEventUtil
							.getIndexInTable(insRow, insTable), col, newValue,
							insRow.getValue(col));
			evt.addEvent(valEvt);
			// The selection names the rule by columns 0 and 4 of its category row.
			IloRuleItemSelection sel = new IloRuleItemSelection(_viewId, row
					.getStringValue(0), row.getStringValue(4));
			_editFactory.registerEditEvent(evt, sel, sel, null);
		}

	}

	public IloRuleEditActionFactory(String viewId, IloEditFactory editFactory,
			IloTableContainer tableProvider, IloReadOnlyRuleInstance ruleInstance,
			IloFormTemplate formTemplate, IloResourceProvider resourceProvider) {
		_viewId = viewId;
		_tableProvider = tableProvider;
		_instance = ruleInstance;
		_editFactory = editFactory;
	}

	public IloFormEditAction makeFormEditAction(int index) {
		return new EditAction(index);
	}

}
