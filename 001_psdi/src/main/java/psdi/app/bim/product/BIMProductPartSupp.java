/*
 * Links a product part to a supplier company and holds a memo. On add(), ORGID comes from the
 * profile's insert organization. When the owner is a BIMProductPartRemote, add() also copies the
 * part key from that owner as an integer. When a row is copied under such an owner, the part key
 * is skipped, so the copy keeps the key of the part it is added to.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

/**
 * 产品零件供应商
 *
 */
public class BIMProductPartSupp extends Mbo implements BIMProductPartRemote {

	public static final String TABLE_NAME = "BIMPRODUCTPARTSUPP";

	//供应商 
	public static final String RELATIONSHIP_BIMSUPPLIERCOMPANY		= "BIMSUPPLIERCOMPANY";
	
	//产品零件
	public static final String FIELD_BIMBIMPRODUCTPARTID			= "BIMPRODUCTPARTID";
	//备注
	public static final String FIELD_MEMO							= "MEMO";
	//供应商
	public static final String FIELD_COMPANY						= "COMPANY";
	//组织
	public static final String FIELD_ORGID							= "ORGID";
	
	
	public BIMProductPartSupp(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		ProfileRemote profile = this.getProfile();
		if(profile != null)
		{
			String orgid = profile.getInsertOrg();
			
			this.setValue(FIELD_ORGID, orgid, NOACCESSCHECK);
			MboRemote owner = getOwner();
			if(owner != null && owner instanceof BIMProductPartRemote)
			{
				this.setValue(FIELD_BIMBIMPRODUCTPARTID, owner.getInt(FIELD_BIMBIMPRODUCTPARTID), NOACCESSCHECK);
			}

		}
	}
	
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		MboRemote owner = getOwner();
		// The part key is skipped only when this row sits under a part; otherwise copying follows
		// the default rules.
		if(owner != null && owner instanceof BIMProductPartRemote)
			if(mvi.getName().equals(FIELD_BIMBIMPRODUCTPARTID))
				return true;

		return super.skipCopyField(mvi);
	}
	
	
}
