package psdi.plusg.app.ticket;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field for a cause row's related line number: it must name a different line that exists in the
 * same set.
 */
public class PlusGFldInvCauseAnalysisRelLineNumber extends MboValueAdapter
{

	public PlusGFldInvCauseAnalysisRelLineNumber(MboValue mbv) throws MXException 
	{
		super(mbv);
	}
	
	// Overriding validate to throw exception if selected line number is of its own
	public void validate() throws MXException, RemoteException
	{
		super.validate();
		
		if(!getMboValue().isNull())		// Null value in the value indicates that user has removed the value. So no need to do further validation
		{											
			
			MboRemote cause = getMboValue().getMbo();
			MboSetRemote causeSet = cause.getThisMboSet();
			
			// Restricting user from entering same line number of its own
			if(getMboValue().getInt() == getMboValue("linenumber").getInt())
			{	// Throwing error as user cannot refer the same record
				throw new MXApplicationException("plusginv", "sameLineNumber");
			}
			
			// The existence check runs only for PlusGInvCauseAnalysisSetRemote sets; other sets
			// get only the self-reference check. A null line-number set rejects every value.
			if(causeSet instanceof PlusGInvCauseAnalysisSetRemote)
			{
				Set lineNumbers = ((PlusGInvCauseAnalysisSetRemote)causeSet).getLineNumbers();
				
				// Get line number entered by user
				int lineNumber = getMboValue().getInt();
				
				// Validating entered line number
				if(lineNumber < 1 || lineNumbers == null || !lineNumbers.contains(lineNumber))	// Throwing exception if line number does not exist in set either less than 1
				{																				// Throwing error as user has entered invalid line number
					throw new MXApplicationException("plusginv", "invalidLineNumber");
				}		
			}
		}	
	}
}
