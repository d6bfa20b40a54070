/*
 * Remote interface for the measure point set; it adds nothing to MeasurePointSetRemote.
 */
package psdi.plusg.app.measurement;

import psdi.app.measurement.MeasurePointSetRemote;

public interface PlusGMeasurePointSetRemote extends MeasurePointSetRemote {
	
}
