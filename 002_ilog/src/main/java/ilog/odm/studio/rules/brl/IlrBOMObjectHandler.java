package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.bom.IlrObjectModel;
import ilog.odm.studio.rules.util.xml.IlrXmlObjectHandler;

/**
 * Specialization of IlrXmlObjectHandler that holds a BOM object model.
 */
public class IlrBOMObjectHandler
    extends IlrXmlObjectHandler
{
    public static final String COPYRIGHT_NOTICE =
        "Copyright Sample Vendor 2005,2012";

    public void setObjectModel(IlrObjectModel objectModel) {
        this.objectModel = objectModel;
    }

    public IlrObjectModel getObjectModel() {
        return objectModel;
    }

    /**
     * This is null until setObjectModel is called.
     */
    private IlrObjectModel objectModel;

} // end of class IlrBOMObjectHandler
