package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloStyleSelector;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * Selects the objects that a style applies to; no features of its own.
 */
public class IloStyleSelectorImpl extends IloViewObjectImpl implements IloStyleSelector {

	protected IloStyleSelectorImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_STYLE_SELECTOR;
	}

}
