/*
 * Handles a login element by setting the remember-password flag on a given login description, then
 * returns to the previous handler when the login element closes.
 */
package ilog.odm.dataproc.xml.explorerconfig;

import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.viewconfig.IloLoginDescription;

import org.xml.sax.SAXException;

public class IloLoginHandler extends IloDefaultRecursiveHandler {
	
	public static final String COPYRIGHT_NOTICE = 
		"Copyright Example Vendor 2005,2012";
	
	protected IloLoginDescription _description;
	
	public IloLoginHandler(IloDefaultRecursiveHandler previous, 
			IloLoginDescription description, boolean rememberPassword) {
		super(previous);
		_description = description;
		// The description must not be null, since it is used at once.
		_description.setRememberPassword(rememberPassword);
	}

	public void endElement(String namespaceURI, String localName, String qName)
	throws SAXException {
		if (IloExplorerConfigTags.LOGIN_TAG.equals(qName))
			backToPreviousHandler();
	}
}
