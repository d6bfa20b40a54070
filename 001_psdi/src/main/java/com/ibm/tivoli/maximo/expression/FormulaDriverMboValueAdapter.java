/*
 * Value listener on a formula driver field that, on each change, recomputes the registered
 * formulas. Targets are grouped by object name, then attribute, each with an optional relationship
 * path used to climb from the changed mbo to the owner holding the formula.
 */
package com.ibm.tivoli.maximo.expression;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FormulaDriverMboValueAdapter extends MboValueAdapter {

	private Map<String, Map<String, String []>> map = new HashMap<String, Map<String, String[]>>();
	
	public FormulaDriverMboValueAdapter (MboValue mboValue) {
		super (mboValue);
	}

	public void addDriverFor (String object, String attr, String[] relPath) {
		
		Map<String, String[]> attrs = map.get (object);
		
		if (attrs == null) {
			attrs = new HashMap<String, String[]>();
			map.put (object, attrs);
		}
		
		attrs.put(attr, relPath);
	}
	
	@Override
	public void action() throws MXException, RemoteException {
		
		// Execute the formula for each target object (could be the mbo's owner) and attribute,
		// walking up the owners along the relationship path
		
		MboRemote mbo = getMboValue().getMbo();
		Set <Map.Entry <String, Map<String, String[]>>> set = map.entrySet();
		for (Map.Entry <String, Map <String, String[]>> entry : set) {
			
			String objectName = entry.getKey();
			Map<String, String[]> attrs = entry.getValue();
			
			Set<Map.Entry<String, String[]>> attrSet = attrs.entrySet();
			for (Map.Entry<String, String[]> attrEntry : attrSet) {
				
				MboRemote formMbo = mbo;
				
				String attr = attrEntry.getKey();
				String[] relPath = attrEntry.getValue();
				
				if (relPath != null) {
					
					// Climbs while each entry matches, ignoring case, the relation name of the
					// current mbo's set; path [A,B] climbs twice only if reached through A, then
					// B, stopping at a mismatch or missing owner.
					for (String str : relPath) {
						String relName = formMbo.getThisMboSet().getRelationName();
						if (str.equalsIgnoreCase(relName)) {
							formMbo = formMbo.getOwner();
							if (formMbo == null) 
								break;
						}
						else {
							break;
						}
					}
					
				}
				
				
				// Runs only when the mbo reached has the target's object name, so a null path
				// targets the changed mbo itself.
				if (formMbo != null  && formMbo.getName().equalsIgnoreCase(objectName)) {
					FormulaUtils.executeFormula (formMbo, attr);
				}
				
			}
		}
	}
	
}
