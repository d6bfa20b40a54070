package ilog.odm.config.modeling;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.PersistentTable;
import org.eclipse.emf.codegen.ecore.genmodel.GenModel;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A helper class to help transform a DTP database metamodel into a domain model.
 *
 * The general strategy is to add the domain interface to the Ecore and register it to a resource.
 * This registration gives EMF the ability to generate a GenModel so that the interfaces in Ecore
 * can be implemented.
 * The initStandalone() should be called first.
 * <ul>
 * <li>
 *    When creating a new domain model, the model should be registered 
 *    into a resource and a GenModel should be created.
 * </li>
 * <li>
 *    When reconciling an existing domain model (a previously generated
 *    one), the Ecore will be registered into a resource, but only the
 *    GenModel must be saved.
 * </li>
 * </ul>
 */
public interface IloDomEcoreBuilder {

  public static final String COPYRIGHT_NOTICE =
    "Copyright Example Vendor 2005,2012"; //NonNLS-1$

  /**
   * Initializes the builder for standalone use.
   */
  void initStandalone();

  /**
   * Set the reuse mode flag. When true, this flag indicates that the intent is to
   * reuse an existing model, in that case, the generated ecore will then be
   * reconciled with the previously generated one.
   * @param reuseMode
   */
  void setReuseMode(boolean reuseMode);

/**
   * Get the flag indicating if the model is used in reuse mode or not.
   *
   * @return true if is in reuse mode, false otherwise
   */
  boolean getReuseMode();

  /**
   * This will create a resource for the Ecore model.
   *
   * @param ecoreFile File to create for this ecore resource 
   * @return New Ecore resources
   */
  Resource createEcoreResource(File ecoreFile);

  /**
   * Get the Ecore resource created using the <code>createEcoreResource</code>
   * method. 
   *
   * @return Ecore resource
   */
  Resource getEcoreResource();

  /**
   * Create a new package with the given name and namespace.
   * A package should be created before other methods that 
   * use a package.
   * 
   * @param name Package' name.
   * @param nsPrefix the names space prefix.
   * @param nsURI the URI for the namespace
   * @param basePackage the base package
   * @return the created package
   */
  EPackage createPackage(String name, String nsPrefix, String nsURI,
      String basePackage);

  /**
   * Add the interfaces to the implementedInterface field of the given class.
   * @param eClass
   * @param implementedInterfaces
   */
  void implementInterfaces(EClass eClass, String[] implementedInterfaces);

  /**
   * Sets the "abstract" attribute of the given class to the given flag.
   * @param eClass
   * @param flag
   */
  void setAbstract(EClass eClass, boolean flag);

  /**
   * Sets the configuration class used at generation time.
   * @param newConfigurationClass
   */
  void setConfigurationClass(String newConfigurationClass);

  /**
   * Get the current EPackage.
   * @return the current package
   */
  EPackage getPackage();

  /**
   * Get the entity collector created using the <code>createPackage</code>
   * method. 
   *
   * @return entity collector for this model 
   */
  EClass getCollector();

  /**
   * Add documentation to the given element.
   * @param element: either a domain element or the domain package.
   * @param doc: the documentation for this element.
   */
  void setDocumentation(EModelElement element, String doc);

  /**
   * When defining a domain entity (like Employee or Department) or adding
   * a persistent attribute or relationship, you have the possibility of
   * specifying this attribute' name.
   * @param element Ecore element whose display name must be set
   * @param displayName The value of that text should not begin and end by double quotes
   */
  void setDisplayName(EModelElement element, String displayName);

  /***************/
  /** TABLE <-> **/
  /***************/

  /**
   * Make a EClass for an Entity(PersistentTable) in the DBM model.
   * The name of the class is the name of the PersistentTable. The displayName is
   * given as input and can be different.
   * The DisplayName can be null.
   *   
   * @param displayName of the pojo to create
   * @param table Table from which the entity must be created
   * @return An EClass
   */
  public EClass createEntity(String displayName, PersistentTable table);

  /**
   * Make a EClass for a Virtual Entity(Table) in the DBM model.
   * 
   * @param entityName name of the pojo to create
   * @param table Table from which the entity must be created
   * @return An EClass
   */
  public EClass createVirtualEntity(String entityName, PersistentTable table);

  /**
   * Make the given entity extend the given super entity.
   */
  void extendsEntity(EClass entity, EClass superEntity);

  /*****************/
  /** ATTRIBUTE <-> */
  /*****************/
  EAttribute createAttribute(EClass entity, String displayName,
      Column column, String defaultValue);

  /*******************/
  /** RELATIONSHIP <-> */
  /*******************/
  public EReference createReference(EClass entity, String name,
      EClass targetEntity, ForeignKey foreignKey);

  /**
   * Variant of createReference used with virtual entities and tables. IloDbmBuilderImpl.finalize()
   * deletes every foreign key whose referenced table is virtual, so such a key is gone from the
   * DBM model after that call.
   */
  public EReference createVirtualReference(EClass entity, String name,
      EClass targetEntity, ForeignKey foreignKey);
      
  /**
   * Create the inverted (backward-link) reference.
   *
   * @param entity of the source side of the relationship. 
   * @param name the relationship name
   * @param targetEntity entity at the target side
   * @param displayName display name of the reference
   * @param targetForeignKey foreign key
   * @return reference
   */
  public EReference createInvertedReference(EClass entity, String name,
      EClass targetEntity, String displayName, ForeignKey targetForeignKey);

  /**
   * Variant of createInvertedReference for virtual entities. The same remark applies to
   * targetForeignKey: a key referencing a virtual table is deleted by
   * IloDbmBuilderImpl.finalize().
   */
  public EReference createVirtualInvertedReference(EClass entity, String name,
      EClass targetEntity, String displayName, ForeignKey targetForeignKey);
  
  /**************/
  /** ENTITY <-> */
  /**************/
  public void setObjectKey(EClass entity, List<String> columnLabels);

  /**
   * Set the default entity for this collector.
   * The default entity is optional and can be null.
   * 
   * @param collector collector for all the entities of the model.
   * @param defaultEntity defaultEntity of the model.
   */
  public void setDefaultEntity(EClass collector, EClass defaultEntity);

  /**
   * Add a new attribute to an existing collector.
   *
   * @param collector collector for all the entities of the model.
   * @param coreInterface table of the labeled entity.
   * @param newEntityName name of the labeled entity.
   */
  void updateCollector(EClass collector, PersistentTable coreInterface,
      String newEntityName);

 /**
   * Add a new attribute to an existing collector.
   *
   * @param collector collector for all the entities of the model.
   * @param coreInterface table of the labeled entity.
   * @param newEntityName name of the labeled entity.
   * @param newEntityDisplayName display name of the entity
   */
  void updateCollector(EClass collector, PersistentTable coreInterface,
      String newEntityName, String newEntityDisplayName);

  /**
   * Add a new attribute to an existing collector for an entity that may be
   * any of the given possible entities, labelled by the given entity labels.
   */
  void updateCollector(EClass collector, PersistentTable coreInterface,
      String newEntityName, List<EClass> possibleEntities, List<String> entityLabels);

  /**
   * Same as the overload above with possible entities and labels, also taking the display name of
   * the new entity.
   */
  void updateCollector(EClass collector, PersistentTable coreInterface,
      String newEntityName, List<EClass> possibleEntities, List<String> entityLabels,
      String newEntityDisplayName);

  /**
   * Variant of updateCollector for an entity whose name changed. The current name and display name
   * are passed alongside the old ones and previousEntityName.
   */
  void updateRenamedCollector(EClass collector, PersistentTable coreInterface,
      String newEntityName, String newEntityDisplayName,
      String oldEntityName, String oldEntityDisplayName,
      String previousEntityName);

  /**
   * Maps one IloDomPrimitiveType constant to an Ecore data type.
   */
  EDataType getPrimitiveType(IloDomPrimitiveType type);

  /**
   * Returns an Ecore data type for the given Java type name.
   */
  EDataType getJavaType(String typeName);
  
  /**
   * Adds newAttributeName to entity as an attribute derived from targetProperty. The members it
   * creates are returned as operations, not as an EAttribute.
   */
  List<EOperation> createDerivedAttribute(EClass entity, String newAttributeName, 
      EDataType targetType, boolean multiple, String targetProperty, String targetEntity, String sourceEntity, String displayName);
  
  /**
   * Reference counterpart of createDerivedAttribute, typed by an EClass instead of an EDataType.
   */
  List<EOperation> createDerivedReference(EClass entity, String newAttributeName, 
      EClass targetType, boolean multiple, boolean traversable, String targetProperty, String displayName);
          
  /**
   * Declares newAttributeName on entity in place of oldAttributeName. Both the new and the old
   * type are passed, so the type may change together with the name.
   */
  List<EOperation> createRenamedAttribute(EClass entity, String newAttributeName, EDataType newAttributeType, boolean multiple, 
      String oldAttributeName, EDataType oldAttributeType);

  /**
   * Reference counterpart of createRenamedAttribute. Only the new type is passed, as an EClass.
   */
  List<EOperation> createRenamedReference(EClass entity, String newAttributeName, EClass newAttributeType, boolean multiple, boolean traversable,
      String oldAttributeName);
  
  /**
   * Adds an operation without arguments. manyValued selects a many-valued return.
   */
  public EOperation addOperation(EClass entity, String name, EClassifier returnType, boolean manyValued, String displayName);
  
  /**
   * Overload that also declares the operation's arguments, given as parallel arrays of types and
   * names.
   */
  public EOperation addOperation(EClass entity, String name, EClassifier[] argumentTypes, String[] argumentNames, EClassifier returnType, boolean manyValued, String displayName);
   
  EOperation addOperation(EClass entity, String name, String newExpressionType);

  /**
   * Declares a reference that does not apply to entity. Like the derived and renamed builders, it
   * returns the created operations.
   */
  List<EOperation> createNotApplicableReference(EClass entity, String name,
      EClass targetEntity, boolean multiple, boolean navigable);
 
  /**
   * Attribute counterpart of createNotApplicableReference, typed by an EDataType.
   */
  List<EOperation> createNotApplicableAttribute(EClass entity, String name,
      EDataType type, boolean multiple);

  /**
   * Entity-level counterpart of IloDbmBuilder.setNotApplicable for tables.
   */
  void setNotApplicable(EClass entity);
  

  /**
   * Overload that also takes the text of the returned body, as returnBody.
   */
  EOperation addOperation(EClass entity, String name, EClassifier returnType, String returnBody, String displayName);
  
  
  void saveEcore() throws IOException;

  /**
   * Validates the domain model. Returns a global status that contains different warnings
   * and little problems.
   */
  Diagnostic validateEcore();

  /**
   * Create a resource for the GenModel bound to the resource configured
   * with the ECore (if any, see also the <code>createEcoreResource</code>
   * method).
   * 
   * @param genModelFile file that should be created for the genModel file.
   * @return a new resource for the GenModel.
   */
  Resource createGenModelResource(File genModelFile);

  /**
   * Get the GenModel resource created using the <code>createGenModelResource</code>
   * method. 
   *
   * @return GenModel resource
   */
  Resource getGenModelResource();

  /**
   * Create a new GenModel for stand-alone Ecore. 
   *
   * @param projectURI
   * @return 
   */
  public GenModel createGenModel(String projectURI);
  
  /**
   * GenModel counterpart of validateEcore, for the model made by createGenModel.
   */
  Diagnostic validateGenModel();
  
  void saveGenModel() throws IOException;

  /**
   * Used in reuse mode (see setReuseMode and the class description). The new model is reconciled
   * with the one generated before, read from previousGenModel, and only the GenModel must then be
   * saved.
   */
  void reconcileGenModel(File previousGenModel) throws IOException;

  /**
   * Return the GenModel created using the <code>createGenModel</code> method.
   *
   * @return 
   */
  GenModel getGenModel();

}
