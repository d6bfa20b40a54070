package psdi.app.ndasset;

import psdi.mbo.MboRemote;

/**
 * A deployed network device.
 */
public interface NetDeviceRemote extends MboRemote
{
}
