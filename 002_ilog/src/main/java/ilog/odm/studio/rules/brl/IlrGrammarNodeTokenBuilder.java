/*
 * Shared base for the node token builders. It reaches the grammar, its properties, the token
 * object model and the message sink through tokenModelBuilder. Building of sub-nodes, generator
 * tokens, optional keyword tokens and terminal text goes back through the sibling builders held
 * there. Property lookups are tried as a root name, an entry-level name, a node-level name, and
 * then the entry-level name of the node type. Bad property values become warnings and fall back to
 * defaults or null, while the try* checks record a grammar error and throw one shared exception to
 * abort the current build.
 */
package ilog.odm.studio.rules.brl;

import java.util.StringTokenizer;

/**
 * Grammar token builder class for builtin nodes
 */
class IlrGrammarNodeTokenBuilder implements IlrGrammarConstants,
		IlrTokenConstants {

	/**
	 * Single source of every lookup and message in these builders; it is supplied by the caller
	 * and never replaced here.
	 */
	IlrGrammarTokenModelBuilder tokenModelBuilder;

	
	IlrGrammarNodeTokenBuilder(IlrGrammarTokenModelBuilder tokenModelBuilder) {
		this.tokenModelBuilder = tokenModelBuilder;
	}
	
	final IlrToken.Token buildToken(IlrBRLGrammar.Node node, String type) {
		// Recursion into sub-nodes goes back through the model builder, which picks the builder
		// for each node kind.
		return tokenModelBuilder.buildToken(node, type);
	}

	final IlrToken.Token buildToken(String type) {
	    return tokenModelBuilder.buildToken(type,false);
	}

	// Getting stuff
	// --------------

	final IlrBRLGrammar getGrammar() {
		return tokenModelBuilder.brlDefinition.getGrammar();
	}

	final String getGrammarProperty(String property) {
		return tokenModelBuilder.brlDefinition.getGrammarProperty(property);
	}

	final static boolean isEntryName(String name) {
		return IlrBRLGrammar.isEntryName(name);
	}

	final static String makeEntryName(String type) {
		return IlrBRLGrammar.makeEntryName(type);
	}

	final static String makeTypeName(String entryName) {
		return IlrBRLGrammar.makeTypeName(entryName);
	}

	final ClassLoader getClassLoader() {
		IlrBOMTokenObjectModel tom = tokenModelBuilder.model.getTokenObjectModel();
		return tom.getClassLoader();		
	}

	final IlrBOMTokenObjectModel getTokenObjectModel() {
		return tokenModelBuilder.model.getTokenObjectModel();
	}

	// Messages
	// ---------

	final void grammarError(String msg) {
		// Grammar errors are recorded as errors on the model, while every propertyError and
		// propertyWarning below ends up as a warning.
		tokenModelBuilder.model.addError(msg);
	}

	final void grammarError(String msg, Exception ex) {
		tokenModelBuilder.model.addError(msg, ex);
	}

	final void propertyError(String msg) {
		tokenModelBuilder.model.addWarning(msg);
	}

	final void propertyError(String type, String property, String msg) {
		propertyError(propertyName(type, property), msg);
	}

	final void propertyError(String property, String msg) {
		propertyError("error in property " + property
				+ ": " + msg);
	}
	
	final void propertyWarning(String property, String msg) {
		// This differs from propertyError(property, msg) only in the message prefix; both are
		// recorded as warnings.
		propertyError("in property " + property + ": " + msg);
	}

	// Properties
	// -----------
	
	final String propertyName(String type, String name, String property) {
		return tokenModelBuilder.brlDefinition.propertyName(type, name, property);
	}

	final String propertyName(String type, String property) {
		return tokenModelBuilder.brlDefinition.propertyName(type, property);		
	}

	/**
	 * Resolves which property name actually has a value, or returns null. With type, name and
	 * nodeType all set, the node-level name is tried first and then the entry-level name of
	 * nodeType. With name null only the entry-level name is tried, and with type null the bare
	 * property name is used.
	 */
	final String findPropertyName(String type, String name, String nodeType, String property) {
		String propertyName = null;
		if (type == null) {
			propertyName = property;
		} else if (name == null) {
			propertyName = propertyName(type, property);
		} else {
			propertyName = propertyName(type, name, property);
			String propertyValue = getGrammarProperty(propertyName);
			if (propertyValue != null)
				return propertyName;
			if (nodeType != null)
				propertyName = propertyName(nodeType, property);
		}
		// When nodeType is null and the node-level name had no value, the same name is looked up
		// again and null results.
		return getGrammarProperty(propertyName) == null ? null : propertyName;
	}
	
	/**
	 * Uses the same resolution order as findPropertyName but returns the value itself. The value
	 * is returned even when checkPropertyValue rejects it, so callers still receive the invalid
	 * text after the warning.
	 */
	final String getNodeProperty(String type, String name, String nodeType, String property, int propertyType) {
		String propertyName = null;
		String propertyValue = null;
		if (type == null) { // <- root
			propertyName = property;
			propertyValue = getGrammarProperty(propertyName);
		} else if (name == null) { // <- shortcut for property of entry "type"
			propertyName = propertyName(type, property);
			propertyValue = getGrammarProperty(propertyName);
		} else { // <- full access of property "property" for node "name" in entry "type"
			propertyName = propertyName(type, name, property);
			propertyValue = getGrammarProperty(propertyName);
			// hierarchy: if not found, then try property for entry "nodeType"
			if (propertyValue == null && nodeType != null) {
				propertyName = propertyName(nodeType, property);
				propertyValue = getGrammarProperty(propertyName);
			}
		}
		checkPropertyValue(propertyName, propertyValue, propertyType);
		return propertyValue;
	}

	final boolean checkPropertyValue(String propertyName, String propertyValue, int propertyType) {
		// Checking the property has no sense if it has no specified type
		if (propertyValue != null && propertyType != 0) {
			try {
				switch (propertyType) {
				case 2: // boolean
					IlrBRLProperties.booleanValue(propertyName, propertyValue);
					break;
				default:
					break;
				}
			} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
				propertyError(ex.getMessage());
				return false;
			}
		}
		return true;
	}
	
	final String getNodeProperty(String type, String name, String nodeType, String property) {
		return getNodeProperty(type, name, nodeType, property, 0);
	}
	
	final String getNodeProperty(String type, String name, String property, int propertyType) {
		return getNodeProperty(type, name, null, property, propertyType);
	}

	final String getNodeProperty(String type, String name, String property) {
		return getNodeProperty(type, name, null, property, 0);
	}

	final String getNodeProperty(String type, String property, int propertyType) {
		return getNodeProperty(type, null, null, property, propertyType);
	}

	final String getNodeProperty(String type, String property) {
		return getNodeProperty(type, null, null, property, 0);
	}

	final String getNodeProperty(String property, int propertyType) {
		return getNodeProperty(null, null, null, property, propertyType);
	}

	final String getNodeProperty(String property) {
		return getNodeProperty(null, null, null, property, 0);
	}

	/**
	 * A missing value gives def, and an unparsable value gives a warning and then def.
	 */
	final boolean getBooleanProperty(String property, boolean def) {
		String value = getGrammarProperty(property);
		if (value == null)
			return def;
		try {
			return IlrBRLProperties.booleanValue(property, value);
		} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
			propertyError(ex.getMessage());
			return def;
		}
	}
	

	final boolean getBooleanProperty(
			String type, String name, String nodeType, String property, boolean def) {
		// Node-level, then node-type fallback resolution, parsed as a boolean with the same
		// missing and invalid handling as the single-name version.
		String value = getNodeProperty(type, name, nodeType, property);
		if (value == null)
			return def;
		try {
			return IlrBRLProperties.booleanValue(property, value);
		} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
			propertyError(ex.getMessage());
			return def;
		}
	}


	final String getEnumProperty(String property, String[] domain) {
		String value = getGrammarProperty(property);
		if (value == null)
			return null;
		// A value outside domain is reported and treated as absent.
		if (IlrBRLUtil.findString(value, domain))
			return value;
		propertyError(property, "not a valid value: " + value);
		return null;
	}


	final void readNewlineProperty(IlrToken.Token token, String property) {
		// Only sets the newline to true and never clears it, so a flag set earlier on the token
		// survives a false or missing property.
		if (getBooleanProperty(property, false))
			token.setNewline(true);
	}


	final void readMetaProperty(IlrToken.Token token, String property) {
		String value = getEnumProperty(property, META_VALUES);
		// Only "true" and "false" change the meta flag; any other value accepted by META_VALUES,
		// or a missing one, leaves the token unchanged.
		if ("true".equals(value))
			token.setMetaToken(true);
		else if ("false".equals(value))
			token.setMetaToken(false);
	}


	final void readIndentProperty(IlrToken.Token token, String property) {
		String value = getGrammarProperty(property);
		if (value == null)
			return;
		try {
			// A value that does not parse as an int produces a warning and leaves the token's
			// indent unchanged.
			int indent = IlrBRLProperties.intValue(property, value);
			token.setIndent(indent);
		} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
			propertyError(ex.getMessage());
		}
	}


	final void readCommonProperties(IlrToken.Token token, String type) {
		// Entry-level names for type; the overload below uses node-level names for node name
		// within type.
		readNewlineProperty(token, propertyName(type, "newline"));
		readIndentProperty(token, propertyName(type, "indent"));
		readMetaProperty(token, propertyName(type, "meta"));
	}


	final void readCommonProperties(IlrToken.Token token, String type, String name) {
		readNewlineProperty(token, propertyName(type, name, "newline"));
		readIndentProperty(token, propertyName(type, name, "indent"));
		readMetaProperty(token, propertyName(type, name, "meta"));
	}

	/* Properties of token: for each property declared by the token, look up the
	 * corresponding grammar property and, if defined, set it on the token
	 * with the setPropertyValue method.
	 */
	final void readTokenProperties(IlrToken.Token token, String type) {
		readObjectProperties(token, type, null);
	}


	final void readObjectProperties(IlrObjectProperties object, String type) {
		readObjectProperties(object, type, null);
	}


	final void readObjectProperties(IlrObjectProperties object, String type, String prefix) {
		// building properties of token
        IlrBRLProperty[] properties = object.getProperties();
        if (properties == null)
        	return;
        int count = properties.length;
        for (int i = 0; i < count; i++) {
        	String propertyName = propertyName(type, prefix == null ? properties[i].getName() : prefix + properties[i].getName());
        	// The full name is already built, so it is read as a root-level name with no further
        	// fallback.
        	String prop = getNodeProperty(propertyName);
        	if (prop == null)
        		continue;
        	try {
    			Object value = properties[i].makeValue(prop, getClassLoader(), getTokenObjectModel());
    			object.setPropertyValue(properties[i].getName(), value);
        	} catch (IlrBRLProperties.InvalidPropertyException ex) {
        		// A conversion failure is reported and only that property is skipped; the
        		// remaining properties are still read.
        		propertyError(propertyName, ex.getMessage());
        	} catch (IlrBRLProperties.InvalidPropertyValueException ex) {
        		propertyError(propertyName, ex.getMessage());
        	}
        }
	}


	// Grammar analysis tools
	// -----------------------
	
	final boolean isEmptyNode(IlrBRLGrammar.Node node) {
		// An EntryReference is empty when its entry is unknown or has no body, or when that body
		// is itself empty.
		if (node instanceof IlrBRLGrammar.EntryReference) {
			IlrBRLGrammar.Node subnode = getEntryBody(node.getType());
			if (subnode == null)
				return true;
			return isEmptyNode(subnode);
		}
		if (node instanceof IlrBRLGrammar.Terminal) {
			// A Terminal is empty only when its entry defines no tokenClass and it has no text
			// content; every other node kind is never empty.
			String className = getNodeProperty(node.getType(), "tokenClass");
			// If the token class is defined then the terminal is not empty
			if (className != null)
				return false;
			// if the terminal has specified content (not null) then it is not empty
			if (((IlrBRLGrammar.Terminal) node).hasTextContent())
				return false;
			return true;
		}
		return false;
	}


	final IlrBRLGrammar.Node getEntryBody(String entryType) {
		IlrBRLGrammar.Entry entry = getGrammar().getEntry(entryType);
		if (entry != null)
			return entry.getBody();
		return null;
	}


	final IlrBRLGrammar.Node findEntryBody(String entryType, String type) {
		IlrBRLGrammar.Entry entry = getGrammar().getEntry(entryType);
		// Unlike getEntryBody, an unknown entry is reported as a grammar error that names the
		// referencing type when one is given.
		if (entry == null) {
			String msg = type == null
				? "reference to unknown type: " + entryType
				: "reference to unknown type in definition of "  + type + ": " + entryType;
			grammarError(msg);
			return null;
		}
		return entry.getBody();
	}


	final boolean hasEntryProperty(String type, String nodeName, String property) {
		String prop = getNodeProperty(type, property);
		// True only when the entry-level property names an entry whose type name equals nodeName.
		return isEntryName(prop) && nodeName.equals(makeTypeName(prop));
	}

	// tokens

	final void setTokenLabels(IlrToken.Token token,
			String type, String nodeName, String nodeType) {
		String label = getNodeProperty(type, nodeName, nodeType,
				"label");
		// The raw label is passed through the model's messages before it is split.
		label = tokenModelBuilder.model.getMessage(label);
		if (label != null) {
			// Text before the first comma is the singular and the rest is the plural, both
			// trimmed; for example "rule, rules" gives "rule" and "rules", while "item" gives
			// "item" and "items".
			int index = label.indexOf(",");
			if (index != -1) {
				String pluralLabel = label.substring(index + 1).trim();
				label = label.substring(0, index).trim();
				token.setLabels(label, pluralLabel);
			} else {
				token.setLabels(label, label + "s");
			}
		}
	}
	
	final boolean callProcessFormat(IlrFormatProcessor processor, String text, String property) {
		try {
			processor.processFormat(text);
			return true;
		} catch (Exception ex) {
			propertyError(property, ex.getMessage());
		}
		return false;
	}
	
	IlrToken.Token processTerminalText(IlrBRLGrammar.Node node, String type, String property, IlrToken.Token selfToken) {
		return tokenModelBuilder.sequenceTokenBuilder.processTerminalText(node, type, property, selfToken);
	}

	IlrToken.MultipleGeneratorToken makeGeneratorToken(String type,
			String nodeName, String nodeType) {
		// IlrGrammarMultipleTokenBuilder overrides this method, so calls from the other builders
		// end up in that override.
		return tokenModelBuilder.multipleTokenBuilder.makeGeneratorToken(type, nodeName, nodeType);
	}
	
	IlrToken.OptionalKeywordToken makeOptionalKeywordToken(String type,
			String nodeName, String nodeType, IlrToken.Token subtoken) {
		return tokenModelBuilder.optionalTokenBuilder.makeOptionalKeywordToken(type,
				nodeName, nodeType, subtoken);
	}
	
    static class InvalidGrammarException extends Exception {}
	
    /**
     * One instance is shared by every try* method; it carries no message, because each message is
     * recorded on the model before the throw.
     */
    private InvalidGrammarException invalidGrammarException = new InvalidGrammarException();

	// assertion methods with warning messages:
	// ------

	final void tryAssert(boolean test, String msg) throws InvalidGrammarException {
		// A failed assertion records msg as a grammar error before throwing.
		if (test)
			return;
		grammarError(msg);
		throw invalidGrammarException;
	}

	final IlrBRLGrammar.Node tryFindEntryBody(String entryType, String type) throws InvalidGrammarException {
		// findEntryBody has already reported the unknown entry before this throw.
		IlrBRLGrammar.Node body = findEntryBody(entryType, type);
		if (body != null)
			return body;
		throw invalidGrammarException;
	}

	final IlrBRLGrammar.Sequence tryCheckSequence(IlrBRLGrammar.Node node, String property, String type)
			throws InvalidGrammarException {
		if (node instanceof IlrBRLGrammar.Sequence)
			return (IlrBRLGrammar.Sequence) node;
		grammarError("error in " + property + " definition: " + makeEntryName(type) + " is not a sequence");
		throw invalidGrammarException;
	}

	final IlrBRLGrammar.Choice tryCheckChoice(IlrBRLGrammar.Node node, String property, String type)
			throws InvalidGrammarException {
		if (node instanceof IlrBRLGrammar.Choice)
			return (IlrBRLGrammar.Choice) node;
		grammarError("error in " + property + " definition: " + makeEntryName(type) + " is not a choice");
		throw invalidGrammarException;
	}

	final IlrBRLGrammar.Optional tryCheckOptional(IlrBRLGrammar.Node node, String property, String type)
				throws InvalidGrammarException {
		if (node instanceof IlrBRLGrammar.Optional)
			return (IlrBRLGrammar.Optional) node;
		grammarError("error in " + property + " definition for " + makeEntryName(type)
				+ ": element \"" + node.getName() + "\" is not an optional element");
		throw invalidGrammarException;
	}

	final IlrBRLGrammar.Multiple tryCheckMultiple(IlrBRLGrammar.Node node, String property, String type,
			boolean optional) throws InvalidGrammarException {
		String msg = null;
		// The optional argument says whether the caller needs a multiple that allows zero
		// occurrences. true with a non-optional node fails as "does not allow 0 occurrence", false
		// with an optional node fails as "allows 0 occurrence", and the two matching cases return
		// the node.
		if (node instanceof IlrBRLGrammar.Multiple) {
			boolean isOptional = node.isOptional();
			if (optional && !isOptional) {
				msg = "does not allow 0 occurrence";
			} else if (optional || !isOptional) {
				return (IlrBRLGrammar.Multiple) node;
			} else {
				msg = "allows 0 occurrence";
			}
		} else {
			msg = "is not a multiple element";
		}
		msg = "error in " + property + " definition for " + makeEntryName(type)
				+ ": element \"" + node.getName() + "\" "	+ msg;
		grammarError(msg);
		throw invalidGrammarException;
	}

	
	final void tryCheckSubNodesCount(IlrBRLGrammar.List node, String property, String type, int count)
			throws InvalidGrammarException {
		tryCheckSubNodesCount(node, property, type, count, count);
	}
	
	final void tryCheckSubNodesCount(IlrBRLGrammar.List node, String property, String type, int min, int max)
			throws InvalidGrammarException {
		String msg = null;
		int n = node.getNodesCount();
		// The message depends on the count; for example min 2 with one element gives "has only one
		// element (at least 2 expected)."
		if (n < min) {
			msg = "error in " + property + " definition: type " + type;
			if (n == 0)
				msg += " has no element (at least " + min + " expected).";
			else if (n == 1)
				msg += " has only one element (at least " + min + " expected).";
			else
				msg += " has less than "+ min + " elements.";
		} else if (n > max) {
			msg = "error in " + property + " definition: type " + type;
			msg += " has more than " + max + " elements.";
		}
		if (msg != null) {
			grammarError(msg);
			throw invalidGrammarException;
		}
	}

	final IlrToken.Token makeErrorToken(String type) {
		// Non-editable placeholder that shows the entry name and carries the "_ERROR" tag.
		IlrToken.TextToken token = new IlrToken.TextToken(makeEntryName(type), null);
		token.setEditable(false);
		token.addTag("_ERROR");
		return token;
	}


	// Choices properties
	// -------------------


	boolean hasChoicesProperty(String type) {
		return getNodeProperty(type, "choices") != null;
	}


	IlrChoicesProvider makeChoicesProviders(String type) {
		String choices = getNodeProperty(type, "choices");
		if (choices != null)
			return makeChoicesProviders(type, choices);
		return null;
	}


	IlrChoicesProvider makeChoicesProviders(String type, String choices) {
			
		// The choices value is split on spaces and commas, and each name yields a provider
		// configured from properties under "choices.<name>.".
		StringTokenizer stk = new StringTokenizer(choices, " ,");
		IlrChoicesProvider choicesProvider = null;
		IlrMergedChoices mergedChoices = null;

		while (stk.hasMoreTokens()) {
			// The merged container is created lazily at the second name, seeded with the previous
			// provider when that one was built. For "a,b" the result is a merge of A and B, while
			// for "bad,a" only A is returned because the failed first name left nothing to seed
			// it.
			if (choicesProvider != null) {
				// lazy creation of merged choices
				if (mergedChoices == null) {
					mergedChoices = new IlrMergedChoices();
					mergedChoices.addSubChoices(choicesProvider);
				}
			}
			String choiceType =  stk.nextToken();
			choicesProvider = makeChoicesProvider(type, choiceType);
			if (choicesProvider != null) {
				readChoicesProviderProperties(choicesProvider, type, choiceType);
				if (mergedChoices != null)
					mergedChoices.addSubChoices(choicesProvider);
			}
		}

		// With several providers, the shared "choices." properties go on the merged container;
		// with one, they go on that provider after its own per-name properties. An empty or
		// separator-only value returns null.
		if (mergedChoices != null)
			choicesProvider = mergedChoices;

		if (choicesProvider != null)
			readChoicesProviderProperties(choicesProvider, type);

		return choicesProvider;
	}


	private IlrChoicesProvider makeChoicesProvider(String type, String choiceType) {
		String propName = choicePropertyName(type, choiceType, "class");
		String className = getNodeProperty(propName);
		// A class property under choices.<name>.class takes precedence over the registered
		// provider types, and it is instantiated through the token model's class loader.
		if (className != null) {
			Object choices = IlrBRLUtil.buildInstance(className, null, getClassLoader());
			// Any instance that is not an IlrChoicesProvider, including a failed build that yields
			// null, is reported and skipped.
			if (!(choices instanceof IlrChoicesProvider)) {
				propertyError(propName, className + " does not implement " + IlrChoicesProvider.class.getName());
				return null;
			}
			return (IlrChoicesProvider) choices;
		}
		Class cls = IlrChoicesProviderTypes.getRegisteredChoicesProvider(choiceType);
		if (cls == null) {
			propertyError(type, "choices", "unknown choice provider type: " + choiceType);
			return null;
		}
		try {
			// An instantiation failure of a registered provider class is reported against the
			// type's choices property and yields null.
			return (IlrChoicesProvider) IlrBRLUtil.buildInstance(cls, null);
		} catch (Exception ex) {
			propertyError(type, "choices", ex.getMessage());
		}
		return null;
	}


	private void readChoicesProviderProperties(IlrChoicesProvider choicesProvider, String type) {
		readObjectProperties(choicesProvider, type, "choices.");
	}


	private void readChoicesProviderProperties(IlrChoicesProvider choicesProvider, String type, String choiceType) {
		readObjectProperties(choicesProvider, type, "choices." + choiceType + '.');
	}


	private String choicePropertyName(String type, String choiceType, String property) {
		return propertyName(type, "choices." + choiceType +  '.' + property);
	}

}
