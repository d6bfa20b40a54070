/*
 * On a change to a tool line's expected return date, runs the line's borrowed-tool check, but only
 * once the expected borrow date is also set.
 */
package fpcc.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * 预计归还时间；改变他时验证借用工器具
 */
public class FldExpReturnDate extends MboValueAdapter 
{
	public FldExpReturnDate(MboValue mbv) throws MXException,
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
	        if(mbofld.getDate()!=null&&line.getDate("EXPBORROWDATE")!=null)
	        	line.checkBorrowedTool(); //验证借用工装
	    }
}
