/*
 * Link row between an asset and an audit. auditnum is its number field, and both plusgauditid and
 * auditnum turn read-only once saved. The constructor installs a behavior factory, and behavior
 * follows the main record's status. On save, if an audit is attached, it checks that the audit's
 * org and site suit the owning asset and throws invalidSystemOrgSite if not. copyAudit copies rows
 * selected in another set into this row's set, keyed by plusgauditid.
 */
package psdi.plusg.app.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicStatelessMbo;
import com.ibm.tivoli.maximo.oilandgas.mbo.businessobjects.PlusGBasicMboBO;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.plusg.app.common.PlusGCommon;
import psdi.security.UserInfo;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGAssetAudit extends PlusGBasicStatelessMbo implements PlusGAssetAuditRemote {
	public PlusGAssetAudit(MboSet ms) throws RemoteException {
		super(ms);
		
		characteristics
				.setNumberField("auditnum");
		
		characteristics
				.addReadonlyAfterSave("plusgauditid");
		characteristics.addReadonlyAfterSave("auditnum");
		
		// Set Factory
		setFactoryClass( new PlusGMboBehaviorFactory() );
		setUseMainRecordStatusForBehavior( true );	
	}

	// -------------------------------------------------------------
    //                    Basic MBO Override
    // -------------------------------------------------------------
	protected void setAttributeDependency() {
	}
	
	protected void setAttributesBehavior() {
	}
	
	protected void setDuplicableRelationships() {
	}
	
	
	protected void save() throws MXException, RemoteException 
	{
		// The parent save runs first, and the org and site check follows only when plusgauditid is
		// filled.
		super.save();
		
		// the attached audit must be compatible with the asset's organization and site
		if(!isNull("plusgauditid")){
			// getMbo(0) takes the first audit the PLUSGAUDIT relationship returns.
			MboRemote attachingAudit = getMboSet("PLUSGAUDIT").getMbo(0);
			MboRemote asset = getOwner();
			if (!PlusGCommon.isSystemOrgSiteCompliant(asset,attachingAudit))
			{
				MboValueInfo auditNumMVI = attachingAudit.getMboValueInfoStatic("auditnum");
				MboValueInfo assetNumMVI = asset.getMboValueInfoStatic("assetnum");

				// Argument 0 is the auditnum field title, argument 1 is the attached audit's
				// auditnum value, and argument 2 is the assetnum field title.
				String[] massArgs = new String[3];
				massArgs[0] = auditNumMVI.getTitle();
				massArgs[1] = attachingAudit.getMboValueData("auditnum").getData();
				massArgs[2] = assetNumMVI.getTitle();
				
				UserInfo currSession = getUserInfo();
				// When bidirectional text is enabled, each argument is rebuilt for the user's
				// language code before it goes into the message.
				if (BidiUtils.isBidiEnabled())
				{
					massArgs[0] = BidiUtils.buildAndPush(attachingAudit.getName(),"auditnum", massArgs[0], currSession.getLangCode());
					massArgs[1] = BidiUtils.buildAndPush(attachingAudit.getName(),"auditnum", massArgs[1], currSession.getLangCode());
					massArgs[2] = BidiUtils.buildAndPush(asset.getName(),"assetnum", massArgs[2], currSession.getLangCode());
				}
				
				MXApplicationException mxe = new MXApplicationException("plusgsystem", "invalidSystemOrgSite", massArgs);
				throw mxe;		
			}
		}
		
	}

	/**
	 * method to copy selected Audit
	 * @param copyFromAudit
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void copyAudit(MboSetRemote copyFromAudit) throws RemoteException, MXException {
		// The shared helper copies the selected rows of copyFromAudit into this row's own set,
		// using plusgauditid.
		PlusGBasicMboBO.copySelectedRecord(copyFromAudit, getThisMboSet(), "plusgauditid");
	}
}
