package ilog.odm.studio.views.gantt.model;

import ilog.odm.dom.IloDomCollector;
import ilog.odm.studio.views.mapping.IloViewMapper;

/**
 * View Collector for Gantt reservations; it includes two additional properties :
 *
 * <UL>
 * <LI><B>activity</B> : activity holding the reservation
 * <LI><B>resource</B> : the resource reserved by the activity
 * </UL>
 *
 */
public abstract class IloReservationCollector<Collector extends IloDomCollector,T> extends IloGanttViewCollector<Collector,T> {
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   protected IloReservationCollector() {
      super();
   }

   /**
    * Subclasses return the activity for ACTIVITY_PROPERTY.
    */
   protected abstract Object getActivity(T reservationObject);

   /**
    * Subclasses return the resource for RESOURCE_PROPERTY.
    */
   protected abstract Object getResource(T reservationObject);

   @Override
   public Object getPropertyValue(IloViewMapper.Property property, T reservationObject) {
      Object result = null;
      // Properties are matched by identity with the mapper constants. Anything else gets the base
      // default, which is null.
      if (property == IloReservationMapper.ACTIVITY_PROPERTY) {
         result = getActivity(reservationObject);
      } else if (property == IloReservationMapper.RESOURCE_PROPERTY) {
         result = getResource(reservationObject);
      } else {
         result = super.getPropertyValue(property, reservationObject);
      }
      return result;
   }
}
