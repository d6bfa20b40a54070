/*
 * Extends the named, parameter-typed template with a factory method that builds a requirement for
 * an environment string and a controller, and may throw any exception.
 */
package ilog.odm.decision;

public interface IloRequirementTemplate extends IloTemplate {

    public IloRequirement instantiate(String env, IloEngineController controller,
                                      Object[] parameters)
        throws Exception;
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
  
}
