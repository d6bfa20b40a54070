// Stand-in for the installer host's job: one offering, its version and the features chosen for it.
package com.ibm.cic.agent.core.api;

public interface IAgentJob {

    boolean isInstall();

    boolean isUpdate();

    boolean isRollback();

    String getOfferingId();

    String getOfferingVersion();

    String[] getFeatureIds();
}
