package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.factory.IlrRuleFactory;
import ilog.odm.studio.rules.factory.IlrStatement;

/**
 * Interface for builders that build an IlrTokenModel.
 *
 */
public interface IlrTokenModelBuilder {
	/**
	 * Callers must check the boolean result of each build call before using the token model.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";


	/**
	 * Sets the rule base model which can then be accessed by the returned token model.
	 * @param ruleFactory the rule base model 
	 * @return true if the build operation succeeded, false otherwise.
	 */
	boolean buildRuleModel(IlrRuleFactory ruleFactory);

	/**
	 * Sets the list of statements for which the action part must be built by the returned token model.
	 * @param statements the statements which action part must be built
	 * @return true if the build operation succeeded, false otherwise.
	 */
	boolean buildInitialActionsModel(IlrStatement[] statements);

	/** Utility class to add information to a token model to know in which mode a token model was built */
	public static class Model {
		// the name of the property
		private final static String INITIAL_ACTIONS_PROPERTY = "_INITIAL_ACTIONS";

		/**
		 * Tests if a token model was built for an initial rule action.
		 *
		 * @param model the token model to test.
		 * @return true if the builder is an initial rule actions builder.
		 */ 
		public static boolean isInitialActionsModel(IlrTokenModel model) {
			// Any value other than the string "true", including an absent property, counts as not
			// built for initial actions.
			return "true".equals(model.getXmlProperty(INITIAL_ACTIONS_PROPERTY));
		}


		/**
		 * Sets the token model built as an initial action model.
		 *
		 * @param model the token model.
		 * @param b if true the token model will be an 'initial action'
		 * model
		 * else it will not be set (default). 
		 */
		public static void setInitialActionsModel(IlrTokenModel model, boolean b) {
			// Clearing removes the property instead of storing "false", so a model that was never
			// marked and one that was unmarked look the same.
			if (b) 
				model.addXmlProperty(INITIAL_ACTIONS_PROPERTY, "true");
			else
				model.removeXmlProperty(INITIAL_ACTIONS_PROPERTY);
		}
	}
}
