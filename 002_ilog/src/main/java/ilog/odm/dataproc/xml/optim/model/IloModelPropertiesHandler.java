package ilog.odm.dataproc.xml.optim.model;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.dataproc.xml.optim.requirements.IloItemWithMessageFormatHandler;
import ilog.odm.scenario.template.optim.IloModelPropertiesDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class read the description of a model properties a model algorithm from
 * an XML document. It is designed to use in conjunction with the <i>SAX2</i>
 * API. It is responsible to handle the <i>modelProperties</i> element
 * in the model XML part of the scenario document.
 *
 */
public class IloModelPropertiesHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private IloItemWithMessageFormatHandler _modelNameHandler;
    private final IloModelPropertiesDesc _modelDesc;

    /**
     * The constructor of the class. A call to the super constructor is done with
     * the context passed as argument. The model properties description is
     * created and, if present, the monitoring support attribute is read and
     * stored into it.
     * 
     * @param prev
     *            the current context in the parsing.
     * @param atts
     *            the attributes of the <i>modelProperties</i> element.
     */
    public IloModelPropertiesHandler(IloDefaultRecursiveHandler prev,
            Attributes atts) {
        super(prev);
        // The description is created up front, so getModelDesc never returns null, even before the
        // closing tag.
        _modelDesc = new IloModelPropertiesDesc(getCurrentLocation());
        
        // SAX returns null for an absent attribute. In that case the description keeps its default
        // monitoring support.
        String monitoringEnabled = atts.getValue(IloModelPropertyTags.MONITORING_SUPPORT_ATTR);
        if( monitoringEnabled != null )
            _modelDesc.setMonitoringSupport(IloCommonParserUtils.makeBooleanFromString(monitoringEnabled)); 
    }

    @Override
    public void startElement(String uri,
            String localName,
            String qName,
            Attributes atts) throws SAXException {
        // The algorithm handler is not kept, because it stores its description directly into
        // _modelDesc.
        if (qName.equals(IloModelPropertyTags.MODEL_ALGORITHM_PROPERTIES_TAG)) {
            new IloModelAlgorithmHandler(this, atts, _modelDesc);
        }
        else if( qName.equals(IloModelPropertyTags.MODEL_NAME_PROPERTIES_TAG) ){
            // A repeated name element replaces the earlier handler, so only the last name is used.
            _modelNameHandler = new IloItemWithMessageFormatHandler(this, qName);
        }
    }

    /**
     * Stores the model name, if any, and returns to the previous handler.
     */
    @Override
    public void endElement(String uri,
            String localName,
            String qName) throws SAXException {
        // The closing tag is matched against a literal, not one of the IloModelPropertyTags
        // constants.
        if (qName.equals("modelProperties")) {
            // The name is read only here. Its message description is built when the name element
            // closes, which is always before this tag closes.
            if( _modelNameHandler != null )
                this._modelDesc.setModelName(_modelNameHandler.getMessageDesc());
            backToPreviousHandler();
        }
    }

    public IloModelPropertiesDesc getModelDesc() {
        return _modelDesc;
    }

}
