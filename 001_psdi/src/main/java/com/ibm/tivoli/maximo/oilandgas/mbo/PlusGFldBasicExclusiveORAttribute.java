/*
 * On a field change of a record that implements PlusGIBasicMbo, hands the record, its
 * characteristics and this attribute's name to PlusGBasicMboBO.setExclusiveORAttribute. Then, for
 * an existing record of a review-item table that is not being deleted, the first record of the
 * owner's PLUSGOPERACTION relationship updates its review items. Other record types go straight to
 * the default action, which runs last in every case.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgopact.PlusGOperAction;
import psdi.util.MXException;

/**
 * Automated Attributes Management - MBO/MboSet
 */
public class PlusGFldBasicExclusiveORAttribute extends MboValueAdapter 
{
    public PlusGFldBasicExclusiveORAttribute(MboValue mbv) throws MXException
    {
        super(mbv);
    }
    
    public void action() throws MXException, RemoteException
    {
    	MboRemote mbo = mboValue.getMbo();
		if (mbo instanceof PlusGIBasicMbo)
		{
			PlusGBasicMboBO.setExclusiveORAttribute(mbo,((PlusGIBasicMbo)mbo).getMboCharacteristics(),mboValue.getAttributeName()); 
			boolean isRevItemTable = PlusGCommon.isRevItemTable(mbo.getName());
            if (!mbo.toBeAdded() && !mbo.toBeDeleted() && isRevItemTable) {
				PlusGOperAction operAction = (PlusGOperAction)mbo.getOwner().getMboSet("PLUSGOPERACTION").getMbo(0);
				if(operAction != null){
					operAction.updateReviewItems(mbo);
				} 
			 }
		}    
		super.action();
    }
}
