/*
 * Lookup domain for an application field. Its list shows only MAXAPPS entries other than apptype
 * OS that one of the user's groups may open with the READ option, sorted by APP. validate looks
 * the typed name up among non-OS applications only.
 */
package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCommonStartApp extends MAXTableDomain
{
    public FldCommonStartApp(final MboValue mbv) throws MXException, RemoteException {
        super(mbv);
        // Quotes are doubled so the user name stays a plain SQL string literal
        final String userName = String.valueOf(mbv.getMbo().getUserName()).replace("'", "''");
        this.setRelationship("MAXAPPS", "apptype != 'OS'");
        this.setListCriteria("app in (select distinct app from groupuser gu, applicationauth au where gu.userid = '" + userName + "' and gu.groupname = au.groupname and au.optionname = 'READ') " + "\tand apptype != 'OS'");
        this.setListOrderBy("APP");
    }
    
    @Override
    public void validate() throws MXException, RemoteException {
        final MboValue value = this.getMboValue();
        final MboRemote thisMbo = value.getMbo();
        if (!value.isNull()) {
            final MboSetRemote appSet = this.getMboSet();
            // The bound parameter keeps the entered value out of the SQL text.
            final SqlFormat sqf1 = new SqlFormat(thisMbo.getUserInfo(), "app=:1 and apptype != 'OS'");
            sqf1.setObject(1, "MAXAPPS", "APP", value.getString());
            appSet.setWhere(sqf1.format());
            // A null first row means no non-OS application has that name, which raises notvalid
            // with the field title and the entered value.
            final MboRemote appMbo = appSet.getMbo(0);
            if (appMbo == null) {
                appSet.reset();
                throw new MXApplicationException("system", "notvalid", new String[] { value.getMboValueInfo().getTitle(), value.getString() });
            }
            // The reset runs on both the error path and the success path, clearing the rows
            // fetched under this where clause.
            appSet.reset();
        }
    }
}
