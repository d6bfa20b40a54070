/*
 * Holds a deprecated expression group that can be linked to an asset health methodology. Adding a
 * group under an AHMethodology copies that methodology's methodname. Validation first builds the
 * expression from attributename and value; then, if the method link or the expression changed and
 * the linked methodology is active, it asks the methodology to rebuild its health formula.
 * Deleting a linked group first removes the methodology's overall formula, and copying a group
 * leaves out the method and group names through a shared static set.
 */
package com.ibm.tivoli.maximo.expression.app;

import com.ibm.tivoli.maximo.assethealth.AHMethodology;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

@Deprecated
public class ExpGroup extends Mbo {
	/**
	 * Holds the uppercase field names that copy leaves out. The set is static, so every ExpGroup
	 * shares it, and it is filled by loadSkipFieldCopyHashSet.
	 */
	protected static Set<String> skipFieldCopy = new HashSet<String>();
	protected static boolean isHashSetLoaded = false;
	
	public ExpGroup(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	@Override
	public void add() throws MXException, RemoteException {
		if (getOwner() instanceof AHMethodology) {
			setValue("methodname", getOwner().getString("methodname"),NOACCESSCHECK);
		}
	}
	
	@Override
	public void generateAutoKey() throws java.rmi.RemoteException, psdi.util.MXException {
	     // Only a new record without a group name gets an autokey. Otherwise the call fails with
	     // access/CantGenAutoKey, naming this object.
	     if(toBeAdded() && isNull("expgroupname"))
	    	 getMboValue("expgroupname").autoKey();
	     else
	     {
	    	 Object param[] = {
	    			 getName()
	    	 };
	    	 throw new MXAccessException("access", "CantGenAutoKey", param);
	     }
	}
	
	@Override
	public void appValidate() throws psdi.util.MXException, java.rmi.RemoteException {
		// setExpression runs after the base checks, and any exception it throws stops validation
		// before the methodology is touched.
		super.appValidate();
		setExpression();
		// Nothing more happens unless the group is linked to a method and the link or the
		// expression changed in this transaction. setExpression above may itself have just
		// modified the expression.
		if (!isNull("methodname") && (getMboValue("methodname").isModified() ||  getMboValue("expression").isModified())) {
			boolean isActive=false;
			// Only the first record of the AHMETHODOLOGY relationship is read. An empty set leaves
			// isActive false, so no formula is rebuilt.
			MboSetRemote methodSet = getMboSet("AHMETHODOLOGY");
			if (!methodSet.isEmpty()) {
				AHMethodology method = (AHMethodology)methodSet.getMbo(0);
				if (method!= null) {
					isActive = method.getBoolean("active");
				}
			}
			if (isActive) {
				// When the owner is the methodology, that owner instance is updated directly.
				// Otherwise the record fetched again through the relationship is used.
				if (getOwner() instanceof AHMethodology) {
					AHMethodology method = (AHMethodology)getOwner();
					method.setHealthFormula();
				}
				else {
					methodSet =  getMboSet("AHMETHODOLOGY");
					if(!methodSet.isEmpty()) {
						AHMethodology method = (AHMethodology)methodSet.getMbo(0);
						method.setHealthFormula();
					}
				}
			}
			methodSet.close();
		}
	}
	
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		// For a group linked to a method, the methodology's overall formula is deleted first, with
		// the same access modifier, and then the group itself is deleted.
		if  (!isNull("methodname")) {
			MboSetRemote methodSet = getMboSet("AHMETHODOLOGY");
			if (!methodSet.isEmpty()) {
				AHMethodology method = (AHMethodology)methodSet.getMbo(0);
				method.deleteOverallFormula(accessModifier);
			}
		}
        super.delete(accessModifier);
	}
	
	private void setExpression() throws MXException, RemoteException {
		// There are four cases. If both fields are empty, the expression is left as it is. A value
		// without an attribute, or an attribute without a value, throws an error naming the group.
		// If both are set, the expression is rebuilt only when either field changed.
		if (isNull("attributename") && isNull("value")) {
			return;
		}
		else if (isNull("attributename") && !isNull("value")) {
			Object params[] = {this.getString("expgroupname"), this.getString("value")};
			throw new MXApplicationException("expression", "valueWithoutAttribute",params);	
		}
		else if (!isNull("attributename") && isNull("value")) {
			Object params[] = {this.getString("expgroupname"), this.getString("attributename")};
			throw new MXApplicationException("expression", "attributeWithoutValue",params);	
		}
		else if (getMboValue("attributename").isModified() || getMboValue("value").isModified()) {
			// For example, attributename STATUS with value OK gives :status='OK'. The attribute is
			// lowercased, and the value is quoted with any single quote doubled.
			String expression =  ":"+this.getString("attributename").toLowerCase() +"=" +"'"+ this.getString("value").replace("'", "''") +"'";
			setValue("expression",expression,NOACCESSCHECK);
		}
	}
	
	@Override
	public MboRemote copy(MboSetRemote mboset) throws MXException, RemoteException {
		// The skip set is filled before the base copy, which asks skipCopyField about each field.
		// As a result, METHODNAME and EXPGROUPNAME are not carried over to the duplicate.
		loadSkipFieldCopyHashSet();
		MboRemote duplicateGroup = super.copy(mboset);
		return duplicateGroup;
	}
	/* 
	 * Loads the Hash set with the fields that should not be copied from the original group.
	*/
	protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		// Because this is a set, repeated copies add nothing new and the set does not grow.
		isHashSetLoaded = true;
		skipFieldCopy.add("METHODNAME");
		skipFieldCopy.add("EXPGROUPNAME");
	}
	
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// Matching against the metadata field name is exact and case-sensitive. For example,
		// METHODNAME is skipped, while every other field is copied.
		if (skipFieldCopy.contains(mvi.getName()) ){
			return true;
		}
		return false;
	}
}
