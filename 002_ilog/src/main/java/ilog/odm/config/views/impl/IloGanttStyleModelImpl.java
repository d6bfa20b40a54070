package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttStyleModel;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the Gantt Style Model.
 * <p>
 * A Gantt Style Model is an empty Style model.
 * </p>
 */
public class IloGanttStyleModelImpl extends IloStyleModelImpl implements IloGanttStyleModel {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	
	protected IloGanttStyleModelImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Adds no features of its own. Every feature ID goes to IloStyleModelImpl, and only the
		// EClass returned here differs.
		return IloViewPackage.Literals.ILO_GANTT_STYLE_MODEL;
	}

}
