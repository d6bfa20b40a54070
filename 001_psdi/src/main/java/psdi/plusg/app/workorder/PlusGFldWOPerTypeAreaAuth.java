/*
 * Links a work order person field to PERSON by personid. Its lookup is limited to persons whose
 * status translates from ACTIVE. When PLUSGAUTHAREAAUTH is on for the record's org and site, the
 * plusgperareaauth flag is added as a filter.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldWOPerTypeAreaAuth extends MAXTableDomain
{
  public PlusGFldWOPerTypeAreaAuth(MboValue mbv) throws MXException
  {
    super(mbv);

    String attName = this.getMboValue().getAttributeName();

    this.setLookupKeyMapInOrder(new String[]{attName}, new String[]{"personid"});
    this.setRelationship("PERSON", "personid = :" + attName);

    Mbo wo = this.getMboValue().getMbo();

    try
    {
       String activeValue = this.getTranslator().toExternalList("PERSONSTATUS", "ACTIVE", wo);
       StringBuffer list = new StringBuffer("status in (" + activeValue + ")");

       if (wo.getMboServer().getMaxVar().getBoolean("PLUSGAUTHAREAAUTH", wo.getOrgSiteForMaxvar("PLUSGAUTHAREAAUTH")))
       {
         list.append(" and plusgperareaauth = :yes");
       }

       this.setListCriteria(new SqlFormat(list.toString()).format());
    }
    catch (RemoteException e)
    {
        // A RemoteException from the translator or from the settings lookup is rethrown as a
        // generic system application error, and its details are lost.
        throw new MXApplicationException("system", "remoteexception");
     }

  }

}
