/*
 * Keeps one product part row together with its supplier rows. For a new part, init() takes ORGID,
 * PRODUCTID and ITEMSETID from an owning BIMProduct. add() sets ORGID from the profile's insert
 * organization and PRODUCTID from any BIMProductRemote owner. PRODUCTID is locked on every row,
 * and NAME, SITEID, ORGID and ITEMSETID are locked on rows that already exist. Copying a part also
 * copies its suppliers through BIMPARTSSUPPLIER, and deleting a part deletes those suppliers
 * first.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.security.ProfileRemote;
import psdi.util.MXException;

/**
 * 产品零件
 *
 */
public class BIMProductPart extends Mbo implements BIMProductPartRemote {

	public static final String TABLE_NAME = "BIMPRODUCTPART";

	//产品供应商 
	public static final String RELATIONSHIP_BIMPARTSSUPPLIER		= "BIMPARTSSUPPLIER";
	
	//主键 
	public static final String FIELD_BIMBIMPRODUCTPARTID			= "BIMPRODUCTPARTID";

	//组织
	public static final String FIELD_ORGID							= "ORGID";
	
	//站点
	public static final String FIELD_SITEID							= "SITEID";
	
	//外键
	public static final String FIELD_PRODUCTID						= "PRODUCTID";
	
	//零件名称
	public static final String FIELD_NAME							= "NAME";
	
	//零件描述
	public static final String FIELD_DESCRIPTION					= "DESCRIPTION";
	
	//零件编号
	public static final String FIELD_PARTNUM						= "PARTNUM";

	//物料项集
	public static final String FIELD_ITEMSETID						= "ITEMSETID";
	
	private String[] readOnly ={ FIELD_PRODUCTID };
	private static final String[] readOnlyWhenNotNew = { FIELD_NAME, FIELD_SITEID, FIELD_ORGID, FIELD_ITEMSETID };
	
	public BIMProductPart(MboSet ms) throws RemoteException {
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();
		try
		{
			
			if(!toBeAdded()) 
			{
				setFieldFlag(readOnlyWhenNotNew, READONLY, true);
			}
			else
			{
				MboRemote owner = getOwner();
				if(owner != null && owner instanceof BIMProduct)
				{
					this.setValue(FIELD_ORGID, owner.getString(FIELD_ORGID));
					// Set without validation, unlike ORGID and ITEMSETID on the lines around it.
					this.setValue(FIELD_PRODUCTID, owner.getString(FIELD_PRODUCTID), NOVALIDATION);
					this.setValue(FIELD_ITEMSETID, owner.getString(FIELD_ITEMSETID));
				}
			}
			
			setFieldFlag(readOnly, READONLY, true);
		} catch(Exception e) 
		{
			// Framework errors are rethrown as they are; anything else becomes an unchecked
			// RuntimeException.
			if(e instanceof MXException)
			{
				throw (MXException) e;
			}
			throw new RuntimeException(e);
		}
	}
	
	public void add() throws MXException, RemoteException {
		super.add();
		ProfileRemote profile = this.getProfile();
		if(profile != null)
		{
			String orgid = profile.getInsertOrg();
			
			this.setValue(FIELD_ORGID, orgid, NOACCESSCHECK);
			MboRemote owner = getOwner();
			if(owner != null && owner instanceof BIMProductRemote)
			{
				this.setValue(FIELD_PRODUCTID, owner.getString("PRODUCTID"), NOVALIDATION_AND_NOACCESSCHECK);
			}

		}
	}
	
	
	public MboRemote copy(MboSetRemote mboset, long mboAddFlags) throws MXException, RemoteException {
		// The new part is created first, so its own supplier relationship exists to receive the
		// copied rows; skipCopyField leaves PRODUCTID out of that copy.
		MboRemote mboNewPart = super.copy(mboset, mboAddFlags);
		//复制供应商关系
		MboSetRemote mySupplierSetRemote = this.getMboSet(RELATIONSHIP_BIMPARTSSUPPLIER);
		mySupplierSetRemote.copy(mboNewPart.getMboSet(RELATIONSHIP_BIMPARTSSUPPLIER));
		return mboNewPart;
	}
	
	public void delete(long accessModifier) throws MXException, RemoteException {
		MboSetRemote mboSet = this.getMboSet(RELATIONSHIP_BIMPARTSSUPPLIER);
		// Each supplier row is deleted with the same access modifier as the part, before the part
		// itself.
		for (int i = 0; i < mboSet.count(); i++) 
		{
			MboRemote mbo = mboSet.getMbo(i);
			mbo.delete(accessModifier);
		}
		super.delete(accessModifier);
	}
	
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// PRODUCTID is not copied; the new part gets it from its owner when it is added.
		if(mvi.getName().equals(FIELD_PRODUCTID))
		{
			return true;
		}
		return super.skipCopyField(mvi);
	}
}
