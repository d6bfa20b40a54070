/*
 * Turns a Choice grammar node into an editor token backed by an IlrGrammarChoices tree.
 * buildNodeToken reads the root properties and builds the tree with buildGrammarChoices. That
 * method can flatten merged sub-entries (choices, choice-providing terminals, or the first element
 * of a sequence) into nested choices. processGrammarChoices then walks the tree, attaching
 * reference tokens under switch choices and computing menu and choice text for leaves only, using
 * text inherited from ancestors. The three format-processor helpers at the end are single shared
 * instances whose fields are reset at the start of each call.
 */
package ilog.odm.studio.rules.brl;

/**
 * Builds an IlrGrammarChoices object from a Choice grammar node.
 */
final class IlrGrammarChoicesBuilder extends IlrGrammarNodeTokenBuilder {
  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

  IlrGrammarChoicesBuilder(IlrGrammarTokenModelBuilder tokenModelBuilder) {
    super(tokenModelBuilder);
  }

  /**
   * The steps run in a fixed order: root properties first, so the root holds its default and fixed
   * text; then the subtree; then the processing pass that fills leaf texts; and checkDefaultChoice
   * last, against the finished tree.
   */
  IlrToken.Token buildNodeToken(IlrBRLGrammar.Choice node, String type) {
    IlrGrammarChoices choices = new IlrGrammarChoices(type, null);
    readChoicesProperties(choices, type, null, null);
    buildGrammarChoices(choices, node);
    // Index 0 starts the leaf count, and false means no enclosing choice carries a sub-token yet.
    processGrammarChoices(choices, 0, false);
    checkDefaultChoice(choices);
    boolean hasPath = hasPathTypes(choices);
    String styleName = getNodeProperty(type, IlrGrammarConstants.STYLE);
    IlrToken.Token resultToken = null;
    IlrFormatToken.ObjectToken ctk = null;
    // A bare ObjectToken is used only when no choice in the tree has a sub-token and no provider
    // has a recorded path type; otherwise the object token is taken from a FormatToken and marked
    // terminal.
    if (!hasPath && !hasSubTokens(choices)) {
      ctk = new IlrFormatToken.ObjectToken();
      ctk.setStyleName(styleName);
      resultToken = ctk;
    } else {
      IlrGrammarToken.FormatToken stk = new IlrGrammarToken.FormatToken();
      stk.setStyleName(styleName);
      ctk = stk.getObjectToken();
      IlrGrammarTokenModelBuilder.setTerminalToken(ctk, true);
      resultToken = stk;
    }
    ctk.setChoicesProvider(choices);
    String emptyText = getNodeProperty(type, IlrGrammarConstants.EMPTY_TEXT);
    // Without an emptyText property, the entry name of the type is shown.
    if (emptyText == null) {
      emptyText = makeEntryName(type);
    }
    ctk.setEmptyText(emptyText);
    String metaChoice = getNodeProperty(type, IlrGrammarConstants.META);
    // Only the value "choice" makes a meta token here, while readChoicesProperties sets isMeta
    // from the value "true".
    if ("choice".equals(metaChoice)) {
      ctk.setMetaToken(true);
    }
    String autoHide = getNodeProperty(type, IlrGrammarConstants.AUTO_HIDE,
        IlrGrammarConstants.BOOLEAN_PROPERTY_TYPE);
    if ("true".equals(autoHide)) {
      ctk.setAutoHide(true);
    }
    readTokenProperties(ctk, type);
    readCommonProperties(ctk, type);
    return resultToken;
  }

  /**
   * Each property is looked up by parent type, sub-node name and sub-node type; the root passes
   * null for both name and node type, so only type-level properties apply there, and deprecated
   * defaults to false when absent.
   */
  private void readChoicesProperties(IlrGrammarChoices choices, String type, String name, String nodeType) {
    choices.choiceFilterName = getNodeProperty(type, name, nodeType, IlrGrammarConstants.CHOICE_FILTER);
    choices.choiceGetterName = getNodeProperty(type, name, nodeType, IlrGrammarConstants.CHOICE_GETTER);
    choices.nodeChangedName = getNodeProperty(type, name, nodeType, IlrGrammarConstants.ON_CHANGE);
    choices.defaultChoice = getNodeProperty(type, name, nodeType, IlrGrammarConstants.DEFAULT);
    choices.fixedText = getNodeProperty(type, name, nodeType, IlrGrammarConstants.FIXED_TEXT);
    String meta = getNodeProperty(type, name, nodeType, IlrGrammarConstants.META);
    choices.isMeta = "true".equals(meta);
    choices.deprecated = getBooleanProperty(type, name, nodeType, IlrGrammarConstants.DEPRECATED, false);
  }

  /**
   * Adds one child IlrGrammarChoices per sub-node. The type's merge flag is the default, and a
   * merge flag on the type plus sub-node name overrides it. A successful merge grafts the
   * sub-entry's own alternatives under the child instead of building a sub-token; any path that
   * leaves done false falls back to computeSubToken.
   */
  private void buildGrammarChoices(IlrGrammarChoices choices, IlrBRLGrammar.Choice node) {
    String type = choices.type;
    boolean merge = getBooleanProperty(propertyName(type, IlrGrammarConstants.MERGE), false);
    int count = node.getNodesCount();
    for (int i = 0; i < count; i++) {
      IlrBRLGrammar.Node subnode = node.getNode(i);
      String subnodeName = subnode.getName();
      String subnodeType = subnode.getType();
      IlrGrammarChoices subChoices = new IlrGrammarChoices(subnodeType, subnodeName);
      // The child is attached before computeSubToken runs, because computeFixedText walks up
      // through getSuperChoices.
      choices.addSubChoices(subChoices);
      readChoicesProperties(subChoices, type, subnodeName, subnodeType);
      boolean mergeChoice = getBooleanProperty(propertyName(type, subnodeName, IlrGrammarConstants.MERGE), merge);
      boolean done = false;
      if (mergeChoice) {
        IlrBRLGrammar.Node entryNode = getEntryBody(subnodeType);
        if (entryNode instanceof IlrBRLGrammar.Choice) {
          // A Choice body is flattened recursively into the child.
          buildGrammarChoices(subChoices, (IlrBRLGrammar.Choice)entryNode);
          done = true;
        } else if (entryNode instanceof IlrBRLGrammar.Terminal && hasChoicesProperty(subnodeType)) {
          IlrChoicesProvider choicesProvider = makeChoicesProviders(subnodeType);
          subChoices.addSubChoices(choicesProvider);
          done = true;
        } else if (entryNode instanceof IlrBRLGrammar.Sequence) {
          IlrBRLGrammar.Node firstSubnode = ((IlrBRLGrammar.Sequence)entryNode).getNode(0);
          if (firstSubnode != null) {
            String firstSubnodeType = firstSubnode.getType();
            String firstSubnodeName = firstSubnode.getName();
            IlrBRLGrammar.Entry firstEntry = getGrammar().getEntry(firstSubnodeType);
            if (firstEntry != null) {
              IlrBRLGrammar.Node firstEntryNode = firstEntry.getBody();
              // checkSequenceFirstSubNodeText is reached in at most one of these two branches, so
              // its warning is issued at most once per sub-node.
              if (firstEntryNode instanceof IlrBRLGrammar.Choice &&
                  checkSequenceFirstSubNodeText((IlrBRLGrammar.Sequence)entryNode, subnodeType)) {
                IlrGrammarChoices firstNodeChoices = new IlrGrammarChoices(firstSubnodeType, firstSubnodeName);
                readChoicesProperties(firstNodeChoices, subnodeType, firstSubnodeName, firstSubnodeType);
                subChoices.addSubChoices(firstNodeChoices);
                // isMergedSequence is set before computeSubToken, so the child is not flagged as a
                // switch and gets no fixed text; processGrammarChoices later expands the sub-token
                // built here.
                subChoices.isMergedSequence = true;
                computeSubToken(subChoices, subnode, type, subnodeName, subnodeType);
                buildGrammarChoices(firstNodeChoices, (IlrBRLGrammar.Choice)firstEntryNode);
                done = true;
              } else if (firstEntryNode instanceof IlrBRLGrammar.Terminal && hasChoicesProperty(firstSubnodeType) &&
                  checkSequenceFirstSubNodeText((IlrBRLGrammar.Sequence)entryNode, subnodeType)) {
                IlrChoicesProvider choicesProvider = makeChoicesProviders(firstSubnodeType);
                if (isPathType(subnodeType)) {
                  // remember the path type on the provider and read its object properties
                  IlrBRLProperties.setPropertyValue(choicesProvider, "pathTypeName", subnodeType);
                  readObjectProperties(choicesProvider, subnodeType);
                }
                subChoices.addSubChoices(choicesProvider);
                done = true;
              }
            }
          }
        }
      }
      // Reached when merging is off or no merge case applied.
      if (!done) {
        computeSubToken(subChoices, subnode, type, subnodeName, subnodeType);
      }
    }
  }

  private boolean isPathType(String type) {
    return getBooleanProperty(propertyName(type, IlrGrammarConstants.PATH), false);
  }

  private void computeSubToken(IlrGrammarChoices choices,
      IlrBRLGrammar.Node subnode,
      String type, String subnodeName, String subnodeType) {
    // A non-empty sub-node makes the choice a switch, except for a merged sequence.
    boolean hasSubToken = !isEmptyNode(subnode);
    if (hasSubToken && !choices.isMergedSequence) {
      choices.isSwitch = true;
    }
    choices.fixedText = computeFixedText(choices);
    // Text comes first from the parent's text property for this sub-node. Only when that and the
    // inherited fixed text are both absent is the literal prefix of the sub-entry's own text used;
    // for example, "the <a> of <b>" gives "the".
    String text = getNodeProperty(type, subnodeName, IlrGrammarConstants.TEXT);
    if (text == null && choices.fixedText == null) {
      String subtext = getNodeProperty(subnodeType, IlrGrammarConstants.TEXT);
      if (subtext != null) {
        text = extractTextPrefix(subtext);
        // The prefix counts as extracted only for Sequence or Terminal bodies, and only then is it
        // stripped from the sub-token and prepended to descendant leaf texts.
        if (text != null && isSequenceOrTerminal(subnodeType)) {
          choices.textPrefixExtracted = true;
        }
      }
    }
    choices.choiceText = text;
    choices.menuText = getNodeProperty(type, subnodeName, subnodeType,
        IlrGrammarConstants.MENU_TEXT);
    if (hasSubToken) {
      IlrToken.Token subToken = buildToken(subnode, type);
      // The extracted prefix leaves the sub-token because computeChoiceText adds it to the texts
      // of leaves below this choice.
      if (choices.textPrefixExtracted) {
        IlrToken.removeTextPrefix(subToken);
      }
      choices.subToken = subToken;
    }
  }

  /**
   * Returns true when the type has no text property. Otherwise, the first argument in that text
   * that names a sequence node ("..." meaning the first node) must be the sequence's first node.
   * For a sequence (a, b) with text "<b> of <a>", the match is b, so a warning is issued and false
   * is returned. A text naming no node also fails, since null differs from the first node.
   */
  private boolean checkSequenceFirstSubNodeText(IlrBRLGrammar.Sequence node,
      String type) {
    IlrBRLGrammar.Node firstNode = node.getNode(0);
    String text = getNodeProperty(type, IlrGrammarConstants.TEXT);
    if (text == null) {
      return true;
    }
    IlrBRLGrammar.Node subnode = findFirstSubNode(node, text);
    if (subnode != firstNode) {
      String msg = "cannot merge sequence first element: "
          + makeEntryName(firstNode.getName())
          + ": the \"" + IlrGrammarConstants.TEXT + "\" "
          + "property changes its position";
      propertyWarning(propertyName(type, IlrGrammarConstants.TEXT), msg);
      return false;
    }
    return true;
  }

  /**
   * A depth-first walk that returns index increased by the number of IlrGrammarChoices leaves
   * below choices; plain providers add nothing. hasSubToken tells whether this node or an ancestor
   * carries a sub-token.
   */
  private int processGrammarChoices(IlrChoicesProvider choices, int index, boolean hasSubToken) {
    IlrGrammarChoices grammarChoices = choices instanceof IlrGrammarChoices ? (IlrGrammarChoices)choices : null;
    if (grammarChoices == null) {
      return index;
    }
    String type = grammarChoices.type;
    if (grammarChoices.subToken != null) {
      if (grammarChoices.isMergedSequence) {
        IlrToken.ReferenceToken refToken = (IlrToken.ReferenceToken) grammarChoices.subToken;
        // The reference is expanded with the full token of the sequence type, and the reference
        // found inside that definition is marked merged.
        IlrToken.Token defToken = buildToken(type);
        refToken.expand(defToken);
        IlrToken.ReferenceToken subRefToken = IlrGrammarToken.findReferenceToken(defToken);
        subRefToken.setMerged();
        if (grammarChoices.menuText == null) {
          grammarChoices.menuText = makeSequenceMenuText(type);
        }
      }
      hasSubToken = true;
    } else if (hasSubToken) {
      // Below a choice with a sub-token, each choice without its own sub-token gets a merged
      // reference to its own name and type and loses its menu text, unless its parent is a merged
      // sequence.
      boolean isMergedSequence = grammarChoices.getSuperChoices() instanceof IlrGrammarChoices &&
        ((IlrGrammarChoices)grammarChoices.getSuperChoices()).isMergedSequence;
      if (!isMergedSequence) {
        IlrToken.ReferenceToken choiceSubToken = new IlrToken.ReferenceToken(grammarChoices.name, grammarChoices.type);
        choiceSubToken.setMerged();
        grammarChoices.subToken = choiceSubToken;
        grammarChoices.menuText = null;
      }
    }
    int count = grammarChoices.getSubChoicesCount();
    // Inner nodes keep their raw choiceText, which computeChoiceText reads as a prefix for their
    // leaves; only leaves get computed texts.
    if (count > 0) {
      for (int i = 0; i < count; i++) {
        index = processGrammarChoices(grammarChoices.getSubChoices(i), index, hasSubToken);
      }
      return index;
    }
    grammarChoices.menuText = computeMenuText(grammarChoices);
    if (grammarChoices.fixedText != null) {
      // a fixed text replaces the computed choice text
      grammarChoices.choiceText = grammarChoices.fixedText;
    } else {
      grammarChoices.choiceText = computeChoiceText(grammarChoices);
    }
    return index + 1;
  }

  /**
   * Walks from choices up to the root and returns the nearest fixedText, but returns null as soon
   * as any node on the way is a merged sequence or has had a text prefix extracted.
   */
  private String computeFixedText(IlrGrammarChoices choices) {
    String fixedText = null;
    for (; choices != null; choices = (IlrGrammarChoices)choices.getSuperChoices()) {
      if (choices.isMergedSequence || choices.textPrefixExtracted) {
        return null;
      }
      if (fixedText == null && choices.fixedText != null) {
        fixedText = choices.fixedText;
      }
    }
    return fixedText;
  }

  /**
   * Leaf text defaults to the entry name of the leaf. Extracted prefixes of ancestors are joined
   * outermost first: with grandparent prefix "the", parent prefix "sum of" and leaf text "x", the
   * loop builds "the sum of" and the result is "the sum of x".
   */
  private String computeChoiceText(IlrGrammarChoices choices) {
    String text = choices.choiceText;
    if (text == null) {
      text = makeEntryName(choices.name);
    }
    String textPrefix = null;
    for (IlrGrammarChoices superChoices = (IlrGrammarChoices)choices.getSuperChoices();
      superChoices != null;
      superChoices = (IlrGrammarChoices)superChoices.getSuperChoices()) {
      if (superChoices.textPrefixExtracted) {
        textPrefix = addPrefix(superChoices.choiceText, textPrefix);
      }
    }
    if (textPrefix != null) {
      // A switch leaf takes the prefix alone as its text; other leaves get prefix, space, text.
      if (choices.isSwitch) {
        text = textPrefix;
      } else {
        text = addPrefix(textPrefix, text);
      }
    }
    return text;
  }

  private String computeMenuText(IlrGrammarChoices choices) {
    return processMenuText(choices, choices.makeMenuText(), false);
  }

  /**
   * At each level, the parent's menuText is combined with the text built so far, with choices.name
   * naming the argument to substitute. For example, parent menu "set <v>" with child name v and
   * text "x" gives "set x". Recursion ends at the root, so the root's menuText is applied by its
   * direct children.
   */
  private String processMenuText(IlrGrammarChoices choices, String text, boolean addDots) {
    IlrGrammarChoices superChoices = (IlrGrammarChoices)choices.getSuperChoices();
    if (superChoices == null) {
      return text;
    }
    String menuText = superChoices.menuText;
    if (menuText != null) {
      text = replacePrefix(menuText, choices.name, text);
    }
    return processMenuText(superChoices, text, addDots);
  }

  private boolean hasFollowingNodes(String type) {
    IlrBRLGrammar.Node node = getEntryBody(type);
    return node instanceof IlrBRLGrammar.Sequence && ((IlrBRLGrammar.Sequence)node).getNodesCount() > 1;
  }

  private boolean isSequenceOrTerminal(String type) {
    IlrBRLGrammar.Node node = getEntryBody(type);
    return node instanceof IlrBRLGrammar.Sequence || node instanceof IlrBRLGrammar.Terminal;
  }

  /**
   * A null operand yields the other one; both null gives null.
   */
  private String addPrefix(String prefix, String text) {
    if (prefix == null) {
      return text;
    }
    if (text == null) {
      return prefix;
    }
    return prefix + ' ' + text;
  }

  /**
   * Substitutes text for the <name> argument of prefix; when name is null or prefix has no such
   * argument, it falls back to prefix, space, text.
   */
  private String replacePrefix(String prefix, String name, String text) {
    if (prefix == null) {
      return text;
    }
    if (text == null) {
      return prefix;
    }
    if (name != null) {
      name = replaceName(prefix, name, text);
    }
    if (name == null) {
      return addPrefix(prefix, text);
    }
    return name;
  }

  /**
   * Reports an error only when a default is given and no sub-choice matches it; the message
   * depends on whether the default reads as an entry name.
   */
  private void checkDefaultChoice(IlrGrammarChoices choices) {
    String defaultChoice = choices.defaultChoice;
    if (defaultChoice == null) {
      return;
    }
    if (choices.findDefaultSubChoices() == null) {
      if (isEntryName(defaultChoice)) {
        propertyError(choices.type, IlrGrammarConstants.DEFAULT,
            "choice " + defaultChoice + " not found.");
      } else {
        propertyError(choices.type, IlrGrammarConstants.DEFAULT,
            "no choice with text \"" + defaultChoice + "\" found.");
      }
    }
  }

  /**
   * Searches the whole tree; plain providers, which grammarChoices maps to null, count as having
   * none.
   */
  private boolean hasSubTokens(IlrChoicesProvider choices) {
    IlrGrammarChoices grammarChoices = IlrGrammarChoices.grammarChoices(choices);
    if (grammarChoices == null) {
      return false;
    }
    if (grammarChoices.subToken != null) {
      return true;
    }
    int count = grammarChoices.getSubChoicesCount();
    for (int i = 0; i < count; i++) {
      if (hasSubTokens(grammarChoices.getSubChoices(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * True if any provider in the tree has a path type recorded.
   */
  private boolean hasPathTypes(IlrChoicesProvider choices) {
    // Plain providers are checked too, since buildGrammarChoices stores pathTypeName on them.
    if (IlrBRLProperties.getPropertyValue(choices, "pathTypeName") != null) {
      return true;
    }
    IlrGrammarChoices grammarChoices = IlrGrammarChoices.grammarChoices(choices);
    if (grammarChoices == null) {
      return false;
    }
    int count = grammarChoices.getSubChoicesCount();
    for (int i = 0; i < count; i++) {
      if (hasPathTypes(grammarChoices.getSubChoices(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * For text "the <a> of <b>" with first element a, the result is "the" plus a space and the entry
   * name of a; without a text prefix, the entry name alone is used.
   */
  private String makeSequenceMenuText(String type) {
    String text = getNodeProperty(type, IlrGrammarConstants.TEXT);
    if (text != null) {
      text = extractTextPrefix(text);
    }
    String name = makeEntryName(firstElementName(type));
    if (text == null) {
      text = name;
    } else {
      text += ' ' + name;
    }
    return text;
  }

  private String firstElementName(String type) {
    IlrBRLGrammar.Node node = getEntryBody(type);
    if (node instanceof IlrBRLGrammar.Sequence) {
      IlrBRLGrammar.Sequence seq = (IlrBRLGrammar.Sequence)node;
      if (seq.getNodesCount() > 0) {
        return seq.getNode(0).getName();
      }
    }
    // Null unless the body is a non-empty Sequence.
    return null;
  }

  private String extractTextPrefix(String text) {
    return prefixExtractor.extractPrefix(text);
  }

  private final PrefixExtractor prefixExtractor = new PrefixExtractor();

  /**
   * Yields the trimmed literal text before the first <...> argument: "the <a>" gives "the", and
   * "<a> plus <b>" gives null.
   */
  private class PrefixExtractor extends IlrFormatProcessor {

    public String prefix;

    PrefixExtractor() {
      super('<', '>');
    }

    public String extractPrefix(String text) {
      prefix = null;
      processFormat(text);
      return prefix;
    }

    @Override
    public void processArgument(String text, int index) {
      // Text starting with an argument has no prefix.
      stopProcessing();
    }

    @Override
    public void processText(String text) {
      text = IlrBRLUtil.removeSpaceAtEnds(text);
      if (text != null) {
        prefix = text;
      }
      // Processing stops after the first literal segment, so later text is never read.
      stopProcessing();
    }
  }

  private IlrBRLGrammar.Node findFirstSubNode(IlrBRLGrammar.List node, String text) {
    return firstNodeFinder.findNode(node, text);
  }

  private final FirstNodeFinder firstNodeFinder = new FirstNodeFinder();

  /**
   * Scans arguments in order and keeps the first that resolves to a node of the list; literal text
   * is ignored.
   */
  private class FirstNodeFinder extends IlrFormatProcessor {

    private IlrBRLGrammar.List node;
    private IlrBRLGrammar.Node subnode;

    FirstNodeFinder() {
      super('<', '>');
    }

    public IlrBRLGrammar.Node findNode(IlrBRLGrammar.List node, String text) {
      this.node = node;
      this.subnode = null;
      processFormat(text);
      return subnode;
    }

    @Override
    public void processArgument(String text, int index) {
      if (IlrGrammarConstants.THIS_TEXT.equals(text)) {
        subnode = node.getNode(0);
      } else {
        subnode = node.findNode(text);
      }
      // An unresolved argument does not stop the scan, so subnode stays null unless a later
      // argument resolves.
      if (subnode != null) {
        stopProcessing();
      }
    }

    @Override
    public void processText(String text) {
    }
  }

  private String replaceName(String text, String name, String newName) {
    return nameReplacer.replaceName(text, name, newName);
  }

  private final NameReplacer nameReplacer = new NameReplacer();

  /**
   * Rebuilds a format text, replacing every <name> argument with newName and re-wrapping other
   * arguments in angle brackets. It returns null when none matched, which replacePrefix treats as
   * a reason to append instead.
   */
  private static class NameReplacer extends IlrFormatProcessor {

    protected String name;
    protected String newName;
    protected StringBuffer sb;
    protected boolean replaced;

    public NameReplacer() {
      super('<', '>');
    }

    public String replaceName(String text, String name, String newName) {
      this.name = name;
      this.newName = newName;
      // The capacity is only an initial size hint.
      this.sb = new StringBuffer(text.length() + newName.length());
      replaced = false;
      processFormat(text);
      return replaced ? sb.toString() : null;
    }

    @Override
    public void processText(String text) {
      sb.append(text);
    }

    @Override
    public void processArgument(String text, int index) {
      if (name.equals(text)) {
        replaced = true;
        sb.append(newName);
      } else {
        sb.append('<' + text + '>');
      }
    }
  }

}
