/*
 * Remote hazard set interface that adds no members to its base.
 */
package psdi.plusg.app.safety;

import psdi.app.safety.HazardSetRemote;

public interface PlusGHazardSetRemote extends HazardSetRemote {

}
