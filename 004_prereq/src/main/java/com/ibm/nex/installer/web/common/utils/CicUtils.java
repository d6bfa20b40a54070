package com.ibm.nex.installer.web.common.utils;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.ISelectionExpressionData;

import java.util.Arrays;

/**
 * Looks up offerings and features in the installer host's jobs and installed offerings.
 */
public class CicUtils {

    /** True when a job of this run installs or changes the offering with the feature chosen. */
    public static boolean isFeatureSelected(ISelectionExpressionData data, String offeringId, String featureId) {
        for (IAgentJob job : data.getAllJobs()) {
            if (offeringId.equals(job.getOfferingId()) && Arrays.asList(job.getFeatureIds()).contains(featureId)) {
                return true;
            }
        }
        return false;
    }

    /** True when the agent already has the offering installed with the feature. */
    public static boolean isFeatureInstalled(IAgent agent, String offeringId, String featureId) {
        return Arrays.asList(agent.getInstalledFeatureIds(offeringId)).contains(featureId);
    }

    /** The offering's version in the first job that names it. */
    public static String getOfferingVersion(String offeringId, IAgentJob[] jobs)
        throws CicUtilsException {
        for (IAgentJob job : jobs) {
            if (offeringId.equals(job.getOfferingId())) {
                return job.getOfferingVersion();
            }
        }
        throw new CicUtilsException("No job for the offering " + offeringId);
    }

    /** The version of the offering that the agent has installed. */
    public static String getOfferingVersion(String offeringId, IAgent agent)
        throws CicUtilsException {
        String version = agent.getInstalledVersion(offeringId);
        if (version == null) {
            throw new CicUtilsException("The offering " + offeringId + " is not installed");
        }
        return version;
    }

    private CicUtils() {
    }
}
