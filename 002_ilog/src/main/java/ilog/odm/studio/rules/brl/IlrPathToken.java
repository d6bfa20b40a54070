/*
 * Builds the editable path parts of a rule sentence. A PathFormatToken splits a member's text
 * format into sub-tokens, and its ObjectToken offers one choice list with variables first and
 * members after. Picking an entry sets the ObjectToken's variable or member, and
 * PathFormatToken.updateSubTokens then re-parses the matching format, with a nested
 * PathFormatToken as the target ("this") of the member. On a recursive path, updateSubTokens may
 * wrap a copy of the token as its own target, or replace the outermost wrapper, until the member
 * type fits the expected return type. Each class merges a static property table with its
 * superclass's on first use and caches it.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Semantic path tokens. IlrPathToken.ObjectToken represents object members and
 * IlrPathToken.PathFormatToken represents BOM syntax.
 */
public class IlrPathToken extends IlrBOMToken {

	/**
	 * Member token of a path. In its choice list, indices below variablesCount() are variables,
	 * with an optional trailing "new variable" entry, and higher indices are members;
	 * getMemberIndex subtracts that count to map back.
	 */
	public static class ObjectToken extends MemberToken {

		/**
		 * When true, allowVariables turns variables off, and text processing drops arguments and
		 * keeps only the trimmed first text.
		 */
		private boolean leadingThis = false;

		/**
		 * Chosen variable. When non-null it overrides getType, the text written by
		 * updateObjectModel and what fillSyntaxNode stores.
		 */
		private IlrVariable variable;

		/**
		 * Cached result of findVariables(true), rebuilt by computeVariables and cleared by
		 * resetChoices.
		 */
		private ArrayList variables;

		/**
		 * When true, one extra choice follows the variables, labelled by newVariableLabel;
		 * choosing it creates a fresh variable.
		 */
		private boolean allowNewVariable;

		private String variableScope;

		/**
		 * Optional hook, invoked through the grammar token model, that adds extra variables in
		 * findVariables.
		 */
		private IlrSyntaxTree.VariablesGetter variablesGetter;

		public ObjectToken() {
		}

		public ObjectToken(String text, IlrObjectModel.Selector memberFilter,
				String styleName) {
			super(text, memberFilter, styleName);
		}

		public Object clone() {
			ObjectToken clone = (ObjectToken) super.clone();
			return clone;
		}

		public String getVariableScope() {
			return variableScope;
		}

		public void setVariableScope(String variableScope) {
			this.variableScope = variableScope;
		}

		/**
		 * Changing the flag discards cached choices and the member selector, so makeMemberSelector
		 * rebuilds it with the leading-this or no-target selector.
		 */
		public void setLeadingThis(boolean flag) {
			if (leadingThis != flag) {
				leadingThis = flag;
				resetChoices();
				memberSelector = null;
			}
		}

		public boolean isLeadingThis() {
			return leadingThis;
		}

		private boolean noAlternatesTruncation() {
			IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
			return tokenModel.isNoAlternatesTruncation();
		}

		/**
		 * True only when the enclosing list token is a PathFormatToken that treats this token as
		 * its choice token.
		 */
		public boolean isPathFormatChoice() {
			IlrToken.ListToken stk = getSuperToken();
			return stk instanceof PathFormatToken
					&& ((PathFormatToken) stk).isChoiceToken(this);
		}

		private boolean isRecursive() {
			if (isPathFormatChoice()) {
				return ((PathFormatToken) getSuperToken()).isRecursive();
			}
			return false;
		}

		/**
		 * True when the enclosing PathFormatToken is itself the target token of an outer
		 * PathFormatToken, so this token picks the object an outer member applies to.
		 */
		private boolean isThisToken() {
			if (isPathFormatChoice()) {
				PathFormatToken path = (PathFormatToken) getSuperToken();
				if (path.getSuperToken() instanceof PathFormatToken) {
					return ((PathFormatToken) path.getSuperToken())
							.getThisToken() == path;
				}
			}
			return false;
		}

		/**
		 * Navigation is limited only for target tokens with a known return type on a non-recursive
		 * path; there the static isNavigate check on the return type decides. All other cases
		 * allow it.
		 */
		public boolean allowNavigate() {
			if (returnType == null || isRecursive()) {
				return true;
			}
			if (isThisToken()) {
				getTokenObjectModel(this);
				return IlrBOMTokenObjectModel.isNavigate(returnType);
			}
			return true;
		}

		protected boolean allowVariables() {
			return !isLeadingThis();
		}

		/**
		 * Needs every one of: variables allowed (no leading this), a token object model, a token
		 * model that accepts new variables, and a non-null return type that allows multiple
		 * bindings.
		 */
		protected boolean allowNewVariable() {
			if (!allowVariables())
				return false;
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			if (tom == null)
				return false;
			if (!getTokenModel().allowNewVariables())
				return false;
			IlrType type = returnType;
			return type != null
					&& IlrBOMTokenObjectModel.allowMultipleBindings(type);
		}

		/**
		 * Collects, in order, matching parameters, variables from variablesGetter, then a
		 * single-binding variable or compatible variables bound on other object tokens, and sorts
		 * the result. Returns null when there is no model, no return type or nothing found. withMe
		 * decides whether this token's own variable may be listed.
		 */
		protected ArrayList findVariables(boolean withMe) {
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			if (tom == null)
				return null;
			IlrType type = returnType;
			if (type == null)
				return null;
			ArrayList variables = null;
			IlrVariable.Enum parameters = getTokenModel().getParameters();
			// The list is created only when at least one parameter exists, so a model without
			// parameters leaves it null until a later step adds something.
			if (parameters != null && parameters.hasNext()) {
				variables = new ArrayList();
				while (parameters.hasNext()) {
					IlrVariable param = (IlrVariable) parameters.next();
					IlrType paramType = param.getVariableType();
					if (paramType == null)
						continue;
					boolean addParam;
					if (paramType.isPrimitiveType()) {
						addParam = true;
					} else {
						addParam = IlrBOMTokenObjectModel
								.isNavigate(paramType);
					}
					// On a non-recursive path the type compatibility test replaces the
					// primitive/navigate result, so that filter matters only for recursive paths.
					if (!isRecursive()) {
						addParam = tom.isCompatibleType(type, paramType);
					}
					if (addParam) {
						variables.add(param);
					}
				}
			}
			if (this.variablesGetter != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				if (tokenModel != null) {
					IlrVariable[] vars = (IlrVariable[]) tokenModel
							.callSyntaxNodeMethod(variablesGetter, this);
					// Variables from the getter are appended as they come, with no compatibility,
					// scope or duplicate check.
					if (vars != null && vars.length > 0) {
						int i, len = vars.length;
						if (variables == null)
							variables = new ArrayList();
						for (i = 0; i < len; i++)
							variables.add(vars[i]);
					}
				}
			}
			// Single-binding types get their own variable; otherwise the
			// compatible variables bound by other object tokens are offered.
			// Not done for recursive paths.
			if (!isRecursive()) {
				if (IlrBOMTokenObjectModel.allowSingleBinding(type)) {
					String varname = tom
							.computeSingleVariableName((IlrClass) type);
					IlrVariable variable = new IlrVariableImpl(varname, type);
					if (variables == null)
						variables = new ArrayList();
					variables.add(variable);
				} else {
					IlrTokenIterator iter = new IlrTokenIterator(
							getRootToken(), objectTokenTester);
					while (iter.hasNext()) {
						ObjectToken token = (ObjectToken) iter.nextToken();
						// makeNewVariableName passes withMe false, so the name this token already
						// holds is not counted as taken.
						if (!withMe && token == this)
							continue;
						IlrVariable variable = token.getVariable();
						// A variable from another token is offered only if it is valid, typed, not
						// yet listed, of a compatible type and in scope at this token.
						if (variable != null
								&& variable.isValid()
								&& variable.getVariableType() != null
								&& !IlrVariableImpl.containsVariable(variables,
										variable)
								&& tom.isCompatibleType(type,
										variable.getVariableType())
								&& isInScope(variable, token)) {
							if (variables == null)
								variables = new ArrayList();
							variables.add(variable);
						}
					}
				}
			}
			// Collections.sort needs the elements to be mutually Comparable; otherwise it throws
			// ClassCastException.
			if (variables != null) {
				Collections.sort(variables);
			}
			return variables;
		}

		/**
		 * Tests if a variable is in scope relatively to this token.
		 * 
		 * @return True if the variable is not a scoped local variable, or if
		 *         its scope covers the syntax node of this token.
		 */
		public boolean isInScope(IlrVariable variable, ObjectToken token) {
			// Parameters, non-local variables and local variables with no scope name are in scope
			// everywhere; a scoped local variable decides from the syntax nodes of this token and
			// of the token that binds it.
			if (!(variable instanceof IlrLocalVariable))
				return true;
			String scope = ((IlrLocalVariable) variable).getVariableScope();
			if (scope == null)
				return true;
			IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
			IlrSyntaxTree.Node thisNode = tokenModel.findSyntaxNode(this);
			IlrSyntaxTree.Node varNode = tokenModel.findSyntaxNode(token);
			return ((IlrLocalVariable) variable).isInScope(thisNode, varNode);
		}

		public IlrVariable getVariable() {
			return variable;
		}

		/**
		 * Numbers the model's base name upward from 1 until it is unused. Example: if the base is
		 * "car" and car1 and car2 are already listed, the loop returns "car3".
		 */
		protected String makeNewVariableName(IlrType type) {
			ArrayList variables = findVariables(false);
			int index = 1;
			String typename = getTokenObjectModel(this).makeVariableName(type);
			String varname = typename + index;
			if (variables != null) {
				while (IlrVariableImpl.findVariable(variables, varname) != null) {
					index++;
					varname = typename + index;
				}
			}
			return varname;
		}

		public void setDefaultChoice() {
			// Skipped while the token model is loading. Otherwise the first member flagged as
			// default is chosen, with its index shifted past the variable entries. Example: two
			// variables plus the new-variable entry and a default member at 0 give choice 3.
			if (tokenModel == null || tokenModel.isLoading())
				return;
			getTokenObjectModel(this);
			if (members == null)
				return;
			int index = -1;
			int nb = members.size();
			for (int i = 0; i < nb; i++) {
				if (IlrBOMTokenObjectModel.isDefaultElement(members
						.getMember(i))) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				updateChoices();
				setChoice(index + variablesCount());
			}
		}

		/**
		 * An index inside the variable range selects a variable. The last slot, when new variables
		 * are allowed, creates one named by makeNewVariableName. The two-argument setChoice is
		 * given the generated name before super.setChoice runs, and gets the new-variable label
		 * back afterwards. A member index or -1 clears the variable.
		 */
		public void setChoice(int index) {
			updateChoices();
			boolean choicesModified = false;
			IlrVariable newVariable = null;
			int nb = variablesCount();
			if (index >= 0 && index < nb) {
				if (allowNewVariable && index == nb - 1) {
					String varname = makeNewVariableName(returnType);
					newVariable = new IlrVariableImpl(varname, returnType);
					setChoice(index, varname);
					choicesModified = true;
				} else {
					newVariable = (IlrVariable) variables.get(index);
				}
			}
			// choiceChanged is set here only when the variable object itself changes.
			if (newVariable != variable) {
				choiceChanged = true;
			}
			variable = newVariable;
			super.setChoice(index);
			if (choicesModified) {
				setChoice(index, newVariableLabel());
			}
		}

		public void resetChoices() {
			super.resetChoices();
			variables = null;
			allowNewVariable = false;
		}

		/**
		 * Returns null while the class name is invalid. The array is rebuilt only when members or
		 * variables changed, laid out as variables, new-variable label, then members. Example: two
		 * variables, new variable allowed and three members give six entries, with members at 3 to
		 * 5.
		 */
		public String[] getChoices() {
			if (invalidClassName != null)
				return null;
			boolean membersChanged = computeMembers();
			boolean variablesChanged = computeVariables();
			if (membersChanged || variablesChanged) {
				int count = membersCount() + variablesCount();
				if (count == 0)
					return null;
				String choices[] = new String[count];
				addVariablesChoices(choices, 0);
				addMembersChoices(choices, variablesCount());
				return choices;
			}
			return super.getChoices();
		}

		/**
		 * Recomputes the variables first; the result also holds the new-variable label when that
		 * entry is allowed.
		 */
		public String[] getVariableNames() {
			computeVariables();
			int nb = variablesCount();
			String[] vars = new String[nb];
			addVariablesChoices(vars, 0);
			return vars;
		}

		/**
		 * The alternate name wins over the variable name; the label goes in the slot right after
		 * the variables.
		 */
		protected void addVariablesChoices(String[] choices, int start) {
			int i;
			int nb = variables == null ? 0 : variables.size();
			for (i = 0; i < nb; i++) {
				String varname = ((IlrVariable) variables.get(i))
						.getVariableAlternate();
				if (varname == null) {
					varname = ((IlrVariable) variables.get(i)).getVariableName();
				}
				choices[i + start] = varname;
			}
			if (allowNewVariable) {
				choices[nb + start] = newVariableLabel();
			}
		}

		/**
		 * Cached in a static field of the outer class, so the locale of the first token model that
		 * asks fixes the label for every later caller. If no message is found, a fixed English
		 * text is used.
		 */
		private String newVariableLabel() {
			if (NEW_VARIABLE_LABEL == null) {
				NEW_VARIABLE_LABEL = IlrMessages.getMessage(
						NEW_VARIABLE_MESSAGE, getTokenModel().getULocale());
				if (NEW_VARIABLE_LABEL == null) {
					NEW_VARIABLE_LABEL = "NEW VARIABLE";
				}
			}
			return NEW_VARIABLE_LABEL;
		}

		protected int getMemberIndex(int index) {
			return index - variablesCount();
		}

		private int variablesCount() {
			int nb = variables == null ? 0 : variables.size();
			if (allowNewVariable)
				nb++;
			return nb;
		}

		/**
		 * Returns true when the new-variable flag changed or sameVariables reports a different
		 * list; getChoices uses this to decide whether to rebuild.
		 */
		protected boolean computeVariables() {
			ArrayList oldVariables = variables;
			boolean oldAllowNewVariable = allowNewVariable;
			if (allowVariables()) {
				variables = findVariables(true);
				allowNewVariable = allowNewVariable();
			} else {
				variables = null;
				allowNewVariable = false;
			}
			return oldAllowNewVariable != allowNewVariable
					|| !IlrVariableImpl.sameVariables(oldVariables, variables);
		}

		public IlrType getType() {
			if (variable != null)
				return variable.getVariableType();
			return super.getType();
		}

		/**
		 * Parameters take precedence; after that, the first other object token whose variable has
		 * this name. This token's own variable is skipped. A null varname throws
		 * NullPointerException once a token with a variable is reached.
		 */
		public IlrVariable findVariable(String varname) {
			IlrVariable parameter = getTokenModel().getParameter(varname);
			if (parameter != null) {
				return parameter;
			}
			IlrTokenIterator iter = new IlrTokenIterator(getRootToken(),
					objectTokenTester);
			while (iter.hasNext()) {
				ObjectToken token = (ObjectToken) iter.nextToken();
				if (token == this)
					continue;
				IlrVariable variable = token.getVariable();
				if (variable != null
						&& varname.equals(variable.getVariableName())) {
					return variable;
				}
			}
			return null;
		}

		/**
		 * When navigation is not allowed, no members are offered at all.
		 */
		protected IlrMember.List collectMembers(IlrBOMTokenObjectModel tom) {
			if (!allowNavigate())
				return null;
			return super.collectMembers(tom);
		}

		/**
		 * While building alternate text, a leading-this token drops the target placeholder if it
		 * is the first text. Otherwise it writes the declaring class's argument format, the class
		 * name without a model, or "<this>" when no member is set.
		 */
		public String processThis(TokenAlternateProcessor fp) {
			if (leadingThis && fp.firstText) {
				return null;
			}
			String text = "<this>";
			if (fp.member != null) {
				IlrClass cls = fp.member.getDeclaringClass();
				IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
				if (tom != null) {
					text = tom.getMemberArgumentFormat(cls);
				} else {
					text = cls.getName();
				}
			}
			fp.buffer.append(text);
			return null;
		}

		public String processArgument(TokenAlternateProcessor fp,
				String text, int index) {
			// With leading this and truncation on, arguments are left out of the alternate text.
			if (leadingThis && !noAlternatesTruncation()) {
				return null;
			}
			return super.processArgument(fp, text, index);
		}

		public String processText(TokenAlternateProcessor fp, String text) {
			// With leading this and truncation on, only the first text is kept, trimmed at both
			// ends and without a trailing "(". Example: " the age of (" becomes "the age of".
			if (leadingThis && !noAlternatesTruncation()) {
				if (fp.firstText) {
					text = IlrBRLUtil.removeSpaceAtEnds(text);
					if (text.endsWith("("))
						text = text.substring(0, text.length() - 1);
					fp.buffer.append(text);
				}
			} else {
				fp.buffer.append(text);
			}
			return null;
		}

		/**
		 * Only when the model uses alternate names, the superclass selector is narrowed by the
		 * leading-this or the no-target selector.
		 */
		protected void makeMemberSelector() {
			super.makeMemberSelector();
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			if (tom != null && tom.useAlternateNames()) {
				if (leadingThis) {
					memberSelector = tom.addSelector(memberSelector, tom
							.getLeadingThisSelector());
				} else {
					memberSelector = tom.addSelector(memberSelector, tom
							.getNoTargetSelector());
				}
			}
		}

		protected IlrObjectModel.Selector defaultMemberSelector() {
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			if (tom != null) {
				return tom.getDefaultNonConstantMemberSelector();
			}
			return null;
		}

		/**
		 * On a recursive path the selector depends on the type: boolean types get non-void
		 * members, void types get non-boolean members, and other types get members that are
		 * neither. A non-recursive path takes members compatible with the type.
		 */
		protected IlrObjectModel.Selector makeTypeSelector(IlrType type) {
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			IlrObjectModel.Selector sel = null;
			if (isRecursive()) {
				if (tom.isBooleanType(type)) {
					sel = IlrBOMTokenObjectModel.getNonVoidMemberSelector();
				} else if (tom.isVoidType(type)) {
					sel = IlrBOMTokenObjectModel.getNonBooleanMemberSelector();
				} else {
					sel = tom.getNonVoidOrBooleanMemberSelector();
				}
			} else {
				sel = tom.makeCompatibleMemberSelector(type);
			}
			return sel;
		}

		/**
		 * A chosen variable is stored on the syntax node in place of member data; fillToken reads
		 * it back.
		 */
		public void fillSyntaxNode(IlrSyntaxTree.Node node) {
			if (variable != null) {
				node.getSyntaxTree().getTokenModel().setSyntaxNodeVariable(
						node, variable);
			} else {
				super.fillSyntaxNode(node);
			}
		}

		/**
		 * A variable found on the node restores the variable choice; otherwise the member is
		 * restored by the superclass.
		 */
		public void fillToken(IlrSyntaxTree.Node node) {
			IlrVariable var = node.getSyntaxTree().getTokenModel()
					.getSyntaxNodeVariable(node);
			if (var != null) {
				variable = var;
				updateChoice();
			} else {
				super.fillToken(node);
			}
		}

		/**
		 * After the model refresh, the token text is replaced by the variable's alternate name or
		 * its name.
		 */
		public void updateObjectModel() {
			super.updateObjectModel();
			if (variable != null) {
				String text = variable.getVariableAlternate();
				if (text == null) {
					text = variable.getVariableName();
				}
				doSetText(text);
			}
		}

		/**
		 * Extra serialized properties, merged into the superclass table by getProperties.
		 */
		private static IlrBRLProperty[] objectTokenProperties = {
				new IlrBRLProperty("variablesGetter", 5,
						IlrSyntaxTree.VariablesGetter.class),
				new IlrBRLProperty("variableScope", 1) };

		/**
		 * Static cache shared by all ObjectTokens, filled on the first getProperties call.
		 */
		private static IlrBRLProperty[] properties;

		public IlrBRLProperty[] getProperties() {
			if (properties == null) {
				properties = IlrBRLProperty.merge(super.getProperties(),
						objectTokenProperties);
			}
			return properties;
		}

		public Object getPropertyValue(String propertyName)
				throws IlrBRLProperties.InvalidPropertyException {
			if ("variablesGetter".equals(propertyName)) {
				return variablesGetter;
			} else if ("variableScope".equals(propertyName)) {
				return getVariableScope();
			}
			return super.getPropertyValue(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException,
				IlrBRLProperties.InvalidPropertyValueException {
			if ("variablesGetter".equals(propertyName)) {
				variablesGetter = (IlrSyntaxTree.VariablesGetter) value;
			} else if ("variableScope".equals(propertyName)) {
				setVariableScope((String) value);
			} else {
				super.setPropertyValue(propertyName, value);
			}
		}

		public String getReadableXmlTag() {
			return "ObjectToken";
		}

	}

	/**
	 * Format token for one member of a path. memberToken is always an ObjectToken (see
	 * makeMemberToken), and thisToken is the sub-token for the object the member applies to.
	 */
	public static class PathFormatToken extends MemberFormatToken {

		/**
		 * Target sub-token, often a nested PathFormatToken. doProcessFormat may re-insert it after
		 * a re-parse, or drop it.
		 */
		private IlrToken.Token thisToken;

		/**
		 * Recursion states: RECURSIVE and RECURSION_DONE both count as recursive, and
		 * RECURSION_DONE marks a copy made by addContainedPathFormatToken.
		 */
		private static final int NOT_RECURSIVE = 0;

		private static final int RECURSIVE = 1;

		private static final int RECURSION_DONE = 2;

		private int recursive = NOT_RECURSIVE;

		/**
		 * When true, the addThisToken methods do nothing and setMemberToken puts the object token
		 * in leading-this mode.
		 */
		private boolean hasLeadingThis = false;

		public PathFormatToken() {
			lastCount = -1;
		}

		public PathFormatToken(String text, IlrObjectModel.Selector memberFilter,
				String styleName) {
			super(text, memberFilter, styleName);
			lastCount = -1;
		}

		/**
		 * A thisToken held as a sub-token is remapped to the clone's sub-token at the same index,
		 * so the clone does not point into the original; a detached one is copied.
		 */
		public Object clone() {
			PathFormatToken clone = (PathFormatToken) super.clone();
			if (thisToken != null) {
				int index = indexOf(thisToken);
				if (index != -1) {
					clone.thisToken = clone.getSubToken(index);
				} else {
					clone.thisToken = IlrToken.copyToken(thisToken);
				}
			}
			return clone;
		}

		protected MemberToken makeMemberToken(String text,
				IlrObjectModel.Selector memberFilter, String styleName) {
			return new ObjectToken(text, memberFilter, styleName);
		}

		/**
		 * Re-applies leading this to each newly set member token.
		 */
		public void setMemberToken(MemberToken token) {
			super.setMemberToken(token);
			if (hasLeadingThis()) {
				getObjectToken().setLeadingThis(true);
			}
		}

		public ObjectToken getObjectToken() {
			return (ObjectToken) memberToken;
		}

		public boolean hasLeadingThis() {
			return hasLeadingThis;
		}

		public void hasLeadingThis(boolean hasLeadingThis) {
			this.hasLeadingThis = hasLeadingThis;
		}

		/**
		 * Passing true keeps RECURSION_DONE rather than going back to RECURSIVE; passing false
		 * resets the state. Any change discards the member token's cached choices.
		 */
		public void setRecursive(boolean flag) {
			int recursive = this.recursive;
			if (!flag) {
				recursive = NOT_RECURSIVE;
			} else if (recursive == NOT_RECURSIVE) {
				recursive = RECURSIVE;
			}
			if (this.recursive != recursive) {
				this.recursive = recursive;
				memberToken.resetChoices();
			}
		}

		public boolean isRecursive() {
			return recursive == RECURSIVE || recursive == RECURSION_DONE;
		}

		/**
		 * The argument is ignored; each call moves the state to RECURSION_DONE.
		 */
		protected void setRecursionDone(boolean done) {
			if (recursive != RECURSION_DONE) {
				recursive = RECURSION_DONE;
				memberToken.resetChoices();
			}
		}

		protected boolean recursionDone() {
			return recursive == RECURSION_DONE;
		}

		/**
		 * True once the target is a copy that addContainedPathFormatToken marked as done.
		 */
		public boolean hasRecursed() {
			return thisToken instanceof PathFormatToken
					&& ((PathFormatToken) thisToken).recursionDone();
		}

		public IlrToken.Token getThisToken() {
			return thisToken;
		}

		public void setThisToken(IlrToken.Token thisToken) {
			this.thisToken = thisToken;
		}

		/**
		 * When the superclass has no format, a chosen variable is rendered by its alternate name
		 * or its name.
		 */
		public String getMemberFormat() {
			String format = super.getMemberFormat();
			if (format != null)
				return format;
			IlrVariable variable = getObjectToken().getVariable();
			if (variable != null) {
				format = variable.getVariableAlternate();
				if (format == null)
					format = variable.getVariableName();
			}
			return format;
		}

		public void updateSubTokens() {
			updateSubTokens(true);
		}

		/**
		 * Saves the argument tokens before clearing sub-tokens. On a recursive path with a known
		 * return type and member type, and unless this is a compatible target already: a done copy
		 * replaces the outer wrapper and nests again if the type still does not fit, while an
		 * unfinished path nests a copy as the target. Otherwise the member format is parsed.
		 */
		private void updateSubTokens(boolean recurse) {
			storeArgumentTokens();
			clearSubTokens();
			memberWriterTemplate = null;
			if (recurse && isRecursive()) {
				IlrType returnType = memberToken.getReturnType();
				if (returnType != null) {
					IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
					IlrType memberType = getObjectToken().getType();
					// A target whose member type already fits the outer class is laid out from its
					// format, not nested further.
					if (memberType != null
							&& !isCompatibleThisToken(memberType)) {
						boolean finalType = tom.isCompatibleType(returnType,
								memberType);
						if (recursionDone()) {
							removeContainingPathFormatToken();
							if (!finalType) {
								addContainedPathFormatToken(memberType);
							}
							return;
						} else if (!finalType) {
							addContainedPathFormatToken(memberType);
							return;
						}
					}
				}
			}
			memberFormat = getMemberFormat();
			if (memberFormat != null) {
				processFormat(memberFormat);
			}
		}

		/**
		 * True when this token is its parent's target and the member type fits the parent's class,
		 * or that class is unknown.
		 */
		private boolean isCompatibleThisToken(IlrType memberType) {
			IlrToken.Token stk = getSuperToken();
			if (stk instanceof PathFormatToken) {
				PathFormatToken path = (PathFormatToken) stk;
				if (path.getThisToken() == this) {
					IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
					IlrType classDef = path.getMemberToken().getClassDef();
					return classDef == null
							|| tom.isCompatibleType(memberType, classDef);
				}
			}
			return false;
		}

		/**
		 * Follows the parent chain upward while parents are PathFormatTokens and returns the last
		 * one.
		 */
		private PathFormatToken findRootPathFormatToken() {
			IlrToken.Token stk = getSuperToken();
			if (stk instanceof PathFormatToken) {
				return ((PathFormatToken) stk).findRootPathFormatToken();
			} else {
				return this;
			}
		}

		/**
		 * Puts this token in the root's slot in the root's parent, dropping every wrapper in
		 * between, then parses its own format.
		 */
		private void removeContainingPathFormatToken() {
			PathFormatToken mft = findRootPathFormatToken();
			if (mft != this) {
				IlrToken.ListToken root = mft.getSuperToken();
				root.replaceSubToken(this, root.indexOf(mft));
			}
			memberFormat = getMemberFormat();
			if (memberFormat != null) {
				processFormat(memberFormat);
			}
		}

		/**
		 * A copy marked as done becomes the target at index 0 and is updated without recursion,
		 * which stops further nesting. This token's object token is then pointed at the member
		 * type's class, set to leading this, cleared, and given its default choice.
		 */
		private void addContainedPathFormatToken(IlrType type) {
			PathFormatToken mft = (PathFormatToken) IlrToken.copyToken(this);
			mft.setRecursionDone(true);
			mft.setNewline(false);
			IlrClass cls = getTokenObjectModel(this).lookupClass(type);
			getObjectToken().setClassDef(cls);
			getObjectToken().setAllClasses(false);
			if (!hasLeadingThis()) {
				getObjectToken().setLeadingThis(true);
			}
			getObjectToken().setChoice(-1);
			addThisToken(mft, 0);
			mft.updateSubTokens(false);
			getObjectToken().setDefaultChoice();
		}

		/**
		 * After a re-parse, a detached former target is put back at index 0 if the object token
		 * uses leading this, and dropped otherwise.
		 */
		protected void doProcessFormat(String memberFormat) {
			super.doProcessFormat(memberFormat);
			if (thisToken != null && thisToken.getSuperToken() == null) {
				if (getObjectToken().isLeadingThis()) {
					addThisToken(thisToken, 0);
				} else {
					thisToken = null;
				}
			}
		}

		/**
		 * The first non-empty text piece becomes the object token's text; later pieces become text
		 * sub-tokens.
		 */
		public String processText(TokenAlternateProcessor fp, String text) {
			text = IlrBRLUtil.removeSpaceAtEnds(text);
			if (text.length() > 0) {
				if (firstText) {
					memberToken.doSetText(text);
					firstText = false;
				} else {
					addSubToken(new IlrToken.TextToken(text, styleName));
				}
			}
			return null;
		}

		/**
		 * Nothing is added when no class can be found. The previous target is reused if its type
		 * fits the class; otherwise a new target token is built.
		 */
		public String processThis(TokenAlternateProcessor fp) {
			IlrClass cls = getMemberToken().classDef;
			if (cls == null && getMemberDef() != null) {
				cls = getMemberDef().getDeclaringClass();
			}
			if (cls == null)
				return null;
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			IlrToken.Token prevThisToken = getThisToken();
			if (prevThisToken != null) {
				IlrType thisType = findTokenType(prevThisToken);
				if (thisType != null) {
					if (tom.isCompatibleType(cls, thisType)) {
						addSubToken(prevThisToken);
						return null;
					}
				}
			}
			addThisToken(null, cls);
			return null;
		}

		/**
		 * When the model propagates the argument type, the declared type is replaced by the
		 * target's type, or by the member token's class when there is no target.
		 */
		protected IlrType getMemberArgumentType(int index) {
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			if (tom == null)
				return null;
			IlrMember memberDef = getMemberDef();
			if (memberDef == null)
				return null;
			IlrType argType = IlrBOMTokenObjectModel.getMemberArgumentType(
					memberDef, index);
			if (tom.propagateArgumentType(memberDef, argType)) {
				IlrToken.Token thisToken = getThisToken();
				if (thisToken != null) {
					IlrType thisType = getTokenType(thisToken);
					if (thisType != null) {
						argType = thisType;
					}
				} else {
					IlrClass memberClass = getMemberToken().getClassDef();
					if (memberClass != null) {
						argType = memberClass;
					}
				}
			}
			return argType;
		}

		protected void setArgumentTokenIndex(int index, int value) {
			// While the first text piece is still pending, stored argument positions are shifted
			// down by one, in step with the insert position used by addSubToken.
			if (firstText && value > 0) {
				value--;
			}
			super.setArgumentTokenIndex(index, value);
		}

		public void addSubToken(IlrToken.Token token) {
			// While the first text piece is pending and sub-tokens exist, the new token goes
			// before the last sub-token, not at the end.
			int index = subTokensCount();
			if (firstText && index > 0) {
				index--;
			}
			addSubToken(token, index);
		}

		protected void addThisToken(String text, IlrClass cls) {
			int index = subTokensCount();
			if (firstText && index > 0) {
				index--;
			}
			addThisToken(text, cls, index);
		}

		/**
		 * Default text comes from the class's argument format. The new target takes this token's
		 * member filter, style and all-classes flag, and the class as its return type.
		 */
		protected void addThisToken(String text, IlrClass cls, int index) {
			if (hasLeadingThis()) {
				return;
			}
			if (text == null) {
				text = makeDefaultEmptyText(cls);
			}
			IlrObjectModel.Selector memberFilter = memberToken.getMemberFilter();
			PathFormatToken mft = new PathFormatToken(text, memberFilter,
					styleName);
			mft.getMemberToken().setReturnType(cls);
			mft.getMemberToken().setAllClasses(memberToken.isAllClasses());
			addThisToken(mft, index);
		}

		/**
		 * Inserts the token, records it as target, and shifts the argument indexes that follow it.
		 */
		protected void addThisToken(IlrToken.Token token, int index) {
			if (hasLeadingThis()) {
				return;
			}
			addSubToken(token, index);
			setThisToken(token);
			updateArgTokenIndexes(index);
		}

		/**
		 * Each argument index at or after the insert point moves up by one. Example: arguments at
		 * 0 and 2, insert at 1, giving 0 and 3.
		 */
		private void updateArgTokenIndexes(int index) {
			int i;
			if (argTokenIndexes != null) {
				int count = argTokenIndexes.size();
				for (i = 0; i < count; i++) {
					int argIndex = getArgumentTokenIndex(i);
					if (argIndex >= index) {
						setArgumentTokenIndex(i, argIndex + 1);
					}
				}
			}
		}

		protected String makeDefaultEmptyText(IlrClass cls) {
			IlrBOMTokenObjectModel tom = getTokenObjectModel(this);
			if (tom != null) {
				return tom.getMemberArgumentFormat(cls);
			} else {
				return cls.getName();
			}
		}

		/**
		 * Inserts a target for the member's declaring class at position 0; nothing happens with
		 * leading this or with no member.
		 */
		public void addLeadingThisToken() {
			if (!hasLeadingThis()) {
				IlrMember memberDef = getMemberDef();
				if (memberDef != null) {
					IlrClass cls = memberDef.getDeclaringClass();
					addThisToken(null, cls, 0);
				}
			}
		}

		private static IlrBRLProperty[] pathFormatTokenProperties = {
				new IlrBRLProperty("recursive", 2),
				new IlrBRLProperty("hasLeadingThis", 2) };

		private static IlrBRLProperty[] properties;

		/**
		 * Static cache shared by all PathFormatTokens, filled on the first call.
		 */
		public IlrBRLProperty[] getProperties() {
			if (properties == null) {
				properties = IlrBRLProperty.merge(super.getProperties(),
						pathFormatTokenProperties);
			}
			return properties;
		}

		public Object getPropertyValue(String propertyName)
				throws IlrBRLProperties.InvalidPropertyException {
			if ("recursive".equals(propertyName)) {
				return IlrBRLProperties.stringValue(isRecursive());
			} else if ("hasLeadingThis".equals(propertyName)) {
				return IlrBRLProperties.stringValue(hasLeadingThis());
			}
			return super.getPropertyValue(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException,
				IlrBRLProperties.InvalidPropertyValueException {
			if ("recursive".equals(propertyName)) {
				setRecursive(IlrBRLProperties.booleanValue("recursive", value));
			} else if ("hasLeadingThis".equals(propertyName)) {
				hasLeadingThis(IlrBRLProperties.booleanValue("hasLeadingThis",
						value));
			} else {
				super.setPropertyValue(propertyName, value);
			}
		}

		public String getReadableXmlTag() {
			return "PathFormat";
		}

	}

	public static final String COPYRIGHT_NOTICE = "Copyright Example Software 2005,2012";
	
	/**
	 * Message key looked up by newVariableLabel.
	 */
	public static String NEW_VARIABLE_MESSAGE = "brl.Menu.NewVariable";

	/**
	 * Lazily filled, shared label cache; see newVariableLabel.
	 */
	public static String NEW_VARIABLE_LABEL = null;

	/**
	 * Lets IlrTokenIterator visit only ObjectTokens under the root, as in findVariables and
	 * findVariable.
	 */
	static IlrToken.ClassTester objectTokenTester = new IlrToken.ClassTester(
			ObjectToken.class);

	static IlrToken.TokenTester pathFormatTokenTester = new IlrToken.ClassTester(
			PathFormatToken.class);

}
