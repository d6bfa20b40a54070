package psdi.app.location;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The LOCHIERARCHY rows of each site, read on the first lookup of the site. A row is
 * { location, parent, systemid, children }.
 */
public class LocHierarchyCacheImpl implements MaximoCache
{
    private Map<String, List<String[]>> siteRows = Collections.synchronizedMap(new HashMap<String, List<String[]>>());

    public void init() throws MXException {
        siteRows.clear();
    }

    public void reload() throws MXException {
        init();
    }

    /**
     * The key is the site id; its rows are read again on the next lookup.
     */
    public void reload(String key) throws MXException {
        siteRows.remove(key);
    }

    public String getName() {
        return "LOCHIERARCHY";
    }

    private List<String[]> getRows(String siteid) throws MXException {
        List<String[]> rows = siteRows.get(siteid);
        if (rows != null) {
            return rows;
        }
        rows = new ArrayList<String[]>();
        PreparedStatement s = null;
        UserInfo systemUserInfo = null;
        try {
            SecurityService secServ = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
            systemUserInfo = secServ.getSystemUserInfo();
            Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
            s = connection.prepareStatement("select location, parent, systemid, children from lochierarchy where siteid=?");
            s.setString(1, siteid);
            ResultSet rs = s.executeQuery();
            while (rs.next()) {
                rows.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4) });
            }
        } catch (Exception e) {
            if (e instanceof MXException) {
                throw (MXException) e;
            }
            throw new MXApplicationException("iface", "oslcloaderr", e);
        } finally {
            if (systemUserInfo != null) {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
                } catch (RemoteException re) {
                    MicUtil.INTEGRATIONLOGGER.error(re.getMessage(), re);
                }
            }
            try {
                if (s != null)
                    s.close();
            } catch (Exception e) {
                MicUtil.INTEGRATIONLOGGER.error(e);
            }
        }
        siteRows.put(siteid, rows);
        return rows;
    }

    public Set<String> getSystemsForLocSite(String siteid, String location) throws MXException {
        Set<String> systems = new TreeSet<String>();
        for (String[] row : getRows(siteid)) {
            if (row[0].equals(location)) {
                systems.add(row[2]);
            }
        }
        return systems;
    }

    /**
     * Every path from a top location of the system down to the location (several in a network
     * system, where a location may have more than one parent), and whether the location has
     * children there.
     */
    public LocationInfo getLocationHierarchyPathInfo(String siteid, String systemid, String location) throws MXException {
        LocationInfo info = new LocationInfo();
        List<List<String>> paths = new ArrayList<List<String>>();
        List<String> below = new ArrayList<String>();
        below.add(location);
        addPaths(getRows(siteid), systemid, location, below, paths);
        info.sethPaths(paths);
        boolean children = false;
        for (String[] row : getRows(siteid)) {
            if (row[0].equals(location) && row[2].equals(systemid) && ("1".equals(row[3]) || "Y".equalsIgnoreCase(row[3]))) {
                children = true;
            }
        }
        info.setChildren(children);
        return info;
    }

    private void addPaths(List<String[]> rows, String systemid, String location, List<String> below, List<List<String>> paths) {
        for (String[] row : rows) {
            if (!row[0].equals(location) || !row[2].equals(systemid)) {
                continue;
            }
            if (row[1] == null || row[1].isEmpty() || below.contains(row[1])) {
                paths.add(new ArrayList<String>(below));
            } else {
                below.add(0, row[1]);
                addPaths(rows, systemid, row[1], below, paths);
                below.remove(0);
            }
        }
    }
}
