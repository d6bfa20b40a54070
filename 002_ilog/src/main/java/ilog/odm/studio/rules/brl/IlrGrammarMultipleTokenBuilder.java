/*
 * Builds the token model for a grammar Multiple node. The repeated child is built through the
 * shared model builder and may be wrapped with prefix and separator text. It is then labelled and
 * paired with a generator token whose style, text, newline and indent come from grammar
 * properties. Lookups try the node-level property first and fall back to the entry-level property
 * of the node type. For an optional node with an optionalText property, the result is wrapped in
 * an optional keyword token.
 */
package ilog.odm.studio.rules.brl;

/*
 * Class for creating Multiple token
 */
final class IlrGrammarMultipleTokenBuilder extends IlrGrammarNodeTokenBuilder {

	IlrGrammarMultipleTokenBuilder(IlrGrammarTokenModelBuilder tokenModelBuilder) {
		super(tokenModelBuilder);
	}

	IlrToken.Token buildNodeToken(IlrBRLGrammar.Multiple node, String type) {
	    IlrBRLGrammar.Node subnode = node.getNode();
	    // The sub-node must be an EntryReference, because this cast throws ClassCastException for
	    // any other node kind.
	    IlrBRLGrammar.EntryReference ref = (IlrBRLGrammar.EntryReference) subnode;
	    String childType = ref.getType();
		String nodeName = node.getName();
		String nodeType = node.getType();
	    IlrToken.MultipleToken mtk =  new IlrToken.MultipleToken();
	    IlrToken.Token subtoken = buildToken(subnode, type);
		// The child model may now be a ListItemToken wrapping the built subtoken, so the labels
		// below go on that wrapper.
		subtoken = processTextSeparator(node, type, nodeName, nodeType,	subtoken);
	    mtk.setChildTokenModel(subtoken);
	    setTokenLabels(subtoken, type, nodeName, nodeType);
	    mtk.setPasteTag(childType + " " +  ref.getName());

	    // A non-optional multiple requires at least one occurrence of the child.
	    if (!node.isOptional())
			mtk.setAtLeastOne(true);

		IlrToken.MultipleGeneratorToken gen = makeGeneratorToken(type, nodeName, nodeType);
		mtk.addSubToken(gen);
		if (node.isOptional()) {
			String optionalText = getNodeProperty(type, nodeName, nodeType,
					"optionalText");
			// With optionalText defined, the keyword token receives mtk as its subtoken and is
			// returned in its place.
			if (optionalText != null) {
				IlrToken.ListToken otk = makeOptionalKeywordToken(type,
						nodeName, nodeType, mtk);
				return otk;
			}
		}
	    return mtk;
	}

	// Generator token
	@Override
	IlrToken.MultipleGeneratorToken makeGeneratorToken(String type,
			String nodeName, String nodeType) {
		// This initial style is replaced below when a generatorStyle property is defined.
		String styleName = getNodeProperty(type, nodeName, nodeType,
				"style");
		IlrToken.MultipleGeneratorToken gen = new IlrToken.MultipleGeneratorToken(
				0, styleName);
		// property type 2: boolean
		String genNewline = getNodeProperty(type, nodeName, nodeType,
				"generatorNewline",
				2);
		// Only the exact string "true" sets the newline; an invalid boolean has already been
		// reported as a warning by the lookup above.
		if ("true".equals(genNewline))
			gen.setNewline(true);
		// findPropertyName returns a name only when a value exists under it, so readIndentProperty
		// reads that same resolved name.
		String indentProperty = findPropertyName(type, nodeName, nodeType,
				"generatorIndent");
		if (indentProperty != null)
			readIndentProperty(gen, indentProperty);
		String genText = getNodeProperty(type, nodeName, nodeType,
				"generatorText");
		if (genText != null)
			gen.setText(genText);
		String toolTip = getNodeProperty(type, nodeName, nodeType,
				"toolTip");
		if (toolTip != null)
			gen.setToolTipText(toolTip);
		String genStyle = getNodeProperty(type, nodeName, nodeType,
				"generatorStyle");
		if (genStyle != null)
			gen.setStyleName(genStyle);
		return gen;
	}
	
	
	// Text separators
	// ----------------
		
	IlrToken.Token processTextSeparator(IlrBRLGrammar.Node node,
			String type, String nodeName, String nodeType, IlrToken.Token token) {
		IlrToken.Token preToken = makeTextSeparatorToken(node, type, nodeName,
				nodeType, "prefix");
		IlrToken.Token sepToken = makeTextSeparatorToken(node, type, nodeName,
				nodeType, "separator");
		// With no prefix and no separator token, the child token is returned unwrapped.
		if (preToken == null && sepToken == null)
			return token;
		IlrToken.ListItemToken litk = new IlrToken.ListItemToken();
		if (preToken != null)
			litk.setPrefixToken(preToken);
		if (sepToken != null)
			litk.setSeparatorToken(sepToken);
		litk.addSubToken(token);
		return litk;
	}
	
	private IlrToken.Token makeTextSeparatorToken(IlrBRLGrammar.Node node,
			String type, String nodeName, String nodeType, String property) {
		String propertyName = propertyName(type, nodeName, property);
		String separator = getGrammarProperty(propertyName);
		// An entry name at node level is rejected with a warning that suggests the entry-level
		// property name, and no separator is produced.
		if (isEntryName(separator)) {
			String msg = "an entry name is not allowed there.";
			if (nodeType != null)
				msg += " Use instead: "
						+ propertyName(nodeType, property) + " = " + separator;
			propertyError(propertyName, msg);
			return null;
		}
		if (separator == null) {
			propertyName = propertyName(nodeType, property);
			separator = getGrammarProperty(propertyName);
		}
		// An entry name found at the node-type level is ignored without a warning.
		if (isEntryName(separator))
			return null;
		IlrToken.Token sepToken = null;
		if (separator != null) {
			String styleName = getNodeProperty(type, nodeName, nodeType,
					"style");
			sepToken = new IlrToken.TextToken(separator, styleName);
		}
		// common properties for the separator:
		String newline = findPropertyName(type, nodeName, nodeType, property
				+ "Newline");
		String indent = findPropertyName(type, nodeName, nodeType, property
				+ "Indent");
		// Even without separator text, a newline or indent property produces an empty TextToken
		// that carries them.
		if (newline != null || indent != null) {
			if (sepToken == null) {
				sepToken = new IlrToken.TextToken(null, null);
			}
			if (newline != null)
				readNewlineProperty(sepToken, newline);
			if (indent != null)
				readIndentProperty(sepToken, indent);
		}
		return sepToken;
	}

}
