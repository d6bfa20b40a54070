/*
 * Base type for handlers that parse a data link element and expose a data link description through
 * getDataLinkDesc.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloDataLinkDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;

public abstract class IloDataLinkHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    public IloDataLinkHandler(final IloDefaultRecursiveHandler prev) {
        super(prev);
    }

    public abstract IloDataLinkDesc getDataLinkDesc();

    /**
     * Only "tupleDataLink" is recognised, and its handler ignores the attributes. Any other name
     * throws IllegalArgumentException with the same "Argument tag" wording the argument factory
     * uses.
     */
    public static IloDataLinkHandler makeDataLinkHandlerFromBaseTag(final IloDefaultRecursiveHandler prev,
                                                          final String qName,
                                                          final Attributes atts) {
        if( "tupleDataLink".equals(qName) )
            return new IloTupleDataLinkHandler(prev);
        throw new IllegalArgumentException("Argument tag \"" + qName + "\" is not valid");
    }
}
