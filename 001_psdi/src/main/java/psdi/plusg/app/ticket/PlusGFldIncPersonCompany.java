package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldIncPersonCompany extends MAXTableDomain
{

  /**
   * Sets up the company lookup, restricted to the owner's organization when
   * there is an owner, and to enabled companies
   */
  public PlusGFldIncPersonCompany(MboValue mbv) throws MXException
  {
    super(mbv);
    setRelationship("COMPANIES", "company = :company");
    String orgSiteCriteria = "";
    // With an owner, any org is listed when the owner's orgid is null or empty, otherwise only
    // that org; without an owner the shared constant applies.
    if (mboValue.getMbo().getOwner() != null)
    {
      orgSiteCriteria = "((:PLUSGOWNER.orgid is null or :PLUSGOWNER.orgid = '') or (orgid = :PLUSGOWNER.orgid))"; //$NON-NLS-1$
    }
    else
    {
      orgSiteCriteria = PlusGSystemOrgSiteConstants.PARENT_ANY_CHILD_ORG;
    }
    // Disabled companies are excluded whichever org criteria applies.
    setListCriteria(orgSiteCriteria + " and disabled=:no"); //$NON-NLS-1$
    // Picking a company also fills companiesid.
    setLookupKeyMapInOrder(new String[]{"company", "companiesid"}, new String[]{"company", "companiesid"});
  }

  /**
   * Fill the company name, phone and external company from the company,
   * or clear them when there is no match
   */
  @Override
  public void action() throws MXException, RemoteException
  {
    super.action();
    // If someone blanks out the company then set the companiesid to null
    if (mboValue.isNull())
    {
      // Only the id is dropped here; the company fields are cleared further below.
      mboValue.getMbo().setValueNull("companiesid");
    }
    getMboValue().getMbo().getThisMboSet().getApp();
    MboRemote plusgRequestMbo = mboValue.getMbo();
    MboRemote companyMbo = null;
    MboSetRemote companyMboSet = getMboSet();
    
    // If a company has been set and its found one then update associated fields
    if (!getMboValue().isNull() && !companyMboSet.isEmpty()) 
    {
      companyMbo = companyMboSet.getMbo(0);
      plusgRequestMbo.setValue("COMPANYEXT",companyMbo.getString("company"),NOACCESSCHECK);				//$NON-NLS-1$ //$NON-NLS-2$
      plusgRequestMbo.setValue("COMPANYNAME",companyMbo.getString("name"), 11L);					//$NON-NLS-1$	  //$NON-NLS-2$
      plusgRequestMbo.setValue("COMPANYPHONE",companyMbo.getString("phone"), 11L);				//$NON-NLS-1$ //$NON-NLS-2$
    } else {
      plusgRequestMbo.setValueNull("COMPANYNAME", 11L);					 //$NON-NLS-1$
      plusgRequestMbo.setValueNull("COMPANYPHONE", 11L);				 //$NON-NLS-1$
      plusgRequestMbo.setValueNull("COMPANYEXT", 11L);				     //$NON-NLS-1$
    }
  }
  
  /**
   * Set the company from the related companies record when the
   * companiesid is set
   *
   */
  @Override
  public void initValue() throws MXException, RemoteException {
    super.initValue();
    // Requires PLUSGCOMPANIES to return a row whenever companiesid is set, since getMbo(0) is
    // dereferenced directly.
    if (!getMboValue("companiesid").isNull()) {
        getMboValue().setValue((getMboValue().getMbo()
            .getMboSet("PLUSGCOMPANIES")).getMbo(0)
            .getString("company"), 11L);
    }    
      
  }
  
  /**
   * The view is w.r.t. system org/site, therefore need to check for it, 
   * if its not compliant an exception is thrown and the company value
   * is not set
   */
  @Override
  public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
  {
    MboRemote requestMbo = null;
    // Compliance is checked against the owner when there is one, otherwise against this record.
    if (mboValue.getMbo().getOwner() != null)
    {
      requestMbo = mboValue.getMbo().getOwner();
    }
    else
    {
      requestMbo = mboValue.getMbo();
    }
    
    // A non-compliant pick throws before super.setValueFromLookup, so nothing from the lookup is
    // copied.
    if (!PlusGCommon.isSystemOrgSiteCompliant(requestMbo, mbo))
    {
      String[] params = new String[2];
      MboValueInfo mboPerson = mbo.getMboValueInfoStatic("company");
      params[0] = mboPerson.getTitle();
      params[1] = mbo.getMboValueData("company").getData();
      if (BidiUtils.isBidiEnabled())
      {
        // Multiple Parameters data embed with push/pop gets sent due to the
        // passing in of an array of objects.
        params[0] = BidiUtils.buildAndPush("", "", params[0] //$NON-NLS-1$ //$NON-NLS-2$
              , mbo.getUserInfo().getLangCode());
        params[1] = BidiUtils.buildAndPush(mbo.getName(), "company" //$NON-NLS-1$
              , params[1], mbo.getUserInfo().getLangCode()); //$NON-NLS-1$ //$NON-NLS-2$
      }
      
      throw new MXApplicationException("system"  //$NON-NLS-1$
              , "notvalid", params);  //$NON-NLS-1$
    }  
    
    super.setValueFromLookup(mbo);
  }

}
