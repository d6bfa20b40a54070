package ilog.odm.studio.views.mapping;

import ilog.odm.config.views.IloViewMapperCustomClassNode;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewMapperGroupNode;
import ilog.odm.config.views.IloViewMapperNode;
import ilog.odm.config.views.IloViewMapperProperty;
import ilog.odm.dom.IloDomObject;
import ilog.odm.utils.IloClassUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;

/**
 * This class is responsible for filling a {@link IloViewMappingModel}, 
 * according to the static configuration exposed by the passed in <code>configModel</code> object.
 */
public abstract class IloViewMappingConfigReader {
	
  /**
   * @hidden
   */	
  public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
  
  /**
   * Creates the view mapper mappings for the <code>mappingModel</code>,
   * according to the <code>configModel</code> info.
   * @param mappingModel The mapping model to fill mappers in.
   * @param configModel The configuration information model to populate
   * <code>mappingModel</code> mappers from.
   */
  public void read(IloViewMappingModel mappingModel, 
  		ilog.odm.config.views.IloViewMappingModel configModel) throws Exception {
  	// Mappers are read in the order the configuration lists them.
  	for (ilog.odm.config.views.IloViewMapper configMapper : configModel.getViewMappers()) {
  		// Null when no pair of getViewMapperConfigToModelClasses matches, or when the model holds
  		// no mapper of the matched class.
  		IloViewMapper viewMapper = getViewMapper(mappingModel, configMapper);
  		if (viewMapper == null) {
  			continue;
  		}
  		readViewMapper(viewMapper, configMapper);
  	}
  }

  /**
   * Fills in the <code>viewMapper</code> based on the configuration
   * exposed by <code>configMapper</code>.
   * This method is implemented here by simply calling the method
   * <code>{@link #readViewMapperNode(IloViewMapper, Object, IloViewMapperNode)}</code>
   * on the root node of the configuration mapper.
   * @param viewMapper The view mapper to fill.
   * @param configMapper The configuration view mapper to read mappings from.
   * @throws Exception Thrown if reading encounters any problem.
   */
  protected void readViewMapper(IloViewMapper viewMapper, 
  		ilog.odm.config.views.IloViewMapper configMapper) throws Exception {
  	// The root configuration node gets no mapping node of its own. Its children are added with a
  	// null parent.
  	readViewMapperNode(viewMapper, null, configMapper.getRootNode());
  }
  
  /**
   * Recursively creates the tree of nodes in <code>viewMapper</code>
   * from the child nodes of <code>parentConfigNode</code>. Depending on
   * whether a configuration node is an entity node, a custom class node or
   * a group node, 
   * {@link #readEntityNode(IloViewMapper, Object, IloViewMapperEntityNode)},
   * {@link #readCustomClassNode(IloViewMapper, Object, IloViewMapperCustomClassNode)}
   * or {@link #readGroupNode(IloViewMapper, Object, IloViewMapperGroupNode)}
   * is called, then the children of the configuration node are read under
   * the node created.
   * 
   * @param viewMapper The view mapper (model) to fill.
   * @param mapperParentNode The parent node of the nodes inserted in 
   * 	<code>viewMapper</code>.
   * @param parentConfigNode The configuration node whose children are read.
   * @throws Exception Thrown if anything happens by building mapping node entities.
   */
  protected void readViewMapperNode(IloViewMapper viewMapper, 
  		Object mapperParentNode, 
  		IloViewMapperNode parentConfigNode) throws Exception {
  	Object node;
  	// Depth-first: each child's mapping node is created before that child's own children are added
  	// under it.
  	for (IloViewMapperNode configNode : parentConfigNode.getChildNodes()) {
  		if (configNode instanceof IloViewMapperEntityNode) {
  			node = readEntityNode(viewMapper, mapperParentNode, 
  					(IloViewMapperEntityNode)configNode);
  		} else if (configNode instanceof IloViewMapperCustomClassNode) {
  			node = readCustomClassNode(viewMapper, mapperParentNode, 
  					(IloViewMapperCustomClassNode)configNode);
  		} else {
  			// A node that is neither an entity nor a custom class node must be a group node. Any
  			// other type makes this cast throw ClassCastException.
  			node = readGroupNode(viewMapper, mapperParentNode,
  					(IloViewMapperGroupNode)configNode);
  		}
  		// The node just created becomes the parent for the children of configNode.
  		readViewMapperNode(viewMapper, node, configNode);
  	}	
  }

  /**
   * Adds an entity node for the DOM class configured in <code>node</code>
   * under <code>parentNode</code> in <code>viewMapper</code>, through
   * <code>{@link IloViewMapper#addDomEntity(Object, Class, String, String)}</code>.
   * <p>
   * The configured UUID, if any, is set on the new node, then
   * <code>{@link #readViewProperties(IloViewMapper, Object, IloViewMapperEntityNode)}</code>
   * is called. For each configured custom property that has an accessor,
   * the accessor is set as the attribute getter expression of the property;
   * properties that are not among the default properties of the mapper are
   * created through <code>{@link #readMapperProperty(IloViewMapperProperty)}</code>
   * and declared as custom properties of the new node.
   * 
   * @param viewMapper The mapper model to add the entity node to.
   * @param parentNode The mapping node of <code>viewMapper</code> under which
   * 	the new entity node is created.
   * @param node The configuration node of the new entity node.
   * @throws Exception Thrown if the configured entity class cannot be loaded.
   * @return The entity node added to <code>viewMapper</code>.
   */
  protected Object readEntityNode(IloViewMapper viewMapper, 
  		Object parentNode, 
  		IloViewMapperEntityNode node) throws Exception {
  	// Throws if the configured class cannot be loaded, before anything is added to the mapper.
  	Class<? extends IloDomObject> entityClass = loadClass(node.getDomClass());
  	Object itemNode = viewMapper.addDomEntity(parentNode, 
  			entityClass, 
  			null, null);
    String id = node.getUUID();
    // An empty UUID is treated like a missing one, and no id is set.
    if (id != null && id.length() != 0) {
    	viewMapper.setMappingItemId(itemNode, id);
    }
    // Runs before the custom properties, so the accessors set below are applied after whatever
    // this hook sets.
    readViewProperties(viewMapper, itemNode, node);
  	EList<IloViewMapperProperty> configProps = node.getCustomProperties();
  	List<IloViewMapper.Property> customProperties = 
  			new ArrayList<IloViewMapper.Property>(configProps.size());
  	for (IloViewMapperProperty configProp : configProps) {
  		// Null when the name is not among the mapper's default properties.
  		IloViewMapper.Property viewProperty = 
  				getViewMapperDefaultProperty(viewMapper, configProp.getName());
  		String accessor = configProp.getAccessor();
  		// A property with no accessor is skipped entirely, whether it is a default property or a
  		// custom one.
  		if (accessor != null && accessor.length() != 0) { 
  			// Only names outside the mapper's defaults become custom properties. A default
  			// property just gets the accessor as its getter expression.
  			if (viewProperty == null) {
  				viewProperty = readMapperProperty(configProp);
  				customProperties.add(viewProperty);
  			}
  			// The accessor is passed as given, without the ${...} wrapping that setAttributeExp
  			// adds.
  			viewMapper.setAttributeGetterExp(itemNode, viewProperty, accessor);
  		}
  	}
  	// Custom properties are declared only when at least one was created.
  	if (customProperties.size() > 0) {
  		viewMapper.setEntityCustomProperties(itemNode, 
  				customProperties.toArray(new IloViewMapper.Property[customProperties.size()]));
  	}
  	return itemNode;
  }
  
  protected void readViewProperties(IloViewMapper viewMapper, 
  		Object itemNode, 
  		IloViewMapperEntityNode node) {
  }
  
  /**
   * Sets <code>expression</code> as the getter expression of <code>prop</code>,
   * wrapping it in <code>${...}</code> if it has no <code>${</code>.
   * Empty or <code>null</code> expressions are ignored.
   */
  protected void setAttributeExp(IloViewMapper viewMapper, Object itemNode,
  		IloViewMapper.Property prop,
  		String expression) {
  	// Example: "name" becomes "${name}", while "a${b}" passes unchanged because it already holds
  	// "${".
  	if (expression != null && expression.length() != 0) {
  		if (!expression.contains("${")) {
  			expression = "${" + expression + "}";
  		}
  		viewMapper.setAttributeGetterExp(itemNode, prop, expression);
  	}
  }

  protected IloViewMapper.Property getViewMapperDefaultProperty(
  		IloViewMapper viewMapper, String name) {
  	IloViewMapper.Property[] properties = viewMapper.getViewProperties();
  	for (IloViewMapper.Property property : properties) {
  		// Exact, case-sensitive match, and name must not be null. The first match wins.
  		if (name.equals(property.getName())) {
  			return property;
  		}
  	}
  	return null;
  }
  
  protected IloViewMapper.Property readMapperProperty(
  		IloViewMapperProperty configProp) throws Exception {
  	// The configured name is passed for both name arguments, and the type is always String.
  	IloViewMapper.Property property = new IloViewMapper.Property(
  			configProp.getName(), configProp.getName(), String.class);
  	return property;
  }

  /**
   * Returns the mapper in <code>mappingModel</code> corresponding to
   * the mapper <code>configMapper</code>.
   * This method uses the abstract method <code>{@link #getViewMapperConfigToModelClasses()}
   * </code> to find out the corresponding library mapper class
   * for the configuration mapper <code>configMapper</code>.
   * Then the first mapper of <code>mappingModel</code> which is an instance
   * of that class is returned.
   * <p>
   * <code>null</code> is returned if no library mapper class matches
   * the configuration mapper, or if no mapper of that class is found.
   * @param mappingModel The library mapping model to look for the 
   * library mapper matching <code>configMapper</code>.
   * @param configMapper The configuration mapper to find correct library
   * mapper for.
   * @return The library mapper matching configMapper that should
   * be used for mapping configuration.
   */
  protected IloViewMapper getViewMapper(IloViewMappingModel mappingModel,
  		ilog.odm.config.views.IloViewMapper configMapper) {
  	Class viewMapperClass = null;
  	// The first pair whose configuration class matches wins, so pairs for subclasses must come
  	// before pairs for their superclasses.
  	for (Class[] matchingClasses : getViewMapperConfigToModelClasses()) {
  		if (matchingClasses[0].isAssignableFrom(configMapper.getClass())) {
  			viewMapperClass = matchingClasses[1];
  			break;
  		}
  	}
  	if (viewMapperClass == null) {
  		return null;
  	}
  	// The first mapper of the matched class is returned, in the order mappers were added to the
  	// model.
  	for (IloViewMapper viewMapper : mappingModel.getViewMappers()) {
  		if (viewMapperClass.isAssignableFrom(viewMapper.getClass())) {
  			return viewMapper;
  		}
  	}
  	return null;
  }
  
  /**
   * Returns the list of view mapper configuration classes and their
   * corresponding library view mapper class.
   * <p>
   * Each tuple returned by this method is an array of length two which is
   * defined as follows:<pre>
   *   Class[] tuple = new Class[2]
   *   tuple[0] = IloViewMapperConfigClass;
   *   tuple[1] = IloViewMapperLibraryClass;
   * </pre>
   * @return The list of mapper classes and their matching configuration
   * mapper classes
   */
  protected abstract Class[][] getViewMapperConfigToModelClasses();

  protected Object readCustomClassNode(IloViewMapper viewMapper,
      Object parentNode,
      IloViewMapperCustomClassNode node) throws Exception {
      Class customClass = loadClass(node.getCustomizationClass());
      // Needs an accessible no-argument constructor. Class.newInstance lets any exception from
      // that constructor propagate, checked ones included.
      Object viewCollector = customClass.newInstance();
      Object itemNode = addViewCollector(viewMapper, 
      		parentNode, viewCollector);
      String id = node.getUUID();
      if (id != null && id.length() != 0) {
      	viewMapper.setMappingItemId(itemNode, id);
      }
      return itemNode;
    }
  
  /**
   * Adds a new view collector to the mapper model <code>viewMapper</code>.
   * @param viewMapper Mapper mapping table model to add a custom
   * object collector to.
   * @param parentNode Parent node of the newly created collector node.
   * @param viewCollector View collector to add.
   * @return The mapping object for <code>viewCollector</code> just added
   * in the mapping table model.
   * @throws Exception Thrown when trying to add the collector
   * to <code>viewMapper</code>.
   */
  protected Object addViewCollector(IloViewMapper viewMapper, 
  		Object parentNode,
  		Object viewCollector) throws Exception {
  	// Throws ClassCastException if the customization class is not an IloViewCollector.
  	return viewMapper.addViewCollector(parentNode, 
  			(IloViewCollector)viewCollector);
  }
  
  protected Object readGroupNode(IloViewMapper viewMapper, 
  		Object parentNode, 
  		IloViewMapperGroupNode node) {
  	// Only the display name comes from the configuration. The two trailing arguments are always
  	// null here.
  	Object itemNode = viewMapper.addGroup(parentNode, node.getDisplayName(), null, null);
    String id = node.getUUID();
    if (id != null && id.length() != 0) {
    	viewMapper.setMappingItemId(itemNode, id);
    }
  	return itemNode;
  }
  
  protected Class loadClass(String name) throws Exception {
  	// Entity and customization classes are both loaded here, so overriding this affects both.
  	return IloClassUtils.forName(name);
  }
  
}
