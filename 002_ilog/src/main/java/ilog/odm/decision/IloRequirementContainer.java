/*
 * Defines a requirement-tree node that holds requirements by name, belongs to a decision model and
 * exposes the requirement property table. Requirements enter and leave through registerRequirement
 * and unregisterRequirement, which can fail with IloDecisionException. internalPutReq,
 * internalRemoveReq and onRenameRequirement change the name-keyed contents directly.
 */
package ilog.odm.decision;

import java.util.Iterator;

public interface IloRequirementContainer extends IloRequirementNode {

    public String               getName();
    public IloDecisionModel     getModel();
    public IloRequirement       getRequirement(String name);
    public Iterator<?>    requirementsIterator();
    public IloReqPropertiesDef  getReqPropertiesDef();

    public void			 registerRequirement(IloRequirement req) throws IloDecisionException;
    public void			 registerRequirement(IloRequirement req, boolean getReqName) throws IloDecisionException;
    public IloRequirement	 unregisterRequirement(String name) throws IloDecisionException;

    public void			 internalPutReq(IloRequirement req);
    public IloRequirement	 internalRemoveReq(String name);
    public void                         onRenameRequirement(IloRequirement req, String newName);
    
    public final static String COPYRIGHT_NOTICE =
       "Copyright Sample Vendor 2005,2012";
  
}
