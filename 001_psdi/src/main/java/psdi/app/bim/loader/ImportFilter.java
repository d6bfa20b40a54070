/*
 * Builds a parser filter from the BIMFILTER record that has the given name and matches the
 * loader's site and organization. The constructor sets include or exclude mode from the record's
 * filter type. It then passes each ENTRYLIST row to the inherited addFilterEntry, keyed by
 * internal sheet name and with a match mode. A missing record raises the missing-filter
 * application error, and the lookup set is closed on every exit path.
 */
package psdi.app.bim.loader;

import java.rmi.RemoteException;

import psdi.app.bim.parser.cobie.Filter;
import psdi.app.bim.project.BIMFilterEntryRemote;
import psdi.app.bim.project.BIMFilterRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ImportFilter extends Filter {


    public ImportFilter(ModelProcessIntf loader, String filterName) throws RemoteException, MXException {
        MXServer mxServer = MXServer.getMXServer();
        MboSetRemote filters = mxServer.getMboSet("BIMFILTER", loader.getUserInfo());
        try {
        // Each placeholder is bound using the typing of the named BIMFILTER column. The site and
        // organization tests also accept null, so a filter stored with no site or organization
        // matches any loader.
        SqlFormat lookupFormat = new SqlFormat(QUERY_MAP_LOOKUP);
        lookupFormat.setObject(1, "BIMFILTER", "FILTERNAME", filterName);
        lookupFormat.setObject(2, "BIMFILTER", "SITEID", loader.getSiteId());
        lookupFormat.setObject(3, "BIMFILTER", "ORGID", loader.getOrgId());
        filters.setWhere(lookupFormat.format());
        filters.reset();
        // No sort order is set, so if both a site-specific record and a site-wide record share the
        // name, the one the set returns first is used.
        MboRemote filterMbo = filters.getMbo(0);
        if (filterMbo == null) {
            String[] params = new String[1];
            params[0] = filterName;
            throw new MXApplicationException("bimimport", "missing-filter", params);
        }
        BIMFilterRemote filter = (BIMFilterRemote)filterMbo;
        // 1 = include, 2 = exclude; any other type leaves the filter without entries
        switch (filter.getFilterType()) {
            case 2:
                setType(Type.exclude);
                break;
            case 1:
                setType(Type.include);
                break;
            default:
                return;
        }
        MboSetRemote entries = filter.getMboSet("ENTRYLIST");
        // The count is read again on each pass, and a null row ends the walk early instead of
        // failing.
        for (int ii = 0; ii < entries.count(); ii++) {
            filterMbo = entries.getMbo(ii);
            if (filterMbo == null) {
                break;
            }
            BIMFilterEntryRemote filterEntry = (BIMFilterEntryRemote)filterMbo;
            String expression = filterEntry.getString("FILTER");
            int expType = filterEntry.getExpressionType();
            String sheet = filterEntry.getInternalSheetName();
            Match match = null;
            // Expression type 1 maps to exact, 2 to substring and 3 to regexp; any other value
            // skips that entry and keeps loading the rest.
            switch (expType) {
                case 1:
                    match = Match.exact;
                    break;
                case 3:
                    match = Match.regexp;
                    break;
                case 2:
                    match = Match.substring;
                    break;
                default:
                    continue;
            }
            addFilterEntry(sheet, expression, match);
        }
        } finally {
            // This also runs after the early return for an unrecognised filter type, so the lookup
            // set is closed whatever path the constructor takes.
            filters.close();
        }
    }



    /**
	 * Where clause selecting a filter by name for the loader's site and organization
	 */
    public static final String QUERY_MAP_LOOKUP =
            "FILTERNAME =:1  and ( SITEID =:2 or SITEID is null )  and ( ORGID =:3 or ORGID is null )";

}
