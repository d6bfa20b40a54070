package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrMethod;

import java.util.ArrayList;

/**
 * A visitor on tokens that build a syntax tree.
 * This visitor opens the syntax tree with child trees corresponding to grammar rules or to the objects in the BOM.
 * The grammar rules form a skeleton which the visitor follows while traversing the syntax tree. At the "leaves"
 * of the skeleton, the visitor deposits the values of the contents tokens, which form the leaves of the syntax tree.
 * In the end the syntax tree represents an instance of the grammar.
 * This process is reversible: looking at the grammar back from the root to each leaf will yield an instance of the grammar rules,
 * and also to a series of objects in the BOM, again up to the root.
 * <p>
 * This visitor is built upo the IlrDefaultTokenVisitor and redefines those methods that have a special processing to do in order to build the tree.  
 */
public class IlrTokenModelSyntaxTreeBuilder extends IlrDefaultTokenVisitor implements IlrGrammarConstants {
	/**
	 * The copyright notice. 
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	
	/**
	 * The syntax tree being built.
	 */
	private IlrSyntaxTree tree;
	
	/**
	 * The array of contents tokens that we have to process still.
	 */
	private ArrayList storedContentsToken;
	
	/**
	 * The array of nodes in the syntax tree to which the contents
	 * of the token at the same index in the array of contents tokens have to
	 * be assigned.
	 */
	private ArrayList storedContentsNode; 
	
	/**
	 * The token model of the text being edited.
	 */
	private IlrGrammarTokenModel tokenModel;
	
	/**
	 * Constructor for the tokens visitor.
	 * @param tokenModel the token model to be visited
	 */
	public IlrTokenModelSyntaxTreeBuilder(IlrGrammarTokenModel tokenModel) {
		this.tokenModel = tokenModel;
	}

	/**
	 * Action performed by the tree visitor.
	 * Visits the the tree starting from the root.
	 * @return the new syntax tree
	 */
	public IlrSyntaxTree buildSyntaxTree() {
		// Reset first so that a model without a root token yields null instead of a tree left over
		// from an earlier build.
		tree = null;
		if (tokenModel.hasRootToken() ) {
			// Contents tokens found during the visit are collected here and only assigned once
			// processContentsToken is called, which must happen after this method returns.
			storedContentsToken = new ArrayList();
			storedContentsNode = new ArrayList();
			tree = new IlrSyntaxTree(tokenModel);
			// The expression helper pushes nodes through its own reference, so it must point at
			// the new tree before any token is visited.
			syntaxTreeBuilder.setSyntaxTree(tree);
			// Each build starts an empty token-to-node map; links from a previous build are
			// dropped.
			tokenModel.setSyntaxNodeTokenMap(new IlrSyntaxNodeTokenMap());
			tokenModel.getRootToken().acceptVisitor(this);
		}
		return tree;
	}
	
	/**
	 * Build the nodes of the syntax tree for a subtree of the token model.
	 * When a section of text is replaced in the text model because of
	 * a change in a member or an operator, we have to repair the syntax tree
	 * at the corresponding place, by reprocessing with the visitor the token model
	 * of the text, and updating the nodes under the syntax tree node corresponding
	 * to that point.
	 * @param tokenModel the token model being replaced
	 * @param token the new token
	 * @param node the syntax tree node to start at
	 */
	public void buildSyntaxNodes(IlrGrammarTokenModel tokenModel, IlrToken.Token token, IlrSyntaxTree.Node node) {
		storedContentsToken = new ArrayList();
		storedContentsNode = new ArrayList();
		this.tokenModel = tokenModel;
		// The repair reuses the tree owning the node and makes that node current, so the pushed
		// nodes become its descendants.
		tree = node.getSyntaxTree();
		syntaxTreeBuilder.setSyntaxTree(tree);
		// The map is replaced here too, so afterwards it holds only the links made while visiting
		// this token's subtree.
		this.tokenModel.setSyntaxNodeTokenMap(new IlrSyntaxNodeTokenMap());
		tree.setCurrentNode(node);
		token.acceptVisitor(this);
	}
	
	/**
	 * Process the still unassigned contents of the contents tokens.
	 */
	public void processContentsToken() {
		// The lists are nulled after processing, so a second call, or a call before any build,
		// does nothing.
		if ( storedContentsToken == null ) 
			return;
			
		int count = storedContentsToken.size();
		// The two lists are parallel: the token at index i supplies the contents of the node at
		// index i.
		for ( int i = 0; i < count; i++ ) {
			IlrSyntaxTree.Node node = (IlrSyntaxTree.Node) storedContentsNode.get(i);
			IlrContentsToken token = (IlrContentsToken) storedContentsToken.get(i);
			node.setContents(token.getContents());
		}
		storedContentsToken = null;
		storedContentsNode = null;
	}
	
	/**
	 * Mark a contents token as still unassigned.
	 * @param token the contents token
	 * @param node the syntax tree node to which it should be assigned
	 */
	private void storeContentsToken(IlrContentsToken token, IlrSyntaxTree.Node node) {
		// Both lists must be appended together to keep their indices paired.
		storedContentsToken.add(token);
		storedContentsNode.add(node);
	}

	/**
	 * Process a terminal: it is either a text string or a contents token, or nothing.
	 * That is, all intermediate tokens are equivalent to nothing.
	 * Contents token are assigned to the current node in the syntax tree, while other nodes
	 * are disregarded.
	 * @param token the token to check
	 * @return TRUE if the token is terminal
	 */
	public boolean checkTerminal(IlrToken.Token token) {
		if (IlrGrammarTokenModelBuilder.isTerminalToken(token)) {
			if (IlrGrammarTokenModelBuilder.isContentsToken(token)) {
				IlrToken.Token activeToken = IlrGrammarTokenModelBuilder.findActiveToken(token);
				if (activeToken instanceof IlrSyntaxNodeToken) {
					((IlrSyntaxNodeToken) activeToken).fillSyntaxNode(tree.getCurrentNode());
				} else {
					if (activeToken instanceof IlrContentsToken) {
						storeContentsToken((IlrContentsToken) activeToken, tree.getCurrentNode());
					} else {
						if (activeToken instanceof IlrToken.TextToken) {
							String text = ((IlrToken.TextToken) activeToken).getText();
							tree.getCurrentNode().setContents(text);
						}
					}
				}
				// The frozen flag applies to the current node whichever kind of active token
				// filled it.
				if ((activeToken != null) && activeToken.isFrozen() ) {
					tree.getCurrentNode().setFrozen(true);
				}
			}
			// Any terminal returns true, even when it has no contents, so the caller does not
			// descend into it.
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrDefaultTokenVisitor#visitTextToken(ilog.odm.studio.rules.brl.IlrToken.TextToken)
	 */
	public Object visitTextToken(IlrToken.TextToken token) {
		if ( ! token.isVisible() ) {
			return null;
		}

		// Normal text token: it is a terminal.
		if ( checkTerminal(token)) {
			return null;
		}
		
		// A text token that is not terminal only matters when it is editable or dynamic and
		// frozen.
		if ( token.isEditableToken() || token.isDynamic() ) {
			if ( token.isFrozen() ) {
				tree.getCurrentNode().setFrozen(true);
			}
		}
		return null;
	}

	/**
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrDefaultTokenVisitor#visitChoiceToken(ilog.odm.studio.rules.brl.IlrToken.ChoiceToken)
	 */
	public Object visitChoiceToken(IlrToken.ChoiceToken token) {
		if ( ! token.isVisible() ) {
			return null;
		}
		
		if ( token instanceof IlrGrammarToken.ChoiceToken ) {
			IlrGrammarToken.ChoiceToken ctk = (IlrGrammarToken.ChoiceToken) token;
			String[] subChoices = ctk.getSubChoices();
			// Pushing then popping at once leaves an empty chain of subchoice nodes and returns to
			// the original current node.
			pushSubChoices(ctk, subChoices);
			popSubChoices(subChoices);
		} else if ( (token instanceof IlrFormatToken.ObjectToken) && ((IlrFormatToken.ObjectToken) token).isGrammarChoice() ) {
			IlrFormatToken.ObjectToken otk = (IlrFormatToken.ObjectToken) token;
			String[] subChoices = otk.getSubChoices();
			pushSubChoices(otk, subChoices);
			popSubChoices(subChoices);
		} else {
			// A generic choice should contain only one side, and thus is equivalent to its child.
			checkTerminal(token);
		}
		// In any case, if the choice of representation is frozen, we set it as frozen.
		// For grammar choices, this is the choice of rule form, for other choices, this is the choice of word into the phrase.
		if (token.isFrozen() ) {
			tree.getCurrentNode().setFrozen(true);
		}
		return null;
	}

	/**
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrDefaultTokenVisitor#visitListToken(ilog.odm.studio.rules.brl.IlrToken.ListToken)
	 */
	public Object visitListToken(IlrToken.ListToken token) {
		if ( ! token.isVisible() ) {
			return null;
		}

		// Reference tokens are tested first so that they always get their own named node.
		if ( token instanceof IlrToken.ReferenceToken ) {
			return visitReferenceToken((IlrToken.ReferenceToken) token);
		}
		
		if ( token instanceof IlrGrammarToken.FormatToken ) {
			return visitGrammarFormatToken((IlrGrammarToken.FormatToken)token);
		}
		
		// Sub tokens are visited in the order of the grammar list, not in text order. For list
		// nodes [a, b] and sub tokens [refB, refA], refA is visited first, then refB. Only the
		// first sub token referencing each name is visited, and sub tokens matching no name are
		// skipped.
		if ( token instanceof IlrGrammarToken.SequenceToken ) {
			// Sequence lists do not have a node for themselves in the syntax tree,
			// they are transparent.
			// We must handle the order of rules themselves here.
			IlrToken.ReferenceToken refToken = IlrGrammarToken.findContainingReference(token);
			String type = refToken.getDefinition();
			IlrBRLGrammar.Entry entry = tokenModel.getGrammar().getEntry(type); 
			// With no grammar entry for the type, no sub token of the sequence is visited.
			if ( entry != null ) {
				IlrBRLGrammar.List node = (IlrBRLGrammar.List) entry.getBody();
				int tokensCount = token.subTokensCount();
				int nodesCount = node.getNodesCount();
				for (int i = 0; i < nodesCount; i++) {
					String name = node.getNode(i).getName();
					for (int j = 0; j < tokensCount; j++) {
						IlrToken.Token subtoken = token.getSubToken(j);
						if ( IlrGrammarToken.findReferencingToken(subtoken, name) != null ) {
							subtoken.acceptVisitor(this);
							break;
						}
					}
				}
			}
			return null;
		}
		
		// Test if the token is already a terminal.
		// This is the case if the token is the first contents token met on a walk up the token tree.
		// Note that intermediate text tokens are terminal nodes as well.
		if (checkTerminal(token)) {
			return null;
		}
		
		// General processing follows. 
		return super.visitListToken(token);
	}
	
	/**
	 * Process a grammar reference token, that is a token that belongs to the generic grammar.
	 * @param token the reference token
	 */
	 public Object visitReferenceToken(IlrToken.ReferenceToken token) {
		// The push here is matched by the pop below; only the first sub token is visited under the
		// new node.
		pushTokenNode(token, token.getName());
		IlrToken.Token subtoken = token.getSubToken(0);
		if ( subtoken != null ) {
			subtoken.acceptVisitor(this);
		}
		// The flag is set before the pop so it goes on this reference's node.
		if(IlrToken.isTemplateAdded(token)) {
			tree.getCurrentNode().setTemplateAdded(true);
		}
		tree.popNode();
		return null;
	}

	/**
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrDefaultTokenVisitor#visitSwitchToken(ilog.odm.studio.rules.brl.IlrToken.SwitchToken)
	 */
	public Object visitSwitchToken(IlrToken.SwitchToken token) { 
		if ( ! token.isVisible() ) {
			return null;
		}
		
		if ( token instanceof IlrGrammarToken.SwitchToken ) {
			IlrGrammarToken.SwitchToken stk = (IlrGrammarToken.SwitchToken) token;
			String[] subChoices = stk.getSubChoices();
			pushSubChoices(stk, subChoices);
			// The frozen state of the choice goes on the innermost subchoice node.
			if ( stk.getChoiceToken().isFrozen() ) {
				tree.getCurrentNode().setFrozen(true);
			}
			// Only the sub token at index 1 is visited below the subchoice nodes.
			IlrToken.Token subtoken = token.getSubToken(1);
			if ( subtoken != null ) {
				subtoken.acceptVisitor(this);
			}
			popSubChoices(subChoices);
		} else {
			visitListToken(token);
		}
		return null;
	}
	
	/**
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrDefaultTokenVisitor#visitOptionalListToken(ilog.odm.studio.rules.brl.IlrToken.OptionalListToken)
	 */
	public Object visitOptionalListToken(IlrToken.OptionalListToken token) { 
		// The optional marker is checked before the list is visited, and recorded on the node that
		// is current then, under the reference name.
		checkOptionalFrozen(token);
		return visitListToken(token);
	}
	
	/**
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrDefaultTokenVisitor#visitOptionalKeywordToken(ilog.odm.studio.rules.brl.IlrToken.OptionalKeywordToken)
	 */
	public Object visitOptionalKeywordToken(IlrToken.OptionalKeywordToken token) { 
		checkOptionalFrozen(token);
		return visitListToken(token);
	}
	
	/**
	 * 
	 * @see ilog.odm.studio.rules.brl.IlrDefaultTokenVisitor#visitMultipleToken(ilog.odm.studio.rules.brl.IlrToken.MultipleToken)
	 */
	public Object visitMultipleToken(IlrToken.MultipleToken token) {
		checkMultipleFrozen(token);
		int count = token.subTokensCount();
		for ( int i = 0; i < count; i++ ) {
			IlrToken.Token subtoken = token.getSubToken(i);
			subtoken.acceptVisitor(this);
			// The node is found through the map filled by pushTokenNode during the visit above; if
			// the reference was never pushed, nothing is marked.
			if(IlrToken.isTemplateAdded(subtoken)) {
                IlrToken.Token reftoken = IlrGrammarToken.findAReferencingToken(subtoken);
				if(reftoken != null) {
					IlrSyntaxTree.Node node = tokenModel.getSyntaxNodeTokenMap().getNode(reftoken);
					if (node != null) {
						node.setTemplateAdded(true);
					}
				}
			}
		}
		return null;
	}

		
	// ---------------------- OBJECT TOKENS --------------------------
	
	/**
	 * Process an expression.
	 * 
	 */
	public Object visitExpressionToken(IlrToken.ExpressionToken token) { 
		// Expression tokens outside the grammar produce no nodes.
		if ( ! ( token instanceof IlrGrammarToken.ExpressionToken) ) {
			return null;
		}

		syntaxTreeBuilder.checkExpressionFrozen(token);
		processExpressionTokens((IlrGrammarToken.ExpressionToken)token);
		return null;
	}
	
	/**
	 * Process a member token.
	 */
	public Object visitMemberFormatToken(IlrBOMToken.MemberFormatToken token) { 
		if (token instanceof IlrGrammarToken.PathFormatToken) {
			IlrGrammarToken.PathFormatToken pathFormat = (IlrGrammarToken.PathFormatToken) token;
			// The instruction goes on the enclosing node, since the member node is pushed
			// afterwards.
			if (pathFormat.hasRecursed() ) {
				// Check for recursions in the chain of features.
				tree.getCurrentNode().addProcessingInstruction("recursed"); 
			}

			// Push a node for the member token.
			pushTokenNode(pathFormat.getMemberToken(), pathFormat.getMemberName());
			pathFormat.getMemberToken().acceptVisitor(this);
			tree.popNode();

			IlrToken.Token thisToken = pathFormat.getThisToken();
			// A this token detached from any token model gets no node.
			if ((thisToken != null) && thisToken.getTokenModel() != null) {
				pushTokenNode(thisToken, pathFormat.getThisName());
				thisToken.acceptVisitor(this);
				tree.popNode();
			}

			String argumentName = pathFormat.getArgumentName();
			IlrMember memberDef = pathFormat.getMemberDef();
			if ( memberDef instanceof IlrMethod ) {
				ilog.odm.studio.rules.bom.IlrParameter.List args = ((IlrMethod) memberDef).getParameters();
				int argNb;
				if( args == null ) {
					argNb = 0;
				}
				else {
					argNb = args.size();
				}
				// Argument nodes all share one tag, so their order among siblings gives the
				// parameter position. For a method with three parameters whose second is unbound,
				// three nodes are made and the middle one is ignored.
				for ( int i = 0; i < argNb; i++ ) {
					int tokenIndex = pathFormat.getArgumentTokenIndex(i);
					if ( tokenIndex == -1 ) {
						// The argument has been suppressed by partial binding
						tree.pushNode(argumentName);
						tree.getCurrentNode().setIgnored(true);
						tree.popNode();
					} else { 
						IlrToken.Token argToken = pathFormat.getSubToken(tokenIndex);
						// A missing argument token pushes no node, leaving fewer argument nodes
						// than parameters.
						if (argToken != null) {
							pushTokenNode(argToken, argumentName);
							argToken.acceptVisitor(this);
							tree.popNode();
						}
					}
				}
			}
			return null;
		}
		return super.visitMemberFormatToken(token);
		 
	}

	/**
	 * Process a grammar formatting token.
	 * This includes the processing for the value of sequences of grammar rules represented on multiple lines.
	 * A syntax node is created for such a rule, bound to the grammar node for the sequence,
	 * and this rule appears as the value of the sequence.
	 * This is required so that the visitor on the syntax tree can find the proper programs to deal with the rules.
	 * The syntax nodes created in this case look very much like a grammar format token, with optional things to deal with,
	 * but without a member feature to be the head of.
	 */
	public Object visitGrammarFormatToken(IlrGrammarToken.FormatToken token) {
		String[] subChoices = token.getSubChoices();
		pushSubChoices(token, subChoices);
		if ( token.getObjectToken().isFrozen() ) {
			tree.getCurrentNode().setFrozen(true);
		}
		// A grammar choice visits only the sub token at index 1, a path choice builds the member
		// nodes, and anything else gets generic list processing.
		if (token.getObjectToken().isGrammarChoice()) {
			IlrToken.Token subtoken = token.getSubToken(1);
			if ( subtoken != null ) {
				subtoken.acceptVisitor(this);
			}
		} else {
			if(token.getObjectToken().isPathChoice()) {
				processGrammarFormatTokenMember(token);
			} else {
				// The superclass is called directly because visitListToken here would send a
				// format token back to this method without end.
				super.visitListToken(token);
			}
		}
		// Must pop with the same array that was pushed so the current node is restored.
		popSubChoices(subChoices);		
		return null;
	}

	/**
	 * Process the head member token of a grammar formatting token.
	 */
	private void processGrammarFormatTokenMember(IlrGrammarToken.FormatToken token) {
		if ( token.hasRecursed() ) {
			// Check for recursions in the chain of features.
			tree.getCurrentNode().addProcessingInstruction("recursed");
		}

		// Push a node for the member token.
		pushTokenNode(token.getObjectToken(), token.getMemberName());
		token.getObjectToken().acceptVisitor(this);
		tree.popNode();

		IlrToken.Token thisToken = token.getThisToken();
		if ((thisToken != null) && thisToken.getTokenModel() != null) {
			pushTokenNode(thisToken, token.getThisName());
			thisToken.acceptVisitor(this);
			tree.popNode();
		}

		// Process the arguments of the member.
		IlrMember memberDef = token.getMemberDef();
		if ( memberDef instanceof IlrMethod ) {
			String argumentName = token.getArgumentName();
			ilog.odm.studio.rules.bom.IlrParameter.List args = ((IlrMethod) memberDef).getParameters();
			int argNb;
			if( args == null ) {
				argNb = 0;
			}
			else {
				argNb = args.size();
			}
			for ( int i = 0; i < argNb; i++ ) {
				int tokenIndex = token.getArgumentTokenIndex(i);
				if ( tokenIndex == -1 ) {
					// The argument has been suppressed by partial binding
					tree.pushNode(argumentName);
					tree.getCurrentNode().setIgnored(true);
					tree.popNode();
				} else {
					IlrToken.Token argToken = token.getSubToken(tokenIndex);
					if (argToken != null) {
						pushTokenNode(argToken, argumentName);
						argToken.acceptVisitor(this);
						tree.popNode();
					}
				}
			}
		}
	}

	/**
	 * Process operands and sub-expressions of an expression.
	 * The sub-type names of the token give the tags of the operands, of the right-hand
	 * side of the expression, of the terms and of the sub-expressions.
	 * @param token the expression token
	 */
	private void processExpressionTokens(IlrGrammarToken.ExpressionToken token) {
		// The array must hold at least four names, in the order operand, right-hand side, term,
		// sub-expression.
		String[] subTypeNames = token.getSubTypeNames();
		String operandTag = subTypeNames[0];
		String exprRhsTag = subTypeNames[1];
		String termTag = subTypeNames[2];
		String subExprTag = subTypeNames[3];
		syntaxTreeBuilder.processExpressionToken(token, operandTag, exprRhsTag, termTag, subExprTag, null, null, null);
	}
	
	/**
	 * Routes the expression helper's callbacks back into this visitor, so operators and values
	 * build nodes and map entries the same way as other tokens.
	 */
	private IlrSyntaxTreeBuilder syntaxTreeBuilder = new IlrSyntaxTreeBuilder() {
		public void pushTokenNode(IlrToken.Token token, String name) {
			IlrTokenModelSyntaxTreeBuilder.this.pushTokenNode(token, name);
		}
		public void processOperator(IlrToken.Token token, String name) {
			token.acceptVisitor(IlrTokenModelSyntaxTreeBuilder.this);
		}
		public void processUnaryOperator(IlrToken.Token token, String name) {
			token.acceptVisitor(IlrTokenModelSyntaxTreeBuilder.this);
		}
		public void processValue(IlrToken.Token token, String name) {
			token.acceptVisitor(IlrTokenModelSyntaxTreeBuilder.this);
		}
	};
	
	/**
	 * Push a token node onto the syntax tree. Make a link from the token to the corresponding node.
	 * @param token the token to register
	 * @param name the tag assigned to the corresponding child tree.
	 */
	private void pushTokenNode(IlrToken.Token token, String name) {
		IlrSyntaxTree.Node node = tree.pushNode(name);
		// Registered after the push so the token maps to the new child node.
		tokenModel.getSyntaxNodeTokenMap().put(token, node);
	}
	
	/**
	 * Push the subchoice syntax nodes on the syntax tree.
	 * @param token the choice token
	 * @param subChoices the subchoices identifiers
	 */
	private void pushSubChoices(IlrToken.Token token, String[] subChoices) {
		if ( subChoices != null ) {
			int count = subChoices.length;
			IlrSyntaxTree.Node node = null;
			// Each subchoice is pushed under the previous one, so ["a", "b"] gives current, then
			// a, then b, and popSubChoices must pop the same count.
			for ( int i = 0; i < count; i++ ) {
				// We are always making a syntax node in case of this is an edit template or similar.
				node = tree.pushNode(subChoices[i]);
				// Every node in the chain links back to the same choice token.
				tokenModel.getSyntaxNodeTokenMap().putNodeToken(node, token);
			}
		}
	}

	/**
	 * Pop the subchoice syntax nodes from the syntax tree
	 * @param subChoices the subchoices identifiers
	 */
	private void popSubChoices(String[] subChoices) {
		if ( subChoices != null ) {
			int count = subChoices.length;
			for ( int i = 0; i < count; i++ ) {
				tree.popNode();
			}
		}
	}
	
	/**
	 * Check if the optional list token or the optional keyword token was frozen.
	 * @param token the optional token to be visited
	 */
	private void checkOptionalFrozen(IlrToken.ListToken token) {
		IlrToken.Token optMarker = token.getSubToken(0);
		// The sub token at index 0 is taken as the optional marker.
		if (optMarker.isFrozen()) {
			String name = IlrGrammarToken.findReferenceToken(token).getName();
			tree.getCurrentNode().setOptionalFrozen(name);
		}
	}
	
	/**
	 * Check if the token was frozen, taking into account that we might be in an autocomplete list,
	 * looking at a ghost multiple element inside that list - which is considered to be frozen.
	 * @param token the token to check
	 */
	private void checkMultipleFrozen(IlrToken.MultipleToken token) {
		// A multiple is recorded as frozen only when no active generator token is found for it.
		if ( ! syntaxTreeBuilder.findActiveGeneratorToken(token) ) {
			String name = IlrGrammarToken.findReferenceToken(token.getChildTokenModel()).getName();
			tree.getCurrentNode().setMultipleFrozen(name);
		}
	}

}
