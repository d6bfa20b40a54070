/*
 * Parses an epRelax element inside an OPL constraint. Its type and optional numeric value become a
 * relaxation epsilon description, which is attached to the enclosing constraint description as
 * soon as the element starts. After that the handler only waits for the epRelax end tag to hand
 * control back.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.dataproc.xml.IloCommonParserUtils;
import ilog.odm.scenario.template.optim.IloOplConstraintDesc;
import ilog.odm.scenario.template.optim.IloRelaxationEpsilonDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;
import ilog.odm.utils.IloXmlParsingException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IloEpRelaxHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    public IloEpRelaxHandler(final IloOplConstraintHander prev,final IloOplConstraintDesc parent,final Attributes atts) throws IloXmlParsingException {
        super(prev);

        final String type = atts.getValue("type");
        final String stringValue = atts.getValue("value");

        // Left null when the value attribute is absent, so the description can carry a type with
        // no number. The type is passed on as read and may itself be null.
        Double doubleValue = null;

        if( stringValue != null )
            doubleValue = IloCommonParserUtils.makeDoubleFromString(stringValue,this);

        final IloRelaxationEpsilonDesc desc = new IloRelaxationEpsilonDesc(getCurrentLocation(),type,doubleValue);
        // Set at start time; a second epRelax in the same constraint calls this setter again.
        parent.setRelaxationEps(desc);
    }

    @Override
    public void endElement(final String uri,
            final String localName,
            final String qName) throws SAXException {
        if( qName.equals("epRelax") ){
            backToPreviousHandler();
        }
    }

}
