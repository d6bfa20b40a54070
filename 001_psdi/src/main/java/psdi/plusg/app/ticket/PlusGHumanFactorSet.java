/*
 * Set class whose records are all PlusGHumanFactor. Creating each record applies, through that
 * class's constructor, the factor/category/subcategory sort order and the behavior factory to this
 * set.
 */
package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

// -------------------------------------------------------------------------
/**
 * <P>PlusGHumanFactorSet.java</p>
 * <p>
 * MBO Set (Business Object Set) class for PlusGHumanFactor.
 * </p>
 */
public class PlusGHumanFactorSet extends PlusGBasicMboSet implements PlusGHumanFactorSetRemote
{
	public PlusGHumanFactorSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The set framework calls this for each record it builds or adds.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGHumanFactor(ms);
	}

}
