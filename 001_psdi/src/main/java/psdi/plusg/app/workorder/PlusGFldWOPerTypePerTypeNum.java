/*
 * Handles the permit type number field. The constructor links it to PLUSGPERTYPE and limits the
 * lookup to active types that are global, org-level for the owner's org, or site-level for the
 * owner's site. action clears plusgpertypeid when the number is emptied. validate blocks any
 * change on an activity that is already tied to a permit to work. The lookup setters set a
 * checkpoint on the value and reject types that belong to another org or site.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOPerTypePerTypeNum extends MAXTableDomain
{
  public PlusGFldWOPerTypePerTypeNum(MboValue mbv) throws MXException
  {
    super(mbv);

    String attName = getMboValue().getAttributeName();

    setRelationship("PLUSGPERTYPE", "pertypenum = :" + attName);

    MboRemote wo =  getMboValue().getMbo();
    MboRemote wo1 = getMboValue().getMbo().getOwner();
    // Org and site come from the owning record when there is one, and otherwise from this record
    // itself.
    String wo1orgid = null;
    String wo1siteid = null;
    try
    {
      if (wo1!=null)
      {
        wo1orgid = wo1.getString("orgid");
        wo1siteid = wo1.getString("siteid");
      }
      else
      {
        wo1orgid = wo.getString("orgid");
        wo1siteid = wo.getString("siteid");
      }

      String activeStatus = getTranslator().toExternalList("PLUSGPERTYPESTATUS", "ACTIVE", wo);

      // For example, with org A and site S, a type with neither value passes, as does org A with
      // no site, or org A with site S. A type with org A and site T does not pass.
      SqlFormat sqlf = new SqlFormat("status in (" + activeStatus + ") and " + "((orgid is null and siteid is null) or " + "(orgid = :1 and siteid is null) or " + "(orgid = :1 and siteid = :2))");
      sqlf.setObject(1, "PLUSGPERTYPE", "orgid", wo1orgid);
      sqlf.setObject(2, "PLUSGPERTYPE", "siteid", wo1siteid);

      setListCriteria(sqlf.format());

    }
    catch (RemoteException r)
    {
        throw new MXApplicationException("system", "remoteexception");
	}

    // A lookup fills both the number and plusgpertypeid, which keeps the id in step with the
    // chosen type.
    setLookupKeyMapInOrder(new String [] {attName, "plusgpertypeid"}, new String [] {"pertypenum", "plusgpertypeid"});
  }

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote plusgWO = getMboValue().getMbo();

		// Emptying the number also clears the stored id, so no stale type stays linked.
		if (getMboValue().isNull())
		{
			plusgWO.setValueNull("plusgpertypeid");
		}
	}

  public void validate() throws MXException, RemoteException
  {
    MboRemote plusgWO = this.getMboValue().getMbo();
    // Only activities are checked. Any row in PLUSGWOPERTYPEPTW rejects the value, and the error
    // message shows the new number, the work order number and the first linked permit's number.
    if (plusgWO instanceof PlusGWOActivity) {
      MboSetRemote plusgPerType = plusgWO.getMboSet("PLUSGWOPERTYPEPTW");
      if (!plusgPerType.isEmpty()) {
        String newPerTypeNum = getMboValue().getString();
        String woNum = getMboValue().getMbo().getString("WONUM");
        MboRemote ptw = plusgPerType.getMbo(0);
        MboRemote permitWork = ptw.getMboSet("PLUSGPERMITWORK").getMbo(0);
        String permitNum = permitWork.getString("PERMITWORKNUM");
        String[] extraParam = { newPerTypeNum,
          woNum, permitNum };
        if (BidiUtils.isBidiEnabled()) {
          extraParam[0] = BidiUtils.buildAndPush("", "", extraParam[0], getMboValue().getMbo().getUserInfo().getLangCode());
          extraParam[1] = BidiUtils.buildAndPush("", "", extraParam[1], getMboValue().getMbo().getUserInfo().getLangCode());
          extraParam[2] = BidiUtils.buildAndPush("", "", extraParam[2], getMboValue().getMbo().getUserInfo().getLangCode());
        }
        throw new MXApplicationException("plusgwo", "cannotDeletePerType", extraParam);
      }
    }

    super.validate();
  }

  public void setValueFromLookup(MboRemote mboRemote, long accessModifier)
    throws MXException, RemoteException
  {
    Mbo woObj = getMboValue().getMbo();
    String attrname = getMboValue().getAttributeName();
    try {
      // The checkpoint lets a failed lookup restore the previous value before the exception is
      // rethrown.
      woObj.getMboValue(attrname).takeCheckpoint();
      super.setValueFromLookup(mboRemote, accessModifier);
    }
    catch (MXException ex) {
      woObj.getMboValue(attrname).rollbackToCheckpoint();
      throw ex;
    }
  }

  public void setValueFromLookup(MboRemote mboremote) throws MXException, RemoteException
  {
    MboRemote wo = this.mboValue.getMbo();
    MboRemote wo1 = this.mboValue.getMbo().getOwner();
    String wo1orgid = null;
    String wo1siteid = null;
    if (wo1!=null)
    {
      wo1orgid = wo1.getString("orgid");
      wo1siteid = wo1.getString("siteid");
    }
    else
    {
      wo1orgid = wo.getString("orgid");
      wo1siteid = wo.getString("siteid");
    }
    // A type is rejected only when its non-null site or org differs from the owner's. A type with
    // a null site and null org passes.
    if( (!mboremote.isNull("siteid") && !mboremote.getString("siteid").equals(wo1siteid)) || (!mboremote.isNull("orgid") && !mboremote.getString("orgid").equals(wo1orgid)))
    {
      String errorArgs[] =
      {
          mboremote.getMboValueInfoStatic("pertypenum").getTitle(),
          mboremote.getMboValueData("pertypenum").getData(), //pert type number
      };
      if(BidiUtils.isBidiEnabled())
      {
        errorArgs[0]=BidiUtils.buildAndPush("","",errorArgs[0],mboremote.getUserInfo().getLangCode());
        errorArgs[1]=BidiUtils.buildAndPush(mboremote.getName(), "pertypenum",errorArgs[1],mboremote.getUserInfo().getLangCode());
      } 
      throw new MXApplicationException("system", "notvalid", errorArgs);
    }
    super.setValueFromLookup(mboremote);
  }
}
