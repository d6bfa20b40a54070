/*
 * Chooses how a grammar sequence becomes a token model, driven by the type's expression, path and
 * text properties. An expression type must match the shape expr := operand expr_rhs*, expr_rhs :=
 * operator operand, operand := [unary] term, term := choice(value, subexpr), and it becomes an
 * expression token. A path type becomes a path or object format token. Any other sequence is laid
 * out by its text template or by its sub-nodes in order, then optionally wrapped with prefix and
 * separator tokens. Inner processors parse the template text and append tokens to a shared list
 * token, recording the entries they reference. Shape errors in expressions and paths are reported
 * and yield an error token.
 */
package ilog.odm.studio.rules.brl;

import java.util.ArrayList;

/**
 * Builds token trees for sequences of the BRL Grammar and selects the different
 * built in kinds of sequences (expression, path, ...).
 */
final class IlrGrammarSequenceTokenBuilder extends IlrGrammarNodeTokenBuilder {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	IlrGrammarSequenceTokenBuilder(IlrGrammarTokenModelBuilder tokenModelBuilder) {
		super(tokenModelBuilder);
	}

	// INTERFACE
	// ==================================================

	IlrToken.Token buildNodeToken(IlrBRLGrammar.Sequence node, String type) {
		// specialize tokens
		IlrToken.Token token = null;

		boolean expression = getBooleanProperty(
				propertyName(type, "expression"), false);
		boolean path = getBooleanProperty(propertyName(type, "path"), false);

		// Both flags set is reported as a property error and both are cleared, so the node falls
		// back to plain sequence handling below.
		if (expression && path) {
			propertyError(makeTypeName(type)
					+ ": cannot define both \""
					+ "expression"
					+ " = true\" and \""
					+ "path"
					+ " = true\". Properties ignored.");
			expression = false;
			path = false;
		}

		// Expression and path types may still take a text property, but only in its terminal form,
		// where the built token is the self token; plain sequences use the full template and then
		// the separator wrapping.
		if (expression) {
			token = processExpression(node, type);
			token = processTerminalText(node, type,
					propertyName(type, "text"), token);
		} else if (path) {
			token = processPath(node, type);
			token = processTerminalText(node, type,
					propertyName(type, "text"), token);
		} else {
			token = processSequenceText(node, type, propertyName(type, "text"));
			token = processEntrySeparator(node, type, token);
		}

		readCommonProperties(token, type);

		return token;
	}

	// ==============================================================================
	// make list tokens
	// ==============================================================================

	private void buildSubTokens(IlrBRLGrammar.Sequence node, String type,
			IlrToken.ListToken ltk) {
		// Separator and prefix entries are skipped here because processEntrySeparator builds them
		// as decorations of a list item rather than as ordinary sub-tokens.
		int count = node.getNodesCount();
		for (int i = 0; i < count; i++) {
			IlrBRLGrammar.Node subnode = node.getNode(i);
			if (!isSeparatorNode(type, subnode.getName())) {
				IlrToken.Token subtoken = buildToken(subnode, type);
				readCommonProperties(subtoken, type, subnode.getName());
				ltk.addSubToken(subtoken);
			}
		}
	}

	// ==============================================================================
	// make entry separators for sequences
	// ==============================================================================

	private IlrBRLGrammar.Node findSeparatorNode(
			IlrBRLGrammar.Sequence node, String type, String property,
			String nodeName, String otherNodeName) {
		// Returns the body inside the optional separator entry, or null after reporting an error.
		// An entry at index 1 is accepted only when the other separator property names the entry
		// at index 0, so prefix and separator can occupy the first two places in either order.
		int index = node.nodeIndex(nodeName);
		if (index == -1) {
			propertyError(type, property, "entry not found in sequence: "
					+ IlrGrammarNodeTokenBuilder.makeEntryName(nodeName));
			return null;
		} else if (index == 1) {
			if (otherNodeName == null) {
				propertyError(type, property, IlrGrammarNodeTokenBuilder.makeEntryName(nodeName)
						+ " should be the first entry in sequence");
				return null;
			}
			int otherIndex = node.nodeIndex(otherNodeName);
			if (otherIndex != 0) {
				propertyError(type, property, IlrGrammarNodeTokenBuilder.makeEntryName(nodeName)
						+ " should be the first entry in sequence");
				return null;
			}
		}

		IlrBRLGrammar.Node subnode = node.getNode(index);
		if (subnode instanceof IlrBRLGrammar.Optional) {
			return ((IlrBRLGrammar.Optional) subnode).getNode();
		} else {
			propertyError(type, property, IlrGrammarNodeTokenBuilder.makeEntryName(nodeName)
					+ " is not an optional element");
			return null;
		}
	}

	/**
	 * An entry counts as a separator when the type defines either a separator or a prefix property
	 * for it.
	 */
	private boolean isSeparatorNode(String type, String nodeName) {
		return hasEntryProperty(type, nodeName, "separator")
				|| hasEntryProperty(type, nodeName, "prefix");
	}

	private IlrToken.Token makeEntrySeparatorToken(
			IlrBRLGrammar.Sequence node, String type, String property,
			String otherProperty) {
		// The property value must be an entry name for the sequence to have that kind of
		// separator; otherwise nothing is built and null is returned.
		String separator = getNodeProperty(type, property);
		IlrToken.Token sepToken = null;

		if (!IlrGrammarNodeTokenBuilder.isEntryName(separator)) {
			// no sequence
			return null;
		}

		// The other separator's entry name is converted to a type name so findSeparatorNode can
		// locate it and accept the index 0/1 pairing.
		String otherSeparator = getNodeProperty(type, otherProperty);
		if (IlrGrammarNodeTokenBuilder.isEntryName(otherSeparator)) {
			otherSeparator = makeTypeName(otherSeparator);
		}
		IlrBRLGrammar.Node sepNode = findSeparatorNode(node, type, property,
				makeTypeName(separator), otherSeparator);
		if (sepNode != null) {
			sepToken = buildToken(sepNode, type);
		}

		// account for newline and indent properties
		boolean newline = getNodeProperty(type, property + "Newline") != null;
		boolean indent = getNodeProperty(type, property + "Indent") != null;
		if (newline || indent) {
			if (sepToken == null) {
				sepToken = new IlrToken.TextToken(null, null);
			}
			if (newline) {
				readNewlineProperty(sepToken,
						propertyName(type, property + "Newline"));
			}
			if (indent) {
				readIndentProperty(sepToken,
						propertyName(type, property + "Indent"));
			}
		}
		return sepToken;
	}

	/**
	 * Called with both orders of "prefix" and "separator" so that each can check its position
	 * against the other. When neither exists, the sequence token is returned unchanged; otherwise
	 * it is wrapped in a list item token that carries the prefix and separator tokens.
	 */
	private IlrToken.Token processEntrySeparator(
			IlrBRLGrammar.Sequence node, String type, IlrToken.Token token) {
		IlrToken.Token preToken = makeEntrySeparatorToken(node, type,
				"prefix", "separator");
		IlrToken.Token sepToken = makeEntrySeparatorToken(node, type,
				"separator", "prefix");
		if (preToken == null && sepToken == null) {
			return token;
		}
		IlrToken.ListItemToken litk = new IlrToken.ListItemToken();
		if (preToken != null) {
			litk.setPrefixToken(preToken);
		}
		if (sepToken != null) {
			litk.setSeparatorToken(sepToken);
		}
		litk.addSubToken(token);
		return litk;
	}

	// ==============================================================================
	// make expression tokens
	// ==============================================================================

	private IlrToken.Token processExpression(IlrBRLGrammar.Node node, String type) {
		// Any failed tryXxx check throws InvalidGrammarException, which the catch below turns into
		// an error token for the whole type.
		IlrToken.Token valueToken = null;
		IlrToken.Token operatorToken = null;
		IlrToken.Token unaryOperatorToken = null;
		boolean multipleUnaryNodes = false;

		try {
			/*
			 * Compute expression token model
			 */
			// <expr> : <operand> <expr_rhs>*
			IlrBRLGrammar.Sequence expression = tryCheckSequence(node, "expression", type);
			tryCheckSubNodesCount(expression, "expression", type, 2);
			IlrBRLGrammar.Node operandNode = expression.getNode(0);
			IlrBRLGrammar.Node exprRhsNode = expression.getNode(1);
			tryCheckMultiple(exprRhsNode, "expression", type, true);
			String exprRhsType = exprRhsNode.getType();

			// <expr_rhs>: <operator> <operand>
			IlrBRLGrammar.Node node1 = tryFindEntryBody(exprRhsType, type);
			IlrBRLGrammar.Sequence exprRhs = tryCheckSequence(node1, "expression",
					node1.getType());
			tryCheckSubNodesCount(exprRhs, "expression", type, 2);
			IlrBRLGrammar.Node operatorNode = exprRhs.getNode(0);
			IlrBRLGrammar.Node operandNode2 = exprRhs.getNode(1);
			// The operand after an operator must have the same type and name as the leading
			// operand, so the expression can be edited as a flat list of operands joined by
			// operators.
			tryAssert(operandNode.getType().equals(operandNode2.getType()),
					"error in expression definition: in type " + exprRhsType
							+ ", element type \"" + operandNode2.getType()
							+ "\" does not match type \""
							+ operandNode.getType() + "\"");
			tryAssert(operandNode.getName().equals(operandNode2.getName()),
					"error in expression definition: in type " + exprRhsType
							+ ", element name \"" + operandNode2.getName()
							+ "\" must be \"" + operandNode.getName() + "\"");
			operatorToken = buildToken(operatorNode, exprRhsType);

			// <operand> : <term>
			// <operand> : <unary_operator> <term>
			String operandType = operandNode.getType();
			IlrBRLGrammar.Node operand = tryFindEntryBody(operandType, type);
			IlrBRLGrammar.Node unaryNode = null;
			IlrBRLGrammar.Node termNode = null;
			// A sequence operand means the form "[unary] term": the first element must be
			// optional, and its multiple flag allows repeated unary operators. Any other operand
			// body is treated as the term itself.
			if (operand instanceof IlrBRLGrammar.Sequence) {
				IlrBRLGrammar.Sequence operandSeq = (IlrBRLGrammar.Sequence) operand;
				tryCheckSubNodesCount(operandSeq, "expression", operandType, 2);
				unaryNode = operandSeq.getNode(0);
				termNode = operandSeq.getNode(1);

				tryAssert(unaryNode.isOptional(),
						"error in expression definition: unary operator \""
								+ unaryNode.getName() + "\" is not optional");
				multipleUnaryNodes = unaryNode.isMultiple();
				unaryNode = ((IlrBRLGrammar.Nested) unaryNode).getNode();
				unaryOperatorToken = buildToken(unaryNode, operandType);
			} else {
				termNode = operandNode;
			}

			// <term> : choice(<value>, <subexpr>)
			String termType = termNode.getType();
			// The term must be a two-way choice. The option whose type is the expression type is
			// the sub-expression, and the other is the value; for example, a match at index 1
			// makes node 0 the value.
			node1 = tryFindEntryBody(termType, null);
			IlrBRLGrammar.Choice term = tryCheckChoice(node1, "expression", termType);
			int index = term.nodeTypeIndex(type);
			tryAssert(index != -1,
					"error in expression definition: the expression type " + type
							+ " does not appear in the choices of " + termType);
			tryCheckSubNodesCount(term, "expression", termType, 2);
			IlrBRLGrammar.Node subExprNode = term.getNode(index);
			IlrBRLGrammar.Node valueNode = term.getNode((index == 0) ? 1 : 0);
			valueToken = buildToken(valueNode, termType);
			setTokenLabels(valueToken, termType, valueNode.getName(),
					valueNode.getType());

			/*
			 * Now we have all the tokens. Make the expression token.
			 */
			IlrGrammarToken.ExpressionToken exprToken = new IlrGrammarToken.ExpressionToken();
			exprToken.setValueTokenModel(valueToken);
			exprToken.setOperatorTokenModel(operatorToken);
			if (unaryOperatorToken != null) {
				setTokenLabels(unaryOperatorToken, operandType, unaryNode.getName(),
						unaryNode.getType());
				exprToken.setUnaryOperatorTokenModel(unaryOperatorToken);
				exprToken.setMultipleUnaryOperators(multipleUnaryNodes);
			}
			exprToken.setAtLeastOne(true);
			// array of sub node names: {<operand>, <expr_rhs>, <term>,
			// <subexpr>}; the <operand> name is null if <operand> and <term>
			// are the same
			String operandTag = (operandNode != termNode) ? operandNode
					.getName() : null;
			String[] subTypeNames = { operandTag, exprRhsNode.getName(),
					termNode.getName(), subExprNode.getName() };
			exprToken.setSubTypeNames(subTypeNames);
			exprToken.setPasteTag(termNode.getType() + " "
					+ termNode.getName());
			// add token to generate self type
			IlrToken.MultipleGeneratorToken gen = makeGeneratorToken(
					type, null, null);
			exprToken.addSubToken(gen);
			return exprToken;
		} catch (IlrGrammarNodeTokenBuilder.InvalidGrammarException ex) {
			return makeErrorToken(type);
		}
	}

	// ==============================================================================
	// make path token
	// ==============================================================================

	private IlrToken.Token processPath(IlrBRLGrammar.Node node, String type) {
		try {
			IlrBRLGrammar.Sequence pathNode = tryCheckSequence(node, "path", type);
			// A path has two or three elements: member, an optional "this" part, and an optional
			// multiple argument. A null third node is treated as having no argument.
			tryCheckSubNodesCount(pathNode, "path", type, 2, 3);

			IlrBRLGrammar.Node memberNode = pathNode.getNode(0);
			tryFindEntryBody(memberNode.getType(), type);

			IlrBRLGrammar.Node thisNode = pathNode.getNode(1);
			tryFindEntryBody(thisNode.getType(), type);
			tryCheckOptional(thisNode, "path", type);

			IlrBRLGrammar.Node argumentNode = pathNode.getNode(2);
			String argumentName = null;
			String argumentType = null;
			if (argumentNode != null) {
				tryFindEntryBody(argumentNode.getType(), type);
				tryCheckMultiple(argumentNode, "path", type, true);
				argumentName = argumentNode.getName();
				argumentType = argumentNode.getType();
			}
			// build member token
			IlrToken.Token token;
			// A member type with a choices property is built as an object token that is told the
			// path type; otherwise a path format token records the names and types of all three
			// parts.
			if (hasChoicesProperty(memberNode.getType())) {
				IlrGrammarToken.FormatToken ft = new IlrGrammarToken.FormatToken();
				IlrFormatToken.ObjectToken objectToken = (IlrFormatToken.ObjectToken) buildToken(memberNode
						.getType());
				objectToken.setPathTypeName(type);
				ft.setObjectToken(objectToken);
				token = ft;
			} else {
				token = new IlrGrammarToken.PathFormatToken(memberNode.getType(),
						memberNode.getName(), thisNode.getType(),
						thisNode.getName(), argumentType, argumentName);
			}
			readTokenProperties(token, type);
			return token;
		} catch (IlrGrammarNodeTokenBuilder.InvalidGrammarException ex) {
			return makeErrorToken(type);
		}
	}

	// ==============================================================================
	// sequence text
	// ==============================================================================

	private IlrToken.ListToken processSequenceText(
			IlrBRLGrammar.Sequence node, String type, String property) {
		// A template that processes successfully becomes a sequence token. A missing property or a
		// failed parse falls back to listing every non-separator sub-node in order.
		String text = getNodeProperty(property);
		if (text != null) {
			IlrGrammarToken.SequenceToken token = new IlrGrammarToken.SequenceToken();
			SequenceTextProcessor processor = new SequenceTextProcessor(node,
					type, token);
			if (callProcessFormat(processor, text, property)) {
				checkArgumentsProcessed(node, type, property, processor);
				return token;
			}
		}
		// no property or error:
		// make default list token
		IlrToken.ListToken token = new IlrToken.ListToken();
		buildSubTokens(node, type, token);
		return token;
	}

	private void checkArgumentsProcessed(
			IlrBRLGrammar.Sequence node, String type, String property,
			SequenceTextProcessor processor) {
		// A "<...>" reference inserts every entry at once, so no per-entry coverage check is
		// needed.
		if (processor.thisProcessed) {
			// whole node is inserted
			return;
		}

		ArrayList argumentsProcessed = processor.argumentsProcessed;
		if (argumentsProcessed == null) {
			// no arguments processed
			propertyError(property, "text does not reference any element of the sequence");
			return;
		}
		int count = node.getNodesCount();
		// Each non-separator entry must be referenced by the template at least once; each one left
		// out is reported separately.
		for (int i = 0; i < count; i++) {
			IlrBRLGrammar.Node subnode = node.getNode(i);
			String subnodeName = subnode.getName();
			if (!isSeparatorNode(type, subnodeName)
					&& !argumentsProcessed.contains(subnodeName)) {
				propertyError(property, "element "
						+ IlrGrammarNodeTokenBuilder.makeEntryName(subnodeName)
						+ " not referenced in text");
			}
		}
	}

	/**
	 * Parses template text in which "<name>" references an entry and "<...>" stands for all
	 * entries. Plain text becomes styled text tokens, and a newline in the template starts a new
	 * line before the next emitted token. For example, "<left> plus <right>" yields the left
	 * entry's token, a "plus" text token, then the right entry's token.
	 */
	private class SequenceTextProcessor extends IlrFormatProcessor {
		protected IlrBRLGrammar.Sequence node;
		protected String type;
		protected IlrToken.ListToken token;
		protected String styleName;
		// start a new line at next text
		protected boolean newline;
		// subnodes having their model processed
		protected ArrayList argumentsProcessed; // of String
		// ... pseudo-argument has been processed
		public boolean thisProcessed = false;

		// INTERFACE
		// ==================================================

		public SequenceTextProcessor(
				IlrBRLGrammar.Sequence node, String type, IlrToken.ListToken token) {
			super('<', '>');
			setSeparators("\n");
			this.token = token;
			this.node = node;
			this.type = type;
			styleName = getNodeProperty(type, "style");
		}

		@Override
		public void processArgument(String text, int index) {
			// A pending newline from the template is emitted as its own empty text token before
			// the referenced entry.
			if (newline) {
				IlrToken.TextToken newlineToken = new IlrToken.TextToken(null,
						styleName);
				newlineToken.setNewline(true);
				token.addSubToken(newlineToken);
				newline = false;
			}
			if (IlrBRLUtil.stringEquals(text, "...")) {
				buildSubTokens(node, type, token);
				thisProcessed = true;
			} else {
				// find node entry
				IlrBRLGrammar.Node entry = node.findNode(text);
				if (entry == null) {
					error("entry not found in grammar: "
							+ IlrGrammarNodeTokenBuilder.makeEntryName(text));
				} else if (isSeparatorNode(type, text)) {
					error("cannot reference separator or prefix in sequence: "
							+ IlrGrammarNodeTokenBuilder.makeEntryName(text));
				} else {
					// remember the name of processed argument
					if (argumentsProcessed == null) {
						argumentsProcessed = new ArrayList();
					} else if (argumentsProcessed.contains(text)) {
						error("duplicate reference to "
								+ IlrGrammarNodeTokenBuilder.makeEntryName(text));
					}
					argumentsProcessed.add(text);
					// build model for this node
					IlrToken.Token subtoken = buildToken(entry, type);

					readCommonProperties(subtoken, type, text);

					token.addSubToken(subtoken);
				}
			}
		}

		@Override
		public void processText(String text) {
			// Surrounding spaces are trimmed, and text that becomes empty adds no token, so
			// spacing around references does not create tokens.
			text = IlrBRLUtil.removeSpaceAtEnds(text);
			if (text.length() > 0) {
				IlrToken.Token subtoken = new IlrToken.TextToken(text, styleName);
				if (newline) {
					subtoken.setNewline(true);
					newline = false;
				}
				token.addSubToken(subtoken);
			}
		}

		@Override
		public void processSeparator(char c) {
			// Only newline is registered as a separator, so every separator means a line break.
			newline = true;
		}
	}

	// ==============================================================================
	// text for terminal symbol
	// ==============================================================================

	/**
	 * Processes a terminal symbol's text property. If terminal text is just
	 * given as text, a self token is set with it.
	 */
	@Override
	IlrToken.Token processTerminalText(
			IlrBRLGrammar.Node node, String type, String property, IlrToken.Token selfToken) {
		// A template containing "<...>" wraps the self token in a list among the template's other
		// text. A template without it is set as the literal text of the self token, which must
		// then be a text token.
		String text = getNodeProperty(property);
		if (text != null) {
			IlrToken.ListToken token = new IlrToken.ListToken();
			TerminalTextProcessor processor = new TerminalTextProcessor(node,
					type, token, selfToken);
			if (callProcessFormat(processor, text, property)) {
				if (processor.thisProcessed) {
					return token;
				} else {
					if (selfToken instanceof IlrToken.TextToken) {
						((IlrToken.TextToken) selfToken).setText(text);
					} else {
						propertyError(property, "cannot set text: not a text token");
					}
				}
			}
		}
		return selfToken;
	}

	/**
	 * Used for terminals, which have no entries of their own, so the base node is null and "..."
	 * is the only reference allowed; it places the self token and carries any pending newline onto
	 * it.
	 */
	private class TerminalTextProcessor extends SequenceTextProcessor {
		protected IlrBRLGrammar.Node terminal;
		protected IlrToken.Token selfToken;

		public TerminalTextProcessor(
				IlrBRLGrammar.Node node, String type, IlrToken.ListToken token,
				IlrToken.Token selfToken) {
			super(null, type, token);
			terminal = node;
			this.selfToken = selfToken;
		}

		@Override
		public void processArgument(String text, int index) {
			if (IlrBRLUtil.stringEquals(text, "...")) {
				if (newline) {
					selfToken.setNewline(true);
					newline = false;
				}
				token.addSubToken(selfToken);
				thisProcessed = true;
			} else {
				error("invalid entry reference for terminal: "
						+ IlrGrammarNodeTokenBuilder.makeEntryName(text));
			}
		}
	}
}
