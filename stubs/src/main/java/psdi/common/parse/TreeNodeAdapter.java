/*
 * Stand-in for the maintenance host's condition parse tree: a node's base; its text is its own
 * information and its children's.
 */
package psdi.common.parse;

public abstract class TreeNodeAdapter implements TreeNode
{
	protected abstract String parentInfoString();

	protected String childrenInfoString()
	{
		return "";
	}

	public String toString()
	{
		return parentInfoString() + childrenInfoString();
	}
}
