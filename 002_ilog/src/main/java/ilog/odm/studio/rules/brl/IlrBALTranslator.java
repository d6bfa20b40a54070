/*
 * Translates a business-rule syntax tree into rule-language text with when, then and optional else
 * blocks. Printing first collects the variables and parameters referenced by condition and action
 * paths. It adds an implicit variable for each declaring class whose member translation uses this
 * without an explicit receiver, then binds each typed variable as a class pattern. Conditions
 * print as one evaluate(...) test and actions as statements, with member templates expanded by
 * BALMemberTranslationProcessor. Collection needs reset() to have created the implicit-type list.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrType;

import java.util.ArrayList;

public class IlrBALTranslator extends IlrSyntaxTreeTranslator {
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * Distinct declaring classes that need an implicit variable, in first-seen order; recreated by
	 * reset().
	 */
	protected ArrayList implicitVariableTypes;

	public IlrBALTranslator(IlrGrammarTokenModel tokenModel) {
		super(tokenModel);
	}

	public void reset() {
		super.reset();
		implicitVariableTypes = new ArrayList();
	}

	/**
	 * The else block appears whenever an else-actions node exists; if it holds no call, the block
	 * prints empty.
	 */
	protected void doPrint() {
		if (getRoot() == null) {
			return;
		}
		indent();
		print("when");
		println();
		openBlock();
		printObjectBindings();
		printConditions();
		closeBlock(false);
		indent();
		print("then");
		println();
		openBlock();
		printActions();
		closeBlock(false);
		if (hasElseBlock()) {
			indent();
			print("else");
			println();
			openBlock();
			printElseActions();
			closeBlock(false);
		}
	}

	/**
	 * Order matters: implicit variables must be added before class dependencies are read from the
	 * variable list and before bindings print.
	 */
	public void printObjectBindings() {
		collectVariables();
		makeImplicitVariables();
		collectClassDependancies(variables);
		printBindings();
	}

	public void collectVariables() {
		IlrSyntaxTree.Node node = getRoot().findSubNode(
				"conditions");
		if (node != null) {
			IlrSyntaxTree.Iterator iter = node.iterator("path");
			while (iter.hasNext()) {
				collectPathVariables(iter.nextNode());
			}
		}
		node = getRoot().findSubNode("actions");
		if (node != null) {
			IlrSyntaxTree.Iterator iter = node
					.iterator("action");
			while (iter.hasNext()) {
				collectPathVariables(iter.nextNode());
			}
		}
		node = getRoot().findSubNode("else-actions");
		if (node != null) {
			IlrSyntaxTree.Iterator iter = node
					.iterator("action");
			while (iter.hasNext()) {
				collectPathVariables(iter.nextNode());
			}
		}
	}

	/**
	 * A member that names a variable registers parameters directly. Other variables are registered
	 * once under an identifier-safe name, with the original name kept as the alternate. Otherwise
	 * the member's translation dependencies are gathered, and the receiver path is followed
	 * recursively. With no receiver and a translation using this, the declaring class is queued
	 * for an implicit variable. Every argument is then scanned.
	 */
	public void collectPathVariables(IlrSyntaxTree.Node node) {
		IlrSyntaxTree.Node subnode = node
				.getSubNode("member");
		IlrVariable variable = tokenModel.getSyntaxNodeVariable(subnode);
		if (variable != null) {
			if (variable instanceof IlrParameter) {
				addParameter(variable);
			} else {
				IlrVariableImpl varimpl = (IlrVariableImpl)variable;
				String varname = makeIdentifier(varimpl.getVariableName());
				if (getVariable(varname) == null) {
					varimpl.setVariableAlternate(varimpl
							.getVariableName());
					varimpl.setVariableName(varname);
					addVariable(varimpl);
				}
			}
		} else {
			IlrMember memberDef = tokenModel.getSyntaxNodeMember(subnode);
			if (memberDef == null) {
				return;
			}
			collectTranslationDependancies(memberDef, implicitVariableTypes);
			subnode = node.getSubNode("object");
			if (subnode != null) {
				collectPathVariables(subnode);
			} else if (tom.translationContainsThis(memberDef)) {
				addImplicitVariableType(memberDef.getDeclaringClass());
			}
			IlrSyntaxTree.Iterator iter = node
					.iterator("argument");
			while (iter.hasNext()) {
				IlrSyntaxTree.Node argNode = iter.nextNode();
				collectArgumentVariables(argNode);
			}
		}
	}

	/**
	 * Only the argument's first sub-node is examined. Paths recurse, values add translation
	 * dependencies, and expressions rescan each termValue operand.
	 */
	public void collectArgumentVariables(IlrSyntaxTree.Node node) {
		node = node.getSubNode(0);
		if (node == null) {
			return;
		}
		if ("path".equals(node.getName())) {
			collectPathVariables(node);
		} else
			if ("value".equals(node.getName())) {
				IlrModelElement valueDef = tokenModel
						.getSyntaxNodeValue(node);
				if (valueDef != null) {
					collectTranslationDependancies(valueDef,
							implicitVariableTypes);
				}
			} else if ("expression".equals(node
					.getName())) {
				IlrSyntaxTree.Iterator iter = node
						.iterator("termValue");
				while (iter.hasNext()) {
					IlrSyntaxTree.Node subnode = iter.nextNode();
					collectArgumentVariables(subnode);
				}
			}
	}

	/**
	 * Keeping the list duplicate-free gives each class exactly one implicit variable.
	 */
	public void addImplicitVariableType(IlrType type) {
		if (!implicitVariableTypes.contains(type)) {
			implicitVariableTypes.add(type);
		}
	}

	public void makeImplicitVariables() {
		// The null check lets this run before reset() has created the list.
		int nb = implicitVariableTypes == null ? 0 : implicitVariableTypes
				.size();
		for (int i = 0; i < nb; i++) {
			IlrType type = (IlrType)implicitVariableTypes.get(i);
			addImplicitVariable(type);
		}
	}

	/**
	 * Prints one "name: Class();" pattern per variable that has a type, using the type's class
	 * translation when one exists. If no variable has a type, a context binding is printed instead
	 * so the when block still has a pattern.
	 */
	public void printBindings() {
		boolean noBinding = true;
		int count = variables.size();
		for (int i = 0; i < count; i++) {
			IlrVariable variable = (IlrVariable)variables.get(i);
			IlrType type = variable.getVariableType();
			if (type != null) {
				indent();
				print(variable.getVariableName());
				print(": ");
				String translation = IlrBOMTokenObjectModel
						.getTranslation(type);
				if (translation != null) {
					printClassTranslation(translation);
				} else {
					print(type.getFullyQualifiedName());
					print("()");
				}
				println(";");
				noBinding = false;
			}
		}
		if (noBinding) {
			printContextBinding();
		}
	}

	public void printContextBinding() {
		indent();
		println("?context: IlrContext() from ?context;");
	}

	/**
	 * Indent is raised by 2 so that the && and || continuation lines sit inside evaluate(.
	 */
	public void printConditions() {
		if (!hasConditions()) {
			return;
		}
		indent();
		print("evaluate(");
		addIndent(2);
		printConditionsNode();
		println(");");
		addIndent(-2);
	}

	public void printConditionsNode() {
		IlrSyntaxTree.Node node = getRoot().findSubNode(
				"conditions");
		printConditionExpression(node);
	}

	public void printActions() {
		if (!hasActions()) {
			return;
		}
		IlrSyntaxTree.Node node = getRoot().findSubNode(
				"actions");
		IlrSyntaxTree.Iterator iter = node
				.iterator("action");
		while (iter.hasNext()) {
			indent();
			printPath(iter.nextNode(), true);
			// Statements ending in a block, such as "modify x { ...; }", take no extra semicolon.
			if (lastPrintedChar() != '}') {
				print(";");
			}
			println();
		}
	}

	public void printElseActions() {
		if (!hasElseActions()) {
			return;
		}
		IlrSyntaxTree.Node node = getRoot().findSubNode(
				"else-actions");
		IlrSyntaxTree.Iterator iter = node
				.iterator("action");
		while (iter.hasNext()) {
			indent();
			printPath(iter.nextNode(), true);
			if (lastPrintedChar() != '}') {
				print(";");
			}
			println();
		}
	}

	public boolean hasConditions() {
		return hasMethodCall(getRoot().findSubNode(
				"conditions"));
	}

	public boolean hasActions() {
		return hasMethodCall(getRoot()
				.findSubNode("actions"));
	}

	public boolean hasElseActions() {
		return hasMethodCall(getRoot().findSubNode(
				"else-actions"));
	}

	/**
	 * True when an object node is found or a found member node has contents, so a section holding
	 * only an empty placeholder counts as absent.
	 */
	public boolean hasMethodCall(IlrSyntaxTree.Node node) {
		if (node == null) {
			return false;
		}
		if (node.findSubNode("object") != null) {
			return true;
		}
		node = node.findSubNode("member");
		return node != null && node.hasContents();
	}

	public boolean hasElseBlock() {
		return getRoot().hasSubNode("else-actions");
	}

	public void printConditionExpression(IlrSyntaxTree.Node node) {
		if (node != null) {
			print("(");
			conditionExpressionTranslator.printExpression(node);
			print(")");
		}
	}

	/**
	 * A variable member prints its name, made identifier-safe unless it is a rule parameter.
	 * Otherwise the member template is expanded. withUpdate is true only for top-level actions, so
	 * nested receivers and arguments never produce modify blocks.
	 */
	public void printPath(IlrSyntaxTree.Node node, boolean withUpdate) {
		IlrSyntaxTree.Node subnode = node
				.getSubNode("member");
		String varname = tokenModel.getSyntaxNodeVariableName(subnode);
		if (varname != null) {
			if (tokenModel.getParameter(varname) == null) {
				varname = makeIdentifier(varname);
			}
			printNode(subnode, varname);
		} else {
			IlrMember memberDef = tokenModel.getSyntaxNodeMember(subnode);
			if (memberDef == null) {
				return;
			}
			String translation = tom.getMemberTranslation(memberDef);
			if (withUpdate) {
				Boolean update = (Boolean)memberDef
						.getPropertyValue("update");
				if (Boolean.TRUE.equals(update)) {
					if (printUpdatePath(translation, node, memberDef)) {
						return;
					}
				}
			}
			printMemberTranslation(translation, node, memberDef, null);
		}
	}

	/**
	 * Emits "modify target { translation; }" with this replaced by target. The target is the
	 * declaring class's implicit variable when there is no receiver, or the receiver's variable
	 * name when it names one. Failing that, it is a fresh local declared first as "var name =
	 * receiver;". Returns false, so the caller prints the plain translation, if no target is
	 * found.
	 */
	private boolean printUpdatePath(String translation,
			IlrSyntaxTree.Node node, IlrMember memberDef) {
		String target;
		IlrSyntaxTree.Node subnode = node
				.getSubNode("object");
		if (subnode == null) {
			IlrVariable variable = getVariable(memberDef
					.getDeclaringClass());
			if (variable == null) {
				return false;
			}
			target = variable.getVariableName();
		} else {
			IlrSyntaxTree.Node memberNode = subnode
					.getSubNode("member");
			if (memberNode == null) {
				return false;
			}
			target = tokenModel.getSyntaxNodeVariableName(memberNode);
			if (target != null) {
				if (tokenModel.getParameter(target) == null) {
					target = makeIdentifier(target);
				}
			} else {
				target = makeLocalVariableName();
				printNode(subnode, "var " + target
						+ " = ");
				printPath(subnode, false);
				printNode(subnode, ";\n");
				indent();
			}
		}
		printNode(node, "modify " + target + " { ");
		printMemberTranslation(translation, node, memberDef, target);
		printNode(node, "; }");
		return true;
	}

	public void printArgument(IlrSyntaxTree.Node node) {
		if ("value".equals(node.getName())) {
			printValueNode(node);
		} else if ("path".equals(node.getName())) {
			printPath(node, false);
		}
	}

	public void printArgumentList(IlrSyntaxTree.Node node) {
		// Each item's first sub-node prints as an expression, value or path; an empty item prints
		// nothing between its commas.
		for (int i = 0; i < node.subNodesCount(); i++) {
			if (i > 0) {
				print(", ");
			}
			IlrSyntaxTree.Node subnode = node.getSubNode(i).getSubNode(0);
			if (subnode == null) {
			} else if ("expression".equals(subnode
					.getName())) {
				printArithmeticExpression(subnode);
			} else {
				printArgument(subnode);
			}
		}
	}

	public void printArithmeticExpression(IlrSyntaxTree.Node node) {
		arithmeticExpressionTranslator.printExpression(node);
	}

	/**
	 * An "and" closes and reopens parentheses, so "a and b" prints "(a) &&", a new line, then "
	 * (b)" inside the outer parentheses from printConditionExpression. An "or" only adds ||. Leaf
	 * values print as paths without updates.
	 */
	private ExpressionTranslator conditionExpressionTranslator = new ExpressionTranslator(
			"subconditions", true) {
		public void printSubExpression(IlrSyntaxTree.Node node) {
			printNode(node, "(");
			addIndent(1);
			printExpression(node);
			printNode(node, ")");
			addIndent(-1);
		}

		public void printOperator(IlrSyntaxTree.Node node) {
			String separator = node.getSubNode(0).getName();
			boolean and = "and".equals(separator);
			printNode(node, and ? ") &&" : " ||");
			println();
			indent();
			if (and) {
				printNode(node, " (");
			} else {
				print(' ');
			}
		}

		public void printUnaryOperator(IlrSyntaxTree.Node node) {
			printNode(node, "! ");
		}

		public void printValue(IlrSyntaxTree.Node node) {
			printPath(node, false);
		}
	};

	/**
	 * Arithmetic form for argument expressions: operator names map to infix + - * /, and leaves
	 * print their first sub-node as a value or path.
	 */
	private ExpressionTranslator arithmeticExpressionTranslator = new ExpressionTranslator(
			"subExpression", true) {
		public void printOperator(IlrSyntaxTree.Node node) {
			String separator = node.getSubNode(0).getName();
			String text = null;
			if ("plus".equals(separator)) {
				text = " + ";
			} else if ("minus".equals(separator)) {
				text = " - ";
			} else if ("times".equals(separator)) {
				text = " * ";
			} else if ("divide".equals(separator)) {
				text = " / ";
			}
			printNode(node, text);
		}

		public void printUnaryOperator(IlrSyntaxTree.Node node) {
			printNode(node, "- ");
		}

		public void printValue(IlrSyntaxTree.Node node) {
			printArgument(node.getSubNode(0));
		}
	};

	public void printMemberTranslation(String translation,
			IlrSyntaxTree.Node node, IlrMember memberDef, String thisStr) {
		new BALMemberTranslationProcessor(node, memberDef, thisStr)
				.processTranslation(translation);
	}

	/**
	 * Fills argument and this placeholders while the base class walks a translation template.
	 */
	public class BALMemberTranslationProcessor
			extends
				IlrSyntaxTreeTranslator.MemberTranslationProcessor {
		public BALMemberTranslationProcessor(IlrSyntaxTree.Node node,
				IlrMember memberDef, String thisStr) {
			super(node, memberDef, thisStr);
		}

		/**
		 * The index selects among the member node's argument sub-nodes. A missing or ignored
		 * argument is reported through error; otherwise the first sub-node is printed by its kind.
		 */
		public void processArgument(int index) {
			IlrSyntaxTree.Node argnode = node.getSubNode(
					"argument", index);
			if (argnode == null) {
				error("no argument at position " + index);
			} else if (argnode.isIgnored()) {
				error("argument at position " + index
						+ " does not appear in alternate");
			} else {
				IlrSyntaxTree.Node subnode = argnode.getSubNode(0);
				if (subnode == null) {
				} else if ("expression".equals(subnode
						.getName())) {
					printArithmeticExpression(subnode);
				} else if ("argument-list"
						.equals(subnode.getName())) {
					printArgumentList(subnode);
				} else {
					printArgument(subnode);
				}
			}
		}

		/**
		 * An explicit this string, the modify target, wins. Otherwise the receiver path is
		 * printed, or with no receiver the variable bound for the declaring class, and error is
		 * reported if none exists.
		 */
		public void processThis() {
			if (thisStr != null) {
				printNode(node, thisStr);
				return;
			}
			IlrSyntaxTree.Node subnode = node
					.getSubNode("object");
			if (subnode == null) {
				IlrVariable variable = getVariable(memberDef
						.getDeclaringClass());
				if (variable == null) {
					error("no variable found for type: "
							+ memberDef.getDeclaringClass().getName());
				} else {
					printNode(subnode, variable.getVariableName());
				}
			} else {
				printPath(subnode, false);
			}
		}
	}

}
