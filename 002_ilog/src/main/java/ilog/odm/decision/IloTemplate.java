/*
 * Declares the name and parameter types that every template has.
 */
package ilog.odm.decision;

public interface IloTemplate {

    public String getName();
    public Class<?>[] getParameterTypes();
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
