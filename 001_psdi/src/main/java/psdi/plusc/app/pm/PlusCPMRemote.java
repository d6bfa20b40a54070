package psdi.plusc.app.pm;

import psdi.app.pm.PMRemote;

/**
 * A preventive maintenance record of the calibration extension.
 */
public interface PlusCPMRemote extends PMRemote
{
}
