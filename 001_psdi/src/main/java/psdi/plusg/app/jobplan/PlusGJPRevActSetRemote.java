package psdi.plusg.app.jobplan;

import psdi.mbo.MboSetRemote;

/**
 * Remote set interface that declares nothing beyond what MboSetRemote provides.
 */
public interface PlusGJPRevActSetRemote extends MboSetRemote
{
    // no additional methods required
}
