/*
 * Gathers the definitions that models share: data accessors looked up by a serializable key, and
 * the property tables for requirements, objectives and decision variables.
 */
package ilog.odm.decision;

import java.io.Serializable;

public interface IloSharedDefs {
    IloDataAccessor        getDataAccessor(Serializable key);
    IloReqPropertiesDef    getRequirementPropsDef();
    IloPropertiesDef       getObjectivePropsDef();
    IloPropertiesDef       getDecisionVarPropsDef();
    
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";

}
