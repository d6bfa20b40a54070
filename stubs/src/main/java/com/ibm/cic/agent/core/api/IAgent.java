// Stand-in for the installer host's agent: the pass it runs and the offerings it has installed.
package com.ibm.cic.agent.core.api;

public interface IAgent {

    boolean isCheckingPrerequisites();

    boolean isSkipInstall();

    /** Version of the installed offering, or null when it is not installed. */
    String getInstalledVersion(String offeringId);

    /** Features of the installed offering; empty when it is not installed. */
    String[] getInstalledFeatureIds(String offeringId);
}
