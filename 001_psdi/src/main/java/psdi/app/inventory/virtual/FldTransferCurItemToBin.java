/*
 * Validates and defaults the destination bin of a current-item transfer against inventory
 * balances. The constructor maps the transfer's condition code, destination lot, bin and site onto
 * the matching balance columns for lookups. validate requires that a balance exists matching the
 * item, the destination store and site, and any bin, lot and condition code already entered.
 * action fills an empty destination lot from the first balance row.
 */
package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.app.inventory.FldTransferCommonBinNum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTransferCurItemToBin extends FldTransferCommonBinNum
{
    public FldTransferCurItemToBin(MboValue mbv) throws psdi.util.MXException
    {
        super(mbv, "tostoreloc", "tositeid", "tolot", "conditioncode");
        String[] target =
        { "conditioncode", "tolot", "tobin", "tositeid" };
        String[] source =
        { "conditioncode", "lotnum", "binnum", "siteid" };
        // Pairs are matched by position, so tolot takes lotnum and tobin takes binnum; both arrays
        // must keep the same order.
        setLookupKeyMapInOrder(target, source);
    }
 public void validate() throws MXException, java.rmi.RemoteException
    {
            super.validate();
            MboRemote mbo = getMboValue().getMbo();
            // The destination balance must exist and, if a bin is given, must not be a staging bin
            String sqlWhere = " itemnum=:1 and itemsetid=:2 and location=:3 and siteid=:4 ";

            // Each optional filter is added only when its field has a value, so with only store
            // and site set, any balance of the item there passes.
            if (!mbo.isNull("tobin"))
                sqlWhere = sqlWhere + " and binnum=:5 and stagingbin=:NO";

            if (!mbo.isNull("tolot"))
                sqlWhere = sqlWhere + " and lotnum=:6";

            if (!mbo.isNull("conditioncode"))
                sqlWhere = sqlWhere + " and conditioncode=:7";

            SqlFormat sqlf = new SqlFormat(sqlWhere);
            sqlf.setObject(1, "INVBALANCES", "ITEMNUM", mbo.getString("ITEMNUM"));
            sqlf.setObject(2, "INVBALANCES", "ITEMSETID", mbo.getString("ITEMSETID"));
            sqlf.setObject(3, "INVBALANCES", "LOCATION", mbo.getString("TOSTORELOC"));
            sqlf.setObject(4, "INVBALANCES", "SITEID", mbo.getString("TOSITEID"));
            sqlf.setObject(5, "INVBALANCES", "BINNUM", mbo.getString("TOBIN"));
            sqlf.setObject(6, "INVBALANCES", "LOTNUM", mbo.getString("TOLOT"));
            sqlf.setObject(7, "INVBALANCES", "CONDITIONCODE", mbo.getString("CONDITIONCODE"));
            MboRemote binMbo = mbo.getMboSet("$tobin", "INVBALANCES", sqlf.format()).getMbo(0);

            // This error is raised whenever no balance row matches, including when no bin was
            // entered.
            if (binMbo == null)
                throw new MXApplicationException("inventory", "CannotUseStagingBin");
    }

    public void action() throws psdi.util.MXException, java.rmi.RemoteException
    {
        NonPersistentMbo nonMbo = (NonPersistentMbo)getMboValue().getMbo();
        // A lot that is already entered is never overwritten.
        if (!nonMbo.isNull("tolot"))
            return;
        MboRemote invbalance = getMboSet().getMbo(0);
        if (invbalance != null)
            nonMbo.setValue("tolot", invbalance.getString("lotnum"), 11L);
    }
}
