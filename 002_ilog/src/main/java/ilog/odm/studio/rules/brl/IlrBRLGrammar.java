package ilog.odm.studio.rules.brl;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * <p>This class represents a grammar to be used in parsing a BRL Action
 * language.
 * </p>
 * It comprises a set of grammar Entry objects (each with associated grammar
 * nodes of specific type
 * below) which are stored in an entry table, and a root use grammar node
 * used to parse that grammar.
 */
public class IlrBRLGrammar implements Serializable {

  public static final String COPYRIGHT_NOTICE = "Copyright Acme Works 2005,2012";

  /**
   * Type for a terminal node whose interpretation is to be determined.
   */
  public static final String TERMINAL = "TERMINAL";

  /**
   * Entries are kept twice: the map gives lookup by type, and the list keeps the order of addEntry
   * calls for print.
   */
  private HashMap entries = new HashMap();
  private ArrayList entryList = new ArrayList();
  private Node root;
  private String[] includedGrammars;

  /**
   *
   * Add an Entry to the Action Language Grammar.
   *
   */
  public void addEntry(Entry entry) {
    // A second entry with the same type replaces the first in the map, but the list keeps both, so
    // getEntry returns the later one and print shows both.
    entries.put(entry.getType(), entry);
    entryList.add(entry);
  }

  /**
   *
   * Returns the entry declared for the given type, or null if there is none.
   *
   */
  public Entry getEntry(String type) {
    return (Entry) entries.get(type);
  }

  /**
   *
   * Returns the types of the entries stored in the action language grammar.
   *
   */
  public Set getEntries() {
    // The key set is a live view of the map, so later addEntry calls show through it.
    return entries.keySet();
  }

  /**
   *
   * The root element of the language.
   *
   */
  public Node getRootNode() {
    return root;
  }

  /**
   *
   * Set the root element of the language.
   *
   */
  public void setRootEntry(String name, String type) {
    // Only a reference by name and type is stored; it is not checked against the entry table, so
    // the entry may be added before or after.
    root = new EntryReference(name, type);
  }

  /**
   *
   * Sets the names of included grammars.
   *
   */
  public void setIncludedGrammars(String[] grammars) {
    // The array is stored as given, so later changes made by the caller show through
    // getIncludedGrammars.
    includedGrammars = grammars;
  }

  /**
   *
   * Returns the names of included grammars.
   *
   */
  public String[] getIncludedGrammars() {
    return includedGrammars;
  }

  /**
   *
   * Prints the entries of the grammar, one per line, to the given stream.
   *
   */
  public void print(PrintStream out) {
    // Iterating the list rather than the map keeps declaration order, e.g. "  <action> = <verb>
    // [<object>] ".
    for (int i = 0; i < entryList.size(); i++) {
      Entry entry = (Entry) entryList.get(i);
      out.print("  ");
      entry.getDeclaration().print(out);
      out.print(" = ");
      entry.getBody().print(out);
      out.println();
    }
  }

  /**
   *
   * Does this type represents a rule entry ?
   *
   */
  public static boolean isEntryName(String name) {
    // The length test rejects a lone "<"; "<>" passes, and makeTypeName then gives the empty type.
    return name != null && name.length() >= 2
                        && name.charAt(0) == '<'
                        && name.charAt(name.length() - 1) == '>';
  }

  /**
   *
   * Creates a rule entry from this type (i.e. "<" + type + ">")
   *
   */
  public static String makeEntryName(String type) {
    // Inverse of makeTypeName: "action" gives "<action>", and "<action>" gives back "action".
    return "<" + type + ">";
  }

  /**
   *
   * Returns the type of rule entry (i.e. without < and >)
   *
   */
  public static String makeTypeName(String entryName) {
    // Drops the first and last characters without checking them; a string shorter than two
    // characters throws StringIndexOutOfBoundsException, so test isEntryName first.
    return entryName.substring(1, entryName.length() - 1);
  }

  /**
   *
   * An single entry in the Action language grammar.
   *
   */
  public static class Entry implements Serializable {
    private EntryDeclaration declaration;
    private Node body;

    /**
     *
     * Construct an entry for the grammar.
     *
     */
    public Entry(EntryDeclaration declaration, Node body) {
      this.declaration = declaration;
      this.body = body;
    }

    /**
     *
     * The declaration of entry for the grammar.
     *
     */
    public EntryDeclaration getDeclaration() {
      return declaration;
    }

    /**
     *
     * The type for the entry
     *
     */
    public String getType() {
      // A null declaration makes this throw, and addEntry calls it.
      return declaration.getType();
    }

    /**
     *
     * The body for the entry.
     *
     */
    public Node getBody() {
      return body;
    }
  }

  /**
   *
   * Declaration of a single entry in the Action language grammar.
   *
   */
  public static class EntryDeclaration implements Serializable {
    private String type;

    /**
     *
     * Declaration for an entry in the Action language grammar.
     *
     */
    public EntryDeclaration(String type) {
      this.type = type;
    }

    /**
     *
     * Type defined by this declarator (i.e. the rest of the type between the
     * "<" and ">").
     *
     */
    public String getType() {
      return type;
    }

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     *
     */
    public void print(PrintStream out) {
      out.print('<');
      out.print(type);
      out.print('>');
    }
  }

  /**
   *
   * Base class for all Action language grammar nodes, these include:
   * <ul>
   * <li>terminals: parsed tokens which will be interpreted</li>
   * <li>choices: a choice between the elements in a list</li>
   * <li>sequences: a sequence of elements in a list</li>
   * <li>entry references, optional and multiple notations: that define how to
   * distribute the value of their content entry (potentially a choice or
   * sequence, that is, several nodes) grammar </li>
   * </ul>
   *
   * The top-level structure of a BRL Action or Condition language is
   * a sequence or a choice of entries, where a valid expression is either
   * an entry or the concatenation of several entries.
   * See subclasses below for descriptions of specific types of node.
   *
   */
  public static abstract class Node implements Serializable {
    /**
     *
     * Name of a node: this is its type except for terminals and entry
     * references, which redefine it.
     *
     */
    public String getName() {
      // Choice and Sequence do not override this, so their name and type are both null.
      return getType();
    }

    /**
     *
     * Type of the node: null unless redefined by a subclass.
     *
     */
    public String getType() {
      return null;
    }

    /**
     *
     * Is this node optional ? Optional nodes accept an empty text as a
     * valid production.
     *
     */
    public boolean isOptional() {
      return false;
    }

    /**
     *
     * Can this possibly multiple node have different number of occurrence of
     * its content ?
     * True for subclasses of multiple node.
     */
    public boolean isMultiple() {
      return false;
    }

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     */
    public abstract void print(PrintStream out);
  }

  /**
   *
   * A terminal in the Action language grammar.
   *
   */
  public static class Terminal extends Node {
    private boolean hasTextContent = false;

    /**
     *
     * Construct a terminal node for the Action language grammar.
     *
     */
    public Terminal(boolean hasTextContent) {
      this.hasTextContent = hasTextContent;
    }

    /**
     *
     * All terminals have the type "TERMINAL", which is how we distinguish them
     * from
     * entry references.
     *
     */
    @Override
    public String getType() {
      // Name and type both equal TERMINAL, so nodeIndex and nodeTypeIndex with TERMINAL find the
      // first terminal in a list.
      return TERMINAL;
    }

    /**
     *
     * All terminals have the name "TERMINAL".
     *
     */
    @Override
    public String getName() {
      return TERMINAL;
    }

    /**
     *
     * For interpretable terminals, this is "true".
     *
     */
    public boolean hasTextContent() {
      return hasTextContent;
    }

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     *
     */
    @Override
    public void print(PrintStream out) {
      // Prints TERMINAL whatever hasTextContent is.
      out.print(getType());
    }
  }

  /**
   *
   * A list of grammar nodes.
   *
   */
  public static abstract class List extends Node {
    protected ArrayList nodes = new ArrayList();

    /**
     *
     * Add a node to the list of nodes represented by this node.
     *
     */
    public void addNode(Node node) {
      nodes.add(node);
    }

    /**
     *
     * Get the nth node in the list of nodes represented by this node. Returns
     * <code>null</code>
     * if this is out of bounds.
     *
     */
    public Node getNode(int index) {
      // Any out-of-range index, including the -1 returned on a miss, gives null, which is how
      // findNode and findNodeByType report no match.
      if (index < 0 || index >= nodes.size()) {
        return null;
      }
      return (Node) nodes.get(index);
    }

    /**
     *
     * The number of nodes in the list of nodes represented by this node.
     *
     */
    public int getNodesCount() {
      return nodes.size();
    }

    /**
     *
     * Get index of the node associated with the given name in the list of
     * nodes represented by this node. Returns <code>-1</code>
     * if this is not found.
     *
     */
    public int nodeIndex(String name) {
      int count = nodes.size();
      for (int i = 0; i < count; i++) {
        // The argument is the receiver, so a child with a null name never matches and a null
        // argument throws NullPointerException; the first of repeated names wins.
        if (name.equals(getNode(i).getName())) {
          return i;
        }
      }
      return -1;
    }

    /**
     *
     * Get the node associated with the given name in the list of nodes
     * represented by this node. Returns <code>null</code>
     * if this is not found.
     *
     */
    public Node findNode(String name) {
      return getNode(nodeIndex(name));
    }

    /**
     *
     * Get index of the node associated with the given type in the list of nodes
     * represented by this node. Returns <code>-1</code>
     * if this is not found.
     *
     */
    public int nodeTypeIndex(String type) {
      int count = nodes.size();
      for (int i = 0; i < count; i++) {
        // Same rule as nodeIndex: children with a null type never match, and the first match wins.
        if (type.equals(getNode(i).getType())) {
          return i;
        }
      }
      return -1;
    }

    /**
     *
     * Get the node associated with the given type in the list of nodes
     * represented by this node. Returns <code>null</code>
     * if this is not found.
     *
     */
    public Node findNodeByType(String type) {
      return getNode(nodeTypeIndex(type));
    }

    /**
     *
     * Print nodes separated by operator (e.g., ' | ' or ' ').
     */
    public void printNodes(PrintStream out, String sep) {
      // The separator goes only between nodes: three nodes with " | " print "a | b | c", and an
      // empty list prints nothing.
      boolean first = true;
      for (int i = 0; i < nodes.size(); i++) {
        if (!first) {
          out.print(sep);
        }
        getNode(i).print(out);
        first = false;
      }
    }
  }

  /**
   *
   * A choice in the Action language grammar.
   *
   */
  public static class Choice extends List {

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     *
     */
    @Override
    public void print(PrintStream out) {
      printNodes(out, " | ");
    }
  }

  /**
   *
   * A sequence in the Action language grammar.
   *
   */
  public static class Sequence extends List {

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     *
     */
    @Override
    public void print(PrintStream out) {
      printNodes(out, " ");
    }
  }

  /**
   *
   * A nested node is one that simply nests another node type.
   *
   */
  public static abstract class Nested extends Node {
    protected Node node;

    /**
     *
     * Get node being multiply or optionally occurred
     *
     */
    public Node getNode() {
      return node;
    }

    /**
     *
     * Name of a nested node: this is the name of the node being nested.
     *
     */
    @Override
    public String getName() {
      // Delegates to the wrapped node, so name and type pass through any depth of Optional or
      // Multiple nesting.
      return node.getName();
    }

    /**
     *
     * Type of a nested node: this is the type of the node being nested.
     *
     */
    @Override
    public String getType() {
      return node.getType();
    }
  }

  /**
   *
   * An optional node in the Action language grammar.
   *
   */
  public static class Optional extends Nested {
    /**
     *
     * Construct an optional node for the action language grammar.
     *
     */
    public Optional(Node node) {
      this.node = node;
    }

    /**
     *
     * Optional nodes are "optional" by definition.
     *
     */
    @Override
    public boolean isOptional() {
      return true;
    }

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     *
     */
    @Override
    public void print(PrintStream out) {
      out.print("[");
      node.print(out);
      // The trailing space is part of the output, so in a sequence "[<a>] " followed by " " gives
      // a double space.
      out.print("] ");
    }
  }

  /**
   *
   * A zero-or-more or a one-or-more node in the Action language grammar.
   *
   */
  public static class Multiple extends Nested {
    private boolean optional;

    /**
     *
     * Construct a multiple node for the Action language grammar.
     *
     */
    public Multiple(Node node, boolean optional) {
      this.node = node;
      this.optional = optional;
    }

    /**
     *
     * <code>true</code> for occurrence of zero-or-more, and <code>false</code>
     * for occurrence of
     * one or more.
     *
     */
    @Override
    public boolean isOptional() {
      return optional;
    }

    /**
     *
     * Multiple nodes are "multiple" by definition.
     *
     */
    @Override
    public boolean isMultiple() {
      return true;
    }

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     *
     */
    @Override
    public void print(PrintStream out) {
      node.print(out);
      // "*" when optional (zero or more), "+" otherwise (one or more), followed by a space like
      // Optional.
      out.print(optional ? "* " : "+ ");
    }
  }

  /**
   *
   * A pointer to a defined entry of the Action language grammar.
   *
   */
  public static class EntryReference extends Node {
    protected String name;
    protected String type;

    /**
     *
     * Construct an entry reference for the grammar.
     *
     */
    public EntryReference(String name, String type) {
      this.name = name;
      this.type = type;
    }

    /**
     *
     * A possibly modified name for the node: the name is the same as the type,
     * except when
     * an explicit name has been declared.
     *
     */
    @Override
    public String getName() {
      return name;
    }

    /**
     *
     * The reference type (i.e. the rest of the type between the "<" and ">").
     *
     */
    @Override
    public String getType() {
      return type;
    }

    /**
     *
     * Print this node out to a given stream in Action language syntax.
     *
     */
    @Override
    public void print(PrintStream out) {
      out.print('<');
      out.print(type);
      // The name is shown only when it differs from the type: ("x","x") prints "<x>" and ("y","x")
      // prints "<x name=y>"; a null name throws here.
      if (!name.equals(type)) {
        out.print(" name=");
        out.print(name);
      }
      out.print(">");
    }
  }
}
