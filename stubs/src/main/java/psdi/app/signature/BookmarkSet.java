/*
 * Stand-in for the maintenance host's bookmarks: the records a user marked in an application
 * (BOOKMARK: USERID, APP, KEYVALUE, the record's unique id, and its object, OBJECTNAME).
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class BookmarkSet extends MboSet
{
	public BookmarkSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Bookmark(ms);
	}

	/** Marks the record for the set's user in the application (once) and saves. */
	public void addBookmark(MboRemote mbo, String app) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(getUserInfo(), "userid = :1 and keyvalue = :2 and objectname = :3 and "
				+ (app == null ? "app is null" : "app = :4"));
		sqf.setObject(1, "BOOKMARK", "USERID", getUserInfo().getUserName());
		sqf.setObject(2, "BOOKMARK", "KEYVALUE", String.valueOf(mbo.getUniqueIDValue()));
		sqf.setObject(3, "BOOKMARK", "OBJECTNAME", mbo.getName());
		if (app != null)
			sqf.setObject(4, "BOOKMARK", "APP", app);
		setWhere(sqf.format());
		reset();
		if (moveFirst() != null)
			return;
		MboRemote bookmark = add();
		bookmark.setValue("userid", getUserInfo().getUserName(), NOACCESSCHECK);
		bookmark.setValue("app", app, NOACCESSCHECK);
		bookmark.setValue("keyvalue", String.valueOf(mbo.getUniqueIDValue()), NOACCESSCHECK);
		bookmark.setValue("objectname", mbo.getName(), NOACCESSCHECK);
		save();
	}
}
