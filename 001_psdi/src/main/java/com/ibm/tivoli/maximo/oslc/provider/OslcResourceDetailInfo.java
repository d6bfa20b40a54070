package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import psdi.iface.mos.IfaceColumnInfo;
import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.RelationInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Iface Resource Link object. This has all the information pertaining to Link resources for OSLC providers.
 */
public class OslcResourceDetailInfo
{
	// hPath is the relative object structure path
	// ex: for child path WOVIOLATION from WORKORDERMBO will have hPath as /WOVIOLATION only.
	// ex: for child path WOVIOLATIONMBO from WORKORDERMBO will have hPath as /WOVIOLATION/WOVIOLATIONMBO.

	private String hPath;

	// Name of the corresponding linked object
	private String linkedOSName;

	private String oslcPropName;

	private String oslcPropValueName;

	private String oslcPropNs;

	private String oslcPropValNs;

	private String cardinality;

	private Map<String, String> keyMap;

	private boolean link = false;

	private boolean association = false;

	private String targetRelation;

	private boolean useKeyMapForURI = false;

	private boolean attachment = false;

	private boolean selfRefPrimary = false;

	private boolean primaryTable = false;

	private String objectName;

	private String osName;

	private Map<String, OslcPropertyMapInfo> oslcProps = new HashMap<String, OslcPropertyMapInfo>();

	private Map<QName, IfaceColumnInfo> oslcColumns =new HashMap<QName, IfaceColumnInfo>();

	//Map of OslcRelatedResourceInfo keyed by the relation.
	private Map<String, OslcRelatedResourceInfo> relatedResourceList = new HashMap<String, OslcRelatedResourceInfo>();

	private String resourceDefaultNs;

	/**
	 * Reads the object structure detail at hPath once and derives the flags from it. Assignment
	 * order matters: association, oslcProps and resourceDefaultNs must be set before the column
	 * load at the end.
	 */
	public OslcResourceDetailInfo(String osName, String hPath, String linkedOSName,
			String oslcPropName, String oslcPropValueName,
			String oslcPropNs, String oslcPropValNs,
			String cardinality, Map<String, String>keyMap, boolean link,boolean association, String targetRelation, boolean useKeyMapForURI,Map<String, OslcPropertyMapInfo> oslcProps, String defaultNs)
	throws MXException, RemoteException {
		super();
		resourceDefaultNs = defaultNs;
		this.osName = osName;
		this.hPath = hPath;
		MosDetailInfo mosDetailInfo = ObjectStructureCache.getInstance().getMosInfo(osName).getMosDetailInfo(hPath);
		// Set only when this entry is the primary table and the whole object structure references
		// itself. Such a resource is then not local.
		if (mosDetailInfo.isPrimaryTable() && ObjectStructureCache.getInstance().getMosInfo(osName).isSelfReferencing()) {
			selfRefPrimary = true;
		}

		this.linkedOSName = linkedOSName;
		this.oslcPropName = oslcPropName;
		this.oslcPropValueName = oslcPropValueName;
		this.oslcPropNs = oslcPropNs;
		this.oslcPropValNs = oslcPropValNs;
		// Only child entries get a cardinality and the attachment check. For the primary table,
		// cardinality stays null and every isXxx cardinality test returns false.
		if (!mosDetailInfo.isPrimaryTable()) {
			this.setCardinality(cardinality, mosDetailInfo);
			attachment = mosDetailInfo.getObjectName().equalsIgnoreCase("DOCLINKS");
		}
		this.keyMap = keyMap;
		this.link = link;
		this.association = association;
		this.targetRelation = targetRelation;
		// Replaces the empty default map. It must be non-null whenever columns are loaded, because
		// loadOslcColumns calls get on it.
		this.oslcProps = oslcProps;
		this.useKeyMapForURI = useKeyMapForURI;
		primaryTable = mosDetailInfo.isPrimaryTable();
		objectName = mosDetailInfo.getObjectName();
		// Columns are mapped only for local resources and the primary table. Other entries keep an
		// empty column map.
		if (isLocalResource() || primaryTable) {
			loadOslcColumns(mosDetailInfo);
		}
	}


	public void addRelatedResourceInfo(OslcRelatedResourceInfo relatedResInfo) {
		// Keyed in lower case so getRelatedResourceInfo matches regardless of case. A second entry
		// for the same relation in a different case replaces the first. A null relation throws.
		relatedResourceList.put(relatedResInfo.getRelation().toLowerCase(), relatedResInfo);
	}


	public boolean isAttachment() {
		return attachment;
	}

	/**
	 * Translates the relation cardinality (looked up from the data dictionary when not given)
	 * into the corresponding OSLC occurs URI.
	 * @param cardinality
	 * @param mosDetailInfo
	 * @throws RemoteException
	 */
	private void setCardinality(String cardinality, MosDetailInfo mosDetailInfo) throws RemoteException {

		// With no explicit cardinality, the relation's own cardinality is read from the data
		// dictionary of the parent object.
		if (cardinality == null) {
			RelationInfo ri = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mosDetailInfo.getParentObjName()).getRelationInfo(mosDetailInfo.getRelation());
			cardinality = ri.getCardinality();
		}

		// A blank value, "  " included, counts as many. Other values are not trimmed, so " SINGLE"
		// matches nothing and leaves cardinality null.
		if ( cardinality.trim().length() ==0 || cardinality.equalsIgnoreCase("MULTIPLE") || cardinality.equalsIgnoreCase("UNDEFINED")) {
			this.cardinality = "http://open-services.net/ns/core#Zero-or-many";
		} else if (cardinality.equalsIgnoreCase("SINGLE")) {
			this.cardinality = "http://open-services.net/ns/core#Zero-or-one";
		} else if (cardinality.equalsIgnoreCase("EXACTLYONE")) {
			this.cardinality = "http://open-services.net/ns/core#Exactly-one";
		} else if (cardinality.equalsIgnoreCase("ONEORMANY")) {
			this.cardinality = "http://open-services.net/ns/core#One-or-many";
		}
	}

	/**
	 * These tests compare against the exact URIs written by setCardinality.
	 */
	public boolean isExactlyOne () {
		if ("http://open-services.net/ns/core#Exactly-one".equalsIgnoreCase(this.cardinality)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isZeroOrOne () {
		if ("http://open-services.net/ns/core#Zero-or-one".equalsIgnoreCase(this.cardinality)) {
			return true;
		} else {
			return  false;
		}
	}

	public boolean isZeroOrMany () {
		if ("http://open-services.net/ns/core#Zero-or-many".equalsIgnoreCase(this.cardinality)) {
			return true;
		} else {
			return  false;
		}
	}

	public boolean isOneOrMany () {
		if ("http://open-services.net/ns/core#One-or-many".equalsIgnoreCase(this.cardinality)) {
			return true;
		} else {
			return  false;
		}
	}


	/**
	 * Neither an association nor a self-referencing primary.
	 */
	public boolean isLocalResource() {
		return (!isAssociation() && !isSelfReferencingPrimary());
	}

	public boolean isSelfReferencingPrimary() {
		return selfRefPrimary;
	}


	/**
	 * Load the OSLC Column info for all columns listed in the MOS.
	 * @param mosDetailInfo
	 */
	private void loadOslcColumns(MosDetailInfo mosDetailInfo) {
		// Maps each structure column to a QName. The name and namespace come from the override,
		// else from the lower-cased column name and the resource default namespace. Example:
		// column DESCRIPTION with no override gives QName(defaultNs, "description"). If two
		// columns map to the same QName, the later one in iteration order wins.
		Map<String, IfaceColumnInfo> columns = mosDetailInfo.getColumns();
		Set<Map.Entry<String, IfaceColumnInfo>> set = columns.entrySet();
		for (Map.Entry<String, IfaceColumnInfo> ifaceColEntry : set) {
			IfaceColumnInfo colInfo = ifaceColEntry.getValue();
			// Override lookup uses the column key exactly as the structure holds it, case
			// included.
			OslcPropertyMapInfo propMapInfo = oslcProps.get(ifaceColEntry.getKey());
			String propName = (propMapInfo!=null&& propMapInfo.getPropName()!=null)? propMapInfo.getPropName() : colInfo.getName().toLowerCase();
			String propNs = (propMapInfo!=null&& propMapInfo.getPropNs()!=null) ?
							propMapInfo.getPropNs(): resourceDefaultNs;
			oslcColumns.put(new QName(propNs, propName), colInfo);
		}
	}


	/**
	 * Get information for all resources related to the current resource.
	 * @return
	 */
	private Map<String, OslcRelatedResourceInfo> getAllRelatedResourceInfo() {
		return relatedResourceList;

	}

	public Map<QName, IfaceColumnInfo> getOslcColumns() {
		return oslcColumns;
	}

	public QName getOslcPropertyQName() {
		return new QName(this.getOslcPropNamespace(), this.getOslcPropName());
	}

	/**
	 * Relative ObjectStructure path.
	 * ex: for child path WOVIOLATION from WORKORDERMBO will have hPath as /WOVIOLATION only.
	 * ex: for child path WOVIOLATIONMBO from WORKORDERMBO will have hPath as /WOVIOLATION/WOVIOLATIONMBO.
	 * @return
	 */
	public String gethPath() {
		return hPath;
	}

	/**
	 * Name of the corresponding linked object
	 * @return
	 */
	public String getLinkedOSName() {
		return linkedOSName;
	}

	/**
	 * OSLC property name to be used instead of the objectFrom resource name
	 * @return
	 */
	public String getOslcPropName() {
		return oslcPropName;
	}

	/**
	 * OSLC property value name to be used instead of the objectTo resource name
	 * @return
	 */
	public String getOslcPropValueName() {
		return oslcPropValueName;
	}


	public String getOslcPropNamespace() {
		return oslcPropNs;
	}

	public String getOslcPropValueNamespace() {
		return oslcPropValNs;
	}



	/**
	 * Cardinality as an OSLC occurs URI (Zero-or-one, Exactly-one, One-or-many or Zero-or-many).
	 * Not set for the primary table.
	 * @return
	 */
	public String getCardinality() {
		return cardinality;
	}

	/**
	 * In-case when the related object is not present in the MOS (but still referenced by it),
	 * the keys to be used for the target object.
	 * @return
	 */
	public Map<String, String> getTargetKeyMap() {
		return keyMap;
	}

	/**
	 * Link object (read-only object alias)
	 * @return
	 */
	public boolean isLink() {
		return link;
	}

	/**
	 * flag to indicate this is the equivalent of an MBO set association structure.
	 * The corresponding MboSet relation is captured in targetRelation.
	 * @return
	 */
	public boolean isAssociation() {
		return association;
	}

	/**
	 * Mbo set relation for the associated mbo set.
	 * @return
	 */
	public String getTargetRelation() {
		return targetRelation;
	}

	/**
	 * Set of field/ property mapping overrides.
	 * @return
	 */
	public Map<String, OslcPropertyMapInfo> getOslcProps() {
		return oslcProps;
	}

	public OslcPropertyMapInfo getOslcPropertyMapInfo(String name) {
		return oslcProps.get(name);
	}
	
	/**
	 * Whether the uri is to be constructed with the target keys in the keyMap.
	 * 
	 * @return
	 */
	public boolean isUseKeyMapForURI() {
		return useKeyMapForURI;
	}

	/**
	 * Name of the mbo set this maps to.
	 * @return
	 */
	public String getObjectName() {
		return objectName;
	}



	/**
	 * Finds the child MOS detail whose relation matches the given one.
	 * @param relation
	 * @return
	 * @throws MXException
	 */
	private MosDetailInfo getMosDetailInfo(String relation) throws MXException {
		// Fetched from the cache on each call rather than held. Returns null when there are no
		// children or no child relation matches; the match ignores case.
		MosDetailInfo mosDetailInfo = ObjectStructureCache.getInstance().getMosInfo(osName).getMosDetailInfo(hPath);
		List<MosDetailInfo> list = mosDetailInfo.getChildren();
		if (list != null && list.size()!=0) {
			for (MosDetailInfo info : list) {
				if (info.getRelation().equalsIgnoreCase(relation)) {
					return info;
				}
			}
		}
		return null;
	}


	public MosDetailInfo getMosDetailInfo() throws MXException {
		return ObjectStructureCache.getInstance().getMosInfo(osName).getMosDetailInfo(hPath);
	}


	public OslcResourceInfo getResourceInfo() {
		return OslcResourceCache.getInstance().getOslcResourceInfo(osName);
	}


	/**
	 * Return the OslcResourceDetailInfo for the relation.
	 * @param relation
	 * @return
	 * @throws MXException
	 */
	public OslcResourceDetailInfo getResourceDetailInfo(String relation) throws MXException {
		MosDetailInfo mosDetailInfo = this.getMosDetailInfo(relation);
		// Null when the relation is not a child of this entry in the object structure.
		if (mosDetailInfo==null) return null;

		String reHPath = mosDetailInfo.getObjectPath();
		return this.getResourceInfo().getRelatedResource(reHPath);
	}

	/**
	 * Get information for the specified related resource.
	 * @return
	 */
	public OslcRelatedResourceInfo getRelatedResourceInfo(String relation) {
		// Lower-cased to match the keys stored by addRelatedResourceInfo. A null relation throws.
		return relatedResourceList.get(relation.toLowerCase());
	}
}
