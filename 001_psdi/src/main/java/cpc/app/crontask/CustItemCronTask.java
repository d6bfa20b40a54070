/*
 * Copies material master records from the ERP table DMRDBSA.DMM_TBM00 into Maximo's item interface
 * tables. cronAction reads rows audited yesterday, or from the StartDate parameter through
 * yesterday when that is set, and closes the ERP connection once the rows are in memory. It then
 * continues numbering from the highest transid in mxitem_iface and writes, for each ERP row, one
 * mxitem_iface row and one mxin_inter_trans row that share that transid. replaceNChar cleans the
 * text fields before they are written.
 */
package cpc.app.crontask;

import com.ibm.icu.util.Calendar;

import cpc.app.util.DBUtil;
import fpcc.app.util.FDateUtil;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import psdi.app.system.CrontaskParamInfo;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class CustItemCronTask extends SimpleCronTask {

    public CustItemCronTask() {
        super();
    }

    /**
     * Declares the single StartDate parameter with an empty default; an empty value selects the
     * yesterday-only query in cronAction.
     */
    public CrontaskParamInfo[] getParameters()throws MXException, RemoteException {
            CrontaskParamInfo[] params = new CrontaskParamInfo[1];
            params[0] = new CrontaskParamInfo();
            params[0].setName("StartDate");
            params[0].setDefault("");
            return params;
       }
    

    public void cronAction() {
        MXLogger logger = this.getCronTaskLogger();
        Connection conn = null;
        Statement statement = null,statement2 = null;
        PreparedStatement ps1 = null, ps2 = null;
        Connection conn2 = null;
        try {
            logger.info("---------------CPC ERP Item Cron Processing--------------");
 
            // StartDate text is expected as yyyy/MM/dd. A value that does not parse throws, the
            // catch prints it, and the run ends without inserts.
            String Date= getParamAsString("StartDate");
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            // yesterday goes through the same formatDateToROC conversion as the start date, so
            // both compare against M00_AUDIT_DT in one form.
            String yesterday =FDateUtil.formatDateToROC(cal.getTime());

            conn = DBUtil.getERPConnection();
            statement = conn.createStatement();

            Vector vec = new Vector();
            String sql = "";
            //有帶StartDate時抓取區間資料，否則只抓昨日資料
            if ( !"".equals(Date) && Date != null ) {
                SimpleDateFormat datetime = new SimpleDateFormat("yyyy/MM/dd");
                Date StartDate = datetime.parse(Date);
                String StartDatetime =FDateUtil.formatDateToROC(StartDate);
     
                // BETWEEN is inclusive, so rows audited on the start date and on yesterday are
                // both taken; today's rows are left for a later run.
                sql = "SELECT M00_MAT_NO_1, M00_MAT_NO_2, M00_MAT_NO_3, M00_CHI_NAME, M00_ENG_NAME,M00_SPEC,M00_UNIT,M00_AUDIT_DT "
                + "FROM DMRDBSA.DMM_TBM00 "
                + "WHERE M00_AUDIT_DT BETWEEN " + StartDatetime + " AND "+ yesterday;
                logger.info("SQL:" + sql);
                vec = DBUtil.executeQuery2(conn, statement, sql);
            }else {
                sql = "SELECT M00_MAT_NO_1, M00_MAT_NO_2, M00_MAT_NO_3, M00_CHI_NAME, M00_ENG_NAME,M00_SPEC,M00_UNIT,M00_AUDIT_DT "
                + "FROM DMRDBSA.DMM_TBM00 "
                + "WHERE M00_AUDIT_DT = "+ yesterday;
                logger.info("SQL:" + sql);
                vec = DBUtil.executeQuery2(conn, statement, sql);
            }
            // The ERP rows are already held in vec, so the insert phase does not need this
            // connection.
            conn.close();
            
            System.out.println("CustItemCronTask cronAction vec ==> " + vec.size());

            conn2 = DBUtil.getMaximoConnection();
            // Fixed values go straight into the SQL: item set CPCSET2, type ITEM, status ACTIVE,
            // IN22 set to the database time and transseq 1.
            ps1 = conn2.prepareStatement("INSERT INTO mxitem_iface (ITEMNUM,DESCRIPTION,F_ENGNAME,F_SPECIFICATION,ORDERUNIT,ISSUEUNIT,ITEMSETID,ITEMTYPE,status,F_MAT_NO_1,F_MAT_NO_2,IN22,transid,transseq) VALUES (?,?,?,?,?,?,'CPCSET2','ITEM','ACTIVE',?,?,getDate(),?,1)");
            ps2 = conn2.prepareStatement("INSERT INTO mxin_inter_trans (action,translanguage,transid,extsysname,ifacename) VALUES ('AddChange','ZHT',?,'INTERFACE','MXITEMInterface')");
            //先取得mxitem_iface目前最大transid，避免transid重複
            statement2 = conn2.createStatement();
            
            int transid =1;
            // An aggregate without GROUP BY returns one row. When SEQ reads as an empty string,
            // transid stays at 1.
            Vector vec1 = DBUtil.executeQuery2(conn2, statement2, "select max(transid) SEQ from mxitem_iface");
            Hashtable hash1 = (Hashtable) vec1.get(0);
            
            if (!hash1.get("SEQ").toString().equals("")) {
                transid = Integer.parseInt(hash1.get("SEQ").toString());
            }
            
            
            for (int i = 0; i < vec.size(); i++) {
                Hashtable hash = (Hashtable) vec.get(i);
                String fmat1 = hash.get("M00_MAT_NO_1").toString();
                String fmat2 = hash.get("M00_MAT_NO_2").toString();
                //ITEMNUM: concatenate the 3 parts of the material number
                String itemnum = fmat1 + fmat2 + hash.get("M00_MAT_NO_3").toString();
                String description = hash.get("M00_CHI_NAME").toString();
                String F_engname = hash.get("M00_ENG_NAME").toString();
                String F_spec = hash.get("M00_SPEC").toString();
                String unit = hash.get("M00_UNIT").toString();

                // transid is incremented before use, so a current maximum of 120 gives 121, 122
                // and so on. Both inserts for a row must carry the same value.
                transid = transid + 1;

                ps1.setString(1, itemnum );//ITEMNUM
                ps1.setString(2, replaceNChar(description)); //DESCRIPTION
                ps1.setString(3, replaceNChar(F_engname)); //F_ENGNAME
                ps1.setString(4, replaceNChar(F_spec)); //F_SPECIFICATION
                ps1.setString(5, unit); //ORDERUNIT
                ps1.setString(6, unit); //ISSUEUNIT
                ps1.setString(7, fmat1);//F_MAT_NO_1
                ps1.setString(8, fmat2);//F_MAT_NO_2
                ps1.setInt(9, transid);

                ps1.execute();
                ps2.setInt(1, transid);
                ps2.execute();
                // Commits at indexes 0, 1000, 2000 and so on, with a final commit after the loop
                // for the rest.
                if (i % 1000 == 0) {
                    conn2.commit();
                }
            }
            conn2.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (conn != null) {
                    conn.close();
                }
                if (ps1 != null) {
                    ps1.close();
                }
                if (ps2 != null) {
                    ps2.close();
                }
                if (statement2 != null) {
                    statement2.close();
                }
                if (conn2 != null) {
                    conn2.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    /*
    * replace error char
    *
    */
    public static String replaceNChar(String replace){
        char[] temp=new char[replace.length()];
        int t=0;
        for(int i=0; i<replace.length();i++)
        {
            t=replace.charAt(i);
            if(t==0x1e || t==0x1f || t==0x1a)
              temp[i] = (char) 32;
            else
              temp[i] = (char) t;
        }
        return String.valueOf(temp);

    }
}
