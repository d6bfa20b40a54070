package psdi.plusg.app.pm;

import psdi.mbo.MboRemote;

/**
 *  This interface defines a MboRemote object for the class {@link PlusGPMReg}.
 *  It extends the interface MboRemote declared in the base product and adds nothing to it.
 */
public interface PlusGPMRegRemote extends MboRemote
{

}
