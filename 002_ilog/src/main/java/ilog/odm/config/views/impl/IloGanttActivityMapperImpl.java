/*
 * Concrete EMF object for the Gantt activity mapper model class; it adds no state of its own and
 * only reports its metaclass through eStaticClass.
 */
package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttActivityMapper;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

public class IloGanttActivityMapperImpl extends IloViewMapperImpl implements IloGanttActivityMapper {
	static final public String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	protected IloGanttActivityMapperImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return IloViewPackage.Literals.ILO_GANTT_ACTIVITY_MAPPER;
	}

}
