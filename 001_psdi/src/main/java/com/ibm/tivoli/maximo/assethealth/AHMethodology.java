/*
 * Keeps an asset-health method record in step with the formula records that evaluate it. When the
 * method is switched to active during validation, it builds a weighted sum from its drivers'
 * normalization formula names. That sum is stored, with the first group's expression as its
 * condition, in a condition row under the attribute formula for the object named in usewith.
 * Switching the method off or deleting it removes that row. With auto conversion on, the best and
 * worst scores produce a linear conversion formula that is copied to the related object formula.
 * Duplicating copies the record under a time-suffixed name with its groups and drivers, skipping
 * the fields held in a shared static set.
 */
package com.ibm.tivoli.maximo.assethealth;

import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AHMethodology extends Mbo implements MboRemote
{
	/**
	 * Upper-case attribute names that skipCopyField marks as not copied. The set is static, so
	 * every instance shares it, and duplicate fills it through loadSkipFieldCopyHashSet before
	 * copying.
	 */
	protected static Set<String> skipFieldCopy = new HashSet<>();
	protected static boolean isHashSetLoaded = false;
	/**
	 * Fallback health attribute name that getHealthAttribute returns when no server property is
	 * set for the object.
	 */
	public static final String HEALTH_ATTR = "HEALTH";
	public AHMethodology(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	public void init() throws MXException
	{
		super.init();
		// usewith becomes read-only once the record exists, because the attribute formula and its
		// condition rows are found by the current usewith value.
		String [] readOnlyAfterSave = new String [] {"usewith"};
		if (!toBeAdded())
			setFieldFlag(readOnlyAfterSave, READONLY, true);

	}
	
	/**
	 * Deletes this method, then its drivers and groups through their relationships, and finally
	 * its own condition row in the attribute formula. Each set is checked for emptiness before
	 * deleteAll is called.
	 */
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		super.delete(accessModifier);
		
		MboSetRemote methodDrivers = getMboSet("AHMETHODDRIVER");
		if (!methodDrivers.isEmpty())
			methodDrivers.deleteAll(accessModifier);
		
		MboSetRemote groups = getMboSet("EXPGROUP");
		if (!groups.isEmpty())
			groups.deleteAll(accessModifier);
		
		deleteOverallFormula(accessModifier);
		
	}
	
	/**
	 * delete the overall formula condition created by this method.
	 */
	public void deleteOverallFormula(long accessModifier) throws MXException, RemoteException
	{
		String objectName = getString("usewith");
		String attributeName = getHealthAttribute(objectName);
		// Passing false means a missing attribute formula yields null and nothing is created just
		// to delete from it.
		MboRemote attrFormula = getAttrFormulaMbo(false);
		if (attrFormula != null) {
			// The filter adds formulaid equal to this method's name, so condition rows written by
			// other methods on the same object and attribute are kept.
			SqlFormat sqfCond = new SqlFormat("objectname = :1 and attributename = :2 and formulaid=:3");
			// objectName
			sqfCond.setObject(1, "attrformulacond", "objectname", objectName);
			// attributeName
			sqfCond.setObject(2, "attrformulacond", "attributename", attributeName);
			// AHMethod name
			sqfCond.setObject(3, "attrformulacond", "formulaid", getString("methodname"));			
			
			MboSetRemote attrFormulaCondSet = attrFormula.getMboSet("$formulaCond", "ATTRFORMULACOND", sqfCond.format());
			if (!attrFormulaCondSet.isEmpty())
				attrFormulaCondSet.deleteAll(accessModifier);	
		}
	}
		
	/**
	 * Formula work runs only when active has changed. Turning it on requires at least one group
	 * and writes the condition row. Turning it off deletes that row with access modifier 0. Score
	 * conversion is checked after that.
	 */
	@Override
	public void appValidate() throws MXException, RemoteException 
	{
		super.appValidate();
		boolean isActive = getBoolean("active");
		
		if (isModified("active"))
		{
			if (isActive)
			{
				MboSetRemote groups = getMboSet("EXPGROUP");
				if (groups.isEmpty())
				{
					throw new MXApplicationException("ahscoring","groupcannotbenullwhenactive");
				}
				setHealthFormula();
				groups.close();
			}
			else
			{
				deleteOverallFormula(0); 

			}			
		}
		
		// With auto conversion on, two empty scores clear the conversion formula, and a single
		// filled score is an error. Two filled scores must differ and must not be negative. The
		// formula is regenerated only when either score changed. For example, best 100 and worst
		// 20 with attribute HEALTH give health/100*(100.0-20.0)+20.0.
		if (!isNull("autoconversion") && getBoolean("autoconversion") )
		{
			if (isNull("bestscore") && isNull("worstscore"))
			{
				setValueNull("conversionformula",  NOACCESSCHECK);
			}
			else if (!isNull("worstscore") && isNull("bestscore"))
			{
				throw new MXApplicationException("ahbaseline","bestscoreisnull");
				
			}
			else if (!isNull("bestscore") && isNull("worstscore"))
			{
				throw new MXApplicationException("ahbaseline","wostscoreisnull");
				
			}
			else
			{
				double bestScore = getDouble("bestscore");
				double worstScore = getDouble("worstscore");
				

				if (bestScore == worstScore)
				{
					throw new MXApplicationException("ahbaseline","bestsameasworst");
				}
				if (bestScore < 0 || worstScore < 0)
				{
					throw new MXApplicationException("ahbaseline","scoresmallerthanzero");
				}
				if (getMboValue("bestscore").isModified() || getMboValue("worstscore").isModified())
				{
					String conversionformula = getAutoGenerateFormula(bestScore, worstScore);
					setValue("conversionformula", conversionformula, NOACCESSCHECK);
					// Also, set the formula to the objecttype
					setObjFormula();
				}
			}
		}
		// For manually entered formula
		else if (!isNull("conversionformula"))
			setObjFormula();
	
	}
	
	/**
	 * Retrieve the child formula and set the health formula in the parent attr formula
	 */
	public void setHealthFormula() throws MXException, RemoteException
	{
		// Get the formula
		String formula = getHealthFormula();
		// getHealthFormula returns null when the method has no drivers, and that value is passed
		// on unchanged.
		setHealthFormula(formula);

	}
	
	/**
	 * Writes the formula into this method's condition row, creating the attribute formula and the
	 * row when they are missing. It returns without writing when there is no group or the first
	 * group's expression is null. Only the first group's expression is used as the condition.
	 */
	public void setHealthFormula(String formula) throws MXException, RemoteException
	{
		// Check if there is any group expression
		MboSetRemote groupSet = getMboSet("EXPGROUP");
		if (groupSet.isEmpty())
			return;
		MboRemote group = groupSet.getMbo(0);
		if (group.isNull("expression"))
			return;
		String expression = group.getString("expression");
		groupSet.close();
		
		
		MboRemote attrFormula = getAttrFormulaMbo(true);
		MboSetRemote attrFormulaCondSet = attrFormula.getMboSet("ATTRFORMULACOND");
		// Check if a duplicated FORMULAID exists
		MboSetIterator msi =  new MboSetIterator(attrFormulaCondSet);
		MboRemote attrFormulaCond = null;
		// The linear scan matches formulaid against methodname, ignoring case. The first match is
		// updated, so a repeated activation does not add a second row.
		while(msi.hasNext())
		{
			MboRemote mbo = msi.next();
			if (mbo.getString("formulaid").equalsIgnoreCase(getString("methodname")))
			{	
				attrFormulaCond = mbo;
				break;
			}
		}
		if (attrFormulaCond == null)
		{
			// A new row gets formulaid set to methodname, which is how deleteOverallFormula and
			// later activations find it again. validateformula is set false on both paths.
			attrFormulaCond = attrFormulaCondSet.add(NOACCESSCHECK);
			attrFormulaCond.setValue("condition", expression, 11L);
			attrFormulaCond.setValue("formula", formula,  NOACCESSCHECK);
			attrFormulaCond.setValue("formulaid", getString("methodname"),  NOACCESSCHECK);
			attrFormulaCond.setValue("validateformula", false,  NOACCESSCHECK);
		}
		else
		{
			attrFormulaCond.setValue("condition", expression, NOACCESSCHECK);
			attrFormulaCond.setValue("formula", formula,  NOACCESSCHECK);
			attrFormulaCond.setValue("validateformula", false,  NOACCESSCHECK);
		}
	}
	
	/**
	 * Copies conversionformula to the object formula reached through ISFORMULA. When none exists,
	 * it creates one named and described after the method. Otherwise it overwrites only the
	 * formula of the first row.
	 */
	void setObjFormula() throws MXException, RemoteException
	{
		// Set the conversion formula on the object formula
		MboSetRemote objectFormulaSet =  getMboSet("ISFORMULA");
		if (objectFormulaSet.isEmpty()) // Really depend on the uniqueness here !!!!
		{
			MboRemote objectFormula = objectFormulaSet.add(NOACCESSCHECK);
			objectFormula.setValue("objectname", getString("usewith"), NOACCESSCHECK);
			objectFormula.setValue("formula", getString("conversionformula"), NOACCESSCHECK);
			objectFormula.setValue("formulaname", getString("methodname"), NOACCESSCHECK);
			objectFormula.setValue("description", getString("methodname"), NOACCESSCHECK);
		}
		else
		{
			MboRemote objectFormula = objectFormulaSet.getMbo(0);  // Really depend on the uniqueness here !!!!
			objectFormula.setValue("formula", getString("conversionformula"), NOACCESSCHECK);
		}
	
	}
	
	/**
	 * Finds the attribute formula for usewith and its health attribute. When none exists,
	 * createNew true adds one flagged async with the MethodExpression class name, and false
	 * returns null. An existing row has validateformula cleared before it is returned.
	 */
	private MboRemote getAttrFormulaMbo(boolean createNew) throws MXException, RemoteException
	{
		String objectName = getString("usewith");
		String attributeName = getHealthAttribute(objectName);
		SqlFormat sqf = new SqlFormat("objectname = :1 and attributename = :2");
		// ObjectName
		sqf.setObject(1, "attrformula", "objectname", objectName);
		// AttributeName
		sqf.setObject(2, "attrformula", "attributename", attributeName);
		
		MboSetRemote attrFormulaSet = getMboSet("$formula", "ATTRFORMULA", sqf.format());
		if (attrFormulaSet.isEmpty())
		{
			if (createNew) {
				MboRemote attrFormula = attrFormulaSet.add(NOACCESSCHECK);  // Really depend on the uniqueness here !!
				attrFormula.setValue("objectname", objectName);
				attrFormula.setValue("attributename", attributeName);
				attrFormula.setValue("async", true);
				attrFormula.setValue("validateformula", false);
				attrFormula.setValue("classname", "com.ibm.tivoli.maximo.expression.MethodExpression");
				return attrFormula;				
			} else
				return null;
		}
		else
		{
			MboRemote attrFormula = attrFormulaSet.getMbo(0);
			attrFormula.setValue("validateformula", false);
			return attrFormula;
		}
	}	
	/**
	 * Retrieve all child formula from each driver in this method
	 */
	private String getHealthFormula() throws MXException, RemoteException
	{
		
		// Drivers with an empty normformulaname are skipped. For example, drivers named A with
		// weight 0.6 and B with weight 0.4 give (exp$A*0.6)+(exp$B*0.4). If every driver is
		// skipped, the result is an empty string.
		StringBuilder scoreFormula = new StringBuilder();
		MboSetRemote methodDriverSet = getMboSet("AHMETHODDRIVER");
		// Check if there is any formula
		if (methodDriverSet.isEmpty())
			return null;
		MboRemote methodDriver = null;
		MboSetIterator msi = new MboSetIterator(methodDriverSet);
		while(msi.hasNext())	
		{	
			methodDriver = msi.next();
			String formulaName = methodDriver.getString("ahdriverlib.normformulaname");
			if (formulaName != null && !formulaName.isEmpty())
				scoreFormula.append("(exp$" + formulaName + "*" + methodDriver.getDouble("weight") + ")+");
		}
		// delete the '+' at the end, if anything was appended.
		if (scoreFormula.length() > 0)
			scoreFormula.deleteCharAt(scoreFormula.length() - 1);
		
		return scoreFormula.toString();
	}
	
	/** 
	 * Method to extract health attribute name for the given object
	 */
	public static String getHealthAttribute(String objectName) throws MXException, RemoteException
	{
		// The property name is built from the lower-cased object name, so ASSET looks up
		// mxe.hi.asset.healthattr. objectName must not be null.
		String propName = "mxe.hi." + objectName.toLowerCase()+ ".healthattr";
		String attr = MXServer.getMXServer().getProperty(propName);
		if (attr == null)
			return HEALTH_ATTR;
		else
			return attr;
	}
	
	/*
	 * Auto generate the formula if best and worst score values are provided
	 * The formula is:
	 * 					score = health/100*(bestScore-worstScore)+worstScore
	 * 					if health = 0, score = worstScore; if health = 100, score = bestScore
	 */
	private String getAutoGenerateFormula(Double bestScore, Double worstScore) throws MXException, RemoteException
	{
	
		String objectName = this.getString("usewith");
		// The attribute name is lower-cased, and the Double values are printed by toString, so 100
		// appears as 100.0.
		String attributeName = getHealthAttribute(objectName).toLowerCase();
		StringBuilder sb = new StringBuilder();
		sb.append(attributeName);
		sb.append("/100*(");
		sb.append(bestScore.toString());
		sb.append("-");
		sb.append(worstScore.toString());
		sb.append(")");
		sb.append("+");
		sb.append(worstScore);
		return sb.toString();
	}
	
	/**
	 * Override duplicate() so that we can append a timestamp string to attribute methodname.
	 * 
	 */
	@Override
	public MboRemote duplicate() throws MXException, RemoteException
    {
        // The skip set is refilled on every call, which adds nothing new because it is a set.
        // copy() then leaves out METHODNAME, DESCRIPTION and ACTIVE.
        this.loadSkipFieldCopyHashSet();
        MboRemote duplicateMethod = copy();
        
        Long time = new Long(new Date().getTime());
        // The suffix is the last four digits of the current epoch milliseconds, so NAME at a time
        // ending in 5678 becomes NAME_5678.
        String newMethodName = getString("methodname") + "_" + time.toString().substring(time.toString().length() - 4, time.toString().length());
        duplicateMethod.setValue("methodname", newMethodName, NOACCESSCHECK);
        
        // Group
        MboSetRemote group = this.getMboSet("EXPGROUP");
        // Groups and drivers are copied into the matching relationships of the new record so that
        // the duplicate carries its own children.
        group.copy(duplicateMethod.getMboSet("EXPGROUP"));
        
        // MethodDriver
        MboSetRemote methodDriver = this.getMboSet("AHMETHODDRIVER");
        methodDriver.copy(duplicateMethod.getMboSet("AHMETHODDRIVER"));

        return duplicateMethod;
    }
	

	
	/**
	 * Names are stored in upper case because skipCopyField compares them exactly with
	 * MboValueInfo.getName.
	 */
	protected void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		isHashSetLoaded = true;
		// attributes that should not be copied when duplicating
		skipFieldCopy.add("METHODNAME"); 
		skipFieldCopy.add("DESCRIPTION");
		skipFieldCopy.add("ACTIVE");
	}
	
	
    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
    {
        // Returns true only for names present in the shared set.
        if (skipFieldCopy.contains(mvi.getName()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
