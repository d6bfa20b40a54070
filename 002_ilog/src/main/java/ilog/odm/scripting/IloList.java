/*
 * Indexed list contract of size and get, with a nested Helper that forwards those two calls to a
 * java.util.List.
 */
package ilog.odm.scripting;

import java.util.List;

public interface IloList {
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	int size();
	Object get(int index);
	static class Helper{
		static public int size(List list){
			return list.size();
		}
		static public Object get(List list, int index){
			return list.get(index);
		}
	}
}
