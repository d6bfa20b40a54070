/*
 * Binds grammar tokens to elements of a business object model: classes, members, constant values
 * and value editors. A MemberFormatToken keeps a MemberToken as its choice and rebuilds its other
 * subtokens by running the chosen member's format through a shared alternate processor, which
 * calls back processText, processThis and processArgument on a FormatProcessorToken; MemberToken
 * runs the same processor into a string buffer to build its choice labels. A MemberToken takes its
 * class from an explicit class, a classGetter callback or a preceding ClassToken. Every token
 * reaches the object model through its token model: updateObjectModel rebinds stored definitions
 * to the current model, while checkObjectModel only reports an error message. Classes, types,
 * members and values that cannot be resolved are replaced by invalid placeholders that keep their
 * names, so a later model that contains them again can restore the binding.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrIterator;
import ilog.odm.studio.rules.bom.IlrList;
import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.bom.dynamic.IlrDynamicMethod;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicClass;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicMember;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Implementation of tokens used to display members builtin in an object model.
 * It provides tokens to define the following grammars: - a member
 * pattern which matches a list of IlrMember's, - a member token matching an
 * IlrMember, - a class token matching an IlrClass, - a value token matching
 * constants of a type, - a value editor token whose contents are made by a
 * value editor.
 */
public class IlrBOMToken extends IlrToken implements IlrGrammarConstants,
		IlrErrorConstants {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Message-key suffixes; getDefaultEmptyText prefixes them with "ilog.odm.studio.rules.brl."
	 * before looking up the localized empty text. They are public and not final, so assigning them
	 * changes the key used by every token of the matching kind.
	 */
	public static String EMPTY_CLASS = "BOMToken.EmptyClass";
	public static String EMPTY_MEMBER = "BOMToken.EmptyMember";
	public static String EMPTY_VALUE = "BOMToken.EmptyValue";

	/**
	 * Shared by findValueEditor; it accepts tokens of class ValueEditorToken, which is what makes
	 * the cast in findValueEditor hold.
	 */
	private static IlrToken.TokenTester valueEditorTester = new IlrToken.ClassTester(
			ValueEditorToken.class);

	/**
	 * Finds a value editor if any, by looking for an enclosing
	 * {@link ValueEditorToken}.
	 */
	public static IlrValueEditor findValueEditor(IlrToken.Token token) {
		// findSuperToken searches the tokens that enclose this one, so a ValueToken created inside
		// a ValueEditorToken finds that editor; a token with no such ancestor gets null.
		ValueEditorToken value = (ValueEditorToken) findSuperToken(token,
				valueEditorTester);
		if (value != null) {
			return value.getValueEditor();
		}
		return null;
	}

	/**
	 * Returns the current token object model.
	 */
	public static IlrBOMTokenObjectModel getTokenObjectModel(IlrToken.Token token) {
		// A token that is not yet attached to a token model has no object model, so this and
		// getObjectModel return null and every caller below must handle that.
		IlrTokenModel tokenModel = token.getTokenModel();
		return tokenModel == null ? null : tokenModel.getTokenObjectModel();
	}

	/**
	 * Returns the current object model.
	 */
	public static IlrObjectModel getObjectModel(IlrToken.Token token) {
		IlrBOMTokenObjectModel tom = getTokenObjectModel(token);
		return tom == null ? null : tom.getObjectModel();
	}

	/**
	 * Returns a string appropriate for describing the member value in a
	 * template.
	 */
	public static String getBOMObjectWriterTemplate(IlrToken.Token token, Object def) {
		// A null result from any of these three exits lets callers fall through to their next
		// template source, as MemberFormatToken.getWriterTemplate does.
		if (def == null) {
			return null;
		}
		IlrBOMTokenObjectModel tom = getTokenObjectModel(token);
		if (tom == null) {
			return null;
		}
		return tom.getWriterTemplate(def);
	}

	/**
	 * Returns the word type for a specified token. A token can be one of the
	 * following: <ul> <li>MemberToken <li>MemberFormatToken <li>ValueToken
	 * <li>ValueEditorToken <li>FormatToken <li>ObjectToken </ul>
	 */
	public static IlrType getTokenType(IlrToken.Token token) {
		// Tokens of any other kind, such as plain text tokens, give null, which findTokenType uses
		// to skip them.
		if (token instanceof MemberToken) {
			return ((MemberToken) token).getType();
		} else if (token instanceof MemberFormatToken) {
			return ((MemberFormatToken) token).getType();
		} else if (token instanceof ValueToken) {
			return ((ValueToken) token).getType();
		} else if (token instanceof ValueEditorToken) {
			return ((ValueEditorToken) token).getType();
		} else if (token instanceof IlrFormatToken.FormatToken) {
			return ((IlrFormatToken.FormatToken) token).getType();
		} else if (token instanceof IlrFormatToken.ObjectToken) {
			return ((IlrFormatToken.ObjectToken) token).getType();
		}
		return null;
	}

	/**
	 * Iterates through the specified super token and returns the first word
	 * type found for this token or its contents.
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrBOMToken#getTokenType
	 */
	public static IlrType findTokenType(IlrToken.Token token) {
		// The first token in iteration order that reports a non-null type decides the result; if
		// no token in the subtree has one, null is returned.
		IlrTokenIterator iter = new IlrTokenIterator(token);
		while (iter.hasNextToken()) {
			IlrType type = getTokenType(iter.nextToken());
			if (type != null) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Returns the word type (as specified by the "realType" property) found
	 * when iterating through the specified super token and its contents.
	 */
	public static IlrType findTokenRealType(IlrToken.Token token) {
		IlrTokenIterator iter = new IlrTokenIterator(token);
		// Read once before the loop; resolving a found name depends on this token object model
		// being present.
		IlrBOMTokenObjectModel tom = getTokenObjectModel(token);
		while (iter.hasNextToken()) {
			IlrToken.Token nextToken = iter.nextToken();
			try {
				// Token kinds that do not define a "realType" property throw
				// InvalidPropertyException, which is swallowed below so the search moves on to the
				// next token.
				String type = (String) nextToken.getPropertyValue("realType");
				if (type == null) {
					continue;
				}
				// The search stops at the first token with a realType name, even when the object
				// model cannot resolve that name and null is returned.
				return tom.getTypeByName(type);
			} catch (IlrBRLProperties.InvalidPropertyException e) {
			}
		}
		return null;
	}

	/**
	 * Checks if the specified token is a {@link MemberFormatToken#isChoiceToken
	 * choice token} of a {@link MemberFormatToken} and returns
	 * <code>true</code> accordingly.
	 */
	public static boolean isMemberFormatChoice(IlrToken.Token token) {
		return (token instanceof MemberToken)
				&& ((MemberToken) token).isMemberFormatChoice();
	}

	/**
	 * Parses member format definitions.
	 */
	public static class TokenAlternateProcessor extends
			IlrAlternateProcessor {

		/**
		 * Fields are public because the FormatProcessorToken callbacks read member and append to
		 * buffer while a format is being processed.
		 */
		public StringBuffer buffer = new StringBuffer();
		public FormatProcessorToken token;
		public IlrMember member;
		public boolean firstText;

		public void init(FormatProcessorToken token, IlrMember member) {
			// Resets the per-run state; the processor instances are shared statics, so each run
			// must start from an empty buffer and firstText set to true.
			buffer.setLength(0);
			this.token = token;
			this.member = member;
			firstText = true;
		}

		public void release() {
			// Drops the references after a run so the shared static instance does not keep tokens
			// or members reachable; buffer contents are left for the caller to read before the
			// next init.
			token = null;
			member = null;
		}

		public void processThis() {
			// Each callback returns null on success or an error message, which is reported through
			// the inherited error method.
			String msg = token.processThis(this);
			if (msg != null) {
				error(msg);
			}
		}

		public void processArgument(int index, String text) {
			String msg = token.processArgument(this, text, index);
			if (msg != null) {
				error(msg);
			}
		}

		public void processText(String text) {
			String msg = token.processText(this, text);
			// Cleared after the first text part whether or not an error was reported, so only the
			// first text of a format ever sees firstText as true.
			firstText = false;
			if (msg != null) {
				error(msg);
			}
		}
	}

	/**
	 * One processor shared by every token; the methods below synchronize on it because init and
	 * release overwrite its fields.
	 */
	private static TokenAlternateProcessor tokenAlternateProcessor = new TokenAlternateProcessor();

	public static void processTokenAlternate(FormatProcessorToken token,
			IlrMember member, String memberFormat) {
		// init, processAlternate and release run under one lock so concurrent callers cannot mix
		// tokens or members; the buffer is ignored here because MemberFormatToken builds subtokens
		// rather than text.
		synchronized (tokenAlternateProcessor) {
			tokenAlternateProcessor.init(token, member);
			tokenAlternateProcessor.processAlternate(memberFormat);
			tokenAlternateProcessor.release();
		}
	}

	private static String computeTokenAlternate(FormatProcessorToken token,
			IlrMember member, String memberFormat) {
		String result;
		synchronized (tokenAlternateProcessor) {
			tokenAlternateProcessor.init(token, member);
			tokenAlternateProcessor.processAlternate(memberFormat);
			// The buffer must be read before release and before another thread can enter and run
			// init again; makeMemberChoice uses this text as the member's display label.
			result = tokenAlternateProcessor.buffer.toString();
			tokenAlternateProcessor.release();
		}
		return result;
	}

	private static class TokenAlternateChecker extends
			TokenAlternateProcessor {

		/**
		 * Object model the argument types are checked against, which can differ from the one the
		 * token is currently attached to.
		 */
		public IlrBOMTokenObjectModel tom;

		public void init(FormatProcessorToken token, IlrBOMTokenObjectModel tom, IlrMember member) {
			// The member passed here is the candidate member from the new model, not the one the
			// token is currently bound to.
			super.init(token, member);
			this.tom = tom;
		}

		public void processArgument(int index, String text) {
			// checkTokenAlternate only receives MemberFormatToken instances, which this cast
			// depends on; each argument index of the format is checked against the candidate
			// member.
			String msg = ((MemberFormatToken) token).checkArgument(text, index, tom,
					member);
			if (msg != null) {
				error(msg);
			}
		}

		/**
		 * Text and this parts carry nothing to verify, so the checker leaves them out and changes
		 * no subtokens.
		 */
		public void processThis() {
		}

		public void processText(String text) {
		}
	}

	private static TokenAlternateChecker tokenAlternateChecker = new TokenAlternateChecker();

	private static String checkTokenAlternate(MemberFormatToken token,
			String memberFormat, IlrBOMTokenObjectModel tom, IlrMember newMember) {
		String result;
		synchronized (tokenAlternateChecker) {
			// Performs a dry run of the member format: no subtokens are added, and only argument
			// indexes are validated.
			tokenAlternateChecker.init(token, tom, newMember);
			tokenAlternateChecker.processAlternate(memberFormat);
			// The message recorded through error during this run is the result, read before
			// release.
			result = tokenAlternateChecker.getErrorMessage();
			tokenAlternateChecker.release();
		}
		return result;
	}

	// --------------------------------------------------------------------------
	// ClassToken
	// --------------------------------------------------------------------------

	/**
	 * A token used to display classes builtin in an object model. Also matches
	 * syntax nodes representing class names.
	 */
	public static class ClassToken extends IlrToken.ChoiceToken implements
			IlrSyntaxNodeToken {

		/**
		 * Selector restricting which classes are offered; null accepts all classes.
		 */
		private IlrObjectModel.Selector classFilter;
		private IlrClass classDef;
		/**
		 * The class list the current choices were built from; setChoice(int) reads a class at the
		 * same index as the chosen label, so both are rebuilt together in getChoices and cleared
		 * together in resetChoices.
		 */
		private IlrClass.List classes;

		public ClassToken() {
			this(null, null, null);
		}

		public ClassToken(String text, String styleName) {
			this(text, null, styleName);
		}

		public ClassToken(String text, IlrObjectModel.Selector classFilter,
				String styleName) {
			super(text, styleName);
			this.classFilter = classFilter;
		}

		/**
		 * @deprecated use ClassToken(String, IlrObjectModel.Selector, String)
		 *             instead
		 */
		public ClassToken(String text, Object classFilter,
				String styleName) {
			// Delegates with a null filter first, then setClassFilter(Object) converts a String
			// filter into a ClassPropertySelector.
			this(text, null, styleName);
			setClassFilter(classFilter);
		}

		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitClassToken(this);
		}

		public String getDefaultEmptyText() {
			return IlrMessages.getMessage("ilog.odm.studio.rules.brl."
					+ EMPTY_CLASS);
		}

		/**
		 * Sets the selector used to filter classes from an object model.
		 */
		public void setClassFilter(IlrObjectModel.Selector classFilter) {
			// Identity comparison: choices are reset only when a different selector object is
			// given, so setting the same filter again keeps the cached choices.
			if (this.classFilter != classFilter) {
				this.classFilter = classFilter;
				resetChoices();
			}
		}

		/**
		 * @deprecated use setClassFilter(IlrObjectModel.Selector) instead
		 */
		public void setClassFilter(Object classFilter) {
			// Accepts a selector or null as is; a String becomes a ClassPropertySelector; any
			// other type throws IllegalArgumentException.
			if ((classFilter == null)
					|| (classFilter instanceof IlrObjectModel.Selector)) {
				setClassFilter((IlrObjectModel.Selector) classFilter);
			} else if (classFilter instanceof String) {
				setClassFilter(new IlrBOMTokenObjectModel.ClassPropertySelector(
						(String) classFilter));
			} else {
				throw new IllegalArgumentException(
						"IlrBOMToken.ClassToken.setClassFilter argument should be a IlrObjectModel.Selector or a String");
			}
		}

		/**
		 * Gets the selector used to filter classes from an object model.
		 * 
		 * @return the null if all classes are accepted. Otherwise an object
		 *         model selector.
		 */
		public IlrObjectModel.Selector getClassFilter() {
			return classFilter;
		}

		/**
		 * Sets the class associated with this token.
		 * 
		 * @param classDef
		 *            an object of a type IlrClass.
		 */
		public void setClassDef(IlrClass classDef) {
			this.classDef = classDef;
		}

		/**
		 * @deprecated use setClassDef(IlrClass) instead
		 */
		public void setClassDef(Object classDef) {
			if ((classDef == null) || (classDef instanceof IlrClass)) {
				setClassDef((IlrClass) classDef);
			} else {
				throw new IllegalArgumentException(
						"IlrBOMToken.ClassToken.setClassDef argument should be an IlrClass");
			}
		}

		/**
		 * Returns the class associated with this token.
		 * 
		 * @return an object of a type IlrClass.
		 */
		public IlrClass getClassDef() {
			return classDef;
		}

		/**
		 * Finds the class named by the text of this token.
		 * 
		 * @return an object of a type IlrClass.
		 */
		public IlrClass findClassDef() {
			// Looks up the class by trimmed text; an empty or blank text, or no object model,
			// gives null without a lookup.
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom != null) {
				String text = getTrimmedText();
				if (!IlrBRLUtil.isEmptyString(text)) {
					return tom.getClass(text);
				}
			}
			return null;
		}

		public void resetChoices() {
			// The inherited choices and the class list are dropped together so they stay aligned
			// when rebuilt.
			super.resetChoices();
			classes = null;
		}

		public void setTokenModel(IlrTokenModel tokenModel) {
			// Re-attaching the same model is a no-op; detaching with null skips resolution;
			// attaching a new model triggers actualizeObjectModel.
			if (this.tokenModel == tokenModel) {
				return;
			}
			super.setTokenModel(tokenModel);
			if (tokenModel == null) {
				return;
			}
			actualizeObjectModel();
		}

		public void actualizeObjectModel() {
			IlrObjectModel bom = IlrBOMToken.getObjectModel(this);
			if (bom == null) {
				return;
			}
			IlrClass classDef = getClassDef();
			// Rebinds only when no class is bound or the bound class belongs to a different object
			// model instance, for example after the model has been reloaded.
			if ((classDef == null) || (classDef.getObjectModel() != bom)) {
				updateObjectModel();
			}
		}

		public String checkObjectModel(IlrBOMTokenObjectModel tom) {
			// Read-only check: a bound class with a match in tom passes; otherwise the text must
			// name a class. Empty text with no matching class also returns null.
			IlrClass cls = getClassDef();
			if (cls != null) {
				cls = tom.findMatchingClass(cls);
				if (cls != null) {
					return null;
				}
			}
			String text = getTrimmedText();
			if (!IlrBRLUtil.isEmptyString(text)) {
				if (tom.getClass(text) == null) {
					Object[] args = { text };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckNoClass",
							args);
				}
			}
			return null;
		}

		public void updateObjectModel() {
			// Choices are cleared first because labels from the previous model may no longer
			// exist.
			resetChoices();
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return;
			}
			IlrClass cls = getClassDef();
			if (cls != null) {
				cls = tom.findMatchingClass(cls);
				if (cls != null) {
					// Text containing a dot is taken as a fully qualified name, e.g.
					// "com.x.Customer" is shown again as the fully qualified name unless the model
					// uses alternate names, while "Customer" is shown with the class label.
					boolean isFQN = getText() == null ? false : (getText()
							.indexOf(".") != -1);
					if (isFQN && (!tom.useAlternateNames())) {
						setChoice(IlrBOMTokenObjectModel.getElementFQName(cls));
					} else {
						setChoice(tom.getClassLabel(cls));
					}
					return;
				}
			}
			// Reached when no class was bound or it has no counterpart in the new model; the class
			// is then looked up from the text and may become null.
			setClassDef(findClassDef());
		}

		/**
		 * Overrides the super method in order to set the class definition.
		 */
		public void setText(String text) {
			super.setText(text);
			// Rebinds when the new text is non-null or nothing is bound yet, so setting null text
			// on a token with a class keeps that class.
			if ((classDef == null) || (text != null)) {
				classDef = findClassDef();
			}
		}

		public void setChoice(int index) {
			// updateChoices runs first so the class list is current; an index of -1 or past the
			// end clears the class before the inherited choice update.
			updateChoices();
			if ((classes == null) || (index < 0) || (index >= classes.size())) {
				setClassDef(null);
			} else {
				setClassDef(classes.getClass(index));
			}
			super.setChoice(index);
		}

		public boolean hasChoices() {
			return choicesAllowed();
		}

		public String[] getChoices() {
			// Cached choices are reused; otherwise the class list and its labels are fetched from
			// the model and stored together.
			String[] choices = super.getChoices();
			if (choices == null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom == null) {
					return null;
				}
				classes = tom.getClasses(classFilter);
				choices = tom.makeClassChoices(classes);
				setChoices(choices);
			}
			return choices;
		}

		public String getClassName() {
			// With no bound class or no model, the trimmed text stands in as the class name.
			IlrClass cls = getClassDef();
			if (cls != null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom != null) {
					return tom.getClassName(cls);
				}
			}
			return getTrimmedText();
		}

		public String getWriterTemplate() {
			// An explicitly set template wins; otherwise the object model's template for the bound
			// class is used, which can be null.
			String writerTemplate = super.getWriterTemplate();
			if (writerTemplate != null) {
				return writerTemplate;
			}
			return getBOMObjectWriterTemplate(this, getClassDef());
		}

		public void fillSyntaxNode(IlrSyntaxTree.Node node) {
			// A bound class is stored on the node through the token model, and the displayed text
			// is kept as the "displayText" instruction so fillToken can restore the exact wording;
			// without a class only the raw text is stored.
			IlrClass cls = getClassDef();
			if (cls != null) {
				node.getSyntaxTree().getTokenModel()
						.setSyntaxNodeClass(node, cls);
				node.addProcessingInstruction("displayText", getText());
			} else {
				node.setContents(getText());
			}
		}

		public void fillToken(IlrSyntaxTree.Node node) {
			// Reverses fillSyntaxNode: the class label is chosen, replaced by the saved
			// "displayText" when present.
			IlrClass cls = node.getSyntaxTree().getTokenModel()
					.getSyntaxNodeClass(node);
			if (cls != null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom == null) {
					return;
				}
				String classLabel = tom.getClassLabel(cls);
				if (node.hasProcessingInstruction("displayText")) {
					classLabel = node
							.getProcessingInstructionData("displayText");
				}
				setChoice(classLabel);
			} else {
				// With no class on the node, the text is restored, and a "bomClass" instruction
				// binds an invalid placeholder named after the contents so the missing class name
				// is kept.
				setText(node.getContents());
				if (node.hasProcessingInstruction("bomClass")) {
					setClassDef(makeInvalidClass(node.getContents()));
				}
			}
		}

		private ilog.odm.studio.rules.bom.dynamic.IlrDynamicClass makeInvalidClass(String name) {
			return new IlrInvalidClass(name);
		}

		/**
		 * classFilter is the only property this token adds to the inherited ones.
		 */
		private static IlrBRLProperty[] classTokenProperties = { 
			new IlrBRLProperty(
				"classFilter", 5, IlrObjectModel.Selector.class), };

		private static IlrBRLProperty[] properties;

		public IlrBRLProperty[] getProperties() {
			// The merged array is built on the first call and then cached in a static field shared
			// by all ClassToken instances.
			if (properties == null) {
				properties = IlrBRLProperty.merge(super.getProperties(),
						classTokenProperties);
			}
			return properties;
		}

		public Object getPropertyValue(String propertyName)
				throws IlrBRLProperties.InvalidPropertyException {
			if ("classFilter".equals(propertyName)) {
				return classFilter;
			}
			return super.getPropertyValue(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException,
				IlrBRLProperties.InvalidPropertyValueException {
			if ("classFilter".equals(propertyName)) {
				setClassFilter((IlrObjectModel.Selector) value);
			} else {
				super.setPropertyValue(propertyName, value);
			}
		}

		/**
		 * Always returns true when this token has a text, otherwise defers to
		 * the super class.
		 */
		public boolean mustBeSaved() {
			if (getText() == null)
				return super.mustBeSaved();
			else
				return true;
		}

		public String getReadableXmlTag() {
			return "Class";
		}

		public void readXmlAttributes(Hashtable attributes) {
			readBaseXmlAttributes(attributes);
			// The "c" attribute takes precedence over "t"; after the text is set the class is
			// looked up and the choice synchronized with it.
			String text = (String) attributes.get("c");
			if (text == null) {
				text = (String) attributes.get("t");
			}
			if (text != null) {
				doSetText(text);
				setClassDef(findClassDef());
				updateChoice();
			}
			// Only the exact value "1" marks the token as loaded frozen.
			String frozen = (String) attributes.get("f");
			if (frozen != null && frozen.equals("1"))
				setLoadedFrozen(true);
		}

	}

	// --------------------------------------------------------------------------
	// MemberFormatToken
	// --------------------------------------------------------------------------

	/**
	 * A list token displaying a member through its member format: the member
	 * token used to choose the member, followed by the text and argument
	 * tokens made from the format.
	 */
	public static class MemberFormatToken extends IlrToken.ListToken
			implements IlrToken.ChooserToken, FormatProcessorToken {

		/**
		 * Style given to every text and argument subtoken this token creates.
		 */
		String styleName;

		/**
		 * The token used to choose the member.
		 */
		MemberToken memberToken;

		/**
		 * The associated member format evaluated from the current member token.
		 */
		String memberFormat;

		/**
		 * The associated member writer template to be used to get a textual
		 * representation of the member. Generated from the member format.
		 */
		String memberWriterTemplate;

		/**
		 * The subtoken index of each argument in the member format.
		 */
		java.util.ArrayList argTokenIndexes;

		/**
		 * True while the first text of the format has not been processed.
		 */
		boolean firstText;

		/*
		 * Number of subtokens after the last format processing. Subtokens
		 * added after this count are kept when the member format changes.
		 */
		int lastCount = 0;

		/*
		 * The argument tokens before clearing the subtokens.
		 */
		Token[] argTokens;

		/**
		 * The member token is always added as the first subtoken by both constructors below.
		 */
		public MemberFormatToken() {
			this(null, null, null);
		}

		/**
		 * @deprecated use MemberFormatToken(String, IlrObjectModel.Selector,
		 *             String) instead
		 */
		public MemberFormatToken(String text, int type, String styleName) {
			// The type argument is passed on to MemberToken's deprecated constructor, which does
			// not use it.
			this.styleName = styleName;
			memberToken = new MemberToken(text, type, styleName);
			addSubToken(memberToken);
		}

		public MemberFormatToken(String text,
				IlrObjectModel.Selector memberFilter,
				String styleName) {
			this.styleName = styleName;
			memberToken = makeMemberToken(text, memberFilter, styleName);
			addSubToken(memberToken);
		}

		public Object clone() {
			// The clone's memberToken field is re-pointed to the clone's own subtoken at the same
			// index so field and subtoken list agree; argTokens is cleared because it holds this
			// token's subtokens.
			MemberFormatToken clone = (MemberFormatToken) super.clone();
			int memberTokenIndex = indexOf(memberToken);
			clone.memberToken = (MemberToken) clone
					.getSubToken(memberTokenIndex);
			clone.argTokens = null;
			return clone;
		}

		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitMemberFormatToken(this);
		}

		protected MemberToken makeMemberToken(String text,
				IlrObjectModel.Selector memberFilter,
				String styleName) {
			// Factory hook so subclasses can supply their own MemberToken subclass.
			return new MemberToken(text, memberFilter, styleName);
		}

		/**
		 * Returns the current choice token.
		 */
		public MemberToken getChoiceToken() {
			return memberToken;
		}

		/**
		 * Returns the member token which defines the current member pattern.
		 */
		public MemberToken getMemberToken() {
			return memberToken;
		}

		/**
		 * Sets the member token which defines the current member pattern. Use
		 * with care.
		 * 
		 * @param token
		 *            a member token.
		 */
		public void setMemberToken(MemberToken token) {
			// The replacement goes to the same index so the choice keeps its position; the other
			// subtokens are not rebuilt here.
			int index = indexOf(memberToken);
			removeSubToken(index);
			memberToken = token;
			addSubToken(token, index);
		}

		/**
		 * Returns true if the specified token is the current choice token.
		 */
		public boolean isChoiceToken(Token token) {
			return (token == memberToken);
		}

		public String getStyleName() {
			return styleName;
		}

		public IlrMember getMemberDef() {
			return memberToken.getMemberDef();
		}

		/**
		 * Sets associated member definition. Update the choice token
		 * accordingly. It is the way to select a member without doing a choose
		 * or a text entry.
		 */
		public void setMemberDef(IlrMember memberDef) {
			// Identity check; on a change the subtokens are rebuilt from the new member's format
			// by updateSubTokens.
			if (memberDef != getMemberDef()) {
				memberToken.setMemberDef(memberDef);
				updateSubTokens();
			}
		}

		/**
		 * @deprecated use setMemberDef(IlrMember) instead
		 */
		public void setMemberDef(Object memberDef) {
			if ((memberDef == null) || (memberDef instanceof IlrMember)) {
				setMemberDef((IlrMember) memberDef);
			} else {
				throw new IllegalArgumentException(
						"argument should be an IlrMember");
			}
		}

		public IlrType getType() {
			return memberToken.getType();
		}

		public String getWriterTemplate() {
			// Three-step fallback: explicit template, then the object model's template for the
			// member, then the template generated from the format by makeMemberWriterTemplate.
			String writerTemplate = super.getWriterTemplate();
			if (writerTemplate != null) {
				return writerTemplate;
			}
			writerTemplate = getBOMObjectWriterTemplate(this, getMemberDef());
			if (writerTemplate != null) {
				return writerTemplate;
			}
			return getMemberWriterTemplate();
		}

		public String getMemberWriterTemplate() {
			return memberWriterTemplate;
		}

		/**
		 * Returns the member format of the current member, or null if there is
		 * no member or no object model.
		 */
		public String getMemberFormat() {
			// Returns null when no member is bound or no object model is reachable.
			IlrMember memberDef = getMemberDef();
			if (memberDef == null) {
				return null;
			}
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return null;
			}
			return tom.getMemberFormat(memberDef);
		}

		/**
		 * Returns null if the object model is valid, an error message
		 * describing the problem associated with the currently attached member
		 * definition otherwise.
		 */
		public String checkObjectModel(IlrBOMTokenObjectModel tom) {
			// processObjectModel with update false returns the resolved member, an error String or
			// null without changing the token; a resolved member's format is then dry-run so each
			// argument index it uses must have a type.
			Object result = memberToken.processObjectModel(tom, false);
			if (result instanceof IlrMember) {
				IlrMember newMemberDef = (IlrMember) result;
				String newFormat = tom.getMemberFormat(newMemberDef);
				return checkTokenAlternate(this, newFormat, tom, newMemberDef);
			}
			return (String) result;
		}

		public String checkArgument(String text, int index,
				IlrBOMTokenObjectModel tom, IlrMember memberDef) {
			// The check fails for any index for which the member has no argument type, and the
			// message names that index.
			IlrType valueType = IlrBOMTokenObjectModel.getMemberArgumentType(
					memberDef, index);
			if (valueType == null) {
				Object[] args = { String.valueOf(index) };
				return IlrMessages.getMessage(
						"ilog.odm.studio.rules.brl.InvalidArgumentIndex", args);
			}
			return null;
		}

		public void updateObjectModel() {
			// Subtokens, including the member token, are rebound to the new model first so
			// getMemberFormat sees the new member.
			if (getTokenModel() != null) {
				getTokenModel().updateSubTokensObjectModel(this);
			}
			String newFormat = getMemberFormat();
			// With no member or no model the format and template are cleared but the existing
			// subtokens stay in place.
			if (newFormat == null) {
				memberWriterTemplate = null;
				memberFormat = null;
				return;
			}
			// An unchanged format keeps the current subtokens and their contents.
			if (IlrBRLUtil.stringEquals(memberFormat, newFormat)) {
				return;
			}
			// Argument tokens are saved before clearing so processArgument can reuse those whose
			// type still fits the new member.
			storeArgumentTokens();
			IlrToken.Token[] addedTokens = null;
			int addedCount = -1;
			// Subtokens appended after the last format run are kept, e.g. lastCount 4 and 6
			// subtokens saves indexes 4 and 5 into addedTokens[0] and [1] and re-appends them
			// after the rebuild; when lastCount is negative addedCount stays -1 and nothing is
			// kept.
			if (lastCount >= 0) {
				addedCount = subTokensCount() - lastCount;
				if (addedCount > 0) {
					addedTokens = new IlrToken.Token[addedCount];
					for (int i = subTokensCount() - 1; i >= lastCount; i--) {
						addedTokens[i - lastCount] = getSubToken(i);
					}
				}
			}
			clearSubTokens();
			memberWriterTemplate = null;
			memberFormat = newFormat;
			if (memberFormat != null) {
				doProcessFormat(memberFormat);
			}
			for (int i = 0; i < addedCount; i++) {
				addSubToken(addedTokens[i]);
			}
		}

		public void updateSubTokens() {
			// Unlike updateObjectModel, this always rebuilds, does not keep tokens appended after
			// the format, and goes through the overridable processFormat.
			storeArgumentTokens();
			clearSubTokens();
			memberWriterTemplate = null;
			memberFormat = getMemberFormat();
			if (memberFormat != null) {
				processFormat(memberFormat);
			}
		}

		/**
		 * Clears all subtokens except the currently used choice. Also clears
		 * the index of argument tokens.
		 */
		void clearSubTokens() {
			// Iterates backwards so removing a subtoken does not shift indexes still to be
			// visited; only the member token survives.
			int memberTokenIndex = indexOf(memberToken);
			for (int i = subTokensCount() - 1; i >= 0; i--) {
				if (i != memberTokenIndex) {
					removeSubToken(i);
				}
			}
			argTokenIndexes = null;
		}

		void storeArgumentTokens() {
			// argTokens[i] becomes the old subtoken of argument i, or null when no index was
			// recorded; it must run before clearSubTokens, which removes those subtokens and their
			// index list.
			argTokens = null;
			if (argTokenIndexes != null) {
				int count = argTokenIndexes.size();
				argTokens = new IlrToken.Token[count];
				for (int i = 0; i < count; i++) {
					int index = getArgumentTokenIndex(i);
					if (index != -1) {
						argTokens[i] = getSubToken(index);
					} else {
						argTokens[i] = null;
					}
				}
			}
		}

		protected void processFormat(String memberFormat) {
			doProcessFormat(memberFormat);
		}

		protected void doProcessFormat(String memberFormat) {
			// A fresh index list and firstText set to true start each run; processText relies on
			// firstText to place the first text part into the member token.
			argTokenIndexes = new ArrayList();
			firstText = true;
			try {
				processTokenAlternate(this, getMemberDef(), memberFormat);
			} finally {
				firstText = false;
				if (lastCount >= 0) {
					lastCount = subTokensCount();
				}
			}
			// Built after processing because it reads argTokenIndexes filled by processArgument.
			memberWriterTemplate = makeMemberWriterTemplate();
		}

		public String processText(TokenAlternateProcessor fp, String text) {
			// Text parts are trimmed, and parts that are empty after trimming add nothing.
			text = IlrBRLUtil.removeSpaceAtEnds(text);
			if (text.length() > 0) {
				boolean done = false;
				// The first text becomes the member token's own text when only the member token
				// exists, e.g. "the age of" shown as the member's label; if an argument token was
				// added before it, the member token shows " : " and the text becomes a separate
				// text token.
				if (firstText) {
					if (subTokensCount() > 1) {
						memberToken.doSetText(" : ");
					} else {
						memberToken.doSetText(text);
						done = true;
					}
					firstText = false;
				}
				if (!done) {
					addSubToken(new IlrToken.TextToken(text, styleName));
				}
			}
			return null;
		}

		public String processThis(TokenAlternateProcessor fp) {
			// Does nothing.
			return null;
		}

		public String processArgument(TokenAlternateProcessor fp, String text,
				int index) {
			// Without an object model no token is added and no index is recorded for this
			// argument.
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return null;
			}
			// valueType comes from the overridable getMemberArgumentType, realMethodType straight
			// from the member; they differ only when a subclass overrides that method.
			IlrType valueType = getMemberArgumentType(index);
			IlrType effectiveType = valueType;
			IlrType realMethodType = IlrBOMTokenObjectModel
					.getMemberArgumentType(getMemberDef(), index);
			if (valueType == null) {
				// Unlike checkArgument, this message is a plain, unlocalized string.
				return "invalid argument index: " + index;
			}
			boolean done = false;
			// The saved token for the same argument index is reused when its type is compatible;
			// when the old token's realType or the member's real argument type is a collection
			// type, that collection type is compared instead.
			if ((argTokens != null) && (index < argTokens.length)) {
				Token argToken = argTokens[index];
				if (argToken != null) {
					IlrType type = IlrBOMToken.findTokenType(argToken);
					IlrType realType = IlrBOMToken.findTokenRealType(argToken);
					if (tom.isCollectionType(realType)) {
						type = realType;
					}
					if (tom.isCollectionType(realMethodType)) {
						valueType = realMethodType;
					}
					if (type != null && tom.isCompatibleType(valueType, type)) {
						// A reused token takes the format's argument text as its new empty text.
						if (text != null) {
							propagateTokenProperty(argToken,
									"emptyText", text, true);
						}
						addSubToken(argToken);
						done = true;
					}
				}
			}
			if (!done) {
				// A new token is built for the effective type; if the member's real type differs,
				// it is recorded as the "realType" property so findTokenRealType can recover it
				// later.
				Object type = effectiveType;
				addArgumentToken(text, type);
				if (realMethodType != effectiveType) {
					propagateTokenProperty(getSubToken(subTokensCount() - 1),
							"realType", realMethodType.getFullyQualifiedName());
				}
			}
			// Either way the argument's token is the last subtoken, and its position is recorded
			// for this argument index.
			setArgumentTokenIndex(index, subTokensCount() - 1);
			return null;
		}

		protected IlrType getMemberArgumentType(int index) {
			// Returns null without an object model, which processArgument treats as an invalid
			// index.
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return null;
			}
			IlrMember memberDef = getMemberDef();
			IlrType argType = IlrBOMTokenObjectModel
					.getMemberArgumentType(memberDef, index);
			return argType;
		}

		protected void setArgumentTokenIndex(int index, int value) {
			// Pads with nulls so set is in range, e.g. an empty list and index 2 gets three nulls
			// and then position 2 set; arguments may therefore arrive in any order.
			for (int i = argTokenIndexes.size(); i < index + 1; i++) {
				argTokenIndexes.add(null);
			}
			argTokenIndexes.set(index, new Integer(value));
		}

		public int getArgumentTokenIndex(int index) {
			// Returns -1 for no list, an out-of-range index or a padding slot never set.
			if ((argTokenIndexes != null) && (index >=0) && (index < argTokenIndexes.size())) {
				Integer tokenIndex = (Integer) argTokenIndexes.get(index);
				if (tokenIndex != null) {
					return tokenIndex.intValue();
				}
				return -1;
			}
			return -1;
		}

		protected void addArgumentToken(String text, IlrType valueType) {
			// A null text is replaced by the model's default argument format for the type; a type
			// with a value editor gets a ValueEditorToken, otherwise, and also when the type or
			// model is missing, a ValueToken.
			if (valueType != null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom != null) {
					if (text == null) {
						text = tom.getMemberArgumentFormat(valueType);
					}
					IlrValueEditor valueEditor = tom
							.getValueEditor(valueType);
					if (valueEditor != null) {
						addSubToken(new ValueEditorToken(text, valueEditor,
								styleName));
						return;
					}
				}
			}
			addSubToken(new ValueToken(text, valueType, styleName));
		}

		/**
		 * @deprecated use addArgumentToken(String, IlrType) instead
		 */
		protected void addArgumentToken(String text, Object valueType) {
			// Accepts an IlrType or null; any other object throws IllegalArgumentException.
			if ((valueType == null) || (valueType instanceof IlrType)) {
				addArgumentToken(text, (IlrType) valueType);
			} else {
				throw new IllegalArgumentException(
						"argument should be an IlrType");
			}
		}

		private String makeMemberWriterTemplate() {
			IlrMember memberDef = getMemberDef();
			if (memberDef == null) {
				return null;
			}
			IlrBOMToken.getTokenObjectModel(this);
			String writerTemplate;
			writerTemplate = IlrBOMTokenObjectModel.getElementName(memberDef);
			// For methods the template lists subtoken positions, not argument positions, e.g. name
			// "setAge" with argTokenIndexes [1, 3] gives "setAge($1, $3)"; fields keep just the
			// element name.
			if (memberDef instanceof IlrMethod) {
				StringBuffer buf = new StringBuffer(writerTemplate);
				buf.append('(');
				for (int i = 0; i < argTokenIndexes.size(); i++) {
					if (i > 0) {
						buf.append(", ");
					}
					buf.append("$").append(argTokenIndexes.get(i));
				}
				buf.append(')');
				writerTemplate = buf.toString();
			}
			return writerTemplate;
		}

		/**
		 * Shares MemberToken's property list because get and set below delegate every property to
		 * the member token.
		 */
		private static IlrBRLProperty[] memberFormatTokenProperties = MemberToken.memberTokenProperties;

		private static IlrBRLProperty[] properties;

		public IlrBRLProperty[] getProperties() {
			if (properties == null) {
				properties = IlrBRLProperty.merge(super.getProperties(),
						memberFormatTokenProperties);
			}
			return properties;
		}

		public Object getPropertyValue(String propertyName)
				throws IlrBRLProperties.InvalidPropertyException {
			return memberToken.getPropertyValue(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException,
				IlrBRLProperties.InvalidPropertyValueException {
			memberToken.setPropertyValue(propertyName, value);
		}

		public boolean isTemplateFrozen() {
			// The frozen state of the template is the member token's frozen state.
			return getChoiceToken().isFrozen();
		}

		public String getReadableXmlTag() {
			return "MemberFormat";
		}

	}

	// --------------------------------------------------------------------------
	// MemberToken
	// --------------------------------------------------------------------------

	/**
	 * A token used to display members builtin in an object model. Also matches
	 * syntax nodes representing method or field names.
	 */
	public static class MemberToken extends IlrToken.ChoiceToken implements FormatProcessorToken,
			IlrSyntaxNodeToken {

		/**
		 * The return type. Member matched by this token must have this
		 * return/reference type.
		 */
		IlrType returnType;

		/**
		 * A selector filtering the members. Used with all type of members.
		 */
		IlrObjectModel.Selector memberFilter;

		/**
		 * The selector computed from the current member filter.
		 */
		IlrObjectModel.Selector memberSelector;

		/**
		 * The member definition currently attached to this token.
		 */
		IlrMember memberDef;

		/**
		 * The class whose members are displayed.
		 */
		IlrClass classDef;

		/**
		 * Works with all classes.
		 */
		private boolean allClasses = false;

		/** The selector that filters the classes. */
		IlrObjectModel.Selector classFilter;

		/** The class token where the IlrClass definition is found. */
		private ClassToken classToken;

		/** The class value used to compute choices. */
		IlrClass choicesClassDef;

		/** Value returned when using #getChoices. */
		IlrMember.List members;

		/**
		 * Name of the class of the current member when that class cannot be
		 * found in the object model.
		 */
		String invalidClassName;

		/**
		 * Invalid member associated to this token, used when the current member
		 * becomes invalid.
		 */
		IlrDynamicMethod invalidMember;

		/**
		 * True during setChoice when the chosen member differs from the
		 * current one.
		 */
		boolean choiceChanged = false;

		/** String representation of the return type. */
		private String typeName;

		/** String representation of the real return type. */
		private String realTypeName;

		/** The class getter. */
		private IlrSyntaxTree.StringFinder classGetter;

		/** The class list finder. */
		private IlrSyntaxTree.ModelElementsFinder classListFinder;

		public MemberToken() {
			this(null, null, null);
		}

		/**
		 * @deprecated use MemberToken(String, IlrObjectModel.Selector, String)
		 *             instead
		 */
		public MemberToken(String text, int memberType, String styleName) {
			// memberType is not used; member tokens start non-editable and with
			// processDisplayChoices off.
			super(text, styleName);
			processDisplayChoices = false;
			setEditable(false);
		}

		public MemberToken(String text,
				IlrObjectModel.Selector memberFilter,
				String styleName) {
			super(text, styleName);
			processDisplayChoices = false;
			this.memberFilter = memberFilter;
			setEditable(false);
		}

		public Object clone() {
			MemberToken clone = (MemberToken) super.clone();
			// The clone forgets the cached class token so it searches for its own preceding
			// ClassToken instead of using the original's.
			clone.classToken = null;
			return clone;
		}

		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitMemberToken(this);
		}

		public String getDefaultEmptyText() {
			return IlrMessages.getMessage("ilog.odm.studio.rules.brl."
					+ EMPTY_MEMBER);
		}

		/**
		 * Sets the class whose members are offered by this token.
		 */
		public void setClassDef(IlrClass classDef) {
			// invalidClassName is cleared on every call, even with the same class, so an explicit
			// class replaces a remembered missing class name.
			if (this.classDef != classDef) {
				this.classDef = classDef;
				resetChoices();
			}
			invalidClassName = null;
		}

		/**
		 * @deprecated use setClassDef(IlrClass) instead
		 */
		public void setClassDef(Object classDef) {
			if ((classDef == null) || (classDef instanceof IlrClass)) {
				setClassDef((IlrClass) classDef);
			} else {
				throw new IllegalArgumentException(
						"IlrBOMToken.MemberToken.setClassDef argument should be an IlrClass");
			}
		}

		/**
		 * Gets the class used to filter members from an object model.
		 */
		public IlrClass getClassDef() {
			// An explicitly set class wins; otherwise the class is derived anew on each call.
			return (classDef != null) ? classDef : findClassDef();
		}

		/**
		 * Finds the class associated with this token with the aim to filter
		 * members from an object model. This calls the "classGetter" callback
		 * if specified. Otherwise returns the class from the
		 * {@link #getClassToken class token}.
		 */
		public IlrClass findClassDef() {
			// The classGetter callback is used when it yields a name, and its lookup result is
			// returned even if null; without a callback, model or name, the class comes from the
			// class token, but only when that token is visible.
			if (classGetter != null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom != null) {
					IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
					if (tokenModel != null) {
						String className = (String) tokenModel
								.callSyntaxNodeMethod(classGetter, this);
						if (className != null) {
							return tom.getClass(className);
						}
					}
				}
			}
			ClassToken classToken = getClassToken();
			if ((classToken != null) && classToken.isVisible()) {
				return classToken.getClassDef();
			}
			return null;
		}

		/**
		 * Specifies the ClassToken from which the class definition should be
		 * extracted. If <code>null</code>, the class definition can be
		 * specified directly with {@link #setClassDef setClassDef} method.
		 */
		public void setClassToken(ClassToken classToken) {
			// Choices are reset because members depend on the class token's class.
			if (this.classToken != classToken) {
				this.classToken = classToken;
				resetChoices();
			}
		}

		/**
		 * Get the ClassToken from which the class definition should be
		 * extracted. If <code>null</code>, the class definition can be
		 * specified with {@link #setClassDef setClassDef} method.
		 */
		public ClassToken getClassToken() {
			return (classToken != null) ? classToken : findClassToken();
		}

		/**
		 * Finds the previous class token and remembers it.
		 */
		public ClassToken findClassToken() {
			// A found class token is cached; a null result is not, so the search repeats on later
			// calls until one is found.
			if (classToken == null) {
				classToken = (ClassToken) IlrToken.findPreviousToken(this,
						new IlrToken.ClassTester(ClassToken.class));
			}
			return classToken;
		}

		/**
		 * Specifies whether this member applies to all classes from the object
		 * model or just the one specified by the previous token.
		 */
		public void setAllClasses(boolean all) {
			// Choices depend on this flag, so they are reset on a change.
			if (allClasses != all) {
				allClasses = all;
				resetChoices();
			}
		}

		/**
		 * Returns true if this member allows all classes.
		 */
		public boolean isAllClasses() {
			return allClasses;
		}

		/**
		 * Sets the selector used to filter classes from an object model.
		 */
		public void setClassFilter(IlrObjectModel.Selector classFilter) {
			// Changing the class filter resets choices; the member selector is not rebuilt here.
			if (this.classFilter != classFilter) {
				this.classFilter = classFilter;
				resetChoices();
			}
		}

		/**
		 * @deprecated use setClassFilter(IlrObjectModel.Selector) instead
		 */
		public void setClassFilter(Object classFilter) {
			if ((classFilter == null)
					|| (classFilter instanceof IlrObjectModel.Selector)) {
				setClassFilter((IlrObjectModel.Selector) classFilter);
			} else if (classFilter instanceof String) {
				setClassFilter(new IlrBOMTokenObjectModel.ClassPropertySelector(
						(String) classFilter));
			} else {
				throw new IllegalArgumentException(
						"IlrBOMToken.MemberToken.setClassFilter argument should be a IlrObjectModel.Selector or a String");
			}
		}

		/**
		 * Gets the selector used to filter classes from an object model.
		 * 
		 * @return the null if all classes are accepted. Otherwise an object
		 *         model selector.
		 */
		public IlrObjectModel.Selector getClassFilter() {
			return classFilter;
		}

		/**
		 * Sets the selector used to filter the members from an object model.
		 */
		public void setMemberFilter(IlrObjectModel.Selector memberFilter) {
			// memberSelector is built from memberFilter, so it is cleared and rebuilt lazily by
			// getMemberSelector.
			if (this.memberFilter != memberFilter) {
				this.memberFilter = memberFilter;
				resetChoices();
				memberSelector = null;
			}
		}

		/**
		 * Gets the selector used to filter members from an object model.
		 * 
		 * @return the null if all members are accepted. Otherwise an object
		 *         model selector.
		 */
		public IlrObjectModel.Selector getMemberFilter() {
			return memberFilter;
		}

		/**
		 * Specifies the base return type for this token.
		 */
		public void setReturnType(IlrType returnType) {
			// The return type feeds a type selector inside memberSelector, which is cleared for
			// the same reason.
			if (this.returnType != returnType) {
				this.returnType = returnType;
				resetChoices();
				memberSelector = null;
			}
		}

		/**
		 * @deprecated use setReturnType(IlrType) instead
		 */
		public void setReturnType(Object returnType) {
			if ((returnType == null) || (returnType instanceof IlrType)) {
				setReturnType((IlrType) returnType);
			} else {
				throw new IllegalArgumentException(
						"IlrBOMToken.MemberToken.setReturnType argument should be an IlrType");
			}
		}

		/**
		 * Returns the base return type for this token.
		 */
		public IlrType getReturnType() {
			return returnType;
		}

		/**
		 * Returns the return type for this token.
		 */
		public IlrType getType() {
			// A bound member's type overrides the declared returnType.
			IlrMember memberDef = getMemberDef();
			if (memberDef != null) {
				return IlrBOMTokenObjectModel.getMemberType(memberDef);
			}
			return returnType;
		}

		/**
		 * Sets associated member definition.
		 */
		public void setMemberDef(IlrMember memberDef) {
			// Each valid member gets a matching invalid placeholder at once, so invalidateMember
			// can later swap in one that keeps the lost member's class, full name and format; null
			// or an invalid member keeps the previous placeholder.
			this.memberDef = memberDef;
			if ((memberDef != null) && ((memberDef instanceof IlrInvalidMember) == false)) {
				invalidMember = makeInvalidMember(memberDef);
			}
		}

		/**
		 * @deprecated use setMemberDef(IlrMember) instead
		 */
		public void setMemberDef(Object memberDef) {
			if ((memberDef == null) || (memberDef instanceof IlrMember)) {
				setMemberDef((IlrMember) memberDef);
			} else {
				throw new IllegalArgumentException(
						"argument should be an IlrMember");
			}
		}

		/**
		 * Returns associated member definition.
		 */
		public IlrMember getMemberDef() {
			return memberDef;
		}

		/**
		 * Returns the expected member definition given the current token
		 * content.
		 */
		public IlrMember findMemberDef() {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			// Lookup from text only works when the model does not use alternate names; otherwise
			// null is returned.
			if ((tom != null) && (tom.useAlternateNames() == false)) {
				IlrClass classDef = this.classDef;
				// With allClasses and no explicit class there is no class to search, so null is
				// returned.
				if (isAllClasses() && (classDef == null)) {
					return null;
				}
				String text = getTrimmedText();
				if (text.length() == 0) {
					return null;
				}
				if (classDef == null) {
					classDef = getClassDef();
					if (classDef == null) {
						return null;
					}
				}
				// Text is cut at the first '(', e.g. "setAge(int)" is looked up as "setAge".
				int i = text.indexOf('(');
				if (i != -1) {
					text = text.substring(0, i);
				}
				return tom.getClassMember(classDef, getMemberSelector(), text);
			}
			return null;
		}

		public void setTokenModel(IlrTokenModel tokenModel) {
			if (this.tokenModel == tokenModel) {
				return;
			}
			super.setTokenModel(tokenModel);
			if (tokenModel == null) {
				return;
			}
			actualizeObjectModel();
		}

		public void actualizeObjectModel() {
			// Rebinds when no member is bound or the member belongs to another object model
			// instance.
			IlrObjectModel bom = IlrBOMToken.getObjectModel(this);
			if (bom == null) {
				return;
			}
			IlrMember member = getMemberDef();
			if ((member == null) || (member.getObjectModel() != bom)) {
				updateObjectModel();
			}
		}

		/**
		 * Returns null if the object model is valid, an error message
		 * describing the problem associated with the currently attached member
		 * definition.
		 */
		public String checkObjectModel(IlrBOMTokenObjectModel tom) {
			// Member-format choices are checked by their MemberFormatToken, and editable tokens
			// are free text, so neither is checked here; a resolved member counts as valid.
			if (!isMemberFormatChoice() && !isEditableToken()) {
				Object result = processObjectModel(tom, false);
				if (result instanceof String) {
					return (String) result;
				}
				return null;
			}
			return null;
		}

		/**
		 * Updates the associated member definition after loading the object
		 * model.
		 */
		public void updateObjectModel() {
			resetChoices();
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return;
			}
			// An editable token holds free text, so its member is dropped instead of resolved.
			if (isEditableToken()) {
				setMemberDef(null);
				return;
			}
			processObjectModel(tom, true);
		}

		private Object processObjectModel(IlrBOMTokenObjectModel tom,
				boolean update) {
			// Shared by check and update: returns the resolved member, an error String, or null;
			// with update false no field changes. With allClasses only an explicit class is
			// considered.
			IlrClass cls = isAllClasses() ? classDef : getClassDef();
			if (cls != null) {
				// The name is captured before matching so the error can name the class that was
				// lost.
				String name = cls.getFullyQualifiedName();
				cls = tom.findMatchingClass(cls);
				if (update) {
					// Only an explicitly set class is replaced; a class derived from a class token
					// or callback is left to its source.
					if (classDef != null) {
						setClassDef(cls);
					}
					// A missing class is remembered by name and the member swapped for its
					// placeholder.
					if (cls == null) {
						invalidClassName = name;
						invalidateMember();
					}
				}
				if (cls == null) {
					Object[] args = { name };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckNoClass",
							args);
				}
			} else if (invalidClassName != null) {
				// A class that was missing before is retried by name and bound again on update
				// when it now exists.
				cls = tom.getClassByName(invalidClassName);
				if (cls == null) {
					Object[] args = { invalidClassName };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckNoClass",
							args);
				}
				if (update) {
					setClassDef(cls);
				}
			}
			// On update returnType becomes the resolved type or an invalid placeholder carrying
			// the name; in check mode a missing type stops with CheckNoType.
			if (typeName != null) {
				IlrType type = tom.getTypeByName(typeName);
				if (update) {
					if (type == null) {
						returnType = new IlrInvalidClass(typeName);
					} else {
						returnType = type;
					}
				} else {
					if (type == null) {
						Object[] args = { typeName };
	                    return IlrMessages.getMessage(
	                            "ilog.odm.studio.rules.brl.CheckNoType", args);
					}
				}
			}
			IlrMember member = getMemberDef();
			// An invalid placeholder is retried by full name in the resolved class, falling back
			// to the placeholder's own declaring class; a placeholder class cannot have members,
			// so it is reported at once.
			if (member instanceof IlrInvalidMember) {
				IlrInvalidMember invalidMember = (IlrInvalidMember) member;
				if (cls == null) {
					cls = invalidMember.getDeclaringClass();
				}
				String className = (cls == null) ? null : IlrBOMTokenObjectModel
						.getElementFQName(cls);
				String fullName = invalidMember.getFullName();
				if ((cls != null) && (cls instanceof IlrInvalidClass)) {
					String[] args = { fullName, className };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckClassNoMember", args);
				}
				member = tom.getMemberByFullName(cls, fullName);
				if (member == null) {
					String[] args = { fullName, className };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckMemberNoClass", args);
				}
				if (update) {
					setMemberDef(member);
				}
				return member;
			}
			// With no member bound the text is tried; on update a found member is bound and
			// returned at once, skipping the checks below, while check mode goes on to verify it.
			if (member == null) {
				member = findMemberDef();
				if (update && (member != null)) {
					setMemberDef(member);
					return member;
				}
			}
			if (member != null) {
				// A member without a declaring class cannot be matched against the new model.
				if (member.getDeclaringClass() == null) {
					if (update) {
						invalidateMember();
					}
					Object[] args = { IlrBOMTokenObjectModel
							.getElementName(member) };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckInvalidMember", args);
				}
				String className = null;
				String fullName = tom.getFullName(member);
				// Without a resolved class the member's declaring class is looked up by name in
				// the new model.
				if (cls == null) {
					className = member.getDeclaringClass()
							.getFullyQualifiedName();
					cls = tom.getClassByName(className);
				} else {
					className = cls.getFullyQualifiedName();
				}
				if (cls == null) {
					if (update) {
						invalidateMember();
					}
					Object[] args = { fullName, className };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckClassNoMember", args);
				}
				// The member is fetched again by full name so the bound object comes from the
				// current model, not the previous one.
				member = tom.getMemberByFullName(cls, fullName);
				if (member == null) {
					if (update) {
						invalidateMember();
					}
					Object[] args = { fullName, className };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckMemberNoClass", args);
				}
				if (update) {
					setMemberDef(member);
				}
			}
			return member;
		}

		public void invalidateMember() {
			// Swaps in the placeholder made by the last setMemberDef of a valid member, or one set
			// by setMemberFromName; it is null if neither happened.
			setMemberDef(invalidMember);
		}

		public IlrDynamicMethod makeInvalidMember(IlrMember memberDef) {
			// With a declaring class the placeholder keeps its fully qualified name, the member's
			// full name and format; without one it keeps only the element name.
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			IlrClass cls = memberDef.getDeclaringClass();
			if (cls != null) {
				return makeInvalidMember(IlrBOMTokenObjectModel
						.getElementFQName(cls), tom.getFullName(memberDef), tom
						.getMemberFormat(memberDef));
			}
			return makeInvalidMember(null, IlrBOMTokenObjectModel
					.getElementName(memberDef), null);
		}

		public IlrDynamicMethod makeInvalidMember(String className,
				String fullName, String alternate) {
			return new IlrInvalidMember(IlrBOMToken.getObjectModel(this),
					className, fullName, alternate);
		}

		public String getMemberName() {
			if (memberDef == null) {
				return null;
			}
			return IlrBOMTokenObjectModel.getElementName(memberDef);
		}

		/**
		 * Returns a string appropriate for describing the member value in a
		 * template.
		 */
		public String getWriterTemplate() {
			String writerTemplate = super.getWriterTemplate();
			if (writerTemplate != null) {
				return writerTemplate;
			}
			return getBOMObjectWriterTemplate(this, getMemberDef());
		}

		protected void updateText() {
			// Inside a MemberFormatToken with a bound member, the text is set by the enclosing
			// token's format processing, so the inherited update is skipped.
			if (!isMemberFormatChoice() || (getMemberDef() == null)) {
				super.updateText();
			}
		}

		protected int getMemberIndex(int index) {
			// Maps a choice index to a position in members; identity here, a hook for subclasses
			// whose choice list differs.
			return index;
		}

		public boolean isMemberFormatChoice() {
			ListToken stk = getSuperToken();
			return ((stk instanceof MemberFormatToken) && ((MemberFormatToken) stk)
					.isChoiceToken(this));
		}

		public void resetChoices() {
			super.resetChoices();
			members = null;
			choicesClassDef = null;
		}

		public void setChoice(int index) {
			// choiceChanged is true only while super.setChoice runs, so choiceChanged(int) reports
			// a real change; choosing the already bound member reports false.
			updateChoices();
			IlrMember newMember = null;
			int mindex = getMemberIndex(index);
			if (members != null && mindex >= 0 && mindex < members.size()) {
				newMember = members.getMember(mindex);
			}
			if (newMember != getMemberDef()) {
				choiceChanged = true;
			}
			setMemberDef(newMember);
			super.setChoice(index);
			choiceChanged = false;
		}

		protected boolean choiceChanged(int choice) {
			return choiceChanged;
		}

		public boolean hasChoices() {
			return choicesAllowed();
		}

		public String[] getChoices() {
			// A token whose class is missing from the model offers no choices.
			if (invalidClassName != null) {
				return null;
			}
			// Cached labels are reused when the member list was not rebuilt; otherwise a fresh
			// label array is built.
			boolean changed = computeMembers();
			if (!changed) {
				return super.getChoices();
			}
			return addMembersChoices(null, 0);
		}

		private boolean recomputeMembers() {
			// Rebuilds when there is no list, whenever a classListFinder is set, or when the
			// derived class differs from the one the list was built for; allClasses without a
			// class keeps the existing list.
			if (members == null) {
				return true;
			}
			if (classListFinder != null) {
				return true;
			}
			if (isAllClasses() && (classDef == null)) {
				return false;
			}
			IlrClass classDef = getClassDef();
			if (classDef != choicesClassDef) {
				return true;
			}
			return false;
		}

		protected boolean computeMembers() {
			if (recomputeMembers()) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				// Returns false without a model, so getChoices falls back to the cached labels.
				if (tom == null) {
					return false;
				}
				boolean noMembers = members == null;
				members = null;
				if (isAllClasses() && (classDef == null)) {
					choicesClassDef = null;
					members = collectMembers(tom);
				} else {
					choicesClassDef = getClassDef();
					if (choicesClassDef != null) {
						IlrMember.Iterator iter = getClassMembersIterator(tom,
								choicesClassDef);
						if (iter != null) {
							members = new IlrDynamicMember.List();
							while (iter.hasNext()) {
								members.add(iter.next());
							}
						}
					}
				}
				// True when a list was built, or when one existed and is now gone, e.g. a class
				// with no member iterator turns an old list into null and getChoices then returns
				// null.
				return (members != null) || !noMembers;
			}
			return false;
		}

		public int membersCount() {
			return (members == null) ? 0 : members.size();
		}

		protected String[] addMembersChoices(String[] choices, int start) {
			// With null choices a fresh array of the member count is made and filled from index 0;
			// labels are written in member iteration order before sorting.
			int len = membersCount();
			if (len > 0) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom == null) {
					return choices;
				}
				if (choices == null) {
					choices = new String[len];
					start = 0;
				}
				IlrMember.Iterator iter = members.memberIterator();
				int i = start;
				while (iter.hasNext()) {
					choices[i] = makeMemberChoice(tom, iter.nextMember());
					i++;
				}
				IlrBRLUtil.sort(choices, start, members);
			}
			return choices;
		}

		public String makeMemberChoice(IlrBOMTokenObjectModel tom, IlrMember memberDef) {
			// The label is the member format run through the shared processor with this token's
			// callbacks: text is copied, this becomes "<this>", and each argument its text or the
			// type's default format.
			String memberFormat = tom.getMemberFormat(memberDef);
			memberFormat = computeTokenAlternate(this, memberDef, memberFormat);
			return memberFormat;
		}

		public String processThis(TokenAlternateProcessor fp) {
			fp.buffer.append("<this>");
			return null;
		}

		public String processArgument(TokenAlternateProcessor fp, String text, int index) {
			// An argument with no text gets the model's default format for its type; an index with
			// no type reports the localized InvalidArgumentIndex message through the processor.
			if (text == null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom != null) {
					IlrType valueType = IlrBOMTokenObjectModel
							.getMemberArgumentType(fp.member, index);
					if (valueType == null) {
						return IlrMessages
								.getMessage("ilog.odm.studio.rules.brl.InvalidArgumentIndex");
					}
					text = tom.getMemberArgumentFormat(valueType);
				}
			}
			if (text != null) {
				fp.buffer.append(text);
			}
			return null;
		}

		public String processText(TokenAlternateProcessor fp, String text) {
			fp.buffer.append(text);
			return null;
		}

		protected IlrMember.List collectMembers(IlrBOMTokenObjectModel tom) {
			// Classes come from the classListFinder callback when set, otherwise from the model
			// through the class selector; super classes are removed before collecting.
			IlrClass.List classes = isUsingClassListGetter() ? getClassList(): tom
					.getClasses(getClassSelector());
			if ((classes != null) && (classes.size() > 0)) {
				IlrBOMTokenObjectModel.removeSuperClasses(classes);
				if (classes != null) {
					IlrMember.List members = new IlrDynamicMember.List();
					for (int i = 0; i < classes.size(); i++) {
						IlrMember.Iterator classMembers = getClassMembersIterator(
								tom, classes.getClass(i));
						if (classMembers != null) {
							while (classMembers.hasNext()) {
								IlrMember member = classMembers.nextMember();
								// contains skips members already collected from another class, so
								// each member appears once.
								if (!members.contains(member)) {
									members.add(member);
								}
							}
						}
					}
					return members;
				}
			}
			return null;
		}

		public boolean isUsingClassListGetter() {
			return classListFinder != null;
		}

		public IlrClass.List getClassList() {
			// Requires an IlrGrammarTokenModel; the callback runs on this token's syntax node and
			// its elements are copied into a new list.
			IlrSyntaxTree.Node node = ((IlrGrammarTokenModel) getTokenModel())
					.findSyntaxNode(this);
			IlrModelElement[] elements = (IlrModelElement[]) IlrSyntaxTree
					.callNodeMethod(classListFinder, node);
			IlrDynamicClass.List classes = new IlrDynamicClass.List();
			for (int i = 0; i < elements.length; i++) {
				classes.add(elements[i]);
			}
			return classes;
		}

		protected IlrMember.Iterator getClassMembersIterator(
				IlrBOMTokenObjectModel tom, IlrClass cls) {
			// Members are filtered by the combined member selector.
			return tom.getClassMembersIterator(cls, getMemberSelector());
		}

		public IlrObjectModel.Selector getClassSelector() {
			return classFilter;
		}

		public IlrObjectModel.Selector getMemberSelector() {
			// Built lazily and cached until memberFilter or returnType changes; a result of null
			// is rebuilt on the next call.
			if (memberSelector == null) {
				makeMemberSelector();
			}
			return memberSelector;
		}

		protected void makeMemberSelector() {
			// Starts from memberFilter, adds the model's default selector, a selector for types
			// compatible with returnType, and, for allClasses without a class, the class filter
			// turned into a member selector.
			memberSelector = memberFilter;
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom != null) {
				memberSelector = tom.addSelector(memberSelector,
						defaultMemberSelector());
				if (returnType != null) {
					IlrObjectModel.Selector sel = makeTypeSelector(returnType);
					memberSelector = tom.addSelector(memberSelector, sel);
				}
				if (isAllClasses() && (classDef == null)) {
					IlrObjectModel.Selector classSelector = getClassSelector();
					if (classSelector != null) {
						classSelector = tom
								.makeMemberClassSelector(classSelector);
						memberSelector = tom.addSelector(memberSelector,
								classSelector);
					}
				}
			}
		}

		protected IlrObjectModel.Selector defaultMemberSelector() {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom != null) {
				return tom.getDefaultMemberSelector();
			}
			return null;
		}

		protected IlrObjectModel.Selector makeTypeSelector(IlrType type) {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			// Requires an attached token object model.
			return tom.makeCompatibleMemberSelector(type);
		}

		/**
		 * "type" and "realType" are stored as names; processObjectModel resolves typeName against
		 * the model.
		 */
		private static IlrBRLProperty[] memberTokenProperties = {
			new IlrBRLProperty("allClasses", 2),
			new IlrBRLProperty("classGetter", 5,
					IlrSyntaxTree.StringFinder.class),
			new IlrBRLProperty("classListFinder", 5,
					IlrSyntaxTree.ModelElementsFinder.class),
			new IlrBRLProperty("classFilter", 5,
					IlrObjectModel.Selector.class),
			new IlrBRLProperty("memberFilter", 5,
					IlrObjectModel.Selector.class),
			new IlrBRLProperty("type", 1),
			new IlrBRLProperty("realType", 1), };

		private static IlrBRLProperty[] properties;

		public IlrBRLProperty[] getProperties() {
			if (properties == null) {
				properties = IlrBRLProperty.merge(super.getProperties(),
						memberTokenProperties);
			}
			return properties;
		}

		public Object getPropertyValue(String propertyName)
				throws IlrBRLProperties.InvalidPropertyException {
			if ("allClasses".equals(propertyName)) {
				return IlrBRLProperties.stringValue(allClasses);
			} else if ("classGetter".equals(propertyName)) {
				return classGetter;
			} else if ("classListFinder".equals(propertyName)) {
				return classListFinder;
			} else if ("classFilter".equals(propertyName)) {
				return classFilter;
			} else if ("memberFilter".equals(propertyName)) {
				return memberFilter;
			} else if ("type".equals(propertyName)) {
				return typeName;
			} else if ("realType".equals(propertyName)) {
				return realTypeName;
			}
			return super.getPropertyValue(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException,
				IlrBRLProperties.InvalidPropertyValueException {
			if ("allClasses".equals(propertyName)) {
				// These three are assigned directly, without the choice reset done by
				// setAllClasses.
				allClasses = IlrBRLProperties.booleanValue("allClasses", value);
			} else if ("classGetter".equals(propertyName)) {
				classGetter = (IlrSyntaxTree.StringFinder) value;
			} else if ("classListFinder".equals(propertyName)) {
				classListFinder = (IlrSyntaxTree.ModelElementsFinder) value;
			} else if ("classFilter".equals(propertyName)) {
				setClassFilter((IlrObjectModel.Selector) value);
			} else if ("memberFilter".equals(propertyName)) {
				setMemberFilter((IlrObjectModel.Selector) value);
			} else if ("type".equals(propertyName)) {
				typeName = (String) value;
			} else if ("realType".equals(propertyName)) {
				realTypeName = (String) value;
			} else {
				super.setPropertyValue(propertyName, value);
			}
		}

		public void fillSyntaxNode(IlrSyntaxTree.Node node) {
			IlrMember memberDef = getMemberDef();
			// Editable tokens store their text even when a member is bound; otherwise a bound
			// member is stored on the node.
			if (isAnEditableToken(this)) {
				node.setContents(getText());
			} else if (memberDef != null) {
				node.getSyntaxTree().getTokenModel()
						.setSyntaxNodeMember(node, memberDef);
			} else {
				node.setContents(getText());
			}
		}

		public void fillToken(IlrSyntaxTree.Node node) {
			String contents = node.getContents();
			// A "bomMember" instruction is applied only while no member is bound; a member
			// recorded on the node is bound and, outside a member format, its label becomes the
			// text.
			if (node.hasProcessingInstruction("bomMember")) {
				if (getMemberDef() == null) {
					IlrMember memberDef = node.getSyntaxTree()
							.getTokenModel().getSyntaxNodeMember(node);
					IlrBOMTokenObjectModel tom = getTokenModel()
							.getTokenObjectModel();
					if (memberDef != null) {
						setMemberDef(memberDef);
						if (!isMemberFormatChoice()) {
							doSetText(makeMemberChoice(tom, memberDef));
						}
						updateChoice();
					} else if (contents != null) {
						// Contents are split at the first space into class name and full name,
						// e.g. "com.x.Customer getAge()" gives class "com.x.Customer" and full
						// name "getAge()".
						int index = contents.indexOf(' ');
						if (index != -1) {
							String className = contents.substring(0, index);
							String fullName = contents.substring(index + 1);
							setMemberFromName(className, fullName);
						}
					}
				}
			} else {
				setText(contents);
			}
		}

		private void setMemberFromName(String className, String fullName) {
			setMemberFromName(className, fullName, null);
		}

		private void setMemberFromName(String className, String fullName,
				String memberName) {
			// fullName is preferred over memberName; without a name or class name nothing changes.
			String name = (fullName == null) ? memberName : fullName;
			if ((name == null) || (className == null)) {
				return;
			}
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return;
			}
			// The class name "null" stands for a member with no declaring class; a placeholder is
			// bound and the bare name shown.
			if ("null".equals(className)) {
				invalidMember = makeInvalidMember(null, fullName, null);
				invalidateMember();
				doSetText(name);
				return;
			}
			IlrClass classDef = tom.getClass(className);
			// A missing class or member binds a placeholder with the stored names, whose format
			// gives the text outside member formats.
			if (classDef == null) {
				invalidMember = makeInvalidMember(className, fullName, null);
				invalidateMember();
				if (!isMemberFormatChoice()) {
					doSetText(makeMemberChoice(tom, invalidMember));
				}
			} else {
				IlrMember member = null;
				if (fullName != null) {
					member = tom.getMemberByFullName(classDef, fullName);
				} else {
					member = tom.getMemberByName(classDef, memberName);
				}
				if (member == null) {
					invalidMember = makeInvalidMember(className, fullName, null);
					invalidateMember();
					if (!isMemberFormatChoice()) {
						doSetText(makeMemberChoice(tom, invalidMember));
					}
				} else {
					setMemberDef(member);
					if (!isMemberFormatChoice()) {
						doSetText(makeMemberChoice(tom, member));
					}
				}
			}
			// Synchronizes the selected choice with the text and member just set.
			updateChoice();
		}

		public void writeXmlAttributes(Hashtable attributes) {
			writeBaseXmlAttributes(attributes);
			// A standalone token saves its text; a member-format choice saves the member's full
			// name and declaring class instead, since its text comes from the format.
			if (!isMemberFormatChoice()) {
				String text = getText();
				if (text != null) {
					attributes.put("t", text);
				}
				if (isFrozen()) {
					attributes.put("f", "1");
				}
				return;
			}
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom != null) {
				IlrMember memberDef = getMemberDef();
				if (memberDef != null) {
					String name = tom.getFullName(memberDef);
					if (name != null) {
						attributes.put("member-full-name", name);
					}
					IlrClass classDef = memberDef.getDeclaringClass();
					if (classDef != null) {
						String className = classDef.getFullyQualifiedName();
						if (className != null) {
							attributes.put("member-class", className);
						}
					}
				}
			}
			if (isFrozen()) {
				attributes.put("f", "1");
			}
		}

		public void readXmlAttributes(Hashtable attributes) {
			readBaseXmlAttributes(attributes);
			// Mirrors writeXmlAttributes; a standalone token is rebound from its text.
			if (!isMemberFormatChoice()) {
				String text = (String) attributes.get("t");
				if (text != null) {
					doSetText(text);
					setMemberDef(findMemberDef());
				}
				String frozen = (String) attributes.get("f");
				if (frozen != null && frozen.equals("1"))
					setLoadedFrozen(true);
				return;
			}
			String className = (String) attributes.get("member-class");
			String fullName = (String) attributes.get("member-full-name");
			// "member-name" is only used when "member-full-name" is absent; writeXmlAttributes
			// never writes it.
			String memberName = (String) attributes.get("member-name");
			setMemberFromName(className, fullName, memberName);
			String frozen = (String) attributes.get("f");
			if (frozen != null && frozen.equals("1"))
				setLoadedFrozen(true);
		}

		public String getReadableXmlTag() {
			return "Member";
		}

	}

	// --------------------------------------------------------------------------
	// ValueToken
	// --------------------------------------------------------------------------

	/**
	 * A token used to display constant values of an object model type. Also
	 * matches syntax nodes representing values.
	 */
	public static class ValueToken extends IlrToken.ChoiceToken implements IlrSyntaxNodeToken, IlrLocalizedToken {

		private IlrType valueType;
		private Object valueDef;
		private String typeName;
		private String realTypeName;
		/**
		 * The constants the current choices were built from, aligned by index with them.
		 */
		private IlrList values;

		/**
		 * Name of a value type that could not be resolved, checked again by
		 * checkObjectModel.
		 */
		private String invalidTypeName;

		public ValueToken() {
			this(null, null, null);
		}

		public ValueToken(String text, IlrType valueType, String styleName) {
			super(text, styleName);
			setValueType(valueType);
		}

		/**
		 * @deprecated use IlrBOMToken.ValueToken(String, IlrType, String)
		 *             instead
		 */
		public ValueToken(String text, Object valueType, String styleName) {
			super(text, styleName);
			setValueType(valueType);
		}

		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitValueToken(this);
		}

		public String getDefaultEmptyText() {
			return IlrMessages.getMessage("ilog.odm.studio.rules.brl."
					+ EMPTY_VALUE);
		}

		/**
		 * Sets the type associated with this token which enables value
		 * selection among the constants of this type.
		 * 
		 * @param valueType
		 *            an object of a type IlrType.
		 */
		public void setValueType(IlrType valueType) {
			// invalidTypeName is cleared on every call, so an explicit type replaces an unresolved
			// name.
			if (this.valueType != valueType) {
				this.valueType = valueType;
				resetChoices();
			}
			invalidTypeName = null;
		}

		/**
		 * Sets the value type from an object which must be an IlrType or null.
		 */
		public void setValueType(Object valueType) {
			// Accepts an IlrType or null; any other object throws IllegalArgumentException.
			if ((valueType != null)
					&& (valueType instanceof IlrType == false)) {
				throw new IllegalArgumentException(
						"IlrBOMToken.ValueToken.setValueType argument must be an IlrType");
			}
			setValueType((IlrType) valueType);
		}

		/**
		 * Returns the type associated with this token.
		 * 
		 * @return an object of a type IlrType
		 */
		public IlrType getValueType() {
			return valueType;
		}

		/**
		 * Returns the return type for this token.
		 */
		public IlrType getType() {
			return getValueType();
		}

		/**
		 * Sets the value object associated with this token.
		 */
		public void setValueDef(Object valueDef) {
			this.valueDef = valueDef;
		}

		/**
		 * Returns the value object associated with this token.
		 */
		public Object getValueDef() {
			return valueDef;
		}

		/**
		 * Returns the constant matching the current token content.
		 */
		public Object findValueDef() {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			// Returns null without a model, a type or a non-blank text.
			if (tom != null && valueType != null) {
				String text = getTrimmedText();
				if (!IlrBRLUtil.isEmptyString(text)) {
					return tom.getConstant(valueType, text);
				}
			}
			return null;
		}

		public void resetChoices() {
			super.resetChoices();
			values = null;
		}

		public void setTokenModel(IlrTokenModel tokenModel) {
			if (this.tokenModel == tokenModel) {
				return;
			}
			super.setTokenModel(tokenModel);
			if (this.tokenModel == null) {
				return;
			}
			actualizeObjectModel();
		}

		public void actualizeObjectModel() {
			IlrObjectModel bom = IlrBOMToken.getObjectModel(this);
			if (bom == null) {
				return;
			}
			Object value = getValueDef();
			// Rebinds when no value is bound or the value is a model element from another model;
			// other values are kept.
			if ((value == null)
					|| ((value instanceof IlrModelElement) && (((IlrModelElement) value)
							.getObjectModel() != bom))) {
				updateObjectModel();
			}
		}

		public String checkObjectModel(IlrBOMTokenObjectModel tom) {
			IlrType newType = null;
			// The type source is chosen in order: valueType, then invalidTypeName, then typeName;
			// the typeName branch only checks that the name resolves and skips the value check.
			if (valueType != null) {
				String name = valueType.getFullyQualifiedName();
				newType = tom.findMatchingType(valueType);
				if (newType == null) {
					Object[] args = { name };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckNoType", args);
				}
			} else if (invalidTypeName != null) {
				newType = tom.getTypeByName(invalidTypeName);
				if (newType == null) {
					Object[] args = { invalidTypeName };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckNoType", args);
				}
			} else if (typeName != null) {
				IlrType type = tom.getTypeByName(typeName);
				if (type == null) {
					Object[] args = { typeName };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckNoType", args);
				}
			}
			if (newType != null) {
				// An editable token passes once its type exists; otherwise a matching constant or
				// a constant named by the text is required.
				if (isEditableToken()) {
					return null;
				}
				Object value = getValueDef();
				if (value instanceof IlrModelElement) {
					value = tom.findMatchingConstant(newType,
							(IlrModelElement) value);
					if (value != null) {
						return null;
					}
				}
				String text = getTrimmedText();
				if (!IlrBRLUtil.isEmptyString(text)) {
					if (tom.getConstant(newType, text) == null) {
						Object[] args = { text };
						return IlrMessages.getMessage(
								"ilog.odm.studio.rules.brl.CheckNoValue", args);
					}
				}
			}
			return null;
		}

		public void updateObjectModel() {
			resetChoices();
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return;
			}
			if (valueType != null) {
				String valueTypeName = valueType.getFullyQualifiedName();
				// A missing type becomes a placeholder class, and the value an invalid value
				// carrying the current text.
				valueType = tom.findMatchingType(valueType);
				if (valueType == null) {
					valueType = new IlrInvalidClass(valueTypeName);
					setValueDef(new IlrInvalidValue(getText(), valueType));
					return;
				}
			} else if (typeName != null) {
				valueType = tom.getTypeByName(typeName);
				if (valueType == null) {
					valueType = new IlrInvalidClass(typeName);
					setValueDef(new IlrInvalidValue(getText(), valueType));
					return;
				}
			}
			Object value = getValueDef();
			if (value instanceof IlrModelElement) {
				value = tom.findMatchingConstant(valueType,
						(IlrModelElement) value);
				if (value != null) {
					// Deprecated constants are bound by text and value directly rather than
					// through setChoice.
					if (IlrBOMTokenObjectModel
							.isDeprecated((IlrModelElement) value) == true) {
						doSetText(tom.getConstantLabel(value));
						setValueDef(value);
					} else {
						setChoice(tom.getConstantLabel(value));
					}
					return;
				}
				// A model element with no match becomes an invalid value; non-element values are
				// resolved again from the text.
				setValueDef(new IlrInvalidValue(
						getText(), valueType));
			} else {
				setValueDef(findValueDef());
			}
		}

		public String getValueName() {
			// A bound value gives its constant expression; otherwise the text is converted to its
			// persistent form through any enclosing value editor.
			Object value = getValueDef();
			if (value != null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom != null) {
					return tom.getConstantExpression(value);
				}
			}
			return getPersistentString(getTrimmedText());
		}

		public String getWriterTemplate() {
			String writerTemplate = super.getWriterTemplate();
			if (writerTemplate != null) {
				return writerTemplate;
			}
			return getBOMObjectWriterTemplate(this, getValueDef());
		}

		public void setChoice(int index) {
			// Out-of-range indexes or a missing list clear the value before the inherited choice
			// update.
			updateChoices();
			if (values == null || index < 0 || index >= values.size()) {
				setValueDef(null);
			} else {
				setValueDef(values.get(index));
			}
			super.setChoice(index);
		}

		public boolean hasChoices() {
			return choicesAllowed();
		}

		public String[] getChoices() {
			// A token without a type offers no choices.
			if (valueType == null) {
				return null;
			}
			String[] choices = super.getChoices();
			if (choices == null) {
				IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
				if (tom == null) {
					return null;
				}
				values = tom.getConstants(valueType);
				int len = (values == null) ? 0 : values.size();
				// With no constants the choices stay null and are not cached, so the next call
				// queries the model again.
				if (len > 0) {
					choices = new String[len];
					IlrIterator iter = values.iterator();
					for (int i = 0; iter.hasNext(); i++) {
						choices[i] = tom.getConstantLabel(iter.next());
					}
					setChoices(choices);
				}
			}
			return choices;
		}

		public void fillSyntaxNode(IlrSyntaxTree.Node node) {
			// A bound value must be a model element; unbound text is stored typed when a type is
			// known, raw otherwise, both in persistent form.
			IlrModelElement valueDef = (IlrModelElement) getValueDef();
			if (valueDef != null) {
				node.getSyntaxTree().getTokenModel()
						.setSyntaxNodeValue(node, valueDef);
			} else {
				String text = getPersistentString(getText());
				if (valueType != null) {
					node.getSyntaxTree().getTokenModel()
							.setSyntaxNodeTypedValue(node, valueType, text);
				} else {
					node.setContents(text);
				}
			}
		}

		public void fillToken(IlrSyntaxTree.Node node) {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return;
			}
			// A "bomValue" node without a resolvable value holds "typeName name", e.g.
			// "com.x.Color RED"; an unknown type gets a placeholder class and the value becomes
			// invalid.
			if (node.hasProcessingInstruction("bomValue")) {
				Object valueDef = node.getSyntaxTree()
						.getTokenModel().getSyntaxNodeValue(
								node);
				if (valueDef != null) {
					if (IlrBOMTokenObjectModel
							.isDeprecated((IlrModelElement) valueDef) == true) {
						doSetText(tom.getConstantLabel(valueDef));
						setValueDef(valueDef);
					} else {
						setChoice(tom.getConstantLabel(valueDef));
					}
				} else {
					String contents = node.getContents();
					int index = contents.indexOf(' ');
					String typeName = contents.substring(0, index);
					String name = contents.substring(index + 1);
					IlrType type = tom.getTypeByName(typeName);
					if (type == null) {
						type = new IlrInvalidClass(typeName);
					}
					doSetText(contents);
					setValueDef(new IlrInvalidValue(name, type));
				}
			} else {
				String contents = node.getContents();
				// A typed value's text takes precedence over the raw contents, and is localized
				// before being set.
				IlrType type = node.getSyntaxTree()
						.getTokenModel().getSyntaxNodeTypedValueType(node);
				if (type != null) {
					contents = node.getSyntaxTree()
							.getTokenModel().getSyntaxNodeTypedValueText(
									node);
				}
				if (contents != null) {
					Object localizedContents = getLocalizedObject(contents);
					String text = (localizedContents != null) ? localizedContents
							.toString() : null;
					setText(text);
				}
			}
		}

		/**
		 * Properties this token adds to the inherited ones.
		 */
		private static IlrBRLProperty[] valueTokenProperties = {
			new IlrBRLProperty("type", 1),
			new IlrBRLProperty("realType", 1),
		};

		private static IlrBRLProperty[] properties;

		public IlrBRLProperty[] getProperties() {
			if (properties == null) {
				properties = IlrBRLProperty.merge(super.getProperties(),
						valueTokenProperties);
			}
			return properties;
		}

		public Object getPropertyValue(String propertyName)
				throws IlrBRLProperties.InvalidPropertyException {
			if ("type".equals(propertyName)) {
				return typeName;
			} else if ("realType".equals(propertyName)) {
				return realTypeName;
			}
			return super.getPropertyValue(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException,
				IlrBRLProperties.InvalidPropertyValueException {
			if ("type".equals(propertyName)) {
				typeName = (String) value;
			} else if ("realType".equals(propertyName)) {
				realTypeName = (String) value;
			} else {
				super.setPropertyValue(propertyName, value);
			}
		}

		public String getReadableXmlTag() {
			return "Value";
		}
		
		/**
		 * Value token should consider the potential local value editor.
		 * @param toFormat text value to format.
		 * @return formatted value.
		 */
		public Object getLocalizedObject(Object toFormat) {
			// Only an enclosing editor of the ValueEditor kind formats the value with the token
			// model's locale; otherwise the input is returned unchanged.
			IlrValueEditor valueEditor = findValueEditor(this);
			if (valueEditor != null && valueEditor instanceof IlrValueEditor.ValueEditor) {
				IlrValueEditor.ValueEditor localizedEditor = (IlrValueEditor.ValueEditor) valueEditor;
				return localizedEditor.format(toFormat, getTokenModel().getULocale(), null);
			}
			return toFormat;
		}
		
		/**
		 * Value token should consider the potential local value editor.
		 * @param formatted formatted value.
		 * @return persistent value.
		 */
		public String getPersistentString(Object formatted) {
			// Inverse of getLocalizedObject: a ValueEditor parses display text back into its
			// stored form; other cases use toString.
			if (formatted == null) {
				return null;
			}
			IlrValueEditor valueEditor = findValueEditor(this);
			if (valueEditor != null && valueEditor instanceof IlrValueEditor.ValueEditor) {
				IlrValueEditor.ValueEditor localizedEditor = (IlrValueEditor.ValueEditor) valueEditor;
				return localizedEditor.parse(formatted, getTokenModel().getULocale());
			}
			return formatted.toString();
		}

		public void readXmlAttributes(Hashtable attributes) {
			readBaseXmlAttributes(attributes);
			// Stored text is in persistent form and is localized before display and constant
			// lookup; "c" takes precedence over "t".
			String text = (String) attributes.get("c");
			if (text == null) {
				text = (String) attributes.get("t");
			}
			if (text != null) {
				text = (String)getLocalizedObject(text);
				doSetText(text);
				setValueDef(findValueDef());
				updateChoice();
			}
			String frozen = (String) attributes.get("f");
			if (frozen != null && frozen.equals("1"))
				setLoadedFrozen(true);
		}
		
	}

	// --------------------------------------------------------------------------
	// ValueEditorToken
	// --------------------------------------------------------------------------

	/**
	 * A token whose contents are made by a value editor.
	 */
	public static class ValueEditorToken extends IlrToken.ListToken {

		private IlrValueEditor valueEditor;
		private String typeName;
		private String realTypeName;
		private String styleName;
		/**
		 * Text shown when the editor's token is empty; passed to the editor when it builds its
		 * token.
		 */
		private String emptyText;

		/**
		 * Set from the "default" property and applied to a text contents token in setValueEditor.
		 */
		private String defaultText;
		/**
		 * Callback giving the value type from the syntax tree; see callTypeGetterCallback.
		 */
		private IlrSyntaxTree.ModelElementFinder typeGetter;

		public ValueEditorToken() {
			this(null, null, null);
		}

		public ValueEditorToken(String emptyText,
				IlrValueEditor valueEditor,
				String styleName) {
			// emptyText and styleName must be set before setValueEditor, which passes them to
			// makeToken.
			this.emptyText = emptyText;
			this.styleName = styleName;
			setValueEditor(valueEditor);
		}

		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitValueEditorToken(this);
		}

		public IlrValueEditor getValueEditor() {
			return valueEditor;
		}

		public void setValueEditor(IlrValueEditor valueEditor) {
			this.valueEditor = valueEditor;
			// Subtoken 0 is the editor's token; it is replaced whenever the editor changes, and
			// left empty for a null editor.
			removeSubToken(0);
			if (valueEditor != null) {
				Token subtoken = valueEditor.makeToken(emptyText, styleName);
				addSubToken(subtoken);
				Token token = findContentsToken();
				// The contents token gets this token's type, and a text contents token the default
				// text.
				if (token instanceof ValueToken) {
					((ValueToken) token).setValueType(getType());
				}
				if (defaultText != null && token instanceof IlrToken.TextToken) {
					((TextToken) token).setText(defaultText);
				}
			}
		}

		public Token findContentsToken() {
			// The editor decides which part of its token holds the value.
			if (getSubToken(0) == null) {
				return null;
			}
			return IlrValueEditor.ValueEditor
					.findContentsToken(valueEditor, getSubToken(0));
		}

		public String generateSource() {
			if (valueEditor != null) {
				return valueEditor.generateSource(getSubToken(0));
			}
			return null;
		}

		public void setTokenModel(IlrTokenModel tokenModel) {
			if (this.tokenModel == tokenModel) {
				return;
			}
			super.setTokenModel(tokenModel);
			// Runs also on detach; it returns early when no grammar token model is attached.
			callTypeGetterCallback();
			if (this.tokenModel == null) {
				return;
			}
			actualizeObjectModel();
		}

		public void actualizeObjectModel() {
			IlrObjectModel bom = IlrBOMToken.getObjectModel(this);
			// Unlike the other tokens, any attached model triggers an update.
			if (bom == null) {
				return;
			}
			updateObjectModel();
		}

		protected void callTypeGetterCallback() {
			// The callback result replaces typeName only when non-null; it is assigned directly,
			// so no editor is rebuilt here.
			if (typeGetter != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				if (tokenModel == null) {
					return;
				}
				IlrSyntaxNodeTokenMap syntaxNodeTokenMap = tokenModel
						.getSyntaxNodeTokenMap();
				IlrSyntaxTree.Node node = syntaxNodeTokenMap.findNode(this);
				IlrType typeDef = (IlrType) IlrSyntaxTree
						.callNodeMethod(typeGetter, node);
				if (typeDef != null) {
					typeName = typeDef.getFullyQualifiedName();
				}
			}
		}

		public void updateObjectModel() {
			// With an editor only a missing value type is filled in; without one an editor is
			// built from typeName; subtokens are then rebound, which needs an attached token
			// model.
			if (valueEditor != null) {
				Token token = findContentsToken();
				if (token instanceof ValueToken) {
					ValueToken valueToken = (ValueToken) token;
					if (valueToken.getValueType() == null) {
						valueToken.setValueType(getType());
					}
				}
			} else {
				updateType();
			}
			getTokenModel().updateSubTokensObjectModel(this);
		}

		public String checkObjectModel(IlrBOMTokenObjectModel tom) {
			// A named type must resolve; with no name an editor must be present.
			if (typeName != null) {
				IlrType type = tom.getTypeByName(typeName);
				if (type == null) {
					Object[] args = { typeName };
					return IlrMessages.getMessage(
							"ilog.odm.studio.rules.brl.CheckNoType", args);
				}
			} else if (valueEditor == null) {
				return IlrMessages
						.getMessage("ilog.odm.studio.rules.brl.ValueEditorNoType");
			}
			return null;
		}

		public IlrType getType() {
			// The editor's type wins; otherwise typeName is resolved, and null is returned without
			// a model.
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return null;
			}
			if (valueEditor != null) {
				IlrType type = tom.getValueEditorType(valueEditor);
				if (type != null) {
					return type;
				}
			}
			if (typeName != null) {
				return tom.getTypeByName(typeName);
			}
			return null;
		}

		private void updateType() {
			IlrBOMTokenObjectModel tom = IlrBOMToken.getTokenObjectModel(this);
			if (tom == null) {
				return;
			}
			// An unresolved type name leaves the current editor in place.
			if (typeName != null) {
				IlrType type = tom.getTypeByName(typeName);
				if (type != null) {
					setValueEditor(tom.makeValueEditor(type));
				}
			}
		}

		private static IlrBRLProperty[] valueEditorTokenProperties = {
			new IlrBRLProperty("type", 1),
			new IlrBRLProperty("realType", 1),
			new IlrBRLProperty("style", 1),
			new IlrBRLProperty("emptyText", 1),
			new IlrBRLProperty("default", 1),
			new IlrBRLProperty("typeGetter", 5,
					IlrSyntaxTree.ModelElementFinder.class),
		};

		public IlrBRLProperty[] getProperties() {
			// Returns only these descriptors, not merged with inherited ones, although get and set
			// still defer other names to the superclass.
			return valueEditorTokenProperties;
		}

		public Object getPropertyValue(String propertyName)
				throws IlrBRLProperties.InvalidPropertyException {
			if ("type".equals(propertyName)) {
				return typeName;
			} else if ("realType".equals(propertyName)) {
				return realTypeName;
			} else if ("style".equals(propertyName)) {
				return styleName;
			} else if ("emptyText".equals(propertyName)) {
				return emptyText;
			} else if ("default".equals(propertyName)) {
				return defaultText;
			} else if ("typeGetter".equals(propertyName)) {
				return typeGetter;
			}
			return super.getPropertyValue(propertyName);
		}

		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException,
				IlrBRLProperties.InvalidPropertyValueException {
			if ("type".equals(propertyName)) {
				// Changing the type rebuilds the editor; setting the same name again does nothing.
				if (!IlrBRLUtil
						.stringEquals(typeName, (String) value)) {
					typeName = (String) value;
					updateType();
				}
			} else if ("style".equals(propertyName)) {
				styleName = (String) value;
			} else if ("realType".equals(propertyName)) {
				realTypeName = (String) value;
			} else if ("emptyText".equals(propertyName)) {
				// Blank empty text is stored as null.
				emptyText = IlrBRLUtil.isEmptyString((String) value) ? null
						: (String) value;

			} else if ("default".equals(propertyName)) {
				defaultText = (String) value;

			} else if ("typeGetter".equals(propertyName)) {
				typeGetter = (IlrSyntaxTree.ModelElementFinder) value;
			} else {
				super.setPropertyValue(propertyName, value);
			}
		}

		public String getReadableXmlTag() {
			return "ValueEditor";
		}

	}

	/**
	 * A token receiving the parts of a member format during its processing.
	 */
	public interface FormatProcessorToken {

		/**
		 * Each callback returns null on success or an error message that the processor reports
		 * through error.
		 */
		String processText(TokenAlternateProcessor processor, String text);

		String processThis(TokenAlternateProcessor processor);

		String processArgument(TokenAlternateProcessor processor, String text, int index);
	}

}
