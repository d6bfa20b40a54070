/*
 * Business object for one tool line of a borrowing request. init always locks the line and asset
 * numbers, and opens the loan fields only to the parent's keeper or valid delegate. add copies the
 * parent's REQUESTNO and numbers lines in steps of ten, and save stamps the modifier and time.
 * checkBorrowedTool looks for other lines on the same asset that overlap this reservation or are
 * still out; it writes REMARK and returns true on a hit.
 */
package fpcc.app.asset;

import fpcc.app.Constants;
import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

/**
 * Customer CustomMbo;
 */
public class CustF_Tool_Manage_Line extends CustomMbo implements CustF_Tool_Manage_LineRemote {

	private static final long serialVersionUID = 1L;
	/**
	 * LINENO comes from generateLineNo and ASSETNUM from the copied asset, so users never edit
	 * them.
	 */
	private static final String[] alwaysReadOnly = {"LINENO", "ASSETNUM"};
	//Only Keeper Can Editable
	private static final String[] specialReadOnlyField = { "BORROWDATE","RETURNBY", "RETURNDATE","APPROVE" };
	private static final String[] specialReadOnlyField2 = { "EXPBORROWDATE","EXPRETURNDATE" };
	
	/**
	 * Custom Properties Mbo Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public CustF_Tool_Manage_Line(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void init() throws MXException {
		super.init();
		setFieldFlag(alwaysReadOnly, READONLY, true);
		// Loan fields start locked on every line. Only an existing line whose owner is a
		// CustF_Tool_Manage can have them reopened below.
		setFieldFlag(specialReadOnlyField, READONLY, true);
		try {
			if (!isNew()) {
				MboRemote remote = this.getOwner();
				if (remote instanceof CustF_Tool_Manage) {
					// Reuses the parent's keeper/delegate rule, so line editing follows request
					// editing.
					boolean isKeeper = ((CustF_Tool_Manage)remote).isPermitEdit();
					setFieldFlag(specialReadOnlyField, READONLY, !isKeeper);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Custom Properties Mbo Initiazation
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		// REQUESTNO is read from the owner, so a line must be added under its parent request.
		MboRemote remote = this.getOwner();
		// owner object is created F_TOOL_MANAGE
		setValue("REQUESTNO", remote.getString("REQUESTNO"), NOACCESSCHECK);
		//LINENO Auto assigned
		setValue("LINENO", generateLineNo(), 11L);
	}
	
	/**
	 * Custom Properties Mbo Save
	 */
    protected void save() throws MXException, RemoteException {
        super.save();
        setValue("MODIFYBY",getUserName(),NOACCESSCHECK);
        setValue("MODIFYDATE",new Date(),NOACCESSCHECK);
    }
    
    /**
	 * 自動產生編號
	 * @return int
	 * @throws MXException
	 * @throws RemoteException
	 */
	protected int generateLineNo() throws MXException, RemoteException {
		MboSet fToolManageLineSet = (MboSet) this.getThisMboSet();
		int maxLineNo = new Double(fToolManageLineSet.max("LINENO")).intValue();
		int newLineNo = maxLineNo + 10;
		return newLineNo;
	}
	/**
	 * 檢查是否使用中或重複預約
	 * @return boolean
	 * @throws RemoteException
	 * @throws MXException
	 */
	public boolean checkBorrowedTool() throws RemoteException, MXException {
		//預計借用日
		Date expBorrowDate = getDate("EXPBORROWDATE");
		//預計歸還日
		Date expReturnDate = getDate("EXPRETURNDATE");
		// Each date becomes a database to_date expression whose text and mask follow the shared
		// patterns. Example: to_date('<yyyy/MM/dd HH:mm:ss text>','yyyy/MM/dd HH24:mi:ss').
		String expBorrowDateStr = new StringBuilder("to_date('")
		.append(StringUtil.formatDate(expBorrowDate, Constants.DATE_FORMAT))
		.append("','")
		.append(Constants.DB_DATE_FORMAT)
		.append("')")
		.toString();
		String expReturnDateStr =new StringBuilder("to_date('")
		.append(StringUtil.formatDate(expReturnDate, Constants.DATE_FORMAT))
		.append("','")
		.append(Constants.DB_DATE_FORMAT)
		.append("')")
		.toString();
		boolean isInvalid = false;
		//Case: 已取得核准預訂未借用
		String querySql = "BORROWDATE is null and EXPBORROWDATE > sysdate ";
		// Single quotes in the asset number are doubled so the value stays one SQL string literal.
		querySql = querySql + " and ASSETNUM='" + getString("ASSETNUM").replace("'", "''") + "' ";
		querySql = querySql + " and ( (EXPBORROWDATE <" + expReturnDateStr + " and EXPRETURNDATE >" + expReturnDateStr + ")";
		querySql = querySql + " or (EXPBORROWDATE <" + expBorrowDateStr + " and EXPRETURNDATE >" + expBorrowDateStr + ") )";
		MboSetRemote expToolSet = getMboSet("$F_TOOL_MANAGE_LINE", "F_TOOL_MANAGE_LINE", querySql);
		if (expToolSet != null && expToolSet.count() > 0) {
			for (int i = 0; i < expToolSet.count(); i++) {
				MboRemote mboRemote = expToolSet.getMbo(i);
				// A match counts only when its parent request is not CLOSE. The first such match
				// sets REMARK and ends the check with true.
				if (!Constants.TOOL_MANAGE_STATUS_CLOSE.equals(mboRemote.getString("F_TOOL_MANAGE.STATUS"))) {
					isInvalid = true;
					String messge = "工具被重覆預定借用！";
					this.setValue("REMARK", messge);
					return isInvalid;
				}
			}
			// When every match belongs to a CLOSE request, the check goes on to borrowed tools.
		}
		//Case: 已借用未歸還
		querySql = "RETURNDATE is null and BORROWDATE is not null and EXPRETURNDATE > sysdate ";
		querySql = querySql + " and ASSETNUM='" + getString("ASSETNUM").replace("'", "''") + "' ";
		//預計歸還日晚於本次預計借用日或預計歸還日
		querySql = querySql + " and ( (EXPRETURNDATE >" + expReturnDateStr + ") or (EXPRETURNDATE >" + expBorrowDateStr + ") )";
		MboSetRemote toolSet = getMboSet("$F_TOOL_MANAGE_LINE2", "F_TOOL_MANAGE_LINE", querySql);
		if (toolSet != null && toolSet.count() > 0) {
			for (int i = 0; i < toolSet.count(); i++) {
				MboRemote mboRemote = toolSet.getMbo(i);
				if (!Constants.TOOL_MANAGE_STATUS_CLOSE.equals(mboRemote.getString("F_TOOL_MANAGE.STATUS"))) {
					isInvalid = true;
					String messge = "工具已被借用！";
					this.setValue("REMARK", messge);
					return isInvalid;
				}
			}
			// Reaching here means every match belonged to a closed request, so the result is
			// false.
			return isInvalid;
		}
		return isInvalid;
	}

}
