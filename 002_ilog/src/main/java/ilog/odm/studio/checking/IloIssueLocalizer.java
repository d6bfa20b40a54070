/*
 * Turns a checking issue into a user-facing message that names the affected column or foreign key
 * by display name. It resolves the issue's location to a row in the given scenario and to the
 * preferred view for that table and column. Rule-template tables get a simplified null-cell
 * message. Otherwise three known message keys are rebuilt from relational model annotations. Any
 * other case falls back to the issue's own localized message.
 */
package ilog.odm.studio.checking;

import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloForeignKey;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.resource.IloOdmResourceProvider;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.data.IloSchema;
import ilog.odm.scenario.template.rule.IloRuleTemplate;
import ilog.odm.studio.views.IloRuleView;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.impl.IloScenarioViewProvider;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloRuleViewDescription;
import ilog.odm.viewconfig.handler.IloRMAnnotation;

/**
 * Displaying an issue including its location
 * 
 */
public class IloIssueLocalizer {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Source of preferred views and of the relational model annotations used to get display names.
	 */
	protected IloScenarioViewProvider _viewProvider;

	/**
	 * Used only for the rule-template message; the other messages come from the global
	 * IloOdmResourceProvider.
	 */
	protected IloResourceProvider _provider;

	public IloIssueLocalizer(IloScenarioViewProvider viewProvider,
			IloResourceProvider provider) {
		super();
		this._viewProvider = viewProvider;
		this._provider = provider;
	}

	/**
	 * Issues with no location, or whose location has no row in this scenario, skip straight to the
	 * fallback at the end.
	 */
	public String getLocalizedMessage(IloScenario scenario, IloIssue issue) {
		IloDataLocation location = issue.getLocation();
		if (location != null) {
			IloRow row = location.getRow(scenario);
			if (row != null) {
				String tid = row.getTableSchema().getId();
				int col = location.getColIndex();
				IloScenarioView errorView = _viewProvider.getPreferredViewImpl(
						tid, col);
				if (errorView instanceof IloRuleView) {
					// The view description is cast to IloRuleViewDescription, so a rule view is
					// expected to carry that description type; a null template means the table is
					// not a rule template.
					IloRuleTemplate template = ((IloRuleViewDescription) errorView
							.getViewDescription()).getRuleCategory()
							.getRuleTemplate(row.getTableSchema().getId());
					// if error in a rule template table then use
					// simplified message
					if (template != null
							&& issue.getMessageKey().equals(
									"InputErrors.errorMessage.nullCell")) { //$NON-NLS-1$
						// For null-cell issues, the first message parameter is the id of the empty
						// column.
						String column_id = (String) issue
								.getMessageParameters()[0];
						IloSchema schema = (IloSchema) row.getTableSchema();
						int column_index = schema.getColumnIndex(column_id);
						String colList = schema.getDisplayName(column_index);
						return _provider.getFormattedString(
								"RuleErrors.errorMessage.nullCells",
								new String[] { colList });
					}
				}
				// This annotation is dereferenced in the null-cell and missing-key branches, so it
				// must exist for those keys on tables reached here.
				IloRMAnnotation.TableAnnotation tableAnnotation = _viewProvider
						.getRelationalModelAnnotation().getTableAnnotation(tid);
				if (issue.getMessageKey().equals(
						"InputErrors.errorMessage.nullCell")) { //$NON-NLS-1$
					String column_id = (String) issue.getMessageParameters()[0];
					String columnDisplayName = tableAnnotation
							.getColumnAnnotation(column_id).getDisplay();
					return IloOdmResourceProvider.getResourceProvider().getFormattedString(
							"InputErrors.errorMessage.nullCell", //$NON-NLS-1$
							new String[] { columnDisplayName });
				} else if (issue.getMessageKey().equals(
						"InputErrors.errorMessage.duplicateKey")) { //$NON-NLS-1$
					// The duplicate-key message takes no parameters, so null is passed as the
					// argument array.
					return IloOdmResourceProvider.getResourceProvider().getFormattedString("InputErrors.errorMessage.duplicateKey", //$NON-NLS-1$					
							null);
				} else if (issue.getMessageKey().equals(
						"InputErrors.errorMessage.missingForeignKey")) { //$NON-NLS-1$
					// For missing foreign key issues, the first parameter is the foreign key id in
					// the row's table schema.
					String fkey_id = (String) issue.getMessageParameters()[0];
					IloForeignKey fkey = row.getTableSchema().getForeignKey(
							fkey_id);
					IloRowKey key = row.makeRowKey(fkey);
					String fkeyDetails = "";
					// Joins the row's foreign key values with ", ". Example: values "A" and 5 give
					// "A, 5"; a single value gives just that value.
					for (int i = 0; i < key.getColumnCount(); i++) {
						fkeyDetails += i > 0 ? ", " + key.getItem(i) //$NON-NLS-1$
								: key.getItem(i);
					}
					IloRMAnnotation.ColumnAnnotation fKeyAnnotation = tableAnnotation
							.getForeignKeyColumnAnnotation(fkey);
					// Uses the annotation's display name when there is one, and otherwise the
					// display name from the foreign key descriptor.
					String fKeyDisplay = fKeyAnnotation == null ? ((IloForeignKeyDescriptor) fkey)
							.getDisplay() : fKeyAnnotation.getDisplay();
					return IloOdmResourceProvider.getResourceProvider().getFormattedString(
							"InputErrors.errorMessage.missingForeignKey", //$NON-NLS-1$
							new String[] { fKeyDisplay, fkeyDetails });
				}
			}
		}
		// Reached for unknown message keys, and whenever location or row lookup gives nothing.
		return issue.getLocalizedMessage();
	}

}
