/*
 * Remote interface for the meter group; it adds nothing to MeterGroupRemote.
 */
package psdi.plusg.app.meter;

import psdi.app.meter.MeterGroupRemote;

public interface PlusGMeterGroupRemote extends MeterGroupRemote{

}
