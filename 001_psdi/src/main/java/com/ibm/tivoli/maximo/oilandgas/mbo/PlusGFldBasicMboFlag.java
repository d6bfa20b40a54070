/*
 * After the default field action, recomputes the editability of every attribute that the record's
 * characteristics list as depending on this flag, so dependent fields follow the flag's changes.
 * Only records implementing PlusGIBasicMbo are handled; the attribute name is read once when the
 * adapter is built.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Automated Attributes Management - MBO/MboSet
 */
public class PlusGFldBasicMboFlag extends MboValueAdapter 
{
	String thisAttribute = null;
	
    public PlusGFldBasicMboFlag(MboValue mbv) throws MXException
    {
        super(mbv);
        thisAttribute = mboValue.getAttributeName();
    }
    
    public void action() throws MXException, RemoteException
    {
        super.action();
        Mbo mbo = mboValue.getMbo();
        if (mbo instanceof PlusGIBasicMbo)
        {
            PlusGBasicMboCharacteristics characteristics = ((PlusGIBasicMbo) mbo).getMboCharacteristics();            
            Set<String> attributes = characteristics.getAttributesDependentOn(thisAttribute); 
            for (String nameAttribute: attributes)
            {
                 characteristics.getBehavior().setEditabilityAttribute(mbo,characteristics,nameAttribute);
            }
        }
    }
}
