/*
 * Shows one rule instance as a token form in a syntactic editor pane. editRule stops any edit in
 * progress. It skips the reload when the same instance comes back without force. Otherwise it
 * builds a form template from the rule template's signature, instance table and message format,
 * and links the parameters whose columns carry a valid foreign key. It then installs a token model
 * whose edits go through an IloRuleEditActionFactory. A null instance installs an empty token
 * model.
 */
package ilog.odm.studio.views.rule.editor;

import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloSignatureImpl;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.scenario.template.rule.IloReadOnlyRuleInstance;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.studio.rules.ui.editor.IlrSyntacticEditorPane;
import ilog.odm.studio.swing.form.IloFormEditActionFactory;
import ilog.odm.studio.swing.form.IloFormTokenModel;
import ilog.odm.studio.swing.inputdata.IloReferencedEditor;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.utils.IloResourceProvider;

public class IloSyntacticPaneRuleEditor implements IloRuleEditor {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private final IlrSyntacticEditorPane _pane;
	private IloReadOnlyRuleInstance _edited = null;
	private final IloResourceProvider _provider;
	private final String _viewId;

	public IloSyntacticPaneRuleEditor(IlrSyntacticEditorPane pane,
			String viewId, IloResourceProvider provider) {
		_pane = pane;
		_pane.setTokenModel(new IloFormTokenModel());
		_viewId = viewId;
		_provider = provider;
	}

	public void editRule(IloReadOnlyRuleInstance ruleInstance,
			IloTableContainer tableProvider, IloEditFactory editFactory,
			boolean force) {
		// Stopping comes first, so an open edit ends even when the reload is then skipped.
		_pane.stopEditing();
		// Compares by identity; an equal but distinct instance is reloaded.
		if (!force && ruleInstance == _edited) {
			return;
		}
		_edited = ruleInstance;
		if (ruleInstance == null) {
			_pane.setTokenModel(new IloFormTokenModel());
		} else {
			IloRuleTemplate rTemplate = ruleInstance
					.getRuleTemplate();
			IloFormTemplate fTemplate = new IloFormTemplate(
					(IloSignatureImpl) rTemplate.getSignature(), rTemplate
							.getInstanceTableId().toString(), rTemplate
							.getMessageFormat());
			String insTid = rTemplate.getInstanceTableId().toString();
			// i is the parameter position; a valid foreign key on its instance column links the
			// i-th token.
			for (int i = 0; i < rTemplate.getValueIndexes().length; i++) {
				IloForeignKey fKey = IloReferencedEditor
						.getValidForeignKey(rTemplate.getValueIndexes()[i],
								insTid, tableProvider.getSchemaCatalog());
				if (fKey != null) {
					fTemplate.setLink(fKey, i);
				}
			}
			IloFormEditActionFactory editActionFactory = new IloRuleEditActionFactory(
					_viewId, editFactory, tableProvider, ruleInstance,
					fTemplate, _provider);
			_pane.setTokenModel(new IloFormTokenModel(ruleInstance, fTemplate,
					tableProvider, editActionFactory, _provider));

		}

	}

}
