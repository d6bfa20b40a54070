/*
 * Specializes the property table for requirements: priority sits at the fixed index 0, and
 * implementations also supply a container and the index of the removed-from-engine state.
 */
package ilog.odm.decision;

public interface IloReqPropertiesDef extends IloPropertiesDef {
    public final static int PRIORITY_INDEX = 0;
    
    public IloRequirementContainer getDummyContainer();
    public int getRemovedFromEngineIndex();
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
