package psdi.app.location;

import psdi.mbo.MboRemote;

/**
 * Remote view of a reading of a location's meter.
 */
public interface LocMeterReadingRemote extends MboRemote
{
}
