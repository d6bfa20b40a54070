/*
 * Keeps one process-file row under a product and controls how its keys are filled and locked. For
 * a new row, init() copies ORGID and PRODUCTID from an owning BIMProduct. add() sets ORGID from
 * the profile's insert organization and PRODUCTID from any BIMProductRemote owner. A row that
 * already exists gets SITEID, JPNUM and ORGID locked, and PRODUCTID is read-only on every row.
 * PRODUCTID is also skipped on copy, so a copy takes its product from its new owner.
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
 * 工艺文件定义
 *
 */
public class BIMProductJob extends Mbo implements BIMProductJobRemote {

	public static final String TABLE_NAME = "BIMPRODUCTJOB";
	
	public static final String DOMAIN_BIMJOBTYPE = "BIMJOBTYPE";

	//工艺文件
	public static final String RELATIONSHIP_BIMPRODUCTJOBS			= "BIMPRODUCTJOBS";
	
	//工艺文件 主键 
	public static final String FIELD_BIMPRODUCTJOBID				= "BIMPRODUCTJOBID";

	//组织
	public static final String FIELD_ORGID							= "ORGID";

	//站点
	public static final String FIELD_SITEID							= "SITEID";

	//产品 外键
	public static final String FIELD_PRODUCTID						= "PRODUCTID";

	//作业计划号
	public static final String FIELD_JPNUM							= "JPNUM";
	
	//文件类型
	public static final String FIELD_JOBTYPE						= "JOBTYPE";

	//工艺名称
	public static final String FIELD_NAME							= "NAME";

	//+CPMONITOR
	public static final String FIELD_PLUSCREVNUM 					= "PLUSCREVNUM";

	
	/**
	 * Locked on every row, new or loaded; the static array below applies only to rows that already
	 * exist.
	 */
	private String[] readOnly ={ FIELD_PRODUCTID };
	private static final String[] readOnlyWhenNotNew = { FIELD_SITEID, FIELD_JPNUM, FIELD_ORGID };
	
	
	public BIMProductJob(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	public void init() throws MXException
	{
		super.init();
		try
		{
			
			// Only new rows take their org and product from the owner; rows that already exist
			// keep their site, job plan and org.
			if(!toBeAdded()) 
			{
				setFieldFlag(readOnlyWhenNotNew, READONLY, true);
			}
			else
			{
				MboRemote owner = getOwner();
				if(owner != null && owner instanceof BIMProduct)
				{
					this.setValue(FIELD_ORGID, owner.getString("ORGID"));
					this.setValue(FIELD_PRODUCTID, owner.getString("PRODUCTID"));
				}
			}
			
			setFieldFlag(readOnly, READONLY, true);
		} catch(MXException e) {
			// Framework errors pass through unchanged, and any other exception is wrapped in an
			// unchecked RuntimeException.
			throw e;
		} catch(Exception e) {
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
	
	public String getJobType()
	{
		try {
			String jobType = getString(FIELD_JOBTYPE);
			// A null or empty JOBTYPE yields null, and so does any failure during translation,
			// since the catch below swallows it.
			if(jobType == null || jobType.length() ==0)
				return null;
			
			return getTranslator().toInternalString(DOMAIN_BIMJOBTYPE, jobType);
		} catch (Exception e) 
		{
			
		}
		return null;
	}	
	
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if(mvi.getName().equals(FIELD_PRODUCTID))
		{
			return true;
		}
		return super.skipCopyField(mvi);
	}	
}
