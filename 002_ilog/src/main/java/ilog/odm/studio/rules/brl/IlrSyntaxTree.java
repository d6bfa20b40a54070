package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrMember;
import ilog.odm.studio.rules.bom.IlrModelElement;
import ilog.odm.studio.rules.bom.IlrType;
import ilog.odm.studio.rules.util.prefs.IlrMessages;
import ilog.odm.studio.rules.util.xml.IlrXmlWriter;

import java.io.OutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class IlrSyntaxTree implements IlrGrammarConstants, IlrTokenConstants, Cloneable, Serializable {
    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private Node root;
    private Node currentNode;
    private IlrGrammarTokenModel tokenModel;
    /**
     * Directions for Iterator: UP walks ancestors, DOWN the subtree in pre-order, LEFT and RIGHT
     * the siblings, and SUBNODES the direct children.
     */
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;
    public static final int SUBNODES = 4;

    /**
     * Message keys for IlrNodePathError.
     */
    private final String NODE_PATH_BAD_INDEX = "NodePathBadIndex";
    private final String NODE_PATH_NODE_NOT_FOUND = "NodePathNodeNotFound";

    public IlrSyntaxTree() {
    }

    public IlrSyntaxTree(IlrGrammarTokenModel tkmodel) {
	tokenModel = tkmodel;
    }

    public void setTokenModel(IlrGrammarTokenModel tkmodel) {
	tokenModel = tkmodel;
    }

    public IlrGrammarTokenModel getTokenModel() {
	return tokenModel;
    }

    public void setRoot(Node root) {
	this.root = root;
    }

    public Node getRoot() {
	return root;
    }

    /**
     * The first push, made with no current node, makes the new node the root and replaces any
     * previous root. Each later push appends under the current node and makes the new node
     * current, so pushes and pops must pair up.
     */
    public Node pushNode(String nodeName) {
	IlrBRLGrammar.Node gnode = getCurrentGrammarNode(nodeName);
	Node node = new Node(gnode);
	if (currentNode == null)
	    setRoot(node);
	else
	    currentNode.addSubNode(node);
	currentNode = node;
	return currentNode;
    }

    /**
     * A node must be current. Popping the root leaves no current node, so the next push starts a
     * new root.
     */
    public Node popNode() {
	Node node = currentNode;
	currentNode = currentNode.getSuperNode();
	return node;
    }

    public Node getCurrentNode() {
	return currentNode;
    }

    public void setCurrentNode(Node node) {
	currentNode = node;
    }

    /**
     * The grammar entry for the current node's type must have a list body, and nodeName must be
     * one of its items. Otherwise a SyntaxTreeException names the node and its path.
     */
    private IlrBRLGrammar.Node getCurrentGrammarNode(String nodeName) {
	IlrBRLGrammar grammar = getGrammar();
	if (grammar == null)
	    throw new SyntaxTreeException("ASTNoGrammar", null);
	if (currentNode == null)
	    return grammar.getRootNode();
	IlrBRLGrammar.Node gnode = currentNode.getGrammarNode();
	IlrBRLGrammar.Entry gentry = grammar.getEntry(gnode.getType());
	gnode = gentry.getBody();
	if (!(gnode instanceof IlrBRLGrammar.List)) {
	    throw new SyntaxTreeException("ASTCurrentNodeNotAList", new Object[] { nodeName, currentNode.getType(),
		    currentNode.getNodePath() });
	}
	IlrBRLGrammar.List glist = (IlrBRLGrammar.List) gnode;
	gnode = glist.findNode(nodeName);
	if (gnode == null) {
	    throw new SyntaxTreeException("ASTNodeNotFound", new Object[] { nodeName, currentNode.getType(),
		    currentNode.getNodePath() });
	}
	return gnode;
    }

    public Node getNodeFromPath(String path) throws IlrNodePathError {
	return getNodeFromPath(getRoot(), path);
    }

    /**
     * Steps are separated by '/', so leading, trailing or doubled slashes add nothing, and an
     * empty path returns root. Any step equal to root's name is skipped, wherever it appears.
     * "name[i]" picks the i-th sub node with that name, ".." moves to the super node, and a bare
     * name picks the first match.
     */
    public Node getNodeFromPath(Node root, String path) throws IlrNodePathError {
	// Kept only to name the failing step in the error.
	String nodeName = "..";
	StringTokenizer tokenizer = new StringTokenizer(path, "/");
	Node node = root;
	while (tokenizer.hasMoreTokens()) {
	    String step = tokenizer.nextToken();
	    if (step.equals(root.getName()))
		continue;
	    String nodeIndex;
	    // Requires a name before '['; a step such as "[0]" is looked up as a plain name.
	    if (step.indexOf("[") > 0) {
		nodeName = step.substring(0, step.indexOf("["));
		nodeIndex = step.substring(step.indexOf("[") + 1, step.lastIndexOf("]"));
		int index;
		try {
		    index = Integer.parseInt(nodeIndex);
		} catch (NumberFormatException error) {
		    throw new IlrNodePathError(NODE_PATH_BAD_INDEX, nodeName, nodeIndex);
		}
		node = node.getSubNode(nodeName, index);
	    } else if (step.equals("..")) {
		nodeName = "..";
		node = node.getSuperNode();
	    } else {
		nodeName = step;
		node = node.getSubNode(nodeName);
	    }
	    if (node == null)
		throw new IlrNodePathError(NODE_PATH_NODE_NOT_FOUND, nodeName);
	}
	return node;
    }

    public void print(OutputStream ostream) {
	IlrSyntaxTreeHandler handler = new IlrSyntaxTreeHandler();
	handler.write(this, new IlrXmlWriter(ostream));
    }

    public void print(Writer writer) {
	IlrSyntaxTreeHandler handler = new IlrSyntaxTreeHandler();
	handler.write(this, new IlrXmlWriter(writer));
    }

    // ************************************************************************
    // Private
    // ************************************************************************

    private IlrBRLGrammar getGrammar() {
	// A token model must be set before nodes are pushed.
	return getTokenModel().getGrammar();
    }

    // ************************************************************************
    // Inner class
    // ************************************************************************

    /**
     * Interface for function which determines if a node which be part of a list
     * of node. Used in {@link Node#iterator(NodeTester, int)} to define the set of
     * nodes iterated.
     */
    public static interface NodeTester extends Serializable {
	/**
	 * Determines if a node can be part of a list of node. No check is done
	 * on any of the sub node of node.
	 * 
	 * @param node
	 *            A node.
	 * @return true if node can be part of a list of node, false otherwise.
	 */
	boolean acceptNode(Node node);
    }

    /**
     * Notified with the new label and type name of a node.
     */
    public static interface NodeChanged extends Serializable {
        void nodeChanged(Node node, String newXmlLabel, String newTypeName);
    }

    /**
     * Notified with a choice and its old label for a node.
     */
    public static interface ChoiceChanged extends Serializable {
	void choiceChanged(IlrSyntaxTree.Node node, Object choice, Object oldLabel);
    }

    /**
     * Tests whether a node accepts a given type.
     */
    public static interface TypeTester extends Serializable {
        boolean acceptType(Node node, String supportedType);
    }

    /**
     * Interface for function which returns a node for a node.
     */
    public static interface NodeFinder extends Serializable {
	/**
	 * Returns a node for a node.
	 * 
	 * @param node
	 *            A node
	 * @return An object of node type.
	 */
	Node findNode(Node node);
    }

    public static interface StringFinder extends Serializable {
	String find(Node node);
    }

    public static interface ModelElementFinder extends Serializable {
	IlrModelElement findModelElement(Node node);
    }

    public static interface ModelElementsFinder extends Serializable {
	IlrModelElement[] findModelElements(Node node);
    }

    public static interface VariablesGetter extends Serializable {
	IlrVariable[] getVariables(Node node);
    }

    /**
     * Tests if a given node has a specified name.
     */
    public static class NameTester implements NodeTester {
	private final String name_;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            name of the node to look for.
	 */
	public NameTester(String name) {
	    name_ = name;
	}

	/**
	 * A node without a grammar node has a null name and is rejected; name must not be null.
	 */
	public boolean acceptNode(Node node) {
	    return name_.equals(node.getName());
	}
    }

    public class Node implements Cloneable, Serializable {
	private String contents;
	private Node superNode;
	private ArrayList subNodes;
	private ArrayList processingInstructions;
	private final IlrBRLGrammar.Node grammarNode;

	public Node(IlrBRLGrammar.Node gnode) {
	    grammarNode = gnode;
	}

	public IlrBRLGrammar.Node getGrammarNode() {
	    return grammarNode;
	}

	/**
	 * Returns a clone of this instance.
	 * 
	 * @return a clone of this node.
	 */
	public Object clone() {
	    // super.clone shares the super node and the sub node list, so both are cleared and each
	    // sub node is cloned and re-attached. Otherwise the clone and the original would edit one
	    // list. The instruction list is copied so its entries can change independently, while
	    // contents stays shared because String is immutable. The clone belongs to the same tree as
	    // this node.
	    Node clon = null;
	    try {
		clon = (Node) super.clone();
		clon.superNode = null;
		clon.subNodes = null;
		if (processingInstructions != null)
		    clon.setProcessingInstructions((ArrayList) processingInstructions.clone());
		if (subNodes != null)
		    for (int i = 0; i < subNodes.size(); i++) {
			clon.addSubNode((Node) ((Node) subNodes.get(i)).clone());
		    }
		return clon;
	    } catch (CloneNotSupportedException ex) { // never occurs
	    }
	    return null;
	}

	/**
	 * Returns a copy of this instance.
	 * 
	 * @return a copy of this node.
	 */
	public Node copy(IlrSyntaxTree tree) {
	    // Unlike clone, the copy belongs to tree, so its token model and getSyntaxTree come from
	    // that tree. The result has no super node.
	    Node copy = tree.new Node(getGrammarNode());
	    if (contents != null)
		copy.setContents(new String(contents));
	    if (processingInstructions != null)
		copy.setProcessingInstructions((ArrayList) processingInstructions.clone());
	    if (subNodes != null)
		for (int i = 0; i < subNodes.size(); i++) {
		    copy.addSubNode(((Node) subNodes.get(i)).copy(tree));
		}
	    return copy;
	}

	public String getName() {
	    if (grammarNode == null)
		return null;
	    return grammarNode.getName();
	}

	public String getType() {
	    if (grammarNode == null)
		return null;
	    return grammarNode.getType();
	}

	public boolean hasContents() {
	    return contents != null;
	}

	public String getContents() {
	    return contents;
	}

	public void setContents(String contents) {
	    this.contents = contents;
	}

	public boolean isIgnored() {
	    return hasProcessingInstruction("ignored");
	}

	public void setIgnored(boolean ignored) {
	    if (ignored)
		addProcessingInstruction("ignored");
	    else
		removeProcessingInstruction("ignored");
	}

	public void setFrozen(boolean frozen) {
	    if (frozen)
		addProcessingInstruction("frozen");
	    else
		removeProcessingInstruction("frozen");
	}

	public boolean isFrozen() {
	    return hasProcessingInstruction("frozen");
	}

	public void setOptionalFrozen(String name) {
	    addProcessingInstruction("optionalFrozen", name);
	}

	public String getOptionalFrozen() {
	    return getProcessingInstructionData("optionalFrozen");
	}

	public void setMultipleFrozen(String multiple) {
	    addProcessingInstruction("multipleFrozen", multiple);
	}

	public String getMultipleFrozen() {
	    return getProcessingInstructionData("multipleFrozen");
	}

	public void setExpressionFrozen() {
	    addProcessingInstruction("expressionFrozen");
	}

	public boolean isExpressionFrozen() {
	    return hasProcessingInstruction("expressionFrozen");
	}

	public void setTemplateAdded(boolean added) {
	    if (added)
		addProcessingInstruction("template");
	    else
		removeProcessingInstruction("template");
	}

	public boolean isTemplateAdded() {
	    return hasProcessingInstruction("template");
	}

	/**
	 * Matching is by prefix. Adding a name already present does nothing. An entry that begins with
	 * pi, such as "frozen=x" when adding "frozen", is replaced by pi, so its data is dropped.
	 * Otherwise pi is appended, and the list is created on first use.
	 */
	public void addProcessingInstruction(String pi) {
	    if (processingInstructions == null)
		processingInstructions = new ArrayList();
	    else
		for (int i = 0; i < processingInstructions.size(); i++) {
		    String instruction = (String) processingInstructions.get(i);
		    if (instruction.equals(pi))
			return;
		    if (instruction.startsWith(pi)) {
			processingInstructions.set(i, pi);
			return;
		    }
		}
	    processingInstructions.add(pi);
	}

	/**
	 * Stored as "name=data"; a null data stores the bare name.
	 */
	public void addProcessingInstruction(String pi, String data) {
	    if (data != null)
		pi = pi + "=" + data;
	    addProcessingInstruction(pi);
	}

	public ArrayList getProcessingInstructions() {
	    return processingInstructions;
	}

	public void setProcessingInstructions(ArrayList processingInstructions) {
	    this.processingInstructions = processingInstructions;
	}

	/**
	 * Prefix match, so an entry carrying data ("name=data") counts as present.
	 */
	public boolean hasProcessingInstruction(String pi) {
	    if (processingInstructions == null)
		return false;
	    for (int i = 0; i < processingInstructions.size(); i++) {
		String instruction = (String) processingInstructions.get(i);
		if (instruction.startsWith(pi))
		    return true;
	    }
	    return false;
	}

	/**
	 * Removes only the first entry matching by prefix and returns it, or null when none matches.
	 */
	public String removeProcessingInstruction(String pi) {
	    if (processingInstructions == null)
		return null;
	    for (int i = 0; i < processingInstructions.size(); i++) {
		String instruction = (String) processingInstructions.get(i);
		if (instruction.startsWith(pi)) {
		    return (String) processingInstructions.remove(i);
		}
	    }
	    return null;
	}

	/**
	 * Returns the text after the last '=' of the first matching entry that has one, so
	 * "multipleFrozen=a=b" gives "b". Matching entries without '=' are skipped.
	 */
	public String getProcessingInstructionData(String pi) {
	    if (processingInstructions == null)
		return null;
	    for (int i = 0; i < processingInstructions.size(); i++) {
		String instruction = (String) processingInstructions.get(i);
		if (instruction.startsWith(pi)) {
		    int index = instruction.lastIndexOf("=");
		    if (index != -1)
			return instruction.substring(index + 1);
		}
	    }
	    return null;
	}

	/**
	 * Returns the ruleset model element associate to this node. It always
	 * returns <code>null</code> if this token has not a
	 * <code>bomClass</code>, <code>bomMember</code> or <code>bomValue</code>
	 * processing instruction set.
	 * 
	 * @return the model element associate to this node.
	 */
	public IlrModelElement getModelElement() {
	    // The first of bomClass, bomMember and bomValue that is present decides which lookup is
	    // used.
	    if (hasProcessingInstruction("bomClass"))
		return getTokenModel().getSyntaxNodeClass(this);
	    if (hasProcessingInstruction("bomMember"))
		return getTokenModel().getSyntaxNodeMember(this);
	    if (hasProcessingInstruction("bomValue"))
		return getTokenModel().getSyntaxNodeValue(this);
	    return null;
	}

	/**
	 * Returns the type of the element associated to this node. If this
	 * element is a member this method returns the type of the member.
	 * 
	 * @return the type of the ruleset model element associate to this node or
	 *         <code>null</code> if this node is not binded.
	 */
	public IlrType getModelType() {
	    // Checks run in a fixed order. A bomMember whose member is not found falls through to the
	    // next checks. A bomValue always ends the search, returning null when no element or token
	    // object model is found. Otherwise the variable type from the token model is used.
	    if (hasProcessingInstruction("bomMember")) {
		IlrMember member = getTokenModel().getSyntaxNodeMember(this);
		if (member != null) {
		    return IlrBOMTokenObjectModel.getMemberType(member);
		}
	    }
	    if (hasProcessingInstruction("bomValue")) {
                IlrModelElement element = getTokenModel().getSyntaxNodeValue(this);
		if (element != null) {
		    IlrBOMTokenObjectModel tokobjmod = getTokenModel().getTokenObjectModel();
		    if (tokobjmod != null)
			return IlrBOMTokenObjectModel.getElementType(element);
		}
		return null;
	    }
	    if (hasProcessingInstruction("bomTypedValue")) {
		return getTokenModel().getSyntaxNodeTypedValueType(this);
	    }
	    IlrType type = getTokenModel().getSyntaxNodeVariableType(this);
	    if (type != null)
		return type;
	    return null;
	}

	/**
	 * Returns the type of the argument of a path node.
	 * 
	 * @param argNode
	 *            the node representing the argument.
	 * 
	 * @return the type of the argument node in this path.
	 */
	public IlrType getPathArgumentType(Node argNode) {
	    // A reference token is unwrapped to its first sub token. The argument index counts only
	    // sub nodes named after the token's argument name, as nodeIndex(Node, String) does.
	    // Returns null when there is no token, and throws when the token is not a format token.
	    IlrToken.Token token = getToken();
	    if (token == null)
		return null;
	    if (token instanceof IlrToken.ReferenceToken) {
		token = ((IlrToken.ReferenceToken) token).getSubToken(0);
	    }
	    if (token instanceof IlrGrammarToken.PathFormatToken) {
		IlrGrammarToken.PathFormatToken pft = (IlrGrammarToken.PathFormatToken) token;
		String aname = pft.getArgumentName();
		int argIndex = nodeIndex(argNode, aname);
		return pft.getMemberArgumentType(argIndex);
	    }
	    if (token instanceof IlrGrammarToken.FormatToken) {		
		IlrGrammarToken.FormatToken pft = (IlrGrammarToken.FormatToken) token;
		String aname = pft.getArgumentName();
		int argIndex = nodeIndex(argNode, aname);
		return pft.getMemberArgumentType(argIndex);
	    }
	    throw new RuntimeException(getType() + " is not a path node");
	}

	/**
	 * Returns the "super" node of this node. Returns <code>null</code>
	 * if this node has no "super" node.
	 * 
	 * @return The "super" node of this node.
	 */
	public Node getSuperNode() {
	    return superNode;
	}

	public Node getRoot() {
		Node n = this;
		while (n.getSuperNode() != null) {
			n = n.getSuperNode();
		}
		return n;
	}
	
	/**
	 * Add a sub node to this node.
	 * 
	 * @param sub
	 *            A sub node of this node.
	 */
	public void addSubNode(Node sub) {
	    // Sets the parent link but does not detach sub from a previous parent, so callers must
	    // remove it there first.
	    if (subNodes == null)
		subNodes = new ArrayList();
	    subNodes.add(sub);
	    sub.superNode = this;
	}

	/**
	 * Remove a sub node from this node.
	 * 
	 * @param sub
	 *            A sub node of this node.
	 */
	public void removeSubNode(Node sub) {
	    if (subNodes == null)
		return;
	    subNodes.remove(sub);
	    sub.superNode = null;
	}

	/**
	 * Remove a sub node from this node.
	 * 
	 * @param index
	 *            The index of a sub node of this node.
	 */
	public void removeSubNode(int index) {
	    Node sub = getSubNode(index);
	    if (sub != null) {
		subNodes.remove(sub);
		sub.superNode = null;
	    }
	}

	/**
	 * Returns the first sub node with the specified name of this node.
	 * 
	 * @param name
	 *            name of the sub-node to return.
	 * @return the first sub node with the specified name.
	 */
	public Node getSubNode(String name) {
	    if (subNodes == null)
		return null;
	    int count = subNodes.size();
	    for (int i = 0; i < count; i++) {
		Node node = getSubNode(i);
		if (name.equals(node.getName()))
		    return node;
	    }
	    return null;
	}

	/**
	 * Returns <code>true</code> if this node has a first sub node with the
	 * specified name.
	 * 
	 * @param name
	 *            name of sub-node to look for.
	 * @return <code>true</code> if this node has a sub node with the
	 *         specified name.
	 */
	public boolean hasSubNode(String name) {
	    return getSubNode(name) != null;
	}

	/**
	 * Returns the sub node that match the specified name and index of this
	 * node.
	 * 
	 * @param name
	 *            name of sub-node to look for.
	 * @param index
	 *            position of the node among the sub nodes with this name.
	 * @return the matching sub node, or <code>null</code> if there is none.
	 */
	public Node getSubNode(String name, int index) {
	    // The index counts only sub nodes with that name, in order. A negative index is rejected
	    // before any lookup.
	    if (index < 0)
		throw new IllegalArgumentException("argument \"index\" must " + "be positive");
	    if (subNodes == null)
		return null;
	    int size = subNodes.size();
	    for (int i = 0, nb = 0; i < size; i++) {
		Node subnode = getSubNode(i);
		if (name.equals(subnode.getName())) {
		    if (nb == index)
			return subnode;
		    nb++;
		}
	    }
	    return null;
	}

	/**
	 * Returns the <code>index</code>th sub node of this node.
	 * 
	 * @param index
	 *            An index.
	 * @return A node in this node.
	 */
	public Node getSubNode(int index) {
	    // Returns null when there are no sub nodes at all, but an out-of-range index on an
	    // existing list throws.
	    if (subNodes == null)
		return null;
	    return (Node) subNodes.get(index);
	}

	/**
	 * Returns the first sub node of this node accepted by the tester, or the
	 * first sub node if the tester is <code>null</code>.
	 * 
	 * @param tester
	 *            test sub-node must pass to be returned.
	 * @return A node in this node.
	 */
	public Node getSubNode(NodeTester tester) {
	    if (subNodes == null)
		return null;
	    int count = subNodes.size();
	    for (int i = 0; i < count; i++) {
		Node node = getSubNode(i);
		if (tester == null || tester.acceptNode(node))
		    return node;
	    }
	    return null;
	}

	/**
	 * Returns number of sub node of this node.
	 * 
	 * @return A number of sub node of this node.
	 */
	public int subNodesCount() {
	    if (subNodes == null) {
		return 0;
	    }
	    return subNodes.size();
	}

	/**
	 * Returns the index of a node in this node.
	 * 
	 * @param node
	 *            an annotate node.
	 * @return the index of the specified node in this node.
	 */
	public int nodeIndex(Node node) {
	    // Matches by identity, not equals; returns -1 when node is not a direct sub node.
	    int count = subNodesCount();
	    for (int i = 0; i < count; i++) {
		if (getSubNode(i) == node)
		    return i;
	    }
	    return -1;
	}

	/**
	 * Returns the index of a node among the sub nodes of this node with the
	 * given name.
	 * 
	 * @param node
	 *            an annotate node.
	 * @param type
	 *            the name of the sub nodes counted.
	 * @return the index of the specified node in this node.
	 */
	public int nodeIndex(Node node, String type) {
                    // Counts the same-named sub nodes before node: for children arg, x, arg the
                    // second arg gives 1. Returns -1 when node is not a direct sub node.
                    int count = subNodesCount();
                    int pos = 0;
                    for (int i = 0; i < count; i++) {
                        if (getSubNode(i) == node)
                            return pos;
                        if (type.equals(getSubNode(i).getName()))
                            pos++;
                    }
	    return -1;
	}

	/**
	 * Tests if this node has sub-nodes.
	 * 
	 * @return <code>true</code> if this node has sub-nodes,
	 *         <code>false</code> otherwise.
	 */
	public boolean hasSubNodes() {
	    return subNodesCount() > 0;
	}

	/**
	 * Returns the token associated to this node by the token model. Return
	 * <code>null</code> if there is no token model.
	 * @return the token associated to this node.
	 */
	public IlrToken.Token getToken() {
	    // Returns null whenever the tree has no token model.
	    IlrGrammarTokenModel model = getTokenModel();
	    if (model != null)
		return model.findSyntaxNodeToken(this);
	    return null;
	}

	/**
	 * Returns the syntax tree which contains this node.
	 * 
	 * @return The syntax tree which contains this node.
	 */
	public IlrSyntaxTree getSyntaxTree() {
	    return IlrSyntaxTree.this;
	}

	/**
	 * Search the upper middle node with name <code>name</code> in
	 * the tree structure. Return <code>null</code> if no node with name
	 * <code>name</code> is found.
	 * 
	 * @return the upper middle node with name <code>name</code> or
	 *         <code>null</code> if no node with name <code>name</code>
	 *         is found.
	 */
	public Node findSuperNode(String name) {
	    // Starts at the super node, so this node is never returned even if its name matches.
	    Node node = this;
	    while (node.getSuperNode() != null) {
		node = node.getSuperNode();
		if (name.equals(node.getName()))
		    return node;
	    }
	    return null;
	}

	/**
	 * Search the middle node with name <code>name</code> in the tree
	 * structure. The node itself is not considered. Return <code>null</code>
	 * if no node with name <code>name</code> is found.
	 * 
	 * @return the middle node with name <code>name</code> or
	 *         <code>null</code> if no node with name <code>name</code>
	 *         is found.
	 */
	public Node findSubNode(String name) {
	    // Depth-first, checking each child before searching inside it; this node itself is never
	    // matched.
	    if (subNodes == null)
		return null;
	    Node subnode;
	    int count = subNodes.size();
	    for (int i = 0; i < count; i++) {
		subnode = getSubNode(i);
		if (name.equals(subnode.getName()))
		    return subnode;
		subnode = subnode.findSubNode(name);
		if (subnode != null)
		    return subnode;
	    }
	    return null;
	}

	/**
	 * Returns the iterator that iterate over this node and its sub nodes.
	 * 
	 * @return the iterator that iterate over this node and its sub nodes.
	 */
	public Iterator iterator() {
	    return new Iterator(this);
	}

	/**
	 * Returns the iterator that iterate over this node and its sub nodes.
	 * 
	 * @param tester
	 *            the test nodes must pass (all nodes if <code>tester</code>
	 *            is <code>null</code>).
	 * 
	 * @return the iterator that iterate over nodes accepted by
	 *         <code>tester</code>.
	 */
	public Iterator iterator(NodeTester tester) {
	    return new Iterator(this, tester);
	}

	/**
	 * Returns the iterator that iterate over this node and its sub nodes.
	 * 
	 * @param subType
	 *            the name of nodes to iterate over.
	 * 
	 * @return the iterator that iterate over nodes which name match
	 *         <code>subType</code>.
	 */
	public Iterator iterator(String subType) {
	    return new Iterator(this, new IlrSyntaxTree.NameTester(subType));
	}

	/**
	 * @return the iterator over nodes in the given direction.
	 */
	public Iterator iterator(int direction) {
	    return new Iterator(this, direction);
	}

	/**
	 * Returns the iterator that iterate over nodes in the given direction.
	 * 
	 * @param tester
	 *            the test nodes must pass (all nodes if <code>tester</code>
	 *            is <code>null</code>).
	 * 
	 * @return the iterator that iterate over nodes accepted by
	 *         <code>tester</code>.
	 */
	public Iterator iterator(NodeTester tester, int direction) {
	    return new Iterator(this, tester, direction);
	}

	/**
	 * Returns the iterator that iterate over nodes in the given direction.
	 * 
	 * @param subType
	 *            the name of nodes to iterate over.
	 * 
	 * @return the iterator that iterate over nodes which name match
	 *         <code>subType</code>.
	 */
	public Iterator iterator(String subType, int direction) {
	    return new Iterator(this, new IlrSyntaxTree.NameTester(subType), direction);
	}

	/**
	 * Return the path of this node.
	 * 
	 * @return the syntax tree path of this node.
	 */
	public String getNodePath() {
	    // Builds the path leaf first and reverses it at the end. A component gets an index only
	    // when some sibling shares its name, and the index counts the same-named siblings before
	    // it: for children a, b, a the paths end in /a[0], /b and /a[1]. getNodeFromPath reads the
	    // same form.
	    ArrayList components = new ArrayList();
	    Node node = this;
	    String name;
	    Node superNode;
	    while (node != null) {
		name = node.getName();
		superNode = node.getSuperNode();
		if (superNode != null) {
		    int count;
		    int pos = 0;
		    int sameNamePos = 0;
		    boolean first = true;
		    count = superNode.subNodesCount();
		    for (int i = 0; i < count; i++) {
			if (superNode.getSubNode(i) == node)
			    sameNamePos = pos;
			else if (superNode.getSubNode(i).getName().equals(name)) {
			    pos++;
			    first = false;
			}
		    }
		    if (first)
			components.add("/" + name);
		    else
			components.add("/" + name + "[" + sameNamePos + "]");
		} else
		    components.add("/" + name);
		node = superNode;
	    }
	    StringBuffer path = new StringBuffer();
	    for (int i = components.size() - 1; i >= 0; i--) {
		path.append(components.get(i));
	    }
	    return path.toString();
	}
    }

    /**
     * Calls a node method that takes only the node.
     */
    public static Object callNodeMethod(Object method, Node node) {
	// The first interface that method implements, in the order tested, decides the call. A
	// NodeTester result is boxed as Boolean. An unknown type throws, and a null method raises
	// NullPointerException.
	if (method instanceof NodeTester)
	    return ((NodeTester) method).acceptNode(node) ? Boolean.TRUE
		    : Boolean.FALSE;
	if (method instanceof NodeFinder) {
	    return ((NodeFinder) method).findNode(node);
	}
	if (method instanceof StringFinder) {
	    return ((StringFinder) method).find(node);
	}
	if (method instanceof ModelElementFinder) {
	    return ((ModelElementFinder) method).findModelElement(node);
	}
	if (method instanceof ModelElementsFinder) {
	    return ((ModelElementsFinder) method).findModelElements(node);
	}
	if (method instanceof VariablesGetter) {
	    return ((VariablesGetter) method).getVariables(node);
	}
	throw new RuntimeException("unknown node method: " + method.getClass().getName());
    }

    public static Object callNodeMethod(Object method, Node node, Object arg) {
	// arg must be a String.
	if (method instanceof IlrSyntaxTree.TypeTester) {
	    return ((IlrSyntaxTree.TypeTester) method).acceptType(node, (String) arg)?Boolean.TRUE:Boolean.FALSE;
	}
	throw new RuntimeException("unknown node method: " + method.getClass().getName());
    }

    /**
     * Both listener kinds return null.
     */
    public static Object callNodeMethod(Object method, Node node, Object arg1, Object arg2) {
        if (method instanceof NodeChanged) {
            ((NodeChanged) method).nodeChanged(node, (String) arg1, (String) arg2);
            return null;
        }
        if (method instanceof ChoiceChanged) {
            ((ChoiceChanged) method).choiceChanged(node, arg1, arg2);
            return null;
        }
        throw new RuntimeException("unknown node method: " + method.getClass().getName());
    }

    public static class Iterator implements java.util.Iterator {
	private final Node root;
	private Node next;
	private boolean nextComputed = false;
	private final NodeTester tester;
	private final int direction;

	public Iterator(Node node) {
	    this(node, (NodeTester) null, DOWN);
	}

	public Iterator(Node node, NodeTester tester) {
	    this(node, tester, DOWN);
	}

	public Iterator(Node node, int direction) {
	    this(node, (NodeTester) null, direction);
	}

	public Iterator(Node node, NodeTester tester, int direction) {
	    root = node;
	    this.tester = tester;
	    this.direction = direction;
	}

	public boolean hasNextNode() {
	    return hasNext();
	}

	public Node nextNode() {
	    return (Node) next();
	}

	/**
	 * @return <code>true</code> if the iteration has more elements,
	 *         otherwise <code>false</code>.
	 */
	public boolean hasNext() {
	    // The result is cached so repeated hasNext calls do not advance the iteration.
	    if (!nextComputed) {
		next = computeNext();
		nextComputed = true;
	    }
	    return next != null;
	}

	/**
	 * @return the next object in the iteration.
	 */
	public Object next() {
	    // Computes here when hasNext was not called, and clears the flag so the following call
	    // moves past this node. Once exhausted it returns null rather than throwing.
	    if (!nextComputed) {
		next = computeNext();
	    }
	    nextComputed = false;
	    return next;
	}

	/**
	 * @exception UnsupportedOperationException
	 */
	public void remove() {
	    throw new UnsupportedOperationException("Method remove() " + "not implemented.");
	}

	// ------------------------------------------------------------------------
	// PRIVATE
	// ------------------------------------------------------------------------

	private boolean accept(Node node) {
	    return tester == null || tester.acceptNode(node);
	}

	/**
	 * Each step starts from the node last returned, held in next, so the traversal keeps no stack.
	 * A direction other than the five constants gives an empty iteration.
	 */
	private Node computeNext() {
	    switch (direction) {
	    case UP:
		return findNextParent(next);
	    case DOWN:
		return findNextNodeInTree(next);
	    case LEFT:
		return findPreviousSibling(next);
	    case RIGHT:
		return findNextSibling(next);
	    case SUBNODES:
		return findNextSubNode(next);
	    }
	    return null;
	}

	/**
	 * A null node means iteration has not started: root comes first if accepted, otherwise the
	 * search begins among its children.
	 */
	private Node findNextNodeInTree(Node node) {
	    if (node == null) {
		if (accept(root))
		    return root;
		node = root;
	    }
	    Node next = findFirstChild(node);
	    if (next == null)
		next = findNextNode(node);
	    return next;
	}

	private Node findFirstChild(Node node) {
	    return findNextChild(node, 0);
	}

	/**
	 * Searches from child pos onward in pre-order. An accepted child is returned at once; a
	 * rejected child is searched into, so descendants of rejected nodes are still reached. The
	 * children of an accepted node are visited on the following step, starting from that node.
	 */
	private Node findNextChild(Node node, int pos) {
	    Node subnode, nextNode;
	    int count = node.subNodesCount();
	    if (count > 0) {
		for (int i = pos; i < count; i++) {
		    subnode = node.getSubNode(i);
		    if (accept(subnode))
			return subnode;
		    nextNode = findFirstChild(subnode);
		    if (nextNode != null)
			return nextNode;
		}
	    }
	    return null;
	}

	/**
	 * Climbs toward root looking for the next unvisited sibling. Stopping at root keeps a DOWN
	 * iteration inside the subtree it started from, even when root has a parent.
	 */
	private Node findNextNode(Node node) {
	    if (node == root)
		return null;
	    Node superNode = node.getSuperNode();
	    if (superNode != null) {
		int index = superNode.nodeIndex(node);
		Node next = findNextChild(superNode, index + 1);
		if (next != null)
		    return next;
		return findNextNode(superNode);
	    }
	    return null;
	}

	/**
	 * Siblings after root, in order. Root itself is never returned, and a root without a super
	 * node gives nothing. Later calls continue from the sibling last returned.
	 */
	private Node findNextSibling(Node node) {
	    if (node == null)
		node = root;
	    Node superNode = node.getSuperNode();
	    if (superNode != null) {
		int count = superNode.subNodesCount();
		int index = superNode.nodeIndex(node) + 1;
		for (; index < count; index++) {
		    node = superNode.getSubNode(index);
		    if (accept(node))
			return node;
		}
	    }
	    return null;
	}

	/**
	 * Same walk as findNextSibling, but toward index 0.
	 */
	private Node findPreviousSibling(Node node) {
	    if (node == null)
		node = root;
	    Node superNode = node.getSuperNode();
	    if (superNode != null) {
		int index = superNode.nodeIndex(node) - 1;
		for (; index >= 0; index--) {
		    node = superNode.getSubNode(index);
		    if (accept(node))
			return node;
		}
	    }
	    return null;
	}

	/**
	 * Ancestors only, nearest first; root itself is never returned.
	 */
	private Node findNextParent(Node node) {
	    if (node == null)
		node = root;
	    node = node.getSuperNode();
	    while (node != null) {
		if (accept(node))
		    return node;
		node = node.getSuperNode();
	    }
	    return null;
	}

	/**
	 * First accepted direct child of root, then the accepted siblings after each returned child.
	 */
	private Node findNextSubNode(Node node) {
	    if (node == null) {
		return root.getSubNode(tester);
	    }
	    return findNextSibling(node);
	}
    }

    // ************************************************************************
    // Internal
    // ************************************************************************

    public static class SyntaxTreeException extends RuntimeException {
        public SyntaxTreeException(String key, Object[] args) {
            // The key is looked up with the package prefix; the bare key and args are also passed.
            super(IlrMessages.getMessage(null, "ilog.odm.studio.rules.brl." + key, key, args)); //$NON-NLS-1$
        }
    }

    /**
     * Nodes are rebuilt with copy(clon) rather than clone, because a cloned Node would still
     * belong to this tree. A root must be set.
     */
    public Object clone() {
        IlrSyntaxTree clon = null;
        try {
            clon = (IlrSyntaxTree) super.clone();
            clon.setRoot(getRoot().copy(clon));
            return clon;
        } catch (CloneNotSupportedException ex) { // never occurs
        }
        return null;
    }

}
