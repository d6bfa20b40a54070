/*
 * Models one node in a tree of menu choices for a grammar token; a node with no sub choices acts
 * as a single leaf choice selected by identity, and other nodes defer to the merged-choices
 * superclass. Callback objects for filtering, choice lookup and change notification are built from
 * their configured names during initialize, through the token model's class loader. The tree is
 * searched downward for default and selected choices and upward for the names of enclosing
 * choices. getChoicesToken always starts at the top choices and walks down toward a target node,
 * splicing each subToken it meets into the list token coming from above.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.brl.IlrBRLProperties.InvalidPropertyException;
import ilog.odm.studio.rules.brl.IlrBRLProperties.InvalidPropertyValueException;
import ilog.odm.studio.rules.brl.IlrSyntaxTree.NodeChanged;
import ilog.odm.studio.rules.brl.IlrSyntaxTree.StringFinder;
import ilog.odm.studio.rules.brl.IlrSyntaxTree.TypeTester;
import ilog.odm.studio.rules.brl.IlrToken.ListToken;
import ilog.odm.studio.rules.brl.IlrToken.Token;

import java.io.PrintStream;

/**
 * The choices of a grammar token.
 */
public class IlrGrammarChoices extends IlrMergedChoices {
	
	static public final String COPYRIGHT_NOTICE =
	        "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	String type;
	
	/**
	 * Matched by findSubChoices(String), collected by collectSuperChoices, and turned into an
	 * entry name for menu text when no menuText or choiceText is set.
	 */
	String name;

	public IlrGrammarChoices(String type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public Object clone() {
		// A non-null subToken is passed through IlrToken.copyToken and the result is stored in the
		// clone; a null subToken is left as super.clone set it.
		IlrGrammarChoices clone = (IlrGrammarChoices) super.clone();
		if (subToken != null) {
			clone.subToken = IlrToken.copyToken(subToken);
		}
		return clone;
	}

	@Override
	public void initialize() {
		// Callback instances are created from their names before the superclass initialization
		// runs.
		makeCallbackInstances();
		super.initialize();
	}

	@Override
	public int getChoicesCount() {
		// A node with no sub choices counts as exactly one choice: itself.
		if (getSubChoicesCount() == 0) {
			return 1;
		}
		return super.getChoicesCount();
	}

	@Override
	public int addChoicesText(String[] choicesText, int start) {
		if (getSubChoicesCount() == 0) {
			// A leaf fills only the slot at start and returns the next free slot; for example,
			// start 3 writes index 3 and returns 4.
			choicesText[start] = makeMenuText();
			return start + 1;
		}
		return super.addChoicesText(choicesText, start);
	}

	@Override
	public void setChoiceObject(Object choice) {
		if (getSubChoicesCount() == 0) {
			// Leaf selection is by identity: passing this node selects it, and any other object,
			// including null, clears the selection.
			selected = (choice == this);
		} else {
			super.setChoiceObject(choice);
		}
	}

	@Override
	public boolean acceptChoiceObject(Object choice) {
		if (getSubChoicesCount() == 0) {
			return choice == this;
		}
		return super.acceptChoiceObject(choice);
	}

	@Override
	public void resetChoice() {
		if (getSubChoicesCount() == 0) {
			selected = false;
		} else {
			super.resetChoice();
		}
	}

	@Override
	public String getChoiceText() {
		if (getSubChoicesCount() == 0) {
			// The text is returned only while selected, and it is still null when selected if
			// choiceText was never set.
			return selected ? choiceText : null;
		}
		return super.getChoiceText();
	}

	@Override
	public Object getChoiceObject() {
		if (getSubChoicesCount() == 0) {
			return selected ? this : null;
		}
		return super.getChoiceObject();
	}

	@Override
	public Object getChoiceObject(int index) {
		if (getSubChoicesCount() == 0) {
			// A leaf has a single choice at index 0, which is the node itself; any other index
			// gives null.
			return index == 0 ? this : null;
		}
		return super.getChoiceObject(index);
	}

	@Override
	public Object getDefaultChoice() {
		// defaultChoice names one sub choice; a merged sequence descends into its first sub
		// choices, a leaf is returned, and any other node resolves through its own defaultChoice,
		// so a missing default anywhere on the path gives null.
		if (defaultChoice == null) {
			return null;
		}
		IlrGrammarChoices choices = findDefaultSubChoices();
		if (choices == null) {
			return null;
		}
		if (choices.isMergedSequence) {
			// This cast requires the first sub choices of a merged sequence to be an
			// IlrGrammarChoices.
			choices = (IlrGrammarChoices) choices.getSubChoices(0);
		}
		if (choices.hasSubChoices() == false) {
			return choices;
		}
		return choices.getDefaultChoice();
	}

	/**
	 * menuText wins over choiceText, which wins over an entry name derived from name.
	 */
	public String makeMenuText() {
		if (menuText != null) {
			return menuText;
		}
		if (choiceText != null) {
			return choiceText;
		}
		return IlrBRLGrammar.makeEntryName(name);
	}

	public boolean hasChoiceFilters() {
		// A deprecated node counts as filtered even with no filter or getter name.
		return deprecated || choiceFilterName != null || choiceGetterName != null;
	}

	public boolean hasNodeChanged() {
		return nodeChangedName != null;
	}

	private void makeCallbackInstances() {
		// Without a token model, each named callback is set to null; with one, a failed
		// instantiation is recorded on the model and the field keeps its previous value.
		IlrTokenModel tokenModel = getTokenModel();

		if (choiceFilterName != null) {
			if (tokenModel == null) {
				choiceFilter = null;
			} else {
				try {
					choiceFilter = (TypeTester) IlrBRLProperties.instanceValue("choiceFilter", //$NON-NLS-1$
							choiceFilterName, TypeTester.class, tokenModel.getClassLoader());
				} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
					tokenModel.addError(ex);
				}
			}
		}

		if (choiceGetterName != null) {
			if (tokenModel == null) {
				choiceGetter = null;
			} else {
				try {
					choiceGetter = (StringFinder) IlrBRLProperties.instanceValue("choiceGetter", //$NON-NLS-1$
							choiceGetterName, StringFinder.class, tokenModel.getClassLoader());
				} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
					tokenModel.addError(ex);
				}
			}
		}

		if (nodeChangedName != null) {
			if (tokenModel == null) {
				nodeChanged = null;
			} else {
				try {
					nodeChanged = (NodeChanged) IlrBRLProperties.instanceValue("onChange", //$NON-NLS-1$
							nodeChangedName, NodeChanged.class, tokenModel.getClassLoader());
				} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
					tokenModel.addError(ex);
				}
			}
		}
	}

	/**
	 * Providers of any other class map to null so callers can skip them.
	 */
	public static IlrGrammarChoices grammarChoices(IlrChoicesProvider choices) {
		return choices instanceof IlrGrammarChoices ? (IlrGrammarChoices) choices : null;
	}

	public IlrGrammarChoices findSubChoices(String name) {
		int count = getSubChoicesCount();
		for (int i = 0; i < count; i++) {
			IlrGrammarChoices choices = grammarChoices(getSubChoices(i));
			// The first match in sub-choice order wins; a null name argument throws
			// NullPointerException here.
			if (choices != null && name.equals(choices.name)) {
				return choices;
			}
		}
		return null;
	}

	IlrGrammarChoices findSubChoices(int index) {
		return grammarChoices(getSubChoicesAtIndex(index));
	}

	public int getChoiceIndex() {
		return getStartIndex();
	}

	IlrGrammarChoices findDefaultSubChoices() {
		// Requires a non-null defaultChoice, as getDefaultChoice ensures; an entry name is looked
		// up by its derived type name, while plain text is compared with each child's choiceText.
		if (IlrBRLGrammar.isEntryName(defaultChoice)) {
			return findSubChoices(IlrBRLGrammar.makeTypeName(defaultChoice));
		}
		int count = getSubChoicesCount();
		for (int i = 0; i < count; i++) {
			IlrGrammarChoices grammarChoices = grammarChoices(getSubChoices(i));
			if (grammarChoices != null && defaultChoice.equals(grammarChoices.choiceText)) {
				return grammarChoices;
			}
		}
		return null;
	}

	/**
	 * Returns the most local choices that are currently selected.
	 * When stopSubToken is set, the search stops above sub choices that have a subToken.
	 * */
	IlrGrammarChoices findSelectedChoices(boolean stopSubToken) {
		// Depth first: a selected node answers for itself before any child is examined, and the
		// first child in order that yields a selection decides the result.
		if (selected) {
			return this;
		}
		int i, nb = getSubChoicesCount();
		if (nb > 0) {
			for (i = 0; i < nb; i++) {
				IlrChoicesProvider choices = getSubChoices(i);
				IlrGrammarChoices grammarChoices = grammarChoices(choices);
				if (grammarChoices != null) {
					IlrGrammarChoices selectedChoices = grammarChoices.findSelectedChoices(stopSubToken);
					if (selectedChoices != null) {
						// With stopSubToken, a selection found below a child that owns a subToken
						// is reported as this node instead of the deeper one.
						if (stopSubToken && grammarChoices.subToken != null) {
							return this;
						}
						
						return selectedChoices;
					}
				} else if (choices.getChoiceObject() != null) {
					return this;
				}
			}
		}
		return null;
	}

	public IlrChoicesProvider getSelectedChoices() {
		// A selected leaf answers for itself; otherwise the superclass decides.
		if (selected) {
			return this;
		}
		return super.getSelectedChoices();
	}

	public void print(PrintStream os, int indent) {
		printIndent(os, indent);
		os.print("> name=<" + name + ">  index=" + getChoiceIndex());//$NON-NLS-1$
		indent++;

		// Set flags are printed in parentheses, separated by commas.
		boolean par = isMergedSequence || isSwitch || textPrefixExtracted;
		if (par) {
			boolean sep = false;
			os.print(" ("); //$NON-NLS-1$
			if (isMergedSequence) {
				os.print("isMergedSequence"); //$NON-NLS-1$
				sep = true;
			}
			if (isSwitch) {
				os.print(sep ? ", " : ""); //$NON-NLS-1$//$NON-NLS-2$
				os.print("isSwitch"); //$NON-NLS-1$
				sep = true;
			}
			if (textPrefixExtracted) {
				os.print(sep ? ", " : ""); //$NON-NLS-1$//$NON-NLS-2$
				os.print("textPrefixExtracted"); //$NON-NLS-1$
				sep = true;
			}
			os.print(")"); //$NON-NLS-1$
		}
		os.println();

		printIndent(os, indent);
		os.println("[text=" + choiceText + //$NON-NLS-1$
		        "  menuText=" + menuText + //$NON-NLS-1$
		        "  fixedText=" + fixedText + //$NON-NLS-1$
		        "]"); //$NON-NLS-1$
		if (subToken != null) {
			printIndent(os, indent);
			os.println("subToken=" + subToken); //$NON-NLS-1$
		}
		int count = getSubChoicesCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				IlrGrammarChoices choices = grammarChoices(getSubChoices(i));
				if (choices != null) {
					// Children print at indent + 1 after the increment above, one level deeper
					// than this node's detail line.
					choices.print(os, indent + 1);
				}
			}
		}
	}

	private void printIndent(PrintStream os, int indent) {
		for (int i = 0; i < indent; i++) {
			os.print("  ");//$NON-NLS-1$
		}
	}

	/**
	 * Returns the names of the choices on the chain from the given choices up to
	 * the top choices (excluded), outermost first.
	 * If afterSubToken is set, the chain ends at the outermost choices having a subToken.
	 * */
	public static String[] collectSuperChoices(IlrGrammarChoices choices, boolean afterSubToken) {
		if (choices == null) {
			return null;
		}
		// Example: leaf L with subToken, parent M without, grandparent N with subToken, top T; pos
		// ends at 3 and count is 3, giving [N, M, L]; had N no subToken, count would be 1, giving
		// [L].
		int count = 0;
		int pos = 0;
		IlrGrammarChoices root = choices;
		// The top choices, having no super choices, are never counted.
		while (choices.getSuperChoices() != null) {
			pos++;
			if (choices.subToken != null) {
				count = pos;
			}
			// Every node on the chain to the top must be an IlrGrammarChoices for this cast.
			choices = (IlrGrammarChoices) choices.getSuperChoices();
		}
		if (!afterSubToken) {
			count = pos;
		}
		if (count == 0)
			return null;
		String[] names = new String[count];
		choices = root;
		while (count > 0) {
			// Names are filled from the end, so the outermost counted node lands at index 0.
			names[--count] = choices.name;
			choices = (IlrGrammarChoices) choices.getSuperChoices();
		}
		return names;
	}

	/** Return the choice token */
	public Token getChoicesToken() {
		// Starting at the top lets each subToken met on the way down be spliced into the token
		// coming from above.
		return ((IlrGrammarChoices) getTopChoices()).getChoicesToken(this, null);
	}

	/** Recursive search of the token of the given choices, starting from this node. */
	private Token getChoicesToken(IlrGrammarChoices choices, Token token) {
		//
		// The token is either the subToken of this node if it has one,
		// or the one found by the recursive search.
		//
		if (subToken != null) {
			//
			// Put this subToken in place of the first sub token of the
			// token coming from above.
			//
			if (token != null) {
				// The list token received from above is changed in place, its first sub token
				// replaced by this node's subToken.
				replaceSubToken((IlrToken.ListToken)token, subToken);
			}
			if (isMergedSequence) {
				// For a merged sequence, subToken must be a reference token; the token passed down
				// is the reference found from its first sub token.
				IlrToken.ReferenceToken refToken = (IlrToken.ReferenceToken) subToken;
				Token defToken = refToken.getSubToken(0);
				token = IlrGrammarToken.findReferenceToken(defToken);
			} else {
				token = subToken;
			}
		}
		//
		// Search the sub choices; the deeper result is returned
		// only if this node has no subToken.
		//
		if (hasSubChoices()) {
			// The child returned by the inherited findSubChoices for the target is searched next.
			IlrGrammarChoices subChoices = grammarChoices(findSubChoices(choices));
			if (subChoices != null) {
				Token result = subChoices.getChoicesToken(choices, token);
				// A node owning a subToken returns that subToken even after descending, so its
				// recursion runs only to do the splicing.
				if (subToken == null) {
					return result;
				}
			}
		}
		return subToken;
	}

	private void replaceSubToken(ListToken token, Token subtoken) {
		// Removing before inserting keeps the list length unchanged while swapping position 0.
		token.removeSubToken(0);
		token.addSubToken(subtoken, 0);
	}

	public Object visitChoicesToken(IlrTokenVisitor visitor) {
		// Pre-order visit: this node's subToken comes before its children's; the return value is
		// always null.
		if (subToken != null) {
			subToken.acceptVisitor(visitor);
		}
		int count = getSubChoicesCount();
		for (int i = 0; i < count; i++) {
			IlrGrammarChoices choices = grammarChoices(getSubChoices(i));
			if (choices != null) {
				choices.visitChoicesToken(visitor);
			}
		}
		return null;
	}

	// Property management

	private static IlrBRLProperty[] grammarChoicesProperties = new IlrBRLProperty[] { 
		new IlrBRLProperty("choiceFilter", 5, TypeTester.class), //$NON-NLS-1$
		new IlrBRLProperty("choiceGetter", 5, StringFinder.class), //$NON-NLS-1$
		new IlrBRLProperty("onChange", 5, NodeChanged.class) //$NON-NLS-1$
	};

	/**
	 * Shared by all instances and built on the first getProperties call.
	 */
	private static IlrBRLProperty[] properties;

	public IlrBRLProperty[] getProperties() {
		if (properties == null) {
			// The three callback properties are merged with the superclass list.
			properties = IlrBRLProperty.merge(grammarChoicesProperties, super.getProperties());
		}
		return properties;
	}

	public Object getPropertyValue(String propertyName) throws InvalidPropertyException {
		// These names match grammarChoicesProperties; any other name goes to the superclass.
		if ("choiceFilter".equals(propertyName)) { //$NON-NLS-1$
			return choiceFilter;
		}
		if ("choiceGetter".equals(propertyName)) { //$NON-NLS-1$
			return choiceGetter;
		}
		if ("onChange".equals(propertyName)) { //$NON-NLS-1$
			return nodeChanged;
		}
		return super.getPropertyValue(propertyName);
	}

	public void setPropertyValue(String propertyName, Object value)
	        throws InvalidPropertyException,
	        InvalidPropertyValueException {
		if ("choiceFilter".equals(propertyName)) { //$NON-NLS-1$
			// A value of the wrong type throws ClassCastException; null is stored as given.
			choiceFilter = (TypeTester) value;
		} else if ("choiceGetter".equals(propertyName)) { //$NON-NLS-1$
			choiceGetter = (StringFinder) value;
		} else if ("onChange".equals(propertyName)) { //$NON-NLS-1$
			nodeChanged = (NodeChanged) value;
		} else {
			super.setPropertyValue(propertyName, value);
		}
	}

	// IlrGrammarChoices data

	boolean isSwitch = false;
	boolean isMergedSequence = false;
	boolean textPrefixExtracted = false;
	boolean isMeta = false;
	String fixedText;
	/**
	 * Returned as the leaf's choice text and compared against defaultChoice when that is not an
	 * entry name.
	 */
	String choiceText;
	String menuText;
	/**
	 * Either an entry name or the choiceText of one sub choice.
	 */
	String defaultChoice;
	Token subToken;

	/**
	 * Each name is turned into its matching callback object by makeCallbackInstances.
	 */
	String choiceFilterName;
	TypeTester choiceFilter;
	String choiceGetterName;
	StringFinder choiceGetter;
	String nodeChangedName;
	NodeChanged nodeChanged;
	boolean deprecated = false;

	/**
	 * Set and cleared on leaves by setChoiceObject and resetChoice, and read by the selection
	 * searches.
	 */
	boolean selected = false;
}
