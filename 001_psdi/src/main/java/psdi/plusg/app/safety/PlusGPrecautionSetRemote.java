/*
 * Remote precaution set interface that adds no members to its base.
 */
package psdi.plusg.app.safety;

import psdi.app.safety.PrecautionSetRemote;

public interface PlusGPrecautionSetRemote extends PrecautionSetRemote {

}
