/*
 * Keeps a registry, for one object, of which formula attributes each driver attribute feeds, and
 * on that object's init event attaches a FormulaDriverMboValueAdapter to each driver's value.
 * addDriverFacets fills the registry and must run before init events arrive, since each init only
 * copies the targets registered at that moment into the new adapters. Each target carries its
 * object name and relationship path, so a later change to the driver can recompute formulas on the
 * mbo itself or on an owner up the path. The other event callbacks do nothing, and validation
 * always passes.
 */
package com.ibm.tivoli.maximo.expression;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.server.event.EventMessage;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * Listens for init events and adds a FormulaDriverMboValueAdapter to those fields that drive formulas.
 */
@SuppressWarnings({"serial", "unused"})
public class FormulaDriverMboEventListener implements psdi.server.event.EventListener, psdi.server.event.InternalEventListener {

	private String objectName;
	// Maps driver attribute name to (formula attribute name to target info); registering the same
	// target attribute twice for one driver keeps only the last object and path.
	private Map <String, Map<String, FormulaTargetInfo>> map = new HashMap<String, Map<String, FormulaTargetInfo>>();
	
	public FormulaDriverMboEventListener(String objectName) {
		this.objectName = objectName;
	}
	
	public void addDriverFacets (String driverAttrName, String formulaObj, String formulaAttrName, String[] formulaObjectPath) {
		
		Map<String, FormulaTargetInfo> driverTgtMap = map.get (driverAttrName);
		
		if (driverTgtMap == null) {
			driverTgtMap = new HashMap<String, FormulaTargetInfo>();
			map.put (driverAttrName, driverTgtMap);
		}
		
		FormulaTargetInfo info = new FormulaTargetInfo (formulaObj, formulaObjectPath);
		
		driverTgtMap.put (formulaAttrName, info);
	}
	
	public void eventAction(EventMessage em) throws MXException {

		Mbo mbo = (Mbo) em.getEventObject();
		
		if (getLogger().isDebugEnabled()) {
			getLogger().debug (objectName + "FormulaDriverMboEventListener eventAction called ");
		}
		
		// The event name is matched ignoring case, so only init of the configured object gets
		// adapters; add, update and other events pass through untouched.
		if (em.getEventName().equalsIgnoreCase("maximo." + objectName + ".init"))
		{
			Set<Map.Entry<String, Map<String, FormulaTargetInfo>>> set = map.entrySet();
			
			for (Map.Entry<String, Map<String, FormulaTargetInfo>> entry : set) {
				
				String driverAttrName = entry.getKey();
				Map<String, FormulaTargetInfo> map = entry.getValue();

				// One adapter per driver collects every target of that driver before being
				// attached to the value.
				FormulaDriverMboValueAdapter mvl = new FormulaDriverMboValueAdapter(mbo.getMboValue(driverAttrName));
				
				Set<Map.Entry<String, FormulaTargetInfo>> tgtSet = map.entrySet();
				
				for (Map.Entry<String, FormulaTargetInfo> tgtEntry : tgtSet) {
					
					String tgtAttr = tgtEntry.getKey();
					FormulaTargetInfo tgtInfo = tgtEntry.getValue();
					
					String object = tgtInfo.getObjectName();
					
					mvl.addDriverFor (object, tgtAttr, tgtInfo.getRelPath());
					mbo.getMboValue(driverAttrName).addMboValueListener(mvl);
				}
				
			}
		}
		
	}

	public boolean eventValidate(EventMessage arg0) throws MXException {
		return true;
	}

	public void postCommitEventAction(EventMessage arg0) throws MXException {
		
	}

	public void preSaveEventAction(EventMessage arg0) throws MXException {
		
	}
	
	protected MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.formula");
	}

	public void preSaveInternalEventAction(EventMessage arg0)
			throws MXException {
		
	}

	public void postSaveInternalEventAction(EventMessage arg0)
			throws MXException {
		
	}
	

}
