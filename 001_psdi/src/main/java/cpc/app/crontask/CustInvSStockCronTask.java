/*
 * Finds inventory rows whose computed available balance has fallen to or below their safety stock
 * (sstock), lists them in an HTML table and mails that table to the planners of open work orders
 * that plan those items. A single cronAction run does everything on one Maximo connection and one
 * Statement. The stock query is read fully into a Vector first, and the same Statement is then
 * reused for a planner email lookup per item. Recipient addresses are deduplicated across all
 * items, and one email goes out per run, only when at least one recipient was found.
 */
package cpc.app.crontask;

import cpc.app.util.DBUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.StringUtility;
import psdi.util.logging.MXLogger;

public class CustInvSStockCronTask extends SimpleCronTask {

    public CustInvSStockCronTask() {
        super();
    }

    /**
     * Runs the whole alert in one pass. Any exception is printed and ends the run without sending
     * mail, while the finally block still closes the Statement and frees the connection.
     */
    public void cronAction() {
        MXLogger logger = this.getCronTaskLogger();
        Connection conn = null;
        Statement statement = null;
        ConnectionKey conKey = null;

        try {
            logger.info("****************** CustInvSStockCronTask CPC Item sstock alert Cron Processing--------------");

            MXServer server = MXServer.getMXServer();
            // The connection is obtained with the system user's key, and that same key is what the
            // finally block passes to freeMaximoConnection, so conKey must stay set for the
            // connection to be released.
            conKey = server.getSystemUserInfo().getConnectionKey();
            conn = DBUtil.getMaximoConnection(conKey);
            statement = conn.createStatement();
            String emailSql = "";
            // Template for the planner lookup: emails of persons who are f_planner on work orders
            // in one of the listed statuses whose wpitem rows include the item. The $ITEMNUM$ and
            // $ITEMSETID$ placeholders are filled for each result row below.
            String emailSqlTmp = "select emailaddress from email where personid in ( " +
                                      " select f_planner FROM WORKORDER WHERE f_planner is not null " +
                                      " and status  in('WASSIGN', 'INPRG','NEW','PLANING','WAPPR','WMATL') " +
                                      " and  wonum in ( " +
                                      " select wonum from  wpitem where itemnum = '$ITEMNUM$' and itemsetid='$ITEMSETID$')" +
                                      ") ";

            // The inner query aggregates, per inventory row with a non-null sstock, the current
            // balance, the hard-reservation quantity not yet staged, the balance in lots past
            // their useby date, the hard-reservation shipped quantity and the over-shipped
            // quantity, each defaulted to 0 by ISNULL when nothing joins. The outer query derives
            // avblbalance from these and keeps rows where it is <= sstock. Example: balance 50,
            // reserved 20, staged 5, expired 10, shipped 0 gives 50 - 15 - 10 = 25, so sstock 30
            // reports the row and sstock 20 does not.
            String sql = "select  " +
                "inv.itemnum as itemnum, " +
                "inv.itemsetid as itemsetid, " +
                "item.description as description, " +
                "inv.location as location, " +
                "inv.sstock as sstock, " +
                "(inv.calculateCurrentBalance - inv.calculateRQtyNotStagedForAvailBal " +
                " - inv.calculateExpiredQty + inv.calculateHardShippedQty " +
                "- inv.calculateOverShippedQty" +
                ") " +
                "as avblbalance " +
                "  from " +
                "( " +
                "select a.itemnum as itemnum, a.itemsetid as itemsetid, a.location as location, a.sstock as sstock, ISNULL(sum(b.curbal), 0) as calculateCurrentBalance, ISNULL((sum(c.reservedqty) - sum(c.stagedqty)), 0) as calculateRQtyNotStagedForAvailBal, ISNULL(sum(d.curbal), 0) as calculateExpiredQty, ISNULL(sum(e.shippedqty), 0) as calculateHardShippedQty,ISNULL((sum(f.shippedqty)-sum(f.reservedqty)) , 0) as calculateOverShippedQty " +
                " from inventory a " +
                " LEFT JOIN (select itemnum, location, siteid, itemsetid, sum(curbal) as curbal from INVBALANCES group by itemnum, location, siteid, itemsetid) b " +
                " ON b.itemnum = a.itemnum and b.location = a.location and b.siteid = a.siteid and b.itemsetid = a.itemsetid " +
                " LEFT JOIN (select itemnum, location, storelocsiteid, itemsetid, sum(reservedqty) as reservedqty, sum(stagedqty) as stagedqty from INVRESERVE where restype in (select value from synonymdomain where domainid='RESTYPE' and maxvalue in ('HARD','APHARD')) group by itemnum, location, storelocsiteid, itemsetid) c " +
                " ON c.itemnum=a.itemnum and c.location=a.location and c.storelocsiteid=a.siteid and c.itemsetid=a.itemsetid " +
                " LEFT JOIN (select itemnum, location, siteid, itemsetid, sum(curbal) as curbal from INVBALANCES xb where exists (select lotnum from invlot where xb.itemnum=invlot.itemnum and xb.location=invlot.location and xb.siteid=invlot.siteid and xb.itemsetid=invlot.itemsetid and xb.lotnum=invlot.lotnum and invlot.useby < getdate()) group by itemnum, location, siteid, itemsetid) d " +
                " ON d.itemnum = a.itemnum and d.location = a.location and d.siteid = a.siteid and d.itemsetid = a.itemsetid " +
                " LEFT JOIN (select itemnum, location, storelocsiteid, itemsetid, sum(shippedqty) as shippedqty from INVRESERVE where restype in (select value from synonymdomain where domainid='RESTYPE' and maxvalue in ('HARD','APHARD')) group by itemnum, location, storelocsiteid, itemsetid) e " +
                " ON e.itemnum=a.itemnum and e.location=a.location and e.storelocsiteid=a.siteid and e.itemsetid=a.itemsetid " +
                " LEFT JOIN (select itemnum, location, storelocsiteid, itemsetid, sum(shippedqty) as shippedqty, sum(reservedqty) as reservedqty from INVRESERVE where restype in (select value from synonymdomain where domainid='RESTYPE' and maxvalue in ('HARD','APHARD')) and shippedqty > reservedqty group by itemnum, location, storelocsiteid, itemsetid) f " +
                " ON f.itemnum=a.itemnum and f.location=a.location and f.storelocsiteid=a.siteid and f.itemsetid=a.itemsetid " +
                " where a.sstock is not null " +
                " GROUP BY a.itemnum,a.location,a.sstock, a.itemsetid " +
                " ) inv " +
                " LEFT JOIN ITEM item " +
                " ON inv.itemnum = item.itemnum " +
                " and inv.itemsetid = item.itemsetid " +
                " where (inv.calculateCurrentBalance - inv.calculateRQtyNotStagedForAvailBal " +
                " - inv.calculateExpiredQty + inv.calculateHardShippedQty " +
                "- inv.calculateOverShippedQty" +
                ") <= inv.sstock ";
            // Each element is a Hashtable that the loop below reads by the column aliases given in
            // the query.
            Vector vec = DBUtil.executeQuery2(conn, statement, sql);
            logger.info("****************** CustInvSStockCronTask cronAction vec.size() ==>[" +
                        vec.size() + "]");

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date current = new Date();
            String sysdate = sdf.format(current);

            // The subject is the run date in yyyy/MM/dd followed by a fixed title text.
            String subject = sysdate + " 關鍵料件低於最低庫存提醒通知";
            String message = "";
            String itemnum, location, description;
            double avblbalance, sstock;
            /*acquire adminEmail from mxe.adminEmail settig defined in system properties*/
            String adminEmail =
                MXServer.getMXServer().getProperty("mxe.adminEmail");

            // The sender address falls back to a fixed value when the mxe.adminEmail property is
            // empty, so sendEMail always gets a from address.
            if (StringUtility.isEmpty(adminEmail)) //Set itself if not found
                adminEmail = "maximo@mailhost.example";

            // HTML body: a header row here, one row per low-stock item inside the loop, and the
            // closing tags after it.
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\r\n");
            sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n");
            sb.append(" <head>\r\n");
            sb.append("  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\r\n");
            sb.append("  <title>Title</title>\r\n");
            sb.append("  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>\r\n");
            sb.append(" </head>\r\n");
            sb.append("<body style=\"margin: 0; padding: 0;\">\r\n");
            sb.append("<h1>以下料件已低於最低庫存，請盡快備料</h1><br/>\r\n");
            sb.append(" <table border=\"1\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\r\n");
            sb.append(" <tr>\r\n");
            sb.append(" <td>").append("料件編號").append("</td>").append(" <td>").append("說明").append("</td>").append(" <td>").append("目前庫存量").append("</td>").append(" <td>").append("安全庫存量").append("</td>");
            sb.append(" </tr>\r\n");
            // hashplaner records addresses already seen so each person is mailed once even when
            // they plan several low-stock items; toEamilList keeps the addresses in first-seen
            // order.
            Hashtable hashplaner = new Hashtable();
            ArrayList toEamilList = new ArrayList();
            ResultSet resultSet = null;
            String email = "";

            for (int i = 0; i < vec.size(); i++) {
                Hashtable hash = (Hashtable)vec.get(i);
                itemnum = hash.get("itemnum").toString();
                location = hash.get("location").toString();
                description = hash.get("description").toString();
                avblbalance = ((BigDecimal)hash.get("avblbalance")).doubleValue();
                sstock = ((BigDecimal)hash.get("sstock")).doubleValue();
                String itemsetid = hash.get("itemsetid").toString();
                sb.append(" <tr>\r\n");
                // Quantities are appended as doubles, so a sstock of 30 appears as 30.0.
                sb.append(" <td>").append(itemnum).append("</td>").append(" <td>").append(description).append("</td>").append(" <td>").append(avblbalance).append("</td>").append("<td>").append(sstock).append("</td>");
                sb.append(" </tr>\r\n");

                //注入$ITEMSETID$參數
                emailSql =
                        emailSqlTmp.replace("$ITEMNUM$", itemnum.replace("'", "''")).replace("$ITEMSETID$", itemsetid.replace("'", "''"));
                // Single quotes in itemnum and itemsetid are doubled before substitution, so a
                // value like O'RING stays inside its SQL string literal. Running this on the
                // shared Statement works because the stock query's rows were already copied into
                // vec.
                resultSet = statement.executeQuery(emailSql);

                // One item can yield several planners, and several items can yield the same
                // planner; repeats are dropped by the hashplaner check.
                while (resultSet.next()) {
                    email = resultSet.getString("emailaddress");
                    //避免重複至同一信箱
                    if (hashplaner.get(email) == null) {
                        hashplaner.put(email, email);
                        toEamilList.add(email);
                    }

                }
                resultSet.close();
            }
            sb.append(" </table>\r\n");
            sb.append("</body>\r\n");
            sb.append("</html>");
            message = sb.toString();
            logger.info("****************** CustInvSStockCronTask cronAction toEamilList.size() ==>[" +
                        toEamilList.size() + "]");
            // No mail is sent when there were no low-stock rows or none of them had a matching
            // planner, even though the table was built.
            if (toEamilList.size() > 0) {
                String[] emailAry =
                    (String[])toEamilList.toArray(new String[toEamilList.size()]);
                MXServer.sendEMail(emailAry, adminEmail, subject, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                // Release goes through conKey rather than conn; conn is only checked to know that
                // a connection was actually obtained.
                if ((conn != null) && (conKey != null)) {
                    DBUtil.freeMaximoConnection(conKey);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
