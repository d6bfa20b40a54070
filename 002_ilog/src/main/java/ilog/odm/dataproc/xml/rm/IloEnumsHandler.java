/*
 * Handles an enums element by starting an IloEnumHandler for each enum child, with this handler as
 * its previous one, the shared table map, the child's id and the namespace profile. The enums end
 * tag returns control to the previous handler.
 */
package ilog.odm.dataproc.xml.rm;

import ilog.odm.scenario.template.IloNameSpaceProfile;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloEnumsHandler extends IloDefaultRecursiveHandler {	
	public final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	
	private final Map<String,IloTableHandler> _tableHandlers;
	private final IloNameSpaceProfile _nsProfile;
	public IloEnumsHandler(IloDefaultRecursiveHandler previous, Map<String,IloTableHandler> tableHandlers, IloNameSpaceProfile nsProfile) {
		super(previous);
		_tableHandlers = tableHandlers;
		_nsProfile = nsProfile;
	}
	
    public void startElement(String namespaceURI, String localName, String qName, 
                             Attributes attrs) throws SAXException {
    				
        if(qName.equals("enum")) {
        	String id = attrs.getValue("id");
        	// The new handler is not stored here; it is given this handler, the shared table map
        	// and the profile, and this class keeps no reference to it.
        	new IloEnumHandler(this, _tableHandlers,id, _nsProfile);
        }
    }
    
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if(qName.equals("enums")) {
        	backToPreviousHandler();
        }
    }
}
