/*
 * Decides, for one requirement and engine controller, whether the filter accepts that requirement.
 */
package ilog.odm.decision;

public interface IloRequirementFilter {
    public boolean accept(IloRequirement req, IloEngineController controller);
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
}
