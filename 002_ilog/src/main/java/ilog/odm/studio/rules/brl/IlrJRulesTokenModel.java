package ilog.odm.studio.rules.brl;

import static ilog.odm.studio.rules.brl.IlrJRulesToken.conditionTypes;

import ilog.odm.studio.rules.brl.IlrJRulesToken.ActionToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.BindingToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.CollectionTestToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.ConditionListToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.ConditionToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.InitialActionsToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.RuleToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.StatementToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.TestListToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.TestSeparatorToken;
import ilog.odm.studio.rules.brl.IlrJRulesToken.TestToken;
import ilog.odm.studio.rules.brl.IlrToken.ClassTester;
import ilog.odm.studio.rules.brl.IlrToken.Token;
import ilog.odm.studio.rules.brl.IlrToken.TokenTester;
import ilog.odm.studio.rules.factory.IlrRuleFactory;
import ilog.odm.studio.rules.factory.IlrStatement;
import ilog.odm.studio.rules.util.prefs.IlrPreferences;

public class IlrJRulesTokenModel
		extends IlrTokenModel
		implements IlrTokenModelBuilder {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	// Condition types
	public static final int SIMPLE_CONDITION = 0;
	public static final int NOT_CONDITION = 1;
	public static final int EXISTS_CONDITION = 2;
	public static final int COLLECT_CONDITION = 3;
	/**
	 * WAIT_CONDITION is 5 and EVALUATE_CONDITION is 4, so declaration order differs from numeric
	 * order; the numeric value is what makeConditionToken uses as the index into conditionTypes.
	 */
	public static final int WAIT_CONDITION = 5;
	public static final int EVALUATE_CONDITION = 4;

	public static final String INSTANCE_OF_OPERATOR = "is a";

	// Logical operators
	public static final int AND_OPERATOR = 0;
	/**
	 * The separator passed to makeTestToken(int, String) takes these values, while the
	 * member/operator/value form always uses AND_OPERATOR.
	 */
	public static final int OR_OPERATOR = 1;

	public static final String AUTO_PARENTHESES_PROPERTY = "TRL.autoParentheses";

	// Special properties
	public static final String RESTRICTED_MODE_PROPERTY = "restrictedMode";
	public static final String USE_EVENT_PROPERTY = "useEvent";

	/**
	 * getConfigurationProperties returns this array itself, and initializeConfigurationProperties
	 * gives a default only to USE_EVENT_PROPERTY.
	 */
	public static String[] configurationProperties =
		new String[] {
			RESTRICTED_MODE_PROPERTY,
			USE_EVENT_PROPERTY
		};

	/**
	 * Null means the preference has not been read yet; the first isCppMode call fills it, and
	 * later changes to the preference are not seen until this is set back to null.
	 */
	public static Boolean cppMode = null;
	
	public static boolean isCppMode() {
		if (cppMode == null) {
			if (IlrPreferences.getBoolean("brm.cppCompatibility", false)) {
				cppMode = Boolean.TRUE;
			} else { 
				cppMode = Boolean.FALSE;
			}
		} 
		// Reference comparison works because the branches above store only the Boolean.TRUE or
		// Boolean.FALSE constants.
		return cppMode == Boolean.TRUE;
	}

	/**
	 * Set by checkVersion and stays 0 if no version was read, in which case afterRead skips the
	 * version-1 upgrade.
	 */
	private int loadedXmlVersion;

	public String getName() { return "TRL"; }

	protected void initialize() {
		initializeConfigurationProperties();
		super.initialize();
	}

	public Token makeRootToken() {
		if (Model.isInitialActionsModel(this)) {
			return new InitialActionsToken(this);
		}
		return new RuleToken(this);
	}

	public IlrTokenModelTranslator makeTranslator() {
		return new IlrJRulesTokenModelTranslator(this);
	}

	public String[] getConfigurationProperties() {
		return configurationProperties;
	}

	/**
	 * In cpp mode no default is added, and useEvent returns false whatever the property holds.
	 */
	public void initializeConfigurationProperties() {
		if (!isCppMode()) {
			addProperty(USE_EVENT_PROPERTY, "true");
		}
	}

	public boolean autoParentheses() {
		return IlrPreferences.getBoolean(AUTO_PARENTHESES_PROPERTY, true);
	}

	public boolean isRestrictedMode() {
		// A missing (null) property yields false, and any letter case of "true" counts as true.
		return "true".equalsIgnoreCase((String) getProperty(RESTRICTED_MODE_PROPERTY));
	}

	public boolean useEvent() {
		return (!isCppMode() && "true".equalsIgnoreCase((String) getProperty(USE_EVENT_PROPERTY)));
	}

	/**
	 * Only flags the model as a rule model and resets the root; the factory is not read here, and
	 * the result is always true.
	 */
	public boolean buildRuleModel(IlrRuleFactory factory) {
		Model.setInitialActionsModel(this, false);
		resetRootToken();
		return true;
	}

	public boolean buildInitialActionsModel(IlrStatement[] statements) {
		Model.setInitialActionsModel(this, true);
		resetRootToken();
		return true;
	}

	public String getXmlVersion() { return "2"; }

	public boolean checkVersion(String version) {
		// A non-numeric version makes parseInt throw NumberFormatException; every numeric version
		// is accepted, e.g. "1" later triggers updateNotUnaryOperators while "2" does not.
		loadedXmlVersion = Integer.parseInt(version);
		return true;
	}

	public void afterRead() {
		super.afterRead();

		// Don't do anything for the initial actions model.
		if (Model.isInitialActionsModel(this)) {
			return;
		}

		if (loadedXmlVersion == 1) {
			updateNotUnaryOperators();
		}
		if (autoParentheses()) {
			updateAndOrOperators();
		}
	}

	/**
	 * A single static tester shared by all instances that selects TestSeparatorToken objects while
	 * the tree is iterated.
	 */
	private static TokenTester testSeparatorTester =
		new ClassTester(TestSeparatorToken.class);

	void updateNotUnaryOperators() {
		// Iterates over the tree below the root and returns only separator tokens, so the cast
		// below always matches.
		IlrTokenIterator iter = new IlrTokenIterator(getRootToken(), testSeparatorTester);
		while (iter.hasNextToken()) {
			TestSeparatorToken token = (TestSeparatorToken) iter.nextToken();
			token.updateNotUnaryOperator();
		}
	}

	void updateAndOrOperators() {
		// Only direct ConditionToken children of the condition list have their test lists
		// regrouped; other kinds of sub-tokens are skipped.
		ConditionListToken conditions = ((RuleToken) getRootToken()).getConditions();
		int count = conditions.subTokensCount();
		for (int i = 0; i < count; i++) {
			if (conditions.getSubToken(i) instanceof ConditionToken) {
				TestListToken tests = ((ConditionToken) (conditions.getSubToken(i))).getTestList();
				tests.updateTestAndOrOperators();
			}
		}
	}

	public Token makeConditionToken(int conditionType,
					String clazz,
					String variable,
					String expression,
					String styleName) {
		// conditionType is used directly as an index, so a value outside the bounds of
		// conditionTypes raises ArrayIndexOutOfBoundsException.
		return new ConditionToken(this, conditionTypes[conditionType], clazz, variable, expression, styleName);
	}

	public Token makeConditionToken(int conditionType,
					String variable,
					boolean isLogical,
					boolean isAbsolute,
					String expression,
					String styleName) {
		return new ConditionToken(this, conditionTypes[conditionType], variable, isLogical, isAbsolute, expression, styleName);
	}

	public Token makeBindingToken(String member,
					String variable,
					String styleName) {
		return new BindingToken(this, member, variable, styleName);
	}

	public Token makeTestToken(String member,
					String operator,
					String value,
					String styleName) {
		return new TestToken(this, AND_OPERATOR, member, operator, value, styleName);
	}

	public Token makeTestToken(int separator, String styleName) {
		// Makes a test that holds only a separator, with null member, operator and value.
		return new TestToken(this, separator, null, null, null, styleName);
	}

	public Token makeCollectionTestToken(String value, String styleName) {
		return new CollectionTestToken(this, value, styleName);
	}

	public Token makeActionToken(String action, boolean optionalFlag,
					String value, String expression, String styleName) {
		return new ActionToken(this, action, optionalFlag, value, expression, styleName);
	}

	public Token makeStatementToken(String member,
					String operator,
					String value,
					String styleName) {
		return new StatementToken(this, member, operator, value, styleName);
	}

	/**
	 * The root must be a RuleToken, which holds after buildRuleModel; on an initial-actions root
	 * this cast throws ClassCastException.
	 */
	public void addConditionToken(Token token) {
		((RuleToken) getRootToken()).addCondition((ConditionToken) token);
	}

	public void setConditionEvent(Token conditionToken) {
		((ConditionToken) conditionToken).setEvent();
	}

	public void setConditionEnumerator(Token conditionToken, String clause, String expression) {
		((ConditionToken) conditionToken).setEnumerator(clause, expression);
	}

	public void addConditionBindingToken(Token conditionToken,
					Token bindingToken) {
		((ConditionToken) conditionToken).addBindingToken((BindingToken) bindingToken);
	}

	public void addConditionTestToken(Token conditionToken, Token testToken) {
		((ConditionToken) conditionToken).addTestToken((TestToken) testToken);
	}

	public void addCollectionTestToken(Token conditionToken, Token exprToken) {
		((ConditionToken) conditionToken).addCollectionTestToken((CollectionTestToken) exprToken);
	}

	public void addEvaluateTestToken(Token conditionToken, Token testToken) {
		((ConditionToken) conditionToken).addEvaluateTestToken((TestToken) testToken);
	}

	public void addSubConditionToken(Token conditionToken, Token subConditionToken) {
		((ConditionToken) conditionToken).addSubConditionToken((ConditionToken) subConditionToken);
	}

	public void addSubtestToken(Token testToken, int type, Token subtestToken) {
		((TestToken) testToken).addSubtestToken(type, (TestToken) subtestToken);
	}

	public void setNotTestToken(Token testToken) {
		((TestToken) testToken).setNotTest();
	}

	/**
	 * Routes by runtime type: StatementToken goes to the statement list, and any other token is
	 * cast to ActionToken, so other token kinds fail with ClassCastException.
	 */
	public void addActionToken(Token token) {
		if (token instanceof StatementToken) {
			((RuleToken) getRootToken()).addStatement((StatementToken) token);
		} else {
			((RuleToken) getRootToken()).addAction((ActionToken) token);
		}
	}

	/**
	 * The same routing as addActionToken, but into the rule's else branch.
	 */
	public void addElseActionToken(Token token) {
		if (token instanceof StatementToken) {
			((RuleToken) getRootToken()).addElseStatement((StatementToken) token);
		} else {
			((RuleToken) getRootToken()).addElseAction((ActionToken) token);
		}
	}

	public void addActionStatementToken(Token actionToken, Token statementToken) {
		((ActionToken) actionToken).addStatementToken((StatementToken) statementToken);
	}

	/**
	 * Nested children of an action follow the same rule: statements go to the sub-statement list
	 * and everything else is treated as an ActionToken.
	 */
	public void addActionActionToken(Token actionToken, Token subactionToken) {
		ActionToken action = (ActionToken) actionToken;
		if (subactionToken instanceof StatementToken) {
			action.addSubStatementToken((StatementToken) subactionToken);
		} else {
			action.addSubActionToken((ActionToken) subactionToken);
		}
	}

	public void addActionElseActionToken(Token actionToken, Token subactionToken) {
		ActionToken action = (ActionToken) actionToken;
		if (subactionToken instanceof StatementToken) {
			action.addElseStatementToken((StatementToken) subactionToken);
		} else {
			action.addElseActionToken((ActionToken) subactionToken);
		}
	}

	/**
	 * The returned catch token is the handle that callers pass to addCatchTokenActionToken to fill
	 * that catch block.
	 */
	public Token addActionCatchToken(Token actionToken, String exception) {
		ActionToken action = (ActionToken) actionToken;
		return action.addCatchToken(exception);
	}

	/**
	 * Both the action and the catch token are passed to the action, which attaches the child under
	 * that catch block.
	 */
	public void addCatchTokenActionToken(Token actionToken,
					Token catchToken,
					Token subactionToken) {
		ActionToken action = (ActionToken) actionToken;
		if (subactionToken instanceof StatementToken) {
			action.addCatchStatementToken(catchToken, (StatementToken) subactionToken);
		} else {
			action.addCatchActionToken(catchToken, (ActionToken) subactionToken);
		}
	}

	/**
	 * Statements and actions are routed into the finally block by runtime type, as in the other
	 * action add methods.
	 */
	public void addActionFinallyActionToken(Token actionToken, Token subactionToken) {
		ActionToken action = (ActionToken) actionToken;
		if (subactionToken instanceof StatementToken) {
			action.addFinallyStatementToken((StatementToken) subactionToken);
		} else {
			action.addFinallyActionToken((ActionToken) subactionToken);
		}
	}

	public void setActionEvent(Token actionToken, String time) {
		ActionToken action = (ActionToken) actionToken;
		action.setEvent(time);
	}

	/**
	 * Needs an InitialActionsToken root, which holds after buildInitialActionsModel; on a rule
	 * root the cast fails.
	 */
	public void addInitialActionToken(Token token) {
		if (token instanceof StatementToken) {
			((InitialActionsToken) getRootToken()).addStatement((StatementToken) token);
		} else {
			((InitialActionsToken) getRootToken()).addAction((ActionToken) token);
		}
	}
}
