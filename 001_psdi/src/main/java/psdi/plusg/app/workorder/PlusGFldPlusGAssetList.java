/*
 * Route field on a work order. The value is checked against ROUTES, and a lookup maps
 * plusgassetlist onto route. After a change, action copies the matched route's description into
 * plusgassetlistdesc, or empties it when no route matches or the field is blank.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGFldPlusGAssetList extends MAXTableDomain
{

    public PlusGFldPlusGAssetList(MboValue mboValue)
        throws MXException
    {
        super(mboValue);
        setRelationship("ROUTES", "");
        String to[] = {
            "route"
        };
        String from[] = {
            "plusgassetlist"
        };
        setLookupKeyMapInOrder(from, to);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        if (!mbo.isNull("plusgassetlist"))
        {
            // The $routes set gets a fresh where clause, and reset makes it apply; the set is
            // closed once the description has been read.
            MboSetRemote rs = mbo.getMboSet("$routes", "routes");
            SqlFormat sqf = new SqlFormat(rs.getUserInfo(), "route = :1");
            // SqlFormat binds the value by the workorder.plusgassetlist attribute instead of
            // pasting it into the SQL text.
            sqf.setObject(1, "workorder", "plusgassetlist", mbo.getString("plusgassetlist"));
            rs.setWhere(sqf.format());
            rs.reset();
            if (!rs.isEmpty())
                mbo.setValue("plusgassetlistdesc", rs.getMbo(0).getString("description"), NOVALIDATION);
            else
                mbo.setValue("plusgassetlistdesc", "", NOVALIDATION);
            rs.close();
        } else
        if (mbo.getString("plusgassetlist").equalsIgnoreCase(""))
            mbo.setValue("plusgassetlistdesc", "", NOVALIDATION);
    }
}
