/*
 * Field class that hands its MboValue to PlusGFldBasicOwner and adds no behaviour of its own.
 */
package psdi.plusg.app.plusgreg;

import com.ibm.tivoli.maximo.oilandgas.person.PlusGFldBasicOwner;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldOwner extends PlusGFldBasicOwner {

	public PlusGFldOwner(MboValue owner) throws RemoteException, MXException {
		super(owner);
	}

}
