/*
 * Wraps a failure during template instantiation in a decision exception under the TMPL_INST_ERROR
 * key, with the template name as its only message argument and the original exception as the
 * cause.
 */
package ilog.odm.decision;

public class IloTemplateException extends IloDecisionException {

    public IloTemplateException(String name, Exception cause) {
        super("TMPL_INST_ERROR", new Object[] { name }, cause, true);
    }
    private static final long serialVersionUID = 5589792917578374292L;

    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
}
