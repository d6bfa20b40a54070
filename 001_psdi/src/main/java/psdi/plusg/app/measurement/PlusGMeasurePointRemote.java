/*
 * Remote interface for the measure point; it adds nothing to MeasurePointRemote.
 */
package psdi.plusg.app.measurement;

import psdi.app.measurement.MeasurePointRemote;

public interface PlusGMeasurePointRemote extends MeasurePointRemote {

}
