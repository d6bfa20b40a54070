/*
 * Remote interface for the meter; it adds nothing to MeterRemote.
 */
package psdi.plusg.app.meter;

import psdi.app.meter.MeterRemote;

public interface PlusGMeterRemote extends MeterRemote {

}
