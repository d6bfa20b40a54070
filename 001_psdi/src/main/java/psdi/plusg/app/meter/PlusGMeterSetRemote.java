/*
 * Remote interface for the meter set; it adds nothing to MeterSetRemote.
 */
package psdi.plusg.app.meter;

import psdi.app.meter.MeterSetRemote;

public interface PlusGMeterSetRemote extends MeterSetRemote{

}
