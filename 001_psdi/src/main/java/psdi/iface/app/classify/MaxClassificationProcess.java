package psdi.iface.app.classify;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.app.assetcatalog.ClassStructure;
import psdi.app.assetcatalog.ClassStructureRemote;
import psdi.iface.mic.MicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Inbound integration processing for CLASSSTRUCTURE records. It finds an existing record by its
 * hierarchy path and links each record to the class named by its parent path.
 */
public class MaxClassificationProcess extends MicSetIn
{

    
    public MaxClassificationProcess() throws MXException, RemoteException {

    }

    /**
     * Only CLASSSTRUCTURE is handled here; other tables pass through unchanged. The parent comes
     * from HIERARCHYPATH, and a CLASSIFICATIONDESC value updates the classification of a record
     * that already exists.
     */
    public void setAdditionalData(MboSetRemote mboSetRemote, String tableName) throws MXException, RemoteException  {
        INTEGRATIONLOGGER.debug("Entering setAdditionalData " + tableName);

        if (tableName.equals("CLASSSTRUCTURE")) {

            //get the hierarchy path passed in
            if (!struc.isCurrentDataNull("HIERARCHYPATH")) {
                // A path with no " \ " separator is a top class, so no parent is set.
                String parentHierarchyPath = getParentClassPath(struc.getCurrentData("HIERARCHYPATH"));

                if (parentHierarchyPath != null) {
                    //check to see if the parent class structure exists
                    // Use the AssetCatalogServiceRemote interface to get the parent
                    // class structure based on the hierarchy path...
                    MboRemote classStructure = getClassStructureMbo(parentHierarchyPath);
                    AssetCatalogServiceRemote assetCatalogSvc = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");

                    // This runs when the lookup by path alone finds nothing. If no org or site
                    // came in, no further lookup is made here.
                    if (classStructure == null) {
                        String[] orgSite = toGetOrgSiteFromStruc();

                        if (orgSite != null) {
                            if (orgSite[0] != null && !orgSite[0].equals("")
                                    && orgSite[1] != null && !orgSite[1].equals("")) {
                                // The lookup tries path, org and site first, then path and org
                                // only; both org and site must be non-empty to reach it.
                                classStructure = assetCatalogSvc.getClassStructureFromPath(getUserInfo(), parentHierarchyPath, orgSite[0], orgSite[1]);
                                if (classStructure == null) {
                                    classStructure = assetCatalogSvc.getClassStructureFromPath(getUserInfo(), parentHierarchyPath, orgSite[0], null);
                                }
                            }

                            //If still null reset to no org site
                            if (classStructure == null) {
                                classStructure = assetCatalogSvc.getClassStructureFromPath(getUserInfo(), parentHierarchyPath);
                            }
                        }
                    }

                    // A parent path that resolves to no record rejects the whole message.
                    if (classStructure == null) {
                        String[] params = { parentHierarchyPath };
                        throw new MXApplicationException("iface", "parenthierarchydoesnotexist", params);
                    }

                    String classStructureId = classStructure.getString("classstructureid");
                    if (INTEGRATIONLOGGER.isDebugEnabled()) {
                        INTEGRATIONLOGGER.debug("Got parent classStructureId:" + classStructureId);
                    }

                    // The parent is written only when it differs, so an unchanged record is not
                    // modified.
                    if (!classStructureId.equals(mbo.getString("parent"))) {
                        mbo.setValue("parent", classStructureId, 38L);
                    }
                    
                }
            }

            //Update the classification description of an existing record.
            if (!struc.isCurrentDataNull("CLASSIFICATIONDESC")) {
                // New records skip this, so a description sent with an add does not reach the
                // classification here.
                if (!mbo.toBeAdded()) {
                    MboRemote classificationMbo = ((ClassStructureRemote) mbo).getClassificationMbo();

                    if (classificationMbo != null) {
                        String classDesc = struc.getCurrentData("CLASSIFICATIONDESC");
                        classificationMbo.setValue("description", classDesc, 38L);    
                    }
                }
            }
        }

        INTEGRATIONLOGGER.debug("Leaving setAdditionalData " + tableName);
    }

    private MboRemote getClassStructureMbo(String hierarchyPath) throws MXException, RemoteException {
        return getClassStructureMbo(hierarchyPath, false);
    }

    /**
     * Returns everything before the last " \ " separator, or null for a single-level path. For
     * example, "A \ B \ C" gives "A \ B".
     */
    private String getParentClassPath(String hierarchyPath) {
        int i = hierarchyPath.lastIndexOf(" \\ ");
        if (i == -1) {
            return null;
        }
        //Returns the parent class path
        return hierarchyPath.substring(0, i);
    }

    /**
     * HIERARCHYPATH is required for CLASSSTRUCTURE. A match becomes the current mbo and its id is
     * copied into the incoming data so the record is updated. With no match, CLASSSTRUCTUREID is
     * cleared and the superclass builds the set for a new record.
     */
    public MboSetRemote createMboSet(boolean primary, MboRemote remote, MosDetailInfo info, String processTable) throws MXException, RemoteException  {

        if (processTable.equals("CLASSSTRUCTURE")) {
            if (struc.isCurrentDataNull("HIERARCHYPATH")) {
                throw new MXApplicationException("iface", "needhierarchypath");
            } else {
                MboRemote classStructure = getClassStructureMbo(struc.getCurrentData("HIERARCHYPATH"), true);

                // The name of custom attribute should be classstructureid
                if (classStructure != null) {
                    mbo = classStructure;
                    struc.setCurrentData("classstructureid", mbo.getString("classstructureid"));
                    return classStructure.getThisMboSet();
                }

                struc.setCurrentDataNull("CLASSSTRUCTUREID");
            }
        }

        return super.createMboSet(primary, remote, info, processTable);
    }

    /**
     * Returns {orgid, siteid}, where each element is null when absent or empty. The array itself
     * is null when both are missing, so callers must check both the array and its elements.
     */
    private String[] toGetOrgSiteFromStruc() throws MXException, RemoteException {
        String[] orgSite = new String[2];
        orgSite[0] = null;
        orgSite[1] = null;

        if (!struc.isCurrentDataNull("ORGID")) {
            String orgid = struc.getCurrentData("ORGID");
            if (orgid != null && !orgid.equals("")) {
                orgSite[0] = orgid;
            }
        }

        if (!struc.isCurrentDataNull("SITEID")) {
            String siteid = struc.getCurrentData("SITEID");
            if (siteid != null && !siteid.equals("")) {
                orgSite[1] = siteid;
            }
        }

        if ((orgSite[0] == null) && (orgSite[1] == null)) {
            orgSite = null;
        }
        return orgSite;
    }

    /**
     * Looks up by path alone first. When there is one hit, a parent lookup always returns it. For
     * the main record, it is returned only when the incoming org and site equal the record's;
     * otherwise null is returned so a new record is added.
     */
    private MboRemote getClassStructureMbo(String hierarchyPath, boolean mainObject) throws MXException, RemoteException {
        if (INTEGRATIONLOGGER.isDebugEnabled()) {
            INTEGRATIONLOGGER.debug("HierarchyPath=" + hierarchyPath);
        }

        AssetCatalogServiceRemote assetCatalogSvc = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup("ASSETCATALOG");
        //look up by hierarchy path only, without org and site
        MboRemote classStructure = assetCatalogSvc.getClassStructureFromPath(getUserInfo(), hierarchyPath);
        String[] orgSite = toGetOrgSiteFromStruc();

        String orgid = "";
        String siteid = "";
        if (orgSite != null) {
            orgid = orgSite[0];
            siteid = orgSite[1];
            if (orgid == null) {
                orgid = "";
            }
            if (siteid == null) {
                siteid = "";
            }
        }

        if (classStructure != null && classStructure.getThisMboSet().count() == 1) {
            String thisOrg = classStructure.getString("orgid");
            String thisSite = classStructure.getString("siteid");

            // Both strings start with the incoming path, so only org and site decide the match.
            // For example, "A" with no org against a record with org "O1" compares "A" to "AO1"
            // and fails.
            String inbound = hierarchyPath + orgid + siteid;
            String dbRecord = hierarchyPath + thisOrg + thisSite;

            if (mainObject) {
                //compare the given case - if its the main record this is the top class
                if (!inbound.equals(dbRecord)) {
                    //Given case is not same as the existing found case - hierarchypaths are case_sensitive
                    //if its the main record then we can create 2 top classes - e.g. GLOBAL & Global
                    //force classStructure to null - will add a new record
                    return null;
                } else {
                    return classStructure;
                }
            } else {
                //parent query if exists is returned
                return classStructure;
            }

        } else if (classStructure != null && classStructure.getThisMboSet().count() > 1) {
            int hierPathCount = 0;
            MboRemote tempClassStr = null;

            //multiple returned - can be ignore case OR devs scenario OR multiple site
            for (int index = 0; (tempClassStr = classStructure.getThisMboSet().getMbo(index)) != null; index++) {
                String theHierarchy = ((ClassStructure)tempClassStr).getHierarchyPath();

                if (theHierarchy.equalsIgnoreCase(hierarchyPath)) {
                    //got same hierarchypath - increment count
                    hierPathCount++;
                }
            }

            // Several records share the path, ignoring case. An org is then needed to choose one:
            // org with site is tried first, then org alone, which may return null. Without an org
            // the message is rejected.
            if (hierPathCount > 1) {
                //org was passed in
                if (!orgid.equals("")) {
                    //it is the devs scenario

                    if (!siteid.equals("")) {

                        //if the tag had Site then lets try to look for that first
                        classStructure = assetCatalogSvc.getClassStructureFromPath(getUserInfo(), hierarchyPath, orgid, siteid);

                        if (classStructure != null) {
                            return classStructure;
                        }
                    }
                    // look for record with just Class Hierarchy and its orgid - no site case
                    classStructure = assetCatalogSvc.getClassStructureFromPath(getUserInfo(), hierarchyPath, orgid, null);
                    return classStructure;
                }

                String[] params = { hierarchyPath };
                throw new MXApplicationException("iface", "devsamehierarchyexist", params);
            }
            // At most one record matches the path ignoring case, so the set is returned positioned
            // as the lookup left it.
            return classStructure;
        }

        return classStructure;
    }

}
