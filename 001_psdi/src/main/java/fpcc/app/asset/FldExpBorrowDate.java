/*
 * On a change to a tool line's expected borrow date, runs the line's borrowed-tool check, but only
 * once the expected return date is also set.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 领用/借用工装：预计借用时间
 * 改变时验证借用工装
 */
public class FldExpBorrowDate extends MboValueAdapter 
{
	public FldExpBorrowDate(MboValue mbv) throws MXException,
			RemoteException {
		super(mbv);
	}

	 
	public void action()
	        throws MXException, RemoteException
	    {
	        super.action();
	        MboValue mbofld = getMboValue();
	        CustF_Tool_Manage_Line line=(CustF_Tool_Manage_Line)mbofld.getMbo();
	        // If either date is missing the check is skipped, so it only runs on a complete
	        // borrow-to-return range.
	        if(mbofld.getDate()!=null&&line.getDate("EXPRETURNDATE")!=null)
	        	line.checkBorrowedTool(); //验证借用工装
	    }
}
