/*
 * Remote interface for the meter group set; it adds nothing to MeterGroupSetRemote.
 */
package psdi.plusg.app.meter;

import psdi.app.meter.MeterGroupSetRemote;

public interface PlusGMeterGroupSetRemote extends MeterGroupSetRemote{

}
