/*
 * Turns an optional grammar node into an optional token whose only child is the token built for
 * the wrapped node. The node's optionalText property picks the form. When it is set, a keyword
 * token shows that text, with an optional prefix. Otherwise a plain optional list token is used.
 * Both forms read style, the presence default and the tool tip from the same node properties.
 */
package ilog.odm.studio.rules.brl;

/**
 * Builds a tree of token models for optional elements.
 * 
 */
final class IlrGrammarOptionalTokenBuilder extends IlrGrammarNodeTokenBuilder {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	IlrGrammarOptionalTokenBuilder(IlrGrammarTokenModelBuilder tokenModelBuilder) {
		super(tokenModelBuilder);
	}

	// INTERFACE
	// ==================================================

	IlrToken.Token buildNodeToken(IlrBRLGrammar.Optional node, String type) {
		String nodeName = node.getName();
		String nodeType = node.getType();

		// Only whether optionalText is null matters here; the keyword builder reads the property
		// again to get the displayed text.
		String optionalText = getNodeProperty(type, nodeName, nodeType,
				"optionalText");
		IlrBRLGrammar.Node subnode = node.getNode();
		// The wrapped node is built before either optional token, so that it can be attached as
		// the single sub-token.
		IlrToken.Token subtoken = buildToken(subnode, type);
		IlrToken.ListToken otk = null;

		/*
		 * if optionalText is defined, use an optional keyword token
		 */
		if (optionalText != null) {
			otk = makeOptionalKeywordToken(type, nodeName, nodeType, subtoken);
		} else {
			/* otherwise, use an optional list token */
			otk = makeOptionalListToken(type, nodeName, nodeType, subtoken);
		}
		return otk;
	}

	/**
	 * The keyword form puts a fixed piece of optional text in front of the sub-token; "present"
	 * and "default" set whether it starts shown.
	 */
	@Override
	IlrToken.OptionalKeywordToken makeOptionalKeywordToken(String type,
			String nodeName, String nodeType, IlrToken.Token subtoken) {
		// option part
		String styleName = getNodeProperty(type, nodeName, nodeType, "style");
		String optionalText = getNodeProperty(type, nodeName, nodeType,
				"optionalText");
		String optionalPrefix = getNodeProperty(type, nodeName, nodeType,
				"optionalPrefix");

		// default value
		String def = getNodeProperty(type, nodeName, nodeType, "present", 2);
		if (def == null) {
			def = getNodeProperty(type, nodeName, nodeType, "default");
		}
		String toolTip = getNodeProperty(type, nodeName, nodeType, "toolTip");

		// by default, ensure subtoken is "at least 1"
		if (subtoken instanceof IlrToken.AbstractMultipleToken) {
			((IlrToken.AbstractMultipleToken) subtoken).setAtLeastOne(true);
		}

		IlrToken.OptionalKeywordToken otk = null;
		if (optionalPrefix == null) {
			otk = new IlrToken.OptionalKeywordToken(optionalText, styleName);
		} else {
			otk = new IlrToken.OptionalKeywordToken(optionalText,
					optionalPrefix, styleName);
		}
		otk.setPresent("true".equals(def));

		if (toolTip != null) {
			otk.setToolTipText(toolTip);
		}

		otk.addSubToken(subtoken);
		return otk;
	}

	/**
	 * Unlike the keyword form, no optionalText is used and the sub-token's at-least-one flag is
	 * left unchanged.
	 */
	private IlrToken.OptionalListToken makeOptionalListToken(String type,
			String nodeName, String nodeType, IlrToken.Token subtoken) {
		// option part
		String styleName = getNodeProperty(type, nodeName, nodeType, "style");

		// default value
		String def = getNodeProperty(type, nodeName, nodeType, "present", 2);
		if (def == null) {
			def = getNodeProperty(type, nodeName, nodeType, "default");
		}
		String toolTip = getNodeProperty(type, nodeName, nodeType, "toolTip");

		// create token
		IlrToken.OptionalListToken otk = new IlrToken.OptionalListToken(
				styleName);
		otk.addSubToken(subtoken);

		// set default
		otk.setPresent("true".equals(def));

		// set tool tip
		if (toolTip != null) {
			// A tool tip such as "Add condition, Remove condition" is split at the first comma:
			// "Add condition" is shown while absent and "Remove condition" while present; without
			// a comma the whole text is the absent tip and the present tip is null.
			String notPresentToolTip = toolTip;
			String presentToolTip = null;
			int index = toolTip.indexOf(",");
			if (index != -1) {
				notPresentToolTip = toolTip.substring(0, index).trim();
				presentToolTip = toolTip.substring(index + 1).trim();
			}

			otk.setToolTipText(notPresentToolTip, presentToolTip);
		}
		return otk;
	}
}
