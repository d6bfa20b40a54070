package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomCollections;
import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloDomModel;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloDomObjectKey;
import ilog.odm.dom.IloDomUnresolvedReference;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.resource.IloDomClassMapper;
import ilog.odm.dom.impl.resource.IloDomCsvRelationalReader;
import ilog.odm.dom.impl.resource.IloDomCsvRelationalWriter;
import ilog.odm.dom.impl.resource.IloDomDerivedUnionTypeList;
import ilog.odm.dom.impl.resource.IloDomReader;
import ilog.odm.dom.impl.resource.IloDomRecord;
import ilog.odm.dom.impl.resource.IloDomRecordField;
import ilog.odm.dom.impl.resource.IloDomRecordFieldType;
import ilog.odm.dom.impl.resource.IloDomRecordType;
import ilog.odm.dom.impl.resource.IloDomResourceImpl;
import ilog.odm.dom.impl.resource.IloDomResourceSetImpl;
import ilog.odm.utils.IloLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.eclipse.emf.common.util.URI;
import org.eclipse.osgi.util.NLS;

/** Domain object model manager.
 * A model manager is used to pilot domain object model
 * objects and object collectors.
 * @see IloDomCollector
 * @see IloDomObject
 */
public class
IloDomModelManagerImpl <Collector extends IloDomCollector> implements IloDomModelManager<Collector> {
	/**Copyright Notice string*/
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
	
	 /** Common logger.
     * Pre-configured logger for all DOM components.
     */
    protected static final Logger	LOG	= IloLogger.getDomLogger();
    
    private IloDomResourceSetImpl _resourceSet;
	private IloDomResourceImpl _resource;
	private  Map<Object,Object> _properties = null;
	private String _modelid;
	
	public IloDomModelManagerImpl(String modelid) {
		this._modelid=modelid;
		initResource(null);
	}
	
	public IloDomModelManagerImpl(String modelid, IloDomFactory factory) {
		this._modelid=modelid;
		initResource(factory);
	}
	
	/**
	 * Builds a fresh resource set and resource with a fixed generic URI. The snapshot methods put
	 * this URI back after each load or save.
	 */
	private void initResource(IloDomFactory factory){
		_resourceSet = new IloDomResourceSetImpl();
		_resource = new IloDomResourceImpl(this, _modelid, factory);
		_resource.setURI(URI.createGenericURI("odme", "dom", null)); //$NON-NLS-1$ //$NON-NLS-2$
		_resourceSet.getResources().add(_resource);
	}
	
	public IloDomResourceImpl getResource() {
		return _resource;
	}
	
	public IloDomResourceSetImpl getResourceSet() {
		return _resourceSet;
	}
		
	/**
	 * Maps a virtual entity to its default concrete entity, so createObject(Class) also accepts
	 * virtual entities. An unknown entity throws IllegalArgumentException.
	 */
	public Class<? extends IloDomObject> getDefaultConcreteEntity(final Class<? extends IloDomObject> entity) {
		IloDomEntityClass entityClass = getModel().getDomEntityClass(entity);
		if (entityClass == null) {
			throw new IllegalArgumentException(NLS
					.bind(IloMessages.IloDomModelManagerImpl_entityNotFound,
							entity.getName()));
		}
		return entityClass
				.getDefaultConcreteEntityClass().getEntity();
	}

    public List<Class<? extends IloDomObject>> getConcreteEntities(final Class<? extends IloDomObject> entity){
		IloDomEntityClass entityClass = getModel().getDomEntityClass(entity);
		if (entityClass == null) {
			throw new IllegalArgumentException(NLS
					.bind(IloMessages.IloDomModelManagerImpl_entityNotFound,
							entity.getName()));
		}
		return entityClass.getConcreteEntities();
	}
     
    
    /**
     * Every entity is looked up before any expansion, so one unknown entity fails the whole call.
     * When none is virtual, the argument collection itself is returned. Otherwise a new
     * LinkedHashSet keeps the given order and drops concrete entities reached from several inputs.
     */
    public Collection<Class<? extends IloDomObject>> getConcreteEntities(Collection<Class<? extends IloDomObject>> entities){
    	Collection<Class<? extends IloDomObject>> res = entities;
    	boolean hasVirtual = false;
    	for (Class<? extends IloDomObject> entity : entities) {
    		IloDomEntityClass entityClass = getModel().getDomEntityClass(entity);
            if (entityClass == null) {
    			throw new IllegalArgumentException(NLS
    					.bind(IloMessages.IloDomModelManagerImpl_entityNotFound,
    							entity.getName()));
    		}
    		if (entityClass.isVirtual()) {
    			hasVirtual = true;
    		}
    	} 
    	if (hasVirtual) {
    		res = new LinkedHashSet<Class<? extends IloDomObject>>();
    		for ( Class<? extends IloDomObject> entity : entities) {
    			IloDomEntityClass entityClass = getModel().getDomEntityClass(entity);
    			res.addAll(entityClass.getConcreteEntities());
    		}
    	}
    	return res;
    }
    
    /**
     * Throws IllegalArgumentException for an unknown entity and for a virtual entity.
     */
    public void assertConcreteEntity(final Class<? extends IloDomObject> entity) {
		IloDomEntityClass entityClass = getModel().getDomEntityClass(entity);
		if (entityClass == null) {
			throw new IllegalArgumentException(NLS
					.bind(IloMessages.IloDomModelManagerImpl_entityNotFound,
							entity.getName()));
		}
		if (entityClass.isVirtual()) {
			throw new IllegalArgumentException(NLS
					.bind(IloMessages.IloDomModelManagerImpl_virtualEntityNotAllowed,
							entity.getName()));
		}
	}
    
	public <E extends IloDomObject> E  createObject(final Class<E> entity) {
		return (E) _resource.createObject(getDefaultConcreteEntity(entity));
	}
	
	/**
	 * Insertion at an index needs a single concrete object list, so virtual entities are rejected
	 * here.
	 */
	public <E extends IloDomObject> E  createObject(final Class<E> entity, int index) {
		assertConcreteEntity(entity);
		return (E) _resource.createObjectAt(entity, index);
	}
	
	public Collector getCollector() {
		return (Collector) _resource.getCollector();
	}
	
	public void loadSnapshot(final URL data) throws IOException {
		// Swaps the resource URI to the snapshot while locked on the resource, then restores it.
		synchronized(_resource) {
			final URI uri = _resource.getURI();
			try {
				_resource.setURI(URI.createURI(data.toString()));
				_resource.load(null);
			} finally {
				_resource.setURI(uri);
			}
		}
	}

	public void saveSnapshot(final URL data) throws IOException {
		synchronized(_resource) {
			final URI uri = _resource.getURI();
			try {
				_resource.setURI(URI.createURI(data.toString()));
				_resource.save(null);
			} finally {
				_resource.setURI(uri);
			}
		}
	}

	
	public void loadSnapshot(URL data, Collection<Class<? extends IloDomObject>> entities)
	throws IOException {
		loadSnapshotConcrete(data,getConcreteEntities(entities));
	}

	public void loadSnapshotConcrete(URL data, Collection<Class<? extends IloDomObject>> entities)
		throws IOException {
		synchronized (_resource) {
			final URI uri = _resource.getURI();
			// The resource reads from its URI, so the URI is switched to the snapshot for the
			// duration of the call. The finally block restores it even when loading fails. Locking
			// on the resource keeps concurrent snapshot calls from swapping the URI underneath
			// each other.
			try {
				_resource.setURI(URI.createURI(data.toString()));
				Map<Object, Object> options = new HashMap<Object, Object>();
				options.put("ENTITIES", entities); //$NON-NLS-1$
				_resource.load(options);
			} finally {
				_resource.setURI(uri);
			}
		}
	}

	public void saveSnapshot(URL data, Collection<Class<? extends IloDomObject>> entities)
	throws IOException {
		saveSnapshotConcrete(data,getConcreteEntities(entities));
	}
	
	public void saveSnapshotConcrete(URL data, Collection<Class<? extends IloDomObject>> entities)
	throws IOException {
		synchronized (_resource) {
			final URI uri = _resource.getURI();
			// Same URI swap as loadSnapshotConcrete. The resource writes only the listed concrete
			// entities.
			try {
				_resource.setURI(URI.createURI(data.toString()));
				Map<Object, Object> options = new HashMap<Object, Object>();
				options.put("ENTITIES", entities); //$NON-NLS-1$
				_resource.save(options);
			} finally {
				_resource.setURI(uri);
			}
		}
	}

	public void saveObjectsToSnapshot(URL data, Collection<IloDomObject> objects)
	throws IOException {
		synchronized (_resource) {
			final URI uri = _resource.getURI();
			// Same URI swap, but only the given objects are written instead of whole entities.
			try {
				_resource.setURI(URI.createURI(data.toString()));
				Map<Object, Object> options = new HashMap<Object, Object>();
				options.put("OBJECTS", objects); //$NON-NLS-1$
				_resource.save(options);
			} finally {
				_resource.setURI(uri);
			}
		}
	}
	
	/**
	 * Load the domain object model from a specified snapshot file.
	 * @throws IOException
	 *             when the snapshot file cannot be opened.
	 * @param data
	 *            the snapshot file to load.
	 */
	public void loadSnapshot(File data) throws IOException {
		loadSnapshot(data.toURL());
	}

	/**
	 * Write domain object model to a specified snapshot file.
	 * @throws IOException
	 *             when the snapshot file cannot be created.
	 * @param data
	 *            the file to save to.
	 */
	public  void saveSnapshot(File data) throws IOException {
		saveSnapshot(data.toURL());	
	}
	
	public String getModelId() {
		return _modelid;
	}
			
	/**
	 * Collection of entities registered for this model manager.
	 */
	public Collection<Class<? extends IloDomObject>> getEntities() {
		return _resource.getEntities();
	}
	
	/**
	 * Returns null for an unknown name rather than throwing.
	 */
	public Class<? extends IloDomObject> getEntity(String name) {
		IloDomEntityClass domClass = getModel().getDomEntityClass(name);
		if (domClass != null) {
			return domClass.getEntity();
		}
		return null;
	}

	/**
     * Obtains the list of domain objects for a given entity
     * from the ODM environment. 
     * @param entity the entity to get the list of objects from 
     * @return a <code>List</code> of DOM objects
     */
	public List<IloDomObject> getEntityObjects(final Class<? extends IloDomObject> entity) {
		return getObjects((Class<IloDomObject>) entity);
	}
	
	public  <E extends IloDomObject> List<E> getObjects(final Class<E> entity) {
		IloDomEntityClass entityClass = getModel().getDomEntityClass(entity);
		if (entityClass == null) {
			throw new IllegalArgumentException(NLS
					.bind(IloMessages.IloDomModelManagerImpl_entityNotFound,
							entity.getName()));
		}
		// A virtual entity yields a union view over the object lists of its concrete entities. The
		// array sizes come from getConcreteEntities, which must have as many entries as
		// getConcreteEntityClasses.
		if (entityClass.isVirtual()) {
			List[] lists = new List[entityClass.getConcreteEntities().size()];
			Class<?>[] types = new Class[entityClass.getConcreteEntities().size()];
			int i = 0;
			for (IloDomEntityClass domClass : entityClass.getConcreteEntityClasses()) {
				lists[i] = _resource.getEntityObjects(domClass.getEntity());
				types[i] = domClass.getEntity();
				i++;
			}
			return new IloDomDerivedUnionTypeList(lists,types);
		} else {
			return _resource.getEntityObjects(entity);
		}
	}
	
	public void deleteObjectAndReferences(IloDomObject obj) {
		_resource.deleteObjectAndReferences(obj);
	}
	
	public void deleteObject(IloDomObject obj) {
		_resource.deleteObject(obj);
	}	
	
	/**
	 * Delete all instances found for an entity.
	 * @param entity the entity to delete the objects from
     */
	public void deleteEntityObjects(final Class<? extends IloDomObject> entity){
		for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) {
			_resource.deleteEntityObjects(e);
		}
	}

	public void deleteEntityObjectsAndReferences(final Class<? extends IloDomObject> entity){
		for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) {
			_resource.deleteEntityObjectsAndReferences(e);
		}
	}
	
	
	/**
	 * Delete all instances found for an entity.
	 * @param entity the entity to delete the objects from
	 */
	public void bulkDeleteEntityObjects(final Class<? extends IloDomObject> entity){
		for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) {
			_resource.deleteEntityObjects(e);
		}
	}
	
	public void bulkDeleteEntityObjectsAndReferences(final Class<? extends IloDomObject> entity){
		for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) {
			_resource.deleteEntityObjectsAndReferences(e);
		}
	}
	
	/**
	 * Drops every object at once by rebuilding the resource around the same factory, instead of
	 * deleting entity by entity. Anything a caller obtained earlier from getResource,
	 * getResourceSet or getCollector still refers to the old resource.
	 */
	public void bulkDeleteAllObjects() {
		IloDomFactory factory = getResource().getFactory();
		initResource(factory);
	}
	
	/**
	 * Delete all instances of objects managed by this model manager
	 */
	public void deleteAllObjects() {
		// Deletes per registered entity. Each virtual entity expands to its concrete entities, so
		// a concrete entity may be visited more than once.
		for (Class<? extends IloDomObject> entity : getEntities()) {
			deleteEntityObjects(entity);
		}
	}
        
    /**
     * Obtains the list of unresolved references of domain objects.
     * @return a <code>List</code> of <code>IloDomUnresolvedReference</code>
     */
    public List<IloDomUnresolvedReference> listUnresolvedReferences() {
    	return _resource.listUnresolvedReferences(_resource.getProxies(),
    	                                         null);
    }

    /**
     * Obtains the list of unresolved references of domain objects.
     * @param scope The scope to restrict the search for (see {@link IloDomUnresolvedReference})
     * @return a <code>List</code> of <code>IloDomUnresolvedReference</code>
     */
    public List<IloDomUnresolvedReference> listUnresolvedReferences( Collection<Class<? extends IloDomObject>> scope){
    	return _resource.listUnresolvedReferences(_resource.getProxies(), scope );
    }

    
    /**
     * Unload objects of the given entity.
     * @param entity the entity to unload
     */
    public void unloadEntity(final Class<? extends IloDomObject> entity) {
    	for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) {
    		unloadEntityConcrete(e);
    	}
    }

    /**
     * Logs the unload message only when the entity has objects to remove.
     */
    public void unloadEntityConcrete(final Class<? extends IloDomObject> entity) {
        if (!getEntityObjects(entity).isEmpty()) {
            IloDomMessageCodes.CIVOC1007I_UNLOAD.log(entity.getName());
            getResource().deleteEntityObjects(entity);
        }
    }
    
    public IloDomFactory getFactory() {
    	return getResource().getFactory();
    }


	/**
	 * Retrieve a object from the collector given its key.
	 * @param entity the entity class of the object
	 * @param keyParts the key parts to identify the object
	 * @return the object matching the given parts, or <code>null</code>
	 */
	public  <E extends IloDomObject> E getObjectByKey(final Class<E> entity, final Object[] keyParts) {
		for (Class<? extends IloDomObject> e : getConcreteEntities(entity)) {
			E obj = (E) getResource().getObjectByKey(e, keyParts);
			if (obj != null ) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Create an object key for a given concrete entity. 
	 * use {@link #getObjectByKey(IloDomObjectKey)} to retrieve an object in the collector.
	 * @param entity a concrete entity
	 * @param keyParts the key parts of the given entity
	 * @return an opaque object key
	 */
	public IloDomObjectKey createObjectKey(final Class<? extends IloDomObject> entity, Object[] keyParts) {
		assertConcreteEntity(entity);
		return getResource().createObjectKey(entity, keyParts);
	}

	/**
	 * Retrieve a object from the collector given its key.
	 * @param key the object key to identify the object
	 * @return the object matching the given key, or <code>null</code>
	 * @see #createObjectKey
	 */
	public  IloDomObject getObjectByKey(final IloDomObjectKey key) {
		return getResource().getObjectByKey(key);
	}
	
	
	/**
	 * Obtains a map where domain object models store some data,
	 * created on first use.
	 * @return the properties map
	 */	 
	public Map<Object,Object> getProperties() {
		synchronized(this) {
			if (_properties == null) {
				_properties = new ConcurrentHashMap<Object,Object>();
			}
			return _properties;
		}
	}
	
	/**
	 * Get the duplicated keys in the model manager
	 * @return a map of a collection of duplicated keys
	 */
	public Map<IloDomObjectKey,List<IloDomObject>> getDuplicatedKeys() {
		return _resource.getDuplicatedKeys();
	}
	
	/**
	 * Check whether the given concrete entity is applicable or not.
	 * @param entity
	 * @return true is the entity is applicable, false otherwise
	 */
	public boolean isApplicable(final Class<? extends IloDomObject> entity) {
		assertConcreteEntity(entity);
		return _resource.isApplicable(entity);
	}

	/**
	 * Retrieve the number of domain objects in the manager
	 * @return the total number of objects
	 */
	public int size() {
		return _resource.size();
	}

	/**
	 * Takes as input a CSV relational file 
	 * and scrambles its contents, by substituting sensitive data with random ones
	 * while keeping referencial consistency throughout the data.
	 * 
	 * @param input -
	 *            URL pointing to the original CSV relational data file
	 * @param output -
	 *            URL pointing to the destination of the scrambled data.
	 * @throws IOException -
	 *             If input URL does not exist or cannot be read, or output URL cannot be created or overwritten
	 */
	public void scrambleSnapshot(URL input, URL output) throws IOException {
		URI inputURI = URI.createURI(input.toString());
		URI outputURI = URI.createURI(output.toString());
		String inputFileExtension = inputURI.fileExtension();
		String outputFileExtension = outputURI.fileExtension();
		// A wrong or missing extension only logs a warning, and the scramble still goes ahead.
		if (inputFileExtension == null || !inputFileExtension.equals("crf")) { //$NON-NLS-1$
			IloDomMessageCodes.CIVOC1032W_INCORRECT_FILE_EXTENSION
					.log(inputFileExtension, inputURI.toFileString());
		}
		if (outputFileExtension == null || !outputFileExtension.equals("crf")) { //$NON-NLS-1$
			IloDomMessageCodes.CIVOC1032W_INCORRECT_FILE_EXTENSION
					.log(outputFileExtension, outputURI.toFileString());
		}

		// The streams are opened from the URL path, so both URLs must name local files.
		InputStream inputStream = new FileInputStream(input.getPath());
		OutputStream outputStream = null;
		IloDomReader reader = null;
		IloDomCsvRelationalWriter writer = null;
		IloDomRecordScrambler scrambler = new IloDomRecordScramblerImpl();
		try {
			outputStream = new FileOutputStream(output.getPath());
			Collection<IloDomRecordType> recordTypes = new HashSet<IloDomRecordType>();
			// Only entities with a mapper whose record type is applicable are handed to the reader.
			for (Class<? extends IloDomObject> entity : getResource().getEntities()) {
				IloDomClassMapper mapper = getResource().getMappers().get(getResource().getEClass(entity));
				if (mapper != null && !mapper.getType().isNotApplicable()) {
					recordTypes.add(mapper.getType());
				}
			}

			reader  = new IloDomCsvRelationalReader(
					new BufferedInputStream(inputStream), getResource().getSchema(), recordTypes);
			writer = new IloDomCsvRelationalWriter(new BufferedOutputStream(outputStream), getResource().getSchema());
			scrambler.setDuplicationCheck(true);
			// Each record is scrambled and written before the reader advances, so output order
			// matches input order.
			reader.begin();
			writer.begin();
			while (reader.hasRecord()) {
				IloDomRecord r = reader.getRecord();
				writer.putRecord(scrambler.scrambleRecord(r));
				reader.nextRecord();
			}
		} finally {
			try {
				if (reader != null) {
					reader.end();
				}
			} finally {
				try {
					if (writer != null) {
						writer.end();
					}
				} finally {
					scrambler.getOriginalToScrambledMapper().clear();
					scrambler.getScrambledToOriginalMapper().clear();
					try {
						inputStream.close();
					} finally {
						if (outputStream != null) {
							outputStream.close();
						}
					}
				}
			}
		}
	}

/** This class is responsible for scrambling the DOM records.
	 * 
	 * 
	 */
	class IloDomRecordScramblerImpl implements IloDomRecordScrambler{

		public final String[] GROUPS = { "0123456789", //$NON-NLS-1$
				 "ABCDEFGHIJKLMNOPQRSTUVWXYZ", //$NON-NLS-1$
				 "abcdefghijklmnopqrstuvwxyz", //$NON-NLS-1$
				 "!@#$%^&*()_+-=~`{}[]:|;'\\<>?/" }; //$NON-NLS-1$
		
		private  Map<Object, Object> _originalToScrambledMapper = new HashMap<Object, Object>();
		private  Map<Object, Object> _scrambledToOriginalMapper = new HashMap<Object, Object>();
		private boolean _duplicationCheck = false;
	
		
		/**
		 * Takes as an input an IloDomRecord record and scrambles its contents
		 * @param r - IloDomRecord to be scrambled
		 * @return an IloDomRecord scrambled after original is processed.
		 */
		public IloDomRecord scrambleRecord(IloDomRecord r) {
			List<Object> values = r.getValues();
			List<IloDomRecordField> fields = r.getType().getFields();
			for (int i = 0; i < fields.size(); i++) {
				Object value = values.get(i);
				if (value != null) {
					Object scrambledValue = _originalToScrambledMapper.get(value);
					if (scrambledValue != null) {
						r.getValues().set(i, scrambledValue);
					} else {
						IloDomRecordFieldType type = fields.get(i).getType();
						if (type != null) {
							// With the duplication check on, up to five candidates are drawn until
							// one is not already used. After five misses the last candidate is
							// kept anyway, and the reverse map is overwritten to point at the
							// newest original.
							if (_duplicationCheck) {
								// Repeats an original value's scrambled value, so every record
								// that carries the same original value gets the same replacement
								// and references between records keep matching. Null values are
								// left untouched.
								for (int j = 0; j < 5; j++) {
									scrambledValue = getNewScrambledValue(type, value);
									if (!_scrambledToOriginalMapper.containsKey(scrambledValue)) {
										break;
									}
								}
								_scrambledToOriginalMapper.put(scrambledValue, value);
								} else {
									scrambledValue = getNewScrambledValue(type, value);
							}
						} 
						// A field with no type gets null in place of its value, and that null is
						// stored as its mapping.
						r.getValues().set(i, scrambledValue);
						_originalToScrambledMapper.put(value, scrambledValue);
					} 
				}  
			}
			return r;
		}
		
		/**
		 * Keeps the length and the character class of each position, drawing every character
		 * fresh. For example "Ab1-" becomes an upper-case letter, a lower-case letter, a digit and
		 * a symbol from the last group. Any character that is not a digit, upper case or lower
		 * case, including a space, is replaced by a symbol. Non-ASCII letters and digits are
		 * replaced by ASCII ones.
		 */
		private String scrambleString(Random random, char[] original) {
			char[] scrabmledString = new char[original.length];
			for (int i = 0; i < original.length; i++) {
				if (Character.isDigit(original[i])) {
					scrabmledString[i] = GROUPS[0].charAt(random.nextInt(GROUPS[0].length()));
				} else if (Character.isUpperCase(original[i])) {
					scrabmledString[i] = GROUPS[1].charAt(random.nextInt(GROUPS[1].length()));
				} else if (Character.isLowerCase(original[i])) {
					scrabmledString[i] = GROUPS[2].charAt(random.nextInt(GROUPS[2].length()));
				} else {
					scrabmledString[i] = GROUPS[3].charAt(random.nextInt(GROUPS[3].length()));

				}
			}
			return new String(scrabmledString);
		}
		
		/**
		 * Generates random values depending on the datatype of the field. Dates and Times currently return the original value.
		 * @param type - the record field type of the record's data value
		 * @param value - original data value
		 * @return New scrambled value 
		 */
		private Object getNewScrambledValue(IloDomRecordFieldType type, Object value) {
			Random random = new Random();
			Object newScrabmledValue = null;
			switch (type) {
			case FIELD_STRING:
				newScrabmledValue=scrambleString(random,value.toString().toCharArray());
				break;
			case FIELD_LONG:
				newScrabmledValue=random.nextLong();
				break;
			case FIELD_INT:
				newScrabmledValue=random.nextInt();
				break;
			case FIELD_DOUBLE:
				newScrabmledValue=random.nextDouble();
				break;
			case FIELD_BOOL:
				newScrabmledValue=random.nextBoolean();
				break;
			case FIELD_DATE:
			case FIELD_TIME:
			case FIELD_TIMESTAMP:
				newScrabmledValue=value;
				break;
			default:
				//No valid IloDomRecordFieldType, so return null.
			}
			return newScrabmledValue;
		}
		public Map<Object, Object> getOriginalToScrambledMapper() {return _originalToScrambledMapper;}
		public Map<Object, Object> getScrambledToOriginalMapper() {return _scrambledToOriginalMapper;}
		public void setDuplicationCheck(boolean duplicationCheck) {this._duplicationCheck = duplicationCheck;}
		
	}
	
	interface IloDomRecordScrambler {

		/**
		 * Takes as an input an IloDomRecord record and scrambles its contents
		 * @param r - IloDomRecord to be scrambled
		 * @return an IloDomRecord scrambled after original is processed.
		 */
		public IloDomRecord scrambleRecord(IloDomRecord r);

		/**
		 * Retrieve the Map that contains the original values of data and their corresponding scrambled values.
		 * @return Map<Object,Object> containing those that are needed
		 */
		public Map<Object, Object> getOriginalToScrambledMapper();

		/**
		 * Retrieve the Map that contains the scrambled values of data and their corresponding original values.
		 * @return Map<Object,Object> containing those that are needed
		 */
		public Map<Object, Object> getScrambledToOriginalMapper();

		/**
		 * Sets the duplication check value to true or false
		 * @param duplicationCheck - true or false
		 */
		public void setDuplicationCheck(boolean duplicationCheck);
	}

	/**
	 * Sort the domain objects of a given entity, using a comparator.
	 * @param entity the entity to retrieve objects from
	 * @param comparator the comparator to use
	 */
	public <T extends IloDomObject> void  sortEntityObjects(Class<T> entity, Comparator<T>  comparator) {
		// Requires a concrete entity, so the list sorted is that entity's own object list rather
		// than a union view.
		assertConcreteEntity(entity);
		IloDomCollections.sort((List<T>) getEntityObjects(entity), comparator);
	}
	
	/**
	 * Sort the domain objects of a given entity, using a comparator.
	 * @param entity the entity to retrieve objects from
	 * @param comparator the comparator to use
	 */
	public <T extends IloDomObject> void  bulkSortEntityObjects(Class<T> entity, Comparator<T>  comparator) {
		assertConcreteEntity(entity);
		sortEntityObjects(entity,comparator);
	}
	
	public IloDomEntityClass getDomEntityClass(final Class<? extends IloDomObject> entity) {
		return _resource.getDomClass(entity);
	}
	
	public void indexEntity(Class<? extends IloDomObject> entity) {
		assertConcreteEntity(entity);
		_resource.indexEntity(entity);
	}
	
	public boolean isEntityIndexed(Class<? extends IloDomObject> entity) {
		assertConcreteEntity(entity);
		return _resource.isEntityIndexed(entity);
	}
	
	public Collection<Class<? extends IloDomObject>> getMappedEntities(Collection<String> tableNames) {
		return _resource.getMappedEntities(tableNames);
	}
	
	public IloDomModel getModel() {
		return _resource.getModel();
	}
    
}
