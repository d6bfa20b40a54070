/*
 * Static helpers shared by the plusg business objects. Several build SQL where clauses through
 * SqlFormat with bound parameters, either from the rows of a set or from org and site values, and
 * mergeWhere joins such clauses with and. Others look up domain values, check that a site belongs
 * to an organization, read flags from the logged user's PERSON record, raise a date message or
 * compare a date with the server date. No method keeps state between calls; each works only on its
 * arguments and the sets it opens.
 */
package psdi.plusg.util;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;

public class PlusGUtil {
	public static final int TICKET_ONLY = 0;
	public static final int WO_ONLY = 1;
	public static final int BOTH = 2;
	public static final int NONE = 3;

	public PlusGUtil() {
		super();
	}

	/**
	 * Builds att not in (...) with one bind marker per row whose column is set and that is not
	 * marked for deletion. A second pass binds the same rows in the same order, so each marker
	 * gets its own row's value. With three rows where the second is marked for deletion, the text
	 * is att not in (:1, :2). Returns an empty string when no row qualifies, which mergeWhere
	 * treats as no clause.
	 */
	public static String formatWhereClause(String att, String colName, MboSetRemote msRemote)
			throws MXException, RemoteException {
		boolean isFirst = true;
		StringBuffer whereClause = new StringBuffer(att + " not in (");
		MboRemote lastMbo = null;
		int paramIndex = 1;
		MboRemote mbo = null;
		for (int i = 0; (mbo = msRemote.getMbo(i)) != null; i++) {
			if (!mbo.isNull(colName) && !mbo.toBeDeleted()) {
				if (!isFirst) {
					whereClause.append(", ");
				}
				whereClause.append(":" + paramIndex);
				paramIndex++;
				isFirst = false;
				lastMbo = mbo;
			}
		}
		if (isFirst)
			return "";
		whereClause.append(")");

		// The last qualifying row gives SqlFormat its context; each value is typed by the set's
		// object name and the given column.
		SqlFormat sqlf = new SqlFormat(lastMbo, whereClause.toString());

		paramIndex = 1;
		for (int i = 0; (mbo = msRemote.getMbo(i)) != null; i++) {
			if (mbo.isNull(colName) || mbo.toBeDeleted())
				continue;
			String assetNum = mbo.getString(colName);
			sqlf.setObject(paramIndex, msRemote.getName(), colName, assetNum);
			paramIndex++;
		}
		return sqlf.format();
	}

	public static String mergeWhere(String w1, String w2) {
		String w = w1;
		if (isNull(w)) {
			// When w1 is blank the result is w2 as given, so two blank inputs return w2 unchanged,
			// possibly null.
			w = w2;
		} else {
			if (isNull(w2)) {
				w = w1;
			} else {
				w = w + " and " + w2;
			}
		}
		return w;
	}

	public static String mergeWhere(String w1, String w2, String w3) {
		// Blank parts are skipped at each step, so (a, null, b) gives a and b.
		String w = mergeWhere(w1, w2);
		w = mergeWhere(w, w3);

		return w;
	}

	public static boolean isNull(String string) {
		// Strings made only of whitespace count as null too.
		if ((string == null) || (string.trim().length() == 0)) {
			return true;
		}
		return false;
	}

	public static String[] addApps(String[] app1, String[] app2) {
		// Entries of app1 come first, then app2; duplicates are kept and a null or empty array
		// adds nothing, so two nulls give an empty array.
		List aList = new ArrayList();
		if ((app1 != null) && (app1.length > 0))
			aList.addAll(Arrays.asList(app1));
		if ((app2 != null) && (app2.length > 0))
			aList.addAll(Arrays.asList(app2));
		return (String[]) aList.toArray(new String[0]);
	}

	/**
	 * This method will convert the maximo code value to external system code
	 * 
	 * @param domainID
	 * @param value
	 * @param mbo
	 * @return
	 * @throws MXApplicationException
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getExternalValue(String domainID, String value, MboRemote mbo)
			throws MXApplicationException, MXException, RemoteException {
		String extValue = null;

		if (domainID == null || value == null)
			return extValue;

		// Synonym rows are keyed by domain and value joined with a bar: domain D and value V look
		// up valueid D|V and return that row's value column.
		String valId = domainID + "|" + value;

		try {

			SqlFormat sql = new SqlFormat("domainid = :1 and valueid = :2");
			sql.setObject(1, "SYNONYMDOMAIN", "domainid", domainID);
			sql.setObject(2, "SYNONYMDOMAIN", "valueid", valId);

			// The set name includes the value, so each value gets its own named set on the mbo.
			MboSetRemote msRemote = mbo.getMboSet("$SYNONYMSET_" + value, "SYNONYMDOMAIN", sql.format());
			if (!msRemote.isEmpty()) {
				extValue = msRemote.getMbo(0).getString("value");
			}
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
		// When no synonym row is found, valueIDDomainNotFound is raised with the composed id and
		// the domain, wrapped for bidirectional text when that is enabled.
		if (extValue == null) {
			Object[] params = { valId, domainID };

			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0],
						MXSession.getSession().getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush("", "", (String) params[1],
						MXSession.getSession().getUserInfo().getLangCode());
			}
			throw new MXApplicationException("plusgsystem", "valueIDDomainNotFound", params);
		}
		return extValue;
	}

	/**
	 * The description of a value of an ALN domain, null when the domain holds no such value.
	 */
	public static String getExternalALNDomainValue(String domainID, String value, MboRemote mbo)
			throws MXException, RemoteException {
		SqlFormat sql = new SqlFormat("domainid = :1 and value = :2");
		sql.setObject(1, "ALNDOMAIN", "domainid", domainID);
		sql.setObject(2, "ALNDOMAIN", "value", value);
		MboSetRemote msRemote = mbo.getMboSet("$ALNDOMAIN_" + domainID + "_" + value, "ALNDOMAIN", sql.format());
		// reset runs the query for the where clause just given before the first row is read.
		msRemote.reset();
		return msRemote.isEmpty() ? null : msRemote.getMbo(0).getString("description");
	}

	/**
	 * The where clause of a library list (standard actions, ...) that a record may use: the
	 * entries of the system, of the record's organization and of its site.
	 */
	public static String getListCriteriaUsingOrgSiteRules(Mbo mbo) throws MXException {
		try {
			// The bindings below use index 0 as the site and index 1 as the organization.
			String[] siteOrg = mbo.getSiteOrg();
			// Marker :1 appears twice but is bound once; for org O1 and site S1 the clause takes
			// system rows, O1 rows with no site and O1/S1 rows, leaving out other sites of O1.
			SqlFormat sql = new SqlFormat("((orgid is null and siteid is null) or (orgid = :1 and siteid is null) or (orgid = :1 and siteid = :2))");
			sql.setObject(1, mbo.getName(), "orgid", siteOrg[1]);
			sql.setObject(2, mbo.getName(), "siteid", siteOrg[0]);
			return sql.format();
		} catch (RemoteException e) {
			throw new MXApplicationException("system", "remoteexception");
		}
	}

	/**
	 * This method will validate if site belong to organization
	 * 
	 * @param siteid
	 * @param orgid
	 * @param userinfo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static boolean isSiteUnderOrganization(String siteid, String orgid, UserInfo userinfo)
			throws RemoteException, MXException {

		MXServer mxServ = MXServer.getMXServer();

		// The set comes from the server for the given user rather than from a relationship, so it
		// is closed in the finally block even when the query fails.
		MboSetRemote site = mxServ.getMboSet("SITE", userinfo);

		SqlFormat sql = new SqlFormat("orgid = :1 and siteid = :2");
		sql.setObject(1, "SITE", "orgid", orgid);
		sql.setObject(2, "SITE", "siteid", siteid);

		try {
			site.setWhere(sql.format());
			site.reset();

			// Exactly one matching SITE row means true; zero rows means the site is not in that
			// organization.
			if (site.count() != 1)
				return false;

			return true;
		} finally {
			site.close();
		}
	}

	public static MboRemote getLoggedUser(MboRemote mbo) throws RemoteException, MXException {

		SqlFormat sql = new SqlFormat("personid = :1");
		// The person id comes from the session user of the given mbo; the method returns null when
		// no PERSON row matches.
		sql.setObject(1, "PERSON", "personid", mbo.getUserInfo().getPersonId());

		MboSetRemote pluspersonSet = mbo.getMboSet("PLUSGPERSON", "PERSON", sql.format());
		if (!pluspersonSet.isEmpty()) {
			return pluspersonSet.getMbo(0);
		}

		return null;
	}

	public static boolean isPersonLoggedIssuingAuthority(MboRemote mbo) throws RemoteException, MXException {

		boolean isPersonAuthority = false;

		MboRemote pluspersonMbo = getLoggedUser(mbo);
		if (pluspersonMbo != null) {
			// A user without a person record, or whose flag is not 1, is not an issuing authority.
			isPersonAuthority = (pluspersonMbo.getInt("plusgperissueauth") == 1) ? true : false;
		}

		return isPersonAuthority;
	}

	public static boolean isPersonLoggedAuthority(MboRemote mbo, String field) throws RemoteException, MXException {

		boolean isPersonAuthority = false;

		MboRemote pluspersonMbo = getLoggedUser(mbo);
		if (pluspersonMbo != null) {
			// The same rule as above, applied to any integer flag column named by field.
			isPersonAuthority = (pluspersonMbo.getInt(field) == 1) ? true : false;
		}

		return isPersonAuthority;
	}

	/**
	 * Always throws beforeCurrentDate, naming the field by the title it has on the first row of
	 * the given set.
	 */
	public static void beforeCurrentDateMsg(MboRemote mbo, String mboSetName, String field)
			throws MXException, RemoteException {
		MboSetRemote mboSetOT = mbo.getMboSet(mboSetName);
		Object[] params = { mboSetOT.getMbo(0).getMboValueInfoStatic(field).getTitle() };
		if (BidiUtils.isBidiEnabled()) {
			params[0] = BidiUtils.buildAndPush("", "", (String) params[0], mbo.getUserInfo().getLangCode());
		}
		throw new MXApplicationException("plusgsystem", "beforeCurrentDate", params);
	}

	public static boolean compareWithCurrentDate(Date expireDate) throws MXException, RemoteException {

		if (expireDate == null) {
			return false;
		}

		MXServer mxServer = MXServer.getMXServer();
		Date currentDate = mxServer.getDate();

		Calendar currentDateCal = getCalendar(currentDate);
		Calendar expireDateCal = getCalendar(expireDate);

		// True only when the server date is strictly after expireDate, so a null date or one equal
		// to now does not count as past.
		if (currentDateCal.after(expireDateCal))
			return true;

		return false;

	}

	/**
	 * Uses a Calendar in the default time zone; the comparison above works on instants, so the
	 * zone does not change its result.
	 */
	public static Calendar getCalendar(Date mboDate) {
		Calendar mboCal = Calendar.getInstance();
		mboCal.setTime(mboDate);
		return mboCal;
	}
}
