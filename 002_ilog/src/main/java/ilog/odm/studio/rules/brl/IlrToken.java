/*
 * Models an editable rule as a tree of tokens. Nested classes supply leaf text and choice tokens,
 * container lists with optional, switched, masked, repeated and expression layouts, reference
 * tokens expanded from definitions, and date values; the static helpers search, copy, freeze,
 * remove and paste them. Every token links to its parent ListToken and may share an IlrTokenModel
 * (update batching, undo manager, messages, events) and an IlrTokenDocument (display), which
 * ListToken pushes down to its children. Most state changes first ask
 * IlrTokenUndoableEditProvider, then run between beginUpdate and endUpdate on the model, then fire
 * a token event. Visibility flows down through propagateVisible, and the document is kept in step
 * with insertTokenInDocument and removeTokenFromDocument. Each token class writes and reads itself
 * as short XML attribute keys.
 */
package ilog.odm.studio.rules.brl;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.ULocale;

import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.prefs.IlrMessages;
import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public abstract class IlrToken implements IlrTokenConstants, IlrGrammarConstants {
	public static final String	COPYRIGHT_NOTICE	= "Copyright Example Vendor 2005,2012";

	/**
	 * Positions for generateNewChildTokens, relative to the child that holds the token: before it
	 * keeps the child's index, after it adds one, and at end uses the child count of the enclosing
	 * multiple token; MultipleGeneratorToken also uses these values as its insertion mode.
	 */
	public static final int				INSERT_BEFORE				= 0;
	public static final int				INSERT_AFTER				= 1;
	public static final int				INSERT_AT_END				= 2;
	/**
	 * Values of ChoiceToken.choiceType, in the same order as its choiceTypeValues names: ALWAYS
	 * keeps the menu open to changes, ONCE allows one choice (choicesAllowed turns false once
	 * choiceDone is set), and DISAPPEAR keeps choices available but hides the token after a choice
	 * in updateChoice.
	 */
	public static final int				ALWAYS								= 0;
	public static final int				ONCE									= 1;
	public static final int				DISAPPEAR							= 2;

	/**
	 * Message key suffixes; getDefaultEmptyText prepends the package name before asking
	 * IlrMessages. Both fields are public and not final, so the key can be replaced at run time.
	 */
	public static String	EMPTY_CHOICE			= "Token.EmptyChoice";
	public static String	EMPTY_DATE			= "Token.EmptyDate";

	/**
	 * Reports through the token's model; when the token has no model the message is dropped and
	 * the caller carries on.
	 */
	private static final void internalError(Token token, String msg) {
		IlrTokenModel tkModel = token.getTokenModel();
		if (tkModel != null) {
			tkModel.internalError(msg);
		}
	}

	/**
	 * A token can hold a document reference without being part of it, for example while invisible
	 * or before insertion, so both the reference and the document's own membership test must
	 * agree.
	 */
	public static final boolean isInDocument(Token token) {
		IlrTokenDocument document = token.getDocument();
		return document != null && document.contains(token);
	}
	/**
	 * Tests the display text, which for non-editable tokens is the localized message of the text;
	 * any token that is not a TextToken counts as not empty here.
	 */
	public static final boolean isTokenTextEmpty(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getDisplayText() == null;
		}
		return false;
	}
	/**
	 * This group of accessors forwards to TextToken or ChoiceToken and returns null for any other
	 * token kind, so callers can ask any token without a cast.
	 */
	public static final String getTokenText(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getText();
		}
		return null;
	}
	public static final String getTokenTrimmedText(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getTrimmedText();
		}
		return null;
	}
	public static final String getTokenDisplayText(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getDisplayText();
		}
		return null;
	}
	public static final String getTokenEmptyText(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getDisplayEmptyText();
		}
		return null;
	}
	public static final String getTokenToolTipText(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getToolTipText();
		}
		return null;
	}
	public static final String getTokenIcon(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getIcon();
		}
		return null;
	}
	public static final String[] getTokenDisplayChoices(Token token) {
		if (token instanceof ChoiceToken) {
			return ((ChoiceToken) token).getDisplayChoices();
		}
		return null;
	}
	public static final String getTokenStyleName(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).getStyleName();
		}
		return null;
	}
	/**
	 * Reads the tokenModel field directly; with no model there is no undo manager and the two
	 * tests below answer false.
	 */
	public static final IlrUndoSupportManager getUndoManager(Token token) {
		if (token.tokenModel != null) {
			return token.tokenModel.getUndoManager();
		}
		return null;
	}
	public static final boolean isUndoing(Token token) {
		IlrUndoSupportManager undoMgr = getUndoManager(token);
		if (undoMgr != null && undoMgr.isUndoing())
			return true;
		return false;
	}
	public static final boolean isRedoing(Token token) {
		IlrUndoSupportManager undoMgr = getUndoManager(token);
		if (undoMgr != null && undoMgr.isRedoing())
			return true;
		return false;
	}
	/**
	 * Uses the effective isEditable, which also needs edition mode and an unfrozen token, while
	 * isAnEditableToken below reports only the editableToken flag that decides whether text is
	 * shown raw or localized.
	 */
	public static final boolean isTokenEditable(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).isEditable();
		}
		return false;
	}
	public static final boolean isAnEditableToken(Token token) {
		if (token instanceof TextToken) {
			return ((TextToken) token).isEditableToken();
		}
		return false;
	}
	/**
	 * Recursive check up the parent chain: the token is shown only if every ancestor reports its
	 * slot as shown. For example a child in the middle of an absent OptionalListToken is not
	 * shown, because that list answers false for every index but the two markers.
	 */
	public static final boolean isTokenShown(Token token) {
		ListToken stk = token.getSuperToken();
		if (stk == null)
			return true;
		return stk.isSubTokenShowed(stk.indexOf(token)) && isTokenShown(stk);
	}
	public static final boolean isTokenBlocking(Token token) {
		if (token instanceof ChoiceToken) {
			return ((ChoiceToken) token).isBlocking();
		}
		return false;
	}
	/**
	 * Active needs all three: edition mode on, not frozen, and the token's own isActive, which is
	 * false in the base Token class.
	 */
	public static final boolean isTokenActive(Token token) {
		return token.isEditionMode() && !token.isFrozen() && token.isActive();
	}
	/**
	 * Only strict ancestors count; a token is not its own super token, and a null parent never
	 * matches because the loop stops before null.
	 */
	public static final boolean hasSuperToken(Token token, Token parent) {
		for (Token superToken = token.getSuperToken();
				superToken != null;
				superToken = superToken.getSuperToken()) {
			if (superToken == parent)
				return true;
		}
		return false;
	}
	/**
	 * True only for a TextToken whose model reports a component property for it; any other case,
	 * including a null token, gives false.
	 */
	public static final boolean hasComponent(Token token) {
		if (token != null && token instanceof TextToken) {
			TextToken textToken = (TextToken) token;
			IlrTokenModel tokenModel = textToken.getTokenModel();
			if (tokenModel != null) {
				return tokenModel.getTokenComponentProperty(textToken) != null;
			}
		}
		return false;
	}
	/**
	 * Only active text tokens react. The action runs inside one model update so its changes are
	 * batched, and the finally block keeps beginUpdate and endUpdate paired even when the action
	 * throws.
	 */
	public static final void doTokenAction(Token token, IlrTokenEditor editor, boolean mouse) {
		if (isTokenActive(token) && token instanceof TextToken) {
			token.beginUpdate();
			try {
				((TextToken) token).doAction(editor, mouse);
			} finally {
				token.endUpdate();
			}
		}
	}
	/**
	 * Unlike doTokenAction this is not gated on the token being active; any ChoiceToken forwards
	 * the menu choice to the editor.
	 */
	public static final void doTokenMenuAction(Token token, IlrTokenEditor editor, String choice) {
		if (token instanceof ChoiceToken) {
			token.beginUpdate();
			try {
				((ChoiceToken) token).doMenuAction(editor, choice);
			} finally {
				token.endUpdate();
			}
		}
	}

	/**
	 * Predicate used by the tree search helpers below; in those helpers a null tester accepts
	 * every token.
	 */
	public static interface TokenTester extends Serializable {
		public boolean check(Token token);
	}
	/**
	 * A null class matches any token, so findSuperToken(token, (Class) null) returns the direct
	 * parent.
	 */
	public static class ClassTester implements TokenTester {
		private final Class clazz;
		public ClassTester(Class clazz) {
			this.clazz = clazz;
		}
		public boolean check(Token token) {
			return clazz == null || clazz.isInstance(token);
		}
	}
	public static class TagTester implements TokenTester {
		private final String tag;
		public TagTester(String tag) {
			this.tag = tag;
		}
		public boolean check(Token token) {
			return token.hasTag(tag);
		}
	}
	/**
	 * Walks backward in document order: earlier siblings are searched deepest-last first through
	 * findLastToken, then the parent itself is tested, then the search climbs. Example with L(A,
	 * M(B, C), D) and no tester: from D the result is C, and from B it is M, since B has no
	 * earlier sibling.
	 */
	public static final Token findPreviousToken(Token token, TokenTester tester) {
		ListToken superToken = token.getSuperToken();
		if (superToken != null) {
			int index = superToken.indexOf(token);
			for (int i = index - 1; i >= 0; i--) {
				Token found = findLastToken(superToken.getSubToken(i), tester);
				if (found != null)
					return found;
			}
			if (tester == null || tester.check(superToken))
				return superToken;
			return findPreviousToken(superToken, tester);
		}
		return null;
	}
	/**
	 * Walks forward: later siblings are searched node-first through findFirstToken; when none
	 * matches, the parent itself is tested and returned before climbing further. Example with L(A,
	 * M(B, C), D) and no tester: from A the result is M, and from C it is M as well.
	 */
	public static final Token findNextToken(Token token, TokenTester tester) {
		ListToken superToken = token.getSuperToken();
		if (superToken != null) {
			int index = superToken.indexOf(token);
			int count = superToken.subTokensCount();
			for (int i = index + 1; i < count; i++) {
				Token found = findFirstToken(superToken.getSubToken(i), tester);
				if (found != null)
					return found;
			}
			if (tester == null || tester.check(superToken))
				return superToken;
			return findNextToken(superToken, tester);
		}
		return null;
	}
	/**
	 * Descendants are searched from the last child down before the token itself is tested, so a
	 * matching leaf wins over its matching container.
	 */
	public static final Token findLastToken(Token token, TokenTester tester) {
		if (token instanceof ListToken) {
			ListToken list = (ListToken) token;
			int count = list.subTokensCount();
			for (int i = count - 1; i >= 0; i--) {
				Token found = findLastToken(list.getSubToken(i), tester);
				if (found != null)
					return found;
			}
		}
		if (tester == null || tester.check(token))
			return token;
		return null;
	}
	/**
	 * The token itself is tested before its children, so a matching container is returned without
	 * looking inside it.
	 */
	public static final Token findFirstToken(Token token, TokenTester tester) {
		if (tester == null || tester.check(token))
			return token;
		if (token instanceof ListToken) {
			ListToken list = (ListToken) token;
			int count = list.subTokensCount();
			for (int i = 0; i < count; i++) {
				Token found = findFirstToken(list.getSubToken(i), tester);
				if (found != null)
					return found;
			}
		}
		return null;
	}
	/**
	 * Nearest matching ancestor, never the token itself; null when the root is reached without a
	 * match.
	 */
	public static final Token findSuperToken(Token token, TokenTester tester) {
		for (Token superToken = token.getSuperToken(); superToken != null;
				superToken = superToken.getSuperToken()) {
			if (tester == null || tester.check(superToken))
				return superToken;
		}
		return null;
	}
	/**
	 * Returns the token or ancestor that sits directly under the first matching ancestor. Example:
	 * for T inside P inside M where only M matches, the loop moves child from T to P and returns
	 * P; if T's own parent matches, T is returned; with no match the result is null.
	 */
	public static final Token findChildToken(Token token, TokenTester tester) {
		boolean found = false;
		Token child = token;
		for (Token superToken = token.getSuperToken(); superToken != null;
				superToken = superToken.getSuperToken()) {
			if (tester == null || tester.check(superToken)) {
				found = true;
				break;
			}
			child = superToken;
		}
		return found ? child : null;
	}
	/**
	 * These two look only at direct children, without descending, scanning from the front or from
	 * the back.
	 */
	public static final Token findFirstSubToken(ListToken list, TokenTester tester) {
		int count = list.subTokensCount();
		for (int i = 0; i < count; i++) {
			Token found = list.getSubToken(i);
			if (tester == null || tester.check(found))
				return found;
		}
		return null;
	}
	public static final Token findLastSubToken(ListToken list, TokenTester tester) {
		int count = list.subTokensCount();
		for (int i = count - 1; i >= 0; i--) {
			Token found = list.getSubToken(i);
			if (tester == null || tester.check(found))
				return found;
		}
		return null;
	}
	/**
	 * Returns the first direct child that is itself a list, or null.
	 */
	public static final ListToken findListSubToken(ListToken ltk) {
		int count = ltk.subTokensCount();
		for (int i = 0; i < count; i++){
			if (ltk.getSubToken(i) instanceof ListToken){
				return (ListToken) ltk.getSubToken(i);
			}
		}
		return null;
	}
	
	/**
	 * Restricts the searches below to tokens actually placed in their document, which skips
	 * invisible and not yet inserted tokens.
	 */
	private static TokenTester documentTester = new TokenTester() {
		public boolean check(Token token) {
			return IlrToken.isInDocument(token);
		}
	};
	public static final Token findPreviousTokenInDocument(Token token) {
		return findPreviousToken(token, documentTester);
	}
	public static final Token findNextTokenInDocument(Token token) {
		return findNextToken(token, documentTester);
	}
	public static final Token findFirstTokenInDocument(Token token) {
		return findFirstToken(token, documentTester);
	}
	public static final Token findLastTokenInDocument(Token token) {
		return findLastToken(token, documentTester);
	}
	/**
	 * Used for keyboard navigation: the next token must be both active and displayed.
	 */
	private static TokenTester activeInDocumentTester = new TokenTester() {
		public boolean check(Token token) {
			return isTokenActive(token) && isInDocument(token);
		}
	};
	public static final Token findFirstActiveTokenInDocument(Token token) {
		return findFirstToken(token, activeInDocumentTester);
	}
	public static final Token findNextActiveTokenInDocument(Token token) {
		return findNextToken(token, activeInDocumentTester);
	}
	/**
	 * Accepts visible text tokens whether or not they are in a document.
	 */
	private static TokenTester visibleTextTokenTester = new TokenTester() {
		public boolean check(Token token) {
			return token.isVisible() && token instanceof TextToken;
		}
	};
	public static final Token findFirstVisibleTextToken(Token token) {
		return findFirstToken(token, visibleTextTokenTester);
	}
	public static final Token findNextVisibleTextToken(Token token) {
		return findNextToken(token, visibleTextTokenTester);
	}
	public static final Token findSuperToken(Token token, Class clazz) {
		return findSuperToken(token, new ClassTester(clazz));
	}
	public static final Token findChildToken(Token token, Class clazz) {
		return findChildToken(token, new ClassTester(clazz));
	}
	/**
	 * The child returned is the item of the nearest enclosing AbstractMultipleToken that holds the
	 * token, or the token itself when it is such an item.
	 */
	public static Token findAbstractMultipleChild(Token token) {
		return findChildToken(token, abstractMultipleTester);
	}
	private static ClassTester abstractMultipleTester = new ClassTester(AbstractMultipleToken.class);
	/**
	 * Tests by identity, so the result is the item of the given container that holds the token.
	 */
	public static final Token findChildToken(Token token, final Token superToken) {
		TokenTester tester = new TokenTester() {
			public boolean check(Token t) {
				return t == superToken;
			}
		};
		return findChildToken(token, tester);
	}
	/**
	 * The selectable unit is the item of the nearest multiple token; meta items such as generator
	 * tokens and absent optional lists are excluded and give null.
	 */
	public static final Token findSelectableToken(Token token) {
		Token child = findAbstractMultipleChild(token);
		if (child == null || child.isMetaToken()) return null;
		return child;
	}
	/**
	 * Maps each token to its selectable item and drops duplicates. The parent of the first item
	 * fixes the list; later items under the same parent are kept, items nested deeper under that
	 * parent are skipped, and an item anywhere else makes the whole result null. Null input gives
	 * null and an empty vector gives an empty vector.
	 */
	public static final Vector findSelectableTokens(Vector tokens) {
		if (tokens == null) return null;
		Vector selectable = new Vector();
		Token parent = null;
		for (int i = 0; i < tokens.size(); i++) {
			Token select = findSelectableToken((Token) tokens.elementAt(i));
			if (select != null && !selectable.contains(select)) {
				if (parent == null) {
					parent = select.getSuperToken();
					selectable.addElement(select);
				}
				else if (parent == select.getSuperToken()) {
					selectable.addElement(select);
				}
				else if (!hasSuperToken(select, parent)) {
					return null;
				}
			}
		}
		return selectable;
	}
	/**
	 * Finds the <code>AbstractMultipleToken</code> being a parent of every token in the given vector.
	 */
	public static final AbstractMultipleToken findMultipleToken(Vector tokens) {
		// Only the nearest multiple above the first token is tried; an outer multiple that would
		// also enclose every token is not searched, so null can come back even when one exists.
		if (tokens != null && tokens.size() > 0) {
			AbstractMultipleToken multiple = (AbstractMultipleToken) findSuperToken((Token) tokens.firstElement(),
					AbstractMultipleToken.class);
			if (multiple != null) {
				for (int i = 1; i < tokens.size(); i++) {
					if (!hasSuperToken((Token) tokens.elementAt(i), multiple))
						return null;
				}
				return multiple;
			}
		}
		return null;
	}
	/**
	 * Depth-first, node before children, across each root in order; unlike the find helpers above,
	 * the tester is called directly and must not be null.
	 */
	public static final Token findInTokenTree(Vector tokens, TokenTester tester) {
		for (int i = 0; i < tokens.size(); i++) {
			Token token = (Token) tokens.elementAt(i);
			Token found = findInTokenTree(token, tester);
			if (found != null)
				return found;
		}
		return null;
	}
	public static final Token findInTokenTree(Token token, TokenTester tester) {
		if (tester.check(token))
			return token;
		if (token instanceof ListToken) {
			return findInTokenTree(((ListToken) token).getSubTokens(), tester);
		}
		return null;
	}
	/**
	 * The tree search descends into children even when a parent fails the test, so an active token
	 * under an inactive container still counts.
	 */
	public static final boolean oneActiveToken(Vector tokens) {
		return findInTokenTree(tokens, activeTester) != null;
	}
	private static TokenTester activeTester = new TokenTester() {
		public boolean check(Token token) {
			return token.isVisible() && isTokenActive(token);
		}
	};
	public static final boolean oneFrozenToken(Vector tokens) {
		return findInTokenTree(tokens, frozenTester) != null;
	}
	private static TokenTester frozenTester = new TokenTester() {
		public boolean check(Token token) {
			return token.isVisible() && token.isFrozen();
		}
	};
	public static final boolean oneFreezableToken(Vector tokens) {
		return findInTokenTree(tokens, freezableTester) != null;
	}
	private static TokenTester freezableTester = new TokenTester() {
		public boolean check(Token token) { return token.isFreezable(); }
	};
	/**
	 * The update is begun on the first token's model and ended in the finally block through the
	 * last token the loop reached, so the pair stays balanced when all tokens share one token
	 * model.
	 */
	public static final void freezeTokens(Vector tokens) {
		if (tokens != null && tokens.size() > 0) {
			Token token = (Token) tokens.elementAt(0);
			token.beginUpdate();
			try {
    			for (int i = 0; i < tokens.size(); i++) {
    				token = (Token) tokens.elementAt(i);
    				token.freeze();
    			}
			}
			finally {
				token.endUpdate();
			}
		}
	}
	public static final void unfreezeTokens(Vector tokens) {
		if (tokens != null && tokens.size() > 0) {
			Token token = (Token) tokens.elementAt(0);
			token.beginUpdate();
			try {
    			for (int i = 0; i < tokens.size(); i++) {
    				token = (Token) tokens.elementAt(i);
    				token.unfreeze();
    			}
			}
			finally {
				token.endUpdate();
			}
		}
	}
	/**
	 * Walks the whole tree. Direct children of a multiple token lose the _IN_TEMPLATE tag when
	 * template mode turns on, and non-empty ones gain it when it turns off. Leaf meta tokens that
	 * are frozen and shown are made visible in template mode and hidden otherwise.
	 */
	public static final void updateTemplateMode(Token token, boolean templateMode) {
		if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			boolean isMultiple = ltk instanceof AbstractMultipleToken;
			int count = ltk.subTokensCount();
			for (int i = 0; i < count; i++) {
				Token subtoken = ltk.getSubToken(i);
				updateTemplateMode(subtoken, templateMode);
				if (isMultiple) {
					if (templateMode) {
						setTemplateAdded(subtoken, false);
					}
					else if (!isEmptyToken(subtoken)) {
						setTemplateAdded(subtoken, true);
					}
				}
			}
		}
		else {
			if (token.isMetaToken() && token.isFrozen() && isTokenShown(token)) {
				token.setVisible(templateMode);
			}
		}
	}
	public static final boolean isTemplate(Token token) {
		IlrTokenModel tokenModel = token.getTokenModel();
		return tokenModel != null && tokenModel.isTemplate();
	}
	/**
	 * The _IN_TEMPLATE tag marks an item as added while editing a template; copyToken strips it
	 * from every copy.
	 */
	public static final boolean isTemplateAdded(Token token) {
		return token.hasTag("_IN_TEMPLATE");
	}
	public static final void setTemplateAdded(Token token, boolean template) {
		if (template)
			token.addTag("_IN_TEMPLATE");
		else
			token.removeTag("_IN_TEMPLATE");
	}
	/**
	 * The clone has no document or model (Token.clone clears them), and its parent link is cleared
	 * here because addSubToken reports an internal error for a token that already has a super
	 * token.
	 */
	public static final Token copyToken(Token token) {
		Token copy = token.cloneToken();
		if (copy != null) {
			copy.setSuperToken(null);
			copy.removeTag("_IN_TEMPLATE");
		}
		return copy;
	}
	/**
	 * Copies a list without its children by swapping in an empty vector while cloning, then
	 * putting the original children back on the source. Non-list tokens are copied as by
	 * copyToken.
	 */
	public static final Token shallowCopyToken(Token token) {
		Vector subTokens = null;
		if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			subTokens = ltk.subTokens;
			ltk.subTokens = new Vector(0);
		}
		Token copy = copyToken(token);
		if (subTokens != null) {
			((ListToken) token).subTokens = subTokens;
		}
		return copy;
	}
	/**
	 * Normalizes the selection to items of one parent, then lets that multiple widen it;
	 * ExpressionToken, for instance, adds the adjacent operator so the expression stays balanced.
	 * Null comes back when the parent is not a multiple.
	 */
	public static final Vector findRemovableTokens(Vector tokens) {
		tokens = findSelectableTokens(tokens);
		if (tokens != null && tokens.size() > 0) {
			Token parent = ((Token) tokens.firstElement()).getSuperToken();
			if (parent instanceof AbstractMultipleToken) {
				AbstractMultipleToken multiple = (AbstractMultipleToken) parent;
				return multiple.findRemovableTokens(tokens);
			}
		}
		return null;
	}
	public static final boolean canRemoveTokens(Vector tokens) {
		if (tokens != null && tokens.size() > 0) {
			Token parent = ((Token) tokens.firstElement()).getSuperToken();
			if (parent instanceof AbstractMultipleToken) {
				AbstractMultipleToken multiple = (AbstractMultipleToken) parent;
				return multiple.canRemoveTokens(tokens);
			}
		}
		return false;
	}
	/**
	 * Every token is removed from the first token's parent inside one update, and
	 * checkRemovedTokens runs once afterwards so the container can tidy up. Tokens that are not
	 * children of that parent are ignored by removeSubToken(Token), because their index is -1.
	 */
	public static final boolean removeTokens(Vector tokens) {
		if (tokens != null && tokens.size() > 0) {
			Token parent = ((Token) tokens.firstElement()).getSuperToken();
			if (parent instanceof AbstractMultipleToken) {
				AbstractMultipleToken multiple = (AbstractMultipleToken) parent;
				multiple.beginUpdate();
				try {
					for (int i = 0; i < tokens.size(); i++) {
						Token token = (Token) tokens.elementAt(i);
						multiple.removeSubToken(token);
					}
					multiple.checkRemovedTokens();
				}
				finally {
					multiple.endUpdate();
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * Pasting needs a multiple above the target, items the multiple accepts at the insertion
	 * index, and either template mode or a visible generator token in that multiple.
	 */
	public static final boolean canPasteTokens(Vector tokens, Token target) {
		if (tokens != null && tokens.size() > 0) {
			Token child = IlrToken.findAbstractMultipleChild(target);
			if (child != null) {
				AbstractMultipleToken multiple = (AbstractMultipleToken) child.getSuperToken();
				int index = multiple.getInsertionIndex(tokens, target);
				return multiple.canInsertTokens(tokens, index) && canGenerateTokens(multiple);
			}
		}
		return false;
	}
	public static final boolean pasteTokens(Vector tokens, Token target) {
		if (tokens != null && tokens.size() > 0) {
			Token child = IlrToken.findAbstractMultipleChild(target);
			if (child != null) {
				AbstractMultipleToken multiple = (AbstractMultipleToken) child.getSuperToken();
				int index = multiple.getInsertionIndex(tokens, target);
				return multiple.pasteTokens(tokens, index);
			}
		}
		return false;
	}
	/**
	 * In a template model any multiple may grow; otherwise a visible MultipleGeneratorToken must
	 * exist among its children.
	 */
	public static final boolean canGenerateTokens(AbstractMultipleToken multiple) {
		if (isTemplate(multiple))
			return true;
		return findGeneratorToken(multiple);
	}
	/**
	 * Descends into plain lists but not into nested multiples, whose generators belong to them,
	 * and skips invisible children together with their whole subtree.
	 */
	private static boolean findGeneratorToken(ListToken token) {
		int count = token.subTokensCount();
		for (int i = 0; i < count; i++) {
			Token subtoken = token.getSubToken(i);
			if (subtoken.isVisible()) {
				if (subtoken instanceof MultipleGeneratorToken)
					return true;
				if (subtoken instanceof ListToken &&
						!(subtoken instanceof AbstractMultipleToken) && findGeneratorToken((ListToken)
								subtoken)) {
					return true;
				}
			}
		}
		return false;
	}
	public static final Token generateNewChildTokens(Token token) {
		return generateNewChildTokens(token, INSERT_AT_END);
	}
	/**
	 * Example: with the holding child at index 2, INSERT_AFTER inserts at 3; with five items,
	 * INSERT_AT_END inserts at 5. The token returned is whatever now occupies that index, which
	 * for an expression is the token inserted last at that position.
	 */
	public static final Token generateNewChildTokens(Token token, int insertWhere) {
		Token child = findAbstractMultipleChild(token);
		if (child != null) {
			AbstractMultipleToken multiple = (AbstractMultipleToken) child.getSuperToken();
			int index = multiple.indexOf(child);
			if (insertWhere == INSERT_AFTER) {
				index++;
			}
			else if (insertWhere == INSERT_AT_END) {
				index = multiple.subTokensCount();
			}
			multiple.addNewChildTokens(index);
			return multiple.getSubToken(index);
		}
		return null;
	}
	public static final int insertTokenInDocument(Token token, IlrTokenDocument document) {
		return insertTokenInDocument(token, document, true, -1);
	}
	public static final int insertTokenInDocument(Token token, IlrTokenDocument document,
			boolean propagate) {
		return insertTokenInDocument(token, document, propagate, -1);
	}
	/**
	 * An offset of -1 means the position just after the previous displayed token, or 0 when none
	 * exists. The return value is the offset after the inserted content, and each child receives
	 * the offset returned for the sibling before it so the children land in order. A non-list
	 * token already in the document is not inserted again. An invisible token only gets its
	 * document reference and leaves the offset unchanged.
	 */
	public static final int insertTokenInDocument(Token token, IlrTokenDocument document,
			boolean propagate, int offset) {
		if (token.getDocument() != document) {
			token.setDocument(document);
		}
		boolean listToken = token instanceof ListToken;
		if (!listToken && document.contains(token)) {
			return document.getNextPosition(token);
		}
		if (token.isVisible()) {
			if (offset == -1) {
				Token previous = findPreviousTokenInDocument(token);
				offset = previous != null ? document.getNextPosition(previous) : 0;
			}
			if (listToken) {
				ListToken list = (ListToken) token;
				// A newline list gets its newline mark only once and only when it has at least one
				// visible descendant leaf, matching the rule checkNewline keeps later.
				if (list.isNewline() && !document.contains(token)) {
					if (!list.hasNoVisibleSubToken()) {
						offset = document.insertTokenNewline(offset, list);
					}
				}
				if (propagate) {
					int count = list.subTokensCount();
					for (int i = 0; i < count; i++) {
						offset = insertTokenInDocument(list.getSubToken(i), document, propagate, offset);
					}
				}
			}
			else {
				offset = document.insertToken(offset, token);
			}
		}
		return offset;
	}
	/**
	 * The newline mark goes right after the previous displayed token, or at offset 0 when nothing
	 * precedes it.
	 */
	public static final void insertNewlineInDocument(Token token, IlrTokenDocument document) {
		if (token.getDocument() != document) {
			token.setDocument(document);
		}
		if (token.isVisible()) {
			Token previous = findPreviousTokenInDocument(token);
			int offset = previous != null ? document.getNextPosition(previous) : 0;
			document.insertTokenNewline(offset, token);
		}
	}
	/**
	 * Children are removed from the last one to the first; a token without a document reference is
	 * left alone together with its subtree.
	 */
	public static final void removeTokenFromDocument(Token token, boolean propagate) {
		if (token.getDocument() != null) {
			token.getDocument().removeToken(token);
			if (propagate) {
				if (token instanceof ListToken) {
					ListToken list = (ListToken) token;
					int count = list.subTokensCount();
					for (int i = count - 1; i >= 0; i--) {
						removeTokenFromDocument(list.getSubToken(i), propagate);
					}
				}
			}
		}
	}
	public static final void removeNewlineFromDocument(Token token) {
		if (token.getDocument() != null) {
			token.getDocument().removeTokenNewline(token);
		}
	}
	/**
	 * Walks from the root in the iterator's order, removing the newline mark of each newline token
	 * met, and stops after handling the first token found in the document.
	 */
	public static final void removeFirstNewlineFromDocument(Token token) {
		if (token.getDocument() != null) {
			IlrTokenIterator iter = new IlrTokenIterator(token.getRootToken());
			while (iter.hasNext()) {
				Token nextToken = iter.nextToken();
				if (nextToken.isNewline()) {
					removeNewlineFromDocument(nextToken);
				}
				if (isInDocument(nextToken))
					break;
			}
		}
	}
	/**
	 * Mirror of removeFirstNewlineFromDocument: reinserts the newline marks of the tokens met up
	 * to and including the first displayed one.
	 */
	public static final void addFirstNewlineInDocument(Token token) {
		if (token.getDocument() != null) {
			IlrTokenIterator iter = new IlrTokenIterator(token.getRootToken());
			while (iter.hasNext()) {
				Token nextToken = iter.nextToken();
				if (nextToken.isNewline()) {
					insertNewlineInDocument(nextToken, token.getDocument());
				}
				if (isInDocument(nextToken))
					break;
			}
		}
	}
	/**
	 * Recursive; only newline tokens placed in the document are refreshed, but every descendant is
	 * visited.
	 */
	public static final void updateIndentation(Token token) {
		if (token.isNewline() && isInDocument(token)) {
			token.getDocument().updateIndentation(token);
		}
		if (token instanceof ListToken) {
			ListToken list = (ListToken) token;
			int count = list.subTokensCount();
			for (int i = 0; i < count; i++) {
				updateIndentation(list.getSubToken(i));
			}
		}
	}
	/**
	 * On a reference the removal is deferred until expand runs; on a list the first child is
	 * dropped when it is a text token.
	 */
	public static final void removeTextPrefix(Token token) {
		if (token instanceof ReferenceToken) {
			((ReferenceToken) token).setRemoveTextPrefix(true);
		}
		else if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			if (ltk.getSubToken(0) instanceof TextToken) {
				ltk.removeSubToken(0);
			}
		}
	}
	/**
	 * The index only moves on when nothing was removed, because removal shifts the later children
	 * down. Meta tokens are kept even when null.
	 */
	public static final void removeNullTokens(ListToken token) {
		for (int i = 0; i < token.subTokensCount();) {
			Token stk = token.getSubToken(i);
			if (!stk.isMetaToken() && isNullToken(stk)) {
				token.removeSubToken(i);
			}
			else
				i++;
		}
	}
	/**
	 * An editable token is null when it has no text; any other non-list token counts as null; a
	 * list is null when all its children are, which makes an empty list null.
	 */
	public static final boolean isNullToken(Token token) {
		if (isTokenEditable(token)) {
			return getTokenText(token) == null;
		}
		if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			int count = ltk.subTokensCount();
			for (int i = 0; i < count; i++) {
				if (!isNullToken(ltk.getSubToken(i)))
					return false;
			}
		}
		else
			return true;
		return true;
	}
	/**
	 * Invisible tokens are empty. A choice token is empty only without text, even if not editable;
	 * a plain text token is empty when not editable or without text; a list is empty when all its
	 * children are; any other token kind is not empty.
	 */
	public static final boolean isEmptyToken(Token token) {
		if (!token.isVisible())
			return true;
		if (token instanceof ChoiceToken) {
			return getTokenText(token) == null;
		}
		else if (token instanceof TextToken) {
			return !isTokenEditable(token) || getTokenText(token) == null;
		}
		else if (token instanceof ListToken) {
			ListToken ltk = (ListToken) token;
			int count = ltk.subTokensCount();
			for (int i = 0; i < count; i++) {
				if (!isEmptyToken(ltk.getSubToken(i)))
					return false;
			}
			return true;
		}
		return false;
	}
	public static final void propagateTokenProperty(Token token, String property, String value) {
		propagateTokenProperty(token, property, value, false);
	}
	/**
	 * With ifNull set, only tokens whose current value of the property is null are changed; the
	 * visitor applies the setter to each token it visits.
	 */
	public static final void propagateTokenProperty(Token token, String property, Object value,
			boolean ifNull) {
		token.acceptVisitor(new DependantTokenPropertySetter(property, value, ifNull));
	}
	private static class DependantTokenPropertySetter extends IlrDependantTokenVisitor {
		private final String property;
		private final Object value;
		private final boolean ifNull;
		DependantTokenPropertySetter(String property, Object value, boolean ifNull) {
			this.property = property;
			this.value = value;
			this.ifNull = ifNull;
		}
		public Object apply(Token token) {
			doSetPropertyValue(token, property, value, ifNull);
			return null;
		}
	}
	/**
	 * Invalid property or value exceptions are swallowed, so a token that does not know the
	 * property does not stop the walk. Reference tokens also record the value so their content
	 * receives it when expanded later.
	 */
	private static void doSetPropertyValue(Token token, String property, Object value, boolean ifNull) {
		try {
			if (!ifNull || token.getPropertyValue(property) == null) {
				token.setPropertyValue(property, value);
			}
		} catch (IlrBRLProperties.InvalidPropertyException e) {
		} catch (IlrBRLProperties.InvalidPropertyValueException e) {
		}
		if (token instanceof IlrToken.ReferenceToken) {
			((IlrToken.ReferenceToken) token).storePropertyValue(property, value, ifNull);
		}
	}
	/**
	 * Unknown properties read as null instead of throwing.
	 */
	public static Object getTokenProperty(Token token, String property) {
		try {
			return token.getPropertyValue(property);
		} catch (IlrBRLProperties.InvalidPropertyException e) {
		}
		return null;
	}
	/**
	 * A null source value leaves the target as it is; invalid names or values are ignored.
	 */
	public static void copyTokenProperty(Token source, Token target, String property) {
		try {
			Object value = source.getPropertyValue(property);
			if (value != null) {
				target.setPropertyValue(property, value);
			}
		} catch (IlrBRLProperties.InvalidPropertyException e) {
		} catch (IlrBRLProperties.InvalidPropertyValueException e) {
		}
	}
	protected IlrToken() {
	}

	/**
	 * Base node of the tree. Subclasses decide activity, freezing, significance and persistence;
	 * this class holds tree links, display flags, tags, labels and the shared hooks for
	 * visibility, edition mode and newline handling.
	 */
	public abstract static class Token implements IlrObjectProperties, Cloneable, Serializable {
		/**
		 * Parent container, kept by ListToken when a child is added, replaced or removed.
		 */
		protected ListToken	superToken	= null;
		protected IlrTokenModel		tokenModel;
		/**
		 * Transient, so a deserialized token has no document until setDocument is called again;
		 * clone clears it as well.
		 */
		protected transient IlrTokenDocument	document;
		protected boolean							newline;
		protected int									indent;
		protected boolean							visible;
		protected boolean							editionMode;
		protected boolean							metaToken;
		protected ArrayList tags;
		protected String							label;
		protected String							pluralLabel;
		protected String							writerTemplate;
		protected Token() {
			tokenModel = null;
			document = null;
			newline = false;
			indent = 0;
			visible = true;
			editionMode = true;
			metaToken = false;
		}
		/**
		 * A shallow copy whose tag list is copied so tag changes do not leak between copies. The
		 * clone still points to the original parent, which copyToken and ListToken.clone reset.
		 * CloneNotSupportedException yields null.
		 */
		public Object clone(){
			try {
				Token clone = (Token) super.clone();
				clone.document = null;
				clone.tokenModel = null;
				if (tags != null) {
					clone.tags = (ArrayList) tags.clone();
				}
				return clone;
			} catch (CloneNotSupportedException e) {
				return null;
			}
		}
		public Token cloneToken() {
			return (Token) clone();
		}
		/**
		 * The prefix lengths match the package and outer class names stripped. Example: a class
		 * named ilog.odm.studio.rules.brl.IlrToken$TextToken prints as TextToken@ followed by the
		 * hexadecimal hash code.
		 */
		public String toString() {
			String className = this.getClass().getName();
			if (className.startsWith("ilog.odm.studio.rules.brl.")) {
				className = className.substring(26);
			}
			if (className.startsWith("IlrToken$")) {
				className = className.substring(9);
			}
			else if (className.startsWith("IlrBOMToken$")) {
				className = className.substring(12);
			}
			return className + '@' + Integer.toHexString(hashCode());
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitToken(this);
		}
		protected void setSuperToken(ListToken token) {
			superToken = token;
		}
		public ListToken getSuperToken() {
			return superToken;
		}
		public Token getRootToken() {
			Token token = this;
			for (Token superToken = token.getSuperToken(); superToken != null;
					superToken = superToken.getSuperToken()) {
				token = superToken;
			}
			return token;
		}
		public boolean isVisible() {
			return visible;
		}
		/**
		 * Steps in order: the undo provider may decline the change; showing a token first shows a
		 * hidden parent, recursively up the tree; the flag is pushed down; the document is
		 * updated; the parent is told only if the effective visibility changed. Example: a meta
		 * token out of edition mode refuses to become visible in propagateVisible, so isVisible
		 * stays false and the parent is not notified.
		 */
		public void setVisible(boolean visible) {
			if (this.visible != visible) {
				boolean wasVisible = this.visible;
				if (IlrTokenUndoableEditProvider.notifySetTokenVisibleEdit(this, visible)) {
					ListToken stk = getSuperToken();
					if (visible && stk != null && !stk.isVisible()) {
						stk.setVisible(true);
					}
					propagateVisible(visible);
					updateDocument(true);
					if (wasVisible != isVisible() && stk != null) {
						if (isVisible()) {
							stk.notifyTokenAdded(this);
						}
						else {
							stk.notifyTokenRemoved(this);
						}
					}
					fireTokenChanged();
				}
			}
		}
		/**
		 * Hidden tokens refuse to become visible; subclasses add frozen meta tokens and relax the
		 * rule for at-least-one multiples.
		 */
		protected boolean isHidden() {
			return isMetaToken() && !isEditionMode();
		}
		protected void propagateVisible(boolean visible) {
			if (this.visible == visible)
				return;
			if (visible && isHidden()) {
				return;
			}
			this.visible = visible;
		}
		/**
		 * Inserts or removes the token in its document to match the current flag; a token without
		 * a document reference is skipped.
		 */
		protected void updateDocument(boolean propagate) {
			if (document != null) {
				if (visible) {
					insertTokenInDocument(this, document, propagate);
				}
				else {
					removeTokenFromDocument(this, propagate);
				}
			}
		}
		/**
		 * Everything is removable in a template model; elsewhere a token that is, or for lists
		 * contains, a frozen part cannot be removed.
		 */
		public boolean isRemovable() {
			if (isTemplate(this))
				return true;
			return !isTemplateFrozen();
		}
		public boolean isTemplateFrozen() {
			return isFrozen();
		}
		/**
		 * A detached token is only taken out of its document, with its subtree.
		 */
		public void remove() {
			if (superToken != null) {
				superToken.removeSubToken(this);
			}
			else {
				removeTokenFromDocument(this, true);
			}
		}
		public boolean isActive() {
			return false;
		}
		protected void notifyFirstItem(boolean isFirst) {
		}
		/**
		 * The undo provider may decline; otherwise the change runs inside one update, and
		 * markEditionMode receives update=true so meta tokens follow the new mode.
		 */
		public void setEditionMode(boolean mode) {
			if (editionMode != mode) {
				if (IlrTokenUndoableEditProvider.notifySetTokenEditionModeEdit(this, mode)) {
					beginUpdate();
					try {
						markEditionMode(mode, true);
						fireTokenChanged();
					}
					finally {
						endUpdate();
					}
				}
			}
		}
		public boolean isEditionMode() {
			return editionMode;
		}
		public void toggleEditionMode() {
			setEditionMode(!isEditionMode());
		}
		/**
		 * The base only stores the mode; subclasses use the update flag to decide whether
		 * visibility follows the mode.
		 */
		protected void markEditionMode(boolean mode, boolean update) {
			editionMode = mode;
		}
		/**
		 * Plain tokens cannot be frozen, so freezing them does nothing; TextToken and ListToken
		 * override setFrozen.
		 */
		public boolean isFrozen() {
			return false;
		}
		public void setFrozen(boolean frozen) {
		}
		public boolean isFreezable() {
			return isVisible();
		}
		public void freeze() {
			setFrozen(true);
		}
		public void unfreeze() {
			setFrozen(false);
		}
		public void setMetaToken(boolean flag) {
			metaToken = flag;
		}
		public boolean isMetaToken() {
			return metaToken;
		}
		public boolean isSignificant() {
			return true;
		}
		/**
		 * The old newline mark is removed before the flag changes and the new one inserted after,
		 * and only when the token is in its document; otherwise just the flag changes.
		 */
		public void setNewline(boolean newline) {
			if (this.newline != newline) {
				boolean update = isInDocument(this);
				if (update && this.newline) {
					removeNewlineFromDocument(this);
				}
				this.newline = newline;
				if (update && this.newline) {
					insertNewlineInDocument(this, document);
				}
			}
		}
		public boolean isNewline() {
			return newline;
		}
		public void setIndent(int indent) {
			if (this.indent != indent) {
				this.indent = indent;
				if (isInDocument(this)) {
					getDocument().updateIndentation(this);
				}
			}
		}
		public int getIndent() {
			return indent;
		}
		/**
		 * Sums the token's own indent with every ancestor's indent, plus the parenthesis depth at
		 * the position of the path's child in each enclosing expression. Example: indent 0 in an
		 * expression with indent 1, placed after two open and one close parentheses, gives 0 + 1 +
		 * (2 - 1) = 2. Negative totals become 0.
		 */
		public int getIndentCount() {
			int count = getIndent();
			Token token = this;
			for (Token stk = getSuperToken(); stk != null; stk = stk.getSuperToken()) {
				count += stk.getIndent();
				if (stk instanceof ExpressionToken) {
					ExpressionToken etk = (ExpressionToken) stk;
					count += etk.computeIndentation(etk.indexOf(token));
				}
				token = stk;
			}
			return Math.max(0, count);
		}
		public void setTokenModel(IlrTokenModel tokenModel) {
			this.tokenModel = tokenModel;
		}
		public void updateToken() {
		}
		public void initialize() {
		}
		public IlrTokenModel getTokenModel() {
			return tokenModel;
		}
		/**
		 * Without a model both calls do nothing; callers pair them in try and finally so the
		 * model's update nesting stays balanced.
		 */
		public final void beginUpdate() {
			if (tokenModel != null) {
				tokenModel.beginUpdate();
			}
		}
		public final void endUpdate() {
			if (tokenModel != null) {
				tokenModel.endUpdate();
			}
		}
		public void setDocument(IlrTokenDocument document) {
			this.document = document;
		}
		public IlrTokenDocument getDocument() {
			return document;
		}
		public void setLabels(String label, String pluralLabel) {
			this.label = label;
			this.pluralLabel = pluralLabel;
		}
		public String getLabel(boolean plural) {
			return plural && pluralLabel != null ? pluralLabel : label;
		}
		/**
		 * The list is created on the first tag, and duplicates are ignored.
		 */
		public void addTag(String tag) {
			if (tags == null) {
				tags = new ArrayList(1);
    			tags.add(tag);
			} else if (!tags.contains(tag)) {
    			tags.add(tag);
			}
		}
		public void removeTag(String tag) {
			if (tags == null) return;
			tags.remove(tag);
		}

		/**
		 * Use getTagsList instead. 
		 */
		@Deprecated
		public Vector getTags() {
		  return tags == null ? new Vector() : new Vector(tags);
		}
		
		/**
		 * Returns the live list, or null when no tag was ever added, unlike getTags which returns
		 * a new Vector.
		 */
		public Collection getTagsList() {
			return tags;
		}
		
		public boolean hasTag(String tag) {
			return tags != null && tags.contains(tag);
		}
		public void setWriterTemplate(String writerTemplate) {
			this.writerTemplate = writerTemplate;
		}
		public String getWriterTemplate() {
			return writerTemplate;
		}
		/**
		 * The base token has no properties, so every name is rejected with
		 * InvalidPropertyException; subclasses handle their own names and pass the rest here.
		 */
		public IlrBRLProperty[] getProperties() {
			return null;
		}
		public Object getPropertyValue(String propertyName) throws IlrBRLProperties.InvalidPropertyException {
			throw new IlrBRLProperties.InvalidPropertyException(propertyName);
		}
		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException, IlrBRLProperties.InvalidPropertyValueException {
			throw new IlrBRLProperties.InvalidPropertyException(propertyName);
		}
		public String getReadableXmlTag() {
			return "Token";
		}
		public String toReadableString() {
			return getReadableXmlTag();
		}

		/**
		 * Writes "i" as the index in the parent, or -1 for a root, "d" as the dynamic role inside
		 * an expression, and "v"="0" only for invisible tokens.
		 */
		void writeBaseXmlAttributes(Hashtable attributes) {
			ListToken s = getSuperToken();
			if (s != null) {
				attributes.put("i", "" + s.indexOf(this));
				if (s instanceof ExpressionToken) {
					String dynamicType = ExpressionToken.getDynamicType(this);
					if (dynamicType != null) {
						attributes.put("d", dynamicType);
					}
				}
			}
			else
				attributes.put("i", "-1");
			if (!isVisible()) {
				attributes.put("v", "0");
			}
		}
		public void writeXmlAttributes(Hashtable attributes) {
			writeBaseXmlAttributes(attributes);
		}
		void readBaseXmlAttributes(Hashtable attributes) {
			// A missing "v" attribute means visible, matching writeBaseXmlAttributes, which omits
			// it for visible tokens.
			String str = (String) attributes.get("v");
			if (str != null && str.equals("0")) {
				setVisible(false);
			}
			else {
				setVisible(true);
			}
		}
		public void readXmlAttributes(Hashtable attributes) {
			readBaseXmlAttributes(attributes);
		}
		/**
		 * Plain tokens are saved only when frozen; subclasses widen this.
		 */
		public boolean mustBeSaved() {
			return isFrozen();
		}
		public boolean isPrintable() {
			return isVisible() || isFrozen();
		}
		void fireTokenChanged() {
			if (tokenModel != null) {
				tokenModel.fireTokenChanged(this);
			}
		}
	}
	/**
	 * A token containing a text and possibly displaying it.
	 */
	public static class TextToken extends Token {
		/**
		 * Raw text; what is shown may differ, because non-editable tokens display the model's
		 * message for it.
		 */
		private String	text;
		private String	emptyText;
		/**
		 * When set and an empty text already exists, setEmptyText ignores later values.
		 */
		private boolean	fixedEmptyText;
		private String	styleName;
		/**
		 * editableToken says the text is user content shown raw; editable says the user may change
		 * it now, and setting it true also turns editableToken on.
		 */
		private boolean	editableToken;
		private boolean	editable;
		private String	toolTipText;
		private String	icon;
		private boolean	frozen;
		public TextToken() {
			this(null, null);
		}
		public TextToken(String text, String styleName) {
			fixedEmptyText = false;
			editableToken = false;
			editable = false;
			frozen = false;
			this.text = text;
			this.styleName = styleName;
		}
		@Override
		public Object clone() {
			// Reads through getText so a subclass that overrides it decides the text stored in the
			// copy.
			TextToken clone = (TextToken) super.clone();
			clone.text = getText();
			return clone;
		}
		public String toString() {
			return super.toString() + '"' + getText() + '"';
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitTextToken(this);
		}
		public void setText(String text) {
			// Equal texts, as judged by IlrBRLUtil.stringEquals, and changes declined by the undo
			// provider end here with no event.
			if (!IlrBRLUtil.stringEquals(this.text, text) && IlrTokenUndoableEditProvider.notifySetTokenTextEdit(this, text)) {
				beginUpdate();
				try {
					// The document's empty marker only needs refreshing when the text switches
					// between null and non-null; going from "a" to "b" keeps it, going from null
					// to "a" refreshes it. The displayed text of a non-editable token is read
					// through tokenModel, so a model is needed while a visible token has a
					// document.
					boolean empty = this.text == null;
					this.text = text;
					if (document != null && isVisible()) {
						// the displayed text is localized unless the token is editable
						document.setTokenText(this, isEditableToken() ? text : tokenModel.getMessage(text));
						// update empty text
						if (empty != (text == null)) {
							document.updateEmpty(this);
						}
					}
					fireTokenChanged();
				}
				finally {
					endUpdate();
				}
			}
		}

		/**
		 * @return the accessor values of the token component, or null
		 */
		public String[] getComponentAccessorValues() {
			return null;
		}
		/**
		 * @return Array of accessor values for the action manager accessor
		 */
	  public String[] getActionManagerAccessorValues() {
			return null;
		}

		/**
		 * Sets the text of this token when loading the rule from a file.
		 * For an editable token the loaded text is used as is; otherwise it is
		 * kept only when it differs from the localized current text.
		 */
		public void setLoadedText(String text) {
			// Example: current text "key", loaded text equal to the model's message for "key"
			// keeps "key"; any other loaded text replaces it. A null on either side sets the
			// loaded text directly.
			if (isEditableToken()) {
				setText(text);
			}
			else if (text != null && this.text != null && !text.equals(this.text)){
				String loctext = tokenModel.getMessage(this.text);
				if (! loctext.equals(text)){
					setText(text);
				}
			}
			else
				setText(text);
		}
		public String getText() {
			return text;
		}
		/**
		 * Returns the field directly, bypassing any getText override in a subclass.
		 */
		public String doGetText() {
			return text;
		}
		public String getDisplayText() {
			if (isEditableToken()) {
				return getText();
			}
			else {
				return (tokenModel == null) ? getText() : tokenModel.getMessage(getText());
			}
		}
		/**
		 * Falls back to the class default empty text, then localizes it when a model exists.
		 */
		public String getDisplayEmptyText() {
			String emptyText = getEmptyText();
			if (emptyText == null) {
				emptyText = getDefaultEmptyText();
			}
			return (tokenModel == null) ? emptyText : tokenModel.getMessage(emptyText);
		}
		/**
		 * A missing text becomes "" rather than null.
		 */
		public String getTrimmedText() {
			String text = getText();
			return text == null ? "" : text.trim();
		}
		/**
		 * Text that IlrBRLUtil.isEmptyString reports as empty is stored as null, so
		 * getDisplayEmptyText then falls back to the default.
		 */
		public void setEmptyText(String text) {
			if (isFixedEmptyText() && emptyText != null)
				return;
			if (IlrBRLUtil.isEmptyString(text)) {
				emptyText = null;
			}
			else {
				emptyText = text;
			}
		}
		public String getEmptyText() {
			return emptyText;
		}
		public String getDefaultEmptyText() {
			return null;
		}
		public boolean isFixedEmptyText() {
			return fixedEmptyText;
		}
		public void setFixedEmptyText(boolean fixedEmptyText) {
			this.fixedEmptyText = fixedEmptyText;
		}
		public void setToolTipText(String text) {
			toolTipText = text;
		}
		public String getToolTipText() {
			return toolTipText;
		}
		public void setStyleName(String styleName) {
			this.styleName = styleName;
		}
		public String getStyleName() {
			return styleName;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getIcon() {
			return icon;
		}
		/**
		 * While the token is in a document and not marked as an editable token, the call is
		 * ignored. Turning editable on also marks the token as an editable token, and nothing here
		 * turns that flag off again.
		 */
		public void setEditable(boolean editable) {
			if (this.editable == editable)
				return;
			if (!editableToken && isInDocument(this)) {
				return;
			}
			this.editable = editable;
			if (editable && !editableToken) {
				editableToken = true;
			}
			if (document != null && isVisible()) {
				document.updateEditable(this);
			}
			fireTokenChanged();
		}
		/**
		 * Effective editability: the stored flag, edition mode, and not frozen must all hold.
		 */
		public boolean isEditable() {
			return editable && isEditionMode() && !isFrozen();
		}
		public boolean isEditableToken() {
			return editableToken;
		}
		/**
		 * WARNING: This method should not be called when the token is in a document.
		 */
		public void setEditableToken(boolean editable) {
			// Turning the flag on is refused while in a document; turning it off is always
			// accepted.
			if (editable && !editableToken && isInDocument(this)) {
				return;
			}
			editableToken = editable;
		}
		/**
		 * The mode is stored first so isEditable reflects it. If editability changed and the token
		 * is visible in a document, the document is refreshed; otherwise a meta token follows the
		 * mode with update set, except frozen meta tokens outside templates, which are kept
		 * hidden.
		 */
		protected void markEditionMode(boolean mode, boolean update) {
			if (editionMode == mode) {
				return;
			}
			boolean beforeEditable = isEditable();
			super.markEditionMode(mode, update);
			boolean afterEditable = isEditable();
			if (beforeEditable != afterEditable && document != null && isVisible()) {
				document.updateEditable(this);
			}
			else if (update && isMetaToken()) {
				if (isFrozen() && !isTemplate(this)) {
					mode = false;
				}
				setVisible(mode);
			}
		}
		/**
		 * Frozen meta tokens are also hidden outside templates, so propagateVisible keeps them
		 * invisible.
		 */
		protected boolean isHidden() {
			if (super.isHidden())
				return true;
			return isMetaToken() && isFrozen() && !isTemplate(this);
		}
		public boolean isFrozen() {
			return frozen;
		}
		/**
		 * Freezing is refused for tokens that are not freezable. After the undo provider agrees,
		 * the first matching case applies: editability changed, so the document is refreshed;
		 * hidden status changed while shown, so visibility becomes the old hidden flag, hiding a
		 * meta token that just froze; otherwise the document only refreshes its frozen look.
		 */
		public void setFrozen(boolean frozen) {
			if (this.frozen != frozen) {
				if (frozen && !isFreezable())
					return;
				if (IlrTokenUndoableEditProvider.notifySetTokenFrozenEdit(this, frozen)) {
					boolean wasEditable = isEditable();
					boolean wasHidden = isHidden();
					this.frozen = frozen;
					super.setFrozen(frozen);
					if (wasEditable != isEditable() && document != null && isVisible()) {
						document.updateEditable(this);
					}
					else if (wasHidden != isHidden() && isTokenShown(this)) {
						setVisible(wasHidden);
					}
					else if (document != null && isVisible()) {
						document.updateFrozen(this);
					}
				}
				fireTokenChanged();
			}
		}
		/**
		 * Loading variant: skips the undo provider, the freezable check and the hidden logic, and
		 * fires no event.
		 */
		public void setLoadedFrozen(boolean frozen) {
			if (this.frozen != frozen) {
				boolean wasEditable = isEditable();
				this.frozen = frozen;
				if (wasEditable != isEditable() && document != null && isVisible()) {
					document.updateEditable(this);
				}
				else if (document != null && isVisible()) {
					document.updateFrozen(this);
				}
			}
		}
		/**
		 * Only visible, active tokens with a text can be frozen.
		 */
		public boolean isFreezable() {
			return isVisible() && isTokenActive(this) && getText() != null;
		}
		/**
		 * A text wrapped in a ReferenceToken is judged through that reference, since the reference
		 * is what sits in the expression and carries the role tag.
		 */
		public boolean isDynamic() {
			ListToken stk = getSuperToken();
			Token token = this;
			if (stk instanceof ReferenceToken) {
				token = stk;
				stk = stk.getSuperToken();
			}
			if (stk instanceof ExpressionToken) {
				ExpressionToken token1 = (ExpressionToken) stk;
				return ExpressionToken.getDynamicType(token) != null;
			}
			return false;
		}
		/**
		 * Base activity: editable, meta, or a dynamic expression part such as a parenthesis or
		 * unary operator.
		 */
		public boolean isActive() {
			return isEditable() || isMetaToken() || isDynamic();
		}
		/**
		 * From the keyboard the caret moves to the next active displayed token; a mouse action
		 * does nothing here.
		 */
		public void doAction(IlrTokenEditor editor, boolean mouse) {
			if (!mouse) {
				Token token = findNextActiveTokenInDocument(this);
				if (token != null) {
					editor.setCurrentToken(token, true);
				}
			}
		}
		/**
		 * The four names handled by get and setPropertyValue below; ChoiceToken merges its own
		 * list with this one.
		 */
		private static IlrBRLProperty textTokenProperties[] = {
				new IlrBRLProperty("style", 1), new IlrBRLProperty("emptyText", 1),
				new IlrBRLProperty("fixedEmptyText", 2), new IlrBRLProperty("editable", 2) };
		public IlrBRLProperty[] getProperties() {
			return textTokenProperties;
		}
		public Object getPropertyValue(String propertyName) throws IlrBRLProperties.InvalidPropertyException {
			if ("style".equals(propertyName))
				return getStyleName();
			if ("emptyText".equals(propertyName))
				return getEmptyText();
			if ("fixedEmptyText".equals(propertyName))
				return IlrBRLProperties.stringValue(isFixedEmptyText());
			// Reports effective editability, so a frozen token reads "editable" as false even when
			// it was set true.
			if ("editable".equals(propertyName))
				return IlrBRLProperties.stringValue(isEditable());
			return super.getPropertyValue(propertyName);
		}
		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException, IlrBRLProperties.InvalidPropertyValueException {
			if ("style".equals(propertyName)) {
				setStyleName((String) value);
			}
			else if ("emptyText".equals(propertyName)) {
				setEmptyText((String) value);
			}
			else if ("fixedEmptyText".equals(propertyName)) {
				setFixedEmptyText(IlrBRLProperties.booleanValue(propertyName, value));
			}
			else if ("editable".equals(propertyName)) {
				setEditable(IlrBRLProperties.booleanValue(propertyName, value));
			}
			else
				super.setPropertyValue(propertyName, value);
		}
		public String getReadableXmlTag() {
			return "Text";
		}
		public String toReadableString() {
			return getReadableXmlTag() + " " + getText();
		}
		/**
		 * Writes "t" with the raw text and "f"="1" only for frozen tokens.
		 */
		public void writeXmlAttributes(Hashtable attributes) {
			super.writeXmlAttributes(attributes);
			String text = getText();
			if (text != null) {
				attributes.put("t", text);
			}
			if (isFrozen()) {
				attributes.put("f", "1");
			}
		}
		/**
		 * Goes through setLoadedText and setLoadedFrozen so loading applies the localized-text
		 * rule and skips the freezing checks.
		 */
		public void readXmlAttributes(Hashtable attributes) {
			super.readXmlAttributes(attributes);
			String str = (String) attributes.get("t");
			if (str != null) {
				setLoadedText(str);
			}
			str = (String) attributes.get("f");
			if (str != null && str.equals("1")) {
				setLoadedFrozen(true);
			}
		}
		/**
		 * Saved when frozen or when its text is user content.
		 */
		public boolean mustBeSaved() {
			return isFrozen() || isEditableToken();
		}
	}

	/**
	 * A token with a choice of several possible values.
	 */
	public static class ChoiceToken extends TextToken implements IlrLocalizedToken {
		/**
		 * When false, display choices are the raw values even if they have messages.
		 */
		boolean	processDisplayChoices;
		/**
		 * choices are the values used as text; menuChoices, when set, are the values matched and
		 * persisted as "c"; displayChoices caches their localized labels and is cleared when
		 * either array is replaced.
		 */
		private String[]	choices;
		private String[]	menuChoices;
		private String[]	displayChoices;
		private String[]	writerTemplates;
		/**
		 * Index into choices, or -1 when no choice matches the text.
		 */
		private int				choice;
		private String		choiceText; //hold an external user representation of a choice.
		/**
		 * Set by updateChoice after a real change; with choiceType ONCE it closes the menu.
		 */
		private boolean		choiceDone;
		private int				choiceType;
		private boolean		blocking;
		/**
		 * When set, doSetText replaces incoming text by this fixed text.
		 */
		private String		fixedText;
		public ChoiceToken() {
			this(null, null, null, null);
		}
		public ChoiceToken(String text, String styleName) {
			this(text, null, null, styleName);
		}
		public ChoiceToken(String text, String[] choices, String styleName) {
			this(text, choices, null, styleName);
		}
		public ChoiceToken(int choice, String[] choices, String styleName) {
			this(choice, choices, null, styleName);
		}
		public ChoiceToken(int choice, String[] choices, String[] menuChoices, String styleName) {
			// A negative index means no initial text; a non-negative one must lie inside choices.
			this(choice >= 0 ? choices[choice] : null, choices, menuChoices, styleName);
		}
		public ChoiceToken(String text, String[] choices, String[] menuChoices, String styleName) {
			super(text, styleName);
			processDisplayChoices = true;
			choice = -1;
			choiceDone = false;
			choiceType = 0;
			blocking = false;
			// The arrays are stored before setText runs, because ChoiceToken.setText looks the
			// text up in them to pick the index.
			this.choices = choices;
			this.menuChoices = menuChoices;
			if (text != null) {
				setText(text);
			}
		}
		@Override
		public Object clone() {
			// The arrays are copied because setChoice(int, String) writes into them in place.
			ChoiceToken clone = (ChoiceToken) super.clone();
			clone.choices = IlrBRLUtil.cloneStringArray(choices);
			clone.menuChoices = IlrBRLUtil.cloneStringArray(menuChoices);
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitChoiceToken(this);
		}
		public String getDefaultEmptyText() {
			return IlrMessages.getMessage("ilog.odm.studio.rules.brl." + EMPTY_CHOICE);
		}
		public void setTokenModel(IlrTokenModel tokenModel) {
			super.setTokenModel(tokenModel);
			// While loading, the choice is reset to -1 so the loaded attributes decide it.
			if (tokenModel != null && tokenModel.isLoading()) {
				if (getChoice() != -1) {
					setChoice(-1);
				}
			}
		}
		public String[] getChoices() {
			return choices;
		}
		public void setChoices(String[] choices) {
			this.choices = choices;
			displayChoices = null;
		}
		/**
		 * Writes into the current array in place and leaves the display cache as it is; out of
		 * range indexes are ignored.
		 */
		public void setChoice(int index, String choice) {
			updateChoices();
			if (choices != null && index >= 0 && index < choices.length) {
				choices[index] = choice;
			}
		}
		public String getChoice(int index) {
			updateChoices();
			if (choices != null && index >= 0 && index < choices.length) {
				return choices[index];
			}
			return null;
		}
		public void resetChoices() {
			setChoices(null);
		}
		public void setChoice(int choice) {
			// An unchanged index still refreshes choices, text and choiceText but records no undo,
			// runs no updateChoice and fires no event. A changed index goes through the undo
			// provider and runs the full update.
			if (!choiceChanged(choice)){
				this.choice = choice;
				if (choice != -1)
					updateChoices();
				updateText();
				updateChoiceText();
			} else if (IlrTokenUndoableEditProvider.notifySetTokenChoiceEdit(this, choice)) {
				beginUpdate();
				try {
					this.choice = choice;
					// update choices
					updateChoices();
					// update the displayed text
					updateText();
					// update the saved text
					updateChoiceText();
					// update possible dependant stuffs
					updateChoice();
					fireTokenChanged();
				}
				finally {
					endUpdate();
				}
			}
		}
		public void doSetChoice(int choice) {
			this.choice = choice;
		}
		protected boolean choiceChanged(int choice){
			return this.choice != choice;
		}
		// Updates text which is displayed.
		protected void updateText(){
			// Out of range indexes, including -1, clear the text; doSetText is used so a fixed
			// text still applies.
			if (choices != null && choice >= 0 && choice < choices.length) {
				doSetText(choices[choice]);
			}
			else {
				doSetText(null);
			}
		}
		private void updateChoiceText(){
			// The menu value wins when present. Example: choices {"a", "b"} and menuChoices {"x",
			// "y"} with choice 1 give text "b" and choiceText "y", which writeXmlAttributes saves
			// as "c".
			String [] theChoices = menuChoices != null ? menuChoices : choices;
			if (theChoices != null && choice >= 0 && choice < theChoices.length) {
				choiceText = theChoices[choice];
			}
			else {
				choiceText = null;
			}
		}
		public int getChoice() {
			return choice;
		}
		public void setChoice(String text) {
			beginUpdate();
			try {
				// Looked up among menu values; with no match the choice becomes -1 and the given
				// text is kept as free text.
				int index = getChoiceIndex(text, true);
				setChoice(index);
				if (index == -1) {
					doSetText(text);
				}
			}
			finally {
				endUpdate();
			}
		}
		public void setDisplayChoice(String text) {
			beginUpdate();
			try {
				// Looked up among localized labels, so a label picked from the popup menu maps
				// back to its index.
				int index = getDisplayChoiceIndex(text);
				setChoice(index);
				if (index == -1) {
					doSetText(text);
				}
			}
			finally {
				endUpdate();
			}
		}
		public void setLoadedChoice(String text) {
			// Tries menu values first, then localized labels for non-editable tokens; an unmatched
			// value becomes free text.
			int index = getChoiceIndex(text, true);
			if (index == -1 && !isEditableToken()) {
				index = getDisplayChoiceIndex(text);
			}
			setChoice(index);
			if (index == -1) {
				doSetText(text);
			}
		}
		/**
		 * Null never matches; with inMenu set and menu values present, those are searched instead
		 * of choices.
		 */
		public int getChoiceIndex(String text, boolean inMenu) {
			if (text == null) return -1;
			updateChoices();
			String[] theChoices = inMenu && menuChoices != null ? menuChoices : choices;
			return choiceIndex(text, theChoices);
		}
		/**
		 * Builds the label cache on demand; without a model the cache stays null and nothing
		 * matches.
		 */
		public int getDisplayChoiceIndex(String text) {
			updateDisplayChoices();
			return choiceIndex(text, displayChoices);
		}
		protected int choiceIndex(String text, String[] theChoices) {
			if (text != null && theChoices != null) {
				for (int i = 0; i < theChoices.length; i++) {
					if (text.equals(theChoices[i])) {
						return i;
					}
				}
			}
			return -1;
		}
		public void setFixedText(String fixedText) {
			this.fixedText = fixedText;
			// Applied at once when a text exists or no empty text is set, so a token waiting for
			// input keeps showing its empty text.
			if (getText() != null || getEmptyText() == null) {
				doSetText(fixedText);
			}
		}
		public String getFixedText() {
			return fixedText;
		}
		public void setText(String text) {
			beginUpdate();
			try {
				int index = getChoiceIndex(text, false);
				// During undo or redo the text is restored directly, without touching the choice
				// index. Otherwise, example: choices {"is", "is not"}; setText("is not") selects
				// index 1 and the text comes from updateText, while setText("other") selects -1,
				// clears the text, then sets "other".
				if (isUndoing(this) || isRedoing(this)) {
					doSetText(text);
				}
				else {
					setChoice(index);
					if (index == -1) {
						doSetText(text);
					}
				}
			}
			finally {
				endUpdate();
			}
		}
		public void doSetText(String text) {
			// The fixed text replaces any non-null text, and also a null text when no empty text
			// is set.
			if (fixedText != null && (text != null || getEmptyText() == null)) {
				text = fixedText;
			}
			super.setText(text);
		}
		public void setLoadedText(String text) {
			// Unlike setText, loading also accepts a localized label when the raw value is
			// unknown.
			int index = getChoiceIndex(text, false);
			if (index == -1) {
				index = getDisplayChoiceIndex(text);
			}
			setChoice(index);
			if (index == -1) {
				doSetText(text);
			}
		}
		public void setMenuChoices(String[] choices) {
			menuChoices = choices;
			displayChoices = null;
		}
		public String[] getMenuChoices() {
			return menuChoices;
		}
		public String[] getDisplayChoices() {
			// Choices are offered only in edition mode and while choicesAllowed holds. Getters are
			// re-read and compared by identity, so an override that returns a new array forces the
			// labels to be rebuilt.
			if (isEditionMode() && choicesAllowed()) {
				boolean changed = false;
				String[] old = choices;
				choices = getChoices();
				if (old != choices) {
					changed = true;
				}
				old = menuChoices;
				menuChoices = getMenuChoices();
				if (old != menuChoices) {
					changed = true;
				}
				if (changed || displayChoices == null) {
					makeDisplayChoices();
				}
				return displayChoices;
			}
			return null;
		}
		protected void makeDisplayChoices() {
			// Without a model the cache keeps its previous value. Labels are localized only when
			// processDisplayChoices holds and the model reports messages for the array; otherwise
			// the source array itself is used.
			if (this.tokenModel == null) return;
			String[] theChoices = menuChoices != null ? menuChoices : choices;
			if (theChoices != null) {
				if (processDisplayChoices && IlrTokenModel.hasMessage(theChoices)) {
					displayChoices = new String[theChoices.length];
					for (int i = 0; i < theChoices.length; i++) {
						displayChoices[i] = tokenModel.getMessage(theChoices[i]);
					}
				}
				else {
					displayChoices = theChoices;
				}
			}
			else {
				displayChoices = null;
			}
		}
		protected void updateChoices() {
			// Fills missing arrays through the getters, which subclasses may override to compute
			// their lists.
			if (choices == null) {
				choices = getChoices();
			}
			if (menuChoices == null) {
				menuChoices = getMenuChoices();
			}
		}
		protected void updateDisplayChoices() {
			if (displayChoices == null) {
				makeDisplayChoices();
			}
		}
		protected void updateChoice() {
			// Once a real choice is made, a blocking token stops blocking and the parent shows the
			// following siblings again; a chooser parent refreshes its subtokens when this is its
			// choice token; a DISAPPEAR token hides itself.
			if (blocking) {
				blocking = false;
				if (superToken != null) {
					superToken.removeBlocking(superToken.indexOf(this));
				}
			}
			if (superToken instanceof ChooserToken) {
				ChooserToken chooserToken = (ChooserToken) superToken;
				if (chooserToken.isChoiceToken(this)) {
					chooserToken.updateSubTokens();
				}
			}
			choiceDone = true;
			if (choiceType == DISAPPEAR) {
				setVisible(false);
			}
		}
		public boolean choicesAllowed() {
			// ALWAYS and DISAPPEAR keep choices open; ONCE closes them after the first real
			// choice.
			return choiceType == ALWAYS || choiceType == DISAPPEAR ||
					(choiceType == ONCE && !choiceDone);
		}
		public boolean hasChoices() {
			if (!choicesAllowed())
				return false;
			updateChoices();
			return choices != null || menuChoices != null;
		}
		/**
		 * Adds to TextToken's rule: a token with available choices is active even when not
		 * editable.
		 */
		public boolean isActive() {
			return isEditable() || isMetaToken() || isDynamic() || hasChoices();
		}
		public void setBlocking(boolean blocking) {
			this.blocking = blocking;
		}
		public boolean isBlocking() {
			return blocking;
		}
		public void setChoiceType(int choiceType) {
			this.choiceType = choiceType;
		}
		public int getChoiceType() {
			return choiceType;
		}
		public boolean isChoiceDone() {
			return choiceDone;
		}
		public void setWriterTemplates(String[] writerTemplates) {
			this.writerTemplates = writerTemplates;
		}
		public String[] getWriterTemplates() {
			return writerTemplates;
		}
		/**
		 * @deprecated Use setWriterTemplates instead
		 */
		@Deprecated
		public void setWriterChoices(String[] writerTemplates) {
			setWriterTemplates(writerTemplates);
		}
		/**
		 * @deprecated Use getWriterTemplates instead
		 */
		@Deprecated
		public String[] getWriterChoices() {
			return getWriterTemplates();
		}
		public String getWriterTemplate() {
			// An explicit writer template wins; otherwise the template at the current choice index
			// is used when one exists.
			String writerTemplate = super.getWriterTemplate();
			if (writerTemplate == null) {
				int choice = getChoice();
				if (choice >= 0) {
					String[] writerTemplates = getWriterTemplates();
					if (writerTemplates != null && choice < writerTemplates.length) {
						writerTemplate = writerTemplates[choice];
					}
				}
			}
			return writerTemplate;
		}
		/**
		 * Names in the order of ALWAYS, ONCE and DISAPPEAR, used to convert choiceType to and from
		 * text.
		 */
		private static String[] choiceTypeValues = { "always", "once", "disappear" };
		private static IlrBRLProperty[] choiceTokenProperties = {
				new IlrBRLProperty("choiceType", 4, choiceTypeValues),
				new IlrBRLProperty("blocking", 2) };
		/**
		 * Static, so the merged list is computed once and shared by all choice tokens, including
		 * subclasses that do not override getProperties.
		 */
		private static IlrBRLProperty properties[];
		public IlrBRLProperty[] getProperties() {
			if (properties == null) {
				properties = IlrBRLProperty.merge(super.getProperties(), choiceTokenProperties);
			}
			return properties;
		}
		public Object getPropertyValue(String propertyName) throws IlrBRLProperties.InvalidPropertyException {
			if ("choiceType".equals(propertyName))
				return IlrBRLProperties.stringValue(getChoiceType(), choiceTypeValues);
			if ("blocking".equals(propertyName))
				return IlrBRLProperties.stringValue(isBlocking());
			return super.getPropertyValue(propertyName);
		}
		public void setPropertyValue(String propertyName, Object value)
				throws IlrBRLProperties.InvalidPropertyException, IlrBRLProperties.InvalidPropertyValueException {
			if ("choiceType".equals(propertyName)) {
				setChoiceType(IlrBRLProperties.intValue(propertyName, (String) value, choiceTypeValues));
			}
			else if ("blocking".equals(propertyName)) {
				setBlocking(IlrBRLProperties.booleanValue(propertyName, value));
			}
			else
				super.setPropertyValue(propertyName, value);
		}
		/**
		 * The keyboard moves on as in TextToken; the mouse opens or closes the popup menu.
		 */
		public void doAction(IlrTokenEditor editor, boolean mouse) {
			if (!mouse) {
				super.doAction(editor, mouse);
			}
			else {
				editor.togglePopupMenu(this);
			}
		}
		public void doMenuAction(IlrTokenEditor editor, String choice) {
			editor.setMenuChoice(this, choice);
		}
		public String getReadableXmlTag() {
			return "Choice";
		}
		/**
		 * Returns the given object unchanged; subclasses with localizable choices
		 * may override it.
		 */
		public Object getLocalizedObject(Object toFormat){
			return toFormat;
		}
		public String getPersistentString(Object formatted){
			return formatted == null ? null : formatted.toString();
		}
		/**
		 * TextToken's writer is skipped so that "t" is not written when a choice is set; "c" then
		 * holds the menu value, and free text goes to "t" through getPersistentString, or as is
		 * when that gives null.
		 */
		public void writeXmlAttributes(Hashtable attributes) {
			writeBaseXmlAttributes(attributes);
			if (choiceText != null) {
				attributes.put("c", choiceText);
			}
			else {
				String text = getText();
				if (text != null) {
					String value = getPersistentString(text);
					if (value != null) {
						attributes.put("t", value);
					}
					else {
						attributes.put("t", text);
					}
				}
			}
			if (isFrozen()) {
				attributes.put("f", "1");
			}
		}
		public void readXmlAttributes(Hashtable attributes) {
			readBaseXmlAttributes(attributes);
			// A saved choice value "c" takes precedence over a free text "t"; "f"="1" restores the
			// frozen state.
			String str = (String) attributes.get("c");
			if (str != null) {
				setLoadedChoice(str);
			}
			else {
				str = (String) attributes.get("t");
				if (str != null) {
					setLoadedText(str);
				}
			}
			str = (String) attributes.get("f");
			if (str != null && str.equals("1")) {
				setLoadedFrozen(true);
			}
		}

		/**
		 * Choice tokens are always saved, since their selection is state even when not editable.
		 */
		public boolean mustBeSaved() {
			return true;
		}
		/**
		 *  A choice token is also printable when its choiceType is DISAPPEAR.
		 */
		public boolean isPrintable(){
			return super.isPrintable() || getChoiceType() == DISAPPEAR;
		}
	}

	/**
	 * A token that contains a list of subtokens.
	 */
	public static class ListToken extends Token {
		/**
		 * Children in display order. Direct changes bypass events and undo; shallowCopyToken swaps
		 * the vector briefly.
		 */
		protected Vector	subTokens;
		public ListToken() {
			subTokens = new Vector(0);
		}
		/**
		 * Deep copy: every child is cloned and re-parented to the copy, so the two trees share no
		 * nodes.
		 */
		public Object clone() {
			ListToken clone = (ListToken) super.clone();
			int size = subTokens.size();
			clone.subTokens = new Vector(size);
			for (int i = 0; i < size; i++) {
				Token subToken = (Token) getSubToken(i).clone();
				clone.subTokens.addElement(subToken);
				subToken.setSuperToken(clone);
			}
			return clone;
		}
		public String toString() {
			return super.toString() + '(' + subTokensCount() + ')';
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitListToken(this);
		}
		public void setTokenModel(IlrTokenModel tokenModel) {
			// Only a real model change walks the subtree, so setting the same model again does not
			// retrigger ReferenceToken expansion or the checks in subclasses.
			if (this.tokenModel != tokenModel) {
				super.setTokenModel(tokenModel);
				for (int i = 0; i < subTokens.size(); i++) {
					getSubToken(i).setTokenModel(tokenModel);
				}
			}
		}
		public void updateToken() {
			for (int i = 0; i < subTokens.size(); i++) {
				getSubToken(i).updateToken();
			}
		}
		public void initialize() {
			for (int i = 0; i < subTokens.size(); i++) {
				getSubToken(i).initialize();
			}
		}
		public void setDocument(IlrTokenDocument document) {
			super.setDocument(document);
			for (int i = 0; i < subTokens.size(); i++) {
				getSubToken(i).setDocument(document);
			}
		}
		/**
		 * After the first blocking child, every later child is hidden. Example: [A, B (blocking),
		 * C, D] hides C and D. Nothing happens while the list itself is invisible.
		 */
		protected void checkBlocking() {
			if (!visible)
				return;
			boolean blocked = false;
			int nb = subTokens.size();
			for (int i = 0; i < nb; i++) {
				if (blocked) {
					getSubToken(i).setVisible(false);
				}
				else if (isTokenBlocking(getSubToken(i))) {
					blocked = true;
				}
			}
		}
		/**
		 * Shows the children after the given index, stopping after the next blocking child, which
		 * is shown but keeps hiding the rest.
		 */
		protected void removeBlocking(int index) {
			if (!visible)
				return;
			for (int i = index + 1; i < subTokens.size(); i++) {
				getSubToken(i).setVisible(true);
				if (isTokenBlocking(getSubToken(i))) {
					break;
				}
			}
		}
		/**
		 * Keeps prefixes and separators right after a change. A removed token (index -1) or one
		 * before the first significant child makes that child first; a token that is itself first
		 * is told so and the next significant child loses the prefix; any later token gets a
		 * separator.
		 */
		public void checkFirstItem(Token token) {
			int index = indexOf(token);
			int first = firstSignificantIndex();
			if (first == -1)
				return;
			if (index == -1 || index < first) {
				getSubToken(first).notifyFirstItem(true);
			}
			else {
				if (index == first) {
					token.notifyFirstItem(true);
					int next = nextSignificantIndex(first);
					if (next >= 0) {
						getSubToken(next).notifyFirstItem(false);
					}
				}
				else {
					token.notifyFirstItem(false);
				}
			}
		}
		public boolean isSubTokenShowed(int index) {
			return true;
		}
		/**
		 * Children are visible only when this list ends up visible and their slot is shown; the
		 * first visible significant child gets the prefix and the others separators; after a
		 * blocking child the rest are made invisible.
		 */
		protected void propagateVisible(boolean visible) {
			if (this.visible == visible)
				return;
			super.propagateVisible(visible);
			visible = isVisible();
			boolean firstItem = true;
			int count = subTokensCount();
			for (int i = 0; i < count; i++) {
				Token subtoken = getSubToken(i);
				subtoken.propagateVisible(visible && isSubTokenShowed(i));
				if (firstItem && subtoken.isVisible() && subtoken.isSignificant()) {
					subtoken.notifyFirstItem(true);
					firstItem = false;
				}
				else
					subtoken.notifyFirstItem(false);
				if (isTokenBlocking(subtoken)) {
					visible = false;
				}
			}
		}
		/**
		 * A meta list shows or hides itself with the mode when update is set. After a blocking
		 * child the update flag is turned off, so hidden later children are not shown again.
		 */
		protected void markEditionMode(boolean mode, boolean update) {
			if (editionMode == mode) {
				return;
			}
			super.markEditionMode(mode, update);
			if (isMetaToken() && update) {
				setVisible(mode);
			}
			for (int i = 0; i < subTokens.size(); i++) {
				getSubToken(i).markEditionMode(mode, update && isSubTokenShowed(i));
				if (isTokenBlocking(getSubToken(i)))
					update = false;
			}
		}
		/**
		 * Freezing is refused when the list is not freezable; otherwise every child is told to
		 * change its frozen state, and each child applies its own checks.
		 */
		public void setFrozen(boolean frozen) {
			if (frozen && !isFreezable())
				return;
			super.setFrozen(frozen);
			for (int i = 0; i < subTokens.size(); i++) {
				getSubToken(i).setFrozen(frozen);
			}
		}
		@Deprecated
		public Vector getSubTokens() {
			return subTokens;
		}
		/**
		 * Out of range indexes return null instead of throwing.
		 */
		public Token getSubToken(int index) {
			if (index >= 0 && index < subTokens.size())
				return (Token) subTokens.elementAt(index);
			return null;
		}
		public int indexOf(Token token) {
			return subTokens.indexOf(token);
		}
		public int subTokensCount() {
			return subTokens.size();
		}
		public void addSubToken(Token token) {
			addSubToken(token, subTokens.size());
		}
		public void addSubToken(Token token, int index) {
			// The undo provider may decline. A token that still has a parent is reported as an
			// internal error but inserted anyway.
			if (IlrTokenUndoableEditProvider.notifyAddSubTokenEdit(this, token, index)) {
				try {
					beginUpdate();
					if (token.getSuperToken() != null) {
						internalError(this, "addSubToken(" + token + "): already has a superToken");
					}
					subTokens.insertElementAt(token, index);
					initSubToken(token, index);
					fireTokenAdded(token, index);
				}
				finally {
					endUpdate();
				}
			}
		}
		public void removeSubTokens() {
			for (int i = subTokens.size() - 1; i >= 0; i--) {
				removeSubToken(i);
			}
		}
		public void removeSubToken(int index) {
			if (index >= 0 && index < subTokens.size()) {
				Token token = (Token) subTokens.elementAt(index);
				// Order: leave the document, leave the vector, clear the parent link, fix
				// neighbours, then fire the event.
				if (IlrTokenUndoableEditProvider.notifyRemoveSubTokenEdit(this, token, index)) {
					try {
						beginUpdate();
						removeTokenFromDocument(token, true);
						subTokens.removeElementAt(index);
						token.setSuperToken(null);
						notifyTokenRemoved(token);
						fireTokenRemoved(token, index);
					}
					finally {
						endUpdate();
					}
				}
			}
		}
		public void removeSubToken(Token token) {
			int index = indexOf(token);
			if (index >= 0) {
				removeSubToken(index);
			}
		}
		/**
		 * Unlike add and remove, no undo edit is recorded; listeners see a removal then an
		 * addition at the same index. A missing current token makes this a no-op.
		 */
		public void replaceSubToken(Token token, int index) {
			Token current = getSubToken(index);
			if (current != null) {
				try {
					beginUpdate();
					removeTokenFromDocument(current, true);
					current.setSuperToken(null);
					fireTokenRemoved(current, index);
					subTokens.setElementAt(token, index);
					initSubToken(token, index);
					fireTokenAdded(token, index);
				}
				finally {
					endUpdate();
				}
			}
		}
		/**
		 * Sets parent, model and visibility for the slot before neighbours are notified; the token
		 * enters the document only when this list is part of the model's tree.
		 */
		protected void initSubToken(Token token, int index) {
			token.setSuperToken(this);
			token.setTokenModel(tokenModel);
			token.setVisible(isVisible() && isSubTokenShowed(index));
			notifyTokenAdded(token);
			if (document != null && tokenModel != null && tokenModel.isInTokenModel(this)) {
				insertTokenInDocument(token, document);
			}
		}
		protected void notifyTokenRemoved(Token token) {
			IlrTokenModel tokenModel = getTokenModel();
			// Not done while loading: when no significant content remains, ancestors are asked to
			// react.
			if (tokenModel != null && !tokenModel.isLoading() && hasNoSignificantToken()) {
				notifyNotSignificant();
			}
			checkNewline(false);
			checkFirstItem(token);
		}
		protected void notifyTokenAdded(Token token) {
			checkNewline(true);
			checkFirstItem(token);
			checkBlocking();
		}
		/**
		 * A newline list owns a newline mark only while it has a visible descendant leaf. Each
		 * change is passed up, since ancestors may gain or lose their only visible content too.
		 */
		protected void checkNewline(boolean added) {
			if (!isVisible())
				return;
			if (isNewline()) {
				if (added) {
					if (getDocument() != null && !isInDocument(this)) {
						if (!hasNoVisibleSubToken()) {
							insertNewlineInDocument(this, getDocument());
						}
					}
				}
				else {
					if (isInDocument(this)) {
						if (hasNoVisibleSubToken()) {
							removeNewlineFromDocument(this);
						}
					}
				}
			}
			if (getSuperToken() != null) {
				getSuperToken().checkNewline(added);
			}
		}
		/**
		 * Passed up only while each ancestor is also empty; optional keywords and multiples
		 * override it to react.
		 */
		protected void notifyNotSignificant() {
			if (superToken != null && superToken.hasNoSignificantToken()) {
				superToken.notifyNotSignificant();
			}
		}
		/**
		 * Clamps to the range 0 to size. Example: with 3 children, 7 becomes 3 and -2 becomes 0.
		 */
		public int validIndex(int index) {
			if (index < 0)
				index = 0;
			else if (index > subTokens.size())
				index = subTokens.size();
			return index;
		}
		/**
		 * Skips children whose slot is hidden or that are not significant; -1 when none remains.
		 */
		public int firstSignificantIndex(int index) {
			int size = subTokens.size();
			for (int i = index; i < size; i++) {
				Token token = getSubToken(i);
				if (!isSubTokenShowed(i) || !token.isSignificant())
					continue;
				return i;
			}
			return -1;
		}
		public int firstSignificantIndex() {
			return firstSignificantIndex(0);
		}
		public int nextSignificantIndex(int index) {
			return firstSignificantIndex(index + 1);
		}
		public int lastSignificantIndex(int index) {
			for (int i = index; i >= 0; i--) {
				Token token = getSubToken(i);
				if (!isSubTokenShowed(i) || !token.isSignificant())
					continue;
				return i;
			}
			return -1;
		}
		public int lastSignificantIndex() {
			return lastSignificantIndex(subTokens.size() - 1);
		}
		public int previousSignificantIndex(int index) {
			return lastSignificantIndex(index - 1);
		}
		/**
		 * A nested list counts only if it has significant content itself. Example: a list holding
		 * only a generator token has no significant token.
		 */
		public boolean hasNoSignificantToken() {
			int nb = subTokens.size();
			for (int i = 0; i < nb; i++) {
				Token token = getSubToken(i);
				if (isSubTokenShowed(i) && token.isSignificant()) {
					if (!(token instanceof ListToken))
						return false;
					if (!((ListToken) token).hasNoSignificantToken())
						return false;
				}
			}
			return true;
		}
		/**
		 * Like hasNoSignificantToken but based on visibility; an empty nested list does not count
		 * as visible content.
		 */
		public boolean hasNoVisibleSubToken() {
			int nb = subTokens.size();
			for (int i = 0; i < nb; i++) {
				Token token = getSubToken(i);
				if (token.isVisible()) {
					if (!(token instanceof ListToken))
						return false;
					if (!((ListToken) token).hasNoVisibleSubToken())
						return false;
				}
			}
			return true;
		}
		/**
		 * @deprecated
		 */
		@Deprecated
		public int firstIndex() {
			return firstSignificantIndex(0);
		}
		/**
		 * @deprecated
		 */
		@Deprecated
		public int firstIndex(int index) {
			return firstSignificantIndex(index);
		}
		/**
		 * @deprecated
		 */
		@Deprecated
		public int lastIndex() {
			return lastSignificantIndex();
		}
		/**
		 * @deprecated
		 */
		@Deprecated
		public int nextIndex(int index) {
			return nextSignificantIndex(index);
		}
		public boolean isEmpty() {
			return subTokensCount() == 0;
		}
		public int getInsertionIndex(Vector tokens, Token target) {
			// Items are inserted before the child holding the target, or after it when the target
			// is a generator set to INSERT_AFTER; -1 when the target is outside this list.
			Token child = findChildToken(target, this);
			if (child != null) {
				int index = indexOf(child);
				if (target instanceof MultipleGeneratorToken &&
						((MultipleGeneratorToken) target).getInsertion() == INSERT_AFTER) {
					index++;
				}
				return index;
			}
			return -1;
		}
		private boolean hasAFrozenChild() {
			int count = subTokensCount();
			for (int i = 0; i < count; i++) {
				Token token = getSubToken(i);
				if (token.isFrozen()) {
					return true;
				}
				if (token instanceof ListToken) {
					if (((ListToken)token).hasAFrozenChild())
						return true;
				}
			}
			return false;
		}
		/**
		 * True as soon as any child is, recursively; an empty list is not.
		 */
		public boolean isTemplateFrozen() {
			int count = subTokensCount();
			for (int i = 0; i < count; i++) {
				if (getSubToken(i).isTemplateFrozen())
					return true;
			}
			return false;
		}
		public String getReadableXmlTag() {
			return "List";
		}
		/**
		 * An invisible list is still printed when some descendant is frozen.
		 */
		public boolean isPrintable(){
			return isVisible() || hasAFrozenChild();
		}
		void fireTokenAdded(Token subToken, int index) {
			if (tokenModel != null) {
				tokenModel.fireTokenAdded(this, subToken, index);
			}
		}
		void fireTokenRemoved(Token subToken, int index) {
			if (tokenModel != null) {
				tokenModel.fireTokenRemoved(this, subToken, index);
			}
		}
	}

	/**
	 * A list token that is an item of a list.
	 * At index 0 it shows its prefix token when it is the first significant item,
	 * and its separator token otherwise.
	 */
	public static class ListItemToken extends ListToken {
		/**
		 * At most one of prefix or separator occupies slot 0 at a time, and the two flags say
		 * which.
		 */
		protected Token		prefixToken;
		protected Token		separatorToken;
		private boolean		hasSeparator;
		private boolean		hasPrefix;
		public ListItemToken() {
			hasSeparator = false;
			hasPrefix = false;
		}
		/**
		 * A decoration currently in slot 0 must point to the copy's own child at 0; one not shown
		 * is cloned separately.
		 */
		public Object clone() {
			ListItemToken clone = (ListItemToken) super.clone();
			if (prefixToken != null) {
				if (hasPrefix) {
					clone.prefixToken = clone.getSubToken(0);
				}
				else {
					clone.prefixToken = (Token) prefixToken.clone();
				}
			}
			if (separatorToken != null) {
				if (hasSeparator) {
					clone.separatorToken = clone.getSubToken(0);
				}
				else {
					clone.separatorToken = (Token) separatorToken.clone();
				}
			}
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitListItemToken(this);
		}
		/**
		 * Replaces slot 0 only while the separator is shown; otherwise the new token waits for
		 * notifyFirstItem.
		 */
		public void setSeparatorToken(Token token) {
			separatorToken = token;
			if (hasSeparator) {
				removeSubToken(0);
				if (separatorToken != null) {
					addSubToken(separatorToken, 0);
				}
				else {
					hasSeparator = false;
				}
			}
		}
		public Token getSeparatorToken() {
			return separatorToken;
		}
		public void setPrefixToken(Token token) {
			prefixToken = token;
			if (hasPrefix) {
				removeSubToken(0);
				if (prefixToken != null) {
					addSubToken(prefixToken, 0);
				}
				else {
					hasPrefix = false;
				}
			}
		}
		public Token getPrefixToken() {
			return prefixToken;
		}
		/**
		 * Swaps slot 0 between separator and prefix as the item moves to or from the first
		 * position; a null decoration simply leaves the slot empty.
		 */
		protected void notifyFirstItem(boolean isFirst) {
			if (isFirst) {
				if (hasSeparator) {
					removeSubToken(0);
					hasSeparator = false;
				}
				if (!hasPrefix && prefixToken != null) {
					addSubToken(prefixToken, 0);
					hasPrefix = true;
				}
			}
			else {
				if (hasPrefix) {
					removeSubToken(0);
					hasPrefix = false;
				}
				if (!hasSeparator && separatorToken != null) {
					addSubToken(separatorToken, 0);
					hasSeparator = true;
				}
			}
		}
		public boolean hasPrefix() {
			return hasPrefix;
		}
		public boolean hasSeparator() {
			return hasSeparator;
		}
		public boolean isTemplateFrozen() {
			int count = subTokensCount();
			// The decoration in slot 0 is skipped, so a frozen separator does not block removal.
			int start = !hasPrefix() && !hasSeparator() ? 0 : 1;
			for (int i = start; i < count; i++) {
				if (getSubToken(i).isTemplateFrozen())
					return true;
			}
			return false;
		}
		public String getReadableXmlTag() {
			return "ListItem";
		}
	}

	/**
	 * A list token enclosed between two marker text tokens.
	 * Added subtokens are inserted before the closing marker.
	 */
	public static class MarkedListToken extends ListToken {
		public MarkedListToken(String markerBefore, String markerAfter, String styleName) {
			// The two-argument form places the markers at 0 and 1 directly.
			super.addSubToken(new TextToken(markerBefore, styleName), 0);
			super.addSubToken(new TextToken(markerAfter, styleName), 1);
		}
		public Object clone() {
			MarkedListToken clone = (MarkedListToken) super.clone();
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitMarkedListToken(this);
		}
		public void addSubToken(Token token) {
			// Inserts before the closing marker. Example: [open, close] plus X gives [open, X,
			// close].
			super.addSubToken(token, subTokens.size() - 1);
		}
		public String getReadableXmlTag() {
			return "MarkedList";
		}
	}

	/**
	 * A token that can be present or not.
	 */
	public static class OptionalListToken extends ListToken implements OptionalToken {
		private boolean	present;
		private String	presentToolTipText;
		private String	notPresentToolTipText;
		/**
		 * The default markers are "[" and " ]".
		 */
		public OptionalListToken(String styleName) {
			this("[", " ]", styleName);
		}
		public OptionalListToken(String markerBefore, String markerAfter, String styleName) {
			present = true;
			super.addSubToken(new OptionalMarkerToken(markerBefore, styleName), 0);
			super.addSubToken(new OptionalMarkerToken(markerAfter, styleName), 1);
		}
		/**
		 * The list starts present, so setPresent(true) changes nothing and setPresent(false) hides
		 * the text token.
		 */
		public OptionalListToken(String text, boolean present, String styleName) {
			this(styleName);
			addSubToken(new TextToken(text, styleName));
			setPresent(present);
		}
		public Object clone() {
			OptionalListToken clone = (OptionalListToken) super.clone();
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitOptionalListToken(this);
		}
		public void addSubToken(Token token) {
			addSubToken(token, subTokens.size() - 1);
		}
		public boolean isPresent() {
			return present;
		}
		public void setPresent(boolean present) {
			if (present != this.present) {
				if (IlrTokenUndoableEditProvider.notifySetTokenPresentEdit(this, present)) {
					this.present = present;
					if (visible) {
						// Only the children between the two markers change; the markers stay
						// shown.
						for (int i = 1; i < subTokens.size() - 1; i++) {
							getSubToken(i).setVisible(present);
						}
					}
					updateToolTipText();
					fireTokenChanged();
				}
			}
		}
		/**
		 * An absent list shows only its first and last child, the markers.
		 */
		public boolean isSubTokenShowed(int index) {
			if (present)
				return true;
			return index == 0 || index == subTokens.size() - 1;
		}
		/**
		 * An absent list counts as meta, so removeNullTokens keeps it and findSelectableToken does
		 * not return it.
		 */
		public boolean isMetaToken() {
			if (!present)
				return true;
			return super.isMetaToken();
		}
		/**
		 * The not-present text comes first; both markers get the tip matching the current state.
		 */
		public void setToolTipText(String notPresentToolTipText, String presentToolTipText) {
			this.presentToolTipText = presentToolTipText;
			this.notPresentToolTipText = notPresentToolTipText;
			updateToolTipText();
		}
		private void updateToolTipText() {
			String text = null;
			if (present) {
				if (presentToolTipText != null) {
					text = presentToolTipText;
				}
			}
			else if (notPresentToolTipText != null) {
				text = notPresentToolTipText;
			}
			((OptionalMarkerToken) getSubToken(0)).setToolTipText(text);
			((OptionalMarkerToken) getSubToken(subTokens.size() - 1)).setToolTipText(text);
		}
		public String getReadableXmlTag() {
			return "OptionalList";
		}
		public void setTokenModel(IlrTokenModel tokenModel) {
			super.setTokenModel(tokenModel);
			// While loading, the list starts absent so the saved "p" attribute decides.
			if (tokenModel != null && tokenModel.isLoading()) {
				setPresent(false);
			}
		}
		public void writeXmlAttributes(Hashtable attributes) {
			super.writeXmlAttributes(attributes);
			if (isPresent()) {
				attributes.put("p", "1");
			}
			else {
				attributes.put("p", "0");
			}
		}
		public void readXmlAttributes(Hashtable attributes) {
			super.readXmlAttributes(attributes);
			// A missing or other "p" value means absent.
			String str = (String) attributes.get("p");
			setPresent("1".equals(str));
		}
		public boolean mustBeSaved() {
			return true;
		}
	}

	/**
	 * A token that can be present or not and may have a prefix.
	 */
	public static class OptionalKeywordToken extends ListToken implements OptionalToken {
		private boolean	present;
		public OptionalKeywordToken(String optionalText, String styleName) {
			// The marker at index 0 shows the optional text while absent; later children are shown
			// only while present.
			present = false;
			// optionalText is the text which will appear when the token is not present.
			addSubToken(new OptionalMarkerToken(optionalText, styleName), 0);
		}
		public OptionalKeywordToken(String optionalText, boolean present, String styleName) {
			this(optionalText, styleName);
			setPresent(present);
		}
		/**
		 * Also adds optionalPrefix as a non-significant text shown when the token is present.
		 * @param optionalText
		 * @param optionalPrefix
		 * @param styleName
		 */
		public OptionalKeywordToken(String optionalText, String optionalPrefix, String styleName) {
			this(optionalText, styleName);
			// Added at the end and hidden at first, since the token starts absent; not being
			// significant, it does not keep the token present on its own.
			TextToken textToken = new TextToken(optionalPrefix, styleName) { public boolean isSignificant() {
					return false;
			}};
			addSubToken(textToken);
		}
		public Object clone() {
			OptionalKeywordToken clone = (OptionalKeywordToken) super.clone();
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitOptionalKeywordToken(this);
		}
		protected void notifyNotSignificant() {
			// When its content becomes empty, the keyword reverts to absent before the notice goes
			// up.
			setPresent(false);
			super.notifyNotSignificant();
		}
		public boolean isPresent() {
			return present;
		}
		public void setPresent(boolean present) {
			if (present != this.present) {
				if (IlrTokenUndoableEditProvider.notifySetTokenPresentEdit(this, present)) {
					this.present = present;
					// Children are shown or hidden only while the token itself is visible; the
					// state flag changes either way.
					if (visible) {
						// The marker at index 0 is shown only when the token is not present.
						for (int i = 1; i < subTokens.size(); i++) {
							getSubToken(i).setVisible(present);
						}
						getSubToken(0).setVisible(!present);
					}
					fireTokenChanged();
				}
			}
		}

		public OptionalMarkerToken getKeywordToken() {
			return (OptionalMarkerToken) getSubToken(0);
		}

		public boolean isSubTokenShowed(int index) {
			// Slot 0 is the marker shown when absent; every other slot is shown when present.
			return index == 0 ? !present : present;
		}
		public boolean isMetaToken() {
			if (!present)
				return true;
			return super.isMetaToken();
		}
		public void setToolTipText(String text) {
			getKeywordToken().setToolTipText(text);
		}
		public void setTokenModel(IlrTokenModel tokenModel) {
			super.setTokenModel(tokenModel);
			if (tokenModel != null && tokenModel.isLoading()) {
				// While loading, the token starts absent so the saved "p" attribute decides.
				setPresent(false);
			}
		}
		public String getReadableXmlTag() {
			return "OptionalText";
		}
		public void writeXmlAttributes(Hashtable attributes) {
			super.writeXmlAttributes(attributes);
			if (isPresent()) {
				attributes.put("p", "1");
			}
			else {
				attributes.put("p", "0");
			}
		}
		public void readXmlAttributes(Hashtable attributes) {
			super.readXmlAttributes(attributes);
			String str = (String) attributes.get("p");
			setPresent("1".equals(str));
		}
		public boolean mustBeSaved() {
			return true;
		}
	}

	/**
	 * A text that is frequently used to mark optionality.
	 * If clicked, asks the parent OptionalToken to toggle.
	 */
	public static class OptionalMarkerToken extends TextToken {
		public OptionalMarkerToken(String text, String styleName) {
			super(text, styleName);
			// Marked as meta so it is active without being editable and is never selected as
			// content.
			metaToken = true;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitOptionalMarkerToken(this);
		}
		public void doAction(IlrTokenEditor editor, boolean mouse) {
			// Toggles the optional parent. When this marker is now hidden, as with a keyword that
			// became present, a keyboard action moves the caret on.
			Token superToken = getSuperToken();
			if (superToken != null && superToken instanceof OptionalToken) {
				OptionalToken optToken = (OptionalToken) superToken;
				optToken.setPresent(!optToken.isPresent());
				if (!isVisible()) {
					super.doAction(editor, mouse);
				}
			}
		}
		public void freeze() {
			// Freezing or unfreezing one marker does the same to every marker sibling; the marker
			// must have a parent.
			ListToken stk = getSuperToken();
			int nb = stk.subTokensCount();
			for (int i = 0; i < nb; i++) {
				if (stk.getSubToken(i) instanceof OptionalMarkerToken) {
					stk.getSubToken(i).setFrozen(true);
				}
			}
		}
		public void unfreeze() {
			ListToken stk = getSuperToken();
			int nb = stk.subTokensCount();
			for (int i = 0; i < nb; i++) {
				if (stk.getSubToken(i) instanceof OptionalMarkerToken) {
					stk.getSubToken(i).setFrozen(false);
				}
			}
		}
		public String getReadableXmlTag() {
			return "OptionalMarker";
		}
	}

	/**
	 * A token which chooses a subtoken depending on a chosen value.
	 */
	public static class SwitchToken extends ListToken implements ChooserToken {
		private ChoiceToken	choiceToken;
		private Token[]			choiceSubTokens;
		/**
		 * Slot 0 holds the choice token and slot 1 the subtoken for the current choice; choices
		 * must not be null, since its length sizes the table of per-choice subtokens.
		 */
		public SwitchToken(String text, String[] choices, String[] menuChoices, String styleName) {
			choiceToken = makeChoiceToken(text, choices, menuChoices, styleName);
			addSubToken(choiceToken);
			choiceSubTokens = new Token[choices.length];
		}
		public Object clone() {
			SwitchToken clone = (SwitchToken) super.clone();
			clone.choiceToken = (ChoiceToken) clone.getSubToken(0);
			clone.choiceSubTokens = new Token[choiceSubTokens.length];
			// The subtoken currently shown maps to the copy's own slot 1; the others are cloned
			// separately.
			int choice = getChoiceToken().getChoice();
			for (int i = 0; i < choiceSubTokens.length; i++) {
				if (choiceSubTokens[i] != null) {
					if (i == choice) {
						clone.choiceSubTokens[i] = clone.getSubToken(1);
					}
					else {
						clone.choiceSubTokens[i] = (Token) choiceSubTokens[i].clone();
					}
				}
			}
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitSwitchToken(this);
		}
		protected ChoiceToken makeChoiceToken(String text, String[] choices, String[] menuChoices,
				String styleName) {
			return new ChoiceToken(text, choices, menuChoices, styleName);
		}
		public ChoiceToken getChoiceToken() {
			return choiceToken;
		}
		public void setChoiceToken(ChoiceToken token) {
			// Swaps slot 0 through remove and add so listeners and undo see both steps.
			removeSubToken(0);
			choiceToken = token;
			addSubToken(token, 0);
		}
		public boolean isChoiceToken(Token token) {
			return token == choiceToken;
		}
		public void setChoiceSubToken(int index, Token token) {
			// The index must be within the choices; the display is refreshed only when it is the
			// current choice.
			choiceSubTokens[index] = token;
			if (index == getChoiceToken().getChoice() && subTokensCount() > 0) {
				updateSubTokens();
			}
		}
		public Token getChoiceSubToken(int index) {
			if (index >= 0 && index < choiceSubTokens.length) {
				return choiceSubTokens[index];
			}
			return null;
		}
		public Token[] getChoiceSubTokens() {
			return choiceSubTokens;
		}
		public void updateSubTokens() {
			// A choice of -1 or a choice without a subtoken empties slot 1. removeSubToken ignores
			// a missing slot, so an empty slot 1 is safe to clear.
			int choice = getChoiceToken().getChoice();
			Token token = getChoiceSubToken(choice);
			if (getSubToken(1) != token) {
				removeSubToken(1);
				if (token != null) {
					addSubToken(token, 1);
				}
			}
		}
		public String getReadableXmlTag() {
			return "Switch";
		}
	}

	/**
	 * A token whose choice selects, through masks, which subtokens are shown.
	 */
	public static class MaskChoiceToken extends ListToken implements ChooserToken {
		private ChoiceToken	choiceToken;
		private boolean			masks[][];
		/**
		 * One mask per choice; mask entry j rules subtoken j + 1, since slot 0 is the choice
		 * token.
		 */
		public MaskChoiceToken(String text, String[] choices, String[] menuChoices, String styleName) {
			choiceToken = makeChoiceToken(text, choices, menuChoices, styleName);
			addSubToken(choiceToken);
			masks = new boolean[choices.length][];
		}
		/**
		 * The masks are copied deeply, so changing the copy's masks does not affect the source.
		 */
		public Object clone() {
			MaskChoiceToken clone = (MaskChoiceToken) super.clone();
			clone.choiceToken = (ChoiceToken) clone.getSubToken(0);
			if (masks != null) {
				clone.masks = new boolean[masks.length][];
				for (int i = 0; i < masks.length; i++) {
					if (masks[i] != null) {
						clone.masks[i] = new boolean[masks[i].length];
						for (int j = 0; j < masks[i].length; j++) {
							clone.masks[i][j] = masks[i][j];
						}
					}
				}
			}
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitMaskChoiceToken(this);
		}
		protected ChoiceToken makeChoiceToken(String text, String[] choices, String[] menuChoices,
				String styleName) {
			return new ChoiceToken(text, choices, menuChoices, styleName);
		}
		public void setMasks(boolean[][] masks) {
			this.masks = masks;
			updateSubTokens();
		}
		public boolean[][] getMasks() {
			return masks;
		}
		public void setMask(int index, boolean[] mask) {
			masks[index] = mask;
			if (index == getChoiceToken().getChoice() && subTokensCount() > 0) {
				updateSubTokens();
			}
		}
		/**
		 * Shortcuts for masks of one or two entries.
		 */
		public void setMask(int index, boolean m0) {
			boolean mask[] = { m0 };
			setMask(index, mask);
		}
		public void setMask(int index, boolean m0, boolean m1) {
			boolean mask[] = { m0, m1 };
			setMask(index, mask);
		}
		public boolean[] getMask(int index) {
			if (index >= 0 && index < masks.length) {
				return masks[index];
			}
			return null;
		}
		public ChoiceToken getChoiceToken() {
			return choiceToken;
		}
		public void setChoiceToken(ChoiceToken token) {
			removeSubToken(0);
			choiceToken = token;
			addSubToken(token, 0);
		}
		public boolean isChoiceToken(Token token) {
			return token == choiceToken;
		}
		/**
		 * Each structural change reapplies the current mask, so new children take the right
		 * visibility.
		 */
		public void addSubToken(Token token, int index) {
			super.addSubToken(token, index);
			updateSubTokens();
		}
		public void removeSubToken(int index) {
			super.removeSubToken(index);
			updateSubTokens();
		}
		public boolean isSubTokenShowed(int index) {
			return isSubtokenShowed(getChoiceToken().getChoice(), index);
		}
		/**
		 * Slot 0 is always shown. With no mask for the choice, including -1, the rest are hidden;
		 * slots beyond the mask length are shown. Example: masks[1] = {true, false} with choice 1
		 * shows slot 1, hides slot 2 and shows slot 3.
		 */
		public boolean isSubtokenShowed(int choice, int index) {
			if (index == 0)
				return true;
			boolean show = false;
			if (choice >= 0 && choice < masks.length && masks[choice] != null) {
				show = index - 1 < masks[choice].length ? masks[choice][index - 1] : true;
			}
			return show;
		}
		public void updateSubTokens() {
			// Skipped while the whole token is invisible; visibility is reapplied when it is
			// shown.
			if (visible) {
				int count = subTokensCount();
				int choice = getChoiceToken().getChoice();
				for (int i = 1; i < count; i++) {
					getSubToken(i).setVisible(isSubtokenShowed(choice, i));
				}
			}
		}
		public String getReadableXmlTag() {
			return "MaskChoice";
		}
	}

	/**
	 * A token that contains multiplicable subtokens.
	 */
	public static abstract class AbstractMultipleToken extends ListToken {
		/**
		 * When set, a visible empty multiple creates its first item itself.
		 */
		private boolean	atLeastOne;
		/**
		 * Tag given to every added item; only items carrying it can be pasted here.
		 */
		protected String pasteTag;
		public AbstractMultipleToken() {
			atLeastOne = false;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitAbstractMultipleToken(this);
		}
		/**
		 * Subclasses decide what one new item is and insert it at the given position.
		 */
		public abstract void addNewChildTokens(int pos);
		public void addNewChildTokens() {
			addNewChildTokens(subTokensCount());
		}
		/**
		 * Uses a generator child's insertion mode when one exists; otherwise appends through
		 * addNewChildTokens.
		 */
		public Token generateChildTokens() {
			MultipleGeneratorToken gen = findGeneratorToken(this);
			if (gen == null) {
				int index = subTokensCount();
				addNewChildTokens(index);
				return getSubToken(index);
			}
			return generateNewChildTokens(gen, gen.getInsertion());
		}
		/**
		 * Unlike the static search in IlrToken, this one ignores visibility; nested multiples are
		 * not searched.
		 */
		private MultipleGeneratorToken findGeneratorToken(ListToken list) {
			int count = list.subTokensCount();
			for (int i = 0; i < count; i++) {
				Token token = list.getSubToken(i);
				if (token instanceof MultipleGeneratorToken) {
					return (MultipleGeneratorToken) token;
                }
				if (!(token instanceof AbstractMultipleToken) && token instanceof ListToken) {
					MultipleGeneratorToken found = findGeneratorToken((ListToken) token);
					if (found != null)
						return found;
				}
			}
			return null;
		}
		public void setAtLeastOne(boolean flag) {
			atLeastOne = flag;
		}
		public boolean isAtLeastOne() {
			return atLeastOne;
		}
		public void setPasteTag(String tag) {
			pasteTag = tag;
		}
		public String getPasteTag() {
			return pasteTag;
		}
		public void addSubToken(Token token, int index) {
			if (pasteTag != null) {
				token.addTag(pasteTag);
			}
			super.addSubToken(token, index);
		}
		public void pasteSubToken(Token token, int index) {
			addSubToken(token, index);
		}
		/**
		 * Without a paste tag nothing can be pasted in; the index is not checked.
		 */
		public boolean canInsertToken(Token token, int index) {
			if (pasteTag != null) {
				return token.hasTag(pasteTag);
			}
			return false;
		}
		/**
		 * These hooks re-run checkAtLeastOne after any event that could leave the multiple visible
		 * but empty.
		 */
		protected void notifyNotSignificant() {
			super.notifyNotSignificant();
			checkAtLeastOne();
		}
		public void setVisible(boolean visible) {
			super.setVisible(visible);
			checkAtLeastOne();
		}
		protected void propagateVisible(boolean visible) {
			super.propagateVisible(visible);
			checkAtLeastOne();
		}
		public void setTokenModel(IlrTokenModel tokenModel) {
			super.setTokenModel(tokenModel);
			checkAtLeastOne();
		}
		private void checkAtLeastOne() {
			// Skipped during undo or redo and while loading; otherwise a visible empty multiple
			// with atLeastOne set generates an item.
			IlrUndoSupportManager undoMgr = getUndoManager(this);
			if (undoMgr != null && undoMgr.isUndoingOrRedoing()) {
				return;
			}
			if (isVisible() && isAtLeastOne() && hasNoSignificantToken()) {
				IlrTokenModel tokenModel = getTokenModel();
				if (tokenModel != null && !tokenModel.isLoading()) {
					generateChildTokens();
				}
			}
		}
		/**
		 * An at-least-one multiple is never hidden, so it stays visible to hold its required item.
		 */
		protected boolean isHidden() {
			if (!super.isHidden())
				return false;
			return !isAtLeastOne();
		}
		/**
		 * True when the token is the item itself or the first displayed token within its item, so
		 * insertion stays on item boundaries.
		 */
		public boolean canInsertBefore(Token token) {
			Token child = IlrToken.findChildToken(token, this);
			if (child == token)
				return true;
			Token first = IlrToken.findFirstTokenInDocument(child);
			return token == first;
		}
		/**
		 * Same rule at the end: the token must be the item or its last displayed token.
		 */
		public boolean canInsertAfter(Token token) {
			Token child = IlrToken.findChildToken(token, this);
			if (child == token)
				return true;
			Token last = IlrToken.findLastTokenInDocument(child);
			return token == last;
		}
		public boolean canInsertTokens(Vector tokens, int index) {
			if (tokens != null && tokens.size() != 0) {
				for (int i = 0; i < tokens.size(); i++) {
					if (!canInsertToken((Token) tokens.elementAt(i), i))
						return false;
				}
				return true;
			}
			return false;
		}
		/**
		 * Empty or null selections cannot be removed, nor any selection with an unremovable token.
		 */
		public boolean canRemoveTokens(Vector tokens) {
			if (tokens != null && tokens.size() != 0) {
				for (int i = 0; i < tokens.size(); i++) {
					if (!((Token) tokens.elementAt(i)).isRemovable())
						return false;
				}
				return true;
			}
			return false;
		}
		/**
		 * Base multiples accept the selection unchanged; ExpressionToken widens it.
		 */
		public Vector findRemovableTokens(Vector tokens) {
			return tokens;
		}
		public void checkRemovedTokens() {
		}
		public boolean pasteTokens(Vector tokens, int index) {
			beginUpdate();
			try {
				// Copies are inserted in reverse at the same index so they end up in the original
				// order. Example: pasting [A, B] at 2 puts B at 2, then A at 2, pushing B to 3.
				for (int i = tokens.size() - 1; i >= 0; i--) {
					Token token = (Token) tokens.elementAt(i);
					Token copy = IlrToken.copyToken(token);
					pasteSubToken(copy, index);
				}
			}
			finally {
				endUpdate();
			}
			return true;
		}
	}

	/**
	 * A token that contains multiplicable subtokens issued from a child token.
	 */
	public static class MultipleToken extends AbstractMultipleToken {
		/**
		 * Template item; every new item is a detached copy of it.
		 */
		protected Token	childTokenModel;
		public MultipleToken() {
		}
		public Object clone() {
			MultipleToken clone = (MultipleToken) super.clone();
			if (childTokenModel != null) {
				clone.childTokenModel = (Token) childTokenModel.clone();
			}
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitMultipleToken(this);
		}
		public void setChildTokenModel(Token token) {
			childTokenModel = token;
		}
		public Token getChildTokenModel() {
			return childTokenModel;
		}
		/**
		 * Without a child model nothing is added.
		 */
		public void addNewChildTokens(int pos) {
			Token childModel = getChildTokenModel();
			if (childModel != null) {
				Token child = IlrToken.copyToken(childModel);
				addSubToken(child, pos);
			}
		}
		public String getChildTokenLabel(boolean plural) {
			Token childModel = getChildTokenModel();
			if (childModel != null) {
				return childModel.getLabel(plural);
			}
			return null;
		}
		public String getReadableXmlTag() {
			return "Multiple";
		}
	}

	/**
	 * A token that can generate multiplicable subtokens.
	 */
	public static class MultipleGeneratorToken extends TextToken {
		/**
		 * Shared defaults used by the one-argument constructor; when an icon is set, the token has
		 * no text.
		 */
		public static String	defaultMultipleGeneratorText	= "+";
		public static String	defaultMultipleGeneratorIcon	= null;
		/**
		 * Where new items go relative to the item holding this generator; INSERT_AFTER by default.
		 */
		private int						insertion;
		public MultipleGeneratorToken(String text, String styleName) {
			super(text, styleName);
			insertion = INSERT_AFTER;
			metaToken = true;
		}
		public MultipleGeneratorToken(String styleName) {
			this(defaultMultipleGeneratorIcon == null ? defaultMultipleGeneratorText : null, styleName);
			if (defaultMultipleGeneratorIcon != null) {
				setIcon(defaultMultipleGeneratorIcon);
			}
		}
		public MultipleGeneratorToken(int insertion, String styleName) {
			this(styleName);
			setInsertion(insertion);
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitMultipleGeneratorToken(this);
		}
		/**
		 * Not significant, so a multiple holding only generators still counts as empty, and never
		 * removable.
		 */
		public boolean isSignificant() {
			return false;
		}
		public boolean isRemovable() {
			return false;
		}
		public void setInsertion(int insertion) {
			this.insertion = insertion;
		}
		public int getInsertion() {
			return insertion;
		}
		public void doAction(IlrTokenEditor editor, boolean mouse) {
			// From the keyboard the caret jumps to the first active displayed token of the new
			// item; a mouse click only creates it.
			Token newToken = generateNewChildTokens(this, insertion);
			if (!mouse && newToken != null) {
				Token token = findFirstActiveTokenInDocument(newToken);
				if (token != null) {
					editor.setCurrentToken(token, true);
				}
			}
		}
		public String getReadableXmlTag() {
			return "MultipleGenerator";
		}
		/**
		 * The extra "generator"="1" attribute marks the token as a generator among text tokens.
		 */
		public void writeXmlAttributes(Hashtable attributes) {
			super.writeXmlAttributes(attributes);
			attributes.put("generator", "1");
		}
		public boolean mustBeSaved() {
			return isFrozen();
		}
	}

	/**
	 * Expressions handle subtokens of three types: variables, constants, i.e. value tokens,
	 * operators and parentheses. They have to be balanced.
	 */
	public static class ExpressionToken extends AbstractMultipleToken {
		/**
		 * Templates copied by addOperatorToken, addUnaryOperatorToken and addValueToken.
		 */
		private Token	operatorTokenModel;
		private Token	unaryOperatorTokenModel;
		private Token	valueTokenModel;
		private String	styleName;
		private boolean	multipleUnaryOperators;
		public ExpressionToken() {
			multipleUnaryOperators = false;
			// An expression always requests one item, so a visible empty expression gets a value
			// token.
			setAtLeastOne(true);
		}
		public Object clone() {
			ExpressionToken clone = (ExpressionToken) super.clone();
			if (operatorTokenModel != null) {
				clone.operatorTokenModel = (Token) operatorTokenModel.clone();
			}
			if (unaryOperatorTokenModel != null) {
				clone.unaryOperatorTokenModel = (Token) unaryOperatorTokenModel.clone();
			}
			if (valueTokenModel != null) {
				clone.valueTokenModel = (Token) valueTokenModel.clone();
			}
			return clone;
		}
		public Object acceptVisitor(IlrTokenVisitor visitor) {
			return visitor.visitExpressionToken(this);
		}
		public void setOperatorTokenModel(Token token) {
			operatorTokenModel = token;
		}
		public Token getOperatorTokenModel() {
			return operatorTokenModel;
		}
		public void setUnaryOperatorTokenModel(Token token) {
			unaryOperatorTokenModel = token;
		}
		public Token getUnaryOperatorTokenModel() {
			return unaryOperatorTokenModel;
		}
		public void setValueTokenModel(Token token) {
			valueTokenModel = token;
		}
		public Token getValueTokenModel() {
			return valueTokenModel;
		}
		public boolean isMultipleUnaryOperators() {
			return multipleUnaryOperators;
		}

		public void setMultipleUnaryOperators(boolean multipleUnaryOperators) {
			this.multipleUnaryOperators = multipleUnaryOperators;
		}

		public void addSubToken(Token token, int index) {
			super.addSubToken(token, index);
			// Parentheses change nesting, so the indentation of the whole expression is refreshed
			// once the new one is in the document.
			if (isParenthesisToken(token)) {
				if (isInDocument(token)) {
					updateIndentation(this);
				}
			}
		}
		public void removeSubToken(int index) {
			Token token = getSubToken(index);
			// Tested before removal, since the removed token leaves the document and can no longer
			// be checked.
			boolean update = isParenthesisToken(token) && isInDocument(token);
			super.removeSubToken(index);
			if (update) {
				updateIndentation(this);
			}
		}
		public void checkRemovedTokens() {
			// Closing parentheses left at the front are dropped; if only dynamic tokens such as
			// parentheses and unary operators remain, all of them go.
			while (subTokensCount() > 0 && isCloseParenthesisToken(getSubToken(0))) {
				removeSubToken(0);
			}
			if (onlyDynamicTokens()) {
				removeDynamicTokens();
			}
		}
		private void removeDynamicTokens() {
			for (int i = 0; i < subTokensCount();) {
				Token token = getSubToken(i);
				if (getDynamicType(token) != null) {
					removeSubToken(i);
				}
				else
					i++;
			}
		}
		/**
		 * Non-significant tokens are ignored; an expression with no significant token counts as
		 * only dynamic.
		 */
		private boolean onlyDynamicTokens() {
			int count = subTokensCount();
			for (int i = 0; i < count; i++) {
				Token token = getSubToken(i);
				if (token.isSignificant() && getDynamicType(token) == null)
					return false;
			}
			return true;
		}
		public void setStyleName(String styleName) {
			this.styleName = styleName;
		}
		public String getStyleName() {
			return styleName;
		}
		public void addOperatorToken() {
			addOperatorToken(subTokensCount());
		}
		public void addOperatorToken(int pos) {
			Token token = IlrToken.copyToken(getOperatorTokenModel());
			addOperatorToken(token, pos);
		}
		public void addOperatorToken(Token token) {
			addOperatorToken(token, subTokensCount());
		}
		public void addOperatorToken(Token token, int pos) {
			// Role tags such as _op, _unary, _val, _openpar and _closepar drive every structural
			// rule of the expression; copyToken keeps them.
			token.addTag("_op");
			addSubToken(token, pos);
		}
		public void addUnaryOperatorToken(int pos) {
			Token token = IlrToken.copyToken(getUnaryOperatorTokenModel());
			token.addTag("_unary");
			addSubToken(token, pos);
		}
		public void addValueToken() {
			addValueToken(subTokensCount());
		}
		public void addValueToken(int pos) {
			Token token = IlrToken.copyToken(getValueTokenModel());
			addValueToken(token, pos);
		}
		public void addValueToken(Token token) {
			addValueToken(token, subTokensCount());
		}
		public void addValueToken(Token token, int pos) {
			token.addTag("_val");
			addSubToken(token, pos);
		}
		public void addParenthesisToken(int index) {
			// Opens when the expression is empty or the position does not follow an operand.
			// Example: in [v1, op, v2], index 0 gets "(" and the end gets ")".
			boolean open = hasNoSignificantToken() || !canInsertValue(index);
			Token par = makeParenthesisToken(open);
			par.addTag(open ? "_openpar" : "_closepar");
			addSubToken(par, index);
		}
		public void addParenthesisToken(int index, boolean open) {
			Token par = makeParenthesisToken(open);
			par.addTag(open ? "_openpar" : "_closepar");
			addSubToken(par, index);
		}
		protected Token makeParenthesisToken(boolean open) {
			return new TextToken(open ? "(" : ")", getStyleName());
		}
		public static boolean isOperatorToken(Token token) {
		    return token.hasTag("_op");
		}
		public static boolean isUnaryOperatorToken(Token token) {
			return token.hasTag("_unary");
		}
		public static boolean isValueToken(Token token) {
			return token.hasTag("_val");
		}
		public static boolean isParenthesisToken(Token token) {
			return token.hasTag("_openpar") || token.hasTag("_closepar");
		}
		public static boolean isOpenParenthesisToken(Token token) {
			return token.hasTag("_openpar");
		}
		public static boolean isCloseParenthesisToken(Token token) {
			return token.hasTag("_closepar");
		}
		/**
		 * Value and operator tokens are not dynamic; unary operators and parentheses are, and
		 * their role is written as the "d" attribute.
		 */
		public static String getDynamicType(Token token) {
			if (token.hasTag("_unary"))
				return "_unary";
			if (token.hasTag("_openpar"))
				return "_openpar";
			if (token.hasTag("_closepar"))
				return "_closepar";
			return null;
		}
		public void addDynamicToken(String dynamicType, int index) {
			// Both parenthesis types go to addParenthesisToken(int), which picks open or close
			// from the position rather than from the saved type.
			if ("_unary".equals(dynamicType)) {
				addUnaryOperatorToken(index);
			}
			else if ("_openpar".equals(dynamicType)) {
				addParenthesisToken(index);
			}
			else if ("_closepar".equals(dynamicType)) {
				addParenthesisToken(index);
			}
		}
		public void addNewChildTokens(int index) {
			// Example: in an empty expression one value is added. In [v1, op, v2] at index 1, the
			// operator token there makes canInsertValue true, giving [v1, NEWOP, NEWV, op, v2]. At
			// index 0 it is false, giving [NEWV, NEWOP, v1, op, v2].
			index = validIndex(index);
			if (hasNoSignificantToken()) {
				addValueToken(index);
			}
			else if (canInsertValue(index)) {
				addValueToken(index);
				addOperatorToken(index);
			}
			else {
				addOperatorToken(index);
				addValueToken(index);
			}
		}
		/**
		 * True when the first significant token at or after the index is an operator or closing
		 * parenthesis, or, at the end, when the last significant one is a value or closing
		 * parenthesis, or when nothing is significant.
		 */
		public boolean canInsertValue(int index) {
			index = firstSignificantIndex(validIndex(index));
			if (index == -1) {
				index = lastSignificantIndex();
				if (index == -1)
					return true; // no significant token --> one value to add
				Token token = getSubToken(index);
				return isValueToken(token) || isCloseParenthesisToken(token);
			}
			else {
				Token token = getSubToken(index);
				return isOperatorToken(token) || isCloseParenthesisToken(token);
			}
		}
		/**
		 * Counts opening minus closing parentheses before the index, never below zero. Example:
		 * [(, (, v, ), op] at index 4 gives 1.
		 */
		public int computeIndentation(int index) {
			int level = 0;
			for (int i = 0; i < index; i++) {
				Token token = getSubToken(i);
				if (isOpenParenthesisToken(token)) {
					level++;
				}
				else if (isCloseParenthesisToken(token)) {
					level--;
				}
			}
			return Math.max(0, level);
		}
		/**
		 * Keeps the alternation at both ends. A leading or trailing non-operand is dropped when it
		 * would meet a boundary or operator, and the paste restarts with the shorter list; an
		 * operator is added between adjacent operands. Example: [v1] plus [v2] at index 1 gives
		 * [v1, op, v2]. An empty list returns false.
		 */
		public boolean pasteTokens(Vector tokens, int index) {
			beginUpdate();
			try {
				if (tokens.size() == 0)
					return false;
				Token firstToken = (Token) tokens.firstElement();
				Token lastToken = (Token) tokens.lastElement();
				boolean firstValue = isValueToken(firstToken) || isUnaryOperatorToken(firstToken) ||
						isOpenParenthesisToken(firstToken);
				boolean lastValue = isValueToken(lastToken) || isCloseParenthesisToken(lastToken);
				Token tokenBefore = getTokenBefore(index);
				Token tokenAfter = getTokenAt(index);
				if (tokenBefore == null) {
					if (!firstValue) {
						tokens = new Vector(tokens);
						tokens.remove(0);
						return pasteTokens(tokens, index);
					}
				}
				else if (isOperatorToken(tokenBefore) ||
						isOpenParenthesisToken(tokenBefore) ||
						isUnaryOperatorToken(tokenBefore)){
					if (!firstValue) {
						tokens = new Vector(tokens);
						tokens.remove(0);
						return pasteTokens(tokens, index);
					}
				}
				else {
					if (firstValue) {
						addOperatorToken(index);
						index++;
					}
				}
				if (tokenAfter == null) {
					if (!lastValue) {
						tokens = new Vector(tokens);
						tokens.remove(tokens.size() - 1);
						return pasteTokens(tokens, index);
					}
				}
				else if (isOperatorToken(tokenAfter) ||
						isCloseParenthesisToken(tokenAfter)){
					if (!lastValue) {
						tokens = new Vector(tokens);
						tokens.remove(tokens.size() - 1);
						return pasteTokens(tokens, index);
					}
				}
				else if (lastValue) {
					addOperatorToken(index);
				}
				super.pasteTokens(tokens, index);
			}
			finally {
				endUpdate();
			}
			return true;
		}
		/**
		 * Nearest significant token before the index, or null.
		 */
		private Token getTokenBefore(int index) {
			index = previousSignificantIndex(validIndex(index));
			if (index == -1)
				return null;
			return getSubToken(index);
		}
		private Token getTokenAfter(int index) {
			index = nextSignificantIndex(validIndex(index));
			if (index == -1)
				return null;
			return getSubToken(index);
		}
		/**
		 * First significant token at or after the index, or null.
		 */
		private Token getTokenAt(int index) {
			index = firstSignificantIndex(validIndex(index));
			if (index == -1)
				return null;
			return getSubToken(index);
		}
		/**
		 * Widens the selection in place so removal keeps operands and operators alternating.
		 * Selections bounded by values pull in the tokens back to the previous operator, or else
		 * up to the next one; selections bounded by non-values pull in up to the next value, or
		 * else back to the previous one. Mixed ends return unchanged. Example: selecting v2 in
		 * [v1, op, v2] gives [op, v2].
		 */
		public Vector findRemovableTokens(Vector tokens) {
			Token firstNonDynToken = firstNonDynamicToken(tokens);
			if (firstNonDynToken == null)
				return tokens;
			Token lastNonDynToken = lastNonDynamicToken(tokens);
			Token firstToken = (Token) tokens.firstElement();
			Token lastToken = (Token) tokens.lastElement();
			boolean firstValue = isValueToken(firstNonDynToken);
			boolean lastValue = isValueToken(lastNonDynToken);
			if (firstValue != lastValue) {
				return tokens;
			}
			if (firstValue) {
				if (noOtherNonDynamicToken(firstNonDynToken, lastNonDynToken)) {
					return tokens;
				}
				int index = indexOf(firstToken);
				for (int i = index - 1; i >= 0; i--) {
					Token tk = getSubToken(i);
					if (isOperatorToken(tk)) {
						for (int j = index - 1; j >= i; j--) {
							tokens.insertElementAt(getSubToken(j), 0);
						}
						return tokens;
					}
				}
				index = indexOf(lastToken);
				int count = subTokensCount();
				for (int i = index + 1; i < count; i++) {
					Token tk = getSubToken(i);
					if (isOperatorToken(tk)) {
						for (int j = index + 1; j <= i; j++) {
							tokens.addElement(getSubToken(j));
						}
						return tokens;
					}
				}
			}
			else {
				int index = indexOf(lastToken);
				int count = subTokensCount();
				for (int i = index + 1; i < count; i++) {
					Token tk = getSubToken(i);
					if (isValueToken(tk)) {
						for (int j = index + 1; j <= i; j++) {
							tokens.addElement(getSubToken(j));
						}
						return tokens;
					}
				}
				index = indexOf(firstToken);
				for (int i = index - 1; i >= 0; i--) {
					Token tk = getSubToken(i);
					if (isValueToken(tk)) {
						for (int j = index - 1; j >= i; j--) {
							tokens.insertElementAt(getSubToken(j), 0);
						}
						return tokens;
					}
				}
			}
			return null;
		}
		/**
		 * Besides the base checks, removal is allowed when the selection is only dynamic, has
		 * mixed ends, or holds every non-dynamic token.
		 */
		public boolean canRemoveTokens(Vector tokens) {
			if (!super.canRemoveTokens(tokens)) return false;
			Token firstToken = firstNonDynamicToken(tokens);
			if (firstToken == null)
				return true;
			Token lastToken = lastNonDynamicToken(tokens);
			boolean firstValue = isValueToken(firstToken);
			boolean lastValue = isValueToken(lastToken);
			if (firstValue != lastValue) {
				return true;
			}
			if (noOtherNonDynamicToken(firstToken, lastToken)) {
				return true;
			}
			return false;
		}
		/**
		 * True when no significant non-dynamic token lies before the first or after the last given
		 * token.
		 */
		private boolean noOtherNonDynamicToken(Token first, Token last) {
			int index = indexOf(first);
			for (int i = 0; i < index; i++) {
				Token token = getSubToken(i);
				if (token.isSignificant() && getDynamicType(token) == null)
					return false;
			}
			int count = subTokensCount();
			index = indexOf(last);
			for (int i = index + 1; i < count; i++) {
				Token token = getSubToken(i);
				if (token.isSignificant() && getDynamicType(token) == null)
					return false;
			}
			return true;
		}
		private Token firstNonDynamicToken(Vector tokens) {
			for (int i = 0; i < tokens.size(); i++) {
				Token token = (Token) tokens.elementAt(i);
				if (getDynamicType(token) == null)
					return token;
			}
			return null;
		}
		private Token lastNonDynamicToken(Vector tokens) {
			for (int i = tokens.size() - 1; i >= 0; i--) {
				Token token = (Token) tokens.elementAt(i);
				if (getDynamicType(token) == null)
					return token;
			}
			return null;
		}
		public String getReadableXmlTag() {
			return "Expression";
		}
	}

	/**
	 * A token that references a constant token with a given name, generally defined in the
	 * token model. The constant token is expanded on demand.
	 */
	public static class ReferenceToken extends ListToken {
		/**
		 * definition names the model's token definition that is cloned into the reference; name is
		 * only reported back.
		 */
		private final String		name;
		private final String		definition;
		private boolean					removeTextPrefix;
		private boolean					merged;
		private ArrayList	storedProperties;
		public ReferenceToken(String name, String definition) {
			removeTextPrefix = false;
			merged = false;
			this.definition = definition;
			this.name = name;
		}

		public String toString() {
			return super.toString() + '"' + getName() + '"';
		}


		public String getName() {
			return name;
		}
		public String getDefinition() {
			return definition;
		}
		public void setRemoveTextPrefix(boolean flag) {
			removeTextPrefix = flag;
		}
		public void setMerged() {
			merged = true;
		}
		public void setTokenModel(IlrTokenModel tokenModel) {
			// Expansion happens once, on the first model set, only when the reference is empty and
			// not merged; a missing definition is reported with addError.
			if (this.tokenModel != tokenModel) {
				super.setTokenModel(tokenModel);
				if (tokenModel != null && !merged && subTokensCount() == 0) {
					Token token = tokenModel.getTokenDefinition(definition);
					if (token == null) {
						tokenModel.addError("token definition not found: " + definition);
					}
					else {
						expand(token.cloneToken());
					}
				}
			}
		}
		public void expand(Token token) {
			// The prefix removal and any stored properties are applied to the clone before it is
			// added, so listeners see the finished token.
			if (removeTextPrefix) {
				IlrToken.removeTextPrefix(token);
			}
			if (storedProperties != null) {
				int count = storedProperties.size();
				for (int i = 0; i < count; i++) {
					Object[] prop = (Object[]) storedProperties.get(i);
					IlrToken.propagateTokenProperty(token, (String) prop[0], prop[1],
							((Boolean) prop[2]).booleanValue());
				}
				storedProperties = null;
			}
			addSubToken(token);
		}
		public void storePropertyValue(String property, Object value, boolean ifNull) {
			// Recorded only while not yet expanded; expand replays the values in order, then drops
			// the list.
			if (getSubToken(0) != null)
				return;
			if (storedProperties == null) {
				storedProperties = new ArrayList(1);
			}
			storedProperties.add(new Object[] { property, value, ifNull ? Boolean.TRUE : Boolean.FALSE });
		}
		/**
		 * Forwards to the content so a referenced list item still swaps its prefix and separator.
		 */
		protected void notifyFirstItem(boolean isFirst) {
			if (subTokensCount() > 0) {
				getSubToken(0).notifyFirstItem(isFirst);
			}
		}
		public boolean isTemplateFrozen() {
			// An unexpanded reference counts as frozen, so outside template models it cannot be
			// removed.
			Token subtoken = getSubToken(0);
			return subtoken == null ? true : subtoken.isTemplateFrozen();
		}
		public String getReadableXmlTag() {
			return "Reference";
		}
	}
	/**
	 * @deprecated
	 */
	@Deprecated
	public static abstract class ParenthesisToken extends TextToken {
		@SuppressWarnings("unused")
		private ParenthesisToken() {
			super("", null);
		}
	}
	/**
	 * @deprecated
	 */
	@Deprecated
	public static boolean isOpenParenthesisToken(Token token) {
		return ExpressionToken.isOpenParenthesisToken(token);
	}
	/**
	 * @deprecated
	 */
	@Deprecated
	public static boolean isCloseParenthesisToken(Token token) {
		return ExpressionToken.isCloseParenthesisToken(token);
	}


	/**
	 * A text token holding a date, displayed with a date format.
	 * Through the IlrSyntaxNodeToken interface, the token can be filled from
	 * and into a syntax tree node.
	 */
	public static class DateToken extends TextToken implements IlrSyntaxNodeToken, IlrLocalizedToken {
	    /**
	     * The represented date, kept apart from the displayed text, which depends on locale and
	     * format.
	     */
	    protected Date date;
	    /**
		 * User specific date format; when null a default one is used.
		 */
	    private DateFormat formatter = null;
		public DateToken() {
			this(null, null);
		}
		public DateToken(String text, String styleName) {
			super(text, styleName);
			// The date corresponding to the displayed text.
			date = null;
		}
		public String getDefaultEmptyText() {
			return IlrMessages.getMessage("ilog.odm.studio.rules.brl." + EMPTY_DATE);
		}
		// Sets the represented date and the corresponding text.
		public void setDate(Date date){
			// A null date clears the field but leaves the current text unchanged.
			this.date = date;
			if (date != null)
			  setText(getDateFormat().format(date));
		}
	    // Gets the represented Date independantly of the text a priori displayed.
	    public Date getDate(){
			return date;
		}
		public void setDateFormat (DateFormat formatter){
			this.formatter = formatter;
		}
		/**
		 * Returns the user date format, or a medium date-time format for the
		 * locale of the token model; never null.
		 */
		public DateFormat getDateFormat (){
			// Without a model the default locale is used; a user format, when set, takes
			// precedence.
			IlrTokenModel tkModel = getTokenModel();
			ULocale locale = null;
			if (tkModel == null){
				locale = ULocale.getDefault();
			}
			else
				locale = tkModel.getULocale();
			return formatter != null ? formatter : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		}
		/**
		 * Date tokens are active regardless of editability or freezing.
		 */
		public boolean isActive(){
			return true;
		}
		private IlrType findType() {
			// The value editor's type wins; otherwise the model's object model is asked for
			// java.util.Date, which needs a token model here.
			IlrType type = null;
			IlrValueEditor valueEditor = IlrBOMToken.findValueEditor(this);
			if (valueEditor instanceof IlrValueEditor.ValueEditor) {
				type = (((IlrValueEditor.ValueEditor) valueEditor).getType());
			}
			if (type == null) {
				type = (getTokenModel().getTokenObjectModel().getClass("java.util.Date"));
			}
			return type;
		}

		public void fillSyntaxNode(IlrSyntaxTree.Node node) {
			// Nothing is written when no date is set or no type is found.
			String text = getPersistentString(date);
			if (text != null) {
				IlrType type = findType();
				if (type != null) {
					node.getSyntaxTree().getTokenModel().setSyntaxNodeTypedValue(node, type, text);
				}
			}
		}

		public void fillToken(IlrSyntaxTree.Node node) {

			// The node text must be a millisecond count; unparsable text clears the displayed text
			// while the date keeps its previous value.
			String text =
				node.getSyntaxTree().getTokenModel().getSyntaxNodeTypedValueText(node);
			if (text != null) {
				try {
					date = new Date(Long.parseLong(text));
					setLoadedText((String) getLocalizedObject(date));
				} catch (NumberFormatException nfe) {
					setText(null);
				}
			}
		}

		public boolean mustBeSaved() {
			return getText() != null;
		}
		public String getReadableXmlTag() {
			return "Date";
		}
		public Object getLocalizedObject(Object toFormat){
			// A date value editor formats with the model's locale; otherwise the token's date
			// format is used. The argument is not read; the field date is formatted.
			IlrValueEditor valueEditor = IlrBOMToken.findValueEditor(this);
			if (valueEditor instanceof IlrDateValueEditor){
				return ((IlrValueEditor.ValueEditor) valueEditor).format( date, getTokenModel().getULocale(), getDateFormat());
			}
			else{
			  return getDateFormat().format(date);
			}
		}
		public String getPersistentString(Object date){
			// A date value editor gives the stored text; otherwise the text is the millisecond
			// count since the epoch in decimal, so the epoch itself gives "0".
			if (date == null) return null;
			IlrValueEditor valueEditor = IlrBOMToken.findValueEditor(this);
			if (valueEditor instanceof IlrDateValueEditor){
				return ((IlrValueEditor.ValueEditor) valueEditor).parse( date, getTokenModel().getULocale());
			}
			else{
				return ((Long) ((Date) date).getTime()).toString();
			}
		}

		/* Writes the "t" attribute as the locale-independent persistent string of the date
		 * instead of the displayed text.
		 */
		public void writeXmlAttributes(Hashtable attributes) {
			// Without a date, the raw text written by TextToken stays as "t".
			super.writeXmlAttributes(attributes);
			if (date != null){
				attributes.remove("t");
				String dateStr = getPersistentString(date);
				attributes.put("t", dateStr);
			}
		}
		public void readXmlAttributes(Hashtable attributes) {
			// The superclass first loads the raw text; "t" is then read as milliseconds and
			// replaced by the formatted date. A non-numeric value makes Long.parseLong throw
			// NumberFormatException, which is not caught here, unlike fillToken.
			super.readXmlAttributes(attributes);
			String text = (String) attributes.get("t");
			if (text != null) {
				date = new Date(Long.parseLong(text));
				if (date != null){
					setLoadedText((String) getLocalizedObject(date));
				}
			}
		}

	}

	/**
	 * Implemented by OptionalListToken and OptionalKeywordToken; OptionalMarkerToken toggles its
	 * parent through it.
	 */
	public static interface OptionalToken {
		public boolean isPresent();
		public void setPresent(boolean present);
	}
	/**
	 * ChoiceToken.updateChoice calls updateSubTokens on such a parent when isChoiceToken accepts
	 * the changed token.
	 */
	public static interface ChooserToken {
		public boolean isChoiceToken(Token token);
		public void updateSubTokens();
	}
}
