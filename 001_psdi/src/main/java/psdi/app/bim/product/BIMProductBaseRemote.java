package psdi.app.bim.product;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;

/**
 * 
 * @see psdi.app.bim.product.BIMProductBase
 * 
 */
public interface BIMProductBaseRemote extends MboRemote, StatefulMboRemote {

    /**
     * converts string into internal duration unit code
     * 
     * @return int
     */
    int getDurationUnits(String units);

}
