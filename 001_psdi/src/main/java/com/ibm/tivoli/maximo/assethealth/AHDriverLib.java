/*
 * Business object for a health driver library record. On validation it creates or updates
 * OBJECTFORMULA rows for the driver's current-value formula and its normalised formula. The
 * normalised formula is either generated from the best and worst scores or taken from normformula
 * with each '?' replaced. Delete cascades to the linked method-driver rows and, when factors are
 * used, to the factor rows. Copy duplicates the record under a new name together with its factors,
 * using a static set of fields that are not copied.
 */
package com.ibm.tivoli.maximo.assethealth;

import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AHDriverLib extends Mbo implements MboRemote 
{	
	//Fields that shouldn't be copied 
	protected static Set<String> skipFieldCopy = new HashSet<String>();
	protected static boolean isHashSetLoaded = false; 
	
	
public AHDriverLib(MboSet ms) throws RemoteException 
{
	super(ms);
}

/**
 * Once the record is no longer pending insert, usewith becomes read-only, so the object name used
 * for the OBJECTFORMULA lookups stays fixed.
 */
public void init() throws MXException
{
	super.init();
	String[] readOnlyAfterSave = {"usewith"};
	if (!toBeAdded())
	{
		setFieldFlag(readOnlyAfterSave, READONLY, true); 
	}
}
public void delete(long accessModifier) throws MXException, RemoteException {
	super.delete(accessModifier);
	
	// Each linked method driver has deletedriver cleared before the links are deleted.
	// AHMethodDriver.delete deletes its driver library when that flag is true, so without this
	// step the links would try to delete this driver again.
	if (!(this.getOwner() instanceof AHMethodDriver)){
		MboSetRemote methodDrivers = getMboSet("AHMETHODDRIVER");
		if (!methodDrivers.isEmpty()) {
	        MboSetIterator msi = new MboSetIterator(methodDrivers); 	        
	        while (msi.hasNext()){
	        	MboRemote mbo = msi.next();
	        	mbo.setValue("deletedriver", false, NOACCESSCHECK);
	        	
	        }	        	
	        methodDrivers.deleteAll(accessModifier);
		}	
	}	
	
	// Factor rows are removed only when USEFACTOR is set.
	if(getBoolean("USEFACTOR"))
	{
		MboSetRemote driverFactors = getMboSet("AHDRIVERFACTOR");
		if(driverFactors != null)
			driverFactors.deleteAll(accessModifier);
	}
}


public void appValidate() throws MXException, RemoteException
{
	super.appValidate();
	// Each driver factor contributes the alias of the first row of its AHFACTORLIB set, mapped to
	// 0. The map is handed to the current-value formula as its formulavars context, and duplicate
	// aliases collapse into one key.
	Map<String, Double> aliasMap = new HashMap<String, Double>();	
	
	MboSetRemote ahDriverFactor = getMboSet("AHDRIVERFACTOR");
	if(ahDriverFactor != null){
		for(MboRemote driverFactor = ahDriverFactor.moveFirst(); driverFactor != null; driverFactor = ahDriverFactor.moveNext()){
			MboSetRemote factorLibSet = driverFactor.getMboSet("AHFACTORLIB");
			if(factorLibSet != null){	
				MboRemote factorLib = factorLibSet.getMbo(0);
				if(factorLib != null)	
					aliasMap.put(factorLib.getString("alias"), new Double(0));
			}		
		}
	}	
	
	String methodName= "";
	if ((this.getOwner() instanceof AHMethodDriver)) 
	{
		// The method name is used as a prefix for formula descriptions, so method "M1" and driver
		// "Pump" give "M1 Pump Value".
		methodName = this.getOwner().getString("methodname") + " ";		
	}
		
	// The current-value formula row is rewritten only when that field changed and is not empty.
	if(getMboValue("curvalformula").isModified() && !isNull("curvalformula")){
		setObjFormula(getString("curvalformula"), getString("curvalformulaname"), methodName+getString("name") + " Value", true, aliasMap);
	}
	
	// With autoconversion on, the normalised formula is regenerated on every validation and stored
	// back on normformula. This only happens after the best and worst scores are checked to be
	// present, different and non-negative.
	if(!isNull("autoconversion") && getBoolean("autoconversion")){
		if(isNull("bestscore")){
			throw new MXApplicationException("ahbaseline", "bestscoreisnull");
		}
		if(isNull("worstscore")){
			throw new MXApplicationException("ahbaseline", "wostscoreisnull");
		}
		
		double bestScore = this.getDouble("bestscore");
		double worstScore = this.getDouble("worstscore");
		
		if(bestScore == worstScore){
			throw new MXApplicationException("ahbaseline", "bestsameasworst");
		}
		if(bestScore < 0 || worstScore < 0 ){
			throw new MXApplicationException("ahbaseline", "scoresmallerthanzero");
		}
		
		String normformula = getAutoGenerateFormula(bestScore, worstScore); 
		
		setValue("normformula", normformula, NOACCESSCHECK);		
				
		setObjFormula(normformula, getString("normformulaname"), methodName+getString("name"), false, null);		
		
	}else if(getMboValue("normformula").isModified() && !isNull("normformula")){
		setObjFormula(getBaselineFormula(), getString("normformulaname"), methodName+getString("name"), false, null);
	}	
	
	if (this.isNew() && !isNull("methodname"))
	{
		if (!(this.getOwner() instanceof AHMethodDriver)) {
			this.createMethodLink();
		}
	}
}

private String getBaselineFormula() throws MXException, RemoteException
{
	
	// Every '?' becomes exp$ plus the current-value formula name, so "?*2" with the name CV gives
	// "exp$CV*2".
	String formula = getString("normformula");
	StringBuilder sb = new StringBuilder();
	for(int i=0; i<formula.length(); i++){
		char c = formula.charAt(i);
		if( c =='?')
			sb.append("exp$"+getString("curvalformulaname"));
		else
			sb.append(c);
	}
	return sb.toString();
}

private String getAutoGenerateFormula(Double bestScore, Double worstScore) throws MXException, RemoteException {
	
	// With best 100, worst 0 and the name CV, this builds "PCT(exp$CV-0.0,100.0-0.0)", because
	// Double.toString always prints a decimal part.
	String curvalformula = "exp$"+getString("curvalformulaname");
	StringBuilder sb = new StringBuilder(); 
	sb.append("PCT(").append(curvalformula).append("-").append(worstScore.toString());	
	sb.append(",").append(bestScore.toString()).append("-").append(worstScore.toString()).append(")");	
	return sb.toString();
}

void setObjFormula(String formula, String formulaName, String description, Boolean validate, Map<String, Double> aliasMap) throws MXException, RemoteException{

	// The row is keyed by usewith and formula name. The relationship name includes the formula
	// name, so the current-value and normalised formulas each get their own set. If no row
	// matches, one is added; otherwise the first match is updated. The classname field is cleared
	// either way.
	String objectName = getString("usewith");
	SqlFormat sqf = new SqlFormat("objectname = :1 and formulaname = :2");	
	sqf.setObject(1, "objectformula", "objectname", objectName);
	sqf.setObject(2, "objectformula", "formulaname", formulaName);
	MboSetRemote objectFormulaSet = getMboSet("$ObjForm"+formulaName, "OBJECTFORMULA", sqf.format());
	MboRemote objectFormula = null;
	if(objectFormulaSet.isEmpty()){
		objectFormula = objectFormulaSet.add(NOACCESSCHECK);		
		objectFormula.setValue("objectname", objectName, NOACCESSCHECK);
		objectFormula.setValue("formula", formula, NOACCESSCHECK);
		objectFormula.setValue("formulaname", formulaName, NOACCESSCHECK);
		objectFormula.setValue("description", description, NOACCESSCHECK);		
		objectFormula.setValue("validateformula", validate, NOACCESSCHECK);
		objectFormula.setValueNull("classname", NOACCESSCHECK);
	}else
	{
		objectFormula = objectFormulaSet.getMbo(0);
		objectFormula.setValue("formula", formula, NOACCESSCHECK);
		objectFormula.setValue("description", description, NOACCESSCHECK);
		objectFormula.setValue("validateformula", validate, NOACCESSCHECK);
		objectFormula.setValueNull("classname", NOACCESSCHECK);
	}
	((psdi.mbo.Mbo)objectFormula).setMboCtx("formulavars", aliasMap);	
	
}


	private void createMethodLink() throws MXException,RemoteException
	{
		// No link is created here
	}

public void generateAutoKey() throws RemoteException, MXException {
	// A key is generated only for a new record that has no driverid yet. Any other call throws
	// CantGenAutoKey with the object name.
	if(toBeAdded() && isNull("driverid"))
		getMboValue("driverid").autoKey();
	else{
		Object param[] = { this.getName()};
		throw new MXAccessException("access", "CantGenAutoKey", param);
	}
}

	
	/**
     * This will copy the AHDriverLib and all the factors associated to the supplied
     * set.
     */
	public MboRemote copy(MboSetRemote mboSet) throws MXException, RemoteException 
	{
		
		// The skip set is filled before the base copy runs. Because it is a static HashSet,
		// calling this again adds nothing new.
		loadSkipFieldCopyHashSet();
		MboRemote duplicateDriverLib = super.copy(mboSet);
		
		String name = getString("name");
		String driverId = duplicateDriverLib.getString("driverid");
		// The new name is the old name plus "_" and the new driverid, so PUMP with id 1005 gives
		// PUMP_1005. If that exceeds the field length, the old name is cut to its length minus the
		// id length minus 2. Math.max keeps the cut from going below zero.
		String newName = name + "_"+driverId;
		MboValueInfo mvi = getMboSetInfo().getMboValueInfo("name");
		int length = mvi.getLength();
		if (newName.length()>length)
		{
			newName = name.substring(0, Math.max(0, name.length()-(driverId.length()+1)-1)) + "_"+driverId;		
		}
		duplicateDriverLib.setValue("name", newName, NOACCESSCHECK);
		
		MboSetRemote ahDriverFactor = getMboSet("AHDRIVERFACTOR");
		// The factor rows are copied under the duplicate, so the copy keeps the same factors.
		ahDriverFactor.copy(duplicateDriverLib.getMboSet("AHDRIVERFACTOR"));
		
		return duplicateDriverLib; 
	}
	
	/**
	 * Loads a HashSet of string with Field values that will not be copied
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException {
		isHashSetLoaded = true;
		skipFieldCopy.add("DRIVERID");
		skipFieldCopy.add("NAME");
		skipFieldCopy.add("DESCRIPTION");
		skipFieldCopy.add("CURVALFORMULANAME");
		skipFieldCopy.add("NORMFORMULA");
		skipFieldCopy.add("NORMFORMULANAME");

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
