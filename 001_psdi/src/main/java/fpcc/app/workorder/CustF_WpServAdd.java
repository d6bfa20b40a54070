/*
 * Service line on a work plan, built on WPService. New rows start with oldqty 0 and line type
 * SERVICEITEM. Rows that are already saved lock a fixed list of fields read-only when they are
 * initialised. createTrans logs a change to the line by adding an F_WPSERVTRANS row. That row
 * copies the work order, task, item, quantity, old quantity and the two multiple fields, and
 * stamps the server date and the current user name. The modify, canDelete, delete, save and
 * appValidate overrides only call the parent.
 */
package fpcc.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WPService;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class CustF_WpServAdd extends WPService
        implements CustF_WpServAddRemote {

	private static final long serialVersionUID = 1L;
	private static final String[] readOnlyField = {"F_MULTIPLEFACTOR", "F_MULTIPLEQTY"};

    public CustF_WpServAdd(MboSet ms)
            throws MXException, RemoteException {
        super(ms);
    }

    /**
     * These fields become read-only on rows that are already saved. Fields not in this list, such
     * as ITEMQTY, F_MULTIPLEFACTOR and F_MULTIPLEQTY, stay editable.
     */
    private static final String[] alwaysReadOnly = {"CATALOGCODE", "DESCRIPTION", "DIRECTREQ", "ISSUETO", "F_EOSITEM", "ITEMNUM",
            "ITEMSETID", "LINECOST", "LINETYPE", "LOCATION", "MANUFACTURER", "MODELNUM", "ORDERUNIT", "ORGID", "PR", "PRLINENUM",
            "REQUESTBY", "REQUESTNUM", "REQUIREDATE", "SITEID", "UNITCOST", "UNITCOSTHASCHANGED", "VENDOR",
            "VENDORPACKCODE", "VENDORPACKQUANTITY", "VENDORUNITCOST", "VENDORWAREHOUSE", "WONUM", "WPM1", "WPM2", "WPM3",
            "WPM4", "WPM5", "WPM6", "CONDITIONCODE", "WPITEMID", "STORELOCSITE", "LANGCODE", "RATE", "RATEHASCHANGED",
            "HOURS", "HASLD", "MKTPLCITEM", "ROWSTAMP", "OLDQTY"};

    @Override
    public void init()
            throws MXException {
        super.init();
        // A row being added keeps every field editable except oldqty, which add() fills in. An
        // existing row instead gets the whole alwaysReadOnly list locked.
        if (this.toBeAdded()) {
            setFieldFlag("oldqty", READONLY, true);
        } else {
            setFieldFlag(alwaysReadOnly, READONLY, true);
        }
    }

    public void add()
            throws MXException, RemoteException {
        super.add();
        // super.add() runs first, so the parent's defaults are in place before oldqty is set to
        // 0.0 and LINETYPE is forced to SERVICEITEM.
        this.setValue("oldqty",0.0,11);
        this.setValue("LINETYPE","SERVICEITEM",2);
    }

    public void modify()
            throws MXException, RemoteException {
        super.modify();
    }

    public void canDelete()
            throws MXException, RemoteException {
        super.canDelete();
    }

    public void delete()
            throws MXException, RemoteException {
        super.delete();
    }

    public void save()
            throws MXException, RemoteException {
        super.save();
    }

    public void appValidate()
            throws MXException, RemoteException {
        super.appValidate();
    }

    /**
     * Returns the result of copy() for this row; the parent's duplicate is not called.
     */
    public MboRemote duplicate() throws MXException, RemoteException {
        MboRemote newWSRemote = copy();
        return newWSRemote;
    }

    public void createTrans() throws MXException, RemoteException {
        // The where clause 1=1 adds no filter. After add(), setValue on the set writes to the
        // set's current row, which is the row just added.
        MboSetRemote Modifytrans = getMboSet("$f_wpservtrans", "F_WPSERVTRANS", "1=1");
        Modifytrans.add();
        Modifytrans.setValue("wonum", this.getString("wonum"));
        Modifytrans.setValue("TASKID", this.getString("TASKID"));
        Modifytrans.setValue("F_EOSITEM", this.getString("F_EOSITEM"));
        Modifytrans.setValue("ITEMQTY", this.getString("ITEMQTY"));
        Modifytrans.setValue("OLDQTY", this.getString("OLDQTY"));
        // The change stamp comes from the server clock and the logged-in user, not from values on
        // the line.
        Modifytrans.setValue("changedate",  MXServer.getMXServer().getDate(),2);
        Modifytrans.setValue("changeby",  this.getUserInfo().getUserName(),2);
        Modifytrans.setValue("F_MULTIPLEFACTOR", this.getString("F_MULTIPLEFACTOR"));
        Modifytrans.setValue("F_MULTIPLEQTY", this.getString("F_MULTIPLEQTY"));
    }
}
