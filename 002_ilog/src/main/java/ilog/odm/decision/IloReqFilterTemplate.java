/*
 * Describes a named, parameterized factory for requirement filters. getParameterTypes gives the
 * expected argument types, and instantiate builds a filter for a controller from matching
 * parameters.
 */
package ilog.odm.decision;

public interface IloReqFilterTemplate {
    String          getName();
    Class<?>[]      getParameterTypes();
    IloRequirementFilter   instantiate(IloEngineController controller,
                                       Object[] parameters);
     public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
