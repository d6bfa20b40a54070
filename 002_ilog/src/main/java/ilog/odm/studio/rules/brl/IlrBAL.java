/*
 * Callbacks that the rule syntax tree and business object model use. Selectors decide which
 * classes and attributes may appear, and a type tester decides which kind of subtree may fill an
 * argument slot. Finders supply the class a structured condition tests, a "this" variable for it,
 * and every class named in the tree. Each is a stateless static nested class that reads types and
 * labels through the tree's token object model.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrAttribute;
import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrEnum;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;

import java.io.Serializable;
import java.util.ArrayList;

public class IlrBAL {
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * A class whose value here is set to anything except Boolean.FALSE is rejected by
	 * ConditionSelector.
	 */
	static public final String conditionClassFilterProperty = "noCondition";
	static public final String actionClassFilterProperty = "noAction";

	/**
	 * Base selector that rejects every enum, class, attribute and method; subclasses override only
	 * the kind they accept.
	 */
	static public class NoObjectSelector
			implements
				IlrObjectModel.Selector,
				Serializable {
		public boolean acceptsEnum(IlrEnum enumeration) {
			return false;
		}

		public boolean acceptsClass(IlrClass aClass) {
			return false;
		}

		public boolean acceptsAttribute(IlrAttribute attribute) {
			return false;
		}

		public boolean acceptsMethod(IlrMethod method) {
			return false;
		}
	}

	/**
	 * Accepts public, visible classes unless noCondition holds a value other than Boolean.FALSE;
	 * for example, Boolean.TRUE hides the class, and an absent property keeps it.
	 */
	static public class ConditionSelector extends NoObjectSelector {
		public boolean acceptsClass(IlrClass aClass) {
			if (aClass.isPublic() && aClass.isVisible()) {
				Object property = aClass
						.getPropertyValue(conditionClassFilterProperty);
				return property == null || property.equals(Boolean.FALSE);
			}
			return false;
		}
	}

	static public class ActionSelector extends NoObjectSelector {
		public boolean acceptsClass(IlrClass aClass) {
			if (aClass.isPublic() && aClass.isVisible()) {
				Object property = aClass
						.getPropertyValue(actionClassFilterProperty);
				return property == null || property.equals(Boolean.FALSE);
			}
			return false;
		}
	}

	static public class ArgumentChoiceFilter
			implements
				IlrSyntaxTree.TypeTester {
		/**
		 * The existing subtree sets the slot kind first: an expression means numeric, a path means
		 * non-numeric, and an argument list means collection. With none of these, the declared
		 * type decides numeric, and the method parameter type decides collection. Collection slots
		 * accept only argument-list, numeric slots only expression, and value only when the type
		 * has constants or a value editor; any other name passes.
		 */
		public boolean acceptType(IlrSyntaxTree.Node node, String name) {
			IlrType type = null;
			boolean numeric = false;
			boolean collection = false;
			IlrGrammarTokenModel tokenModel = node.getSyntaxTree()
					.getTokenModel();
			IlrBOMTokenObjectModel tom = tokenModel.getTokenObjectModel();
			if (node.hasSubNode("expression")) {
				numeric = true;
			} else if (node.hasSubNode("path")) {
				numeric = false;
			} else if (node.hasSubNode("argument-list")) {
				collection = true;
			} else {
				type = getArgumentType(node);
				numeric = (type != null && tom.isNumericType(type));
				// Items inside an argument list skip this check and are never marked collection
				// here.
				if (!node.getName().equals("argument-list-item")) {
					IlrType realType = getRealArgumentType(node);
					if (tom.isCollectionType(realType)) {
						collection = true;
					}
				}
			}
			if (collection) {
				return "argument-list".equals(name);
			}
			if ("argument-list".equals(name)) {
				return collection;
			}
			if (numeric) {
				return "expression".equals(name);
			}
			if ("expression".equals(name)) {
				return numeric;
			}
			// The type is fetched lazily because the expression and path branches above skip the
			// lookup.
			if ("value".equals(name)) {
				if (type == null) {
					type = getArgumentType(node);
				}
				if (type != null) {
					return tom.hasConstants(type)
							|| tom.hasValueEditor(type);
				}
			}
			return true;
		}

		/**
		 * An argument-list item is first lifted to its enclosing argument, whose path node then
		 * reports the declared type.
		 */
		private IlrType getArgumentType(IlrSyntaxTree.Node argNode) {
			if (argNode.getName().equals(
					"argument-list-item")) {
				argNode = getArgumentNode(argNode);
			}
			IlrSyntaxTree.Node pathNode = argNode.getSuperNode();
			return pathNode.getPathArgumentType(argNode);
		}

		/**
		 * Returns the declared type of the parameter at this argument's position in the path's
		 * method. Returns null if the argument is absent, the path lacks a member node, or the
		 * member doesn't resolve.
		 */
		private IlrType getRealArgumentType(IlrSyntaxTree.Node argNode) {
			IlrGrammarTokenModel tokenModel = argNode.getSyntaxTree()
					.getTokenModel();
			int argIndex = getArgumentIndex(argNode);
			if (argIndex == -1) {
				return null;
			}
			IlrSyntaxTree.Node pathNode = argNode.getSuperNode();
			IlrSyntaxTree.Node memberNode = pathNode
					.getSubNode("member");
			if (memberNode == null) {
				return null;
			}
			IlrMethod method = (IlrMethod)tokenModel
					.getSyntaxNodeMember(memberNode);
			if (method != null) {
				ilog.odm.studio.rules.bom.IlrParameter parameter = (ilog.odm.studio.rules.bom.IlrParameter)method
						.getParameters().get(getArgumentIndex(argNode));
				return parameter.getParameterType();
			}
			return null;
		}

		/**
		 * Counts the path's argument nodes until the identical node appears; for example, the
		 * third argument yields 2. Returns -1 if the node is not found.
		 */
		private int getArgumentIndex(IlrSyntaxTree.Node argNode) {
			IlrSyntaxTree.Node pathNode = argNode.getSuperNode();
			IlrSyntaxTree.Iterator iter = pathNode.iterator(
					"argument", 4);
			int argIndex = 0;
			while (iter.hasNextNode()) {
				IlrSyntaxTree.Node nextNode = iter.nextNode();
				if (nextNode == argNode) {
					return argIndex;
				}
				++argIndex;
			}
			return -1;
		}

		/**
		 * Recursively returns the nearest ancestor named argument, or null at the root.
		 */
		private IlrSyntaxTree.Node getArgumentNode(IlrSyntaxTree.Node node) {
			IlrSyntaxTree.Node superNode = node.getSuperNode();
			if (superNode == null) {
				return null;
			}
			if ("argument".equals(superNode.getName())) {
				return superNode;
			}
			return getArgumentNode(superNode);
		}
	}

	static public class AttributeSelector extends NoObjectSelector {
		public boolean acceptsAttribute(IlrAttribute attribute) {
			return attribute.isPublic() && attribute.isVisible();
		}
	}

	/**
	 * Climbs to the nearest tests ancestor, steps to its parent, and returns the model element of
	 * that parent's target node, or null if either is missing.
	 */
	static public class ConditionTestClassFinder
			implements
				IlrSyntaxTree.ModelElementFinder {
		public IlrModelElement findModelElement(IlrSyntaxTree.Node node) {
			IlrSyntaxTree.Node condition = node
					.findSuperNode("tests");
			if (condition == null) {
				return null;
			}
			condition = condition.getSuperNode();
			IlrSyntaxTree.Node target = condition
					.findSubNode("target");
			if (target == null) {
				return null;
			}
			return target.getModelElement();
		}
	}

	/**
	 * Locates the tested class as ConditionTestClassFinder does, then offers one local variable
	 * labelled "this " plus the class label, scoped to the structured condition.
	 */
	static public class ThisVariableGetter
			implements
				IlrSyntaxTree.VariablesGetter {
		public IlrVariable[] getVariables(IlrSyntaxTree.Node node) {
			IlrSyntaxTree.Node condition = node
					.findSuperNode("tests");
			if (condition == null) {
				return null;
			}
			condition = condition.getSuperNode();
			IlrSyntaxTree.Node target = condition
					.findSubNode("target");
			if (target == null) {
				return null;
			}
			IlrClass cls = (IlrClass)target.getModelElement();
			if (cls == null) {
				return null;
			}
			IlrGrammarTokenModel tokenModel = node.getSyntaxTree()
					.getTokenModel();
			IlrBOMTokenObjectModel tom = tokenModel.getTokenObjectModel();
			String alternate = "this " + tom.getClassLabel(cls);
			IlrLocalVariable variable = new IlrLocalVariable(alternate, cls);
			variable.setVariableScope("structured-condition");
			return new IlrVariable[]{variable};
		}
	}

	static public class ActionClassesGetter
			implements
				IlrSyntaxTree.ModelElementsFinder {
		/**
		 * Scans from the root whatever node is passed, keeping the model element of each node
		 * named class that has one.
		 */
		public IlrModelElement[] findModelElements(IlrSyntaxTree.Node node) {
			ArrayList list = new ArrayList();
			IlrSyntaxTree.Iterator iter = new IlrSyntaxTree.Iterator(node
					.getRoot(), new IlrSyntaxTree.NameTester(
					"class"));
			while (iter.hasNextNode()) {
				IlrModelElement elt = iter.nextNode().getModelElement();
				if (elt != null) {
					list.add(elt);
				}
			}
			IlrModelElement[] array = new IlrModelElement[list.size()];
			list.toArray(array);
			return array;
		}
	}

}
