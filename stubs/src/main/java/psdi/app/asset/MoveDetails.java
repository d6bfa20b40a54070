/*
 * Stand-in for the maintenance host's GL accounts of an asset move.
 */
package psdi.app.asset;

public class MoveDetails
{
	private final String glCreditAcct;
	private final String glDebitAcct;

	public MoveDetails(String glCreditAcct, String glDebitAcct)
	{
		this.glCreditAcct = glCreditAcct;
		this.glDebitAcct = glDebitAcct;
	}

	public String getGLCreditAcct()
	{
		return glCreditAcct;
	}

	public String getGLDebitAcct()
	{
		return glDebitAcct;
	}
}
