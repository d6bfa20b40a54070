/*
 * Keeps a yes/no field in step with two companion date fields named after it with the suffixes
 * DATE and VALDATE. Checking the box makes the DATE field required and both fields editable.
 * Unchecking makes both read-only and, when DATE still holds a value in an interactive session,
 * asks the user whether to clear the dates.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Automated Attributes Management - MBO/MboSet
 */
public class PlusGFldBasicMboDateRequired extends MboValueAdapter 
{
    public PlusGFldBasicMboDateRequired(MboValue mbv) throws MXException
    {
        super(mbv);
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();       
        String attributeName = mboValue.getAttributeName();

        // Example: for an attribute INSPECT the flags go on INSPECTDATE and INSPECTVALDATE; the
        // VALDATE field is never made required.
        mboValue.getMbo().setFieldFlag(attributeName+"DATE", REQUIRED, mboValue.getBoolean());
        mboValue.getMbo().setFieldFlag(attributeName+"DATE", READONLY, !mboValue.getBoolean());
        mboValue.getMbo().setFieldFlag(attributeName+"VALDATE", REQUIRED, false);
        mboValue.getMbo().setFieldFlag(attributeName+"VALDATE", READONLY, !mboValue.getBoolean()); 

        if ((mboValue.getBoolean() == false) && (!mboValue.getMbo().getString(attributeName + "DATE").isEmpty()))
        {
            // FORM DE CONFIRMACION PARA BORRAR FECHA
            String[] params = { mboValue.getMbo().getMboValueInfoStatic(attributeName).getTitle() };	               
            
            UserInfo userInfo = mboValue.getMbo().getUserInfo();
        	if (userInfo.isInteractive())
            {
            	// NULL means no answer has been given yet, so the yes/no/cancel exception is
            	// thrown to raise the question. Once answered, YES clears both dates, and NO or
            	// CANCEL puts the box back to checked. Non-interactive sessions keep the dates.
            	int messageType = MXApplicationYesNoCancelException.getUserInput("refapp_yesnocanceltest", MXServer.getMXServer(), userInfo);
            	switch(messageType)
            	{
					case MXApplicationYesNoCancelException.NULL: throw new MXApplicationYesNoCancelException("refapp_yesnocanceltest", "plusgsystem", "uncheckClearDate", params);
					case MXApplicationYesNoCancelException.YES:	
						mboValue.getMbo().setValueNull(attributeName+"DATE", 11L);
						mboValue.getMbo().setValueNull(attributeName+"VALDATE", 11L);								
						break;	
					case MXApplicationYesNoCancelException.CANCEL:
					case MXApplicationYesNoCancelException.NO:
						mboValue.setValue(true);
						break;
					default:
						break;
            	}
            }
        }
    }
}
