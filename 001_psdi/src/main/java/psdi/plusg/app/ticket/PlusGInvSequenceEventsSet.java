package psdi.plusg.app.ticket;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGMboUtil;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Base for the sequence-of-events set: new rows are numbered from the current highest sequence
 * number. The add rules come from PlusGInvestigationCommonSet.
 */
public class PlusGInvSequenceEventsSet extends PlusGInvestigationCommonSet implements PlusGInvSequenceEventsSetRemote {

	// set to null by default to indicate that not yet evaluated
	private Long maxReadNumValue = null;
	private static final int SEQUENCE_STEP = 10;

	public PlusGInvSequenceEventsSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGInvSequenceEvents(ms);
	}

	public Long getReadingNumberValue() throws RemoteException, MXException
	{
		// The maximum is recomputed on every call, so the field holds only the last result.
		maxReadNumValue = PlusGMboUtil.getMaximumValue(this, "sequencenumber");

		if(maxReadNumValue == null){ // the set is empty
			maxReadNumValue = 0L;
		}

		//increment max reading number by sequence numeric incrementation
		maxReadNumValue += SEQUENCE_STEP;
		return maxReadNumValue;
	}
}
