package ilog.odm.studio.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.schedule.data.IlvDataValue;
import ilog.views.schedule.data.IlvReservationDataPolicy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reservation data policy used to display reservation consumption.
 * This implementation relies on a custom property named optx:quantity. If this property is found on the reservation, its value will be used
 * for the reserved consumption value.
 * Otherwise, this policy uses the quantity of the reserved resource.
 *
 */
public class IloReservationDataPolicy implements IlvReservationDataPolicy {
   public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

   @Override
   public List<IlvDataValue> computeValues(IlvGanttModel model, IlvReservation reservation) {
      IlvActivity activity = reservation.getActivity();
      Date start = activity.getStartTime();
      Date end = activity.getEndTime();
      // A zero-length activity yields no data values at all, rather than a flat step.
      if (start.equals(end)) {
         // Return <code>null</code> since the duration is zero
         return null;
      }
      Float quantity;
      if (reservation instanceof IlvUserPropertyHolder) {
         IlvUserPropertyHolder node = (IlvUserPropertyHolder)reservation;
         // A Number is used as is, and a String is parsed. Any other type, or a string that does
         // not parse, falls back to the resource quantity.
         Object value = node.getProperty("optx:quantity");
         if (value instanceof Number) {
            Number number = (Number)value;
            quantity = number.floatValue();
         } else if (value instanceof String) {
            try {
               quantity = Float.parseFloat(value.toString());
            } catch (Exception e) {
               quantity = null;
            }
         } else {
            quantity = null;
         }
      } else {
         quantity = null;
      }
      if (quantity == null) {
         // This is the fallback when the reservation gives no usable optx:quantity.
         quantity = reservation.getResource().getQuantity();
      }
      // This is a single step: the quantity at the start, back to zero at the end. Example: an
      // activity from 8:00 to 10:00 with quantity 3 gives (8:00, 3.0) and (10:00, 0.0).
      List<IlvDataValue> dateValues = new ArrayList<IlvDataValue>(2);
      dateValues.add(new IlvDataValue(start, quantity.floatValue()));
      dateValues.add(new IlvDataValue(end, 0.0));
      return dateValues;
   }

}
