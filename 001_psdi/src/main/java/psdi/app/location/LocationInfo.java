/*
 * Holds a list of hierarchy paths, each a list of strings, plus a flag for whether children exist,
 * which defaults to true.
 */
package psdi.app.location;

import java.util.List;

public class LocationInfo {
	
	private List<List<String>> hPath;
	private boolean children = true;
	
	public boolean hasChildren()
	{
		return children;
	}
		
	public void setChildren(boolean children)
	{
		this.children = children;
	}
	
	public List<List<String>> gethPaths() {
		return hPath;
	}

	public void sethPaths(List<List<String>> hPath) {
		this.hPath=hPath;
	}


}
