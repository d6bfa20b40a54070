/*
 * A work order number field that adds links to four more objects, each keyed on matching wonum and
 * orgid, and chooses which app links to return. getAppLink keeps the inherited list when it has
 * exactly one entry. Otherwise it returns the list built by PlusGCommon.getClonedWOsAppLinks for
 * WOCLASS.
 */
package psdi.plusg.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.FldWODisplayWonum;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.MXException;

public class PlusGFldWODisplayWonum extends FldWODisplayWonum {
   public PlusGFldWODisplayWonum(MboValue mbv) throws MXException {
      super(mbv);
      String[] sourceKeys = {"wonum", "orgid"};
      String[] targetKeys = {"wonum", "orgid"};
      this.setKeyMap("PLUSGIMPROVE", sourceKeys, targetKeys);
      this.setKeyMap("PLUSGMOCREQUEST", sourceKeys, targetKeys);
      this.setKeyMap("PLUSGMOC", sourceKeys, targetKeys);
      this.setKeyMap("PLUSGDRL",sourceKeys,targetKeys);
   }

   public String[] getAppLink() throws MXException, RemoteException {
      String[] appLinks = super.getAppLink();
      String[] clonedAppLinks = PlusGCommon.getClonedWOsAppLinks("WOCLASS", appLinks, this.getMboValue());

      return appLinks != null && appLinks.length == 1 ? appLinks : clonedAppLinks;
   }
}
