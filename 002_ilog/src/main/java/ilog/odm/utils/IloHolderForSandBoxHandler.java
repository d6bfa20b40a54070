/*
 * A handler holder whose location queries are answered by the sandbox handler that owns it;
 * handler, URL and description go to the superclass.
 */
package ilog.odm.utils;

import java.net.URL;

public class IloHolderForSandBoxHandler extends IloAbstractHandlerHolder {

	public IloHolderForSandBoxHandler(IloDefaultRecursiveSandBoxHandler father,
			IloDefaultRecursiveHandler handler, URL url, String locDesc) {
		super(handler, url, locDesc);
		_father = father;
	}

	public IloXMLLocation getCurrentLocation() {
		return _father.getCurrentLocation();
	}

	public IloXMLLocation getCurrentLocationForAttribute(String attr) {
		return _father.getCurrentLocationForAttribute(attr);
	}

	/**
	 * Not null-checked, so a location query needs a non-null father.
	 */
	private final IloDefaultRecursiveSandBoxHandler _father;

	/**
 	* The copyright notice of IloHolderForSandBoxHandler class.
 	**/
 	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
}
