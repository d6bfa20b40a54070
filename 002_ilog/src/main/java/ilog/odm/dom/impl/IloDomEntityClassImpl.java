/*
 * Describes one entity type backed by an EMF EClass. Name, display name and documentation come
 * from the EClass and its annotations. Features, sub entities and concrete entity classes are
 * filled through the lists the getters return, and the super entity is set directly. All of this
 * happens before lock is called. lock then freezes the lists and precomputes the inherited
 * features and the concrete Java classes, so getAllFeatures and getConcreteEntities return null
 * until it runs.
 */
package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomEntityFeature;
import ilog.odm.dom.IloDomObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class IloDomEntityClassImpl implements IloDomEntityClass {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private static final String EXTENDED_METADATA = "ExtendedMetaData";
	
	private EClass _eClass;
	/**
	 * Holds this type's own features only, in insertion order; the list stays mutable until lock
	 * wraps it.
	 */
	private List<IloDomEntityFeature> _features = new ArrayList<IloDomEntityFeature>();
	/**
	 * Lazy name index over _features, refilled whenever its size differs from the list's.
	 */
	private Map<String, IloDomEntityFeature> _featuresMap = new HashMap<String, IloDomEntityFeature>();
	private Map<Object, Object> _properties = null;
	private IloDomEntityClass _superEntity;
	private List<IloDomEntityClass> _subEntities = new ArrayList<IloDomEntityClass>();
	private List<IloDomEntityClass> _concreteEntityClasses = new ArrayList<IloDomEntityClass>();
	private IloDomEntityClass _defaultConcreteEntity;
	private List<Class<? extends IloDomObject>> _concreteEntities;
	private List<IloDomEntityFeature> _allFeatures;
	
	public IloDomEntityClassImpl(EClass eClass) {
		this._eClass = eClass;
	}
	
	/**
	 * Call this after the super entity is set and every concrete entity class is added. The
	 * ancestors' feature lists are read at this moment. Each ancestor's features go to the front,
	 * so for C extends B extends A the result lists A's features, then B's, then C's.
	 */
	public void lock() {
		_features = Collections.unmodifiableList(_features);
		
		List<IloDomEntityFeature> list = new LinkedList<IloDomEntityFeature>();
		for (IloDomEntityClass c = this; c != null; c = c.getSuperEntityClass()) {
			list.addAll(0, c.getFeatures());
		}
		_allFeatures = Collections.unmodifiableList(list);
		
		_subEntities = Collections.unmodifiableList(_subEntities);
		_concreteEntityClasses = Collections.unmodifiableList(_concreteEntityClasses);
		_concreteEntities = new ArrayList<Class<? extends IloDomObject>>(_concreteEntityClasses.size());
		for (IloDomEntityClass c : _concreteEntityClasses) {
			_concreteEntities.add(c.getEntity()); 
		}
		_concreteEntities = Collections.unmodifiableList(_concreteEntities);
	}
	
	public String getName() {
		return _eClass.getName();
	}

	public String getDisplayName() {
		return EcoreUtil.getAnnotation(_eClass, EXTENDED_METADATA, "odme.displayName");
	}

	public String getDescription() {
		return EcoreUtil.getDocumentation(_eClass);
	}

	public List<IloDomEntityFeature> getFeatures() {
		return _features;
	}
	
	/**
	 * Refills the index whenever the sizes differ. If two features share a name, the map stays
	 * smaller than the list, so every call refills it and the last feature with that name wins.
	 */
	public IloDomEntityFeature getFeature(String name) {
		if (_featuresMap.size() != _features.size()) {
			for (IloDomEntityFeature f : _features) {
				_featuresMap.put(f.getName(), f);
			}
		}
		return _featuresMap.get(name);
	}
	
	public EClass getEClass() { return _eClass; }
	
	/**
	 * Created lazily under this object's lock, so concurrent first calls all get the same map.
	 */
	public Map<Object, Object> getProperties() {
		synchronized (this) {
			if (_properties == null) {
				_properties = new ConcurrentHashMap<Object, Object>();
			}
			return _properties;
		}
	}
	
	@SuppressWarnings("unchecked")
	public Class<? extends IloDomObject> getEntity() {
		return (Class)_eClass.getInstanceClass();
	}
	
	@SuppressWarnings("unchecked")
	public <E extends IloDomObject, S extends E> Class<S> getEntity(Class<E> superType) {
		return (Class)_eClass.getInstanceClass();
	}
	
	public List<IloDomEntityFeature> getAllFeatures() {
		return _allFeatures;
	}
	
	/**
	 * Searches this class and then each ancestor in turn, so a feature defined lower down hides an
	 * inherited one with the same name. Returns null when no class has it.
	 */
	public IloDomEntityFeature getAllFeature(String name) {
		for (IloDomEntityClass c = this; c != null; c = c.getSuperEntityClass()) {
			IloDomEntityFeature f = c.getFeature(name);
			if (f != null) return f;
		}
		return null;
	}
	
	public IloDomEntityClass getSuperEntityClass() {
		return _superEntity;
	}
	
	public void setSuperEntityClass(IloDomEntityClass entity) {
		this._superEntity = entity;
	}
	
	public List<IloDomEntityClass> getSubEntityClasses() {
		return _subEntities;
	}
	
	public List<IloDomEntityClass> getConcreteEntityClasses() {
		return _concreteEntityClasses;
	}
	
	public IloDomEntityClass getDefaultConcreteEntityClass() {
		return _defaultConcreteEntity;
	}
	
	public void setDefaultConcreteEntityClass(IloDomEntityClass entity) {
		this._defaultConcreteEntity = entity;
	}
	
	public boolean isVirtual() {
		return ! isConcrete();
	}
	
	/**
	 * Concreteness depends only on having no sub entity classes; nothing about the EClass itself
	 * is checked.
	 */
	public boolean isConcrete() {
		return getSubEntityClasses().isEmpty();
	}
	
	public List<Class<? extends IloDomObject>> getConcreteEntities() {
		return _concreteEntities;
	}

}
