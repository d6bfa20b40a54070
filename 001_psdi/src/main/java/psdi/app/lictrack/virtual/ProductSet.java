/*
 * Non-persistent set listing each product from Version.getAllProductInfo, one record per map
 * entry, with the key as prodname and the value as proddesc.
 */
package psdi.app.lictrack.virtual;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;
import psdi.util.Version;

public class ProductSet extends NonPersistentMboSet implements ProductSetRemote  {
	public ProductSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new Product(ms);
	}
	public void init() throws MXException,RemoteException {
		super.init();
		// A set that already holds a record returns at once, so calling init again adds no
		// duplicates.
		if ( this.getMbo(0) != null )
			return;
		Map<String, String> prodList = Version.getAllProductInfo();
		
		Iterator itr = prodList.keySet().iterator();
		while (itr.hasNext())
		{    
			String prodName = (String)itr.next();
			String prodDesc = prodList.get(prodName);
			
			   MboRemote newRemote = this.addAtEnd();
			   newRemote.setValue("prodname", prodName);
			   newRemote.setValue("proddesc", prodDesc);
		
		}
		
	}
}
