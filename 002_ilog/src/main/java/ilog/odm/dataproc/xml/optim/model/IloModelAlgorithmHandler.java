package ilog.odm.dataproc.xml.optim.model;

import ilog.odm.scenario.template.optim.IloModelAlgorithmDesc;
import ilog.odm.scenario.template.optim.IloModelPropertiesDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class read the description of a model algorithm from an XML document. It
 * is designed to use in conjunction with the <i>SAX2</i> API. It is responsible
 * to handle the <i>algorithm</i> element in the model property XML part of the
 * scenario document.
 * 
 */
public class IloModelAlgorithmHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    /**
     * The constructor of the class. A call to the super constructor is done with
     * the context passed as argument. The algorithm type and model type
     * attributes are read and the resulting algorithm description is stored
     * into the model properties description.
     * 
     * @param prev
     *            the current context in the parsing.
     * @param atts
     *            the attributes of the <i>algorithm</i> element.
     * @param mDesc
     *            the description for model properties in which the algorithm
     *            description is stored.
     */
    public IloModelAlgorithmHandler(IloDefaultRecursiveHandler prev,
            Attributes atts,
            IloModelPropertiesDesc mDesc) {
        super(prev);
        String algType = atts.getValue(IloModelPropertyTags.MODEL_ALGORITHM_TYPE_ATTR);
        String modelType = atts.getValue(IloModelPropertyTags.MODEL_TYPE_ATTR);

        // The location is read while the algorithm element is current. Either attribute may be
        // absent, and SAX then returns null, which is passed on unchecked.
        IloModelAlgorithmDesc balDesc = new IloModelAlgorithmDesc(getCurrentLocation(), algType, modelType);
        // This handler keeps no reference to the description. The result lives only in the model
        // properties description.
        mDesc.setAlgorithmDesc(balDesc);
    }

    /**
     * Returns to the previous handler.
     */
    @Override
    public void endElement(String uri,
            String localName,
            String qName) throws SAXException {
        // Only the closing algorithm tag hands control back. All other closing tags are ignored.
        if (qName.equals(IloModelPropertyTags.MODEL_ALGORITHM_PROPERTIES_TAG)) {
            backToPreviousHandler();
        }
    }

}
