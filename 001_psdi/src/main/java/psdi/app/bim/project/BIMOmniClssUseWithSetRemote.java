/*
 * Remote marker interface for a set of use-with records; it declares no methods.
 */
package psdi.app.bim.project;

import psdi.mbo.MboSetRemote;

public interface BIMOmniClssUseWithSetRemote  extends MboSetRemote {
}
