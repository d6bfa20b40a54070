/*
 * Business object linking a methodology to a driver library with a weight. When a link is created,
 * reweighted or deleted, it rebuilds the methodology's health formula. The formula is the sum of
 * (exp$<normalised formula name>*weight) over the links that share the same methodname. Copying a
 * link also copies its driver library and points the duplicate's driverid at the new driver.
 */
package com.ibm.tivoli.maximo.assethealth;

import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class AHMethodDriver extends Mbo implements MboRemote {

	//Fields that shouldn't be copied 
	protected static Set<String> skipFieldCopy = new HashSet<String>();
	protected static boolean isHashSetLoaded = false;
	
public AHMethodDriver(MboSet ms) throws RemoteException {
	super(ms);
}

public void appValidate() throws MXException, RemoteException
{
	super.appValidate();
	MboRemote ownerMbo = this.getOwner();
	// There are two cases. A new link under a driver library always updates the methodology. A
	// link under a methodology does so only when its weight or its driver's normalised formula
	// changed. In both cases the other links are summed and this link is appended with its current
	// weight, so unsaved edits count. For example, N1 at 0.4 and this N2 at 0.6 give
	// "(exp$N1*0.4)+(exp$N2*0.6)".
	if (ownerMbo instanceof AHDriverLib && this.isNew())
	{
		String newFormula = buildOverallFormula();
		newFormula = addCurrentDriverToFormula(newFormula, ownerMbo.getString("normformulaname"));
		MboSetRemote ahMethodSet = getMboSet("AHMETHODOLOGY");
		if(!ahMethodSet.isEmpty()){
			((AHMethodology)ahMethodSet.getMbo(0)).setHealthFormula(newFormula);
		}
	}else if (ownerMbo instanceof AHMethodology)
	{
		MboSetRemote driverSet = getMboSet("AHDRIVERLIB");
		MboRemote driver = driverSet.getMbo(0);
				
		if (driver!=null && (isModified("weight") || driver.isModified("normformula"))) 
		{
			String healthFormula = buildOverallFormula();		
			healthFormula = addCurrentDriverToFormula(healthFormula, driver.getString("normformulaname"));
			((AHMethodology)ownerMbo).setHealthFormula(healthFormula);	
		}		
	}	
}

private String addCurrentDriverToFormula(String formula, String formulaName) throws MXException, RemoteException {
	
	// A null or empty formula yields this link's term alone, with no leading '+'.
	if(formula == null || formula.length() == 0)
		return "(exp$" + formulaName + "*" +getDouble("weight")+")";
	else 
		return formula + "+" + "(exp$" + formulaName + "*" +getDouble("weight")+")";		
}

public void add()  throws MXException, RemoteException 
{
	super.add();
	// A new link inherits driverid from an owning driver library and methodname from an owning
	// methodology.
	if (this.getOwner() instanceof AHDriverLib)
	{
		setValue("driverid",this.getOwner().getString("driverid"),11L);
	}
	if (this.getOwner() instanceof AHMethodology)
	{
		setValue("methodname",this.getOwner().getString("methodname"),NOACCESSCHECK);
	}
}

public void delete(long accessModifier) throws MXException, RemoteException 
{
	super.delete(accessModifier);
	
	// The driver library is deleted along with the link only when deletedriver is true.
	// AHDriverLib clears that flag when it is the one deleting.
	if(getBoolean("deletedriver")){
		MboSetRemote drivers = getMboSet("AHDRIVERLIB");
		if (!drivers.isEmpty())
			drivers.deleteAll(accessModifier);
	}	
	
	MboRemote owner = getOwner();
	// When the owner is itself being deleted, the health formula is not rebuilt.
	if(owner != null && owner.toBeDeleted()){
		return;
	}
	
	MboSetRemote ahMethodSet = getMboSet("AHMETHODOLOGY");
	AHMethodology method = null;
	if(!ahMethodSet.isEmpty()){
		method = ((AHMethodology)ahMethodSet.getMbo(0));
		// The link is already marked for deletion here, so the rebuilt formula excludes it.
		String formula = buildOverallFormula();
		
		method.setHealthFormula(formula);
	}	
}

private String buildOverallFormula() throws MXException, RemoteException  
{
	StringBuilder scoreFormula = new StringBuilder();
	// All links with the same methodname are read, and any row sharing this link's driverid is
	// skipped. If this link is being deleted and is the only one, the result is null. Drivers with
	// an empty normalised formula name contribute nothing, and when nothing is appended the result
	// is an empty string.
	MboSetRemote methodDriverSet = getMboSet("$methodDriver", "AHMETHODDRIVER", "methodname=:methodname");
	//Bring them all, but skip ourselves
	
	if(toBeDeleted() && methodDriverSet.count() == 1)
		return null;
	
	MboSetIterator msi = new MboSetIterator(methodDriverSet);
	while (msi.hasNext())
	{
		MboRemote methodDriver = msi.next();
		if (methodDriver.getString("driverid").equals( this.getString("driverid")))
		{
			continue;
		}
		String formulaName = methodDriver.getString("ahdriverlib.normformulaname");
		//Skip drivers without a formula name
		if(formulaName != null && formulaName.length() > 0)
			scoreFormula.append("(exp$" + formulaName + "*" + methodDriver.getDouble("weight")+")+");		
	}
	
	//Remove the trailing "+"
	if (scoreFormula.length() > 0)
	{
		// Each term ends with '+', so the last one is dropped, turning "(a)+(b)+" into "(a)+(b)".
		scoreFormula.deleteCharAt(scoreFormula.length() - 1);
	}

	return scoreFormula.toString();
}

	/**
     * This will copy the AHMethodDriver and its associated AHDriverLib to the supplied
     * set.
     */
	public MboRemote copy(MboSetRemote mboSet) throws MXException, RemoteException 
	{
		
		// The skip set holds METHODNAME and DRIVERID. The duplicate's driverid is then set from
		// the freshly copied driver library, whose own copy receives a new id.
		loadSkipFieldCopyHashSet();
		MboRemote duplicateMethodDriver = super.copy(mboSet);
		
		MboSetRemote ahDriverLibSet = getMboSet("AHDRIVERLIB");
		ahDriverLibSet.copy(duplicateMethodDriver.getMboSet("AHDRIVERLIB"));
		
		MboSetRemote newAhDriverLibSet = duplicateMethodDriver.getMboSet("AHDRIVERLIB");
		if (newAhDriverLibSet!=null)
		{
			MboRemote newAhDriverLib = newAhDriverLibSet.getMbo(0);
			if (newAhDriverLib!=null)
				duplicateMethodDriver.setValue("driverid", newAhDriverLib.getString("driverid"),NOACCESSCHECK);
		}
		
		return duplicateMethodDriver; 
	}
	
	/**
	 * Loads a HashSet of string with Field values that will not be copied
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		isHashSetLoaded = true;
		skipFieldCopy.add("METHODNAME");
		skipFieldCopy.add("DRIVERID");
		
	}
	
	/**
	 * Returns true if a field shouldn't be copied 
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// The check uses the static set filled by loadSkipFieldCopyHashSet.
		if (skipFieldCopy.contains(mvi.getName()) ) 
			return true;
		else
			return false;
	}
	
}
