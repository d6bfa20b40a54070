/*
 * Validates a numeric field as a positive number unique within the record's own set. validate runs
 * the default checks and rejects a non-null value of zero or less with the system notvalid error.
 * It then scans the other members of the set for the same number and throws duplicatedNumber if
 * one is found.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Automated Attributes Management - MBO/MboSet
 */
public class PlusGFldBasicMboNaturalNumber extends MboValueAdapter 
{
    public PlusGFldBasicMboNaturalNumber(MboValue mbv) throws MXException
    {
        super(mbv);
    }
    
    /**
     * Checks that the value is a positive number not used by another entry of the set.
     */
    public void validate() throws MXException, RemoteException
    {
        super.validate(); 
        // A null value skips this check but still goes through the duplicate scan.
        if ((!mboValue.isNull()) && (mboValue.getLong() <= 0))
        {
           MboRemote mbo = mboValue.getMbo();
           // The value of the field {0} is not valid
           String[] param_name = { mbo.getMboValueInfoStatic(mboValue.getAttributeName()).getTitle(), 
                                   mbo.getMboValueData(mboValue.getAttributeName()).getData() };
           
       	   if (BidiUtils.isBidiEnabled()) {
       		   param_name[0] = BidiUtils.buildAndPush(mbo.getName(), mboValue.getAttributeName() , param_name[0], mbo.getUserInfo().getLangCode());
       		   param_name[1] = BidiUtils.buildAndPush(mbo.getName(), mboValue.getAttributeName() , param_name[1], mbo.getUserInfo().getLangCode());
       	   }
           
           throw new MXApplicationException("system", "notvalid", param_name);
        }
        
        // Verify that there is't other entry that has the same number
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote mbs = mbo.getThisMboSet();
        int count = mbs.count();
        boolean duplicated = false;
        int i = 0;
        // The loop stops at the first match, and the record itself is skipped by identity rather
        // than by value. Example: with members numbered 1 and 2, entering 2 on a third record
        // finds the second one and fails, while re-entering a record's own number passes.
        for (i = 0; (i < count) && !duplicated; i++) 
        {
           if ((mbs.getMbo(i) != mbo) && (mbs.getMbo(i).getInt(mboValue.getAttributeName()) == getMboValue().getInt()))
           {
              duplicated = true;
           }
        }
        if (duplicated)
        {
           mbo = mboValue.getMbo();
           // The number {0} is already used
           String[] param = { mbo.getMboValueData(mboValue.getAttributeName()).getData() };
           
           if (BidiUtils.isBidiEnabled()) {
               param[0] = BidiUtils.buildAndPush(mbo.getName(), mboValue.getAttributeName() , param[0], mbo.getUserInfo().getLangCode());
           }
            
           throw new MXApplicationException("plusgsystem", "duplicatedNumber", param);
        }        
    }
}
