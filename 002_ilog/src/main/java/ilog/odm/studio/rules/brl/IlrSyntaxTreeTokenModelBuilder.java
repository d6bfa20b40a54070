/*
 * Walks a syntax tree and matches each node to a token in a grammar token model, filling in text,
 * frozen flags and structural tokens as it goes. buildTokenModel installs a fresh node-to-token
 * map, then buildTokenTree pushes the root token and recurses through processNode. A stack of
 * tokens marks the current position, and the inner SubtokenFinder visitor picks the child token
 * for each node by the node's name, sometimes creating or selecting tokens as a side effect.
 * Contents tokens are collected during the walk and get their text only after the whole tree is
 * done. A node with no matching token raises a localized NodeError subclass.
 */
package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.util.IlrLocalizedError;

import java.util.ArrayList;

public class IlrSyntaxTreeTokenModelBuilder implements IlrTokenConstants,
		IlrGrammarConstants {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	private IlrGrammarTokenModel tokenModel;
	private IlrToken.Token currentToken;
	/**
	 * Path of tokens from the root to the current one; replaceStack may rewrite entries below the
	 * top in place.
	 */
	private ArrayList tokenStack = new ArrayList();

	public IlrSyntaxTreeTokenModelBuilder(IlrGrammarTokenModel tokenModel) {
		this.tokenModel = tokenModel;
	}

	/**
	 * The map is replaced before the walk, so it holds only node pairs from this tree.
	 */
	public void buildTokenModel(IlrSyntaxTree tree) throws NodeError {
		tokenModel.setSyntaxNodeTokenMap(new IlrSyntaxNodeTokenMap());
		buildTokenTree(tokenModel.getRootToken(), tree.getRoot());
	}

	/**
	 * Resetting the lists and stack leaves only the root on the stack. After the walk the deferred
	 * contents are applied, then the lists are nulled, so processContentsToken does nothing
	 * outside a build.
	 */
	public void buildTokenTree(IlrToken.Token root, IlrSyntaxTree.Node node)
			throws NodeError {
		storedContentsToken = new ArrayList();
		storedContents = new ArrayList();
		tokenStack.clear();
		pushCurrentToken(root);
		processNode(node);
		processContentsToken();
		storedContentsToken = null;
		storedContents = null;
	}

	private ArrayList storedContentsToken;
	private ArrayList storedContents;

	/**
	 * Entries are paired by index; storeContentsToken always adds to both lists together, so their
	 * sizes match.
	 */
	public void processContentsToken() {
		if (storedContentsToken == null)
			return;
		int count = storedContentsToken.size();
		for (int i = 0; i < count; i++) {
			String contents = (String) storedContents.get(i);
			IlrContentsToken token = (IlrContentsToken) storedContentsToken
					.get(i);
			token.setContents(contents);
		}
	}

	private void storeContentsToken(IlrToken.Token token, String contents) {
		storedContentsToken.add(token);
		storedContents.add(contents);
	}

	/**
	 * The order of steps matters. The child token is found relative to the current token and
	 * pushed, contents and the map entry are set, and sub nodes are processed below it. Processing
	 * instructions run after the sub nodes, while the child is still current, and only then is it
	 * popped. An ignored node skips its whole subtree.
	 */
	public void processNode(IlrSyntaxTree.Node node) throws NodeError {
		if (node.isIgnored())
			return;
		String name = node.getName();
		IlrToken.Token child = findChildToken(currentToken, node);
		if (child == null)
			throw new ReferenceNotFoundError(node);
		pushCurrentToken(child);
		String contents = node.getContents();
		if (contents != null)
			setCurrentContents(node, contents);
		tokenModel.getSyntaxNodeTokenMap().put(child, node);
		int count = node.subNodesCount();
		for (int i = 0; i < count; i++)
			processNode(node.getSubNode(i));
		ArrayList pis = node.getProcessingInstructions();
		if (pis != null) {
			for (int i = 0; i < pis.size(); i++)
				processInstruction(node, (String) pis.get(i));
		}
		// After the pop the top equals the popped token only when the finder returned the current
		// token itself, so it sat on the stack twice. For a subexpression node, a closing
		// parenthesis is then appended after the last significant sub token; visitExpressionToken
		// added the opening one.
		IlrToken.Token prevToken = currentToken;
		popCurrentToken();
		if (prevToken == currentToken
				&& currentToken instanceof IlrGrammarToken.ExpressionToken) {
			IlrGrammarToken.ExpressionToken etk = (IlrGrammarToken.ExpressionToken) currentToken;
			String subExprTag = etk.getSubTypeNames()[3];
			if (name.equals(subExprTag)) {
				int index = etk.lastSignificantIndex() + 1;
				etk.addParenthesisToken(index, false);
			}
		}
	}

	private void pushCurrentToken(IlrToken.Token token) {
		tokenStack.add(token);
		currentToken = token;
	}

	/**
	 * On an empty stack, currentToken becomes null. Otherwise the new top is read after removal:
	 * with size 3, index 2 is removed and index 1 becomes current.
	 */
	private void popCurrentToken() {
		int last = tokenStack.size() - 1;
		if (last >= 0)
			tokenStack.remove(last);
		last--;
		currentToken = (last >= 0) ? (IlrToken.Token) tokenStack.get(last) : null;
	}

	/**
	 * A prefixed instruction carries a name after one separator character: "optionalFrozen" is 14
	 * characters, so the name starts at index 15. Unrecognized instructions are ignored.
	 */
	private void processInstruction(IlrSyntaxTree.Node node, String pi)
			throws NodeError {
		if ("template".equals(pi)) {
			IlrToken.Token child = IlrToken.findAbstractMultipleChild(currentToken);
			IlrToken.setTemplateAdded(child, true);
		} else if ("frozen".equals(pi))
			setCurrentFrozen(node, node.getName());
		else if (pi.startsWith("optionalFrozen")) {
			String optName = pi.substring("optionalFrozen".length() + 1);
			setOptionalFrozen(node, optName);
		} else if (pi.startsWith("multipleFrozen")) {
			String optName = pi.substring("multipleFrozen".length() + 1);
			setMultipleFrozen(node, optName);
		} else if (pi.equals("expressionFrozen")) {
			setExpressionFrozen(node, node.getName());
		}
	}

	/**
	 * Finds the sub token referencing the name and climbs to its enclosing OptionalToken, whose
	 * first sub token is frozen. A miss at either lookup leaves token null and raises the error.
	 */
	private void setOptionalFrozen(IlrSyntaxTree.Node node, String name)
			throws NodeError {
		IlrToken.Token token = IlrGrammarToken.findReferencingSubToken(currentToken,
				name);
		if (token != null) {
			token = IlrToken.findSuperToken(token, IlrToken.OptionalToken.class);
			if (token != null)
				((IlrToken.ListToken) token).getSubToken(0).freeze();
		}
		if (token == null)
			throw new ReferenceNotFoundError(node);
	}

	/**
	 * Only a MultipleToken is frozen; a non-null token of another type is accepted without change,
	 * and only null raises the error.
	 */
	private void setMultipleFrozen(IlrSyntaxTree.Node node, String name)
			throws NodeError {
		IlrToken.Token token = IlrGrammarToken.findReferencingSubToken(currentToken,
				name);
		if (token instanceof IlrToken.MultipleToken) {
			freezeMultipleGenerators((IlrToken.MultipleToken) token);
		}
		if (token == null)
			throw new ReferenceNotFoundError(node);
	}

	/**
	 * Uses the current token if it is an expression, otherwise the first expression sub token of a
	 * current list token.
	 */
	private void setExpressionFrozen(IlrSyntaxTree.Node node, String name)
			throws NodeError {
		IlrToken.ExpressionToken etk = null;
		if (currentToken instanceof IlrToken.ExpressionToken)
			etk = (IlrToken.ExpressionToken) currentToken;
		else if (currentToken instanceof IlrToken.ListToken)
			etk = (IlrToken.ExpressionToken) IlrToken.findFirstSubToken(
					(IlrToken.ListToken) currentToken, expressionTokenTester);
		if (etk == null)
			throw new ReferenceNotFoundError(node);
		else
			freezeMultipleGenerators(etk);
	}

	/**
	 * Freezes only generator sub tokens and leaves the others editable.
	 */
	private void freezeMultipleGenerators(IlrToken.AbstractMultipleToken token) {
		int count = token.subTokensCount();
		for (int i = 0; i < count; i++)
			if (token.getSubToken(i) instanceof IlrToken.MultipleGeneratorToken)
				token.getSubToken(i).freeze();
	}

	/**
	 * The instruction applies to the active token under the current one, which must be a text
	 * token.
	 */
	private void setCurrentFrozen(IlrSyntaxTree.Node node, String name)
			throws NodeError {
		IlrToken.Token activeToken = IlrGrammarTokenModelBuilder
				.findActiveToken(currentToken);
		if (activeToken instanceof IlrToken.TextToken)
			((IlrToken.TextToken) activeToken).setLoadedFrozen(true);
		else
			throw new TerminalNotFoundError(node);
	}

	/**
	 * How the contents are applied depends on the active token's type. Syntax node tokens fill
	 * themselves from the node, contents tokens are deferred until the end of the walk, and text
	 * tokens take the text at once. Other token types are left unchanged.
	 */
	private void setCurrentContents(IlrSyntaxTree.Node node, String contents)
			throws NodeError {
		IlrToken.Token token = IlrGrammarTokenModelBuilder
				.findContentsToken(currentToken);
		if (token == null)
			throw new TerminalNotFoundError(node);
		token = IlrGrammarTokenModelBuilder.findActiveToken(token);
		if (token instanceof IlrSyntaxNodeToken)
			((IlrSyntaxNodeToken) token).fillToken(node);
		else if (token instanceof IlrContentsToken)
			storeContentsToken(token, contents);
		else if (token instanceof IlrToken.TextToken)
			((IlrToken.TextToken) token).setText(contents);
	}

	/**
	 * Runs only when no leading this token exists. It descends through the this-named sub nodes
	 * while they are marked "recursed", then climbs back to node, filling the member token from
	 * each level. Example: node → A(recursed) → B descends to B, fills from B's member, then from
	 * A's member, and stops at node.
	 */
	private void processRecursion(IlrSyntaxTree.Node node,
			IlrGrammarToken.PathFormatToken mft) {
		if (mft.getThisToken() == null) {
			IlrSyntaxTree.Node subnode = node;
			do {
				subnode = subnode.getSubNode(mft.getThisName());
			} while (subnode.hasProcessingInstruction("recursed"));
			do {
				IlrSyntaxTree.Node memberNode = subnode.getSubNode(mft
						.getMemberName());
				mft.getMemberToken().fillToken(memberNode);
				subnode = subnode.getSuperNode();
			} while (subnode != node);
		}
	}

	/**
	 * Same two-pass walk as processRecursion, but fills the format token's object token.
	 */
	private void processFormatRecursion(IlrSyntaxTree.Node node,
			IlrGrammarToken.FormatToken mft) {
		if (mft.getThisToken() == null) {
			IlrSyntaxTree.Node subnode = node;
			do {
				subnode = subnode.getSubNode(mft.getThisName());
			} while (subnode.hasProcessingInstruction("recursed"));
			do {
				IlrSyntaxTree.Node memberNode = subnode.getSubNode(mft
						.getMemberName());
				mft.getObjectToken().fillToken(memberNode);
				subnode = subnode.getSuperNode();
			} while (subnode != node);
		}
	}

	/**
	 * A root reference token whose own name matches the node is unwrapped directly. Otherwise a
	 * reference is unwrapped before the visitor searches below it.
	 */
	private IlrToken.Token findChildToken(IlrToken.Token token, IlrSyntaxTree.Node node) {
		if (token.getSuperToken() == null
				&& IlrGrammarToken.isReferenceToken(token, node.getName()))
			return ((IlrToken.ReferenceToken) token).getSubToken(0);
		if (token instanceof IlrToken.ReferenceToken)
			token = ((IlrToken.ReferenceToken) token).getSubToken(0);
		return subtokenFinder.findSubToken(token, node);
	}

	/**
	 * A single finder is reused for every lookup, since each public findSubToken call resets its
	 * name and node.
	 */
	private SubtokenFinder subtokenFinder = new SubtokenFinder();

	private static IlrToken.TokenTester expressionTokenTester = new IlrToken.ClassTester(
			IlrToken.ExpressionToken.class);

	/**
	 * Each visit returns the matching token or null. The refname and node fields are set by the
	 * public findSubToken, and the private overload reuses them while recursing.
	 */
	private class SubtokenFinder extends IlrAbstractTokenVisitor {

		private String refname;

		private IlrSyntaxTree.Node node;

		public IlrToken.Token findSubToken(IlrToken.Token token, IlrSyntaxTree.Node node) {
			refname = node.getName();
			this.node = node;
			return (IlrToken.Token) token.acceptVisitor(this);
		}

		private IlrToken.Token findSubToken(IlrToken.Token token) {
			return (IlrToken.Token) token.acceptVisitor(this);
		}

		/**
		 * Format tokens get their own match first; otherwise sub tokens are searched depth-first
		 * in order, and the first hit wins.
		 */
		@Override
		public Object visitListToken(IlrToken.ListToken token) {
			if (token instanceof IlrToken.ReferenceToken)
				return visitReferenceToken((IlrToken.ReferenceToken) token);
			if (token instanceof IlrGrammarToken.FormatToken) {
				Object result = visitGrammarFormatToken((IlrGrammarToken.FormatToken) token);
				if (result != null)
					return result;
			}
			int count = token.subTokensCount();
			for (int i = 0; i < count; i++) {
				IlrToken.Token child = findSubToken(token.getSubToken(i));
				if (child != null)
					return child;
			}
			return null;
		}

		public Object visitReferenceToken(IlrToken.ReferenceToken token) {
			if (refname.equals(token.getName()))
				return token.getSubToken(0);
			return null;
		}

		/**
		 * pushSubChoice selects a choice by name as a side effect, and the choice token itself is
		 * returned so it becomes current.
		 */
		@Override
		public Object visitChoiceToken(IlrToken.ChoiceToken token) {
			if (token instanceof IlrGrammarToken.ChoiceToken) {
				IlrGrammarToken.ChoiceToken ctk = (IlrGrammarToken.ChoiceToken) token;
				if (ctk.pushSubChoice(refname))
					return token;
			}
			if (token instanceof IlrFormatToken.ObjectToken) {
				IlrFormatToken.ObjectToken ctk = (IlrFormatToken.ObjectToken) token;
				if (ctk.pushSubChoice(refname))
					return token;
			}
			return null;
		}

		/**
		 * Acts only while no choice is made. If pushing the name settles a choice, the stack is
		 * rewritten along the pushed choices; otherwise the switch token itself becomes current.
		 */
		@Override
		public Object visitSwitchToken(IlrToken.SwitchToken token) {
			if (token instanceof IlrGrammarToken.SwitchToken) {
				IlrGrammarToken.SwitchToken stk = (IlrGrammarToken.SwitchToken) token;
				IlrGrammarToken.ChoiceToken ctk = stk.getGrammarChoiceToken();
				if (ctk.getChoice() == -1 && ctk.pushSubChoice(refname)) {
					if (ctk.getChoice() != -1) {
						String[] choices = ctk.getPushedChoices();
						return replaceStack(token, choices);
					} else
						return token;
				}
			}
			return null;
		}

		/**
		 * Starting at sub token 1, the search follows list sub tokens until it reaches a reference
		 * named after each pushed choice. All but the last found token overwrite stack slots
		 * starting at size - count + 1: with size 5 and 3 choices, slots 3 and 4. The last is
		 * returned for processNode to push.
		 */
		private IlrToken.Token replaceStack(IlrToken.ListToken token, String[] choices) {
			IlrToken.Token subtoken = token.getSubToken(1);
			if (subtoken == null)
				return token;
			if (choices == null)
				return subtoken;
			int count = choices.length;
			int index = tokenStack.size() - count + 1;
			for (int i = 0; i < count; i++) {
				for (; subtoken != null
						&& !IlrGrammarToken.isReferenceToken(subtoken,
								choices[i]); subtoken = IlrToken
						.findListSubToken((IlrToken.ListToken) subtoken))
					;
				if (i < count - 1) {
					tokenStack.set(index, subtoken);
					index++;
				}
			}
			return subtoken;
		}

		/**
		 * Sub token 1 holds the optional body, and a match there marks the list as present.
		 */
		@Override
		public Object visitOptionalListToken(IlrToken.OptionalListToken token) {
			IlrToken.Token child = findSubToken(token.getSubToken(1));
			if (child != null) {
				token.setPresent(true);
				return child;
			}
			return null;
		}

		/**
		 * Sub token 1 is skipped when it is not significant, so the search uses sub token 2.
		 */
		@Override
		public Object visitOptionalKeywordToken(
				IlrToken.OptionalKeywordToken token) {
			int index = 1;
			if (!token.getSubToken(index).isSignificant())
				index++;
			IlrToken.Token child = findSubToken(token.getSubToken(index));
			if (child != null) {
				token.setPresent(true);
				return child;
			}
			return null;
		}

		/**
		 * The child model is checked first, so new child tokens are generated only when the name
		 * belongs to this multiple token; the match is then looked up in the generated child.
		 */
		@Override
		public Object visitMultipleToken(IlrToken.MultipleToken token) {
			IlrToken.Token child = token.getChildTokenModel();
			if (IlrGrammarToken.findReferencingToken(child, refname) != null) {
				child = token.generateChildTokens();
				return IlrGrammarToken.findReferencingToken(child, refname);
			}
			return null;
		}

		/**
		 * New tokens go right after the last significant sub token. Subtype names are read by
		 * position: operand, right-hand side, term, then subexpression.
		 */
		@Override
		public Object visitExpressionToken(IlrToken.ExpressionToken token) {
			if (!(token instanceof IlrGrammarToken.ExpressionToken))
				return null;
			int index = token.lastSignificantIndex() + 1;
			String[] subTypeNames = ((IlrGrammarToken.ExpressionToken) token)
					.getSubTypeNames();
			String operandTag = subTypeNames[0];
			String exprRhsTag = subTypeNames[1];
			String termTag = subTypeNames[2];
			String subExprTag = subTypeNames[3];
			// A parenthesized subexpression starts here.
			if (refname.equals(subExprTag)) {
				token.addParenthesisToken(index, true);
				return token;
			}
			// Operand, right-hand side and term nodes stay on this expression token.
			if (refname.equals(operandTag) || refname.equals(exprRhsTag)
					|| refname.equals(termTag))
				return token;

			IlrToken.Token child = token.getValueTokenModel();
			if (IlrGrammarToken.isReferenceToken(child, refname)) {
				token.addValueToken(index);
				return token.getSubToken(index);
			}

			child = token.getOperatorTokenModel();
			if (IlrGrammarToken.isReferenceToken(child, refname)) {
				token.addOperatorToken(index);
				return token.getSubToken(index);
			}

			child = token.getUnaryOperatorTokenModel();
			if (IlrGrammarToken.isReferenceToken(child, refname)) {
				token.addUnaryOperatorToken(index);
				return token.getSubToken(index);
			}
			return null;
		}

		/**
		 * Member, this and argument names each map to their own token. A missing this token is
		 * added on demand, and other cases fall back to the base visitor.
		 */
		@Override
		public Object visitMemberFormatToken(
				IlrBOMToken.MemberFormatToken token) {
			if (token instanceof IlrGrammarToken.PathFormatToken) {
				IlrGrammarToken.PathFormatToken pathFormat = (IlrGrammarToken.PathFormatToken) token;
				if (refname.equals(pathFormat.getMemberName())) {
					if (node.getSuperNode().hasProcessingInstruction(
							"recursed")) {
						processRecursion(node.getSuperNode(), pathFormat);
					}
					return pathFormat.getMemberToken();
				} else if (refname.equals(pathFormat.getThisName())) {
					IlrToken.Token thisToken = pathFormat.getThisToken();
					if (thisToken == null) {
						pathFormat.addLeadingThisToken();
						thisToken = pathFormat.getThisToken();
					}
					return thisToken;
				} else if (refname.equals(pathFormat.getArgumentName())) {
					return pathFormat.getNextArgumentToken();
				}
			}

			return super.visitMemberFormatToken(token);
		}

		/**
		 * Switch selection is tried before member names.
		 */
		public Object visitGrammarFormatToken(IlrGrammarToken.FormatToken token) {
			IlrToken.Token result = processGrammarFormatTokenSwitch(token);
			if (result == null)
				result = processGrammarFormatTokenMember(token);
			return result;
		}

		/**
		 * A member node whose parent is marked "recursed" first fills the object token along the
		 * recursion chain.
		 */
		public IlrToken.Token processGrammarFormatTokenMember(
				IlrGrammarToken.FormatToken token) {
			if (refname.equals(token.getMemberName())) {
				if (node.getSuperNode().hasProcessingInstruction("recursed")) {
					processFormatRecursion(node.getSuperNode(), token);
				}
				return token.getObjectToken();
			} else if (refname.equals(token.getThisName())) {
				IlrToken.Token thisToken = token.getThisToken();
				if (thisToken == null) {
					token.addLeadingThisToken();
					thisToken = token.getThisToken();
				}
				return thisToken;
			} else if (refname.equals(token.getArgumentName())) {
				return token.getNextArgumentToken();
			}
			return null;
		}

		/**
		 * Acts only while the object token has no chosen object. A grammar choice rewrites the
		 * stack along its pushed choices, and any other choice makes this format token current.
		 */
		public IlrToken.Token processGrammarFormatTokenSwitch(
				IlrGrammarToken.FormatToken token) {
			IlrFormatToken.ObjectToken otk = token.getObjectToken();
			if (otk.getChoiceObject() == null && otk.pushSubChoice(refname)) {
				if (otk.isGrammarChoice()) {
					String[] choices = otk.getPushedChoices();
					return replaceStack(token, choices);
				}
				return token;
			}
			return null;
		}
	}

	//------------------------------------------------------------
	// Exceptions for the NlsBundle 
	//------------------------------------------------------------

	public static class NodeError extends IlrLocalizedError {
		/**
		 * Messages come from the "ilog.odm.studio.rules.brl" bundle, keyed by message, with the
		 * node name turned into an entry name as the first argument.
		 */
		public NodeError(String name, String message) {
			super("ilog.odm.studio.rules.brl", message,
					IlrBRLGrammar.makeEntryName(name));
		}

		public NodeError(String name, String message, Object arg1,
				Object arg2) {
			super("ilog.odm.studio.rules.brl", message,
					new Object[] { IlrBRLGrammar.makeEntryName(name),
							arg1, arg2 });
		}
	}

	public static class ReferenceNotFoundError extends NodeError {
		/**
		 * The node's type and path follow the entry name as message arguments.
		 */
		public ReferenceNotFoundError(IlrSyntaxTree.Node node) {
			super(node.getName(), "ReferenceNotFound", node.getType(), node
					.getNodePath());
		}
	}

	public static class TerminalNotFoundError extends NodeError {
		/**
		 * Raised when no text or contents token sits under the current token for a node's contents
		 * or frozen instruction.
		 */
		public TerminalNotFoundError(IlrSyntaxTree.Node node) {
			super(node.getName(), "TerminalNotFound", node.getType(), node
					.getNodePath());
		}
	}
}
