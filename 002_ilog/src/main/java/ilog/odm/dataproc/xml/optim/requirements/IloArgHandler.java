/*
 * Base type for handlers that parse one argument element and expose the resulting argument
 * description. Its static factory picks the concrete handler from the element's qualified name.
 * Each concrete subclass builds its description and returns it through getArgDesc.
 */
package ilog.odm.dataproc.xml.optim.requirements;

import ilog.odm.scenario.template.optim.IloArgumentDesc;
import ilog.odm.utils.IloDefaultRecursiveHandler;

import org.xml.sax.Attributes;

public abstract class IloArgHandler extends IloDefaultRecursiveHandler {

    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    public IloArgHandler(final IloDefaultRecursiveHandler prev) {
        super(prev);
    }

    public abstract IloArgumentDesc getArgDesc();

    /**
     * Matching on qName is exact and case-sensitive. For example "namedArg" yields an
     * IloNamedArgHandler fed with the element's attributes, while "NamedArg" or any tag not listed
     * throws an IllegalArgumentException that quotes the tag.
     */
    public static IloArgHandler makeArgHandlerFromBaseTag(final IloDefaultRecursiveHandler prev,
                                                          final String qName,
                                                          final Attributes atts) {
        if( "scriptArg".equals(qName) )
            return new IloScriptArgHandler(prev,qName, atts);
        else if( "odmArg".equals(qName) )
            return new IloOdmArgHandler(prev);
        else if( "namedArg".equals(qName) )
            return new IloNamedArgHandler(prev,atts);
        else if( "constraintArg".equals(qName))
            return new IloConstraintArgHandler(prev,atts);
        else if( "modelNameArg".equals(qName))
            return new IloModelNameArgHandler(prev,atts);
        throw new IllegalArgumentException("Argument tag \"" + qName + "\" is not valid");
    }
}
