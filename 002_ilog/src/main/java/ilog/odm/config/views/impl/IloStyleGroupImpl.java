/*
 * Declares no features; it only reports the view package's style group class as its EMF type, so
 * all reflective feature access falls through to the inherited style code.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloStyleGroup;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * <p>
 * Implementation of the model object '<em><b>Style Group</b></em>'.
 * </p>
 */
public class IloStyleGroupImpl extends IloStyleImpl implements IloStyleGroup {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	protected IloStyleGroupImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_STYLE_GROUP;
	}

} // IloStyleGroupImpl
