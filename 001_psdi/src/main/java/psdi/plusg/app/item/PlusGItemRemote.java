/*
 * Remote item contract that joins ItemRemote and PlusGIBasicMbo and adds two methods returning
 * certificate list criteria strings.
 */
package psdi.plusg.app.item;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGIBasicMbo;

import java.rmi.RemoteException;

import psdi.app.item.ItemRemote;
import psdi.util.MXException;

public interface PlusGItemRemote  extends ItemRemote,PlusGIBasicMbo 
{
	public String getCertificateListCriteria() throws RemoteException, MXException;
	public String getExcludeAlreadySelectedCertificatesCriteria() throws RemoteException, MXException;
	
}
