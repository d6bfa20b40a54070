package ilog.odm.profile;

import org.dom4j.Attribute;
import org.dom4j.QName;

public class IloXmlModelElementWithId extends IloXmlModelElement {

    private static final long serialVersionUID = 1L;

    protected IloXmlModelElementWithId(QName qname) {
        super(qname);
    }

    public boolean isIdSet() {
        // Becomes true after any getId call, since getId creates the attribute.
        return attribute("id") != null;
    }

    /**
     * Returns the id attribute, creating it empty when missing.
     * 
     * @return id
     */
    public String getId() {
        final Attribute attribute = attribute("id");
        if (attribute == null) {
            // A missing id is added empty with no change event, so reading changes the tree.
            addAttribute("id", "");
            return "";
        } else {
            return attribute.getText();
        }
    }

    /**
     * Sets the id attribute and fires a change event when it differs.
     * 
     * @param newId id to set
     */
    public void setId(String newId) {
        // An event fires only when the value differs.
        if (!getId().equals(newId)) {
            addAttribute("id", newId);
            fireChangedEvent();
        }
    }
    public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
}
