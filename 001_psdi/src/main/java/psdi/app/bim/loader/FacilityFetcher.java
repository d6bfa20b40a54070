/*
 * Opens mbo sets limited to one facility location and to the site and organization of the import
 * record given at construction. Each protected getter asks the shared MXServer for a new set under
 * a cloned, non-interactive UserInfo and builds a SqlFormat from one of the query templates.
 * buildWhereCluase binds :1 to the facility, :2 to the site and :3 to the organization, plus :4 to
 * an item set for tools, then ANDs on the caller's optional filter. Every getter calls reset after
 * setWhere so the set fetches with the new clause, and all but getFacilitySet also turn off
 * large-fetch-result logging.
 */
package psdi.app.bim.loader;

import java.rmi.RemoteException;

import psdi.app.asset.AssetSetRemote;
import psdi.app.bim.product.BIMDesignSpecSetRemote;
import psdi.app.bim.product.BIMProductSetRemote;
import psdi.app.bim.project.ImportBaseRemote;
import psdi.app.company.CompanySetRemote;
import psdi.app.item.ToolItemSetRemote;
import psdi.app.jobplan.JobPlanSetRemote;
import psdi.app.location.LocSystemSetRemote;
import psdi.app.location.LocationSetRemote;
import psdi.app.pm.PMSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Provides access to mbo sets based on the requested facility
 *
 */
public class FacilityFetcher {
   
   // query for fetching the facility location
   private static final String QUERY_FACILITY =
      "location =:1 and siteid =:2 and orgid =:3";
   
   // locations below the facility in the primary system                                            
   private static final String QUERY_LOCATION =
      "location in ( select location from locancestor where ancestor =:1 and systemid  in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) )  and siteid =:2 and orgid =:3";
   
   // actually assets on the requested facility
   protected static final String QUERY_ASSET =
      "location in ( select location from locancestor where ancestor =:1 and systemid  in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) )  and siteid =:2 and orgid =:3";
   
   // products linked to the assets on the requested facility
   protected static final String QUERY_PRODUCT =
      "productid in ( select productid from asset where location in ( select location from locancestor where ancestor =:1 and systemid  in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) ) ) and orgid =:3 and DESIGNSPEC = 0";
    
   // Design Specs linked to the locations on the requested facility
   protected static final String QUERY_REQUIREMENT =
      "productid in ( select productid from BIMDESIGNSPECLOC where location in  ( select location from locancestor where ancestor =:1 and systemid  in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) )  and siteid =:2 ) and orgid =:3";
   
   // query for fetching job plans for related products/assets on the requested facility
   protected static final String QUERY_JOBPLAN =
      "jpnum in ( select jpnum from BIMProductJob where productid in(  select productid from BIMProduct where productid in ( select productid from asset where location in ( select location from locancestor where ancestor =:1 and systemid in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) ) )))"
            + "and (orgid =:3 or orgid is null)";
   
   // query for fetching items for related products/assets on the requested facility
   protected static final String QUERY_ITEM =
      "itemnum in ( select itemnum  from BIMProduct where productid in ( select productid from asset where location in ( select location from locancestor where ancestor =:1 and systemid in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) ) ))";
   
   // query for fetching companies for related products/assets on the requested facility
   protected static final String QUERY_COMPANY =
      "company in ( select manufacturer from BIMProduct where productid in ( select productid from asset where location in ( select location from locancestor where ancestor =:1 and systemid in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) ) )) "
            + 
            "or company in ( select PARTSWARRANTYGUARANTOR from BIMProduct where productid in ( select productid from asset where location in ( select location from locancestor where ancestor =:1 and systemid in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) ) )) "
            + 
            "or company in ( select LABORWARRANTYGUARANTOR from BIMProduct where productid in ( select productid from asset where  location in ( select location from locancestor where ancestor =:1 and systemid in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) ) ))";
  
   // query for fetching non-primary systems whose top level is the given location
   protected static final String QUERY_SYSTEM_ZONE =
      "systemid in ( select systemid from lochierarchy where location =:1 and parent is NULL )  AND primarysystem = 0 AND siteid = :2 and orgid =:3";
   
   // query for fetching preventive maintnance records for the given facility
   protected static final String QUERY_PM = 
      "assetnum in ( select assetnum from asset where location in ( select location from locancestor where ancestor = :1 and systemid in (select systemid from locsystem where siteid = :2 and orgid =:3 and primarysystem = 1) )) and siteid = :2 and orgid = :3";
   
   // query for fectching tools from the job plans assigned to the products contained by the facility
   protected static final String QUERY_TOOLS =
	   "itemnum in ( select itemnum from JOBTOOL  where jobplanid in ( select jobplanid from JOBPLAN where jpnum in ( select jpnum from BIMProductJob where productid in(  select productid from BIMProduct where productid in ( select productid from asset where location in ( select location from locancestor where ancestor =:1 and systemid in (select systemid from locsystem where siteid =:2 and orgid =:3 and primarysystem = 1) ) )))"
			+ "and (orgid =:3 or orgid is null))) AND itemsetid =:4";
   
   /**
    * Location code of the facility, bound to :1. The locancestor subqueries use it as the
    * ancestor, and QUERY_SYSTEM_ZONE uses it as a top-level hierarchy location.
    */
   private final String _facility;  



   /**
    * Site of the import record, bound to :2 and also passed to the translator when looking up
    * BIMLOCATIONUSE values.
    */
   private final String _siteId;

   /**
    * Organization of the import record, bound to :3 and also passed to the translator lookups.
    */
   private final String _orgId;

   /**
    * Server reference taken once in the constructor and used to open every set.
    */
   private final MXServer _server;
   
   /**
    * Translator of the import record. It turns the internal BIMLOCATIONUSE values FLOOR, SPACE and
    * SYSTEM into the external values compared with BIMUSAGE.
    */
   private final Translate _translator;

   /**
    * Shared userinfo used for all facility queries
    */
   private UserInfo _userInfo;
   
   /**
    * Constructor for FacilityFetcher
    * @param importBase Import MBO used to obtain 
    * tranlate, organization id, site id and user info.
    * @param facility
    * @throws RemoteException
    * @throws MXException
    */
   public FacilityFetcher(ImportBaseRemote importBase, String facility) throws RemoteException, MXException {
      _facility = facility;
      // Site and organization are read once here, so later changes on the import record do not
      // reach sets opened afterwards.
      _orgId = importBase.getString("ORGID");
      _siteId = importBase.getString("SITEID");
      try {
         // Works on a clone so that setInteractive(false) below changes only this fetcher's copy
         // and leaves the import record's UserInfo as it was. If cloning throws, the catch leaves
         // _userInfo null.
         _userInfo = (UserInfo) importBase.getUserInfo().clone();
         _userInfo.setInteractive(false);
      } catch (CloneNotSupportedException e) {
         // should never happen
      }
      _translator = importBase.getTranslator();      
      _server = MXServer.getMXServer();

   }

   /**
    * Matches the facility location row itself by location, site and organization, and a non-blank
    * filter narrows it further.
    */
   protected LocationSetRemote getFacilitySet(String filter) throws RemoteException, MXException {
      LocationSetRemote locationSet = (LocationSetRemote) _server.getMboSet("LOCATIONS", _userInfo);
      SqlFormat sqlFacility = new SqlFormat(QUERY_FACILITY);
      locationSet.setWhere(buildWhereCluase(sqlFacility, filter));
      locationSet.reset();
      return locationSet;
   }
   
   protected LocationSetRemote getFloorSet(String filter) throws RemoteException, MXException {
      LocationSetRemote locationSet = (LocationSetRemote) _server.getMboSet("LOCATIONS", _userInfo);
      // Gets the external BIMLOCATIONUSE values mapped to the internal value FLOOR for this site
      // and organization. A location counts as a floor when its BIMUSAGE is one of them.
      String[] values = _translator.getExternalValues("BIMLOCATIONUSE", "FLOOR", _siteId, _orgId);
      // QUERY_LOCATION keeps locations that have the facility as an ancestor in the site's primary
      // system. The usage test is appended after it, with LoaderBase.arrayToCommaString forming
      // the IN list.
      String where  = QUERY_LOCATION + " AND BIMUSAGE IN ( " + LoaderBase.arrayToCommaString(values) + " )";
      SqlFormat sqlFloor = new SqlFormat(where);
      // apply filter to the fetched set
      locationSet.setWhere(buildWhereCluase(sqlFloor, filter));
      locationSet.reset();
      locationSet.setLogLargFetchResultDisabled(true);
      return locationSet;
   }

   protected LocationSetRemote getSpaceSet(String filter) throws RemoteException, MXException {
      LocationSetRemote locationSet = (LocationSetRemote) _server.getMboSet("LOCATIONS", _userInfo);  
      // Same scheme as getFloorSet, with SPACE as the internal usage value.
      String[] values = _translator.getExternalValues("BIMLOCATIONUSE", "SPACE", _siteId, _orgId);
      String where  = QUERY_LOCATION + " AND BIMUSAGE IN ( " + LoaderBase.arrayToCommaString(values) + " )";
      SqlFormat sqlSpace = new SqlFormat(where);
      locationSet.setWhere(buildWhereCluase(sqlSpace, filter));
      locationSet.reset();
      locationSet.setLogLargFetchResultDisabled(true);
      return locationSet;
   }
   
   /**
    * QUERY_ASSET has the same text as QUERY_LOCATION. On ASSET, however, the outer location column
    * is the asset's own location, so this returns assets placed under the facility in the primary
    * system.
    */
   protected AssetSetRemote getAssetSet(String filter) throws RemoteException, MXException {
      AssetSetRemote assetSet = (AssetSetRemote) _server.getMboSet("ASSET", _userInfo);
      SqlFormat sqlAsset = new SqlFormat(QUERY_ASSET);
      assetSet.setWhere(buildWhereCluase(sqlAsset, filter));
      assetSet.reset();
      assetSet.setLogLargFetchResultDisabled(true);
      return assetSet;
   }
   
   /**
    * Design specs are chosen through BIMDESIGNSPECLOC rows whose location lies under the facility
    * in this site, then limited to the organization.
    */
   protected BIMDesignSpecSetRemote getRequirementSet(String filter) throws RemoteException, MXException {
      BIMDesignSpecSetRemote reqSet = (BIMDesignSpecSetRemote) _server.getMboSet("BIMDESIGNSPEC", _userInfo);
      SqlFormat sqlReq = new SqlFormat(QUERY_REQUIREMENT);
      reqSet.setWhere(buildWhereCluase(sqlReq, filter));
      reqSet.reset();
      reqSet.setLogLargFetchResultDisabled(true);
      return reqSet;
   }

   /**
    * Selects products referenced by assets under the facility. DESIGNSPEC = 0 leaves out rows
    * flagged as design specs.
    */
   protected BIMProductSetRemote getProductSet(String filter) throws RemoteException, MXException {
      BIMProductSetRemote productSet = (BIMProductSetRemote) _server.getMboSet("BIMPRODUCT", _userInfo);
      SqlFormat sqlProduct = new SqlFormat(QUERY_PRODUCT);
      productSet.setWhere(buildWhereCluase(sqlProduct, filter));
      productSet.reset();
      productSet.setLogLargFetchResultDisabled(true);
      return productSet;
   }
   
   /**
    * Job plans reach the facility through BIMProductJob, then products, then assets. orgid may be
    * :3 or null, so plans without an organization are included.
    */
   protected JobPlanSetRemote getJobPlanSet(String filter) throws RemoteException, MXException {
      JobPlanSetRemote jobPlanSet = (JobPlanSetRemote) _server.getMboSet("JOBPLAN", _userInfo);
      SqlFormat sqlJobPlan = new SqlFormat(QUERY_JOBPLAN);
      jobPlanSet.setWhere(buildWhereCluase(sqlJobPlan, filter));
      jobPlanSet.reset();
      jobPlanSet.setLogLargFetchResultDisabled(true);
      return jobPlanSet;
   }
   
   /**
    * Selects non-primary systems whose hierarchy has the facility as a location with no parent, in
    * this site and organization.
    */
   protected LocSystemSetRemote getSystemSet(String filter) throws RemoteException, MXException {
      LocSystemSetRemote locSystemSet = (LocSystemSetRemote) _server.getMboSet("LOCSYSTEM", _userInfo);
      SqlFormat sqlCompany = new SqlFormat(QUERY_SYSTEM_ZONE);
      locSystemSet.setWhere(buildWhereCluase(sqlCompany, filter));
      locSystemSet.reset();
      locSystemSet.setLogLargFetchResultDisabled(true);
      return locSystemSet;
   }
   
   /**
    * Returns locations under the facility whose BIMUSAGE maps to the internal value SYSTEM, as
    * opposed to the LOCSYSTEM rows returned by getSystemSet.
    */
   protected LocationSetRemote getMappedSystemSet(String filter) throws RemoteException, MXException {
      LocationSetRemote locationSet = (LocationSetRemote) _server.getMboSet("LOCATIONS", _userInfo);
      String[] values = _translator.getExternalValues("BIMLOCATIONUSE", "SYSTEM", _siteId, _orgId);
      String where  = QUERY_LOCATION + " AND BIMUSAGE IN ( " + LoaderBase.arrayToCommaString(values) + " )";
      SqlFormat sqlSystem = new SqlFormat(where);
      locationSet.setWhere(buildWhereCluase(sqlSystem, filter));
      locationSet.reset();
      locationSet.setLogLargFetchResultDisabled(true);
      return locationSet;
   }

   /**
    * A company matches when it is the manufacturer, parts warranty guarantor or labor warranty
    * guarantor of a product used by an asset under the facility. The three conditions are joined
    * with or at the top level of the clause.
    */
   protected CompanySetRemote getCompaniesSet(String filter) throws RemoteException, MXException {
      CompanySetRemote companySet = (CompanySetRemote) _server.getMboSet("COMPANIES", _userInfo);
      SqlFormat sqlCompany = new SqlFormat(QUERY_COMPANY);
      companySet.setWhere(buildWhereCluase(sqlCompany, filter));
      companySet.reset();
      companySet.setLogLargFetchResultDisabled(true);
      return companySet;
   }
   
   /**
    * Selects PM records whose asset is located under the facility, in the same site and
    * organization.
    */
   protected PMSetRemote getPMSet(String filter) throws RemoteException, MXException {
      PMSetRemote pmSet = (PMSetRemote) _server.getMboSet("PM", _userInfo);
      SqlFormat sqlCompany = new SqlFormat(QUERY_PM);
      pmSet.setWhere(buildWhereCluase(sqlCompany, filter));
      pmSet.reset();
      pmSet.setLogLargFetchResultDisabled(true);
      return pmSet;
   }

   /**
    * Selects tool items listed on JOBTOOL for the job plans of products used under the facility.
    * itemSetId fills :4, which QUERY_TOOLS compares with itemsetid.
    */
   protected ToolItemSetRemote getToolsSet(String filter, String itemSetId) throws RemoteException, MXException {
      ToolItemSetRemote toolSet = (ToolItemSetRemote) _server.getMboSet("TOOLITEM", _userInfo);
      SqlFormat sqlAsset = new SqlFormat(QUERY_TOOLS);
      toolSet.setWhere(buildWhereCluase(sqlAsset, filter, itemSetId));
      toolSet.reset();      
      toolSet.setLogLargFetchResultDisabled(true);
      return toolSet;
   }

   public String getOrgId() {
      return _orgId;
   }

   public String getSiteId() {
      return _siteId;
   }
   
   public Translate getTranslator() {
	   return _translator;
   }
   
   protected UserInfo getUserInfo() {
      return _userInfo;
   }

   /**
    * Two-argument form used by every template that has no :4. The null item set skips that
    * binding.
    */
   private String buildWhereCluase(SqlFormat sqlFormat, String filter) throws RemoteException, MXException {
      return buildWhereCluase(sqlFormat, filter, null);
   }

   private String buildWhereCluase(SqlFormat sqlFormat, String filter, String itemSetId) throws RemoteException, MXException {
      // populate format with values that could possibly be reused
      sqlFormat.setObject(1, "LOCATIONS", "LOCATION", _facility);
      sqlFormat.setObject(2, "LOCATIONS", "SITEID", _siteId);
      // getOrgId returns the same _orgId field, so this binds the same way as the two lines above.
      sqlFormat.setObject(3, "LOCATIONS", "ORGID", getOrgId());
      
      // A null or empty item set leaves :4 unbound, and only getToolsSet passes one.
      if (itemSetId != null && itemSetId.length() > 0) {
    	  sqlFormat.setObject(4, "LOCATIONS", "ITEMSETID", itemSetId);
      } 
      // Both the query and the filter are wrapped in parentheses so the filter
      // applies to the whole query, including queries joined with "or"
      String where = sqlFormat.format();
      // A null or empty filter returns the query alone, and a blank one such as "   " is trimmed
      // to empty and does the same. Otherwise the filter " siteid='A' " gives "( <query>) AND (
      // siteid='A')".
      if ( filter != null && filter.length() != 0 ) {
         filter = filter.trim();
         if ( filter.length() == 0 ) {
            return where;
         }
         return "( " + where + ") AND ( " +  filter + ")";
      }
      return where;
   }
}
