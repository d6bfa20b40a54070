package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.app.po.PO;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusGPO extends PO implements PlusGPORemote
{
	private static final long serialVersionUID = 3147570873519815260L;

	public PlusGPO(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
	public MboRemote duplicate() throws MXException, RemoteException
	{
		// Lines are matched by position, so line i of the copy gets its certificates from line i
		// of this PO.
		MboRemote duplicateMbo = super.duplicate();
		MboSetRemote linesRemote = duplicateMbo.getMboSet("POLINE");
		for (int i = 0; i < linesRemote.count(); i++)
		{
			MboRemote line = linesRemote.getMbo(i);
			MboSetRemote itemCertSetRemote = line.getMboSet("PLUSGPOITEMCERT");
			MboSetRemote originalItemCertSetRemote = getMboSet("POLINE").getMbo(i).getMboSet("PLUSGPOITEMCERT");
			if (!originalItemCertSetRemote.isEmpty()) 
			{
				originalItemCertSetRemote.copy(itemCertSetRemote);
				for (int cntr = 0; cntr < itemCertSetRemote.count(); cntr++) 
				{					
					// Each copied certificate is pointed at the new line's id.
					itemCertSetRemote.getMbo(cntr).setValue("polineid", line.getInt("polineid"));
				}
			}
		}
		return duplicateMbo;
	}	
	
	@Override
	public MboRemote createPOLineFromPR(MboRemote PRLine, MboRemote PR, MboSetRemote POLineSetRemote) throws MXException, RemoteException
	{
		MboRemote poLine = super.createPOLineFromPR(PRLine, PR, POLineSetRemote);
		// Certificates are read from the PR line's PLUSGPRITEMCERT set, and each is compared by type id
		// with those already on the new line.
		MboSetRemote prItemCertSet = PRLine.getMboSet("PLUSGPRITEMCERT");
		MboSetRemote poItemCertSet = poLine.getMboSet("PLUSGPOITEMCERT");
		// Add line specific requirements to POLINE
		MboRemote prItemCert = null;
		int prCount = 0;
		// getMbo returns null past the last row, which ends both loops.
		while ((prItemCert = prItemCertSet.getMbo(prCount)) != null)
		{
			MboRemote poItemCert = null;
			int poCount = 0;
			while ((poItemCert = poItemCertSet.getMbo(poCount)) != null)
			{
				// A match breaks out with poItemCert still set, so the copy below is skipped.
				if (poItemCert.getLong("pertypeid") == prItemCert.getLong("pertypeid")) 
				{
					break;
				}
				poCount++;
			}
			// ignore any PR certificate requirements that were already associated with this item
			if (poItemCert == null)
			{
				prItemCert.copy(poItemCertSet);
			}
			prCount++;
		}
		return poLine;
	}
}
