package ilog.odm.dom.impl.resource;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.dom.IloDomConfiguration;
import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomFactory;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloDomModel;
import ilog.odm.dom.IloDomModelManager;
import ilog.odm.dom.IloDomObject;
import ilog.odm.dom.IloDomObjectKey;
import ilog.odm.dom.IloDomUnresolvedReference;
import ilog.odm.dom.IloMessages;
import ilog.odm.dom.impl.IloDomAbstractObjectKey;
import ilog.odm.dom.impl.IloDomModelImpl;
import ilog.odm.dom.impl.IloDomObjectImpl;
import ilog.odm.dom.impl.IloDomRowKey;
import ilog.odm.dom.impl.IloDomUnresolvedReferenceImpl;
import ilog.odm.utils.IloLogger;
import ilog.odms.utils.logging.IloOdmsLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.AbstractEList;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.osgi.util.NLS;

public class IloDomResourceImpl extends XMIResourceImpl {
    
    public static final String COPYRIGHT_NOTICE = "Copyright Example Corporation 2005,2012"; //$NON-NLS-1$
            
    protected static final Logger LOG = IloLogger.getDomLogger();
    private static final String EXTENDED_METADATA = "ExtendedMetaData"; //$NON-NLS-1$
    /**
     * Option key for the format of the resource.
     */
    
    public static final String FORMAT_OPTION = "FORMAT"; //$NON-NLS-1$
    public static final String FORMAT_CRF = "CRF"; //$NON-NLS-1$
    /**
     * List of entities to load or to save.
     * If not specified, uses all entities.
     */
    public static final String ENTITIES_OPTION = "ENTITIES"; //$NON-NLS-1$
    /**
     * List of the objects to save, if specified.
     * If specified, a stream of DomRecord is written without taking into account 
     * the key of the object.
     * In this case, the option ENTITIES_OPTION is ignored.
     */
    public static final String OBJECTS_OPTION = "OBJECTS"; //$NON-NLS-1$

    /**
     * Name of the XSD package representing the model.
     */
    private String _modelid;
    
    /**
     * The package associated to the Dom XSD model.
     * It is initialized at the construction of the resource.
     */
    private EPackage _epackage;
    /**
     * Factory associated to the Dom XSD model.
     * The field is initialized in the constructor of the resource.
     */
    private EFactory _efactory;

    /**
     * The collector class.
     * This field has to be initialized in the constructor of the resource.
     */
    private EClass _collectorClass;

    /**
     * The dictionary associating the Class of objects to the EReference added 
     * in the collector class definition applying to objects of this Class.
     * 
     * Elements of the Collection returned by _entityCollector.values() are of type EReference
     */
    private final Map<Class<? extends IloDomObject>, EReference> _entityCollector = 
        new LinkedHashMap<Class<? extends IloDomObject>, EReference>();

    /**
     * Only classifiers annotated odme.table are recorded.
     */
    private final Map<Class<? extends IloDomObject>, EClass> _entityMap = 
        new LinkedHashMap<Class<? extends IloDomObject>, EClass>();

    /**
     * The model associated to this resource.
     */
    private IloDomModelImpl _model = new IloDomModelImpl();
    /**
     * 
     * NotificationFactory.
     */
    private IloDomNotificationFactory _notificationFactory = new IloDomNotificationFactory();


    /**
     * The modelManager which manages this resource.
     */
    private IloDomModelManager<?> _modelManager;

    /**
     * The Configuration of the model.
     */
    private IloDomConfiguration _configuration;


    /**
     * Entities are ordered by class name, which fixes the save order. Two classes with the same
     * name count as one.
     */
    private static Comparator<Class<? extends IloDomObject>> entityComparator = 
        new Comparator<Class<? extends IloDomObject>>() {
        public int compare(Class<? extends IloDomObject> o1,
                Class<? extends IloDomObject> o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    /**
     * The entities of the model (classes implementing IloDomObject interface).
     */
    private final Collection<Class<? extends IloDomObject>> _entities = 
            new TreeSet<Class<? extends IloDomObject>>(entityComparator);

    /**
     * The entities of the model that are applicable.
     */
    private final Collection<Class<? extends IloDomObject>> _applicableEntities = 
            new TreeSet<Class<? extends IloDomObject>>(entityComparator);


    /**
     * The mappers from class to records. The order corresponds to the order of the 
     * classifiers in the package.
     */
    private Map<EClass, IloDomClassMapper> _mappers;
    /**
     * The mappers from table name. 
     */
    private Map<String, IloDomClassMapper> _mappersByTable;

    /**
     * A map associating objects and row ids
     */

    private final Map<IloDomRowKey, IloDomObjectImpl> _objectsByRowid =
        new HashMap<IloDomRowKey, IloDomObjectImpl>();

    /**
     * A map associating proxies and object keys
     */

    private final Map<IloDomObjectKey, IloDomObjectImpl> _proxiesById =
        new HashMap<IloDomObjectKey, IloDomObjectImpl>();



    /**
     * The schema. This field is initialized in the constructor.
     */
    private IloDomSchema _schema;

    /**
     * Constructor for EMF. The model id and the factory are not initialized.
     */
    public IloDomResourceImpl() {
    }



    /**
     * Constructor for a given modelid.
     * This constructor is mainly intended for internal use.
     * 
     * @param modelid
     *            The name of the XSD package representing the model
     * @param modelManager
     *            The modelManager which creates the model.
     */
    public IloDomResourceImpl(IloDomModelManager<?> modelManager, String modelid) {
        // initialize must run first: createECollector needs _efactory and _collectorClass.
        initialize(modelid);
        createECollector();
        _modelManager = modelManager;
    }

    /**
     * Constructor for a given modelid and a given factory.
     * 
     * @param modelManager
     *            The modelManager which creates the model.
     * @param modelid
     *            The name of the XSD package representing the model
     * @param factory
     *            The factory used to create the objects.
     */
    public IloDomResourceImpl(IloDomModelManager<?> modelManager, String modelid, IloDomFactory factory) {
        // Set before initialize, so the configuration's default factory does not replace it.
        _domFactory = factory;
        initialize(modelid);
        createECollector();
        _modelManager = modelManager;
    }

    /**
     * Getter for the model manager.
     */
    public IloDomModelManager<?> getModelManager() {
        return _modelManager;
    }

    public Collection<IloDomObjectImpl> getProxies() {
        return _proxiesById.values();
    }

    /**
     * The factory of the application. The default factory is null.
     */
    private IloDomFactory _domFactory = null;

    /**
     * Getter for the factory.
     * 
     * @return The factory of the application.
     */
    public IloDomFactory getFactory() {
        return _domFactory;
    }

    /**
     * Getter for the configuration.
     */
    public IloDomConfiguration getConfiguration() {
        return _configuration;
    }

    /**
     * Defines a specific factory that will call the domFactory if not null.
     */
    private class IloDomFactoryAdapter extends EFactoryImpl {

        private final EFactory _defaultFactory;

        public IloDomFactoryAdapter(EFactory defaultFactory) {
            _defaultFactory = defaultFactory;
        }

        @Override
        public EObject create(EClass eClass) {
            IloDomObjectImpl obj = null;
            // Both factories must produce IloDomObjectImpl. A domain factory returning null falls
            // back to the generated one.
            if (_domFactory == null) {
                obj = (IloDomObjectImpl) _defaultFactory.create(eClass);
            } else {
                //
                // factory is defined
                // ask the factory to create the object
                //
                obj = (IloDomObjectImpl) _domFactory.createObject((Class<? extends IloDomObject>) eClass
                        .getInstanceClass());
                //
                // if not created, call the default factory
                //
                if (obj == null) {
                    obj = (IloDomObjectImpl) _defaultFactory.create(eClass);
                }
            }
            return obj;
        }
    }

    /**
     * Initialize the resource given a modelid.
     * This method is mainly intended for internal use.
     * 
     * @param modelid
     *            The name of the package
     */
    protected void initialize(String modelid) {
        // First initialize model id, package and factory
        // from extended metadata and registries
        _modelid = modelid;
        // The package
        _epackage = EPackage.Registry.INSTANCE.getEPackage(modelid);
        // modelid is looked up in the global package registry.
        if (_epackage == null) {
            throw new IllegalArgumentException(NLS.bind(
                        IloMessages.IloDomResourceImpl_PackageNotFound, modelid));
        }
        // Collector class
        String collectorName = EcoreUtil.getAnnotation(_epackage,
                EXTENDED_METADATA, "odme.collector"); //$NON-NLS-1$

        if (collectorName == null) {
            throw new IllegalArgumentException(NLS.bind(
                    IloMessages.IloDomResourceImpl_CollectorClassNameNotFoundFor, modelid)); 
        }
        _collectorClass = (EClass) _epackage.getEClassifier(collectorName);
        //
        // Load the classes
        // the configuration
        //
        try {
            // Using null as obj, not depending of an object to get a static
            // field
            Class collectorClass = _collectorClass.getInstanceClass();
            // CONFIGURATION is a public static field, hence get(null). Any failure, including a
            // wrong type, leaves _configuration null.
            Field modelIdField = collectorClass
                    .getField("CONFIGURATION"); //$NON-NLS-1$
            _configuration = (IloDomConfiguration) modelIdField.get(null);
        } catch (Exception e) {
            // This can happen and this is OK as there is no configuration
            // defined
            // in the model
        }
        // The configuration's factory applies only when no factory was given explicitly.
        if (_configuration != null) {
            if (_configuration.getDefaultFactory() != null) {
                if (_domFactory == null) {
                    _domFactory = _configuration.getDefaultFactory();
                }
            }
        }

        // Factory
        EFactory efactory = EPackage.Registry.INSTANCE.getEFactory(modelid);
        if (efactory == null) {
            throw new IllegalArgumentException(NLS.bind(
                        IloMessages.IloDomResourceImpl_FactoryNotFound, modelid));
        } 
        // the factory used in the resource calls the efactory (if defined)
        _efactory = new IloDomFactoryAdapter(efactory);

        //
        // Collections
        //
        for (EReference ref : _collectorClass.getEAllReferences()) {
            String entity = EcoreUtil.getAnnotation(ref, EXTENDED_METADATA,
            "odme.collector"); //$NON-NLS-1$
            if (entity != null) {
                _entityCollector.put((Class<? extends IloDomObject>) ref.getEType().getInstanceClass(), ref);
            }
        }

        // Order below matters. The schema must exist before the mappings read its record types,
        // cross references need every mapper, and applicable entities are read from the mappers.
        for (EClassifier ec : _epackage.getEClassifiers()) {
            String table = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA,
                    "odme.table"); //$NON-NLS-1$
            if ((table != null) && (ec instanceof EClass)) {
                Class<? extends IloDomObject> entity = (Class<? extends IloDomObject>) ((EClass) ec)
                        .getInstanceClass();
                _entityMap.put(entity, (EClass) ec);
                _entities.add(entity);
            }
        }

        // Then decode all other information from extended metadata

        // The schema
        decodeSchema();
        // The mapping
        decodeMapping();
        // calculate the opposite of the cross references
        decodeCrossReferences();

        // compute the model
        _model.initialize(_epackage);

        //
        // The applicable entities
        //
        for (IloDomClassMapper mapper : _mappers.values()) {
            // An entity is applicable unless its classifier is marked odme.notApplicable.
            if (!mapper.isNotApplicable()) {
                _applicableEntities.add((Class<? extends IloDomObject>) mapper.getEClass().getInstanceClass());
            }
        }
    }


    /**
     * Getter for the package associated to the Dom XSD model.
     * 
     * @return package associated to the Dom XSD model.
     */
    public EPackage getEPackage() {
        return _epackage;
    }


    /**
     * Getter for the factory associated to the model of this resource.
     * 
     * @return the factory associated to the model of this resource.
     */
    public EFactory getEFactory() {
        return _efactory;
    }


    /**
     * Getter for the id of the model of this resource.
     * 
     * @return the id of the model of this resource.
     */
    public String getModelId() {
        return _modelid;
    }


    /**
     * Getter for the Collector class.
     * 
     * @return the Collector class.
     */
    public EClass getECollectorClass() {
        return _collectorClass;
    }


    /**
     * Update the Rowid map
     */
    public void updateRowidMap(IloDomRowKey key, IloDomObjectImpl obj) {
        _objectsByRowid.put(key, obj);
    }

    /**
     * a key used to retrieve object by rowid. MT Safe.
     */
    private final IloDomRowKey _cachedRowKey = new IloDomRowKey();


    /**
     * Getter for the object associated to this rowid.
     */
    public IloDomObjectImpl getObjectByRowid(IloDomRecordType recordType, long rowid) {
        // retrieve this instance
        synchronized (_cachedRowKey) {
            // One shared probe key avoids an allocation per lookup. The lock is needed because
            // initialize rewrites that shared key; only the probe is guarded.
            _cachedRowKey.initialize(recordType, rowid);
            return _objectsByRowid.get(_cachedRowKey);
        }
    }


    /**
     * Getter for a proxy given its id.
     */
    public IloDomObjectImpl getProxyById(IloDomObjectKey id) {
        return _proxiesById.get(id);
    }

    /**
     * Add a proxy to the set of proxies.
     */
    public void setProxyById(IloDomObjectImpl obj) {
        _proxiesById.put(obj.getObjectKey(), obj);
    }


    /**
     * Remove this Object from the rowidMap
     */
    public void removeFromRowidMap(EObject eObject) {
        if (eObject instanceof IloDomObjectImpl) {
            IloDomRowKey key = ((IloDomObjectImpl) eObject).getRowKey();
            if (key != null) {
                _objectsByRowid.remove(key);
                ((IloDomObjectImpl) eObject).setRowKey(null);
            }
        }
    }

    public void attached(EObject eObject) {
        IloDomObjectImpl obj = (IloDomObjectImpl) eObject;
        // A proxy that becomes part of the resource stops being a proxy: it leaves _proxiesById,
        // loses its proxy URI and gets its row entry back.
        if (obj.isProxy()) {
            if (obj.getObjectKey() != null) {
                _proxiesById.remove(obj.getObjectKey());
            }
            obj.eSetProxyURI(null);
            if (obj.getRowKey() != null) {
                _objectsByRowid.put(obj.getRowKey(), obj);
            }
        }
        // The adapter is added at most once; two copies would count every reference change twice.
        if (!obj.eAdapters().contains(_objectAdapterImpl)) {
            obj.eAdapters().add(_objectAdapterImpl);
        }
    }

    public void detached(EObject eObject) {
        // After shuttingDown the indexes are already cleared, and nothing is re-registered or
        // turned into a proxy.
        if (_shuttingDown) {
            return;
        }
        IloDomObjectImpl obj = (IloDomObjectImpl) eObject;
        IloDomAbstractObjectKey key = obj.getObjectKey();
        if (key != null) {
            // Removes obj from the key index and duplicate lists. This also clears its key, which
            // is why the key was read first.
            setRecordID(obj, null);
            // The proxy URI carries the key as its fragment, so getEObjectByID can decode it back.
            // Without a key, the bare resource URI is used.
            obj.eSetProxyURI(uri.appendFragment(key.toString()));
            obj.setObjectKey(key);   // restore the key on the detached object
        } else {
            obj.eSetProxyURI(uri);
        }
        IloDomClassMapper mapper = _mappers.get(obj.eClass());
        if (mapper != null) {
            mapper.clearObjectReference(obj);
        }
        // switch off deliverance to parents.
        // we will add back the parent when necessary.
        obj.eSetDeliver(false);
        // Delivery is off so removing the adapters raises no notifications. It is switched back on
        // even if clearing fails.
        try {
            obj.eAdapters().clear();
        } finally {
            obj.eSetDeliver(true);
        }

        // An object that is still referenced stays reachable as a proxy under its key. A proxy
        // already stored under that key is merged into this one, and its row entry is dropped.
        if (obj.getRefCount() > 0) {  // promote this object as a proxy
            IloDomObjectImpl oldproxy = _proxiesById.put(key, obj);
            if (oldproxy != null) { // merge
                replaceReferences(oldproxy, obj);
                if ( oldproxy.getRowKey() != null ) {
                    _objectsByRowid.remove(oldproxy.getRowKey());
                }
            }
        } else if (obj.getRowKey() != null) { // reset the rowIDMap (may be incorrect)
            // An unreferenced object only loses its row entry.
            _objectsByRowid.remove(obj.getRowKey());
        }
    }

    /**
     * Getter for the EClass of the given Entity.
     * 
     * @param entity
     *            The entity in the Java interface model.
     * 
     * @return The EClass of the given Entity.
     */
    public EClass getEClass(Class<? extends IloDomObject> entity) {
        return _entityMap.get(entity);
    }

    /**
     * Create an EObject of type the given Entity.
     * 
     * @param entity
     *            The entity in the Java interface model.
     * 
     * @return The EObject created.
     */
    public EObject createEObject(Class<? extends IloDomObject> entity) {
        return createEObjectAt(entity, -1);
    }
    
    public void propagateObjectKeyChange( IloDomObjectImpl source,
            EStructuralFeature feature) {
        // Only a key-part feature of a mapped, non-collector object changes anything.
        if ( source == null ) return;
        if ( source.equals(this.getECollector()) ) return; 
        IloDomClassMapper classMapper = 
            getMappers().get(source.eClass());
        if ( classMapper == null ) return;
        IloDomClassEntryMapper entry = classMapper.getMapperEntry(feature);
        if ( entry == null ) return;
        if ( entry.isKeyPart() ) {
            IloDomObjectKey newid = classMapper.updateObjectKey(this, source);
            // look for a proxy. Is the proxy referenced ?
            IloDomObjectImpl proxy = _proxiesById.get(newid);
            // A proxy already waiting under the new key hands its referrers to source and is
            // dropped once nothing references it.
            if ( proxy != null ) {
                replaceReferences(proxy, source);
                checkRefCount(proxy);
            }
            // Referrers learn of the change in one of two ways. Either only their keys are
            // recomputed, recursively, or each referencing feature is set again, which raises
            // notifications that pass through the adapter.
            if (_propagateKeyChangeOnly) {
                propagateObjectKeyChange(source);
            } else {
                // this will propagate everything
                touchReferences(source);
                
            }
        }
    }
    
    /**
     * false by default, so key changes go through touchReferences.
     */
    private boolean _propagateKeyChangeOnly = false;
    /**
     * internal API : for performance reason this API may disappear.
     * @param propagateKeyChangeOnly
     */
    public void setPropagateKeyChangeOnly(boolean propagateKeyChangeOnly) {
        this._propagateKeyChangeOnly = propagateKeyChangeOnly;
    }

    /**
     * Create an EObject of type the given Entity and place it at index.
     * 
     * @param entity
     *            The entity in the Java interface model.
     * @param index
     *            The index of the EObject
     * 
     * @return The EObject created.
     */
    public EObject createEObjectAt(Class<? extends IloDomObject> entity,
            int index) {
        /*** Modify also createObjectAt */
        EObject obj = _efactory.create(getEClass(entity));
        // A new object gets a default generated key before it is added.
        IloDomClassMapper classMapper = 
            getMappers().get(getEClass(entity));
        // affect a default ID
        if (classMapper != null) {
            // when an object is created it has not necessary a valid Id - it is a way to ask
            // the system to generate a default unique id.
            classMapper.updateObjectKey(this, (IloDomObjectImpl) obj);
        }
        // The object is added to its collection only when one was created.
        if (obj != null)
        addEObjectAt(obj, index);
        return obj;
    }

    public void ensureCapacity(Class<? extends IloDomObject> entity, int size) {
        if (size <= 0) return; // do nothing
        final EObject collector = getECollector();
        final EReference ref = _entityCollector.get(entity);
        if (ref.isMany()) {
            final Object col = collector.eGet(ref);
            BasicEList<EObject> list = ((BasicEList<EObject>) col);
            // Only the backing capacity grows, with 50 spare slots: size 1000 reserves 1050. The
            // entity must have a collector reference held in a BasicEList.
            list.grow(size + 50);
        }
    }

    /**
     * Add an EObject at the right position in the model. based on the index of
     * the object.
     * 
     * @param obj
     *            The EObject to place at the given index
     * @param index
     *            The index of the object (position in the model)
     */
    public void addEObjectAt(EObject obj, int index) {
        /** Modify also createObjectAt */
        final EObject collector = getECollector();
        final EReference ref = _entityCollector.get(obj.eClass()
                    .getInstanceClass());
        final Object col = collector.eGet(ref);
        if (ref.isMany()) {
            AbstractEList<EObject> list = ((AbstractEList<EObject>) col);
            // addUnique skips the uniqueness check. Any index outside 0..size-1, including -1,
            // appends.
            if (index >= 0 && index < list.size()) {
                list.addUnique(index, obj);
            } else {
                list.addUnique(obj);
            }
        } else {
            // A single-valued collector reference is replaced.
            collector.eSet(ref, obj);
        }
    }


    /**
     * Create a Dom object of the given entity type.
     * 
     * @param entity
     *            The entity in the Java interface model.
     * 
     * @return The Object created.
     */
    public EObject createObject(Class<? extends IloDomObject> entity) {
        return createEObject(entity);
    }

    /**
     * Create a Dom object of the given entity type and place it at the right position in the model.
     * 
     * @param entity
     *            The entity in the Java interface model.
     * @param index
     *            The index of the EObject
     * 
     * @return The EObject created.
     */
    public EObject createObjectAt(Class<? extends IloDomObject> entity, int index) {
        return createEObjectAt(entity, index);
    }


    /**
     * Getter for the EReference linking the collector and this object.
     * 
     * @param entity
     *            The entity in the Java interface model.
     * @return The EReference corresponding to the given entity.
     */
    public EReference getCollectorFeature(Class<? extends IloDomObject> entity) {
        return _entityCollector.get(entity);
    }

    /**
     * Getter for the EObject at the given index in the model. null is returned if the index is out of range.
     * 
     * @param entity
     *            The entity in the Java interface model.
     * @param index
     *            The index of the object
     * 
     * @return The EObject at the given index.
     */
    public EObject getEObjectAt(Class<? extends IloDomObject> entity, int index) {
        final EObject collector = getECollector();
        final EReference ref = _entityCollector.get(entity);
        Object col = collector.eGet(ref);
        if (ref.isMany()) {
            List<EObject> list = (List<EObject>) col;
            if ((index >= 0) && (index < list.size())) {
                return list.get(index);
            }
            return null;
        }
        return (EObject) collector.eGet(ref);
    }

    /**
     * Only proxies are dropped when unreferenced; ordinary objects are left alone.
     */
    public void checkRefCount(IloDomObjectImpl obj) {
        if (!obj.isProxy()) {
            return;
        }
        int refCount = obj.getRefCount();
        if (refCount <= 0) {
            if (obj.getObjectKey() != null) {
                _proxiesById.remove(obj.getObjectKey());
            }
            if (obj.getRowKey() != null) {
                _objectsByRowid.remove(obj.getRowKey());
            }
        }
    }

    /**
     * the objects are being initialized - in this case do not call propagate.
     */
    private int _objectInit = 0;
    
    /**
     * Start an object initialization: key changes are not propagated.
     */
    public void startObjectInit() {
        // Calls nest and must be paired with stopObjectInit; load does so in a finally block.
        _objectInit++;
    }
    
    /**
     * Stop an object initialization.
     */
    public void stopObjectInit() {
        _objectInit--;
    }
    /**
     * Adapter on each object. Maintain the navigation cache associated to
     * elements.
     * 
     */
    private class ObjectAdapterImpl implements Adapter {

            public void notifyChanged(Notification notification) {
                IloDomObjectImpl source = (IloDomObjectImpl) notification.getNotifier();
                // The collector is recognised by identity. Its events only renumber collector
                // indexes, while events on other objects drive keys and reference counts.
                if (source == _collector) {
                    notifyCollectorChanged(source, notification);
                } else {
                    notifyObjectChanged(source, notification);
                }
            }

            public void notifyCollectorChanged(IloDomObjectImpl collector,
                    Notification notification) {
                Object f = notification.getFeature();
                if (!(f instanceof EReference))
                    return;
                EReference ref = (EReference) f;
                // if it is not a collector, do nothing
                if (EcoreUtil.getAnnotation(ref, EXTENDED_METADATA,
                "odme.collector") == null) { //$NON-NLS-1$
                	return;
                }
                
                // Access to a not applicable entity's collection is logged and rejected with
                // UnsupportedOperationException.
                IloDomClassMapper mapper = _mappers.get(ref.getEType());
                if ( mapper != null && mapper.isNotApplicable() ) {
                   	IloDomMessageCodes.CIVOC1029W_ACCESS_TO_NOT_APPLICABLE.log(mapper.getEClass().getName());
                   	throw new UnsupportedOperationException(NLS.bind(IloMessages.IloDomResourceImpl_accessToNotApplicable, mapper.getEClass().getName()));
                	}
                else {
                	// Collector indexes are renumbered from the changed position to the end. For
                	// example, removing position 2 from five elements renumbers the two now at 2
                	// and 3. Events without a position renumber from 0.
                	Object col = collector.eGet(ref);
                	if (col != null && col instanceof List) {
                		List<IloDomObjectImpl> collection = (List<IloDomObjectImpl>) col;
                		// reset the collector indexes
                		for (int index = notification.getPosition() == Notification.NO_INDEX ? 0 : notification
                				.getPosition(); index < collection.size(); index++) {
                			collection.get(index).setCollectorIndex(index);
                		}
                	}
                }
            }


            public void notifyObjectChanged(IloDomObjectImpl source,
                    Notification notification) {
                Object f = notification.getFeature();
                if ( ! (f instanceof EStructuralFeature )) return;
                // Key propagation is skipped while _objectInit is above zero (load, bulk creation)
                // and for proxies. It runs only for SET and UNSET.
                if ( (_objectInit == 0) &&  // not initializing an object
                        ( ! source.isProxy() ) &&  // a proxy if disposable (delivery stopped)
                        ( (notification.getEventType() == Notification.SET) ||
                               (notification.getEventType() == Notification.UNSET) ) ) {
                	propagateObjectKeyChange((IloDomObjectImpl) notification.getNotifier(),
                			(EStructuralFeature) f);
                }
                // Reference counts follow only SET and UNSET of reference features; ADD and REMOVE
                // on many-valued references do not change them here.
                if (!(f instanceof EReference)) return;
                if (notification.getEventType() == Notification.SET) {
                	// Setting the same object again, as touchReferences does, leaves the count
                	// unchanged.
                	if (notification.getOldValue() != notification.getNewValue()) {
                		if (notification.getOldValue() != null &&
                				notification.getOldValue() instanceof IloDomObjectImpl) {
                			IloDomObjectImpl obj = (IloDomObjectImpl) notification.getOldValue();
                			obj.decRefCount();
                			// A proxy whose count drops to zero leaves the proxy and row maps.
                			checkRefCount(obj);
                		}
                		if (notification.getNewValue() != null) {
                			IloDomObjectImpl obj = (IloDomObjectImpl) notification.getNewValue();
                			obj.incRefCount();
                			checkRefCount(obj);
                		}
                	}
                } else if (notification.getEventType() == Notification.UNSET) {
                	if (notification.getOldValue() != null) {
                		IloDomObjectImpl obj = (IloDomObjectImpl) notification.getOldValue();
                		obj.decRefCount();
                		checkRefCount(obj);
                	}
                }
            }

            /**
             * No target is stored, so one adapter instance serves every object. isAdapterForType
             * returning false keeps it out of type-based adapter lookups.
             */
            public Notifier getTarget() {
                return null;
            }

            public void setTarget(Notifier newTarget) {
            }


            public boolean isAdapterForType(Object type) {
                return false;
            }

        }


    private final ObjectAdapterImpl _objectAdapterImpl = new ObjectAdapterImpl();

    /**
     * The dictionary associating Keys and Objects. 
     */

    private class ObjectIndex {

        Map<Object, Map<IloDomObjectKey, IloDomObjectImpl>> _index =
        	new HashMap<Object, Map<IloDomObjectKey, IloDomObjectImpl> >();
        public IloDomObjectImpl put(IloDomAbstractObjectKey key, IloDomObjectImpl obj) {
        	// The index is split by the first key part, which getObjectByKey also uses as a table
        	// name to find the mapper. Each partition therefore holds one table's keys, so
        	// clear(entry) drops a whole entity at once.
        	Map<IloDomObjectKey, IloDomObjectImpl> map = _index.get(key.get(0));
            if ( map == null ) {
            	map = new HashMap<IloDomObjectKey, IloDomObjectImpl>();
            	_index.put(key.get(0), map);
            }
            // Returns the object previously stored under this key, which setRecordID uses to
            // detect duplicates.
            return map.put(key, obj);
        }
        /**
         * get.
         * @param key 
         */
        
        public IloDomObjectImpl get(IloDomAbstractObjectKey key) {
        	Map<IloDomObjectKey, IloDomObjectImpl> map = _index.get(key.get(0));
        	return map != null ? map.get(key) : null;
        }
        /**
         * Remove.
         */
        
        public IloDomObjectImpl remove(IloDomAbstractObjectKey key) {
        	Map<IloDomObjectKey, IloDomObjectImpl> map = _index.get(key.get(0));
        	return map != null ? map.remove(key) : null;
        }
        /**
         * Clear.
         */
        
        public void clear() {
            _index.clear();
        }
        /**
         * clear for one entry.
         */
        
        public void clear(Object entry) {
            _index.remove(entry);
        }
            
        
        
        
        
    }
    
     private final  ObjectIndex _objectsByKey = new ObjectIndex();

    private final Map<IloDomObjectKey, List<IloDomObject>> _duplicateKeys =
    	new HashMap<IloDomObjectKey, List<IloDomObject>>();


    /**
     * The EObject corresponding to the collector (collector class).
     */
    private EObject _collector;

    /**
     * The duplicated keys
     */
    public Map<IloDomObjectKey, List<IloDomObject>> getDuplicatedKeys() {
        return _duplicateKeys;
    }

    /**
     * Set the recordID of the object in the model and update the index and the duplicated keys.
     */
    public void setRecordID(IloDomObjectImpl obj, IloDomAbstractObjectKey id) {
        // Keeps three things in step: the object's own key, the key index and the duplicate lists.
        // With indexing NONE nothing changes, not even the object's key. For a DYNAMIC entity not
        // yet indexed, only the object's key is set. Worked case: A holds K and B is then given K.
        // The index maps K to B, _duplicateKeys holds K -> [A, B], and references to A move to B.
        // If B later moves to K2, A is put back under K, gets K again and inherits B's references.
        // The list, now [A], is then dropped.
        Class<? extends IloDomObject> entity = (Class<? extends IloDomObject>) obj.eClass().getInstanceClass();
        IloDomClassMapper mapper = _mappers.get(obj.eClass());
        // if the entity is not mapped, do nothing
        if (mapper == null)  return;
        // do nothing
        if ( mapper.getIndexing() ==
        IloDomClassMapper.IloDomClassIndexing.NONE ) return;
        // dynamic indexing - do nothing if the entity is not already yet
        // indexed
        if ( ( mapper.getIndexing() ==
                IloDomClassMapper.IloDomClassIndexing.DYNAMIC )
                && ! _dynamicIndexed.contains(entity) ) {
            //
            // the entity is not indexed. But it registers the object key
            // through the objectKey attribute. Note that it allows different
            // objects with the same object key here, but it will only be
            // possible to retrieve one of them in case of indexing
            //
            obj.setObjectKey(id);
            return;
        }
        //
        IloDomAbstractObjectKey oldid = obj.getObjectKey();

        IloDomObjectImpl existingObj = null;
        // look for a match in the objects already associated to the id
        if (id != null) {
            // put returns the object that held id before. When that is obj itself, the duplicate
            // bookkeeping below is skipped.
            existingObj = _objectsByKey.put(id, obj);
        }
        // log if we have a duplicated key
        if (existingObj != null) {
            IloDomMessageCodes.CIVOC1045I_DUPLICATED_KEY.log(id);
        }
        // remove the oldid from the dictionary
        if ((oldid != null) && (!oldid.equals(id))) {           
            // The old key is removed only when it differs from the new one; otherwise this would
            // undo the put above.
            _objectsByKey.remove(oldid);
        }
        obj.setObjectKey(id);
        // update the dictionary for the old Id
        if (oldid != null) {
            List<IloDomObject> list = _duplicateKeys.get(oldid);
            if (list != null) {
                list.remove(obj);
                if (!list.isEmpty()) {
                    // The most recently added remaining holder of the old key takes it back and
                    // receives obj's references.
                    IloDomObjectImpl x = (IloDomObjectImpl) list.get(list.size() - 1);
                    _objectsByKey.put(oldid, x);
                    x.setObjectKey(oldid);  // for propagation of id
                    replaceReferences(obj, x);
                }
                // One remaining holder means the key is unique again, so no list is kept for it.
                if (list.size() <= 1) {
                    _duplicateKeys.remove(oldid);
                }
            }
        }
        // update the dictionary for the new Id
        if ((id != null) && (existingObj != null) && (existingObj != obj)) { // there is a
            // previous object
            List<IloDomObject> list = _duplicateKeys.get(id);
            if (list == null) {
                list = new ArrayList<IloDomObject>(2);
                // The object that held the key first stays at position 0 of the list.
                list.add(existingObj);  // the first object
                _duplicateKeys.put(id, list);
            }
            if (!list.contains(obj)) {
                list.add(obj);
            }
            // references to the old object with the same key are moved to the new one
            replaceReferences(existingObj, obj);
            //
        }
    }

    /**
     * Getter for the ID of this object.
     */
    @Override
    public String getID(EObject eObject) {
        if (eObject instanceof IloDomObjectImpl) {
        	IloDomObjectKey key = ((IloDomObjectImpl) eObject).getObjectKey();
            return(key != null ? key.toString() : null);
        }
        return null;
    }

    /**
     * Setter for the ID of this object.
     */
    public void setID(EObject eObject, String id) {
        if (id != null) {
            // A fragment that does not decode to a key is ignored.
            IloDomAbstractObjectKey key = IloDomURIUtils.INSTANCE.decodeFragment(this, id);
            if (key != null) {
                setRecordID((IloDomObjectImpl) eObject, key);
            }
        }
    }


    /**
     * Getter for the object given its id.
     */
    @Override
    public EObject getEObjectByID(String uriFragment) {
        IloDomAbstractObjectKey key = IloDomURIUtils.INSTANCE.decodeFragment(this, uriFragment);
        if (key != null) {
            return getObjectByKey(key);
        }
        return null;
    }

    /**
     * Delete the content of the resource.
     */
    public void deleteContent() {
        if (_collector != null) {
            EcoreUtil.remove(_collector);
        }
        _collector = null;
        getContents().clear();
        getEObjectToIDMap().clear();
        getIDToEObjectMap().clear();
        getEObjectToExtensionMap().clear();
        _objectsByRowid.clear();
        _proxiesById.clear();
        _objectsByKey.clear();
    }


    /**
     * Delete and recreate everything.
     */
    public void deleteAll() {
        deleteContent();
        createECollector();
    }

    /**
     * Create the collector object.
     */
    public void createECollector() {
        _collector = _efactory.create(_collectorClass);
        getContents().add(_collector);
    }

    /**
     * Returns the collector object associated to this resource.
     * Only the first root of the contents is considered.
     * 
     * @return The collector object associated to this resource.
     */
    public EObject getECollector() {
        // Resolved lazily, from the first root only and only when that root is an IloDomCollector.
        if (_collector == null) {
            Iterator iterator = getContents().iterator();
            if (iterator.hasNext()) {
                EObject content = (EObject) iterator.next();
                if (content instanceof IloDomCollector) {
                    _collector = content;
                }
            }
        }
        return _collector;
    }

    public IloDomCollector getCollector() {
        return (IloDomCollector) getECollector();
    }

    /**
     * Getter for the entities of the model.
     * 
     * @return The entities of the model.
     */
    public Collection<Class<? extends IloDomObject>> getEntities() {
        return _entities;
    }

    /**
     * Getter for the applicable entities of the model.
     * 
     * @return The applicable entities of the model.
     */
    public Collection<Class<? extends IloDomObject>> getApplicableEntities() {
        return this._applicableEntities;
    }

    /**
     * getEntityObjects: get a list of objects of the given entity type.
     * 
     * @param <E> the entity bound.
     * @param entity
     *            The type of the entity.
     * 
     * @return The list corresponding of objects.
     */

    public <E extends IloDomObject> List<E> getEntityObjects(Class<E> entity) {
        Object res = getEEntityObjects(entity);
        return (List<E>) res;
    }

    public List<IloDomObjectImpl> getEEntityObjects(Class<? extends IloDomObject> entity) {
        final EReference ref = _entityCollector.get(entity);
        final EObject collector = getECollector();
        // null when the entity has no collector reference or there is no collector. An empty
        // single-valued reference gives an empty list, and a set one a singleton list.
        if ((ref == null) || (collector == null)) {
            return null;
        }
        Object res = collector.eGet(ref, true);
        if (res == null) {
            return Collections.EMPTY_LIST;
        }
        if (res instanceof Collection) {
            return (List<IloDomObjectImpl>) res;
        }
        return Collections.singletonList((IloDomObjectImpl) res);
    }

    /**
     * getDomClass. 
     * @param entity  the entityClass.
     * 
     * @return The generic representation of the class corresponding to the Entity.
     */

    public IloDomEntityClass getDomClass(Class<? extends IloDomObject> entity) {
        return _model.getDomEntityClass(entity);
    }

    /**
     * <p>
     * This function is called once to decode extended metadata to fill the DOM Schema representing tables and
     * columns. The extended metadata used are:
     * </p>
     * <ul>
     * <li><code>odme.table</code>: The name of the table associated to the EClass
     * <li><code>odme.columns</code>: The names of the columns associated to the EClass
     * <li><code>odme.types</code>: The type of the columns associated to the EClass
     * </ul>
     */
    private void decodeSchema() {
        _schema = new IloDomSchema();
        for (EClassifier ec : _epackage.getEClassifiers()) {
            try {
                String table = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA,
                        "odme.table"); //$NON-NLS-1$
                String notApplicableTable = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA,
                "odme.notApplicable"); //$NON-NLS-1$
                // The first classifier naming a table declares it; later classifiers with the same
                // table add nothing.
                if (table != null && (_schema.getRecordType(table) == null)) {
                    final IloDomRecordType type = new IloDomRecordType();
                    type.setName(table);
                    if ( notApplicableTable !=null ) {
                    	type.setNotApplicable(true);
                    }
                    _schema.declareRecordType(type);
                    String columnNamesProp = EcoreUtil.getAnnotation(ec,
                            EXTENDED_METADATA, "odme.columns"); //$NON-NLS-1$
                    String columnTypesProp = EcoreUtil
                    .getAnnotation(ec, EXTENDED_METADATA,
                    "odme.types"); //$NON-NLS-1$
                    if ((columnNamesProp != null) && (columnTypesProp != null)) {
                        // Names and types are matched by position. odme.types needs at least as
                        // many entries, each the name of an IloDomRecordFieldType constant. split
                        // does not trim, so "a, b" yields " b".
                        final String[] columnNames = columnNamesProp.split(","); //$NON-NLS-1$
                        final String[] columnTypes = columnTypesProp.split(","); //$NON-NLS-1$
                        int index = 0;
                        for (String columnName : columnNames) {
                        	 IloDomRecordField field = new IloDomRecordField();
                            field.setName(columnName);
                            field.setIndex(index);
                            field.setType(IloDomRecordFieldType
                                    .valueOf(columnTypes[index]));
                            type.getFields().add(field);
                            index++;
                        } // primary Key
                        String pkColumnNamesProp = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA,
                        "odme.primarykey"); //$NON-NLS-1$
                        if ( pkColumnNamesProp != null ) {
                        	// Key parts are numbered in listed order, so "c2,c1" gives c2 key part
                        	// 0 and c1 key part 1. Every listed name must be a declared column.
                        	String[] pkColumnNames = pkColumnNamesProp.split(","); //$NON-NLS-1$
                        	int pkindex = 0;
                        	for (String pkColumnName : pkColumnNames) {
                        		IloDomRecordField f = type.getField(pkColumnName);
                        		f.setKeyPart(true);
                        		f.setKeyPartIndex(pkindex++);
                        		type.getPrimaryKey().add(f);
                        	}
                        }
                    }
                }
            } catch (Exception e) {
            	// Any decoding failure is logged and rethrown, so construction fails.
            	IloDomMessageCodes.CIVOC1030W_DECODING_EXCEPTION.log(e, ec.getName());
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * <p>
     * This function is called once to decode extended metadata to fill the mappers between classes and
     * records. The extended metadata used are:
     * </p>
     * <ul>
     * <li><code>odme.table</code>: The name of the table associated to the EClass
     * <li><code>odme.column</code>: The name of the column associated to the EAttribute
     * <li><code>odme.columns</code>: The foreign key columns associated to the EReference
     * <li><code>odme.uri</code>: The uri column associated to the EReference
     * </ul>
     */

    private void decodeMapping() {
        // LinkedHashMap keeps the classifier order of the package.
        _mappers = new LinkedHashMap<EClass, IloDomClassMapper>();
        _mappersByTable = new LinkedHashMap<String, IloDomClassMapper>();
        for (EClassifier ec : _epackage.getEClassifiers()) {
        	// Holds the feature being decoded, so a failure message names it.
        	EStructuralFeature ecf = null;
            try {
                String table = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA,
                        "odme.table"); //$NON-NLS-1$
                String notApplicableTable = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA,
                "odme.notApplicable"); //$NON-NLS-1$
                if (table != null) {
                    // A table annotation on a non-class fails this cast and is rethrown below.
                    EClass eclass = (EClass) ec;
                    IloDomClassMapper classMapper = new IloDomClassMapper();
                    IloDomRecordType recordType = _schema.getRecordType(table);
                    //
                    classMapper.setType(recordType);
                    classMapper.setEClass(eclass);
                    if ( notApplicableTable != null ) classMapper.setNotApplicable(true);
                    _mappers.put(eclass, classMapper);
                    _mappersByTable.put(table, classMapper);

                    // the features composing the object key
                    String objectKeyProp = EcoreUtil.getAnnotation(eclass, EXTENDED_METADATA, "odme.objectKey"); //$NON-NLS-1$
                    List<EStructuralFeature> objectKey = new ArrayList< EStructuralFeature >();
                    if ( objectKeyProp != null ) {
                    	String[] objectKeyValues = objectKeyProp.split(",");
                    	for (int i = 0; i < objectKeyValues.length; i++) {
                    		// A name matching no feature adds null to the list.
                    		objectKey.add(eclass.getEStructuralFeature(objectKeyValues[i]));
                    	}
                    }
                    for (EStructuralFeature f : eclass.getEAllStructuralFeatures()) {
                        ecf = f;
                        // a feature is a key part either if it is marked as a keyPart
                        // in the extended meta data or if it is part of the object Key.
                        String keyPartProp = EcoreUtil.getAnnotation(f, EXTENDED_METADATA, "odme.keyPart"); //$NON-NLS-1$
                        // A feature is a key part when it carries odme.keyPart or is listed in
                        // odme.objectKey.
                        boolean keyPart = keyPartProp != null || objectKey.contains(f);
                        //
                        if (f instanceof EAttribute) {
                            String colName = EcoreUtil.getAnnotation(f, EXTENDED_METADATA,
                            "odme.column"); //$NON-NLS-1$
                            // An attribute whose column is not in the record type stays unmapped,
                            // without a message.
                            if ((colName != null)
                                    && (recordType.getField(colName) != null)) {
                                final IloDomAttributeMapper attributeMapper = new IloDomAttributeMapper();
                                attributeMapper.setEFeature(f);
                                attributeMapper.setRecordFieldIndex(recordType.getField(colName)
                                        .getIndex());
                                attributeMapper.setRecordFieldKeyPartIndex(recordType.getField(
                                        colName).getKeyPartIndex());
                                classMapper.getEntryMappers().add(attributeMapper);
                                if ( keyPart ) {
                                	attributeMapper.setKeyPart(true);
                                }
                                // typed attributes
                                //
                                final String javaType = EcoreUtil.getAnnotation(f, EXTENDED_METADATA,
                                "odme.javaType"); //$NON-NLS-1$
                                // Only the presence of odme.javaType matters; its value is not
                                // read.
                                if (javaType != null) {
                                    attributeMapper.setJavaType(f.getEType().getInstanceClass(),
                                            recordType.getField(colName).getType());
                                }
                            }
                        } else if (f instanceof EReference) {
                            final String uriProp = EcoreUtil.getAnnotation(f, EXTENDED_METADATA,
                            "odme.uri"); //$NON-NLS-1$
                            if (uriProp != null) {
                                if (recordType.getField(uriProp) == null) {
                                    continue;
                                }
                                final IloDomURIRoleMapper roleMapper = new IloDomURIRoleMapper();
                                roleMapper.setEFeature(f);
                                roleMapper.setRecordFieldIndex(recordType.getField(uriProp)
                                        .getIndex());
                                roleMapper.setRecordFieldKeyPartIndex(recordType.getField(uriProp)
                                        .getKeyPartIndex());
                                //
                                classMapper.getEntryMappers().add(roleMapper);
                                if ( keyPart ) {
                                	roleMapper.setKeyPart(true);
                                }
                            } else {
                                final String colNamesProp = EcoreUtil.getAnnotation(f,
                                        EXTENDED_METADATA, "odme.columns"); //$NON-NLS-1$
                                if (colNamesProp != null) {
                                    final List<String> colNames = new ArrayList<String>();
                                    boolean notMapped = false;
                                    for (String c : colNamesProp.split(",")) { //$NON-NLS-1$
                                        colNames.add(c);
                                        if (recordType.getField(c) == null) {
                                            notMapped = true;
                                        }
                                    }
                                    // A reference is mapped only if all of its columns exist in
                                    // the record type.
                                    if (notMapped) {
                                        continue;
                                    }
                                    EReference ref = (EReference) f;
                                    final IloDomRoleMapper roleMapper = new IloDomRoleMapper();
                                    roleMapper.setEFeature(f);

                                    roleMapper.setTargetTable(EcoreUtil.getAnnotation(ref
                                                    .getEReferenceType(), EXTENDED_METADATA,
                                                            "odme.table")); //$NON-NLS-1$
                                    //
                                    classMapper.getEntryMappers().add(roleMapper);
                                    if ( keyPart ) {
                                    	roleMapper.setKeyPart(true);
                                    }
                                    //
                                    final List<List<EStructuralFeature>> paths = getReferencePaths(f);
                                    // loop for each column of the path
                                    for (List<EStructuralFeature> path : paths) {
                                        String colName = getColumnFromPath(path);
                                        final IloDomRoleEntryMapper roleEntryMapper = new IloDomRoleEntryMapper();
                                        roleEntryMapper.setRecordFieldIndex(recordType.getField(
                                                colName).getIndex());
                                        // indexOf gives -1 when the path's column is not among
                                        // this reference's columns.
                                        roleEntryMapper.setForeignKeyFieldIndex(colNames
                                                .indexOf(colName));
                                        roleEntryMapper.getGetters().addAll(path);
                                        roleMapper.getRoleEntries().add(roleEntryMapper);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            	IloDomMessageCodes.CIVOC1030W_DECODING_EXCEPTION.log(e, ecf == null ? ec.getName() :
            		ec.getName() + "." + ecf.getName());
                throw new RuntimeException(e);
            }
        }
    }


    /**
     * This method is called by the constructor to register, on each target mapper, the references pointing to it.
     */
    private void decodeCrossReferences() {
        for (IloDomClassMapper mapper : _mappers.values()) {
            for (IloDomClassEntryMapper entry : mapper.getEntryMappers()) {
                if (entry instanceof IloDomRoleMapper) {
                    // Every role target class must itself be mapped.
                    EClass targetClass = (EClass) entry.getEFeature().getEType();
                    IloDomClassMapper targetMapper = _mappers.get(targetClass);
                    targetMapper.getCrossReferenceFeatures().add((EReference) entry.getEFeature());
                }
            }
        }
    }




    /**
     * Reset all references of an object == remove the reference to the object
     */
    public void nullifyReferences(IloDomObjectImpl obj) {
        // Unsetting an opposite clears both ends, and through the adapter it lowers obj's count.
        // obj's class must be mapped.
        if (obj.getRefCount() == 0)
            return;
        IloDomClassMapper mapper = _mappers.get(obj.eClass());
        // test if it is possible to use the existing opposite references
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            if (ref.getEOpposite() != null) {
                obj.eUnset(ref.getEOpposite());
            }
        }
        //
        if (obj.getRefCount() == 0)
            return;
        // look for cross references without an opposite
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            if (ref.getEOpposite() == null) {
            	List<IloDomObjectImpl> objects =
                    getEEntityObjects((Class<? extends IloDomObject>) ref.getEContainingClass().getInstanceClass());
                if (!objects.isEmpty()) {
                	IloDomMessageCodes.CIVOC1031W_SCANNING.log(
                            ref.getEContainingClass().getName(),
                            ref.getName());
                }
                for (IloDomObjectImpl o : objects) {
                    Object value = o.eGet(ref);
                    if ((value != null) && value.equals(obj)) {
                        o.eUnset(ref);
                        if (obj.getRefCount() == 0)
                            return;
                    }
                }
            }
        }
    }


    /**
     * Replace the references
     */

    // test if it is possible to use the existing opposite references
    public void replaceReferences(IloDomObjectImpl obj, IloDomObjectImpl newobj) {
        // Moves every reference from obj to newobj. Nothing is done when obj is unreferenced or
        // its class is unmapped.
        if (obj.getRefCount() == 0)
            return;

        IloDomClassMapper mapper = _mappers.get(obj.eClass());
        if (mapper == null) {
            // the class of the object is not mapped
            return;
        }
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            EReference opposite = ref.getEOpposite();
            if (opposite != null) {
                if (opposite.isMany()) {
                	List<EObject> newlist = (List<EObject>) newobj.eGet(opposite);
                	List<EObject> oldlist = (List<EObject>) obj.eGet(opposite);
                    // The list is copied first because clearing oldlist empties it.
                    ArrayList<EObject> copyoldlist = new ArrayList<EObject>(oldlist);
                    oldlist.clear();
                    newlist.addAll(copyoldlist);
                } else {
                    Object newvalue = newobj.eGet(opposite);
                    Object oldvalue = obj.eGet(opposite);
                    // With a single-valued opposite, the referrer moves only when newobj has none.
                    // Otherwise the referrer is only unset from obj.
                    if ( newvalue == null ) { //the new object is not part of anything in this case
                        newobj.eSet(opposite, oldvalue);
                    } else {
                        obj.eUnset(opposite);
                    }
                }
            }
        }
        //
        if (obj.getRefCount() == 0)
            return;
        // look for cross references without an opposite
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            // References without an opposite need a scan over every object of the referring class,
            // which is logged. The scan stops as soon as obj's count reaches zero. The referring
            // class must have a collector reference.
            if (ref.getEOpposite() == null) {
            	List<IloDomObjectImpl> objects =
                    getEEntityObjects((Class<? extends IloDomObject>) ref.getEContainingClass().getInstanceClass());
                if (!objects.isEmpty()) {
                	IloDomMessageCodes.CIVOC1031W_SCANNING.log(
                            ref.getEContainingClass().getName(),
                            ref.getName());
                }
                for (IloDomObjectImpl o : objects) {
                    Object value = o.eGet(ref);
                    if ((value != null) && value.equals(obj)) {
                        o.eSet(ref, newobj);
                        if (obj.getRefCount() == 0)
                            return;
                    }
                }
            }
        }
    }

    // test if it is possible to use the existing opposite references
    public void touchReferences(IloDomObjectImpl obj) {
        // Sets every reference to obj again with obj itself, so each referrer raises a SET
        // notification. Counts do not change because the old and new values are the same object.
        if (obj.getRefCount() == 0)
            return;
        int refcount = obj.getRefCount();
        IloDomClassMapper mapper = _mappers.get(obj.eClass());
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            EReference opposite = ref.getEOpposite();
            if (opposite != null) {
                if (opposite.isMany()) {
                    List<EObject> list = (List<EObject>) obj.eGet(opposite);
                    for (EObject x : list) {
                        x.eSet(ref, obj);
                    }
                    refcount -= list.size();
                } else {
                    EObject x = (EObject) obj.eGet(opposite);
                    if (x != null) {
                        x.eSet(ref, obj);
                        refcount--;
                    }
                }
            }
        }
        //
        if (refcount == 0)
            return;
        // look for cross references without an opposite
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            if (ref.getEOpposite() == null) {
            	List<IloDomObjectImpl> objects =
                    getEEntityObjects((Class<? extends IloDomObject>) ref.getEContainingClass().getInstanceClass());
                if (!objects.isEmpty()) {
                	IloDomMessageCodes.CIVOC1031W_SCANNING.log(
                            ref.getEContainingClass().getName(),
                            ref.getName());
                }
                for (IloDomObjectImpl o : objects) {
                    Object value = o.eGet(ref);
                    if ((value != null) && value.equals(obj)) {
                        o.eSet(ref, obj);
                        if (--refcount == 0)
                            return;
                    }
                }
            }
        }
    }

    // test if it is possible to use the existing opposite references
    public void propagateObjectKeyChange(IloDomObjectImpl obj) {
        // Each referrer recomputes its own key when the reference is part of it, so a key change
        // cascades along chains of keys.
        if (obj.getRefCount() == 0)
            return;
        int refcount = obj.getRefCount();
        IloDomClassMapper mapper = _mappers.get(obj.eClass());
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            EReference opposite = ref.getEOpposite();
            if (opposite != null) {
                if (opposite.isMany()) {
                    List<EObject> list = (List<EObject>) obj.eGet(opposite);
                    for (EObject x : list) {
                        propagateObjectKeyChange(((IloDomObjectImpl) x),
                                ((EStructuralFeature) ref));
                    }
                    // refcount counts down the referrers found through opposites, so the scan
                    // below stops once all are found. With a count of 3 and 2 found here, 1 is
                    // left to find by scanning.
                    refcount -= list.size();
                } else {
                    EObject x = (EObject) obj.eGet(opposite);
                    if (x != null) {
                        propagateObjectKeyChange(((IloDomObjectImpl) x),
                                ((EStructuralFeature) ref));
                        refcount--;
                    }
                }
            }
            //
        }
        if (refcount == 0)
            return;
        // look for cross references without an opposite
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            if (ref.getEOpposite() == null) {
            	List<IloDomObjectImpl> objects =
                    getEEntityObjects((Class<? extends IloDomObject>) ref.getEContainingClass().getInstanceClass());
                if (!objects.isEmpty()) {
                	IloDomMessageCodes.CIVOC1031W_SCANNING.log(
                            ref.getEContainingClass().getName(),
                            ref.getName());
                }
                for (IloDomObjectImpl o : objects) {
                    Object value = o.eGet(ref);
                    if ((value != null) && value.equals(obj)) {
                        propagateObjectKeyChange(o, ref);
                        if (--refcount == 0)
                            return;
                    }
                }
            }
        }

    }



    /**
     * Reset all references of a set of objects == remove the reference to the object
     */
    public void nullifyReferences(Collection<IloDomObjectImpl> objs,
            EClass eclass) {

        // Filter the set of objects
        List<IloDomObjectImpl> toNullify = null;
        // All objects must be of eclass, since one mapper serves the whole set. Unreferenced
        // objects are filtered out first.
        for (IloDomObjectImpl obj : objs) {
            if (obj.getRefCount() == 0)
                continue;
            if (toNullify == null)
                toNullify = new ArrayList<IloDomObjectImpl>();
            toNullify.add(obj);
        }

        // Nothing to nullify
        if (toNullify == null)
            return;

        HashSet<IloDomObjectImpl> toNullifyNotInverted = null;


        // test if it is possible to use the existing opposite references
        IloDomClassMapper mapper = _mappers.get(eclass);
        for (IloDomObjectImpl obj : toNullify) {
            for (EReference ref : mapper.getCrossReferenceFeatures()) {
                if (ref.getEOpposite() != null) {
                    obj.eUnset(ref.getEOpposite());
                }
            }

            // if there are references remaining we have to investigate
            if (obj.getRefCount() != 0) {
                if (toNullifyNotInverted == null)
                    toNullifyNotInverted = new HashSet<IloDomObjectImpl>();
                toNullifyNotInverted.add(obj);
            }
        }

        // If everything is safe so far...
        if (toNullifyNotInverted == null)
            return;


        // We have to scan all cross references
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            // One scan per reference covers the whole set through a hash lookup, instead of one
            // scan per object.
            if (ref.getEOpposite() != null) continue;
            List<IloDomObjectImpl> objects =
                getEEntityObjects((Class<? extends IloDomObject>) ref.getEContainingClass().getInstanceClass());
            if (!objects.isEmpty()) {
            	IloDomMessageCodes.CIVOC1031W_SCANNING.log(ref.getEContainingClass().getName(),
                                         ref.getName());
            }
            for (IloDomObjectImpl o : objects) {
                Object value = o.eGet(ref);
                if ((value != null) && toNullifyNotInverted.contains(value)) {
                    o.eUnset(ref);
                }
            }
        }
    }



    /**
     * Adapter used to collect the notification
     * 
     */
    private class IloDomCollectNotificationAdapter implements Adapter {
        /**
         * List of the notifications generated.
         */
        List<Notification> _notifications = new ArrayList<Notification>();

        public void notifyChanged(Notification notification) {
            _notifications.add(notification);
        }

        public List<Notification> getNotifications() {
            return _notifications;
        }

        public Notifier getTarget() {
            return null;
        }

        public void setTarget(Notifier newTarget) {
        }

        public boolean isAdapterForType(Object type) {
            return false;
        }
    };

    /**
     * Reset all references of a set of objects == remove the reference to the object and return the notifications.
     */

    public List<Notification> nullifyReferencesWithNotification(List<IloDomObject> objs,
            EClass eclass) {


        // This is the adapter that will collect the notifications       
        final IloDomCollectNotificationAdapter adapter = new IloDomCollectNotificationAdapter();

        // Filter the set of objects

        List<IloDomObjectImpl> toNullify = null;
        for (IloDomObject obj : objs) {
            if (((IloDomObjectImpl) obj).getRefCount() == 0)
                continue;
            if (toNullify == null)
                toNullify = new ArrayList<IloDomObjectImpl>();
            toNullify.add((IloDomObjectImpl) obj);
        }

        // Nothing to nullify
        if (toNullify == null)
            return adapter.getNotifications();

        HashSet<IloDomObjectImpl> toNullifyNotInverted = null;


        // test if it is possible to use the existing opposite references
        IloDomClassMapper mapper = _mappers.get(eclass);
        for (IloDomObjectImpl obj : toNullify) {
            for (EReference ref : mapper.getCrossReferenceFeatures()) {
                if (ref.getEOpposite() != null) {
                    if (ref.getEOpposite().isMany()) {
                        List<EObject> list = new ArrayList<EObject>((List<EObject>) obj.eGet(ref.getEOpposite()));
                        // The collecting adapter sits on the referrers, not on the targets, so the
                        // returned list holds the referrers' own notifications.
                        for (EObject o : list)
                            o.eAdapters().add(adapter);
                        obj.eUnset(ref.getEOpposite());
                        for (EObject o : list)
                            o.eAdapters().remove(adapter);
                    } else {
                        EObject v = (EObject) obj.eGet(ref.getEOpposite());
                        if (v != null) {
                            v.eAdapters().add(adapter);
                            // With a single-valued opposite the referrer itself is unset, so its
                            // notification reaches the adapter.
                            v.eUnset(ref);
                            v.eAdapters().remove(adapter);
                        }
                    }
                }
            }

            // if there are references remaining we have to investigate
            if (obj.getRefCount() != 0) {
                if (toNullifyNotInverted == null)
                    toNullifyNotInverted = new HashSet<IloDomObjectImpl>();
                toNullifyNotInverted.add(obj);
            }
        }

        // If everything is safe so far...
        if (toNullifyNotInverted == null)
            return adapter.getNotifications();



        // We have to scan all cross references
        for (EReference ref : mapper.getCrossReferenceFeatures()) {
            if (ref.getEOpposite() != null)
                continue;
            List<IloDomObjectImpl> objects =
                getEEntityObjects((Class<? extends IloDomObject>) ref.getEContainingClass().getInstanceClass());
            if (!objects.isEmpty()) {
            	IloDomMessageCodes.CIVOC1031W_SCANNING.log(ref.getEContainingClass().getName(),
                                         ref.getName());
            }
            for (IloDomObjectImpl o : objects) {
                Object value = o.eGet(ref);
                if ((value != null) && toNullifyNotInverted.contains(value)) {
                    o.eAdapters().add(adapter);
                    o.eUnset(ref);
                    o.eAdapters().remove(adapter);
                }
            }
        }
        return adapter.getNotifications();
    }


    /**
     * List all references to a set of proxies; return the list of the unresolved references, or null if there is none.
     */

    public List<IloDomUnresolvedReference> listUnresolvedReferences(Collection<IloDomObjectImpl> proxies,
            Collection<Class<? extends IloDomObject>> scope) {

        List<IloDomUnresolvedReference> unresolved = new ArrayList<IloDomUnresolvedReference>();

        List<EReference> toProcessNotInverted = null;
        HashSet<IloDomObject> toProcessTargets = null;

        // Each entry records referrer, reference and proxy. Proxies outside scope are skipped; a
        // null scope includes all.
        for (IloDomObjectImpl obj : proxies) {
            //
            if (scope != null && ! scope.contains(obj.eClass().getInstanceClass()) ) continue;
            int refcount = obj.getRefCount();
            IloDomClassMapper mapper = _mappers.get(obj.eClass());
            for (EReference ref : mapper.getCrossReferenceFeatures()) {
                EReference opposite = ref.getEOpposite();
                if (opposite != null) {
                    if (opposite.isMany()) {
                        List<EObject> list = (List<EObject>) obj.eGet(opposite);
                        for (EObject x : list) {
                            unresolved.add(new IloDomUnresolvedReferenceImpl(x, ref, obj));
                        }
                        refcount -= list.size();
                    } else {
                        EObject x = (EObject) obj.eGet(opposite);
                        if (x != null) {
                            unresolved.add(new IloDomUnresolvedReferenceImpl(x, ref, obj));
                            refcount--;
                        }
                    }
                }
            }
            // References not accounted for by opposites are collected for the scan below.
            if (refcount != 0) {  // more references exists
                if (toProcessTargets == null)
                    toProcessTargets = new HashSet<IloDomObject>();
                toProcessTargets.add(obj);
                if (toProcessNotInverted == null){
                    toProcessNotInverted = new ArrayList<EReference>();
                }
                for (EReference ref : mapper.getCrossReferenceFeatures()) {
                    if (ref.getEOpposite() == null && !toProcessNotInverted.contains(ref)) {
                        toProcessNotInverted.add(ref);
                    }
                }
            }
        }

        // If everything is safe so far...
        if (toProcessNotInverted == null)
            return unresolved.isEmpty() ? null : unresolved;

        // We have to scan all cross references that cannot be resolved
        // through the opposite
        for (EReference ref : toProcessNotInverted) {
            List<IloDomObjectImpl> objects =
                getEEntityObjects((Class<? extends IloDomObject>) ref.getEContainingClass().getInstanceClass());
            if (!objects.isEmpty()) {
            	IloDomMessageCodes.CIVOC1031W_SCANNING.log(
            			ref.getEContainingClass().getName(),
            			ref.getName());
            }
            for (IloDomObjectImpl o : objects) {
                Object value = o.eGet(ref);
                if ((value != null) && toProcessTargets.contains(value)) {
                    unresolved.add(new IloDomUnresolvedReferenceImpl(o, ref, (EObject) value));
                }
            }
        }
        // Returns null, not an empty list, when nothing was found.
        return unresolved.isEmpty() ? null : unresolved;
    }


    /**
     * Return all paths of attribute or cross reference to be reached from a given reference.
     * 
     * @param feature
     *            A reference
     * 
     * @return The paths to reach.
     */
    public List<List<EStructuralFeature>> getReferencePaths(EStructuralFeature feature) {
        // Each path starts at feature and ends at an attribute, passing only through key-part
        // features of each target class. Example: reference r to T, where T is keyed by attribute
        // a and by reference s to U, and U is keyed by attribute b, gives [r, a] and [r, s, b]. A
        // loop or a null feature yields null.
        final List<List<EStructuralFeature>> paths =
                    new ArrayList<List<EStructuralFeature>>();
        final List<EStructuralFeature> currentPath =
                    new ArrayList<EStructuralFeature>();
        try {
            computeReferencePaths(currentPath, feature, paths);
        } catch (Exception e) {
            return null;
        }
        return paths;
    }

    private void computeReferencePaths(final List<EStructuralFeature> currentPath,
            final EStructuralFeature currentFeature,
            final List<List<EStructuralFeature>> allPaths) {
        //
        if (currentFeature == null) {
            throw new IllegalArgumentException(IloMessages.IloDomResourceImpl_CurrentFeatureNull);
        }
        //
        // Detect recursive problem : this is possible because we looking at all components
        // reachable from a role
        // if and the target is a component, we can reach the same components through the
        // containment
        //
        if (currentPath.contains(currentFeature)) { // loop
            throw new IllegalArgumentException(IloMessages.IloDomResourceImpl_LoopDetected);
        }
        //
        // add this feature to the current path
        currentPath.add(currentFeature);
        if (currentFeature instanceof EAttribute) {
            List<EStructuralFeature> path = new ArrayList<EStructuralFeature>();
            path.addAll(currentPath);
            allPaths.add(path);
        } else if (currentFeature instanceof EReference) {
            EReference ref = (EReference) currentFeature;
            EClass targetClass = (EClass) ref.getEType();
            for (EStructuralFeature f : targetClass.getEAllStructuralFeatures()) {


                // a part of a key is either defined as part of the object key
                // or explicitly marked as a key part
                String keyPartProp = EcoreUtil.getAnnotation(f, EXTENDED_METADATA,
                "odme.keyPart"); //$NON-NLS-1$
                String objectKeyProp = EcoreUtil.getAnnotation(targetClass, EXTENDED_METADATA,
                "odme.objectKey"); //$NON-NLS-1$
                List<EStructuralFeature> objectKey = new ArrayList< EStructuralFeature >();
                if ( objectKeyProp != null ) {
                	String[] objectKeyValues = objectKeyProp.split(",");
                	for (int i = 0; i < objectKeyValues.length; i++) {
                		objectKey.add(targetClass.getEStructuralFeature(objectKeyValues[i]));
                	}
                }
                // Only features in the target's object key or marked odme.keyPart take part in a
                // path.
                if ((keyPartProp == null)
                        && !objectKey.contains(f))
                    continue;// not interesting
                //
                //
                computeReferencePaths(currentPath, f, allPaths);
            }
        }
        // currentPath is a stack shared by the recursion. Removing the feature lets sibling
        // branches start from the same prefix.
        currentPath.remove(currentFeature);

    }


    // Returns the name of the column associated to the path
    public String getColumnFromPath(List<EStructuralFeature> path) {
        // Translates the last attribute's column into a column of the table owning the first
        // reference. It walks the references backwards, swapping each target primary key column
        // for the foreign key column at the same position. Example: attribute column K, reference
        // columns "F1,F2" and target primary key "K0,K": K is at 1, so the result is F2.
        if (path == null || path.size() == 0) {
            return null;
        }
        //
        if (!(path.get(path.size() - 1) instanceof EAttribute)) {
            return null; // the last one is not an attribute
        }
        // Here we extract the name of the column from the last attribute.
        final EAttribute attr = (EAttribute) (path.get(path.size() - 1));
        String colName = EcoreUtil.getAnnotation(attr, EXTENDED_METADATA,
                "odme.column"); //$NON-NLS-1$
        if (colName == null) {
            // This attribute is not mapped on a column
            return null;
        }
        for (int i = path.size() - 2; i >= 0; i--) {
            // all intermediate path must be references
            if (!(path.get(i) instanceof EReference)) {
                return null;
            }
            final EReference ref = (EReference) (path.get(i));
            // Every reference on the path must carry odme.columns, and the current column must be
            // in the target primary key. Otherwise this throws.
            String[] fk = EcoreUtil
            .getAnnotation(ref, EXTENDED_METADATA, "odme.columns").split(","); //$NON-NLS-1$
            //
            // get the list of columns
            String pkColumnNamesProp = EcoreUtil.getAnnotation(ref.getEType(),
                    EXTENDED_METADATA, "odme.primarykey"); //$NON-NLS-1$
            if (pkColumnNamesProp == null)
                return null; // not a good path
            String[] pkColumnNames = pkColumnNamesProp.split(","); //$NON-NLS-1$
            List<String> pkColumnNameList = new ArrayList<String>();
            for (String pkColumnName : pkColumnNames) {
                pkColumnNameList.add(pkColumnName);
            }
            int index = pkColumnNameList.indexOf(colName);
            colName = fk[index]; // change the column name
        }
        return colName;
    }

    /**
     * Load the resource.
     * 
     * @param options
     *            see above OPTIONS
     * 
     * @see org.eclipse.emf.ecore.resource.impl.ResourceImpl#load(java.util.Map)
     */
    @Override
    public void load(Map<?, ?> options) throws IOException {
        // A non-null options map is written into, so it must be modifiable.
        Map<Object, Object> opts = options == null ? new HashMap<Object, Object>() : (Map<Object, Object>) options;
        String extension = getURI().fileExtension();
        boolean useZip = this.useZip;
        boolean crf = false;
        if (extension != null) {
            // crf and crz select the relational format; crz also turns zip on.
            if (extension.equalsIgnoreCase("crf")) {
                opts.put(FORMAT_OPTION, FORMAT_CRF);
                setUseZip(false);
                crf = true;
            } else if (extension.equalsIgnoreCase("crz")) {
                opts.put(FORMAT_OPTION, FORMAT_CRF);
                setUseZip(true);
                crf = true;
            }
        }

        Collection<Class<? extends IloDomObject>> entities =
            (Collection<Class<? extends IloDomObject>>) opts
                .get(ENTITIES_OPTION);
        // XMI loading needs every entity, an empty resource and no domain factory.
        if ( !crf  ) {
        	if ((entities != null) && !entities.containsAll(_entities)) {
        		throw new UnsupportedOperationException(
        				IloMessages.IloDomResourceImpl_EntityFilteringNotSupported);
        	}
        	if (this.size() != 0) {
        		throw new UnsupportedOperationException(
        				IloMessages.IloDomResourceImpl_IcrememtalLoadingNotSupported);
        	}
        	if (_domFactory != null) {
        		throw new UnsupportedOperationException(
        				IloMessages.IloDomResourceImpl_factoryNotSupported);
        	}

        }

        // XMI replaces the content; relational loading adds records to what is already there.
        if ( ! crf ) deleteContent();
        this.startObjectInit();
        try { 
            // Cleared so the inherited load reads the stream even if the resource was loaded
            // before.
            this.isLoaded = false;
            super.load(opts);
        } finally {
            setUseZip(useZip);
            this.stopObjectInit();
        }
        
        // After XMI loading, the first root becomes the collector, or a new one is created.
        if ( ! crf ) {
        // only the first root of the contents is considered
        Iterator iterator = getContents().iterator();
        if (iterator.hasNext()) {
            EObject content = (EObject) iterator.next();
            if (content instanceof IloDomCollector) {
                _collector = content;
            }
        }
        if (_collector == null) {
            createECollector();
        }
        }
    }

    @Override
    public void save(Map<?, ?> options) throws IOException {
        Map<Object, Object> opts = options == null ? new HashMap<Object, Object>() : (Map<Object, Object>) options;
        String extension = getURI().fileExtension();
        boolean useZip = this.useZip;
        boolean crf = false;
        if (extension != null) {
            // crf keeps the current zip setting; crz forces zip on.
            if (extension.equalsIgnoreCase("crf")) {
                opts.put(FORMAT_OPTION, FORMAT_CRF);
                crf = true;
            } else if (extension.equalsIgnoreCase("crz")) {
                opts.put(FORMAT_OPTION, FORMAT_CRF);
                setUseZip(true);
                crf = true;
            }
        }

        Collection<Class<? extends IloDomObject>> entities =
            (Collection<Class<? extends IloDomObject>>) opts.get(ENTITIES_OPTION);
        if ( ! crf ) {
        	if ((entities != null) && !entities.containsAll(_entities)) {
        		throw new UnsupportedOperationException(
        				IloMessages.IloDomResourceImpl_EntityFilteringNotSupported);
        	}
        }
        
        Collection<Class<? extends IloDomObject>> objects =
            (Collection<Class<? extends IloDomObject>>) opts.get(OBJECTS_OPTION); 
        if ( ! crf ) {
        	if ((entities != null) && !entities.containsAll(_entities)) {
        		throw new UnsupportedOperationException(
        				IloMessages.IloDomResourceImpl_EntityFilteringNotSupported);
        	}
        }
        
        try {
            super.save(opts);
        } finally {
            setUseZip(useZip);
        }
    }

    @Override
    public void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {

        if (options != null) {
            String format = (String) options.get(FORMAT_OPTION);
            if ((format != null) && format.equals(FORMAT_CRF)) {

                Collection<Class<? extends IloDomObject>> entities =
                    (Collection<Class<? extends IloDomObject>>) options
                        .get(ENTITIES_OPTION);
                if (entities == null) {
                    entities = _entities;
                }
                // Only mapped, applicable record types are read, and records of unmapped tables
                // are skipped.
                Collection<IloDomRecordType> recordTypes = new HashSet<IloDomRecordType>();
                for (Class<? extends IloDomObject> entity : entities) {
                    final IloDomClassMapper mapper =
                        _mappers.get(getEClass(entity));
                    if (mapper == null) {
                        continue;
                    }
                    if ( ! mapper.getType().isNotApplicable() ) {
                    	recordTypes.add(mapper.getType());
                    	}
                }
                final IloDomReader reader = new IloDomCsvRelationalReader(new BufferedInputStream(
                        inputStream), _schema, recordTypes);
                
                // Hit counts cover this load only and are reported even if reading fails.
                resetStringCacheHits();
                
                try {
                reader.begin();
                while (reader.hasRecord()) {
                    final IloDomRecord r = reader.getRecord();
                    final IloDomClassMapper mapper =
                        _mappersByTable.get(r.getType().getName());
                    if (mapper != null) {
                        mapper.toObjectModel(this, r);
                    }
                    reader.nextRecord();
                }
                } finally {
                    reader.end();
                    reportCacheHits();
                }
                return;
            }
        }
        super.doLoad(inputStream, options);

    }

    @Override
    public void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {

        if (options != null) {
            String format = (String) options.get(FORMAT_OPTION);
            if ((format != null) && format.equals(FORMAT_CRF)) {
                Collection<IloDomObject> objects =
                    (Collection<IloDomObject>) options.get(OBJECTS_OPTION);
                if ( objects == null ) {
                final IloDomCsvRelationalWriter writer =
                    new IloDomCsvRelationalWriter(
                        new BufferedOutputStream(outputStream), _schema);
                // The writer leaves the stream open because the zip stream closes it.
                if (this.useZip())
                    writer.setCloseWriter(false); // the closing will be done on zip stream
                // One record is refilled for each object and written before the next one.
                IloDomRecord r = new IloDomRecord();

                Collection<Class<? extends IloDomObject>> entities =
                    (Collection<Class<? extends IloDomObject>>) options
                        .get(ENTITIES_OPTION);
                if (entities == null) {
                    entities = _entities;
                }
                try {
                    writer.begin();
                    // Without ENTITIES_OPTION, entities follow class name order.
                    for (Class<? extends IloDomObject> entity : entities) {
                        final IloDomClassMapper mapper =
                            _mappers.get(getEClass(entity));
                        if (mapper == null) {
                            continue;
                        }
                        if ( getEEntityObjects(entity) == null) {
                            continue;
                        }
                        for (IloDomObjectImpl obj : getEEntityObjects(entity)) {
                            mapper.fromObjectModel(this, obj, r);
                            writer.putRecord(r);
                        }
                    }
                } finally {
                    writer.end();
                }
                } else {
                    // Listed objects are written in the given order; ENTITIES_OPTION does not
                    // apply here.
                    final IloDomCsvRelationalWriter writer =
                        new IloDomCsvRelationalWriter(
                            new BufferedOutputStream(outputStream), _schema);
                    if (this.useZip())
                        writer.setCloseWriter(false); // the closing will be done on zip stream
                    IloDomRecord r = new IloDomRecord();

                    try {
                        writer.begin();
                        for ( IloDomObject object : objects) {
                            IloDomObjectImpl obj = (IloDomObjectImpl) object;
                            IloDomClassMapper mapper =
                                _mappers.get(obj.eClass());
                            if (mapper == null) {
                                continue;
                            }
                                mapper.fromObjectModel(this, obj, r);
                                writer.putRecord(r);
                            }
                     
                    } finally {
                        writer.end();
                    }

                }
                return;
            }
        }
        super.doSave(outputStream, options);

    }



    /**
     * Getter for the schema.
     * 
     * @return The schema of the XSD package.
     */
    public IloDomSchema getSchema() {
        return _schema;
    }

    /**
     * getMappersByTable.
     * 
     * @return The map between the name of the records implied in the persistence layer and the object mapper.
     */
    public Map<String, IloDomClassMapper> getMappersByTable() {
        return _mappersByTable;
    }

    /**
     * getMappers.
     * 
     * @return The map between the entity implied in the model and the record mapper.
     */
    public Map<EClass, IloDomClassMapper> getMappers() {
        return _mappers;
    }


    /**
     * Delete all the objects of the given type from the model and unset the reference corresponding to the objects.
     * 
     * @param entity
     *            The entity in the Java interface model.
     */
    public void deleteEntityObjectsAndReferences(Class<? extends IloDomObject> entity) {
        final EObject collector = getECollector();
        final EReference ref = _entityCollector.get(entity);
        final Object col = collector.eGet(ref);
        final IloDomClassMapper mapper = _mappers.get(getEClass(entity));
        // Not applicable or unmapped entities are left untouched. The entity must have a collector
        // reference.
        if ((col == null) || (mapper == null)
        		|| (mapper.isNotApplicable()) ) {
            return;
        }
        if (ref.isMany()) {
            List<IloDomObjectImpl> list = (List<IloDomObjectImpl>) col;
            if (!list.isEmpty()) {
                // References are cleared before the objects leave the collection.
                nullifyReferences(list, mapper.getEClass());
                list.clear();
            }
        } else {
            IloDomObjectImpl obj = (IloDomObjectImpl) col;
            nullifyReferences(obj);
            EcoreUtil.remove(obj);
        }
    }


    /**
     * Delete all the objects of the given type from the model.
     * 
     * @param entity
     *            The entity in the Java interface model.
     */
    public void deleteEntityObjects(Class<? extends IloDomObject> entity) {
        final EObject collector = getECollector();
        final EReference ref = _entityCollector.get(entity);
        final Object col = collector.eGet(ref);
        final IloDomClassMapper mapper = _mappers.get(getEClass(entity));
        if ((col == null) || (mapper == null) || (mapper.isNotApplicable())) {
            return;
        }
        if (ref.isMany()) {
            List<EObject> list = (List<EObject>) col;
            if (!list.isEmpty()) {
                // References from other objects to these objects are left in place.
                list.clear();
            }
        } else {
            IloDomObjectImpl obj = (IloDomObjectImpl) col;
            EcoreUtil.remove(obj);
        }
    }


    /**
     * Getter for an object given its key parts.
     * 
     *  
     * @param entity 
     *     entity type
     * @param keyParts             
     *            The business id representing the entity.
     * 
     * @return The object corresponding to the business id.
     */
    public EObject getObjectByKey(Class<? extends IloDomObject> entity, Object[] keyParts) {
    	IloDomObjectKey key = createObjectKey(entity, keyParts);
        return getObjectByKey(key);
    }
    /**
     * Indexed class.
     */
    Set<Class<? extends IloDomObject>> _dynamicIndexed = new HashSet<Class<? extends IloDomObject>>();
    
    /**
     * toggle true during shutdown process.
     */
    private boolean _shuttingDown = false;

    
    /**
     * Prepare the shutdown of the resource: clear the indexes and stop the notifications of the collector.
     */
    public void shuttingDown() {
        // detached checks this flag and skips its bookkeeping.
        this._shuttingDown = true; // true during the shutting down process
        this._objectsByKey.clear();
        this._objectsByRowid.clear(); // not necessary
        this._proxiesById.clear(); // not necessary
        this._dynamicIndexed.clear(); // the entity are de-indexed
        if ( this._collector != null) {
        	// With collector delivery off, collector indexes are no longer renumbered.
        	this._collector.eSetDeliver(false);
        }
    }
    /**
     * index a given entity.
     * @param entity 
     *             entity.
     */

    public void indexEntity(Class<? extends IloDomObject> entity) {
        final IloDomClassMapper mapper = _mappers.get(getEClass(entity));
        if (mapper == null) {
            return;
        }
        // The entity is marked as indexed before its objects are walked. setRecordID ignores the
        // key index for a DYNAMIC entity that is not marked yet, so the reverse order would
        // register nothing.
        if ( mapper.getIndexing().equals(IloDomClassMapper.IloDomClassIndexing.DYNAMIC)
                && ! _dynamicIndexed.contains(entity) ) {
            
            // auto indexing if the dynamical indexing is set
            _dynamicIndexed.add(entity);
            //
            final long startNanos = System.nanoTime();
            // try to rebuild if necessary
            List<IloDomObjectImpl> objects = getEEntityObjects(entity);
            if (objects == null) {
                return;  // this class is not persisted ?
            }
            for (IloDomObjectImpl obj : objects) {
                IloDomAbstractObjectKey key = obj.getObjectKey();
                if (key != null) {
                    // Re-registering an object under its own key puts it into the index; since old
                    // and new key are equal, nothing is removed.
                    setRecordID(obj, key); // record objects that needs to be indexed.
                    // this will reindex 
                }
            }

            if (objects.size() != 0) {
                final long durationNanos = System.nanoTime() - startNanos;
                IloDomMessageCodes.CIVOC1005I_INDEXING_ENTITY.log(entity.getSimpleName(), 
                        objects.size(), IloOdmsLogger.formatNanos(durationNanos));
            }
        }
    }


    /**
     * de-index a given entity. At this point the object is still up to date - ie the key is not null.
     * 
     * @param entity 
     *             entity.
     */
    public void deindexEntity(Class<? extends IloDomObject> entity) {
        IloDomClassMapper mapper = _mappers.get(getEClass(entity));
        if (mapper == null) {
            return;
        }
        if ( mapper.getIndexing().equals(IloDomClassMapper.IloDomClassIndexing.DYNAMIC)
                && _dynamicIndexed.contains(entity) ) {
            _dynamicIndexed.remove(entity);
            // remove existing keys
            _objectsByKey.clear(mapper.getType().getName());
            for (IloDomObjectImpl obj : getEEntityObjects(entity)) {
                obj.setObjectKey(null);
            }           
        }
    }
    

    /**
     * is this entity indexed.
     * @param entity 
     *             entity
     */

    public boolean isEntityIndexed(Class<? extends IloDomObject> entity) {
        IloDomClassMapper mapper = _mappers.get(getEClass(entity));
        if (mapper == null) {
            return false;
        }
        switch ( mapper.getIndexing() ) {
        case NONE:
            return false;
        case DYNAMIC:
            return _dynamicIndexed.contains(entity);
        case ALWAYS:
            return true;
        }
        return false;
    }
    
   /**
    * Create an Object Key.
    * @param entity 
    *              entity type
    * @param keyParts           
    *            The business id representing the entity.
    */
    public IloDomObjectKey createObjectKey(Class<? extends IloDomObject> entity,  
            Object[] keyParts) {
    	  
    	IloDomClassMapper mapper = _mappers.get(getEClass(entity));
        return mapper.getType().newRecordKey(keyParts);
    }


    /**
     * dynamical getObject.
     * @param key 
     *           object key
     */

    public IloDomObjectImpl getObjectByKey(IloDomObjectKey key) {
        if ( key == null ) return null;
        // The first key part is the table name, and it must match a mapper.
        IloDomClassMapper mapper = _mappersByTable.get( (((IloDomAbstractObjectKey) key).get(0)));
        switch ( mapper.getIndexing() ) {
        case NONE:
            return null;
        case DYNAMIC:
            // The first lookup on a DYNAMIC entity indexes all of its objects.
            indexEntity((Class<? extends IloDomObject>) mapper.getEClass().getInstanceClass());
            return _objectsByKey.get((IloDomAbstractObjectKey) key);
        case ALWAYS:
            return _objectsByKey.get((IloDomAbstractObjectKey) key);
        }
        return null; // never reached
    }

    /**
     * Return true is the given entity is applicable in the current release.
     * 
     * @param entity
     *            The class of the entity
     * @return true if the entity is applicable,  false otherwise.
     */
    public boolean isApplicable(Class<? extends IloDomObject> entity) {    
        return _applicableEntities.contains(entity);
    }

    /**
     * Delete the object from the model.
     * 
     * @param obj
     *            The object to delete.
     */
    public void deleteObject(IloDomObject obj) {
        EcoreUtil.remove((IloDomObjectImpl) obj);
    }

    /**
     * Delete the object and all object references to it.
     * 
     * @param obj
     *            The object to delete.
     */
    public void deleteObjectAndReferences(IloDomObject obj) {
        nullifyReferences((IloDomObjectImpl) obj);
        EcoreUtil.remove((IloDomObjectImpl) obj);
    }


    /**
     * Number of objects of all the entities in the resource.
     */
    public int size() {
        if (_collector == null) {
            return 0;
        } else {
            int size = 0;
            for (Class<? extends IloDomObject> ent : _entities) {
                // Every entity must have a collector reference.
                size += getEntityObjects(ent).size();
            }
            return size;
        }
    }

    /**
     * string cache active.
     */

    
    private volatile boolean _stringCacheActive = false;
    
    /*
     * maximum string length to cache. strings that are longer
     * will not be cached.
     */
    private volatile int _stringCacheMaxLength = 20;

    /**
     * Activate a cache string table that avoid the duplication of string.
     * Only String of length less than the maximum length are cached.
     * The default maximum string length is 20.
     * 
     */
    
    public void activateStringCache () {
        _stringCacheActive = true;
        _stringCacheMaxLength = 20;
    }
    /**
     * Activate a cache string table that avoid the duplication of string.
     * 
     * @param maxLength
     *            the maximum string length (Only String of length less than maxLength are
     *            cached).
     * 
     */
    
    public void activateStringCache ( int maxLength) {
        _stringCacheActive = true;
        _stringCacheMaxLength = maxLength;
    }
    /**
     * disable the string cache.
     */
    
    public void deactivateStringCache () {
        _stringCacheActive = false;
        clearStringCache();
    }
    /**
     * Is the string cache active?
     */
    
    public boolean isStringCacheActivated( ) {
        return _stringCacheActive;
    }
    

    /**
     * The value is weak as well as the key. A strong value would hold its own key and keep each
     * entry alive.
     */
    private volatile WeakHashMap<String, WeakReference<String> > _stringCache = new WeakHashMap<String, WeakReference<String>>();
    
    /**
     * Number of cache hits.
     */
    private long _cacheHits =0;



    /**
     * Return the unique instance of s.
     * @param s 
     */
    public String getFromStringCache(String s) {
        // test if active
        if ( ! _stringCacheActive  ) return s;
        
        // should we cache s ? (too long)
        if ( s.length() >= _stringCacheMaxLength ) return s;
        
        // Look in the dictionary
        final WeakReference<String> ref = _stringCache.get(s);
        // Only lengths strictly below the maximum are cached: with 20, lengths 0 to 19. A
        // collected reference counts as a miss and is replaced.
        if ( ref != null ) {
            final String cached = ref.get(); // this copy is strong until the end of the method.
            if ( cached != null ) {
                // A hit is counted only when an equal but distinct instance is replaced.
                if ( s != cached ) {
                    _cacheHits++;
                }
                return cached;
            }
        }
        // not cached yet, or the cached string has been collected
        final WeakReference<String> newref =  new WeakReference<String>(s);
        _stringCache.put(s, newref);       
        return s;
    }

    
    public void clearStringCache() {
        // The map is replaced rather than emptied.
        this._stringCache = new  WeakHashMap<String, WeakReference<String>>();
        this._cacheHits =0;
    }    
    /**
     * Reset the number of cache hits.
     */
    public void resetStringCacheHits() {
        this._cacheHits = 0;
    }    

    /**
     * Report the number cache hits if the string cache is active.
     */
    public void reportCacheHits() {
        if ( _stringCacheActive ) {
            IloDomMessageCodes.CIVOC1006I_STRING_CACHE_INFO.log(_cacheHits);
        	}
    }

    
    
/**
 * Translate a list of table names to a list of entities.
 * @param tableNames 
 *             a list of table Names
 * @return a list of entities
 */

    public Collection<Class<? extends IloDomObject>> getMappedEntities(Collection<String> tableNames) {
	    // Input order is kept, duplicates are dropped and unknown tables are skipped.
	    Collection<Class<? extends IloDomObject>> res = new LinkedHashSet<Class<? extends IloDomObject>>();
	      for (String name  :  tableNames ) {
	          IloDomClassMapper mapper = _mappersByTable.get(name);
	          if ( mapper != null )
	            res.add((Class<? extends IloDomObject>) mapper.getEClass().getInstanceClass());
	      }
	      return res;
	    }


    /**
     * Translate a table name to an Entity.
     * @param tableName 
     *              The name of the table
     * @return  entity.
     */

    public Class<? extends IloDomObject> getMappedEntity(String tableName) {
          IloDomClassMapper mapper = _mappersByTable.get(tableName);
          if ( mapper != null )
            return (Class<? extends IloDomObject>) mapper.getEClass().getInstanceClass();
          return null;
        }

    public IloDomNotificationFactory getNotificationFactory() {
        return _notificationFactory;
    }

    public IloDomModel getModel() {
        return _model;
    }


}
