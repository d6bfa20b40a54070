package com.ibm.nex.installer.proxy.prereq;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.ISelectionExpressionData;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Does the installer host's part: builds an evaluation context for one run and evaluates the
 * prerequisite check on it, printing the status.
 * Arguments: the job (install, update, rollback or another word), then the offerings chosen in the
 * run and, prefixed with "installed:", those the agent has, each as offering@version/feature,...
 */
public class InstallerHostExample {

    record Offering(String id, String version, List<String> features) {

        static Offering parse(String spec) {
            String[] offeringAndFeatures = spec.split("/", 2);
            String[] idAndVersion = offeringAndFeatures[0].split("@", 2);
            return new Offering(idAndVersion[0], idAndVersion.length > 1 ? idAndVersion[1] : null,
                offeringAndFeatures.length > 1 ? Arrays.asList(offeringAndFeatures[1].split(",")) : List.of());
        }
    }

    record Job(String kind, Offering offering) implements IAgentJob {

        public boolean isInstall() { return kind.equals("install"); }

        public boolean isUpdate() { return kind.equals("update"); }

        public boolean isRollback() { return kind.equals("rollback"); }

        public String getOfferingId() { return offering.id(); }

        public String getOfferingVersion() { return offering.version(); }

        public String[] getFeatureIds() { return offering.features().toArray(new String[0]); }
    }

    record Host(boolean isCheckingPrerequisites, boolean isSkipInstall, IAgentJob[] getAllJobs, List<Offering> installed)
        implements EvaluationContext, IAdaptable, IAgent, ISelectionExpressionData {

        public <T> T getAdapter(Class<T> adapter) {
            return adapter == IAgentJob.class ? adapter.cast(getAllJobs[0]) : adapter.isInstance(this) ? adapter.cast(this) : null;
        }

        public String getInstalledVersion(String offeringId) {
            return installed.stream().filter(o -> o.id().equals(offeringId)).findFirst().map(Offering::version).orElse(null);
        }

        public String[] getInstalledFeatureIds(String offeringId) {
            return installed.stream().filter(o -> o.id().equals(offeringId)).flatMap(o -> o.features().stream()).toArray(String[]::new);
        }
    }

    static EvaluationContext context(boolean checking, boolean skipInstall, String job, String... offerings) {
        List<IAgentJob> jobs = new ArrayList<>();
        List<Offering> installed = new ArrayList<>();
        for (String spec : offerings) {
            if (spec.startsWith("installed:")) {
                installed.add(Offering.parse(spec.substring("installed:".length())));
            } else {
                jobs.add(new Job(job, Offering.parse(spec)));
            }
        }
        return new Host(checking, skipInstall, jobs.toArray(new IAgentJob[0]), installed);
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("Usage: InstallerHostExample job [offering@version/feature,...] [installed:offering@version/feature,...]");
            System.exit(1);
        }
        EvaluationContext context = context(true, false, args[0], Arrays.copyOfRange(args, 1, args.length));
        System.out.println(new SelectionExpressionRuntime().evaluate(context));
    }
}
