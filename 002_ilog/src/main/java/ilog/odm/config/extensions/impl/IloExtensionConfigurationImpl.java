package ilog.odm.config.extensions.impl;

import ilog.odm.config.adm.IloAdmUtils;
import ilog.odm.config.extensions.IloExtensionConfiguration;
import ilog.odm.config.extensions.IloExtensionNode;
import ilog.odm.config.extensions.IloExtensionPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EObjectContainmentWithInverseEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc --> An implementation of the model object '
 * <em><b>Extension Configuration</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link ilog.odm.config.extensions.impl.IloExtensionConfigurationImpl#getExtensionNodes
 * <em>Extension Nodes</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class IloExtensionConfigurationImpl extends EObjectImpl implements
    IloExtensionConfiguration {
  /**
   * @see #getApplicationDataModel()
   */
  private IloAdmUtils _admUtils = null;

  private Map<String, Table> _classTableMap = null;

  /**
   * The cached value of the '{@link #getExtensionNodes() <em>Extension Nodes</em>}'
   * containment reference list. <!-- begin-user-doc --> <!--
   * end-user-doc -->
   * @see #getExtensionNodes()
   * @generated
   * @ordered
   */
  protected EList<IloExtensionNode> extensionNodes;
  
  protected IloExtensionConfigurationImpl() {
    super();
  }

  @Override
  protected EClass eStaticClass() {
    return IloExtensionPackage.Literals.ILO_EXTENSION_CONFIGURATION;
  }

  public EList<IloExtensionNode> getExtensionNodes() {
    if (extensionNodes == null) {
      extensionNodes = new EObjectContainmentWithInverseEList<IloExtensionNode>(IloExtensionNode.class, this, 0, 2);
    }
    return extensionNodes;
  }

  @SuppressWarnings("unchecked")
  @Override
  public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
      case 0:
        return ((InternalEList<InternalEObject>)(InternalEList<?>)getExtensionNodes()).basicAdd(otherEnd, msgs);
    }
    return super.eInverseAdd(otherEnd, featureID, msgs);
  }

  @Override
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
    switch (featureID) {
      case 0:
        return ((InternalEList<?>)getExtensionNodes()).basicRemove(otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  @Override
  public Object eGet(int featureID, boolean resolve, boolean coreType) {
    switch (featureID) {
      case 0:
        return getExtensionNodes();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void eSet(int featureID, Object newValue) {
    switch (featureID) {
      case 0:
        getExtensionNodes().clear();
        getExtensionNodes().addAll((Collection<? extends IloExtensionNode>)newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eUnset(int featureID) {
    switch (featureID) {
      case 0:
        getExtensionNodes().clear();
        return;
    }
    super.eUnset(featureID);
  }

  @Override
  public boolean eIsSet(int featureID) {
    switch (featureID) {
      case 0:
        return extensionNodes != null && !extensionNodes.isEmpty();
    }
    return super.eIsSet(featureID);
  }

  public List<String> getEntityNames() {
    List<String> result = new ArrayList<String>();
    EList<Table>  tables = getApplicationDataModel().getTables();
    if (tables != null) {
      for (Table table : tables) {
        result.add( getQualifiedClassName(table));
      }
    }
    return result;
  }
  
  public IloAdmUtils getApplicationDataModel() {
    if (_admUtils == null && eResource().getResourceSet() != null) {
      for (Resource r: eResource().getResourceSet().getResources()) {
        if (!r.equals(eResource())) {
          setApplicationDataModel(new IloAdmUtils(r));
          break;
        }
      }
    }
    return _admUtils;
  }

  public void setApplicationDataModel(IloAdmUtils admUtils) {
    _admUtils = admUtils;
    if (admUtils != null) {
      _classTableMap = new HashMap<String, Table>();
      EList<Table>  tables = getApplicationDataModel().getTables();
      if (tables != null) {
        for (Table table : tables) {
          _classTableMap.put( getQualifiedClassName(table), table);
        }
      }
    } else {
      _classTableMap = null;
    }
  }

  private String getQualifiedClassName(Table table) {
    if (table == null)
      return null;
    StringBuilder result = new StringBuilder();
    result.append(IloAdmUtils.getPackageRoot(getApplicationDataModel().getSchema()));
    if (result.length() > 0) {
      result.append('.');
    }
    result.append(IloAdmUtils.getClassName(table));
    return result.toString();
  }

  public List<String> getTableNames() {
    List<String> result = new ArrayList<String>();
    EList<Table>  tables = getApplicationDataModel().getTables();
    if (tables != null) {
      for (Table table : tables) {
        result.add(table.getName());
      }
    }
    return result;
  }

} //IloExtensionConfigurationImpl
