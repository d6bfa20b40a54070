/*
 * Builds a domain object model from an EMF EPackage. initialize stores the package and turns each
 * EClass annotated with odme.table or odme.entity into an entity class whose features come from
 * its attributes and references. It then links super and sub entity classes, default entity
 * classes and concrete entity classes, adds JavaBeans properties found by introspection on each
 * instance class, and finally locks every entity class. Lookups go by instance class through a
 * map, or by name through a scan of the entity list.
 */
package ilog.odm.dom.impl;

import ilog.odm.dom.IloDomEntityClass;
import ilog.odm.dom.IloDomMessageCodes;
import ilog.odm.dom.IloDomModel;
import ilog.odm.dom.IloDomObject;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <p> The implementation provides access to the Domain Object Model
 *
 */
public class IloDomModelImpl implements IloDomModel {
	
	/**
	 * Keyed by EClass instance class and kept in classifier order; only decodeClasses fills it,
	 * and decodeBeanClasses iterates its values.
	 */
	private final Map<Class<? extends IloDomObject>, IloDomEntityClass> _entityClassMap = new LinkedHashMap<Class<? extends IloDomObject>, IloDomEntityClass>(); 

	private static final String EXTENDED_METADATA = "ExtendedMetaData";
	
	@Override
	public List<IloDomEntityClass> getDomEntityClasses() {
		return _entities;
	}

	@Override
	public IloDomEntityClass getDomEntityClass(Class<? extends IloDomObject> entity) {
		return _entityClassMap.get(entity);

        }

        @Override
        public IloDomEntityClass getDomEntityClass(String name) {
                // Linear scan in classifier order; the first entity with a matching name wins, and
                // null is returned when none matches.
                for(IloDomEntityClass c : _entities) {
                        if (c.getName().equals(name))
                                return c;
                }
               return null; 
        }

	private List<IloDomEntityClass> _entities = new ArrayList<IloDomEntityClass>();
	
	@Override
	public Map<Object,Object> getProperties(){
		// Locking on the model makes concurrent first callers share one lazily created map.
		synchronized (this) {
			if (_properties == null)
				_properties = new  ConcurrentHashMap<Object,Object>();
			return _properties;
		}
	}
	
	private Map<Object,Object> _properties = null;

	private EPackage _epackage;
	
	/**
	 * Order matters: bean features are filtered against the generated features created first, and
	 * locking happens only after both passes have added their features.
	 */
	public void initialize(EPackage ePackage){
		this._epackage = ePackage;
		
		decodeClasses();
		decodeBeanClasses();
		
		for(IloDomEntityClass domClass : _entities){
			((IloDomEntityClassImpl)domClass).lock();
		}

	}
	
	private void decodeClasses(){
		List<IloDomEntityClassImpl> domClasses = new ArrayList<IloDomEntityClassImpl>(_epackage.getEClassifiers().size());
		for(EClassifier ec : _epackage.getEClassifiers()){
			if (!(ec instanceof EClass))
				continue;
			
			String tableProp = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA, "odme.table");
			String entityProp = EcoreUtil.getAnnotation(ec, EXTENDED_METADATA, "odme.entity");
			if ((tableProp == null) && (entityProp == null))
				continue;
			
			EClass eClass = (EClass) ec;
			
			IloDomEntityClassImpl domClass = new IloDomEntityClassImpl(eClass);
			
			// If two classifiers share an instance class, the later one replaces the earlier in
			// the map, though both stay in the entity list.
			_entityClassMap.put((Class<? extends IloDomObject>) eClass.getInstanceClass(), domClass);
			
			domClasses.add(domClass);
		}

		// Entities are published before the linking passes so that the name lookup for
		// odme.defaultEntity below can find them.
		_entities.addAll(domClasses);
		
		for(IloDomEntityClassImpl domClass : domClasses){
			EClass eClass = domClass.getEClass();
			for(EStructuralFeature eFeature : eClass.getEStructuralFeatures()){
				IloDomEntityGeneratedFeatureImpl domFeature = null;
				if (eFeature instanceof EAttribute){
					domFeature = new IloDomEntityGeneratedFeatureImpl(eFeature.getName(), eFeature);
				}
				else {
					EReference eRef = (EReference) eFeature;
					// Reference names need at least four characters; the first three are dropped
					// and the fourth is lowercased, so "getOrders" gives "orders".
					String name = Character.toLowerCase(eRef.getName().charAt(3)) +
					   			  ((eRef.getName().length() >= 4) ? eRef.getName().substring(4) : "");
					if (	eRef.isMany())
						domFeature = new IloDomEntityGeneratedFeatureImpl(name, (EReference) eFeature,
								_entityClassMap.get(eRef.getEReferenceType().getInstanceClass()));
					else
						domFeature = new IloDomEntityGeneratedFeatureImpl(name, (EReference) eFeature,
								_entityClassMap.get(eRef.getEReferenceType().getInstanceClass()));
				}
				
				domClass.getFeatures().add(domFeature);
				
			}
		}

		for(IloDomEntityClassImpl domClass : domClasses){
			EClass eClass = domClass.getEClass();
			
			if ((eClass.getESuperTypes() != null) && (!eClass.getESuperTypes().isEmpty())){
				// Only the first supertype is used, and it is linked only if it is itself an
				// annotated entity.
				EClass superEClass = eClass.getESuperTypes().get(0);
				IloDomEntityClassImpl superDomClass = (IloDomEntityClassImpl) _entityClassMap.get(superEClass.getInstanceClass());
				
				if (superDomClass != null) {
					domClass.setSuperEntityClass(superDomClass);
					superDomClass.getSubEntityClasses().add(domClass);
				}
			}
		}

		for(IloDomEntityClassImpl domClass : domClasses){
			EClass eClass = domClass.getEClass();
			
			String defaultEntityProp = 
				EcoreUtil.getAnnotation(eClass, EXTENDED_METADATA, "odme.defaultEntity");
			if (defaultEntityProp != null) {
				// An explicit default from the annotation is set before the concrete pass, which
				// only fills defaults that are still null; unknown names are ignored.
				IloDomEntityClass defaultEntityClass = getDomEntityClass(defaultEntityProp);
				if (defaultEntityClass != null)
					domClass.setDefaultConcreteEntityClass(defaultEntityClass);
			}

		}
		
		for (IloDomEntityClassImpl domClass : domClasses) {
			if (domClass.isConcrete()) {
				// Each concrete class registers itself with itself and every ancestor. The first
				// concrete class in classifier order becomes the default of any class still
				// without one: with A over concrete B, then concrete C under B, A and B get B and
				// C gets C.
				for (IloDomEntityClass c = domClass; c != null; c = c.getSuperEntityClass()) {
					c.getConcreteEntityClasses().add(domClass);
					if (c.getDefaultConcreteEntityClass() == null)
						((IloDomEntityClassImpl) c).setDefaultConcreteEntityClass(domClass);
				}
			}
		}
	}
	private void decodeBeanClasses(){
		for(IloDomEntityClass domClass : _entityClassMap.values()){
			EClass eClass = ((IloDomEntityClassImpl)domClass).getEClass();
			try {
				@SuppressWarnings("rawtypes")
                Class beanClass = eClass.getInstanceClass(); 
				// Introspection covers inherited getters and setters as well as the class's own.
				BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
				PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
				if (props != null) {
					
					// The problem is that if a domClass has a bean feature that has the same name 
					// as a generated feature, the generated feature is overriden.
					ArrayList<PropertyDescriptor> propsToAdd = new ArrayList<PropertyDescriptor>();
					for (int i=0; i<props.length; i++) {
						PropertyDescriptor prop = props[i];
						// Skips boolean properties whose names start with "set", the "collector"
						// property, and any name already taken by a generated feature, so
						// generated features keep their names.
						if ((!boolean.class.equals(prop.getPropertyType()) ||
							 !prop.getName().startsWith("set")) &&
							 !prop.getName().equals("collector") &&
							 domClass.getFeature(prop.getName()) == null) {
							propsToAdd.add(prop);
						}
					}
				
					// Candidates are collected first, so the name check above sees only generated
					// features.
					for(PropertyDescriptor prop : propsToAdd) {
						IloDomEntityBeanFeatureImpl feature = new IloDomEntityBeanFeatureImpl(prop);						
						domClass.getFeatures().add(feature);
					}
				}
				
			} catch (IntrospectionException e) {
				// logs an error and continue
				IloDomMessageCodes.CIVOC1030W_DECODING_EXCEPTION.log(e, new Object[]{domClass.getName()});
			}
		}
	}
	
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

}
