/*
 * RFW number field on work orders. Values must exist in PLUSGRFW, the lookup shows only records
 * whose status maps to ACTIVE, and a pick copies functn into plusgfunction. After a change, on
 * records that are not activities, action refreshes the matrix fields: it sets whether
 * plusgmatrixprior is editable, stores the computed matrix index, and copies the computed priority
 * and target dates.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WOActivity;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusGFldRFWNum extends MAXTableDomain
{

	public PlusGFldRFWNum(MboValue mbv)
        throws MXException, RemoteException
	{
		super(mbv);
		String attribName = getMboValue().getAttributeName();
		setRelationship("PLUSGRFW", "rfwnum = :" + attribName);
		addConditionalListWhere("orgid", "1", "orgid=:orgid");
		// ACTIVE is translated to its external values, so every status that PLUSGRFWSTATUS maps to
		// ACTIVE passes the list filter.
		String ml = getTranslator().toExternalList("PLUSGRFWSTATUS", "ACTIVE");
		setListCriteria("status in (" + ml + ")");
		String from[] = {
			"plusgfunction", "plusgrfwnum"
		};
		String to[] = {
			"functn", "rfwnum"
		};
		setLookupKeyMapInOrder(from, to);
	}

    public void action()
        throws MXException, RemoteException
    {
        super.action();
		if(!(getMboValue().getMbo() instanceof WOActivity))
		{
			PlusGWORemote mbo = (PlusGWORemote)getMboValue().getMbo();
			MboValue rfwNum = getMboValue();
			if(rfwNum.isNull())
			{
				// Clearing the RFW number also clears plusgfunction, which the lookup filled.
				mbo.setValueNull("plusgfunction");
			}
			// plusgmatrixprior can be edited only when both the RFW number and assetlocpriority
			// are set.
			if(!rfwNum.isNull() && !getMboValue("assetlocpriority").isNull())
			{
				mbo.setFieldFlag("plusgmatrixprior", READONLY, false);
			}else
			{
				mbo.setFieldFlag("plusgmatrixprior", READONLY, true);
			}
			Integer matrixIndex = mbo.getMatrixIndex();
			// A null matrix index clears plusgmatrixindex instead of leaving an old value behind.
			if(matrixIndex!=null)
			{
				mbo.setValue("plusgmatrixindex", matrixIndex.intValue(), NOACCESSCHECK);
			}else
			{
				mbo.setValueNull("plusgmatrixindex", NOACCESSCHECK);
			}
			Integer matrixPriority = mbo.getMatrixPriority();
			// With no computed priority, or while PM work generation is posted, the priority is
			// cleared and plusgmpoverride is reset, and the target dates stay untouched.
			if(matrixPriority!=null && !MXServer.getBulletinBoard().isPosted("PM.GeneratingWork"))
			{
				mbo.setValue("plusgmatrixprior", matrixPriority.intValue(), NOVALIDATION_AND_NOACCESSCHECK);
				mbo.setValue("targcompdate", mbo.getFinishDate(), 11L);
				mbo.setValue("targstartdate", mbo.getStartDate(), 11L);
				mbo.setValue("plusgtgtdatemod", false, 11L);
			}
			else
			{
				mbo.setValueNull("plusgmatrixprior", NOACCESSCHECK);
				mbo.setValue("plusgmpoverride", false, NOACCESSCHECK);	
			}
		}
    }
}
