package ilog.odm.config.views.impl;

import ilog.odm.config.views.IloGanttReservationMapper;
import ilog.odm.config.views.IloViewPackage;

import org.eclipse.emf.ecore.EClass;

/**
 * An implementation of the Scheduling ReservationMapper.
 * <p>
 * A Scheduling ReservationMapper is mapper allowing to map a business object
 * (of any type of business class that have been associated with the view) to
 * the information on a reservation (activity, resource)
 * </p>
 */
public class IloGanttReservationMapperImpl extends IloViewMapperImpl implements IloGanttReservationMapper {
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	
	protected IloGanttReservationMapperImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		// Declares no attributes. It differs from IloViewMapperImpl only by the EClass returned
		// here, and all feature IDs are handled by the superclass.
		return IloViewPackage.Literals.ILO_GANTT_RESERVATION_MAPPER;
	}

}
