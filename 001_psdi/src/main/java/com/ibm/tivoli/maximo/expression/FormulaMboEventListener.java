package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.MboValueListener;
import psdi.server.event.EventMessage;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This event listener attaches formula value adapters to non-persistent attributes
 * and evaluates synchronous formulas of persistent attributes before save.
 *
 */
@SuppressWarnings({"serial", "unused"})
public class FormulaMboEventListener implements psdi.server.event.EventListener, psdi.server.event.InternalEventListener {

	private String objectName;
	private String attributeName;
	// Non-persistent attributes get a value adapter at init. Persistent ones are computed from
	// their formula in preSaveEventAction.
	private boolean persistent=false;




	public FormulaMboEventListener(String objectName, String attributeName, boolean persistent) {
		this.objectName = objectName;
		this.attributeName = attributeName;        
		this.persistent=persistent;        
	}

	/**
	 * Called by the EventManager to notify the listener that an event has occurred.
	 *
	 */
	public void eventAction(EventMessage em) throws MXException {

		Mbo mbo = (Mbo) em.getEventObject();
		getLogger().debug(objectName + "FormulaMboEventListener eventAction called " + attributeName);

		// if this is an init of an mbo with a non-persistent formula attribute
		if (!persistent && em.getEventName().equalsIgnoreCase("maximo." + objectName + ".init"))
		{
			// The value adapter computes the attribute's value when it is initialised
			MboValueListener mvl = new FormulaMboValueAdapter(mbo.getMboValue(attributeName));
			
			mbo.getMboValue(attributeName).addMboValueListener(mvl);
		}

	}

	/**
	 * This function is called by the eventManager to set constraint on the function.
	 *
	 * To use this function the event generated must be set for constraint checking
	 * within the Object Configuration or Object Structure.
	 *
	 * @param em the EventMessage object
	 */
	public boolean eventValidate(EventMessage em) throws MXException {
		return true;
	}

	/**
	 * Called by the EventManager after the transactional processing has finished.
	 *
	 */
	public void postCommitEventAction(EventMessage em) throws MXException {
	   
	}

	
	// The first condition that holds, in list order, supplies the formula. With no conditions, or
	// none holding, the default formula is used, which may be null.
	private String getFormulaForMbo (MboRemote mbo, AttrFormulaInfo formulaInfo) throws RemoteException, MXException {
		
		List<AttrFormulaCondInfo> list = formulaInfo.getCondFormulaInfos();
		
		if (list == null || list.size() == 0) {
			return formulaInfo.getFormula();
		}
		
		for (AttrFormulaCondInfo condInfo: list) {
			String cond = condInfo.getCondition();
			if (MicUtil.parseCondition(cond, mbo)) {
				return condInfo.getFormula();
			}
		}
		
		return formulaInfo.getFormula();
		
	}

	public void preSaveEventAction(EventMessage em) throws MXException {
        // Non-persistent attributes are never set at save; their adapter sets them at init.
        if (this.persistent==false)
           return;

        MboRemote mbo = (MboRemote) em.getEventObject();
        getLogger().debug(objectName + "ScriptMboEventListener preSaveEventAction called.");

        
        try 
        {
        	// Only deal with add, update and delete events
        if (!em.getEventName().equalsIgnoreCase("maximo." + objectName + ".add") && 
        	!em.getEventName().equalsIgnoreCase("maximo." + objectName + ".update") &&
        		!em.getEventName().equalsIgnoreCase("maximo." + objectName + ".delete"))
        	return;
            
		getLogger().info("FormulaMboEventListener Event " + em.getEventName() + " has been fired for object " + objectName + " launch point "
				+ attributeName);

        AttrFormulaInfo formulaInfo = AttrFormulaCache.getInstance().getFormula (objectName, attributeName);
        
        // Asynchronous formulas are not evaluated here.
        if (formulaInfo == null || formulaInfo.isAsync() == true)
        	return;
        
        String formula = getFormulaForMbo(mbo, formulaInfo);
        
        if (formula == null) return;  
        
        	// Time to eval the sync formula
        	ExpressionContext<MboRemote> expCtx = new ExpressionContext<MboRemote>(mbo);
        	
        	Expression ae = new Expression (formula, expCtx);        
        	BigDecimal bd = ae.eval();

        	MboValueInfo mbv = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(attributeName);
        	int maxType = mbv.getTypeAsInt();

        	long flag = 2L;

        	// Integer types
        	if (maxType == 6
        			|| maxType == 7
        			|| maxType == 19) { 
        		if (bd == null)
        			mbo.setValueNull(attributeName, flag);
        		else
        			mbo.setValue(attributeName, bd.longValue(), flag);
            }
            // Date and time types
            else if (maxType == 3 
                || maxType == 4
                || maxType == 5) {
            	// The result is read as milliseconds since the epoch, and any fraction is dropped.
            	// For example, 1000.9 becomes one second after the epoch.
            	mbo.setValue(attributeName, bd == null ? null : new Date (bd.longValue()), flag);
            }
            // Yes/no
            else if (maxType == 12) {
        		// A null result gives false, not null. intValue truncates, so 1.7 also counts as
        		// yes.
        		mbo.setValue(attributeName, bd != null && bd.intValue() == 1, flag);
        	}
            // Decimal types
            else if (maxType == 9
                || maxType == 8
                || maxType == 10
                || maxType == 11) {
            	if (bd == null)
            		mbo.setValueNull(attributeName, flag);
            	else
            		mbo.setValue(attributeName, bd.doubleValue(), flag);
            }
		
        }
        catch (RemoteException re) 
        	{
            	getLogger().error(re.getMessage(), re);
			}

	}

	/*
	 * Get logger for this event listener
	 * 
	 */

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
