package com.ibm.tivoli.maximo.expression;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/*****************************************************************
 * This adapter allows us to add an arbitrary listener to an MboValue.  A value
 * listener allows us to be notified when a value is changed in an MBO, and also when fields
 * are initialized.
 *
 ****************************************************************/

@SuppressWarnings("serial")
public class FormulaMboValueAdapter extends MboValueAdapter {

	// This is the value that the listener is attached to
	public FormulaMboValueAdapter(MboValue mboValue) {
		super(mboValue);
	}

	/**
	 *  Initialise a non-persistent field from its formula
	 *
	 */
	public void initValue() throws MXException, RemoteException {
		String attrName = getMboValue().getAttributeName();

		// Persistent attributes fall back to the default initialisation and are never computed
		// here.
		if (getMboValue().isPersistent()) {
			super.initValue();
			return;
		}
		
		String objectName = getMboValue().getMbo().getName();

        MboRemote mbo = getMboValue().getMbo();
	    
		AttrFormulaInfo formulaInfo = AttrFormulaCache.getInstance().getFormula (objectName, attrName);
		
		// Conditions are checked in order. The first match wins, otherwise the default formula is
		// used.
		String formula = formulaInfo == null ? null : getFormulaForMbo(mbo, formulaInfo);
		
		// With no formula, the attribute keeps its default initial value.
		if (formula == null) {
			super.initValue();
			return;
		}
		
		ExpressionContext<MboRemote> expCtx = new ExpressionContext<MboRemote>(getMboValue().getMbo());
		
    	Expression ae = new Expression (formula, expCtx);        
    	BigDecimal bd = ae.eval();
    	
    	long flag=3L;

    	// A null result sets null for every type, including yes/no.
    	if (bd == null) {
        	mboValue.setValueNull(flag);
        }
        else {
        	int maxType = getMboValue().getType();
        	// Integer types
        	if (maxType == 6
        			|| maxType == 7
        			|| maxType == 19) {
            	mboValue.setValue(bd.longValue(), flag);
            }
            // Date and time types
            else if (maxType == 3 
                || maxType == 4
                || maxType == 5) {
            	// The value is read as milliseconds since the epoch, and any fraction is
            	// truncated.
            	mboValue.setValue(new Date (bd.longValue()), flag);
            }
            // Yes/no
            else if (maxType == 12) {
        		// intValue truncates, so 1.4 is yes and 0.9 is no.
        		mboValue.setValue(bd.intValue() == 1, flag);
        	}
            // Decimal types
            else if (maxType == 9
                || maxType == 8
                || maxType == 10
                || maxType == 11) {
                mboValue.setValue(bd.doubleValue(), flag);
            }
        }
	}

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

	/**
	 * Empty, so the value is computed only at initialisation and not recalculated when it changes.
	 */
	@Override
	public void action() throws MXException, RemoteException {
		
	}
}
