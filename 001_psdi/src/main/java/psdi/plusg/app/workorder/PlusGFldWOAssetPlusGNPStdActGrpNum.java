/*
 * Handles the standard activity group field as a PLUSGSTDACTGRP lookup limited to groups whose
 * status is an external synonym of ACTIVE. The field is made read-only on init and again after
 * every action. Clearing it also clears plusgstdactgrpid.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Standard Activity Group field class
 *
 */
public class PlusGFldWOAssetPlusGNPStdActGrpNum extends MAXTableDomain
{
    /**
     * Constructor
     * @param mbovalue
     * @throws MXException
     */
    public PlusGFldWOAssetPlusGNPStdActGrpNum(MboValue mbovalue) throws MXException
    {
        super(mbovalue);
        String attrName = getMboValue().getAttributeName();

        setRelationship("PLUSGSTDACTGRP", "stdactgrpnum = :" + attrName);

        //Only 'Active' Standard Activity Groups can be attached
        String whereClause = "status in (" +
                getTranslator().toExternalList("PLUSGSTACGRPSTATUS", "ACTIVE") + ")";
        // toExternalList expands ACTIVE to the external status values of the PLUSGSTACGRPSTATUS
        // domain for the in clause.
        setListCriteria(whereClause);

        // The lookup copies both the group number and its id, keeping them paired.
        setLookupKeyMapInOrder(new String[]{attrName, "plusgstdactgrpid"}, new String[]{
                "stdactgrpnum", "plusgstdactgrpid"});
    }

    /**
     * Overriding action method
     */
    public void action() throws MXException, RemoteException
    {
        super.action();
        // Clearing the number also nulls the id, so no stale id remains.
        if(getMboValue().isNull()){
            getMboValue().getMbo().setValueNull("plusgstdactgrpid");
        }
        setFieldReadonly();
    }

    /**
     * Overriding init method
     */
    public void init() throws MXException, RemoteException
    {
        super.init();
        setFieldReadonly();
    }

    public void setFieldReadonly() throws MXException
    {
        getMboValue().setFlag(MboConstants.READONLY, true);
    }
}
