/*
 * Field class that runs when the field is initialised. It looks up the record's ITEMNUM in the
 * DMRDBSA.DMM_TBM06 table over the connection from DBUtil.getERPConnection, then copies the
 * material code, budget code, temporary and warehouse quantities, and a division_warehouse
 * location into other fields of the same record. When there is no item number or no matching row,
 * the codes and Location are written as null and the quantities as zero.
 */
package cpc.app.inventory;

import cpc.app.util.DBUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Location Value Adapter
 */
public class FldLocation extends MboValueAdapter {

	public FldLocation(MboValue mbv) {
		super (mbv);
	}

	/**
	 * Set initial value
	 */
	@Override
	public void initValue() throws MXException, RemoteException {
		
		super.initValue();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String F_MAT_CODE = null;
		String F_BGT_CODE = null;
		String Location = null;
		Double F_TEMP_QTY = 0.0;
		Double F_CURBAL = 0.0;
		MboValue mbovalue = getMboValue();
		MboRemote mbo = mbovalue.getMbo();
		String itemnum = mbo.getString("ITEMNUM");
		
		if (!"".equals(itemnum) && itemnum !=null) {
		 try{
			conn = DBUtil.getERPConnection();
			// The item number is compared with the three M06_MAT_NO parts joined end to end; for
			// example, stored parts A, B and C match ITEMNUM ABC.
			String strSQL = "SELECT * FROM DMRDBSA.DMM_TBM06 WHERE M06_MAT_NO_1 || M06_MAT_NO_2 || M06_MAT_NO_3 = ?";
		    pstmt = conn.prepareStatement(strSQL);
		    pstmt.setString(1, itemnum);
		    rs = pstmt.executeQuery();
		    
		    // Only the first returned row is read, even if several rows match.
		    if(rs.next()==true){
		    	 F_MAT_CODE = rs.getString("M06_MAT_CODE");
		    	 F_BGT_CODE = rs.getString("M06_BGT_CODE");
		    	 // Example: M06_DIV X and M06_WH_NO 01 give the Location X_01.
		    	 Location = rs.getString("M06_DIV")+"_"+rs.getString("M06_WH_NO");
		    	 F_TEMP_QTY = rs.getDouble("M06_TEMP_QTY");
		    	 F_CURBAL = rs.getDouble("M06_WH_QTY");
		    }
		 }catch(Exception e){
			 // Errors are only printed. Execution carries on, and the fields below are still
			 // written with whatever values were read before the failure.
			 e.printStackTrace();
		 }finally{
			  //---------------- connection close -----------------
				 try{
					 if(pstmt != null){
						 pstmt.close();
					 }
					if(conn != null){
						conn.close();
					}
					if(rs != null){
					rs.close();	
					}			
					
				 }catch(SQLException e){
					 e.printStackTrace();
				 }
			  //---------------------------------------------------
		 }
		}
		
		 // set fields with the read-only flags lifted
		getMboValue().getMbo().setFlag(READONLY, false);
		// The record's read-only flag is lifted so these writes can proceed, and it is set to true
		// afterwards whatever its state was before.
		getMboValue("F_MAT_CODE").setValue(F_MAT_CODE);
		getMboValue("F_BGT_CODE").setValue(F_BGT_CODE);
        getMboValue("F_TEMP_QTY").setValue(F_TEMP_QTY.doubleValue());
        getMboValue("F_CURBAL").setValue(F_CURBAL.doubleValue());
        getMboValue("Location").setValue(Location);
        getMboValue().getMbo().setFlag(READONLY, true);
		 
	}
	
	
}
