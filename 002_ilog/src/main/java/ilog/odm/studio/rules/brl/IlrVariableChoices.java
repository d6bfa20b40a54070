/*
 * Builds the list of variables a selection box may offer and keeps the chosen variable in step
 * with the syntax tree. makeChoices asks findVariables for candidates. It puts variables from an
 * optional variablesGetter first, then adds variables bound on other tree nodes, filtered by
 * expected type, excluded types and local scope, plus a single-binding variable when the type
 * allows it. When new variables are allowed, a placeholder goes to index 0. Choosing it through
 * setChoiceObject turns it into a named, typed variable and clears the placeholder, so the next
 * listing makes a fresh one.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Choices provider that offers the variables available for a selection box.
 */

public class IlrVariableChoices extends IlrAbstractPathChoicesProvider {
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	/**
	 * Message key that newVariableLabel looks up to get the placeholder text.
	 */
	public static String NEW_VARIABLE_MESSAGE = "brl.Menu.NewVariable";
	/**
	 * Cached placeholder label in a static field, so all instances share it; it is filled on first
	 * use with the locale of the first token model that asks, or with a fixed fallback text.
	 */
	public static String NEW_VARIABLE_LABEL = null;

	/**
	 * Returns null rather than an empty array when variables are disabled or none are found.
	 * Example: with [placeholder, b, a] and sorting on, only indexes 1 to 2 are sorted by natural
	 * order, giving [placeholder, a, b].
	 */
	protected Object[] makeChoices() {
		if (!allowVariables()) {
			return null;
		} else {
			// Passing false leaves the node of this token out of the tree scan.
			ArrayList variables = findVariables(false);
			if (variables == null || variables.size() == 0)
				return null;
			Object[] vars = variables.toArray();
			if (isSorting()) {
				// keep the new variable entry at the first position.
				Arrays.sort(vars, allowNewVariable() ? 1 : 0, vars.length);
			}
			return vars;
		}
	}

	/**
	 * Shows the alternate name when set, otherwise the variable name, the same rule as
	 * IlrVariableImpl.getVariableDisplayName.
	 */
	protected String makeChoiceText(Object object) {
		if (object == null)
			return null;
		IlrVariable variable = (IlrVariable) object;
		String varname = variable.getVariableAlternate();
		if (varname == null)
			varname = variable.getVariableName();
		return varname;
	}

	/**
	 * Stores the chosen variable on the node through the token model; nothing is written when no
	 * choice is set.
	 */
	public void writeSyntaxNode(IlrSyntaxTree.Node node) {
		IlrVariable variable = getVariable();
		if (variable != null)
			node.getSyntaxTree().getTokenModel().setSyntaxNodeVariable(node, variable);
	}

	public void readSyntaxNode(IlrSyntaxTree.Node node) {
		IlrVariable variable = node.getSyntaxTree().getTokenModel().getSyntaxNodeVariable(node);
		// Parameters are never taken as the choice, matching acceptChoiceObject.
		if (variable != null && !(variable instanceof IlrParameter)) {
			setChoiceObject(variable);
		}
	}

	public IlrType getChoiceType() {
		IlrVariable variable = (IlrVariable) getChoiceObject();
		if (variable != null)
			return variable.getVariableType();
		return null;
	}

	public void setChoiceObject(Object object) {
		// Runs only when the pending placeholder is newly chosen. It gets a unique name and the
		// expected type, and newVariable is cleared so getNewVariable builds a new placeholder
		// next time. Example: if makeVariableName gives "loan" and loan1 exists, the name becomes
		// loan2.
		if (object != null && object == newVariable && object != getChoiceObject()) {
			((IlrVariableImpl) object).setVariableName(makeNewVariableName(getType()));
			((IlrVariableImpl) object).setVariableType(getType());
			newVariable = null;
		}
		super.setChoiceObject(object);
	}

	/**
	 * Compares names only, position by position, so a list with the same names in the same order
	 * keeps its cached texts even if types changed. A change drops choiceTexts so they are
	 * rebuilt.
	 */
	public boolean updateChoices() {
		Object[] oldVariables = choiceObjects;
		Object[] variables = makeChoices();
		boolean changed = !IlrVariableImpl.sameVariablesArray(oldVariables, variables);
		if (changed) {
			choiceObjects = variables;
			choiceTexts = null;
		}
		return changed;
	}

	public boolean acceptChoiceObject(Object object) {
		return object instanceof IlrVariable && !(object instanceof IlrParameter);
	}

	private boolean allowVariables() {
		return !isLeadingThis();
	}

	/**
	 * Getter variables come first, tree variables with new names are appended, then the
	 * placeholder goes to index 0. Returns null when there is no token object model.
	 */
	private ArrayList findVariables(boolean withMe) {
		IlrBOMTokenObjectModel tom = getTokenObjectModel();
		if (tom == null)
			return null;
		ArrayList variables = collectGetterVariables();
		variables = mergeVariables(variables, collectVariables(withMe));
		if (allowNewVariable()) {
			variables = addNewVariable(variables);
		}
		return variables;
	}

	private ArrayList collectGetterVariables() {
		if (variablesGetter != null) {
			IlrGrammarTokenModel tokenModel = getTokenModel();
			IlrBOMTokenObjectModel tom = getTokenObjectModel();
			if (tokenModel != null) {
				// The token model calls the configured getter for this token; the result is cast
				// to an IlrVariable array.
				IlrVariable[] vars = (IlrVariable[]) tokenModel.callSyntaxNodeMethod(variablesGetter, getToken());
				if (vars != null && vars.length > 0) {
					int len = vars.length;
					ArrayList variables = new ArrayList();
					IlrType type = getType();
					for (int i = 0; i < len; i++) {
						boolean ok = false;
						// In recursive mode the expected-type check is skipped, but excluded types
						// still filter.
						if (isRecursive()) {
							ok = true;
						} else {
							ok = (type == null || tom.isCompatibleType(type, vars[i].getVariableType()));
						}
						if (ok) {
							IlrType[] excludedTypes = getExcludedTypes();
							if (excludedTypes != null && tom.isCompatibleWithTypes(vars[i].getVariableType(), excludedTypes)) {
								ok = false;
							}
						}
						if (ok) {
							variables.add(vars[i]);
						}
					}
					// Returns an empty list when the getter gave variables but all were filtered
					// out, and null when it gave none.
					return variables;
				}
			}
		}
		return null;
	}

	private ArrayList addNewVariable(ArrayList variables) {
		if (variables == null) {
			variables = new ArrayList(1);
		}
		// Index 0 keeps the placeholder first, which makeChoices relies on when it leaves the
		// first entry out of sorting.
		variables.add(0, getNewVariable());
		return variables;
	}

	private ArrayList collectVariables(boolean withMe) {
		// Recursive mode skips the tree scan and the single-binding variable, so only getter
		// variables and the placeholder can be listed.
		if (isRecursive())
			return null;
		ArrayList variables = null;
		IlrType type = getType();
		IlrSyntaxTree tree = getTokenModel().getSyntaxTree();
		IlrSyntaxTree.Node thisNode = getTokenModel().findSyntaxNode(token);
		variables = collectCompatibleVariables(tree, type, withMe, thisNode);
		getTokenObjectModel();
		// For a type that allows a single binding, a variable named by the token object model is
		// offered even if no node binds it, unless one with the same name and type is already
		// listed.
		if (type != null && IlrBOMTokenObjectModel.allowSingleBinding(type)) {
			if (variables == null) {
				variables = new ArrayList(1);
			}
			IlrVariable variable = getSingleBindingVariable((IlrClass) type);
			if (!hasEquivalentVariable(variables, variable)) {
				variables.add(variable);
			}
		}
		return variables;
	}

	/**
	 * Matches on both name and type equality; entries with a null name or type never match.
	 */
	private boolean hasEquivalentVariable(List list, IlrVariable variable) {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			IlrVariable var = (IlrVariable) iter.next();
			IlrType varType = var.getVariableType();
			String varName = var.getVariableName();
			if (varType != null && varName != null) {
				if (varName.equals(variable.getVariableName()) && varType.equals(variable.getVariableType())) {
					return true;
				}
			}
		}
		return false;
	}

	protected IlrVariable getSingleBindingVariable(IlrClass clazz) {
		IlrBOMTokenObjectModel tom = getTokenObjectModel();
		String varname = tom.computeSingleVariableName(clazz);
		return new IlrVariableImpl(varname, clazz);
	}

	/**
	 * Walks every node from the root and keeps each variable that is valid, has a type the object
	 * model deems valid, has a name not yet listed, fits type when type is given, fits no excluded
	 * type, and is in scope at thisNode. Returns null if none pass.
	 */
	protected ArrayList collectCompatibleVariables(IlrSyntaxTree ast, IlrType type, boolean withMe, IlrSyntaxTree.Node thisNode) {
		ArrayList variables = null;
		IlrBOMTokenObjectModel tom = getTokenObjectModel();
		IlrSyntaxTree.Iterator iter = new IlrSyntaxTree.Iterator(ast.getRoot());
		while (iter.hasNextNode()) {
			IlrSyntaxTree.Node node = iter.nextNode();
			// Skips the node being edited unless withMe is true.
			if (!withMe && node == thisNode)
				continue;
			IlrVariable variable = getTokenModel().getSyntaxNodeVariable(node);
			if (variable != null && !(variable instanceof IlrParameter)) {

				if (variable.isValid()) {
					if (variable.getVariableType() != null && tom.isValid(variable.getVariableType())) {
						// Duplicate names are dropped, so the first node reached in iteration
						// order supplies the variable.
						boolean ok = !IlrVariableImpl.containsVariable(variables, variable);
						if (ok) {
							ok = (type == null || tom.isCompatibleType(type, variable.getVariableType()));
						}
						if (ok) {
							IlrType[] excludedTypes = getExcludedTypes();
							ok = excludedTypes == null || !tom.isCompatibleWithTypes(variable.getVariableType(), excludedTypes);
						}
						if (ok) {
							ok = isInScope(variable, thisNode, node);
						}
						if (ok) {
							if (variables == null) {
								variables = new ArrayList();
							}
							variables.add(variable);
						}
					}
				}
			}
		}
		return variables;
	}

	/**
	 * Non-local variables are visible from every node; a local variable decides its own visibility
	 * from the two nodes.
	 */
	private boolean isInScope(IlrVariable variable, IlrSyntaxTree.Node thisNode, IlrSyntaxTree.Node varNode) {
		if (!(variable instanceof IlrLocalVariable))
			return true;
		return ((IlrLocalVariable) variable).isInScope(thisNode, varNode);
	}

	/**
	 * Appends to vars1 in place and returns it, dropping entries of vars2 whose name is already
	 * present. Example: [a, b] merged with [b, c] gives [a, b, c].
	 */
	private ArrayList mergeVariables(ArrayList vars1, ArrayList vars2) {
		if (vars1 == null)
			return vars2;
		if (vars2 == null)
			return vars1;
		int nb = vars2.size();
		for (int i = 0; i < nb; i++) {
			IlrVariable var = (IlrVariable) vars2.get(i);
			if (!IlrVariableImpl.containsVariable(vars1, var)) {
				vars1.add(var);
			}
		}
		return vars1;
	}

	/**
	 * Override sort. Do nothing since variable sorting is applied to all
	 * variables minus the first one (newVariable).
	 */
	public void sort(String[] choices, int start, int end) {
	}

	// New Variable feature

	public boolean isAllowNewVariable() {
		// Both null and FALSE mean disabled.
		return Boolean.TRUE.equals(allowNewVariable);
	}

	/**
	 * The placeholder is offered only when the property is set, a type is known, the object model
	 * exists, the token model allows new variables and the type allows several bindings.
	 */
	protected boolean allowNewVariable() {
		if (!isAllowNewVariable())
			return false;
		IlrType type = getType();
		if (type == null)
			return false;
		IlrBOMTokenObjectModel tom = getTokenObjectModel();
		if (tom == null)
			return false;
		if (!getTokenModel().allowNewVariables())
			return false;
		return IlrBOMTokenObjectModel.allowMultipleBindings(type);
	}

	/**
	 * Example: if makeVariableName gives "loan" and loan1 and loan2 are taken, the loop tries
	 * loan2, then loan3, and returns loan3.
	 */
	private String makeNewVariableName(IlrType type) {
		ArrayList variables = findVariables(false);
		int index = 1;
		String typename = getTokenObjectModel().makeVariableName(type);
		String varname = typename + index;
		if (variables != null) {
			while (IlrVariableImpl.findVariable(variables, varname) != null) {
				varname = typename + (++index);
			}
		}
		return varname;
	}

	/**
	 * One placeholder with a null type is reused until setChoiceObject converts it.
	 */
	private IlrVariable getNewVariable() {
		if (newVariable == null) {
			newVariable = new IlrVariableImpl(newVariableLabel(), null);
		}
		return newVariable;
	}

	private String newVariableLabel() {
		if (NEW_VARIABLE_LABEL == null) {
			NEW_VARIABLE_LABEL = IlrMessages.getMessage(NEW_VARIABLE_MESSAGE, getTokenModel().getULocale());
			if (NEW_VARIABLE_LABEL == null)
				NEW_VARIABLE_LABEL = "NEW VARIABLE";
		}
		return NEW_VARIABLE_LABEL;
	}

	private IlrVariable getVariable() {
		return (IlrVariable) getChoiceObject();
	}

	private void setVariable(IlrVariable var) {
		setChoiceObject(var);
	}

	/**
	 * Excluded types are refreshed and the type is re-resolved before resetChoices, so the rebuilt
	 * list is filtered against the updated model.
	 */
	public void updateObjectModel() {
		IlrBOMTokenObjectModel tom = getTokenObjectModel();
		if (tom == null)
			return;
		updateExcludedTypes();
		processObjectModel();
		resetChoices();
	}

	private void processObjectModel() {
		IlrType typeDef = getType();
		if (typeDef != null) {
			// Looks the type up again by its fully qualified name. If a different instance comes
			// back, the chosen variable is rebuilt with the same name and the new type, keeping
			// the scope of a local variable.
			IlrType newTypeDef = getTypeByName(typeDef.getFullyQualifiedName());
			if (newTypeDef != typeDef) {
				setType(newTypeDef);
				IlrVariable variable = getVariable();
				if (variable != null) {
					if (variable instanceof IlrLocalVariable) {
						String scope = ((IlrLocalVariable) variable).getVariableScope();
						variable = new IlrLocalVariable(variable.getVariableName(), newTypeDef);
						((IlrLocalVariable) variable).setVariableScope(scope);
					} else {
						variable = new IlrVariableImpl(variable.getVariableName(), newTypeDef);
					}

					setVariable(variable);
				}
			}
		}
	}

	private String variableScope;

	public String getVariableScope() {
		return variableScope;
	}

	public void setVariableScope(String variableScope) {
		this.variableScope = variableScope;
	}

	private static IlrBRLProperty[] variableChoicesProperties = { 
		new IlrBRLProperty("allowNewVariable", 2), new IlrBRLProperty("variablesGetter",
				5, IlrSyntaxTree.VariablesGetter.class), new IlrBRLProperty("variableScope",
				1), };

	private static IlrBRLProperty[] properties = null;

	/**
	 * Merges these descriptors with the superclass ones on first call and caches the result in a
	 * static field shared by all instances.
	 */
	public IlrBRLProperty[] getProperties() {
		if (properties == null) {
			properties = IlrBRLProperty.merge(variableChoicesProperties, super.getProperties());
		}
		return properties;
	}

	public Object getPropertyValue(String propertyName) throws IlrBRLProperties.InvalidPropertyException {
		if ("allowNewVariable".equals(propertyName))
			return allowNewVariable;
		if ("variablesGetter".equals(propertyName))
			return variablesGetter;
		if ("variableScope".equals(propertyName))
			return getVariableScope();
		return super.getPropertyValue(propertyName);
	}

	public void setPropertyValue(String propertyName, Object value) throws IlrBRLProperties.InvalidPropertyException,
			IlrBRLProperties.InvalidPropertyValueException {
		if ("allowNewVariable".equals(propertyName)) {
			allowNewVariable = IlrBRLProperties.BooleanValue("allowNewVariable", value);
		} else if ("variablesGetter".equals(propertyName)) {
			// A value of another type throws ClassCastException.
			variablesGetter = (IlrSyntaxTree.VariablesGetter) value;
		} else if ("variableScope".equals(propertyName)) {
			setVariableScope((String) value);
		} else {
			super.setPropertyValue(propertyName, value);
		}
	}

	/**
	 * Stays null until set, which isAllowNewVariable treats as disabled.
	 */
	private Boolean allowNewVariable;

	private IlrSyntaxTree.VariablesGetter variablesGetter;

	/**
	 * Pending placeholder entry. It is non-null from its creation in getNewVariable until it is
	 * selected in setChoiceObject.
	 */
	private IlrVariable newVariable;
}
