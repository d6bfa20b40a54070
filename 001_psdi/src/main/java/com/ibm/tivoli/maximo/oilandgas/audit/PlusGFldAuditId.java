/*
 * Domain for an attribute that holds an audit id. The constructor links it to PLUSGAUDIT rows
 * whose plusgauditid equals this field's value. validate adds a check that no other row in the
 * same set holds the same plusgauditid. On a clash it throws plusgsystem/duplicateSystemkey,
 * naming the audit number's title and value, with both wrapped for bidirectional text when that is
 * enabled.
 */
package com.ibm.tivoli.maximo.oilandgas.audit;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldAuditId extends MAXTableDomain
{
	
	String thisAttr = null;
	
    public PlusGFldAuditId(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
        
        thisAttr = this.getMboValue().getAttributeName();
        
        // The bind variable is this field's own attribute name, so the relationship follows
        // whichever attribute the domain is attached to.
        setRelationship("PLUSGAUDIT", "plusgauditid = :" + thisAttr);
    }
    

    public void validate() throws MXException, RemoteException
    {
        super.validate();

        MboRemote thisMbo = mboValue.getMbo();
        MboSetRemote thisMboSet = thisMbo.getThisMboSet();
        int mboCount = thisMboSet.count();
        boolean mboSetContainsUniqueMbos = true;
        // Rows are compared by reference, so only the row being validated is skipped, and the loop
        // stops at the first match. Example: three rows with ids 5, 7, 5, validating the third;
        // row 0 matches, the flag goes false and the loop ends.
        for (int i = 0; i < mboCount && mboSetContainsUniqueMbos; i++)
        {
            MboRemote nextMbo = thisMboSet.getMbo(i);
            if (nextMbo != thisMbo)
            {
            	if (nextMbo.getInt("plusgauditid") == thisMbo.getInt("plusgauditid"))
            	{
            		mboSetContainsUniqueMbos = false;
            	}
            }
        }
        if (!mboSetContainsUniqueMbos)
        {
            // The message arguments are read through the PLUSGAUDIT relationship: the title of
            // auditnum and this row's audit number.
            String attr0 = thisMbo.getMboValueInfoStatic("PLUSGAUDIT.auditnum").getTitle();
            String attr1 = thisMbo.getString("PLUSGAUDIT.auditnum");
            String error[] = { attr0, attr1 };
            if (BidiUtils.isBidiEnabled())
            {
                error[0] = BidiUtils.buildAndPush(thisMbo.getName(), "auditnum", error[0], thisMbo.getUserInfo().getLangCode());
                error[1] = BidiUtils.buildAndPush(thisMbo.getName(), "auditnum", error[1], thisMbo.getUserInfo().getLangCode());
            }
            throw new MXApplicationException("plusgsystem", "duplicateSystemkey", error);
        }
    }
}
