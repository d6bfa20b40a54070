/*
 * Turns a rule token model into rule-language text. doPrint starts at the root token, and
 * generateRulesText(Object) uses reflection to route each token to the public overload whose
 * parameter type equals its runtime class. The rule, setup, condition, test, action and statement
 * overloads then pass their sub-tokens back through that dispatcher. Output goes through inherited
 * print, indent and block helpers. The test-list and test-separator overloads share the level,
 * firstToken and startTest fields, so separators print correctly only inside the test-list loop,
 * which resets those fields.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class IlrJRulesTokenModelTranslator
		extends IlrDefaultTokenModelTranslator {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Newlines inside token text are ignored and each block level indents by INDENT_SIZE, which is
	 * 2.
	 */
	public IlrJRulesTokenModelTranslator(IlrTokenModel model) {
		super(model);
		ignoreNewline(true);
		setIndentSize(INDENT_SIZE);
	}

	public void doPrint() {
		generateRulesText(getTokenModel().getRootToken());
	}

	/**
	 * Prints "name: " before a pattern only when the token is printable and has a name; otherwise
	 * nothing is printed, so the condition begins directly with its keyword or class.
	 */
	private void printBinding(IlrJRulesToken.VariableToken varToken) {
		if (!isPrintable(varToken))
			return;

		String variable = varToken.getVariableName();
		if (variable != null) {
			printToken(variable, varToken);
			print(": ");
		}
	}

	/**
	 * Bindings are joined by "; ", and the last binding gets one too only when tests follow. Two
	 * bindings with tests give "b1; b2; tests", while two bindings with no tests give "b1; b2".
	 */
	private void printBody(IlrJRulesToken.ConditionToken condition) {
		Vector bindings = condition.getBindings();
		final int blen = bindings.size();
		IlrJRulesToken.TestListToken tests = condition.getTestList();
		final boolean hasTests = !tests.hasNoSignificantToken();

		for (int i = 0; i < blen; i++) {
			generateRulesText(bindings.elementAt(i));
			if (i != blen - 1 || hasTests) {
				print("; ");
			}
		}

		generateRulesText(tests);
	}

	/**
	 * Joins collection tests with "; " and adds no trailing separator.
	 */
	private void printCollectionBody(IlrJRulesToken.ConditionToken condition) {
		Vector collectionTests = condition.getCollectionTests();
		final int len = collectionTests.size();
		for (int i = 0; i < len; i++) {
			generateRulesText(collectionTests.elementAt(i));
			if (i != len - 1)
				print("; ");
		}
	}

	/**
	 * An empty list just ends the line with no braces; otherwise the statements go in an indented
	 * block on the following lines.
	 */
	private void printStatementBlock(Vector statements) {
		final int len = statements.size();
		if (len == 0) {
			endline();
			return;
		}

		println();
		openBlock();
		for (int i = 0; i < len; i++) {
			generateRulesText(statements.elementAt(i));
		}
		closeBlock(false);
	}

	/**
	 * In restricted mode a rule value prints its value name, falling back to the raw text when
	 * that name is null.
	 */
	private void printValueToken(IlrToken.TextToken value) {
		if ((value instanceof IlrJRulesToken.RuleValueToken)
				&& ((IlrJRulesTokenModel) getTokenModel()).isRestrictedMode()) {
			String text = ((IlrJRulesToken.RuleValueToken) value)
					.getValueName();
			if (text == null) {
				text = value.getText();
			}
			printToken(text, value);
		} else {
			printToken(value);
		}
	}

	/**
	 * A dotted name is returned as written; otherwise the token object model, when present,
	 * supplies an unambiguous name for the class; failing that, the raw text is used.
	 */
	private String getClassName(IlrBOMToken.ClassToken classToken) {
		String text = classToken.getTrimmedText();
		if (text.indexOf('.') != -1)
			return text;
		IlrClass cls = classToken.getClassDef();
		if (cls != null) {
			IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
			if (tom != null)
				return tom.getUnambiguousClassName(cls);
		}
		return text;
	}

	/**
	 * Dispatches to the overload matching the runtime class of the object;
	 * objects without a matching overload are ignored.
	 */
	public void generateRulesText(Object object) {
		Method method = null;
		Exception ex = null;
		try {
			Class[] signature = new Class[1];
			// getMethod needs an exact parameter match, so a token whose class is a subclass of a
			// handled type finds no overload and is skipped.
			signature[0] = object.getClass();
			method = getClass().getMethod("generateRulesText", signature);

			Object[] args = new Object[1];
			args[0] = object;
			// A null argument fails at getClass above. NoSuchMethodException is swallowed, so
			// unhandled token types produce no output. Exceptions thrown inside an overload are
			// rethrown as RuntimeException, unwrapped to their cause.
			method.invoke(this, args);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
			ex = e;
		} catch (InvocationTargetException e) {
			ex = e;
		}
		if (ex != null)
			throw new RuntimeException(ex.getCause() != null ? ex.getCause() : ex);
	}

	/**
	 * Emits a "when" block of conditions and a "then" block of actions, then an "else" block only
	 * when the rule has one.
	 */
	public void generateRulesText(IlrJRulesToken.RuleToken rule) {
		indent();
		printToken("when", rule.getWhenToken());
		println();

		openBlock();

		IlrToken.ListToken conditions = rule.getConditions();
		int count = conditions.subTokensCount();
		for (int i = 0; i < count; i++) {
			generateRulesText(conditions.getSubToken(i));
		}

		closeBlock(false);

		indent();
		printToken("then", rule.getThenToken());
		println();

		openBlock();

		IlrToken.ListToken actions = rule.getActions();
		count = actions.subTokensCount();
		for (int i = 0; i < count; i++) {
			generateRulesText(actions.getSubToken(i));
		}

		closeBlock(false);

		if (rule.hasElseBlock()) {
			indent();
			printToken("else", rule.getElseToken());
			println();

			openBlock();

			IlrToken.ListToken elseActions = rule.getElseActions();
			count = elseActions.subTokensCount();
			for (int i = 0; i < count; i++) {
				generateRulesText(elseActions.getSubToken(i));
			}

			closeBlock(false);
		}
	}

	/**
	 * Prints the "setup" keyword and its actions as one block.
	 */
	public void generateRulesText(
			IlrJRulesToken.InitialActionsToken initialActions) {
		indent();
		println("setup");
		openBlock();

		IlrToken.ListToken actions = initialActions.getActions();
		int count = actions.subTokensCount();
		for (int i = 0; i < count; i++) {
			generateRulesText(actions.getSubToken(i));
		}
		closeBlock(false);
	}

	public void generateRulesText(IlrJRulesToken.ConditionToken condition) {
		IlrToken.ChoiceToken typeToken = condition.getConditionTypeToken();
		int type = condition.getConditionType();
		// A type of -1 prints nothing at all.
		if (type == -1)
			return;

		IlrBOMToken.ClassToken classToken = condition.getClassToken();
		String className = getClassName(classToken);
		// A visible class token whose name cannot be resolved suppresses the whole condition.
		if (classToken.isVisible() && className == null)
			return;

		IlrJRulesToken.VariableToken varToken = condition.getVariableToken();
		IlrJRulesToken.RuleValueToken collectorToken = condition
				.getCollectorToken();

		// Each case prints only its prefix. Types 0 to 4 then fall through to the shared class
		// pattern below, but type 5 prints a complete form and returns.
		switch (type) {
		case 0:
			indent();
			printBinding(varToken);
			break;
		case 1:
			indent();
			printToken("not", typeToken, false, true);
			break;
		case 2:
			indent();
			printToken("exists", typeToken, false, true);
			break;
		case 3:
			indent();
			printBinding(varToken);
			printToken("collect", typeToken, false, true);
			// The collector expression is printed in parentheses only when it is visible and
			// non-empty after trimming.
			if (collectorToken.isVisible()) {
				String expression = collectorToken.getTrimmedText();
				if (expression.length() > 0) {
					print("(");
					printToken(expression, collectorToken);
					print(") ");
				}
			}
			break;
		case 4:
			indent();
			printToken("evaluate", typeToken, false, true);
			break;
		case 5: {
			indent();
			printBinding(varToken);
			printToken("wait", typeToken, false, true);

			printToken("logical", condition.getLogicalToken());

			IlrToken.Token timeToken = condition.getTimeToken();
			if (timeToken.isVisible()) {
				print(' ');

				// An absolute time is preceded by the "until" keyword.
				if (condition.isAbsolute()) {
					IlrToken.Token absolute = condition.getAbsoluteToken();
					printToken("until", absolute, false, true);
				}

				printToken(timeToken);
			}

			IlrToken.ListToken subConditions = condition.getSubConditions();
			// A wait with no significant sub-conditions ends with ';'; otherwise the
			// sub-conditions are printed as a nested block.
			if (subConditions == null || subConditions.hasNoSignificantToken()) {
				println(';');
			} else {
				println();
				openBlock();
				int count = subConditions.subTokensCount();
				for (int i = 0; i < count; i++) {
					generateRulesText(subConditions.getSubToken(i));
				}
				closeBlock(false);
			}
			return;
		}
		}

		printToken("event", condition.getEventToken(), false, true);
		printToken(className, classToken);

		print("(");
		printBody(condition);
		print(")");

		IlrToken.Token clauseToken = condition.getEnumeratorClauseToken();
		IlrToken.Token enumExprToken = condition.getEnumeratorExpressionToken();
		// The enumerator clause and expression tokens follow the closing parenthesis of the
		// pattern.
		printToken(clauseToken, true, true);
		printToken(enumExprToken);

		// Collection tests go on a continuation line, indented 4 beyond the current indent, inside
		// a "where (...)" clause.
		if (condition.hasCollectionTests()) {
			println();
			indent(getIndent() + 4);
			printToken("where", condition, false, true);
			print("(");
			printCollectionBody(condition);
			print(")");
		}

		println(";");
	}

	public void generateRulesText(IlrJRulesToken.BindingToken binding) {
		printToken(binding.getVariableToken());
		print(": ");
		printToken(binding.getMemberToken());
	}

	/**
	 * level is the parenthesis depth. firstToken suppresses a separator before the first test, and
	 * startTest marks the start of a top-level test. All three are reset for each test list.
	 */
	private int level;
	private boolean firstToken;
	private boolean startTest;

	/**
	 * Drops a redundant outer parenthesis pair around a top-level test. For "( a | b )" the first
	 * '(' is skipped at level 0, and its ')' brings level back to 0 while skipOpenPar is set, so
	 * it is skipped too. The output is "a | b", with the separator text taken from the choice
	 * table.
	 */
	public void generateRulesText(IlrJRulesToken.TestListToken tests) {
		level = 0;
		firstToken = true;
		boolean skipOpenPar = false;
		startTest = true;
		int count = tests.subTokensCount();
		for (int i = 0; i < count; i++) {
			IlrToken.Token token = tests.getSubToken(i);
			if (IlrToken.ExpressionToken.isOpenParenthesisToken(token)) {
				// The parenthesis is kept when it is nested, when it follows a unary operator, or
				// when an outer pair is already being dropped.
				if (level != 0 || !startTest || skipOpenPar) {
					printToken(token);
				} else {
					skipOpenPar = true;
				}
				level++;
			} else if (IlrToken.ExpressionToken.isCloseParenthesisToken(token)) {
				level--;
				if (level != 0 || !skipOpenPar) {
					printToken(token);
				} else {
					skipOpenPar = false;
				}
			} else if (IlrToken.ExpressionToken.isUnaryOperatorToken(token)) {
				// Clearing startTest keeps the parentheses after "!", so the negation still covers
				// the whole group.
				printToken("!", token, true, true);
				startTest = false;
			} else {
				generateRulesText(token);
			}
			firstToken = false;
		}
	}

	public void generateRulesText(IlrJRulesToken.TestSeparatorToken test) {
		if (!firstToken) {
			// Only an AND separator at depth 0 becomes ";", which also marks the start of a new
			// top-level test. Nested or other separators use the operator text at the index given
			// by the token's choice.
			boolean semicolon = level == 0 && test.isAndTestSeparator();
			String op = ";";
			if (!semicolon) {
				int choice = test.getChoice();
				op = IlrJRulesToken.rulesTestChoices[choice];
			}
			startTest = semicolon;
			printToken(op, test, true, true);
		}
	}

	public void generateRulesText(IlrJRulesToken.TestToken test) {
		IlrJRulesToken.TestOperatorToken testOpToken = test
				.getTestOperatorToken();
		// A predicate operator prints as a method call, member.op(value); any other operator
		// prints infix, as member op value.
		boolean predicate = testOpToken.isPredicate();
		IlrToken.ChoiceToken opToken = test.getOperatorToken();
		String op = testOpToken.getJRulesOperator();

		IlrToken.ListToken list = test.getSuperToken();
		IlrToken.Token prev = list.getSubToken(list.indexOf(test) - 1);
		// When the preceding sibling is a unary operator, the test is wrapped in parentheses so
		// the "!" covers the whole comparison.
		boolean notTest = prev != null
				&& IlrToken.ExpressionToken.isUnaryOperatorToken(prev);

		if (notTest) {
			print("(");
		}

		printToken(test.getMemberToken());
		if (predicate) {
			printToken("." + op + "(", opToken);
		} else {
			printToken(op, opToken, true, true);
		}
		printValueToken(test.getValueToken());
		if (predicate) {
			printToken(")", opToken);
		}

		if (notTest) {
			print(")");
		}
	}

	public void generateRulesText(
			IlrJRulesToken.CollectionTestToken expr) {
		printToken(expr.getValueToken());
	}

	public void generateRulesText(IlrJRulesToken.ActionToken action) {
		String actionType = action.getActionType();
		IlrToken.Token type = action.getActionTypeToken();
		IlrToken.Token logical = action.getLogicalToken();
		IlrToken.Token refresh = action.getRefreshToken();
		IlrJRulesToken.RuleValueToken value = action.getValueToken();
		IlrBOMToken.ClassToken clazz = action.getClassToken();
		IlrJRulesToken.RuleValueToken args = action.getArgumentsToken();
		IlrToken.Token elseToken = action.getElseToken();

		// An "execute" action prints only its statements, with no keyword of its own.
		if ("execute".equals(actionType)) {
			Vector statements = action.getStatements();
			final int len = statements.size();
			for (int i = 0; i < len; i++)
				generateRulesText(statements.elementAt(i));
			return;
		}

		indent();
		printToken(type, false, false);

		if (action.hasEvent()) {
			printToken("event", action.getEventToken(), true, false);
			IlrToken.TextToken eventTime = action.getEventTimeToken();
			String text = eventTime.getText();
			if (text == null)
				text = "";
			printToken("(" + text + ")", eventTime, false, false);
		}

		printToken(logical, true, false);
		printToken(refresh, true, false);

		// "while", "if" and "for" take their value in parentheses, "bind" and "var" print
		// "variable = value", and every other type prints the value as a plain token.
		if ("while".equals(actionType)
				|| "if".equals(actionType)
				|| "for".equals(actionType)) {
			print(" (");
			printToken(value, false, false);
			print(")");
		} else if ("bind".equals(actionType)
				|| "var".equals(actionType)) {
			printToken(action.getBindingVariableToken(), true, false);
			print(" = ");
			printToken(action.getBindingValueToken(), false, false);
		} else {
			printToken(value, true, false);
		}

		String className = getClassName(clazz);
		printToken(className, clazz, true, false);

		if (args.isVisible()) {
			print(" (");
			printToken(args);
			print(") ");
		}

		// done records whether a block or braces were printed; if none were, the action is ended
		// with endline below.
		boolean done = false;
		if (action.hasStatements()) {
			printStatementBlock(action.getStatements());
			done = true;
		} else if ("assert".equals(actionType)) {
			// An assert with no statements still gets an empty " {}" body.
			printToken(" {}", type);
		}

		if (action.hasActions()) {
			printStatementBlock(action.getActions());
			done = true;
		} else if ("if".equals(actionType)
				|| "timeout".equals(actionType)) {
			println();
			indent();
			printToken("{}", type);
			println();
			done = true;
		}

		if (action.hasElseActions()) {
			indent();
			printToken("else", elseToken);
			printStatementBlock(action.getElseActions());
			done = true;
		}

		if (action.hasCatchBlock()) {
			IlrToken.ListToken catchList = action.getCatchList();
			final int count = catchList.subTokensCount();
			for (int i = 0; i < count; i++) {
				IlrToken.Token subtoken = catchList.getSubToken(i);
				// Only printable list sub-tokens form catch clauses; anything else in the catch
				// list is skipped.
				if (!isPrintable(subtoken)
						|| !(subtoken instanceof IlrToken.ListToken))
					continue;

				IlrToken.ListToken ltk = (IlrToken.ListToken) subtoken;

				indent();
				printToken("catch", action.getCatchToken(ltk));
				print(" (");
				printToken(action.getCatchExceptionToken(ltk));
				print(")");

				printStatementBlock(action.getCatchActions(ltk));
			}

			// A finally block is printed only inside this catch branch, so an action with no catch
			// block never shows it.
			if (action.hasFinallyBlock()) {
				indent();
				printToken("finally", action.getFinallyToken());
				printStatementBlock(action.getFinallyActions());
			}
			done = true;
		}
		if (!done)
			endline();
	}

	public void generateRulesText(IlrJRulesToken.StatementToken statement) {
		IlrJRulesToken.RuleMemberToken member = statement.getMemberToken();
		IlrToken.ChoiceToken operator = statement.getOperatorToken();
		// The operator text is taken from the assignment operator table at the index given by the
		// operator token's choice.
		String op = IlrJRulesToken.rulesAssignOperators[operator.getChoice()];
		IlrJRulesToken.RuleValueToken value = statement.getValueToken();

		indent();
		printToken(member, false, false);
		printToken(op, operator, true, true);
		printValueToken(value);
		endline();
	}

	private static int INDENT_SIZE = 2;

}
