package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttMappingModel;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the Scheduling MappingModel.
 * <p>
 * A Scheduling MappingModel is an empty mapping model.
 * </p>
 */
public class IloGanttMappingModelImpl extends IloViewMappingModelImpl implements IloGanttMappingModel {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	
	protected IloGanttMappingModelImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Adds no features of its own. Every feature ID goes to IloViewMappingModelImpl, and only
		// the EClass returned here differs.
		return IloViewPackage.Literals.ILO_GANTT_MAPPING_MODEL;
	}

}
