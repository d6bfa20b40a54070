package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttResourceMapper;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the Scheduling ResourceMapper.
 * <p>
 * A Scheduling ResourceMapper is mapper allowing to map of any type of
 * business class that have been associated with the view to the information on
 * a resource
 * </p>
 */
public class IloGanttResourceMapperImpl extends IloViewMapperImpl implements IloGanttResourceMapper {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	protected IloGanttResourceMapperImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Declares no attributes. Only the EClass returned here sets it apart from
		// IloViewMapperImpl, which handles every feature ID.
		return IloViewPackage.Literals.ILO_GANTT_RESOURCE_MAPPER;
	}

}
