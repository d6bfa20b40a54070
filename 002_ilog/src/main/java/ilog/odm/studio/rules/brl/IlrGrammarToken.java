/*
 * Provides grammar-level token classes and static helpers for searching token trees. The helpers
 * look for tokens that refer to a given name and treat referencing tokens (references, choices,
 * multiples, expressions, path and format tokens) as boundaries for the search. ChoiceNode trees
 * map a hierarchy of named choices onto the flat choice index of a ChoiceToken. ChoiceToken uses
 * that tree to filter its display choices, select choices step by step and call change callbacks,
 * and SwitchToken uses it to resolve the sub-token of the selected choice. The path and format
 * tokens build their sub-tokens by cloning token definitions that the token model looks up by
 * name.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrClass;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Used only as a holder of static helpers and nested token classes; every nested class here hides
 * the like-named class inherited from IlrToken, so unqualified ChoiceToken, ExpressionToken and so
 * on in this file mean the nested versions.
 */
public abstract class IlrGrammarToken extends IlrToken implements
		IlrGrammarConstants {

	/** A copyright notice statement. */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Only a ReferenceToken can match; name must be non-null when token is a ReferenceToken, since
	 * equals is called on it.
	 */
	public static final boolean isReferenceToken(Token token, String name) {
		return (token instanceof ReferenceToken)
				&& name.equals(((ReferenceToken) token).getName());
	}

	/**
	 * Walks upward through getSuperToken, starting with token itself, and returns the nearest
	 * enclosing ReferenceToken, or null at the top of the chain.
	 */
	public static final ReferenceToken findContainingReference(Token token) {
		while (token != null) {
			if (token instanceof ReferenceToken) {
				return (ReferenceToken) token;
			}
			token = token.getSuperToken();
		}
		return null;
	}

	/**
	 * Depth-first downward search: a MultipleToken is searched through its child model, and a
	 * ListToken through its sub-tokens in order with the first hit returned. Any other token type
	 * ends that branch with null.
	 */
	public static final ReferenceToken findReferenceToken(Token token) {
		if (token instanceof ReferenceToken) {
			return (ReferenceToken) token;
		}
		if (token instanceof MultipleToken) {
			Token child = ((MultipleToken) token).getChildTokenModel();
			return findReferenceToken(child);
		}
		if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			int count = ltk.subTokensCount();
			for (int i = 0; i < count; i++) {
				ReferenceToken found = findReferenceToken(ltk.getSubToken(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first referencing token in depth-first order, descending only through
	 * ListTokens, so nothing below the first referencing token on a branch is visited.
	 */
	public static final Token findAReferencingToken(Token token) {
		if (isAReferencingToken(token)) {
			return token;
		}
		if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			int count = ltk.subTokensCount();
			for (int i = 0; i < count; i++) {
				Token subtoken = findAReferencingToken(ltk.getSubToken(i));
				if (subtoken != null) {
					return subtoken;
				}
			}
		}
		return null;
	}

	/**
	 * A referencing token that does not refer to name ends the search with null, so names that
	 * only appear inside it are not found from here.
	 */
	public static final Token findReferencingToken(Token token, String name) {

		if (isReferencingToken(token, name)) {
			return token;
		}

		if (isAReferencingToken(token)) {
			// stops here
			return null;
		}

		return findReferencingSubToken(token, name);

	}

	/**
	 * Scans only direct ListToken children: a child that refers to name wins, a referencing child
	 * that does not is skipped, and any other child is searched recursively.
	 */
	public static final Token findReferencingSubToken(Token token, String name) {
		if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			int count = ltk.subTokensCount();
			for (int i = 0; i < count; i++) {
				Token subtoken = ltk.getSubToken(i);
				if (isReferencingToken(subtoken, name)) {
					return subtoken;
				}
				if (isAReferencingToken(subtoken)) {
					// stop here
					continue;
				}
				Token found = findReferencingToken(subtoken, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Decides by the runtime type of token; the type checks run in the order shown, and any token
	 * that matches none of them refers to nothing.
	 */
	public static final boolean isReferencingToken(Token token, String name) {
		if (token instanceof ReferenceToken) {
			return name.equals(((ReferenceToken) token).getName());
		}
		if (token instanceof ChoiceToken) {
			return ((ChoiceToken) token).hasSubChoice(name);
		}
		if (token instanceof MultipleToken) {
			Token child = ((MultipleToken) token).getChildTokenModel();
			// calls findReferencingToken because a MultipleToken doesn't stop
			// the recursive search.
			return ((findReferencingToken(child, name)) != null);
		}
		if (token instanceof ExpressionToken) {
			ExpressionToken etk = (ExpressionToken) token;
			String[] refs = etk.getSubTypeNames();
			// A name listed among the expression's sub-type names counts as a reference (a
			// non-negative index is a match); otherwise the value, operator and unary operator
			// models are searched in that order.
			if ((IlrBRLUtil.stringIndex(name, refs)) >= 0) {
				return true;
			} else {
				Token child = etk.getValueTokenModel();
				if ((findReferencingToken(child, name)) != null) {
					return true;
				} else {
					child = etk.getOperatorTokenModel();
					if ((findReferencingToken(child, name)) != null) {
						return true;
					} else {
						child = etk.getUnaryOperatorTokenModel();
						if ((findReferencingToken(child, name)) != null) {
							return true;
						} else {
							return false;
						}
					}
				}
			}
		}
		// Path and format tokens refer to a name when it equals their this, member or argument
		// name.
		if (token instanceof PathFormatToken) {
			PathFormatToken ptk = (PathFormatToken) token;
			return (name.equals(ptk.getThisName())
					|| name.equals(ptk.getMemberName()) || name.equals(ptk
					.getArgumentName()));
		}
		if (token instanceof FormatToken) {
			FormatToken ftk = (FormatToken) token;
			return (name.equals(ftk.getThisName())
					|| name.equals(ftk.getMemberName()) || name.equals(ftk
					.getArgumentName()));
		}
		return false;
	}

	/**
	 * These six types are the stop points used by the search helpers above and by
	 * findWithinReference.
	 */
	public static final boolean isAReferencingToken(Token token) {
		return (token instanceof ReferenceToken)
				|| (token instanceof ChoiceToken)
				|| (token instanceof MultipleToken)
				|| (token instanceof ExpressionToken)
				|| (token instanceof PathFormatToken)
				|| (token instanceof FormatToken);
	}
	
	// stops at referencing tokens.
	public static Token findWithinReference(Token token, TokenTester tester) {
		// The tester is applied to the starting token even when it is itself a referencing token;
		// only referencing children are left out of the descent.
		if (tester.check(token)) {
			return token;
		}
		if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			int count = ltk.subTokensCount();
			for (int i = 0; i < count; i++) {
				if (!(isAReferencingToken(ltk.getSubToken(i)))) {
					Token found = findWithinReference(ltk.getSubToken(i),
							tester);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * One node of a choice tree: leaves stand for selectable entries of the token's flat choice
	 * array, and inner nodes group them under a name that can also carry a sub-token and
	 * callbacks.
	 */
	static class ChoiceNode implements Cloneable, Serializable {

		ChoiceNode(String type, String name) {
			this.type = type;
			this.name = name;
		}

		/**
		 * Deep copy: the sub-token and every sub-node are copied, and addSubNode points each
		 * copied child at its copied parent; the clone's own superNode is the one copied from this
		 * node.
		 */
		public Object clone() {
			try {
				ChoiceNode clone = (ChoiceNode) super.clone();
				if (subToken != null) {
					clone.subToken = copyToken(subToken);
				}
				if (subNodes != null) {
					int count = subNodes.size();
					clone.subNodes = new ArrayList(count);
					for (int i = 0; i < count; i++) {
						clone.addSubNode((ChoiceNode) getSubNode(i)
								.clone());
					}
				}
				return clone;
			} catch (CloneNotSupportedException e) {
				// Cannot be reached in practice because ChoiceNode implements Cloneable.
				return null;
			}
		}

		ChoiceNode getSubNode(int index) {
			return (ChoiceNode) subNodes.get(index);
		}

		/**
		 * Keeps the tree links consistent: the list is created on first use and the child's
		 * superNode is set to this node.
		 */
		void addSubNode(ChoiceNode node) {
			if (subNodes == null) {
				subNodes = new ArrayList();
			}
			subNodes.add(node);
			node.superNode = this;
		}

		/**
		 * Looks only at direct children and returns the first one with that name; a leaf or an
		 * unknown name gives null.
		 */
		ChoiceNode findSubNode(String name) {
			if (subNodes != null) {
				int count = subNodes.size();
				for (int i = 0; i < count; i++) {
					if (name.equals(getSubNode(i).name)) {
						return getSubNode(i);
					}
				}
			}
			return null;
		}
		
		/**
		 * Each inner node's index is that of its last leaf, so the first child whose index is at
		 * least the target is the child whose subtree holds that leaf index.
		 */
		ChoiceNode findSubNode(int index) {
			if (subNodes != null) {
				int count = subNodes.size();
				for (int i = 0; i < count; i++) {
					if (getSubNode(i).index >= index) {
						return getSubNode(i);
					}
				}
			}			
			return null;
		}

		/**
		 * Numbers leaves consecutively from start and gives each inner node the index of its last
		 * leaf, returning the leaf count. Example: root with A (leaf), B (leaves B1, B2) and C
		 * (leaf) from 0 gives A=0, B1=1, B2=2, B=2, C=3, root=3.
		 */
		int computeIndexes(int start) {
			if (subNodes != null) {
				int number = 0;
				int count = subNodes.size();
				for (int i = 0; i < count; i++) {
					number += getSubNode(i).computeIndexes(start + number);
				}
				index = start + number - 1;
				return number;
			} else {
				index = start;
				return 1;
			}
		}

		/**
		 * Counts the same leaves that computeIndexes numbers, without changing any index.
		 */
		int leafNodesNumber() {
			if (subNodes != null) {
				int number = 0;
				int count = subNodes.size();
				for (int i = 0; i < count; i++) {
					number += getSubNode(i).leafNodesNumber();
				}
				return number;
			} else {
				return 1;
			}
		}
		
		/**
		 * Follows the child chosen as in findSubNode(int) down to the leaf with that index; with
		 * the tree from computeIndexes, index 2 leads root to B to B2. Returns null when the index
		 * lies beyond the last leaf.
		 */
		ChoiceNode findLeafNode(int index, boolean stopSubToken) {			
			if (subNodes != null) {
				int count = subNodes.size();
				for (int i = 0; i < count; i++) {					
					int nodeIndex = getSubNode(i).index;
					if (nodeIndex >= index) {
						// With stopSubToken, the descent ends at the parent of the first node on
						// the path that carries a sub-token, and that parent is returned.
						if (stopSubToken && getSubNode(i).subToken != null) {
							return this;
						}
						return getSubNode(i).findLeafNode(index, stopSubToken);
					}
				}
				return null;
			} else {
				if (this.index == index) {
					return this;
				}
				return null;
			}
		}

		private void printIndent(PrintStream os, int indent) {
			for (int i = 0; i < indent; i++) {
				os.print("  ");
			}
		}

		/**
		 * Debug dump: two spaces per indent level, the flags in parentheses only when one is set,
		 * then the texts and sub-token; children are printed two levels deeper than this node.
		 */
		void print(PrintStream os, int indent) {
			printIndent(os, indent);
			os.print("> name=<" + name + ">  index=" + index);
			indent++;

			boolean par = isMergedSequence || isSwitch
					|| textPrefixExtracted;
			if (par) {
				boolean sep = false;
				os.print(" (");
				if (isMergedSequence) {
					os.print("isMergedSequence");
					sep = true;
				}
				if (isSwitch) {
					os.print(sep ? ", " : "");
					os.print("isSwitch");
					sep = true;
				}
				if (textPrefixExtracted) {
					os.print(sep ? ", " : "");
					os.print("textPrefixExtracted");
					sep = true;
				}
				os.print(")");
			}
			os.println();
			printIndent(os, indent);
			os.println("[text=" + choiceText + "  menuText=" + menuText
					+ "  fixedText=" + fixedText + "]");
			if (subToken != null) {
				printIndent(os, indent);
				os.println("subToken=" + subToken);
			}
			if (subNodes != null) {
				int count = subNodes.size();
				for (int i = 0; i < count; i++) {
					getSubNode(i).print(os, indent + 1);
				}
			}
		}

		/**
		 * Returns the names on the path from the top to node, with the root's name never included;
		 * null when node is null or is the root. Example: path root > A > B > C from C gives [A,
		 * B, C], and with afterSubToken and only B holding a sub-token gives [B, C].
		 */
		static String[] collectSuperNodes(ChoiceNode node, boolean afterSubToken) {
			if (node == null) {
				return null;
			}
			ChoiceNode root = node;
			int count = 0;
			int pos = 0;
			// pos counts the nodes visited from node upward, node itself being 1, and count
			// remembers the position of the highest node with a sub-token.
			while (node.superNode != null) {
				pos++;
				if (node.subToken != null) {
					count = pos;
				}
				node = node.superNode;
			}
			// with afterSubToken, only the names up to the topmost node
			// holding a sub-token are kept; otherwise the entire sequence.
			if (!afterSubToken) {
				count = pos;
			}
			if (count == 0) {
				return null;
			}
			// Filled from the end, walking up from node again, so names[0] is the highest kept
			// node and the last entry is node itself.
			String[] names = new String[count];
			node = root;
			while (count > 0) {
				--count;
				names[count] = node.name;
				node = node.superNode;
			}
			return names;
		}

		String type;
		String name;
		/**
		 * Stays -1 until computeIndexes runs; for a leaf it is the position in the flat choice
		 * array, for an inner node the index of its last leaf.
		 */
		int index = -1;
		boolean isSwitch = false;
		boolean isMergedSequence = false;
		boolean textPrefixExtracted = false;
		boolean isMeta = false;
		String fixedText;
		String choiceText;
		String menuText;
		/**
		 * Optional token that SwitchToken resolves for choices below this node; its presence also
		 * bounds findLeafNode with stopSubToken and collectSuperNodes with afterSubToken.
		 */
		IlrToken.Token subToken;
		String choiceFilterName;
		/**
		 * Each callback field is built from the matching name field by
		 * ChoiceToken.makeCallbackInstances once a token model is set.
		 */
		IlrSyntaxTree.TypeTester choiceFilter;
		String choiceGetterName;
    	IlrSyntaxTree.StringFinder choiceGetter;
    	String nodeChangedName;
    	IlrSyntaxTree.NodeChanged nodeChanged;
    	
		/**
		 * Null only for the root; collectSuperNodes and isDeprecated walk this link upward.
		 */
		ChoiceNode superNode;
		/**
		 * Null for a leaf; tree code tests this field, not the list size, to tell leaves from
		 * inner nodes.
		 */
		ArrayList subNodes;
		boolean deprecated = false;
	}

	/**
	 * Choice token whose flat choices are organised by a ChoiceNode tree; the tree drives
	 * filtering, step-by-step selection and change callbacks.
	 */
	public static class ChoiceToken extends IlrToken.ChoiceToken {

		public ChoiceToken(String text, String[] choices, String[] menuChoices,
				String styleName) {
			super(text, choices, menuChoices, styleName);
		}

		/**
		 * The choice tree is copied so the clone owns its own nodes, and the push cursor is
		 * cleared so any selection in progress is not carried over.
		 */
		public Object clone() {
			ChoiceToken clone = (ChoiceToken) super.clone();
			if (rootChoiceNode != null) {
				clone.rootChoiceNode = (ChoiceNode) rootChoiceNode.clone();
			}
			clone.pushedChoiceNode = null;
			return clone;
		}

		/**
		 * Beyond the inherited rule, the selected leaf makes the token meta when it is flagged
		 * meta or has a fixed text; with no selection this adds nothing.
		 */
		public boolean isMetaToken() {
			if (super.isMetaToken()) {
				return true;
			}
			ChoiceNode current = currentChoiceNode();
			if (current != null) {
				return current.isMeta || (current.fixedText != null);
			} else {
				return false;
			}
		}

		/**
		 * A choice counts as deprecated when the selected leaf or any node above it is deprecated;
		 * no selection gives false.
		 */
		public boolean isDeprecated() {
			for (ChoiceNode node = currentChoiceNode(); node != null; node = node.superNode) {
				if (node.deprecated) {
					return true;
				}
			}
			return false;
		}

		public boolean isAutoHide() {
			return autoHide;
		}

		public void setAutoHide(boolean autoHide) {
			this.autoHide = autoHide;
		}
		
		/**
		 * The paths before and after are only computed when some node has a change callback, which
		 * keeps plain selection cheap.
		 */
		public void setChoice(int choice) {
			String[] previous = null;
			if (hasNodeChanged) {
				previous = getAllSubChoices(false); 
			}
			super.setChoice(choice);
			if (hasNodeChanged) {
				String[] current = getAllSubChoices(false);
				callNodeChanged(previous, current);
			}
		}
		
		/**
		 * Calls each node's change callback with the previous and new name of the child chosen
		 * beneath it, but only from the first level where the two paths differ. A null previous
		 * path fires every level of the new one; a null new path fires none.
		 */
		private void callNodeChanged(String[] previous, String[] current) {
			
			// search for first different value:
			int len1 = (previous == null) ? 0 : previous.length;
			int len2 = (current == null) ? 0 : current.length;

			int start = 0;
			if (previous != null && current != null) {
				int min = Math.min(len1, len2);
				// Both arrays are indexed in step, so start ends at the shared prefix length, for
				// example 1 for [A, B1] and [A, B2].
				while (start < min && previous[start].equals(current[start])) {
					start++;
				}
			}

			int choice = getChoice();
			IlrGrammarTokenModel model = (IlrGrammarTokenModel) getTokenModel();
			IlrSyntaxTree.Node syntaxNode = model.findSyntaxNode(this);
			
			ChoiceNode node = rootChoiceNode;
			// current[index] is the name chosen under the node reached at this level; the root
			// handles level 0.
			for (int index = 0; index < len2; index++) {
				String curr = current[index];
				if (index >= start) {
					String prev = index < len1 ? previous[index] : null;
					IlrSyntaxTree.NodeChanged node_changed = node.nodeChanged;
					if (node_changed != null) {
						IlrSyntaxTree
								.callNodeMethod(node_changed, syntaxNode, prev, curr);
					}
				}
				// The choice tree is walked with the new leaf index while the syntax tree is
				// walked by the new name, keeping both at the same level.
				node = node.findSubNode(choice);
				syntaxNode = syntaxNode.findSubNode(curr);
			}

		}
		
		/**
		 * Callback instances need the model's class loader, so they are only built when a new
		 * non-null model is attached; attaching the same model again does nothing.
		 */
		public void setTokenModel(IlrTokenModel tokenModel) {
			if (this.tokenModel == tokenModel) {
				return;
			}
			super.setTokenModel(tokenModel);
			if (this.tokenModel == null) {
				return;
			}
			if (rootChoiceNode != null) {
				makeCallbackInstances(rootChoiceNode);
			}
		}
		
		/**
		 * With auto-hide, a token left with exactly one display choice after filtering selects
		 * that choice and hides itself.
		 */
		public void updateToken() {
			super.updateToken();
			if (autoHide) {
				String[] choices = getDisplayChoices();
				if (choices != null && choices.length == 1) {
					setChoice(choices[0]);
					setVisible(false);
				}
			}
		}

		/**
		 * Visits the whole tree and records in the token whether filtering is needed (any
		 * deprecated node, choice filter or choice getter) and whether change callbacks exist;
		 * those flags are only ever set here, never cleared.
		 */
		private void makeCallbackInstances(ChoiceNode choiceNode) {

			if (choiceNode.deprecated) {
				hasChoiceFilters = true;
			}

			if (choiceNode.choiceFilterName != null) {
				IlrTokenModel tkModel = getTokenModel();
				if (tkModel == null) {
					choiceNode.choiceFilter = null;
				} else {
					try {
						choiceNode.choiceFilter = (IlrSyntaxTree.TypeTester) IlrBRLProperties
								.instanceValue(
										"choiceFilter",
										choiceNode.choiceFilterName,
										IlrSyntaxTree.TypeTester.class,
										tkModel.getClassLoader());
						hasChoiceFilters = true;
					} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
						tkModel.addError(ex);
					}
				}
			}

			if (choiceNode.choiceGetterName != null) {
				IlrTokenModel tkModel = getTokenModel();
				if (tkModel == null) {
					choiceNode.choiceGetter = null;
				} else {
					try {
						choiceNode.choiceGetter = (IlrSyntaxTree.StringFinder) IlrBRLProperties
								.instanceValue(
										"choiceGetter",
										choiceNode.choiceGetterName,
										IlrSyntaxTree.StringFinder.class,
										tkModel.getClassLoader());
						hasChoiceFilters = true;
					} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
						tkModel.addError(ex);
					}
				}
			}

			
			if (choiceNode.nodeChangedName != null) {
				IlrTokenModel tkModel = getTokenModel();
				if (tkModel == null) {
					choiceNode.nodeChanged = null;
				} else {
					try {
						choiceNode.nodeChanged = (IlrSyntaxTree.NodeChanged) IlrBRLProperties
								.instanceValue(
										"onChange",
										choiceNode.nodeChangedName,
										IlrSyntaxTree.NodeChanged.class,
										tkModel.getClassLoader());
						hasNodeChanged = true;
					} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
						tkModel.addError(ex);
					}
				}
			}

			ArrayList subNodes = choiceNode.subNodes;
			if (subNodes != null) {
				int count = subNodes.size();
				for (int i = 0; i < count; i++) {
					makeCallbackInstances(choiceNode.getSubNode(i));
				}
			}
		}

		@Override
		public String[] getDisplayChoices() {
			String[] choices = super.getDisplayChoices();
			return applyChoiceFilters(choices);
		}

		/**
		 * Filtering runs only when the model has a global filter or this token has filters or
		 * deprecated nodes. A new array is built only when the count changed, and an empty result
		 * is turned into null.
		 */
		private String[] applyChoiceFilters(String[] choices) {
			if (choices == null) {
				return null;
			}

			IlrGrammarTokenModel model = (IlrGrammarTokenModel) getTokenModel();
			IlrSyntaxTree.TypeTester globalChoiceFilter = model
					.getGlobalChoiceFilter();
			if (globalChoiceFilter != null || hasChoiceFilters) {

				IlrSyntaxTree.Node syntaxNode = model.findSyntaxNode(this);
				int count = choices.length;
				ArrayList choicesList = new ArrayList(count);
				ChoiceNode node = rootChoiceNode;
				applyChoiceFilters(node, syntaxNode, choicesList, choices,
						globalChoiceFilter);

				int nb = choicesList.size();
				if (nb != count) {
					choices = new String[nb];
					for (int i = 0; i < nb; i++) {
						choices[i] = (String) choicesList.get(i);
					}
				}
			}
			if (choices != null && choices.length == 0) {
				choices = null;
			}
			return choices;
		}

		/**
		 * Walks the choice tree beside the syntax tree and appends, in tree order, each choice
		 * that survives filtering; leaf indexes select entries from the flat choices array.
		 */
		private void applyChoiceFilters(ChoiceNode node,
				IlrSyntaxTree.Node syntaxNode, ArrayList choicesList,
				String[] choices, IlrSyntaxTree.TypeTester globalChoiceFilter) {

			if (node.subNodes != null) {
				IlrSyntaxTree.StringFinder choiceGetter = node.choiceGetter;
				// A choice getter that returns a name fixes the choice: only that name is added
				// and its subtree is filtered further, and an unknown name only adds a warning.
				if (choiceGetter != null) {
					String choice = (String) IlrSyntaxTree.callNodeMethod(
							choiceGetter, syntaxNode);
					if (choice != null) {
						ChoiceNode subnode = node.findSubNode(choice); 
						if (subnode == null) {
							tokenModel.addWarning(			
									"error in ChoiceGetter: invalid choice for "
											+ syntaxNode.getName() + ": "
											+ choice);
						} else {
							choicesList.add(choice);
							if (subnode.subNodes != null) {
								applyChoiceFilters(subnode, syntaxNode,
										choicesList, choices,
										globalChoiceFilter);
							}
						}
						return;
					}
				}

				IlrSyntaxTree.TypeTester choiceFilter = node.choiceFilter;
				int count = node.subNodes.size();
				for (int i = 0; i < count; i++) {
					ChoiceNode subnode = node.getSubNode(i);
					// Deprecated choices are never offered, whatever the filters say.
					if (subnode.deprecated) {
						continue;
					}
					boolean ok = true;
					if (globalChoiceFilter != null) {
						Object result = IlrSyntaxTree.callNodeMethod(
								globalChoiceFilter, syntaxNode, subnode.name);
						// The filter result must be the Boolean.TRUE instance itself; any other
						// value, including null, rejects the choice.
						ok = (result == Boolean.TRUE);
					}
					if (ok && choiceFilter != null) {
						Object result = IlrSyntaxTree.callNodeMethod(
								choiceFilter, syntaxNode, subnode.name);
						ok = (result == Boolean.TRUE);
					}

					if (!ok) {
						continue; // filtered out
					}

					if (subnode.subNodes != null) {
						IlrSyntaxTree.Node syntaxSubNode = syntaxNode
								.findSubNode(subnode.name);
						if (syntaxSubNode != null) {
							applyChoiceFilters(subnode, syntaxSubNode,
									choicesList, choices, globalChoiceFilter);
						} else {
							// extension: the node must be pushed on the syntax
							// tree to test
							IlrSyntaxTree syntaxTree = syntaxNode
									.getSyntaxTree();
							IlrSyntaxTree.Node currentNode = syntaxTree
									.getCurrentNode();
							// The missing syntax node is pushed only for the duration of the
							// recursive test; the finally block restores the current node and
							// removes the pushed node even when a filter throws.
							try {
								syntaxTree.setCurrentNode(syntaxNode);
								syntaxSubNode = syntaxTree.pushNode(subnode.name);
								applyChoiceFilters(subnode, syntaxSubNode,
										choicesList, choices, globalChoiceFilter);
							} finally {
								syntaxTree.setCurrentNode(currentNode);
								syntaxNode.removeSubNode(syntaxSubNode);
							}
						}
					} else {
						// Leaves add their own entry from the flat array, so choices must be laid
						// out in the leaf order set by computeIndexes.
						choicesList.add(choices[subnode.index]);
					}
				}
			} else {
				choicesList.add(choices[node.index]);
			}
		}

		public ChoiceNode getRootChoiceNode() {
			return rootChoiceNode;
		}

		/**
		 * Leaf indexes are assigned from 0 here, so the tree must already be complete when it is
		 * set.
		 */
		public void setRootChoiceNode(ChoiceNode rootChoiceNode) {
			this.rootChoiceNode = rootChoiceNode;
			rootChoiceNode.computeIndexes(0);
		}

		/**
		 * Only direct children of the root count, and a child that carries a sub-token is not
		 * treated as a sub-choice.
		 */
		public boolean hasSubChoice(String subChoice) {
			if (rootChoiceNode == null) {
				return false;
			}			
			ChoiceNode node = rootChoiceNode.findSubNode(subChoice);
			return node != null && node.subToken == null;
		}

		/**
		 * Selects a choice one name at a time. The first push clears the selection and starts at
		 * the root; each push moves one level down, and reaching a leaf sets the choice to its
		 * index. Example: pushing B then B2 selects index 2.
		 */
		public boolean pushSubChoice(String subChoice) {
			if (rootChoiceNode == null) {
				return false;
			}
			if (pushedChoiceNode == null) {
				setChoice(-1);
				pushedChoiceNode = rootChoiceNode;
			} else if (getChoice() != -1) {				
				return false;
			}
			ChoiceNode node = pushedChoiceNode.findSubNode(subChoice);
			if (node != null) {
				pushedChoiceNode = node;
				if (node.subNodes == null) {
					setChoice(node.index);
				}
				return true;
			} else {
				return false;
			} 
		}
		
		/**
		 * Names from the highest node holding a sub-token down to the push cursor, or null when
		 * none holds one.
		 */
		public String[] getPushedChoices() {
			return ChoiceNode.collectSuperNodes(pushedChoiceNode, true);
		}

		public String[] getSubChoices() {
			return getAllSubChoices(true);
		}
		
		/**
		 * With stopSubToken the path ends at the parent of the first node holding a sub-token; the
		 * names exclude the root.
		 */
		public String[] getAllSubChoices(boolean stopSubToken) {
			ChoiceNode choiceNode = lastChoiceNode(stopSubToken);
			return ChoiceNode.collectSuperNodes(choiceNode, false);
		}

		private ChoiceNode currentChoiceNode() {
			return lastChoiceNode(false);
		}
		
		/**
		 * Null when there is no tree or no selection (choice -1).
		 */
		private ChoiceNode lastChoiceNode(boolean stopSubToken) {
			if (rootChoiceNode == null) {
				return null;
			}
			int index = getChoice();
			if (index == -1) {
				return null;
			}			
			return rootChoiceNode.findLeafNode(index, stopSubToken);
		}

		private ChoiceNode rootChoiceNode;
		/**
		 * Cursor used by pushSubChoice; null means no step-by-step selection is in progress.
		 */
		private ChoiceNode pushedChoiceNode;
		/**
		 * Set by makeCallbackInstances and used to skip filtering and change tracking when not
		 * needed.
		 */
		private boolean hasChoiceFilters = false;
		private boolean hasNodeChanged = false;
		private boolean autoHide = false;
	}

	/**
	 * Switch token whose choice part is the grammar ChoiceToken, so the selected choice can be
	 * mapped to a sub-token from the choice tree.
	 */
	public static class SwitchToken extends IlrToken.SwitchToken {

		public SwitchToken(String text, String[] choices, String[] menuChoices,
				String styleName) {
			super(text, choices, menuChoices, styleName);
		}

		/**
		 * The clone's sub-tokens are updated from its own state after copying.
		 */
		public Object clone() {
			SwitchToken clone = (SwitchToken) super.clone();
			clone.updateSubTokens();
			return clone;
		}

		/**
		 * Supplies this file's ChoiceToken, which getGrammarChoiceToken casts the choice token to.
		 */
		protected IlrToken.ChoiceToken makeChoiceToken(String text, String[] choices,
				String[] menuChoices, String styleName) {
			return new ChoiceToken(text, choices, menuChoices, styleName);
		}				
		
		public ChoiceToken getGrammarChoiceToken() {
			return (ChoiceToken) getChoiceToken();
		}

		public String[] getSubChoices() {
			return getGrammarChoiceToken().getAllSubChoices(true);
		}

		/**
		 * No selection (-1) gives null; any other index is resolved along the choice tree.
		 */
		public Token getChoiceSubToken(int index) {
			if (index == -1) {
				return null;
			}
			return getChoiceNodeToken(getGrammarChoiceToken().getRootChoiceNode(), index,
					null);
		}
		

		/**
		 * Descends to the leaf with that index and returns the highest sub-token met on the path,
		 * or null if none is met. Nested sub-tokens are plugged into slot 0 of the one above, so
		 * the nodes' sub-tokens are changed in place.
		 */
		private Token getChoiceNodeToken(ChoiceNode choiceNode, int index,
				Token subtoken) {
			if (choiceNode.subToken != null) {
				if (subtoken == null) {
					subtoken = choiceNode.subToken;
				} else {
					// The enclosing insertion point must be a ListToken; its first sub-token is
					// replaced by this node's sub-token.
					replaceSubToken((ListToken) subtoken, choiceNode.subToken);
				}
				// For a merged sequence, deeper sub-tokens go into the first ReferenceToken found
				// inside the reference's first sub-token rather than into the reference itself.
				if (choiceNode.isMergedSequence) {
					ReferenceToken refToken = (ReferenceToken) choiceNode.subToken;
					Token defToken = refToken.getSubToken(0);
					subtoken = findReferenceToken(defToken);
				} else {
					subtoken = choiceNode.subToken;
				}
			}
			if (choiceNode.subNodes != null) {
				Token result = getChoiceNodeToken(choiceNode.findSubNode(index), index, subtoken);
				// A node with its own sub-token returns it instead of the deeper result, so the
				// outermost sub-token wins.
				if (choiceNode.subToken == null) {
					return result;
				}
			}
			return choiceNode.subToken;
		}

		/**
		 * Slot 0 is removed before the new token is added there, so the list keeps its size.
		 */
		private void replaceSubToken(ListToken token, Token subtoken) {
			token.removeSubToken(0);
			token.addSubToken(subtoken, 0);
		}
		
		public Object visitChoiceNodeTokens(IlrTokenVisitor visitor) {
			return visitChoiceNodeToken(visitor, getGrammarChoiceToken().getRootChoiceNode());
		}
		
		/**
		 * Pre-order walk that visits every node's sub-token, not only those on the selected path;
		 * the visitors' results are ignored and null is returned.
		 */
		private Object visitChoiceNodeToken(IlrTokenVisitor visitor, ChoiceNode node) {
			if (node.subToken != null) {
				node.subToken.acceptVisitor(visitor);
			}
			if (node.subNodes != null) {
				int count = node.subNodes.size();
				for (int i = 0; i < count; i++) {					
					visitChoiceNodeToken(visitor, node.getSubNode(i));
				}
			}
			return null;
		}

	}

	/**
	 * Adds the sub-type names that isReferencingToken matches directly against a referenced name.
	 */
	public static class ExpressionToken extends IlrToken.ExpressionToken {

		public void setSubTypeNames(String[] names) {
			subTypeNames = names;
		}

		public String[] getSubTypeNames() {
			return subTypeNames;
		}

		private String[] subTypeNames;
	}

	public static class SequenceToken extends IlrToken.ListToken {
	}

	// Path Token

	public static class PathFormatToken extends IlrPathToken.PathFormatToken {

		/**
		 * Type names are token definitions looked up in the model to build sub-tokens; the names
		 * are the ones isReferencingToken compares against.
		 */
		public PathFormatToken(String memberType, String memberName,
				String thisType, String thisName, String argumentType,
				String argumentName) {

			this.memberType = memberType;
			this.memberName = memberName;
			this.thisType = thisType;
			this.thisName = thisName;
			this.argumentType = argumentType;
			this.argumentName = argumentName;
		}

		public String getMemberType() {
			return memberType;
		}

		public String getMemberName() {
			return memberName;
		}

		public String getThisType() {
			return thisType;
		}

		public String getThisName() {
			return thisName;
		}

		public String getArgumentType() {
			return argumentType;
		}

		public String getArgumentName() {
			return argumentName;
		}

		/**
		 * On the first attachment to a non-null model, the member definition is cloned and
		 * installed as the member token; memberCloned keeps later model changes from doing it
		 * again.
		 */
		public void setTokenModel(IlrTokenModel tokenModel) {
			if (this.tokenModel == tokenModel) {
				return;
			}

			if (tokenModel != null && !memberCloned) {
				Token defToken = tokenModel.getTokenDefinition(memberType);
				defToken = defToken.cloneToken();
				if (defToken instanceof IlrPathToken.ObjectToken) {
					// copy the member token properties into the ObjectToken
					if (IlrToken.findSuperToken(this, IlrPathToken.pathFormatTokenTester) != null) {
						IlrToken.copyTokenProperty(getMemberToken(), defToken, "type");
						IlrToken.copyTokenProperty(getMemberToken(), defToken, "realType");
						String emptyText = getMemberToken().getEmptyText();
						String emptyMember = IlrMessages
								.getMessage("ilog.odm.studio.rules.brl."
										+ IlrBOMToken.EMPTY_MEMBER);
						// An empty text equal to the default localized empty-member message is not
						// copied, so the clone keeps its own default.
						if (!(emptyMember.equals(emptyText))) {
							IlrToken.copyTokenProperty(getMemberToken(), defToken, "emptyText");
						}
					}
					setMemberToken((IlrBOMToken.MemberToken) defToken);
					memberCloned = true;
				} else {
					tokenModel
							.addError("error in path: <" + memberType + "> is not a PathObjectToken");
				}
			}
			super.setTokenModel(tokenModel);
		}

		/**
		 * Resets the cursor so getNextArgumentToken starts from the first argument again after a
		 * rebuild.
		 */
		public void updateSubTokens() {
			argumentCount = 0;
			super.updateSubTokens();
		}

		/**
		 * Without an argument definition no token is added and an error is reported; otherwise a
		 * clone gets the value's fully qualified type and the given empty text.
		 */
		protected void addArgumentToken(String text, IlrType valueType) {
			if (argumentType == null) {
				getTokenModel().addError(
						"error in path: no element is defined for an argument");
				return;
			}
			Token argToken = getTokenModel().getTokenDefinition(argumentType);
			argToken = argToken.cloneToken();
			if (valueType != null) {
				String name = valueType.getFullyQualifiedName();					
				IlrToken.propagateTokenProperty(argToken, "type", name);
			}
			if (text != null) {
				IlrToken.propagateTokenProperty(argToken, "emptyText", text, true);
			}
			addSubToken(argToken);
		}

		/**
		 * When no text is given, the empty text is derived from the class.
		 */
		protected void addThisToken(String text, IlrClass cls, int index) {
			Token thisToken = getTokenModel().getTokenDefinition(thisType);
			thisToken = thisToken.cloneToken();
			if (cls != null) {
				String name = cls.getFullyQualifiedName();
				IlrToken.propagateTokenProperty(thisToken, "type", name);
				if (text == null) {
					text = makeDefaultEmptyText(cls);
				}
			}
			if (text != null) {
				IlrToken.propagateTokenProperty(thisToken, "emptyText", text, false);
			}
			addThisToken(thisToken, index);
		}

		/**
		 * Hands out argument tokens in order across calls, skipping slots whose index is -1;
		 * updateSubTokens restarts the sequence.
		 */
		public Token getNextArgumentToken() {
			if (argTokenIndexes == null) {
				return null;
			}
			int argIndex = -1;
			while (argIndex == -1 && argumentCount < argTokenIndexes.size()) {
				argIndex = getArgumentTokenIndex(argumentCount++);
			}
			return getSubToken(argIndex);
		}

		private final String memberType;
		private final String memberName;
		private final String thisType;
		private final String thisName;
		private final String argumentType;
		private final String argumentName;

		private int argumentCount = 0;
		/**
		 * True once the member token has been replaced by a clone of its definition.
		 */
		private boolean memberCloned = false;
	}

	// Format Token

	public static class FormatToken extends IlrFormatToken.FormatToken {

		/**
		 * Each path getter reads the object token's path type and asks the BRL definition for the
		 * matching name; with no path type the result is null. The object token must exist.
		 */
		public String getMemberType() {
			String pathType = getObjectToken().getPathTypeName();
			if (pathType != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				return tokenModel.getBRLDefinition().getPathMemberType(pathType);
			}
			return null;
		}

		public String getMemberName() {
			String pathType = getObjectToken().getPathTypeName();
			if (pathType != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				return tokenModel.getBRLDefinition().getPathMemberName(pathType);
			}
			return null;
		}

		public String getThisType() {
			String pathType = getObjectToken().getPathTypeName();
			if (pathType != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				return tokenModel.getBRLDefinition().getPathThisType(pathType);
			}
			return null;
		}

		public String getThisName() {
			String pathType = getObjectToken().getPathTypeName();
			if (pathType != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				return tokenModel.getBRLDefinition().getPathThisName(pathType);
			}
			return null;
		}

		public String getArgumentType() {
			String pathType = getObjectToken().getPathTypeName();
			if (pathType != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				return tokenModel.getBRLDefinition()
						.getPathArgumentType(pathType);
			}
			return null;
		}

		public String getArgumentName() {
			String pathType = getObjectToken().getPathTypeName();
			if (pathType != null) {
				IlrGrammarTokenModel tokenModel = (IlrGrammarTokenModel) getTokenModel();
				return tokenModel.getBRLDefinition()
						.getPathArgumentName(pathType);
			}
			return null;
		}

		/**
		 * Null for a null definition name, a missing model or an unknown definition; otherwise a
		 * clone, so definitions are never shared.
		 */
		private Token makeTokenFromDefinition(String definition) {
			if (definition == null || tokenModel == null) {
				return null;
			}
			Token defToken = tokenModel.getTokenDefinition(definition);
			if (defToken != null) {
				return defToken.cloneToken();
			} else {
				return null;
			}
		}

		/**
		 * Falls back to the inherited object token while none exists yet or when the member type
		 * has no definition.
		 */
		protected IlrFormatToken.ObjectToken makeObjectToken() {
			if (getObjectToken() == null) {
				// the object token is not yet defined
				return super.makeObjectToken();
			}
			Token token = makeTokenFromDefinition(getMemberType());
			if (token != null) {
				return (IlrFormatToken.ObjectToken) token; 
			}
			return super.makeObjectToken();
		}

		/**
		 * The argument token is built from the definition named by the path's argument type; the
		 * empty text is set even when it is null.
		 */
		protected void addArgumentToken(String text, IlrType valueType) {
			Token argToken = makeTokenFromDefinition(getArgumentType());
			if (valueType != null) {
				String name = valueType.getFullyQualifiedName();
				IlrToken.propagateTokenProperty(argToken, "type", name);
			}
			IlrToken.propagateTokenProperty(argToken, "emptyText", text);
			addArgumentToken(argToken);
		}

		protected void addThisToken(String text, IlrClass cls, int index) {
			Token thisToken = makeTokenFromDefinition(getThisType());
			if (cls != null) {
				String name = cls.getFullyQualifiedName();
				IlrToken.propagateTokenProperty(thisToken, "type", name);
				if (text == null) {
					text = makeDefaultEmptyText(cls);
				}
			}
			IlrToken.propagateTokenProperty(thisToken, "emptyText", text);
			// A nested format token used as the this token gets recursion turned off on its object
			// token.
			if (thisToken instanceof FormatToken) {
				FormatToken formatToken = (FormatToken) thisToken;
				formatToken.getObjectToken().setRecursive(false);
			}
			addThisToken(thisToken, index);
		}

		public void updateSubTokens() {
			argumentCount = 0;
			super.updateSubTokens();
		}

		/**
		 * Same ordered hand-out as in PathFormatToken, bounded by getArgumentTokensCount; null
		 * when there are no argument slots.
		 */
		public Token getNextArgumentToken() {
			int count = getArgumentTokensCount();
			if (count == 0) {
				return null;
			}
			int argIndex = -1;			
			while (argIndex == -1 && argumentCount < count) {
				argIndex = getArgumentTokenIndex(argumentCount++);
			}
			return getSubToken(argIndex);
		}

		private int argumentCount = 0;
	}
}
