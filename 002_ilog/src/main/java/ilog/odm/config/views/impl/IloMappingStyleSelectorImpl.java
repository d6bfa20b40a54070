/*
 * Holds a list of references to view mapper entity nodes and exposes it through EMF's reflective
 * accessors under feature id 0, passing every other id to the superclass. The list is built lazily
 * by its getter, and eGet, eSet and eUnset all go through that getter. eIsSet reads the field
 * directly, so a query does not create the list.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloMappingStyleSelector;
import ilog.odm.config.views.IloViewMapperEntityNode;
import ilog.odm.config.views.IloViewPackage;

import java.util.Collection;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.util.EObjectEList;

/**
 * <p>
 * Implementation of the model object '<em><b>Mapping Style Selector</b></em>'.
 * </p>
 * 
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link #getViewMapperEntityNode <em>View Mapper Entity Node</em>}</li>
 * </ul>
 * </p>
 * 
 */
public class IloMappingStyleSelectorImpl extends IloStyleSelectorImpl
		implements IloMappingStyleSelector {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * The cached value of the '{@link #getViewMapperEntityNode() <em>View Mapper Entity Node</em>}' reference list.
	 * @see #getViewMapperEntityNode()
	 */
	protected EList<IloViewMapperEntityNode> viewMapperEntityNode;

	protected IloMappingStyleSelectorImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_MAPPING_STYLE_SELECTOR;
	}

	/**
	 * Creates the list on first call, owned by this object under feature id 0, so list changes
	 * notify under the same id that eGet and eSet dispatch on.
	 */
	public EList<IloViewMapperEntityNode> getViewMapperEntityNode() {
		if (viewMapperEntityNode == null) {
			viewMapperEntityNode = new EObjectEList<IloViewMapperEntityNode>(
					IloViewMapperEntityNode.class, this,
					0);
		}
		return viewMapperEntityNode;
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getViewMapperEntityNode();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Replaces the whole list: clear, then add every element of newValue, which must
				// be a Collection of entity nodes or the cast fails at addAll.
				getViewMapperEntityNode().clear();
				getViewMapperEntityNode().addAll(
						(Collection<? extends IloViewMapperEntityNode>) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				getViewMapperEntityNode().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// A list never created and an empty list both count as unset.
				return viewMapperEntityNode != null
						&& !viewMapperEntityNode.isEmpty();
		}
		return super.eIsSet(featureID);
	}

} // IloMappingStyleSelectorImpl
