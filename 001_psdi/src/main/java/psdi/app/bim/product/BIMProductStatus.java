/*
 * Records status history rows for a product. A row can be added or deleted only when its owner is
 * based on BIMPRODUCTBASE. add() copies the owner's PRODUCTID, CHANGEBY, CHANGEDATE and STATUS
 * into the row before it calls super.add(). In any other case, both operations raise an
 * application error from the bimimport group.
 */
package psdi.app.bim.product;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 产品状态
 *
 */
public class BIMProductStatus extends Mbo implements BIMProductStatusRemote 
{
	public static final String TABLE_NAME = "BIMPRODUCTSTATUS";
	public static final String RELATIONSHIP_BIMPRODUCTSTATUS 		= "BIMPRODUCTSTATUS";
	//产品
	public static final String FIELD_PRODUCTID 						= "PRODUCTID"; 	
	//修改者
	public static final String FIELD_CHANGEBY 						= "CHANGEBY"; 
	//修改时间
	public static final String FIELD_CHANGEDATE 					= "CHANGEDATE";
	//产品状态
	public static final String FIELD_STATUS 						= "STATUS"; 
	//备注
	public static final String FIELD_MEMO 							= "MEMO"; 
	
	
	/**
	 * Captured once when the object is constructed, then reused by add() and canDelete().
	 */
	private MboRemote owner = this.getOwner();
	
	public BIMProductStatus(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
	
    public void init() throws MXException
    {
        // Sets flag 2L and does not call super.init(), so no inherited setup runs here.
        setFlag(2L, true);  
    }
    
    //增加
	public void add() throws MXException, RemoteException {
		if(owner != null && owner.isBasedOn("BIMPRODUCTBASE"))
		{	
			this.setValue(FIELD_PRODUCTID, owner.getString("PRODUCTID"), 11L);
			this.setValue(FIELD_CHANGEBY, owner.getString("CHANGEBY"), 11L);
			this.setValue(FIELD_CHANGEDATE, owner.getDate("CHANGEDATE"), 11L);
			this.setValue(FIELD_STATUS, owner.getString("STATUS"), 11L);
			super.add();
		}
		else
		{
			throw new MXApplicationException("bimimport","peoduct-sustaus-no-add");
		}
	}
	
	//删除
	public void canDelete() throws MXException, RemoteException
    {
		if(owner != null && owner.isBasedOn("BIMPRODUCTBASE"))
		{	
			// Returning normally means deletion is allowed.
			return;
		}
		else
		{
			throw new MXApplicationException("bimimport","product-no-delete");
		}
       
    }

}
