package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrType;

/**
 * This class represents a local variable.
 */
public class IlrLocalVariable extends IlrVariableImpl {

	public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Name of the local variable
	 * @param type
	 *            Type of the local variable
	 */
	public IlrLocalVariable(String name, IlrType type) {
		super(name, type);
	}

	/**
	 * Returns the variable scope.
	 * 
	 * @return the variable scope
	 */
	public String getVariableScope() {
		return scope;
	}

	/**
	 * Sets the variable scope.
	 * 
	 * @param scope
	 *            Variable scope
	 */
	public void setVariableScope(String scope) {
		this.scope = scope;
	}

	/**
	 * Returns true if <code>node</code> is in the scope of the variable.
	 * 
	 * @param varNode
	 *            Syntax tree node of the variable
	 * @param node
	 *            Syntax tree node to check
	 * @return <code>true</code> if <code>node</code> is in the scope of the
	 *         variable; <code>false</code> otherwise
	 */
	public boolean isInScope(IlrSyntaxTree.Node varNode, IlrSyntaxTree.Node node) {
		// A variable with no scope is visible from every node.
		String scope = getVariableScope();
		if (scope == null)
			return true;

		// The scope names an enclosing node searched for from the declaring node; if there is
		// none, nothing is in scope.
		IlrSyntaxTree.Node rootNode = varNode.findSuperNode(scope);
		if (rootNode == null)
			return false;
		else
			return findSubNode(rootNode, node);
	}

	/**
	 * Depth-first search by identity over the descendants of root; root itself never matches.
	 */
	private boolean findSubNode(IlrSyntaxTree.Node root,
			IlrSyntaxTree.Node node) {
		final int count = root.subNodesCount();
		for (int i = 0; i < count; i++) {
			IlrSyntaxTree.Node subnode = root.getSubNode(i);
			if (subnode == node)
				return true;
			else if (findSubNode(subnode, node))
				return true;
		}
		return false;
	}

	private String scope;
}
