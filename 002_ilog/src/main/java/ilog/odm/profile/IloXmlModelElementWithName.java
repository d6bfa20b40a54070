package ilog.odm.profile;

import org.dom4j.Attribute;
import org.dom4j.QName;

public class IloXmlModelElementWithName extends IloXmlModelElement {

    private static final long serialVersionUID = 1L;

    protected IloXmlModelElementWithName(QName qname) {
        super(qname);
    }

    /**
     * Returns the name attribute used as id, creating it empty when missing.
     * 
     * @return id
     */
    public String getId() {
        final Attribute attribute = attribute("name");
        if (attribute == null) {
            // A missing name is added empty with no change event, so reading changes the tree.
            addAttribute("name", "");
            return "";
        } else {
            return attribute.getText();
        }
    }

    /**
     * Sets the name attribute used as id and fires a change event when it
     * differs.
     * 
     * @param newId id to set
     */
    public void setId(String newId) {
        // An event fires only when the value differs; an empty value on a missing name just
        // creates it.
        if (!getId().equals(newId)) {
            addAttribute("name", newId);
            fireChangedEvent();
        }
    }
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
