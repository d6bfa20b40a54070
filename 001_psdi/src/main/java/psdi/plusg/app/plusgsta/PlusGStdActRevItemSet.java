package psdi.plusg.app.plusgsta;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboSet;
import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Implementation of the entity: PLUSGSTDACTREVIT.
 *
 */
public class PlusGStdActRevItemSet extends PlusGBasicMboSet implements PlusGStdActRevItemSetRemote
{
	private Long maxReadNumValue = null;
	private static final int SEQUENCE_STEP = 10;

	/**
	 * PlusGStdActRevItemSet constructor comment.
	 *
	 * @param ms MboServerInterface
	 * @exception RemoteException
	 */
	public PlusGStdActRevItemSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Get a new instance of PlusGStdActRevItem object.
	 *
	 * @param ms MboSet
	 * @return Mbo
	 * @exception MXException
	 * @exception RemoteException
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGStdActRevItem(ms);
	}

	/**
	 * Calculates the maximum value of the 'revitemnum' field
	 * and returns the next value in the sequence (adding the static step).
	 *
	 * @return Long the maximum plus the sequence step.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public Long getReadingNumberValue() throws java.rmi.RemoteException, MXException
	{
		maxReadNumValue = PlusGMboUtil.getMaximumValue( this, "revitemnum" );

		if ( maxReadNumValue == null )
		{
			maxReadNumValue = 10 - SEQUENCE_STEP + 0L;
		}

		maxReadNumValue = (long) maxReadNumValue + SEQUENCE_STEP;

		return maxReadNumValue;
	}

}
