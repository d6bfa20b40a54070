/*
 * Reads and writes metadata on a database model kept in EMF resources. An instance owns a resource
 * set, loads a model file into one resource through refreshPdm or loadPdm, and caches the first
 * Schema found in it. getSchema, getTables and the instance lookups return null until a model is
 * loaded or a Resource is passed to the constructor. The static helpers find tables, columns and
 * foreign keys by name or by XMI id, and store string properties in three EAnnotations:
 * ANNOTATION_PROPERTIES_NAME, ANNOTATION_OBJECT_MODEL_PROPERTIES_NAME and the custom one.
 * Object-model getters fall back to identifiers built from labels and SQL names by
 * createEcoreName, while DTInfo parses and re-encodes a table's derived-table details.
 */
package ilog.odm.config.adm;

import com.ibm.datatools.datanotation.DatanotationPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class IloAdmUtils {

    static public final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";


	static private final long serialVersionUID = 1L;

	// property names
	static public final String ANNOTATION_PROPERTIES_NAME = "IBM_ILOG_ODM_PROPERTIES";

	/**
	 * Detail keys kept in the annotation named ANNOTATION_PROPERTIES_NAME, read through
	 * getOdmProperty and written through setOdmProperty or DTInfo.write; every value is a string.
	 */
	static public final String ANNOTATION_CONTENTMANAGER_CLASSNAME_PROPERTY_NAME = "CONTENTMANAGER_CLASSNAME"; //$NON-NLS-1$
	static public final String ANNOTATION_MASTER_TABLES_PROPERTY_NAME = "MASTER_TABLES"; //$NON-NLS-1$
	static public final String ANNOTATION_INITARGS_PROPERTY_NAME = "INITARGS"; //$NON-NLS-1$
	static public final String ANNOTATION_DERIVED_COLUMNS_PROPERTY_NAME = "DERIVED_COLUMNS"; //$NON-NLS-1$
	static public final String ANNOTATION_SINGLE_ROW_PROPERTY_NAME = "SINGLE_ROW"; //$NON-NLS-1$
	static public final String ANNOTATION_MIN_BOUND_PROPERTY_NAME = "MIN_BOUND"; //$NON-NLS-1$
	static public final String ANNOTATION_MAX_BOUND_PROPERTY_NAME = "MAX_BOUND"; //$NON-NLS-1$
	static public final String ANNOTATION_LEGACY_NAMESPACE_PROPERTY_NAME = "LEGACY_NS"; //$NON-NLS-1$
	static public final String ANNOTATION_TIMESTAMP_PRECISION_PROPERTY_NAME = "odme.timestampPrecision"; //$NON-NLS-1$
	/**
	 * File extension for which the no-arg constructor registers the UUID-based XMI factory in its
	 * own resource set.
	 */
	static public final String MODEL_EXTENSION = "dbm"; //$NON-NLS-1$
	/**
	 * Prefix of a min or max bound that names another column by its id instead of giving a number;
	 * see parseBound.
	 */
	static public final String AT = "@"; //$NON-NLS-1$

	//custom metadata
        static final public String CUSTOM_ANNOTATION_PROPERTIES_NAME = "UDP"; //$NON-NLS-1$
     //Object model metadata
	static final public String ANNOTATION_OBJECT_MODEL_PROPERTIES_NAME = "IBM_ILOG_ODM_DOM_PROPERTIES"; //$NON-NLS-1$
	// project metadata
	static public final String ODME_SCHEMA_PROPERTY_PROJECT = "odme.project";
	/**
	 * These schema keys, with ODME_SCHEMA_PROPERTY_PROJECT above, live in the Schema's
	 * object-model annotation; their getters supply a default when unset, except the project and
	 * configuration class getters, which give null.
	 */
	static public final String ODME_SCHEMA_PROPERTY_MODEL_ID = "odme.modelId";
	static public final String ODME_SCHEMA_PROPERTY_MODEL_NAME = "odme.modelName";
	static public final String ODME_SCHEMA_PROPERTY_JAVA_SOURCE_DIRECTORY = "odme.java.sourceDirectory";
	static public final String ODME_SCHEMA_PROPERTY_JAVA_PACKAGE_ROOT = "odme.java.packageRoot";
	static public final String ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_CLASS = "odme.java.collectorClass";
	static public final String ODME_SCHEMA_PROPERTY_JAVA_CONFIGURATION_CLASS = "odme.java.configurationClass";
	static public final String ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_INTERFACES = "odme.java.collectorInterfaces";
	static public final String ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_ABSTRACT = "odme.java.collectorAbstract";
        // entity metadata
	static public final String ODME_TABLE_PROPERTY_CLASS_NAME = "odme.java.className";
	/**
	 * Table keys; all go in the object-model annotation except ODME_TABLE_PROPERTY_NOT_APPLICABLE,
	 * which is kept in the custom annotation.
	 */
	static public final String ODME_TABLE_PROPERTY_EXTERNAL_INTERFACES = "odme.java.externalInterfaces";
	static public final String ODME_TABLE_PROPERTY_COLLECTION_NAME = "odme.java.collectionName";
	static public final String ODME_TABLE_PROPERTY_NOT_APPLICABLE = "odme.java.notApplicable";
	static public final String ODME_TABLE_PROPERTY_ABSTRACT = "odme.java.abstract";
        //attribute metadata
	static public final String ODME_COLUMN_PROPERTY_ATTRIBUTE_NAME = "odme.java.attributeName";
	/**
	 * The Java type has no default; getJavaType returns null when it is unset.
	 */
	static public final String ODME_COLUMN_PROPERTY_JAVA_TYPE = "odme.java.type";
	//reference metadata
	static public final String ODME_FOREIGN_KEY_PROPERTY_REFERENCE_NAME = "odme.java.referenceName";
	/**
	 * Foreign-key keys in the object-model annotation; an absent
	 * ODME_FOREIGN_KEY_PROPERTY_IS_INVERTED counts as inverted in isInverted.
	 */
	static public final String ODME_FOREIGN_KEY_PROPERTY_INVERTED_REFERENCE_NAME = "odme.java.invertedReferenceName";
	static public final String ODME_FOREIGN_KEY_PROPERTY_IS_INVERTED = "odme.java.isReferenceInverted";

	/**
	 * Outcome of the last load: OK after construction or a successful load, ERROR after loadPdm
	 * meets an IOException; refreshPdm returns CANCEL without storing it here.
	 */
	private IloPdmStatus _pdmStatus = null;
	/**
	 * Resource set that owns the loaded resource; loadPdm dereferences it, and both constructors
	 * set it.
	 */
	private ResourceSet _pdmResourceSet = null;
	/**
	 * Currently loaded model resource, or null before the first load and after resetPdmResource.
	 */
	private Resource _pdmResource = null;
	/**
	 * Cached first Schema of _pdmResource; cleared by findSchema and resetPdmResource, refilled
	 * lazily by getSchema.
	 */
	private Schema _pdmSchema = null;
	/**
	 * Modification time of the file at the last successful load; 0 means nothing has been loaded,
	 * so refreshPdm reloads any readable file.
	 */
	private long _pdmLastModified = 0L;
	/**
	 * Factory map of this resource set's registry; only the no-arg constructor fills it and
	 * _xmiFactory, so both stay null for an instance built from a Resource.
	 */
	Map<String, Object> _extensionToFactoryMap = null;
	XMIResourceFactoryImpl _xmiFactory = null;

	public XMIResourceFactoryImpl getXmiFactory()
	{
		return _xmiFactory;
	}

	public IloPdmStatus getPdmStatus() {
		return _pdmStatus;
	}

	public void setPdmStatus(IloPdmStatus pdmStatus) {
		_pdmStatus = pdmStatus;
	}

	public ResourceSet getPdmResourceSet() {
		return _pdmResourceSet;
	}

	public void setPdmResourceSet(ResourceSet pdmResourceSet) {
		_pdmResourceSet = pdmResourceSet;
	}

	public Resource getPdmResource() {
		return _pdmResource;
	}

	public void setPdmResource(Resource pdmResource) {
		_pdmResource = pdmResource;
	}

	public long getPdmLastModified() {
		return _pdmLastModified;
	}

	public void setPdmLastModified(long pdmLastModified) {
		_pdmLastModified = pdmLastModified;
	}

	public Map<String, Object> getExtensionToFactoryMap()
	{
		return _extensionToFactoryMap;
	}

	/**
	 * Reloads only when the file is newer than the last load. A missing file, or a zero time
	 * (File.lastModified reports 0 when it cannot read one), gives CANCEL and leaves the current
	 * model alone. Example: cached 1000 and file at 2000 runs loadPdm; file still at 1000 returns
	 * OK and keeps the in-memory model.
	 */
	public IloPdmStatus refreshPdm(String pdmPath) throws IOException {
		File pdmFile = new File(pdmPath);
		if (!pdmFile.exists())
			return IloPdmStatus.CANCEL_STATUS;
		long newPdmLastModified = pdmFile.lastModified();
		if (newPdmLastModified == 0)
			return IloPdmStatus.CANCEL_STATUS;
		return newPdmLastModified > _pdmLastModified? loadPdm(pdmPath) : IloPdmStatus.OK_STATUS;
	}

	/**
	 * Reuses the resource already registered in the set for this file URI, unloading it first, so
	 * repeated loads of one path keep a single resource; a new path gets a resource from the set's
	 * factory registry.
	 */
	public IloPdmStatus loadPdm(String pdmPath) throws IOException {
		FileInputStream pdmStream = null;
		try {
			File pdmFile = new File(pdmPath);
			URI pdmUri = URI.createFileURI(pdmPath);
			if ((_pdmResource = _pdmResourceSet.getResource(pdmUri, false)) == null) {
				_pdmResource = _pdmResourceSet.createResource(pdmUri);
			} else {
				_pdmResource.unload();
			}
			pdmStream = new FileInputStream(pdmFile);
			// Bytes are read from the stream, while the resource keeps pdmUri as its URI, which
			// savePdmResoruce later writes to.
			_pdmResource.load(pdmStream, null);
			// Recorded only after the load succeeds; on failure the earlier timestamp stays.
			_pdmLastModified = pdmFile.lastModified();
		} catch (IOException e) {
			// Status is set before rethrowing so a caller that catches the exception can read
			// ERROR from getPdmStatus; findSchema is skipped, so _pdmSchema keeps its earlier
			// value.
			_pdmStatus = IloPdmStatus.ERROR_STATUS;
			throw e;    // rethrow exception
		} finally {
			if (pdmStream != null) {
				// A failure to close is swallowed so it cannot replace the load's own result or
				// exception.
				try { pdmStream.close(); } catch (Exception ignore) { }
			}
		}
		// Find the Schema instance
		findSchema();
		// A model with no Schema still loads with OK, and getSchema then returns null.
		_pdmStatus = IloPdmStatus.OK_STATUS;
		return _pdmStatus;
	}


	/**
	 * Unloading frees the contents, removing the resource from the set makes the next loadPdm
	 * create a fresh one, and zeroing the timestamp makes the next refreshPdm reload; _pdmStatus
	 * is not changed.
	 */
	public void resetPdmResource() {
		if(_pdmResource !=null) {
		      _pdmResource.unload();
		      _pdmResourceSet.getResources().remove(_pdmResource);
		      _pdmResource = null;
		}
			// Cleared even when no resource was loaded, so getSchema searches again afterwards.
			_pdmSchema = null;
			_pdmLastModified = 0L;
	}
	/**
	 * Scans only the top-level contents and keeps the first Schema; the loop stops at a second
	 * one, so later schemas are reachable only through getSchemas.
	 */
	public void findSchema() {
		// Find the Schema instance
		_pdmSchema = null;
		if (_pdmResource != null) {
			for (Iterator<?> i = _pdmResource.getContents().iterator(); i.hasNext(); ) {
				EObject eObject = (EObject)i.next();
				if (eObject instanceof Schema) {
					if (_pdmSchema == null)
						_pdmSchema = (Schema)eObject;
					else
						break;
				}
			}
		}
	}

	/**
	 * While no Schema exists, each call rescans the resource; the result is null with no resource
	 * or no Schema.
	 */
	public Schema getSchema() {
		if(_pdmSchema == null) {
			findSchema();
		}
		return _pdmSchema;
	}

	public static EList<Table> getTables(Schema schema){

		 EList<Table> tables= schema.getTables();
		 return  tables;
	}
	public EList<Table> getTables() {
		 Schema schema = getSchema();
		 // Null when no schema is loaded, rather than an empty list.
		 return (schema == null)? null : getTables(schema);
	}

	/**
	 * Returns every top-level Schema in content order: an empty list means the resource has none,
	 * null means no resource is loaded.
	 */
	public List<Schema> getSchemas() {
		Resource r;
		if ((r = getPdmResource()) == null)
			return null;
		List<Schema> list = new ArrayList<Schema>();
		for (EObject o : r.getContents()) {
			if (o instanceof Schema)
				list.add((Schema)o);
		}
		return list;
	}

	/**
	 * Adopts an already loaded resource and its resource set and finds the schema at once; the
	 * timestamp stays 0 and no factory is registered.
	 */
	public IloAdmUtils(Resource pdm) {
		setPdmStatus(IloPdmStatus.OK_STATUS);
		setPdmResourceSet(pdm.getResourceSet());
		setPdmResource(pdm);
		findSchema();
	}


	public IloAdmUtils() {
		// Reading eINSTANCE initializes the SQL schema and data-notation packages, which registers
		// them in EMF's global package registry so their namespaces resolve while a model file
		// loads.
		SQLSchemaPackage sp = SQLSchemaPackage.eINSTANCE;
		DatanotationPackage dp = DatanotationPackage.eINSTANCE;
		_pdmStatus = IloPdmStatus.OK_STATUS;
		_pdmResourceSet = new ResourceSetImpl();
		_extensionToFactoryMap = _pdmResourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap();
		// Resources made for the model extension override useUUIDs, so each object gets a
		// generated UUID as its XMI id when attached; getObjectUUID and the lookups by UUID depend
		// on these ids.
		_xmiFactory = new XMIResourceFactoryImpl() {
			public Resource createResource(org.eclipse.emf.common.util.URI uri) {
				return new XMIResourceImpl(uri) {
					protected boolean useUUIDs() {
						return true;
					}
				};
			}
		};
		// Registered in this resource set's registry only, so just loads through this instance use
		// the UUID factory for that extension.
		_extensionToFactoryMap.put(MODEL_EXTENSION, _xmiFactory);
	}

	/**
	 * Saves to the resource's own URI with default options; does nothing when no model is loaded.
	 */
	public void savePdmResoruce() throws IOException{
		if(_pdmResource !=null){
			_pdmResource.save(null);
		}
	}

	/**
	 * Gives the object's XMI id and falls back to its URI fragment, a path-like address, when it
	 * has none; null when the object is in no resource. The resource must be an XMIResource for
	 * the cast to succeed.
	 */
	public static String getObjectUUID(EObject eObject) {

		XMIResource resource = (XMIResource)eObject.eResource();
		if (resource == null)
			return null;
		String uuid = resource.getID(eObject);
		if (uuid == null) {
			uuid = resource.getURIFragment(eObject);
		}
		return uuid;
	}

	// Returns the table having the specified name or null if not found
	public static BaseTable getTableByName(Schema schema, String name) {
		if (schema == null) {
			return null;
		}
		for (Table table: getTables(schema)){
			// Only BaseTable instances match, so a table of another kind with the same name is
			// passed over; names compare case-sensitively.
			if (table.getName().equals(name) && (table instanceof BaseTable))
				return (BaseTable)table;
		}
		return null;
	}

	// Returns the table having the specified name or null if not found
	public BaseTable getTableByName(String name) {
		return getTableByName(getSchema(), name);
	}

	// Returns the table for a specified UUID or null if not found
	// context object should not be a table
	public static BaseTable getTableByUUID(EObject contextObject, String tableID) {
		if (contextObject == null)
			return null;
		XMIResource resource = (XMIResource)contextObject.eResource(); //!!! not null? PDM resource still in memory?
		if(resource == null) return null;
		// getEObject resolves the string as an XMI id or as a URI fragment, so values from
		// getObjectUUID's fallback resolve too; a hit of another type is ignored.
		EObject eTable = resource.getEObject(tableID);
		if ((eTable != null) && (eTable instanceof BaseTable))
			return (BaseTable)eTable;
		// Last resort: iterate through all schema tables and compare IDs
		if (contextObject instanceof Schema) {
			// The fallback scan of table ids runs only when the context is the Schema itself; any
			// other context ends with null.
			for (Table table : getTables((Schema)contextObject)){
				if (tableID.equals(resource.getID(table)))
					return (BaseTable)table;
			}
		}
		return null;
	}

	// Returns the table for a specified UUID or null if not found
	public BaseTable getTableByUUID(String tableID) {
		// Resolves against the cached schema; null when none is loaded.
		return getTableByUUID(getSchema(), tableID);
	}

	// Returns the column having the specified name or null if not found
	// column must belong in the specified table
	public static Column getColumnByName(Table table, String name) {
		// First column whose name matches exactly, case-sensitively.
		for (Iterator<?> columns = table.getColumns().iterator(); columns.hasNext(); ) {
			Column column = (Column) columns.next();
			if (column.getName().equals(name))
				return column;
		}
		return null;
	}

	// Returns the column for a specified UUID or null if not found
	// context object should be the Table that contains the column
	public static Column getColumnByUUID(EObject contextObject, String columnID) {
		// contextObject is used without a null check, so callers pass an existing object; the
		// fallback scan of column ids runs only when it is a BaseTable.
		XMIResource resource = (XMIResource)contextObject.eResource();
		if(resource == null) return null;
		EObject eColumn = resource.getEObject(columnID);
		if ((eColumn != null) && (eColumn instanceof Column))
			return (Column)eColumn;
		// Last resort: iterate through all table columns and compare IDs
		if (contextObject instanceof BaseTable) {
			for (Iterator<?> i = ((BaseTable)contextObject).getColumns().iterator(); i.hasNext(); ) {
				Column column = (Column)i.next();
				if (columnID.equals(resource.getID(column)))
					return column;
			}
		}
		return null;
	}

	// Returns the foreign key having the specified name or null if not found
	// foreign key must belong in the specified table
	public static ForeignKey getForeignKeyByName(Table table, String name) {
		// Only base tables are searched for foreign keys; any other table kind gives null.
		if (!(table instanceof BaseTable))
			return null;
		List<?> tableFKs = ((BaseTable)table).getForeignKeys();
		for (Iterator<?> fks = tableFKs.iterator(); fks.hasNext(); ) {
			ForeignKey fk = (ForeignKey) fks.next();
			if (fk.getName().equals(name))
				return fk;
		}
		return null;
	}

	// Returns the foreign key for a specified UUID or null if not found
	// context object should be the Table that contains the foreign key
	public ForeignKey getForeignKeyByUUID(Table table, String fkID) {
		// Same two-step lookup as getTableByUUID, but the fallback always scans this table's
		// foreign keys; no instance state is read.
		if (!(table instanceof BaseTable))
			return null;
		XMIResource resource = (XMIResource)table.eResource(); //!!! not null? PDM resource still in memory?
		if(resource == null) return null;
		EObject eFK = resource.getEObject(fkID);
		if ((eFK != null) && (eFK instanceof ForeignKey))
			return (ForeignKey)eFK;
		// Last resort: iterate through all Table Foreign Keys and compare IDs
		List<?> tableFKs = ((BaseTable)table).getForeignKeys();
		for (Iterator<?> fks = tableFKs.iterator(); fks.hasNext(); ) {
			ForeignKey fk = (ForeignKey) fks.next();
			if (fkID.equals(resource.getID(fk)))
				return fk;
		}
		return null;
	}


// Returns the ODM annotation if there is one
	public static EAnnotation getOdmAnnotation(SQLObject sqlObject) {
		// Each annotation getter gives null for a null object or when no annotation with that
		// source exists.
		if (sqlObject == null)
			return null;
		return sqlObject.getEAnnotation(ANNOTATION_PROPERTIES_NAME);
	}

// Returns the ODM object model annotation if there is one
	public static EAnnotation getOdmObjectModelAnnotation(SQLObject sqlObject) {
		if (sqlObject == null)
			return null;
		return sqlObject.getEAnnotation(ANNOTATION_OBJECT_MODEL_PROPERTIES_NAME);
	}
     //gets the custom annotation

	public static EAnnotation getCustomAnnotation(SQLObject sqlObject) {
		if (sqlObject == null)
			return null;
		return sqlObject.getEAnnotation(CUSTOM_ANNOTATION_PROPERTIES_NAME);

	}
   //sets the custom property
	public static boolean setCustomProperty(SQLObject sqlObject, String name, String value) {
		// The custom annotation is created only when there is a value to store, so clearing an
		// unset property adds nothing; the add, change or removal itself is shared with
		// setOdmProperty.
		EAnnotation p = getCustomAnnotation(sqlObject);
		if (p == null) {
			if (value == null)
				return false;
			p = sqlObject.addEAnnotation(CUSTOM_ANNOTATION_PROPERTIES_NAME);
		}
		return setOdmProperty(sqlObject, p, name, value);
	}
       //gets the custom property
	public static String getCustomProperty(SQLObject sqlObject, String name) {
		EAnnotation p = getCustomAnnotation(sqlObject);
		if (p == null)
			return null;
		// Raw stored value, untrimmed; null when unset.
		return p.getDetails().get(name);
	}

	// sets/removes value of ODM annotation property depending on newValue
	private static boolean setOdmProperty(SQLObject sqlObject, EAnnotation p, String name, String newValue) {
		// Four cases set the result: unset to null is no change (false); unset to a value adds a
		// detail (true); a value to null removes it (true); a value to an equal value is no change
		// (false), otherwise it is replaced (true). Example: old "a", new "a" gives false; old
		// "a", new "b" gives true.
		@SuppressWarnings("unchecked")
		String oldValue = p.getDetails().get(name);
		if (oldValue == null) {
			if (newValue == null)
				return false;	// no change
			sqlObject.addEAnnotationDetail(p, name, newValue);
		} else {
			if (newValue == null) {
				sqlObject.removeEAnnotationDetail(p, name);
			} else {
				if (newValue.equals(oldValue))
					return false;	// no change
				sqlObject.setAnnotationDetail(p, name, newValue);
			}
		}
		return true;
	}
	// sets/removes value of ODM object model annotation property depending on newValue
	private static boolean setOdmObjectModelProperty(SQLObject sqlObject, EAnnotation p, String name, String newValue) {
		// Same four-case update as setOdmProperty, applied to the object-model annotation handed
		// in by the public overload.
		@SuppressWarnings("unchecked")
		String oldValue = p.getDetails().get(name);
		if (oldValue == null) {
			if (newValue == null)
				return false;	// no change
			sqlObject.addEAnnotationDetail(p, name, newValue);
		} else {
			if (newValue == null) {
				sqlObject.removeEAnnotationDetail(p, name);
			} else {
				if (newValue.equals(oldValue))
					return false;	// no change
				sqlObject.setAnnotationDetail(p, name, newValue);
			}
		}
		return true;
	}
	// Sets an ODM-defined property, depending on newValue
	//  - returns false if no change
	//  - returns true if property was updated
	public static boolean setOdmProperty(SQLObject sqlObject, String name, String newValue) {
		// Finds or creates the ANNOTATION_PROPERTIES_NAME annotation, creating it only for a
		// non-null value, then delegates the update.
		EAnnotation p = getOdmAnnotation(sqlObject);
		if (p == null) {
			if (newValue == null)
				return false;
			p = sqlObject.addEAnnotation(ANNOTATION_PROPERTIES_NAME);
		}
		return setOdmProperty(sqlObject, p, name, newValue);
	}
	// Sets an ODM-defined object model property, depending on newValue
	//  - returns false if no change
	//  - returns true if property was updated
	public static boolean setOdmObjectModelProperty(SQLObject sqlObject, String name, String newValue) {
		EAnnotation p = getOdmObjectModelAnnotation(sqlObject);
		if (p == null) {
			if (newValue == null)
				return false;
			p = sqlObject.addEAnnotation(ANNOTATION_OBJECT_MODEL_PROPERTIES_NAME);
		}
		return setOdmObjectModelProperty(sqlObject, p, name, newValue);
	}
	/**
	 * Raw value, or null when the object is null, has no annotation, or lacks the key.
	 */
	public static String getOdmProperty(SQLObject sqlObject, String name) {
		EAnnotation p = getOdmAnnotation(sqlObject);
		if (p == null)
			return null;
		return p.getDetails().get(name);
	}
	// Gets an ODM-defined object model property
	public static String getOdmObjectModelProperty(SQLObject sqlObject, String name) {
		EAnnotation p = getOdmObjectModelAnnotation(sqlObject);
		if (p == null)
			return null;
		return p.getDetails().get(name);
	}
	// Checks an ODM-defined object model property
	public static boolean hasOdmObjectModelProperty(SQLObject sqlObject, String name) {
		EAnnotation p = getOdmObjectModelAnnotation(sqlObject);
		// True only when the key exists with a non-null value; an empty string still counts as
		// present.
		if (p == null || p.getDetails() == null || p.getDetails().isEmpty())
			return false;
		EMap<String, String> map = p.getDetails();
		if (map.containsKey(name) && map.get(name) != null)
			return true;
		return false;
	}

	// Derived table information stored in the ODM annotation of a table
	static public final class DTInfo {

		/**
		 * One name and value pair of the INITARGS detail, encoded by encodeInitArgs and parsed by
		 * readInitArgs.
		 */
		static public final class InitArg {
			private String _name = null;
			private String _value = null;
			public InitArg(String name, String value) {
				_name = name;
				_value = value;
			}
			public String getName() { return _name; }
			public void setName(String name) { _name = name; }
			public String getValue() { return _value; }
			public void setValue(String value) { _value = value; }
		}

		/**
		 * Mirrors four details: CONTENTMANAGER_CLASSNAME, MASTER_TABLES, DERIVED_COLUMNS (or the
		 * whole-table flag, stored as ALL_COLUMNS) and INITARGS.
		 */
		private String _contentManagerClassName = null;
		private List<Table> _masterTables = null; // List<BaseTable>
		private List<Column> _derivedColumns = null; // List<Column>
		private boolean _wholeTableIsDerived = false;
		private List<InitArg> _initArgs = null;

		private final static String SPACE = " ";
		/**
		 * Stored DERIVED_COLUMNS value meaning every column of the table is derived.
		 */
		public final static String ALL_COLUMNS = "*";
		private final static String LT = "<";

		/**
		 * Needs a non-empty class name, at least one master table, and either the whole-table flag
		 * or at least one derived column; init args are optional.
		 */
		public boolean isValid() {
			return
				_contentManagerClassName != null && _contentManagerClassName.length() != 0
				&& (_masterTables != null && _masterTables.size() > 0)
				&& (_wholeTableIsDerived || (_derivedColumns != null && _derivedColumns.size() > 0));
		}

		/**
		 * Fails without the annotation, without a non-blank class name, or when no derived column
		 * resolves. readDerivedColumns always writes a Boolean into the non-null one-slot array,
		 * so the cast after it finds one; with ALL_COLUMNS on a table without columns the list is
		 * null and this returns false.
		 */
		private boolean fill(Table table) {
			EAnnotation p = getOdmAnnotation(table);
			if (p == null)
				return false;
			String contentManagerClassName = readContentManagerClassName(p);
			if (contentManagerClassName == null)
				return false;
			_contentManagerClassName = contentManagerClassName;
			_masterTables = readMasterTables(table, p);
			Object[] wholeTableIsDerived = new Object[] { null };
			_derivedColumns = readDerivedColumns(table, p, wholeTableIsDerived);
			_wholeTableIsDerived = (Boolean)wholeTableIsDerived[0];
			_initArgs = readInitArgs(table, p);
			return _derivedColumns != null;
		}

		/**
		 * Creates the annotation only when some field holds data, then writes each detail through
		 * setOdmProperty, where null removes it, so an emptied field deletes its stored key. The
		 * whole-table flag wins over any column list.
		 */
		public void write(Table table) {
			EAnnotation p = getOdmAnnotation(table);
			if (p == null &&
				(_contentManagerClassName != null ||
				 _masterTables != null && _masterTables.size() > 0 ||
				 _wholeTableIsDerived ||
				 _derivedColumns != null && _derivedColumns.size() > 0 ||
				 _initArgs != null && _initArgs.size() > 0))
				p = table.addEAnnotation(ANNOTATION_PROPERTIES_NAME);
			if (p == null)
				return;
			setOdmProperty(table, p, ANNOTATION_CONTENTMANAGER_CLASSNAME_PROPERTY_NAME, _contentManagerClassName);
			// Master tables and derived columns are stored as ids joined by spaces; example:
			// tables with ids a1 and b2 give "a1 b2".
			String masterTables = _masterTables == null || _masterTables.size() == 0? null : encodeMasterTables(_masterTables);
			setOdmProperty(table, p, ANNOTATION_MASTER_TABLES_PROPERTY_NAME, masterTables);
			String derivedColumns = _wholeTableIsDerived? ALL_COLUMNS :
				_derivedColumns == null || _derivedColumns.size() == 0? null : encodeDerivedColumns(_derivedColumns);
			setOdmProperty(table, p, ANNOTATION_DERIVED_COLUMNS_PROPERTY_NAME, derivedColumns);
			String initArgs = _initArgs == null || _initArgs.size() == 0? null : encodeInitArgs(_initArgs);
			setOdmProperty(table, p, ANNOTATION_INITARGS_PROPERTY_NAME, initArgs);
		}

		// Reads property value without checking context table
		public static String readContentManagerClassName(EAnnotation p) {
			// Surrounding whitespace is trimmed and a blank value counts as missing, so "  " gives
			// null.
			@SuppressWarnings("unchecked")
			String contentManagerClassName = p.getDetails().get(ANNOTATION_CONTENTMANAGER_CLASSNAME_PROPERTY_NAME);
			if (contentManagerClassName == null)
				return null;
			contentManagerClassName = contentManagerClassName.trim();
			return contentManagerClassName.length() == 0? null : contentManagerClassName;
		}

		// Reads property value without checking context table
		public static List<Table> readMasterTables(Table table, EAnnotation p) {
			// A present detail always gives a list, possibly empty; it is split on each single
			// space, and ids that no longer resolve in the table's schema are dropped.
			@SuppressWarnings("unchecked")
			String masterTables = p.getDetails().get(ANNOTATION_MASTER_TABLES_PROPERTY_NAME);
			if (masterTables != null) {
				Schema schema = table.getSchema();
				List<Table> list = new ArrayList<Table>();
				for (String tableId : masterTables.split(SPACE)) {
					Table t;
					if ((t = IloAdmUtils.getTableByUUID(schema, tableId)) != null)
						list.add(t);
				}
				return list;
			}
			return null;
		}

		// Reads property value without checking context table
		public static List<Column> readDerivedColumns(Table table, EAnnotation p, Object[] wholeTableIsDerived) {
			// The flag array is optional; when given, its slot is reset to false, then set to true
			// for ALL_COLUMNS or when the listed ids cover every column. Example: columns A and B
			// stored as "idA idB" set it true, so a later fill then write stores ALL_COLUMNS.
			@SuppressWarnings("unchecked")
			String derivedColumns = p.getDetails().get(ANNOTATION_DERIVED_COLUMNS_PROPERTY_NAME);
			if (wholeTableIsDerived != null)
				wholeTableIsDerived[0] = new Boolean(false);
			if (derivedColumns != null && derivedColumns.length() > 0) {
				List<Column> columns = new ArrayList<Column>();
				if (derivedColumns.equals(ALL_COLUMNS)) {
					for (Object c : table.getColumns())
						columns.add((Column)c);
					if (wholeTableIsDerived != null)
						wholeTableIsDerived[0] = new Boolean(true);
				}
				else {
					for (String columnId : derivedColumns.split(SPACE)) {
						Column c;
						if ((c = IloAdmUtils.getColumnByUUID(table, columnId)) != null)
							columns.add(c);
					}
					if (wholeTableIsDerived != null) {
						boolean allColumnsAreDerived = true;
						for (Object c : table.getColumns()) {
							if (!columns.contains(c)) {
								allColumnsAreDerived = false;
								break;
							}
						}
						if (allColumnsAreDerived)
							wholeTableIsDerived[0] = new Boolean(true);
					}
				}
				// An empty result, such as ALL_COLUMNS on a table with no columns or ids that all
				// fail to resolve, becomes null.
				if (columns.size() > 0)
					return columns;
			}
			return null;
		}

		// Reads property value without checking context table
		public static List<InitArg> readInitArgs(Table table, EAnnotation p) {
			@SuppressWarnings("unchecked")
			String initArgs = p.getDetails().get(ANNOTATION_INITARGS_PROPERTY_NAME);
			// An absent or empty detail gives null rather than an empty list.
			if (initArgs != null && initArgs.length() > 0) {
				List<InitArg> list = new ArrayList<InitArg>();
				// Entries are separated by '<' and each is expected as a name, one space, then the
				// value. The name ends at the first space; the value keeps any later spaces.
				// Unescaping "&lt;" before "&amp;" reverses the encoder, so a stored "&amp;lt;"
				// comes back as the literal "&lt;".
				for (String initArg : initArgs.split(LT)) {
					int firstSpacePos = initArg.indexOf(SPACE);
					list.add(new InitArg(
							initArg.substring(0, firstSpacePos),
							initArg.substring(firstSpacePos + 1).replace("&lt;", LT).replace("&amp;", "&")));
				}
				return list;
			}
			return null;
		}

		/**
		 * Both encoders join ids from getObjectUUID with single spaces, the form the readers split
		 * on; a null or empty list gives an empty string.
		 */
		public static String encodeMasterTables(List<Table> list) { return ListToString(list); }
		public static String encodeDerivedColumns(List<Column> list) { return ListToString(list); }
		/**
		 * Gives an empty string, not null, for no arguments; write passes null itself in that case
		 * so the detail is removed.
		 */
		public static String encodeInitArgs(List<InitArg> initArgs) {
			if (initArgs == null || initArgs.size() == 0)
				return "";
			boolean first = true;
			StringBuffer buffer = new StringBuffer();
			for (InitArg initArg : initArgs) {
				if (first)
					first = false;
				else
					buffer.append(LT);
				// '&' must be escaped before '<', or the "&lt;" just inserted would become
				// "&amp;lt;". Args ("a", "x<y&z") and ("b", "1") encode as "a x&lt;y&amp;z<b 1".
				// Values must be non-null. Names are not escaped, so they must contain neither a
				// space nor '<'.
				buffer.append(initArg.getName()).append(SPACE).append(initArg.getValue().replace("&", "&amp;").replace(LT, "&lt;"));
			}
			return buffer.toString();
		}

		/**
		 * Generic over EObject so tables and columns share one joiner; each element must sit in an
		 * XMIResource for getObjectUUID.
		 */
		private static <T extends EObject> String ListToString(List<T> list) {
			if (list == null || list.size() == 0)
				return "";
			boolean first = true;
			StringBuffer buffer = new StringBuffer();
			for (T o : list) {
				if (first)
					first = false;
				else
					buffer.append(SPACE);
				buffer.append(IloAdmUtils.getObjectUUID(o));
			}
			return buffer.toString();
		}

		/**
		 * 0 when invalid, 1 when the whole table is derived, 2 when this column is listed, else 0.
		 * A valid DTInfo that is not whole-table always has a non-empty column list, so the
		 * contains call has a list to search.
		 */
		public int getDerivedCode(Column column) {
			return !isValid()? 0 :
					isWholeTableDerived()? 1 : getDerivedColumns().contains(column)? 2 : 0;
		}

		public String getContentManagerClassName() {
			return _contentManagerClassName;
		}

		public void setContentManagerClassName(String contentManagerClassName) {
			_contentManagerClassName = contentManagerClassName;
		}

		public List<Table> getMasterTables() { //!!! assumes no duplicates
			return _masterTables;
		}

		/**
		 * Null is ignored and the list is created on first use.
		 */
		public void addMasterTable(Table table) {
			if (table == null)
				return;
			if (_masterTables == null)
				_masterTables = new ArrayList<Table>();
			_masterTables.add(table);
		}

		public List<Column> getDerivedColumns() { //!!! assumes no duplicates
			return _derivedColumns;
		}

		/**
		 * Null is ignored and the list is created on first use.
		 */
		public void addDerivedColumns(Column column) {
			if (column == null)
				return;
			if (_derivedColumns == null)
				_derivedColumns = new ArrayList<Column>();
			_derivedColumns.add(column);
		}

		/**
		 * True only for a valid DTInfo, so a set flag with no class name or master table still
		 * reads false.
		 */
		public boolean isWholeTableDerived() { return _wholeTableIsDerived && isValid(); }
		/**
		 * Setting the flag discards the column list; clearing it leaves the list null, so columns
		 * must be added again before isValid can hold.
		 */
		public void setWholeTableDerived(boolean wholeTableIsDerived) {
			_wholeTableIsDerived = wholeTableIsDerived;
			if (wholeTableIsDerived)
				_derivedColumns = null;
		}

		public List<InitArg> getInitArgs() { return _initArgs; }
		/**
		 * A null name is ignored; the list is created on first use.
		 */
		public void addInitArgs(String name, String value) {
			if (name == null)
				return;
			if (_initArgs == null)
				_initArgs = new ArrayList<InitArg>();
			_initArgs.add(new InitArg(name, value));
		}
	}

	/**
	 * Null unless fill succeeds; a returned DTInfo can still be invalid, for example with no
	 * master tables, which is why callers check isValid.
	 */
	public static DTInfo getDerivedTableInformation(Table table) {
		DTInfo info = new DTInfo();
		return info.fill(table)? info : null;
	}

	// returns true if this table is derived, false otherwise
	public static boolean isDerived(Table table) {
		// True only for a whole-table derivation, since with a null column the two-argument form
		// cannot return 2.
		return isDerived(table, null) == 1;
	}

	// returns 1 if all columns of table are derived,
	//         2 if specified column is derived,
	//         0 otherwise
	public static int isDerived(Table table, Column column) {
		// With no table the column's own table is used; both null give 0.
		if (table == null) {
			if (column == null)
				return 0;
			table = column.getTable();
		}
		DTInfo info = getDerivedTableInformation(table);
		if (info == null || !info.isValid())
			return 0;
		if (info.isWholeTableDerived())
			return 1;
		return column==null? 0 : info.getDerivedCode(column);
	}

	// returns true if column is derived, false otherwise
	public static boolean isDerived(Column column) {
		// Either code counts: 1 when the column's whole table is derived, 2 when the column itself
		// is listed.
		return isDerived(null, column) == 1 || isDerived(null, column) == 2;
	}

	//returns true if this table is SINGLE_ROW, false otherwise
	public static boolean isSingleRow(Table table) {
		// Matches only the exact text "true", so "TRUE" or "yes" read as false.
		String isSingleRow = getOdmProperty(table, ANNOTATION_SINGLE_ROW_PROPERTY_NAME);
		return isSingleRow != null && isSingleRow.equals(Boolean.TRUE.toString());
	}
	//set table as a Single Row table
	public static void setSingleRow(Table table,boolean isSingleRow) {
		// Stores "false" explicitly instead of removing the detail.
		setOdmProperty(table, ANNOTATION_SINGLE_ROW_PROPERTY_NAME, String.valueOf(isSingleRow));
	}

	/**
	 * An empty stored value is reported as null, like an absent one.
	 */
	public static String getLegacyNamespace(Table table) {
		String str = getOdmProperty(table, ANNOTATION_LEGACY_NAMESPACE_PROPERTY_NAME);
		return str == null || str.length() <= 0?
				null : str;
	}

	//returns true if this Foreign key is Inverted, false otherwise
	public static boolean isInverted(ForeignKey foreignKey){
		// An absent key defaults to inverted; a present key counts as inverted only when it equals
		// "true" exactly.
		if (!hasOdmObjectModelProperty(foreignKey, ODME_FOREIGN_KEY_PROPERTY_IS_INVERTED)){
			return true;
		}
		String isInvertedReference = getOdmObjectModelProperty(foreignKey, ODME_FOREIGN_KEY_PROPERTY_IS_INVERTED);
		return isInvertedReference != null && isInvertedReference.equals(Boolean.TRUE.toString());
	}

	//set Foreign Key as inverted
	public static void setInvertedReference(ForeignKey foreignKey, boolean isInvertedReference){
		setOdmObjectModelProperty(foreignKey, ODME_FOREIGN_KEY_PROPERTY_IS_INVERTED, Boolean.valueOf(isInvertedReference).toString());
	}

	/**
	 * Null removes the detail; the result tells whether the stored value changed.
	 */
	public static boolean setLegacyNamespace(Table table, String ns) {
		return setOdmProperty(table, ANNOTATION_LEGACY_NAMESPACE_PROPERTY_NAME, ns);
	}

 // returns the odm-dom target project
	public static String getTargetProject(Schema  schema) {
		// Blank counts as unset and gives null; a non-blank value is returned untrimmed.
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_PROJECT);
		if(value!=null && value.trim().length()!=0){
			return value;
		}
		return null;
	}

	//saves the odm-dom target project in the schema object metadata
	public static void setTargetProject(Schema schema, String projectName) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_PROJECT, projectName);
	}

	/**
	 * Only an absent id triggers the default, a string built around getModelName; a stored empty
	 * string is returned as is.
	 */
	public static String getModelId(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_MODEL_ID);
		if (value == null) {
			String ecoreName = getModelName(schema);
			String uri = "http://www.ibm.com/" + ecoreName + "/1.0.0"; //NOI18N
			value = uri;
		}
		return value;
	}

	public static void setModelId(Schema schema, String id) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_MODEL_ID, id);
	}

	/**
	 * Falls back to the schema label, then the SQL name, each turned into a lowerCamel identifier
	 * by createEcoreName; only an absent property triggers this.
	 */
	public static String getModelName(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_MODEL_NAME);
		if (value == null) {
			value = createEcoreName(schema.getLabel(), false);
			if (value == null || value.trim().length() == 0) {
				value = createEcoreName(schema.getName(), false);
			}
		}
		return value;
	}

	public static void setModelName(Schema schema, String name) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_MODEL_NAME, name);
	}

	/**
	 * Absent or blank gives the default "src".
	 */
	public static String getSourceDirectory(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_SOURCE_DIRECTORY);
		if (value == null || value.trim().length() == 0) {
			value = "src";
		}
		return value;
	}

	public static void setSourceDirectory(Schema schema, String name) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_SOURCE_DIRECTORY, name);
	}

	/**
	 * The default runs createEcoreName again on the model name with a lowercase start; a stored
	 * empty string is kept.
	 */
	public static String getPackageRoot(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_PACKAGE_ROOT);
		if (value == null) {
			value = createEcoreName(getModelName(schema), false);
		}
		return value;
	}

	public static void setPackageRoot(Schema schema, String name) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_PACKAGE_ROOT, name);
	}

	/**
	 * Default is the model name in UpperCamel form plus "Collector"; example: model name "order
	 * entry" gives "OrderEntryCollector".
	 */
	public static String getCollectorClass(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_CLASS);
		if (value == null || value.trim().length() == 0) {
			value = createEcoreName(getModelName(schema), true) + "Collector"; //NOI18N
		}
		return value;
	}

	public static void setCollectorClass(Schema schema, String name) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_CLASS, name);
	}

	/**
	 * Absent or blank gives null; there is no built default.
	 */
	public static String getConfigurationClass(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_CONFIGURATION_CLASS);
		if (value == null || value.trim().length() == 0) {
			value = null;
		}
		return value;
	}

	public static void setConfigurationClass(Schema schema, String name) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_CONFIGURATION_CLASS, name);
	}

	/**
	 * Never null: absent gives an empty string, and stored values are trimmed.
	 */
	public static String getCollectorInterfaces(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_INTERFACES);
		if (value == null) {
			value = "";
		}
		return value.trim();
	}

	public static void setCollectorInterfaces(Schema schema, String name) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_INTERFACES, name);
	}

	/**
	 * parseBoolean gives true only for a case-insensitive "true", so an unset or other value reads
	 * as false.
	 */
	public static boolean isCollectorAbstract(Schema schema) {
		String value = getOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_ABSTRACT);
		return Boolean.parseBoolean(value);
	}

	public static void setAbstractCollector(Schema schema, boolean isAbstract) {
		setOdmObjectModelProperty(schema, ODME_SCHEMA_PROPERTY_JAVA_COLLECTOR_ABSTRACT, Boolean.toString(isAbstract));
	}

 // entity
	public static String getClassName(Table table) {
		// Default is the label, else the SQL name, in UpperCamel form; example: name "CUSTOMER_ID"
		// with no label gives "CustomerId".
		String value = getOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_CLASS_NAME);
		if (value == null) {
			value = createEcoreName(table.getLabel(), true);
			if (value == null || value.trim().length() == 0) {
				value = createEcoreName(table.getName(), true);
			}
		}
		return value;
	}

	public static void setClassName(Table table, String name) {
		setOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_CLASS_NAME, name);
	}

	/**
	 * Never null: absent gives an empty string, and stored values are trimmed.
	 */
	public static String getExternalInterfaces(Table table) {
		String value = getOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_EXTERNAL_INTERFACES);
		if (value == null) {
		    value = "";
		}
		return value.trim();
	}

	public static void setExternalInterfaces(Table table, String name) {
		setOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_EXTERNAL_INTERFACES, name);
	}

	public static String getCollectionName(Table table) {
		// Default is the class name with only its first letter lowered; example: "CustomerId"
		// gives "customerId". Label and SQL name are tried only when that comes out empty.
		String value = getOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_COLLECTION_NAME);
		if (value == null) {
			value = capitalizeName(getClassName(table), false);
			if (value == null || value.length() == 0) {
				value = createEcoreName(table.getLabel(), false);
				if (value == null || value.length() == 0) {
					value = createEcoreName(table.getName(), false);
				}
			}
		}
		return value;
	}

	public static void setCollectionName(Table table,  String name) {
		setOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_COLLECTION_NAME, name);
	}

	public static String getAttributeName(Column column) {
		// Default is the lowerCamel label, else the lowerCamel SQL name; example: column
		// "ORDER_DATE" gives "orderDate".
		String value = getOdmObjectModelProperty(column, ODME_COLUMN_PROPERTY_ATTRIBUTE_NAME);
		if (value == null) {
			value = createEcoreName(column.getLabel(), false);
			if (value == null || value.trim().length() == 0) {
				value = createEcoreName(column.getName(), false);
			}
		}
		return value;
	}

	public static void setAttributeName(Column column, String name) {
		setOdmObjectModelProperty(column, ODME_COLUMN_PROPERTY_ATTRIBUTE_NAME, name);
	}

	public static String getJavaType(Column column) {
		return getOdmObjectModelProperty(column, ODME_COLUMN_PROPERTY_JAVA_TYPE);
	}

	public static void setJavaType(Column column, String className) {
		setOdmObjectModelProperty(column, ODME_COLUMN_PROPERTY_JAVA_TYPE, className);
	}

	public static String getReferenceName(ForeignKey foreignKey) {
		// Fallback order: the parent role name from the FK_MODELING_RELATIONSHIP annotation; when
		// blank or the literal "Verb1", the attribute name of a single member column; otherwise
		// the lowerCamel foreign-key name.
		String value = getOdmObjectModelProperty(foreignKey, ODME_FOREIGN_KEY_PROPERTY_REFERENCE_NAME);
		if(value == null){
			value = EcoreUtil.getAnnotation(foreignKey, "FK_MODELING_RELATIONSHIP", "FK_PARENT_ROLE_NAME");
			if (value == null || value.trim().length() == 0 || value.equals("Verb1")) {
				if (foreignKey.getMembers().size() == 1) {
					value = getAttributeName((Column)foreignKey.getMembers().get(0));
				} else {
					value = createEcoreName(foreignKey.getName(), false);
				}
			}
		}
		return value;
	}

	public static void setReferenceName(ForeignKey foreignKey, String refName) {
		setOdmObjectModelProperty(foreignKey, ODME_FOREIGN_KEY_PROPERTY_REFERENCE_NAME, refName);
	}

	public static String getInvertedReferenceName(ForeignKey foreignKey) {
		// The child role name is used only when it differs from the key's own name. Otherwise, or
		// when blank or "Verb1", the owning table's class name and the reference name are joined;
		// example: "Order" and "customer" give "Order_customer", which createEcoreName turns into
		// "orderCustomer".
		String value = getOdmObjectModelProperty(foreignKey, ODME_FOREIGN_KEY_PROPERTY_INVERTED_REFERENCE_NAME);
		if(value == null) {
			String str = EcoreUtil.getAnnotation(foreignKey, "FK_MODELING_RELATIONSHIP", "FK_CHILD_ROLE_NAME");
			if(str != null && !str.equals(foreignKey.getName()) ){
				value = str;
			}
			if (value == null || value.trim().length() == 0 || value.equals("Verb1")) {
				String name = getClassName(foreignKey.getBaseTable()) + "_" + getReferenceName(foreignKey); //NOI18N
				value = createEcoreName(name, false);
			}
		}
		return value;
	}

	public static void setInvertedReferenceName(ForeignKey foreignKey,String value) {
		setOdmObjectModelProperty(foreignKey, ODME_FOREIGN_KEY_PROPERTY_INVERTED_REFERENCE_NAME, value);
	}

	public static boolean isTableNotApplicable(Table table) {
		// Read from the custom annotation, unlike the other table flags, with parseBoolean
		// deciding.
		String value = getCustomProperty(table, ODME_TABLE_PROPERTY_NOT_APPLICABLE);
		return Boolean.parseBoolean(value);
	}

	public static void setTableNotApplicableProperty(Table table, boolean isNA) {
		// Always stores "true" or "false", so the custom annotation is created on first use.
		setCustomProperty(table, ODME_TABLE_PROPERTY_NOT_APPLICABLE, Boolean.toString(isNA));
	}

	public static boolean isTableAbstract(Table table) {
		String value = getOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_ABSTRACT);
		return Boolean.parseBoolean(value);
	}

	public static void setTableAbstractProperty(Table table, boolean isAbstract) {
		setOdmObjectModelProperty(table, ODME_TABLE_PROPERTY_ABSTRACT, Boolean.toString(isAbstract));
	}
	/**
	 * An empty string counts as no bound.
	 */
	private static  String getBound(Column column, String boundId) {
		String value = getOdmProperty(column, boundId);
		return value != null && value.length() > 0? value : null;
	}
	public static String getMinBound(Column column) {
		return getBound(column, ANNOTATION_MIN_BOUND_PROPERTY_NAME);
	}
	public static String getMaxBound(Column column) {
		return getBound(column, ANNOTATION_MAX_BOUND_PROPERTY_NAME);
	}
	public static Object parseBound(Column column, String bound) {
		if (bound == null) return null;
		if (bound.startsWith(AT)) {
			return getColumnByUUID(column, bound.substring(1));
		}
		Double d = getNumber(bound);
		if (d != null) return d;
		return null;
	}
	/**
	 * True only when both bounds exist and parse as numbers; a column reference in either makes it
	 * false.
	 */
	public static boolean hasNumericalBounds(Column column) {
		String bound = getMinBound(column);
		if (bound != null && getNumber(bound) != null) {
			bound = getMaxBound(column);
			if (bound != null && getNumber(bound) != null) {
				return true;
			}
		}
		return false;
	}
	public static Double getMinBoundIfNumeric(Column column) {
		return getNumber(getMinBound(column));
	}
	public static Double getMaxBoundIfNumeric(Column column) {
		return getNumber(getMaxBound(column));
	}
	/**
	 * Accepts whatever Double.parseDouble accepts, such as "1e3" or "NaN"; a parse failure gives
	 * null instead of an exception.
	 */
	private static Double getNumber(java.lang.String str) {
		if (str == null)
			return null;
		try {
			return new Double(Double.parseDouble(str));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Gets the defined timestamp precision.
	 *
	 * @param sqlObject object to be queried.
	 * @return -1 or the defined timestamp precision.
	 */
	public static int getTimestampPrecision(SQLObject sqlObject){
		// Only 0 through 9 are accepted; absent, out-of-range or non-numeric values such as "12"
		// or "x" give -1.
		String value = getOdmProperty(sqlObject,ANNOTATION_TIMESTAMP_PRECISION_PROPERTY_NAME);
		if(value==null) return -1;
		try{
			int precision = Integer.parseInt(value);
			return (precision>=0 && precision<=9)? precision : -1;
		}catch(java.lang.NumberFormatException nfe){
			return -1;
		}
	}

	/**
	 * Converts a string into a string suitable for Ecore name.
	 * @param value string to convert
	 * @param firstSegmentUpperCase whether the first character is upper case
	 * @return the converted name, or an empty string
	 */
    protected static String createEcoreName(String value, boolean firstSegmentUpperCase) {
    	// Null or blank input gives an empty string, never null.
    	if (value == null)
    		return "";
    	StringBuffer buffer = new StringBuffer(value.length());
		if (value.trim().length() == 0) {
		    return "";
		}
       boolean prependSeparator = false;
       for (int i = 0; i < value.length(); i++) {
        char c = value.charAt(i);
        // Separators are dropped and only mark the next kept character as the start of a word.
        if (Character.isWhitespace(c) || c == '_' || !Character.isJavaIdentifierPart(c)) {
	  prependSeparator = true;
            continue;
        }
        if ((prependSeparator || (i> 0) && !Character.isUpperCase(value.charAt(i-1)) && !Character.isLowerCase(c)) || (i == 0 && firstSegmentUpperCase)) {
            buffer.append(Character.toUpperCase(c));
        } else {
            buffer.append(Character.toLowerCase(c));
        }
        prependSeparator = false;
       }
       // A leading separator capitalizes the first kept character, so it is lowered here when a
       // lowercase start was requested; example: "_id" becomes "Id" in the loop, then "id".
       if (buffer.length() > 0 && !firstSegmentUpperCase && Character.isUpperCase(buffer.charAt(0))) {
	  buffer.setCharAt(0, Character.toLowerCase(buffer.charAt(0)));
       }

       // A result starting with a digit gets a leading underscore; example: "2nd col" gives
       // "_2ndCol".
       if (buffer.length() > 0 && !Character.isJavaIdentifierStart(buffer.charAt(0))) {
	  return '_' + buffer.toString();
       }
       return buffer.toString();
    }

    /**
     * Trims, then changes only the case of the first character; example: "CustomerId" with false
     * gives "customerId". Null or blank gives an empty string.
     */
    protected static String capitalizeName(String name, boolean firstSegmentUpperCase) {
    	if (name == null)
    		return "";
    	StringBuffer buffer = new StringBuffer(name.length());
    	name = name.trim();
		if (name.length() == 0) {
		    return "";
		}
       char c = name.charAt(0);
       if (firstSegmentUpperCase) {
    	   buffer.append(Character.toUpperCase(c));
	   }
       else {
    	   buffer.append(Character.toLowerCase(c));
	    }
	   if (name.length() > 1) {
	      buffer.append(name.substring(1));
       }
       return buffer.toString();
    }

	/**
	 * Returns the identifying status of the relationship corresponding to the specified foreign key.
	 * @param fk Administration Model Foreign Key instance
	 * @return true only if the fk annotation value is true and all fk fields are contained in the PK, false otherwise
	 */
	static public boolean isIdentifyingConstraint(ForeignKey fk) {
		// True only when the annotation reads true and the base table has a primary key containing
		// every foreign-key member; an absent annotation gives false.
		String prop = EcoreUtil.getAnnotation(fk,  "FK_MODELING_RELATIONSHIP", "FK_IS_IDENTIFYING_RELATIONSHIP");
		if (prop != null) {
			return Boolean.parseBoolean(prop) && fk.getBaseTable().getPrimaryKey() != null && fk.getBaseTable().getPrimaryKey().getMembers().containsAll(fk.getMembers());
		} else {
			return false;
		}
	}

	/**
	 * Set the identifying status
	 * @param fk Administration Model foreign key instance
	 * @param identifying relationship identifying status
	 */
	static public void setIdentifyingConstraint(ForeignKey fk, boolean identifying) {
		// Writes the flag into the FK_MODELING_RELATIONSHIP annotation read by
		// isIdentifyingConstraint, where a true flag still needs the primary-key check to count.
		EcoreUtil.setAnnotation(fk, "FK_MODELING_RELATIONSHIP", "FK_IS_IDENTIFYING_RELATIONSHIP", Boolean.toString(identifying));
	}

    /**
    Returns the target of the SQL foreign key, using the uniqueconstraint information when the referenced table slot is not yet filled.
    @param admFk ADM foreign key
     */
	static public BaseTable getTarget(ForeignKey admFk) {
		 // Null when neither a referenced table nor a unique constraint is set.
		 BaseTable targetTable = admFk.getReferencedTable();
		 if (targetTable == null && admFk.getUniqueConstraint() != null) {
		     targetTable = admFk.getUniqueConstraint().getBaseTable();
		  }
		 return targetTable;
	}

	/**
	 * This function returns the table label, or the table name if the label is null or empty
	 * @param object table
	 * @return label or name
	 */
	static public String getClassDisplayName(Table object){
		// A blank label falls back to the raw SQL name, not converted by createEcoreName.
		String value = object.getLabel();

		if(value == null || value.trim().length() == 0){

			value = object.getName();
		}

		return value;
	}

	/**
	 * This function returns the column label, or the column name if the label is null or empty
	 * @param object column
	 * @return label or name
	 */
	static public String getAttributeDisplayName(Column object){

		// Same label-then-name rule as getClassDisplayName.
		String value = object.getLabel();

		if(value == null || value.trim().length() == 0){
			value = object.getName();
		}

		return value;
	}

	/**
	 * This function returns the parent role name if it exists, else the display name of the single member column
	 */
	static public String getReferenceDisplayName(ForeignKey object){

		// Null when the role name is blank and the key has zero or several members; unlike
		// getReferenceName, "Verb1" is not treated as missing.
		String value = EcoreUtil.getAnnotation(object, "FK_MODELING_RELATIONSHIP", "FK_PARENT_ROLE_NAME");
		if(value == null || value.trim().length() == 0){

			if (object.getMembers().size() == 1) {
				value = getAttributeDisplayName((Column)object.getMembers().get(0));

			}

		}
		return value;
	}

	/**
	 * This Function returns ecore inverted reference name
	 */
	static public String getInvertedReferenceDisplayName(ForeignKey object){

		// Raw child role name, possibly null, with none of getInvertedReferenceName's fallbacks.
		String value = EcoreUtil.getAnnotation(object, "FK_MODELING_RELATIONSHIP", "FK_CHILD_ROLE_NAME");

		return value;
	}

}
