/*
 * Builds the editor token for a grammar choice node. buildNodeToken first mirrors the grammar
 * choice as a tree of ChoiceNode objects (buildChoiceNodes and computeSubToken), reading per-node
 * properties and inlining merged choices and merged sequences into that tree. processChoiceNode
 * then walks the tree depth first and fills two parallel arrays, choice text and menu text,
 * indexed by leaf order. The result is a SwitchToken when any node carries a sub token and a plain
 * ChoiceToken otherwise, and it gets the tree, properties and default choice. Three reusable
 * format-processor helpers parse '<'...'>' placeholder texts, and each resets its fields at the
 * start of every call.
 */
package ilog.odm.studio.rules.brl;

/**
 * Tokens for nodes with choices.
 */
final class IlrGrammarChoiceTokenBuilder extends IlrGrammarNodeTokenBuilder {

  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

  IlrGrammarChoiceTokenBuilder(IlrGrammarTokenModelBuilder tokenModelBuilder) {
    super(tokenModelBuilder);
  }

  /**
   * Both arrays are sized by the leaf count, and processChoiceNode fills one slot per leaf in
   * depth-first order. The menu array is kept only if some leaf's menu text differs from its
   * choice text; otherwise it is set to null.
   */
  IlrToken.Token buildNodeToken(IlrBRLGrammar.Choice node, String type) {
    IlrGrammarToken.ChoiceNode rootChoiceNode =
        new IlrGrammarToken.ChoiceNode(type, null);
    buildChoiceNodes(rootChoiceNode, node);
    boolean hasMenuChoices = false;
    int count = rootChoiceNode.leafNodesNumber();
    String[] choices = new String[count];
    String[] menuChoices = new String[count];
    processChoiceNode(rootChoiceNode, 0, false, choices, menuChoices);
    // A slot whose menu text is null or equal to its choice text gets the choice text, so a kept
    // menu array has no null slots. For example, choices {"a","b"} and menu {null,"B"} give
    // hasMenuChoices true and menu {"a","B"}.
    for (int i = 0; i < count; i++) {
      if (menuChoices[i] != null && !menuChoices[i].equals(choices[i])) {
        hasMenuChoices = true;
      } else
        menuChoices[i] = choices[i];
    }
    if (!hasMenuChoices) menuChoices = null;
    String styleName = getNodeProperty(type, "style");
    String emptyText = getNodeProperty(type, "emptyText");
    if (emptyText == null) {
      emptyText = makeEntryName(type);
    }
    IlrToken.Token resultToken = null;
    IlrGrammarToken.ChoiceToken ctk = null;
    // In the switch case the inner choice token is configured below, but the switch itself is
    // returned.
    if (hasSubTokens(rootChoiceNode)) {
      IlrGrammarToken.SwitchToken stk = new IlrGrammarToken.SwitchToken(null, choices, menuChoices, styleName);
      ctk = stk.getGrammarChoiceToken();
      resultToken = stk;
    } else {
      ctk = new IlrGrammarToken.ChoiceToken(null, choices, menuChoices, styleName);
      resultToken = ctk;
    }
    ctk.setRootChoiceNode(rootChoiceNode);
    ctk.setEmptyText(emptyText);
    String metaChoice = getNodeProperty(type, "meta");
    if ("choice".equals(metaChoice)) {
      ctk.setMetaToken(true);
    }
    String autoHide = getNodeProperty(type, "autoHide", 2);
    // Only the exact string "true" enables auto hide; null or any other value leaves it unset.
    if ("true".equals(autoHide)) {
      ctk.setAutoHide(true);
    }
    readTokenProperties(ctk, type);
    readCommonProperties(ctk, type);
    // -1 means no usable default, and the token's selection is then left as it is.
    int defaultChoice = findDefaultChoice(rootChoiceNode, type);
    if (defaultChoice != -1) {
      ctk.setChoice(defaultChoice);
    }
    return resultToken;
  }

  /**
   * Each property of choiceNode is read from its own type only when still unset. Values the
   * parent's loop already stored, keyed by parent type and subnode name, therefore win over the
   * type's own, and an isMeta already true stays true.
   */
  private void buildChoiceNodes(IlrGrammarToken.ChoiceNode choiceNode, 
                                IlrBRLGrammar.Choice node) {
    String type = choiceNode.type;
    if (choiceNode.choiceFilterName == null) {
      choiceNode.choiceFilterName = getNodeProperty(type, "choiceFilter");
    }
    if (choiceNode.choiceGetterName == null) {
      choiceNode.choiceGetterName = getNodeProperty(type, "choiceGetter");
    }
    if (choiceNode.nodeChangedName == null) {
      choiceNode.nodeChangedName = getNodeProperty(type, "onChange");
    }
    if (choiceNode.fixedText == null) {
      choiceNode.fixedText = getNodeProperty(type, "fixedText");
    }
    if (! choiceNode.isMeta) {
      choiceNode.isMeta = "true".equals(getNodeProperty(type, "meta"));
    }
    // is merged sequence?
    boolean merge = getBooleanProperty(propertyName(type, "merge"), false);
    int count = node.getNodesCount();
    for (int i = 0; i < count; i++) {
      IlrBRLGrammar.Node subnode = node.getNode(i);
      String subnodeName = subnode.getName();
      String subnodeType = subnode.getType();
      IlrGrammarToken.ChoiceNode subChoiceNode = 
        new IlrGrammarToken.ChoiceNode(subnodeType, subnodeName);
      choiceNode.addSubNode(subChoiceNode);
      // read default properties
      subChoiceNode.choiceFilterName = 
        getNodeProperty(type, subnodeName, "choiceFilter");
      subChoiceNode.choiceGetterName = 
        getNodeProperty(type, subnodeName, "choiceGetter");
      subChoiceNode.nodeChangedName = 
        getNodeProperty(type, subnodeName, "onChange");
      subChoiceNode.fixedText = 
        getNodeProperty(type, subnodeName, subnodeType, "fixedText");
      subChoiceNode.isMeta = "true".equals(
          getNodeProperty(type, subnodeName, subnodeType, "meta", 2));
      subChoiceNode.deprecated = "true".equals(
          getNodeProperty(type, subnodeName, subnodeType, "deprecated", 2));
      boolean mergeChoice = 
        getBooleanProperty(propertyName(type, subnodeName, "merge"), merge);
      boolean done = false;
      // A merged choice inlines the subnode entry's alternatives under subChoiceNode. A merged
      // sequence whose first element is a choice entry inlines that element's alternatives under a
      // new child. If any condition fails, done stays false and the subnode is handled as a plain
      // leaf.
      if (mergeChoice) {
        IlrBRLGrammar.Node entryNode = getEntryBody(subnodeType);
        if (entryNode instanceof IlrBRLGrammar.Choice) {
          // merged choice 
          buildChoiceNodes(subChoiceNode, (IlrBRLGrammar.Choice ) entryNode);
          done = true;
        } else if (entryNode instanceof IlrBRLGrammar.Sequence) {
          // merged sequence
          IlrBRLGrammar.Node firstSubnode = 
            ((IlrBRLGrammar.Sequence) entryNode).getNode(0);
          if (firstSubnode != null) {
            String firstSubnodeType = firstSubnode.getType();
            String firstSubnodeName = firstSubnode.getName();
            IlrBRLGrammar.Entry firstEntry = 
              getGrammar().getEntry(firstSubnodeType);
            if (firstEntry != null) {
              IlrBRLGrammar.Node firstEntryNode = firstEntry.getBody();
              if (firstEntryNode instanceof IlrBRLGrammar.Choice && 
                  checkSequenceFirstSubNodeText(
                      (IlrBRLGrammar.Sequence ) entryNode, subnodeType)) {
                IlrGrammarToken.ChoiceNode firstChoiceNode = 
                  new IlrGrammarToken.ChoiceNode(
                    firstSubnodeType, firstSubnodeName);
                subChoiceNode.addSubNode(firstChoiceNode);
                // Must be set before computeSubToken so that the node holding the whole sequence's
                // sub token is not marked as a switch.
                subChoiceNode.isMergedSequence = true;
                computeSubToken(subChoiceNode, subnode,
                                          type, subnodeName, subnodeType);
                buildChoiceNodes(firstChoiceNode, 
                                 (IlrBRLGrammar.Choice ) firstEntryNode);
                done = true;
              }
            }
          }   
        }
      }
      if (! done) {
        computeSubToken(subChoiceNode, subnode,
                        type, subnodeName, subnodeType);
      }
    }
  }

  /**
   * A non-empty subnode gets a sub token and, unless it is a merged sequence, becomes a switch.
   * When there is neither an explicit text nor an inherited fixed text, the choice text falls back
   * to the leading text of the subnode type's own "text" property.
   */
  private void computeSubToken(IlrGrammarToken.ChoiceNode choiceNode, 
                               IlrBRLGrammar.Node subnode,
                               String type, String subnodeName, String subnodeType) {
    boolean hasSubToken = ! isEmptyNode(subnode);
    if ( hasSubToken && ! choiceNode.isMergedSequence) {
      choiceNode.isSwitch = true;
    }
    // Replaces the node's own fixedText with the nearest one found up the tree, or null under a
    // merged sequence or extracted prefix.
    choiceNode.fixedText = computeFixedText(choiceNode);
    // read text properties
    String text = getNodeProperty(type, subnodeName, "text");
    if (text == null && choiceNode.fixedText == null) {
      String subtext = getNodeProperty(subnodeType, "text");
      if (subtext != null) {
        text = extractTextPrefix(subtext);
        if (text != null && isSequenceOrTerminal(subnodeType)) {
          choiceNode.textPrefixExtracted = true;
        }
      }
    }
    choiceNode.choiceText = text;
    choiceNode.menuText = getNodeProperty(type, subnodeName, subnodeType, "menuText");
    if (hasSubToken) {
      // compute token for sub node
      IlrToken.Token subtoken = buildToken(subnode, type);
      // The prefix is already shown as the choice text, so it is removed from the sub token to
      // avoid showing it twice.
      if (choiceNode.textPrefixExtracted) {
        IlrToken.removeTextPrefix(subtoken);
      }
      choiceNode.subToken = subtoken;
    }
  }

  /**
   * Merging is refused when the type's text mentions another sequence element before the first
   * one. For example, text "<b> of <a>" over nodes a,b finds b first, logs a warning and returns
   * false.
   */
  private boolean checkSequenceFirstSubNodeText(IlrBRLGrammar.Sequence node,
                                                String type) {
    IlrBRLGrammar.Node firstNode = node.getNode(0);
    String text = getNodeProperty(type, "text");
    if (text == null) return true; // no text
    IlrBRLGrammar.Node subnode = findFirstSubNode(node, text);
    if (subnode != firstNode) {
      String msg = "cannot merge sequence first element: " + 
                   makeEntryName(firstNode.getName()) +
                   ": the \"text\" property changes its position";
      propertyWarning(propertyName(type, "text"), msg);
      return false;
    }
    return true;
  }
  
  /**
   * Returns the next free leaf index. hasSubToken tells descendants that an ancestor already
   * carries a sub token.
   */
  private int processChoiceNode(IlrGrammarToken.ChoiceNode choiceNode, 
                                int index, boolean hasSubToken, 
                                String[] choices, String[] menuChoices) {
    String type = choiceNode.type;
    if (choiceNode.subToken != null) {
      if (choiceNode.isMergedSequence) {
        // sequence: resolve sub references
        IlrToken.ReferenceToken refToken = (IlrToken.ReferenceToken ) choiceNode.subToken;
        IlrToken.Token defToken = buildToken(type); // build  sequence
        refToken.expand(defToken); // expand reference
        // build reference to first element in sequence
        IlrToken.ReferenceToken subRefToken = IlrGrammarToken.findReferenceToken(defToken);
        subRefToken.setMerged();
        if (choiceNode.menuText == null) {
          choiceNode.menuText = makeSequenceMenuText(type);
        }
      }
      hasSubToken = true;
    } else if (hasSubToken && 
               (choiceNode.superNode == null || ! choiceNode.superNode.isMergedSequence)) {
      // non merged sub sequence: create a placeholder token
      IlrToken.ReferenceToken choiceSubToken = 
        new IlrToken.ReferenceToken(choiceNode.name, choiceNode.type);
      choiceSubToken.setMerged();
      choiceNode.subToken = choiceSubToken;
      choiceNode.menuText = null;
    }
    if (choiceNode.subNodes != null) {
      // choice node
      int count = choiceNode.subNodes.size();
      for (int i = 0; i < count; i++) {
        // The index only advances at leaves. For example, root children A (leaf) and B (leaves
        // B1,B2) give A→0, B1→1, B2→2, and the call returns 3.
        index = processChoiceNode(choiceNode.getSubNode(i), index, hasSubToken, choices, menuChoices);
      }
    } else {
      // leaf node: set text and menuText
      if (choiceNode.fixedText != null) {
        choices[index] = choiceNode.fixedText;
      } else {
        choices[index] = computeChoiceText(choiceNode);
      }
      menuChoices[index] = computeMenuText(choiceNode);
      index++;
    }
    return index;
  }
  
  /**
   * Walks from the node itself up to the root and keeps the first non-null fixedText found. It
   * returns null as soon as any node on that path is a merged sequence or has an extracted prefix.
   */
  private String computeFixedText(IlrGrammarToken.ChoiceNode choiceNode) {
    String fixedText = null;
    while (choiceNode != null) {
      if (choiceNode.isMergedSequence || choiceNode.textPrefixExtracted) {
        // first element of a merged sequence / extracted prefix sequence
        // has no fixed text
        return null; 
      }
      if (fixedText == null && choiceNode.fixedText != null) {
        // first fixed text found up the stack
        fixedText = choiceNode.fixedText;
      }
      choiceNode = choiceNode.superNode;
    }
    return fixedText;
  }

  /**
   * Ancestors are visited bottom-up and each extracted prefix is put in front, so a higher
   * ancestor's text comes first. For example, grandparent "is", parent "the value" and leaf "x"
   * give "is the value x". A switch leaf gets only the prefix, because its sub token shows its own
   * text.
   */
  private String computeChoiceText(IlrGrammarToken.ChoiceNode choiceNode) {
    String text = choiceNode.choiceText;
    if (text == null) {
      text = makeEntryName(choiceNode.name);
    }
    String textPrefix = null;
    IlrGrammarToken.ChoiceNode superNode = choiceNode.superNode;
    while (superNode != null) {
      if (superNode.textPrefixExtracted) {
        // add superNode's prefix
        textPrefix = addPrefix(superNode.choiceText, textPrefix);
      }
      superNode = superNode.superNode;
    }
    if (textPrefix != null) {
      if (choiceNode.isSwitch) {
        text = textPrefix; // replace
      } else {
        text = addPrefix(textPrefix, text);
      }
    }
    return text;
  }
  
  private String makeMenuText(IlrGrammarToken.ChoiceNode choiceNode) {
    String menuText = choiceNode.menuText;
    if (menuText == null) {
      menuText = choiceNode.choiceText;
    }
    if (menuText == null) {
      menuText = makeEntryName(choiceNode.name);
    }
    return menuText;
  }
  
  private String computeMenuText(IlrGrammarToken.ChoiceNode choiceNode) {
    return processMenuText(choiceNode, makeMenuText(choiceNode), false);
  }
  
  /**
   * Recurses up to the root. Each ancestor with a menuText rewrites the current text by putting it
   * into the ancestor's <name> placeholder, or by prepending the ancestor's menuText if there is
   * no such placeholder. For example, a parent menu "compare <left>" with child "left" and text
   * "a" gives "compare a".
   */
  private String processMenuText(IlrGrammarToken.ChoiceNode choiceNode, String text, boolean addDots) {
    IlrGrammarToken.ChoiceNode superNode = choiceNode.superNode;
    if (superNode == null)
      return text;
    String menuText = superNode.menuText;
    if (menuText != null)
      text = replacePrefix(superNode.type, menuText, choiceNode.name, text);
    return processMenuText(superNode, text, addDots); 
  }
  
  // checks if the body of a given entry type is a sequence with more than one node
  private boolean hasFollowingNodes(String type) {
    IlrBRLGrammar.Node node = getEntryBody(type);
    return node instanceof IlrBRLGrammar.Sequence &&
      ((IlrBRLGrammar.Sequence) node).getNodesCount() > 1;   
  }

  // checks if the body of a given entry type is a sequence or a terminal
  private boolean isSequenceOrTerminal(String type) {
    IlrBRLGrammar.Node node = getEntryBody(type);
    return node instanceof IlrBRLGrammar.Sequence ||
           node instanceof IlrBRLGrammar.Terminal;   
  }

  /**
   * Joins with one space and tolerates a null on either side.
   */
  private String addPrefix(String prefix, String text) {
    if (prefix == null) return text;
    if (text == null) return prefix;
    return prefix + ' ' + text;
  }
    
  /**
   * Falls back to a plain space join when name is null or does not appear as a placeholder in
   * prefix.
   */
  private String replacePrefix(String type, String prefix, String name, String text) {
    if (prefix == null) return text;
    if (text == null) return prefix;
    if (name != null) {
      name = replaceName(prefix, name, text);
    }
    if (name == null) {
      return addPrefix(prefix, text);
    }
    return name;
  }
    
  /**
   * Descends one choice level at a time using each level's "default" property. The value is
   * matched either as an entry name against sub-node types or as text against sub-node choiceText.
   * Only a miss at the top level reports an error; deeper misses return -1 quietly. The result is
   * the reached leaf's index field.
   */
  private int findDefaultChoice(IlrGrammarToken.ChoiceNode node, String type) {
    boolean topChoice = true;
    while (node.subNodes != null) {
      // is choice: read "default" property
      String defaultChoice = getNodeProperty(node.type, "default");
      if (defaultChoice == null) return -1; // no default choice
      if (! isEntryName(defaultChoice)) {
        // not an entry name: find first subnode whose choiceText is defaultChoice
        int index = -1;
        int count = node.subNodes.size();
        for (int i = 0; i < count; i++) {
          if (defaultChoice.equals(node.getSubNode(i).choiceText)) {
            index = i;
            break;
          }
        }
        if (index == -1) {
          if (topChoice) {
            propertyError(type, "default", 
                          "no choice with text \"" + defaultChoice + "\" found.");
          }
          return -1;
        }
        node = node.getSubNode(index);
      } else {
        node = node.findSubNode(makeTypeName(defaultChoice));
        if (node == null) {
          if (topChoice) {
            propertyError(type, "default", 
                          "choice " + defaultChoice + " not found.");
          }
          return -1;
        }
      }
      // A merged sequence's alternatives live under its single inlined child, so the descent
      // continues there.
      if (node.isMergedSequence) {
        // go to subnode
        node = node.getSubNode(0);
      }
      topChoice = false;
    }
    return node.index;
  }

  /**
   * Recursive search for any sub token in the subtree. Placeholders added by processChoiceNode
   * appear only under a node that already has one, so the answer is the same before or after that
   * pass.
   */
  private boolean hasSubTokens(IlrGrammarToken.ChoiceNode choiceNode) {
    if (choiceNode.subToken != null) {
      return true;
    }
    if (choiceNode.subNodes != null) {
      int count = choiceNode.subNodes.size();
      for (int i = 0; i < count; i++) {
        if (hasSubTokens(choiceNode.getSubNode(i)))
          return true;
      }
    }
    return false;
  }
  
  /**
   * Leading text of the sequence's "text" followed by the entry name of its first element. For
   * example, "the age of <person>" with first element person gives "the age of" plus that entry
   * name.
   */
  private String makeSequenceMenuText(String type) {
    String text = getNodeProperty(type, "text");
    if (text != null) {
      text = extractTextPrefix(text);
    }
    String name = makeEntryName(firstElementName(type));
    if (text == null) {
      text = name;
    } else {
      text = text + ' ' + name;
    }
    return text;
  }

  /**
   * Null when the body is not a sequence or the sequence is empty.
   */
  private String firstElementName(String type) {
    IlrBRLGrammar.Node node = getEntryBody(type);
    if (node instanceof IlrBRLGrammar.Sequence) {
      IlrBRLGrammar.Sequence seq = (IlrBRLGrammar.Sequence) node;
      if (seq.getNodesCount() > 0)
        return seq.getNode(0).getName();
    }
    return null;
  }
  
  /** Parses a choiceText to extract the first sequence of text: e.g. from
   * <code>"the string &lt;string&gt; occurs in string &lt;string&gt;"</code>
   * returns <code>"the string"</code>.
   * @param text the choice text
   * @return the text prefix, or null if the text starts with a placeholder
   */
  private String extractTextPrefix(String text) {
    return prefixExtractor.extractPrefix(text);
  }

  /**
   * One extractor is reused for every call; extractPrefix resets its prefix field first.
   */
  private final PrefixExtractor prefixExtractor = new PrefixExtractor();
  
  /** Utility functor class to parse a choice text and extract 
   * the first sequence of real text (i.e. without placeholders):
   * e.g.: "the string <string> occurs in string <string>" -> "the string".
   */
  private class PrefixExtractor extends IlrFormatProcessor {
    public String prefix;

    PrefixExtractor() {
      super('<', '>');
    }

    /**
     * The processor calls back once per text run or <...> argument. Both callbacks stop
     * processing, so only a leading text run can set the prefix.
     */
    public String extractPrefix(String text) {
      prefix = null;
      processFormat(text);
      return prefix;
    }

    public void processArgument(String text, int index) {
      stopProcessing(); // stop as soon as an argument is met
    }

    /**
     * A text run trimmed to null leaves prefix null, but processing still stops.
     */
    public void processText(String text) {
      text = IlrBRLUtil.removeSpaceAtEnds(text);
      if (text != null) {
        prefix = text;
      }
      stopProcessing();
    }
  }
  
  private IlrBRLGrammar.Node findFirstSubNode(IlrBRLGrammar.List node, String text) {
    return nodeFinder.findNode(node, text);
  }

  private final NodeFinder nodeFinder = new NodeFinder();
  
  /** Utility functor class to find first subnode of a list
   * @see #findFirstSubNode
   */
  private class NodeFinder extends IlrFormatProcessor {
    private IlrBRLGrammar.List node;
    private IlrBRLGrammar.Node subnode;

    NodeFinder() {
      super('<', '>');
    }

    /**
     * Text runs are ignored. The search stops at the first argument that names a node of the list
     * and returns null if no argument does.
     */
    public IlrBRLGrammar.Node findNode(IlrBRLGrammar.List node, String text) {
      this.node = node;
      subnode = null;
      processFormat(text);
      return subnode;
    }

    public void processArgument(String text, int index) {
      subnode = node.findNode(text);
      if (subnode != null) {
        stopProcessing();
      }
    }

    public void processText(String text) {
    }
  }
  
  private String replaceName(String text, String name, String newName) {
    return nameReplacer.replaceName(text, name, newName);
  }

  private final NameReplacer nameReplacer = new NameReplacer();

  /** Utility functor class to replace a placeholder name in a format text;
   * returns null when the name is not found. */
  private static class NameReplacer extends IlrFormatProcessor {
    protected String name;
    protected String newName;
    protected StringBuffer sb;
    protected boolean replaced;

    public NameReplacer() {
      super('<', '>');
    }

    /**
     * Every argument equal to name is replaced, and other arguments are re-wrapped in angle
     * brackets. For example, "compare <left> to <right>" with left→a gives "compare a to <right>".
     * It returns null if nothing matched, so the caller falls back to prefixing.
     */
    public String replaceName(String text, String name, String newName) {
      this.name = name;
      this.newName = newName;
      // The capacity is only a size hint for the rebuilt text.
      sb = new StringBuffer(text.length() + newName.length());
      replaced = false;
      processFormat(text);
      return replaced ? sb.toString() : null;
    }
    public void processText(String text) {
      sb.append(text);
    }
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
