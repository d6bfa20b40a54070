/*
 * Person field on a policy's established-by rows that rejects a person who already appears on
 * another row of the same set. After the base person check, validate walks every row of the
 * field's own set. On a clash it throws plusgsystem alreadyAssociated, naming the person and the
 * owning policy's number.
 */
package psdi.plusg.app.plusgpol;

import java.rmi.RemoteException;

import psdi.app.person.FldPersonID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPolicyEstByPersonID extends FldPersonID
{
    public PlusGFldPolicyEstByPersonID(MboValue mbv) throws MXException
    {
        super(mbv);
    }
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		MboValue mboval = this.getMboValue();
		MboRemote mbo = mboval.getMbo();
		MboSetRemote mboset = mbo.getThisMboSet();
		MboSetEnumeration mboEnum = new MboSetEnumeration(mboset);
		
		while ( mboEnum.hasMoreElements() ) {
			MboRemote estByMbo = mboEnum.nextMbo();
			// Rows are told apart by plusgpolicyestbyid, so the edited row never matches itself.
			// For example, if rows 5 and 7 both hold person P1, validating row 7 throws.
			if ( (estByMbo.getInt("plusgpolicyestbyid") != mbo.getInt("plusgpolicyestbyid") )
					&& estByMbo.getString("personid").equals(mbo.getString("personid"))) {
				
				// The owner is cast to PlusGPolicy to read the policynum title and value for the
				// message.
				PlusGPolicy polRm = (PlusGPolicy)mbo.getOwner();
				MboValue polVal = polRm.getMboValue("policynum");
				String[] paramaters = { mbo.getMboValueInfoStatic("personid").getTitle(),mbo.getString("personid"),  polVal.getColumnTitle() ,polVal.getString()  };
				
				// When bidirectional text is enabled, each message parameter is wrapped for the
				// user's language before it is used.
				if ( BidiUtils.isBidiEnabled() ) {
					paramaters[0] = BidiUtils.buildAndPush("" , "" , paramaters[0] , mbo.getUserInfo().getLangCode() );
					paramaters[1] = BidiUtils.buildAndPush( mbo.getName() , "personid" , paramaters[1] , mbo.getUserInfo().getLangCode() );
					paramaters[2] = BidiUtils.buildAndPush("" , "" , paramaters[2] , polRm.getUserInfo().getLangCode() );
					paramaters[3] = BidiUtils.buildAndPush( polRm.getName() , "policynum" , paramaters[3] , polRm.getUserInfo().getLangCode() );
				}
				throw new MXApplicationException("plusgsystem", "alreadyAssociated", paramaters);
			}
		}
	}
}
