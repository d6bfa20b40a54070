/*
 * Guards the certificate-type id on a PO item certificate. On a newly added record, validate scans
 * the other records in the same set. It rejects a type id that one of them already uses, naming
 * the type and the PO line in the error. It then hands over to the table-domain check, which looks
 * the id up through the PLUSGPERTYPE relationship set in the constructor.
 */
package psdi.plusg.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <p>
 * This class is the Field/Domain class for PLUSGPOITEMCERT.PERTYPEID. This
 * provides validation of PLUSGPOITEMCERT.
 * </p>
 */
public class PlusGFldPOItemCertPerTypeID extends MAXTableDomain 
{
	public PlusGFldPOItemCertPerTypeID (MboValue mbv) 
	{
		super(mbv);
		setRelationship("PLUSGPERTYPE", "plusgpertypeid = :pertypeid");
	}
	
	@Override
	public void validate() throws MXException, RemoteException
	{
		//----------------------------------------------------------------------
		// checks if the same certificate type/id is already associated with 
		// one of its items for newly added cert types
		//----------------------------------------------------------------------
		MboRemote mbo = getMboValue().getMbo();
		// Only new records are checked; saved ones were checked when they were added.
		if (mbo.toBeAdded()) {
			MboSetRemote mSet = mbo.getThisMboSet();
			for (int i = 0; i < mSet.count(); i++) {
				MboRemote itemCert = mSet.getMbo(i);
				// A record with id 7 and type 3 meets one with id 5 and type 3, so the error is
				// raised; the record itself is skipped by its own id.
				if (itemCert.getInt("plusgpoitemcertid") != mbo.getInt("plusgpoitemcertid") &&
					itemCert.getInt("pertypeid") == mbo.getInt("pertypeid")) {
					MboRemote poLine = itemCert.getOwner();
					MboSetRemote pertypeSet = mbo.getMboSet("PLUSGPERTYPE");					
					// The error names the type number, the PO line number field's title and its
					// value.
					String[] params = {pertypeSet.getMbo(0).getString("pertypenum"), poLine.getMboValueInfoStatic("polinenum").getTitle(),
									   poLine.getMboValueData("polinenum").getData() };
					if (BidiUtils.isBidiEnabled()) {
						params[0] = BidiUtils.buildAndPush(pertypeSet.getMbo(0).getName(), "pertypenum", params[0], pertypeSet.getMbo(0).getUserInfo().getLangCode());
						params[1] = BidiUtils.buildAndPush("", "", params[1], itemCert.getUserInfo().getLangCode());
						params[2] = BidiUtils.buildAndPush(itemCert.getName(), "itemnum", params[2], itemCert.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusgpertype", "alreadyAssociated", params);
				}
			}
		}
		// Runs only after the duplicate scan passes.
		super.validate();
	}
}
