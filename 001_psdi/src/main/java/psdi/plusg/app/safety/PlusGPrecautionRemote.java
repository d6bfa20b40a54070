/*
 * Remote precaution interface that adds no members to its base.
 */
package psdi.plusg.app.safety;

import psdi.app.safety.PrecautionRemote;

public interface PlusGPrecautionRemote extends PrecautionRemote {

}
