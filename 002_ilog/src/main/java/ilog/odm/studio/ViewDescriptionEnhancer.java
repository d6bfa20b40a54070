package ilog.odm.studio;

import ilog.odm.studio.views.summary.DefaultColumnsDescriptionFactory;
import ilog.odm.viewconfig.Ilo1DArrayViewDescription;
import ilog.odm.viewconfig.Ilo2DArrayViewDescription;
import ilog.odm.viewconfig.IloAbstractChartDescription;
import ilog.odm.viewconfig.IloConflictViewDescription;
import ilog.odm.viewconfig.IloCustomViewDescription;
import ilog.odm.viewconfig.IloExplorerFolder;
import ilog.odm.viewconfig.IloExplorerItem;
import ilog.odm.viewconfig.IloGanttViewDescription;
import ilog.odm.viewconfig.IloGoalViewDescription;
import ilog.odm.viewconfig.IloMSComparisonColumnDescription;
import ilog.odm.viewconfig.IloMSComparisonViewDescription;
import ilog.odm.viewconfig.IloParameterViewDescription;
import ilog.odm.viewconfig.IloPivotTableViewDescription;
import ilog.odm.viewconfig.IloRequirementViewDescription;
import ilog.odm.viewconfig.IloRuleViewDescription;
import ilog.odm.viewconfig.IloScenarioExplorerConfig;
import ilog.odm.viewconfig.IloSchemaViewDescription;
import ilog.odm.viewconfig.IloStudioConfigException;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.odm.viewconfig.IloViewDescriptionVisitor;
import ilog.oplodm.service.IloOplDecisionService;

/**
 * This class offers service to enhance the view descriptions present in an
 * explorer config. Enhancing view descriptions is necessary when user given
 * descriptions are incomplete. For example when the user gives a
 * MultiScenarioComparison view with no column description, the
 * enhancer will give this view a default set of columns.
 */
class ViewDescriptionEnhancer {
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * One transformer is reused for every description. Its _result field is overwritten on each
	 * call, so concurrent calls would interfere.
	 */
	private final IloOplDecisionService _decisionService;
	private final ViewDescriptionTransformer _viewDescriptionTransformer;

	/**
	 * Transformer class for making a new view description from another in
	 * order to enhance it. The result should be the enhanced version of the
	 * transformed description. The given description is returned when the
	 * view does not need enhancement.
	 */
	private class ViewDescriptionTransformer implements IloViewDescriptionVisitor {

		/**
		 * Holds the input description until a visit method replaces it.
		 */
		private IloViewDescription _result;

		public ViewDescriptionTransformer() {
		}

		/**
		 * {@inheritDoc}
		 */
        public void visit1DArrayViewDescription(Ilo1DArrayViewDescription description) {
        	// By default the 1DNode view is transfered without any change
        }

		/**
		 * {@inheritDoc}
		 */
		public void visit2DArrayViewDescription(Ilo2DArrayViewDescription description) {
			// By default the 2DNode view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitAbstractChartDescription(IloAbstractChartDescription description) {
			// By default the Chart view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitConflictViewDescription(IloConflictViewDescription description) {
			// By default the Conflict view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitCustomViewDescription(IloCustomViewDescription description) {
			// By default the custom view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void visitGanttViewDescription(IloGanttViewDescription description) {
			// By default the gantt view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitGoalViewDescription(IloGoalViewDescription description) {
			// By default the goal view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 * <p>The enhancing is:<br>
		 * - If there is no column in the description then a default set of columns is created
		 */
		public void visitMultiScenarioComparisonViewDescription(IloMSComparisonViewDescription description) {
			// Only an empty column array gets defaults. Descriptions that already have columns are
			// returned unchanged.
			if (description.getColumnDescriptions().length == 0) {
				_result = makeDefaultDescription(description);
			}
		}

		private IloMSComparisonViewDescription makeDefaultDescription(IloMSComparisonViewDescription description) {
			// Reads _currentExplorerConfig, which only enhanceDescriptionsInConfig sets, so that
			// call must come before any transform.
			DefaultColumnsDescriptionFactory factory = new DefaultColumnsDescriptionFactory(_currentExplorerConfig);
			// Columns are computed once here and captured. Every getColumnDescriptions call on the
			// result returns this same array.
			final IloMSComparisonColumnDescription[] columnsDescription = factory
					.makeColumnsDescription(_decisionService);
			// The replacement keeps the original id, display name and RM annotation. Only the columns differ.
			IloMSComparisonViewDescription result = new IloMSComparisonViewDescription(description.getId(), description.getRMAnnotation()) {
				private static final long serialVersionUID = 1L;

				@Override
				public IloMSComparisonColumnDescription[] getColumnDescriptions() {
					return columnsDescription;
				}
			};
			result.setDisplayName(description.getDisplayName());
			return result;
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitParameterViewDescription(IloParameterViewDescription description) {
			// By default the parameter view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitPivotTableViewDescription(IloPivotTableViewDescription description) {
			// By default the pivot table view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitRequirementViewDescription(IloRequirementViewDescription description) {
			// By default the requirement view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitRuleViewDescription(IloRuleViewDescription description) {
			// By default the rule view is transfered without any change
		}

		/**
		 * {@inheritDoc}
		 */
		public void visitSchemaViewDescription(IloSchemaViewDescription description) {
			// By default the schema view is transfered without any change
		}

		/**
		 * Apply the transformer transformation to the given description
		 */
		public IloViewDescription transform(IloViewDescription description) {
			// The result must be initialized before visiting. Visit methods that do nothing then
			// return the input rather than a previous call's result.
			this.initResultWithDefaultValue(description);
			description.acceptVisitor(this);
			return getResult();
		}

		/**
		 * Get the result of the conversion
		 */
		private IloViewDescription getResult() {
			return this._result;
		}

		/**
		 * Init the _result with the given description so that this description
		 * will be returned by default
		 */
		private void initResultWithDefaultValue(IloViewDescription viewDescription) {
			this._result = viewDescription;
		}
	}

	/**
	 * Constructor
	 * @param decisionService the decision service passed to all descriptions
	 * 			enhancements
	 */
	public ViewDescriptionEnhancer(IloOplDecisionService decisionService) {
		this._decisionService = decisionService;
		this._viewDescriptionTransformer = new ViewDescriptionTransformer();
	}

	/**
	 * Set on each enhanceDescriptionsInConfig call and read while the folders are walked.
	 */
	private IloScenarioExplorerConfig _currentExplorerConfig;

	/**
	 * Enhance the descriptions in the given {@link IloScenarioExplorerConfig}. Beware,
	 * the method modify the {@link IloScenarioExplorerConfig} that is given;
	 * @return the enhanced description
	 */
	public IloScenarioExplorerConfig enhanceDescriptionsInConfig(
			IloScenarioExplorerConfig explorerConfig) {
		this._currentExplorerConfig = explorerConfig;
		this.browseAndModifyExplorerFolder(explorerConfig.getRootFolder());
		return explorerConfig;
	}

	/**
	 * Recursively browse a folder and modify (enhance) all the modifiable
	 * descriptions in the folder and in its sub folders.
	 * @param explorerFolder the folder to treat
	 */
	private void browseAndModifyExplorerFolder(IloExplorerFolder explorerFolder) {
		// getChildCount is read on every pass. Replacing an item at the same index leaves the
		// count unchanged.
		for (int i = 0; i < explorerFolder.getChildCount(); i++) {
			IloExplorerItem currentItem = explorerFolder.getChildAt(i);
			if (currentItem instanceof IloExplorerFolder) {
				browseAndModifyExplorerFolder((IloExplorerFolder) currentItem);
			}
			else if (currentItem instanceof IloViewDescription) {
				IloViewDescription itemDescription = (IloViewDescription) currentItem;
				IloViewDescription enhancedDescription = enhanceViewDescription(itemDescription);
				// Identity comparison: only a new object returned by the transformer causes a
				// replacement.
				if (enhancedDescription != itemDescription) {
					// We replace the new Description in the folder:
					explorerFolder.remove(i);
					try {
						explorerFolder.insert(enhancedDescription, i);
					} catch (IloStudioConfigException exception) {
						// The stack trace is printed and the walk continues with the next index.
						exception.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Enhance the given description. If the description cannot be enhanced
	 * then the same description is given back
	 * @return the enhance description
	 */
	private IloViewDescription enhanceViewDescription(IloViewDescription description) {
		return this._viewDescriptionTransformer.transform(description);
	}

}
