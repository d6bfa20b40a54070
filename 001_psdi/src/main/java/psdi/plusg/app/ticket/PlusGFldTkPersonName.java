/*
 * Display-name field for ticket person attributes, checked against active persons by display name.
 * A fixed table pairs each id attribute with its name attribute, and relatedUnitField finds the
 * partner of the current attribute in either direction. On change, the action writes the matched
 * person's id into the partner field and the display name into this field, or nulls both.
 * initValue fills the name from the partner when a record loads.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldTkPersonName extends MAXTableDomain
{
   public PlusGFldTkPersonName(MboValue mbv)
   {
      super(mbv);
      String sAttr = getMboValue().getAttributeName();
      setRelationship("PERSON", "displayname=:"+sAttr +" and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='PERSONSTATUS')");
      setErrorMessage("person", "InvalidPerson");
      setLookupKeyMapInOrder(new String[] {sAttr}, new String[]{"displayname"});
   }
   
   /**
    * Each row is {id attribute, name attribute}. Lookups compare the upper-cased attribute name
    * against both columns.
    */
   private String [][] fields = new String [][] {
         {"PLUSGAARLEAD", "PLUSGAARLEADNAME"},
         {"PLUSGAARFACIL", "PLUSGAARFACILNAME"},
         {"PLUSGINCREVBY", "PLUSGINCREVBYNAME"},
         {"PLUSGINVESTLEAD", "PLUSGINVLEADNAME"},
         {"PLUSGRCFAAPPBY", "PLUSGRCFAAPPBYNAME"},
         {"PLUSGRCFALEAD", "PLUSGRCFALEADNAME"},
         {"PLUSGHFAPPBY", "PLUSGHFAPPBYNAME"},
         {"PLUSGHFLEAD", "PLUSGHFLEADNAME"},
   };
   
   protected String relatedUnitField()
   {
      String sAttr =  getMboValue().getName().toUpperCase();;
      String sField = null;
      // Example: for PLUSGHFLEADNAME, each row's column 0 and then column 1 are checked, and
      // PLUSGHFLEAD is returned from the last row. A name found in neither column leaves the
      // result null.
      for(int x=0; x<fields.length; x++)
         if(fields[x][0].equals(sAttr))
         {
            sField = fields[x][1];
            break;
         }
         else
         if(fields[x][1].equals(sAttr))
         {
            sField = fields[x][0];
            break;
         }
      return sField;      
   }
   
   public void action() throws MXException, RemoteException
   {
      super.action();
      MboRemote mbo = getMboValue().getMbo();
      MboSetRemote mboset = getMboSet();
      MboRemote mboOrg = null;
      String sAttr = getMboValue().getAttributeName();
      String sField = relatedUnitField();
      if(getMboValue().isNull() || mboset.isEmpty())
      {
         mbo.setValueNull(sField, 11L);
         mbo.setValueNull(sAttr, 11L);
      }
      else
      {
         mboOrg = mboset.getMbo(0);
         mbo.setValue(sField, mboOrg.getString("personid"), 10L);
         mbo.setValue(sAttr, mboOrg.getString("displayname"), NOACCESSCHECK);
      }
   }
   
   public void initValue() throws MXException, RemoteException
   {
      super.initValue();
      MboValue mbvPersonId = getMboValue();
      String sField = relatedUnitField();
      // The partner field name is used as a relationship name, so for PLUSGAARLEADNAME this reads
      // PLUSGAARLEAD.displayname.
      mbvPersonId.setValue(mbvPersonId.getMbo().getString(sField+".displayname"), 11L);
   }

   public MboSetRemote getList() throws MXException, RemoteException
   {
      MboSetRemote mboset = super.getList();
      // Only the RCFA approver pair filters this list. reset() reloads the set with the new where
      // clause.
      if(relatedUnitField().equals("PLUSGRCFAAPPBY"))
      {
         mboset.setUserWhere("plusgrcfaapprover = :yes");
         mboset.reset();
      }
      return mboset;
   }

}
