/*
 * Decides whether the chosen components may go ahead when the installation agent evaluates this
 * selection expression. Outside prerequisite checking it always answers OK. During prerequisite
 * checking it runs a fixed series of checks and returns the status of the first one that fails, or
 * OK. The series is: the environment bypass, a skipped install, the job kind, temporary disk space
 * for the runtime services, an update or rollback warning, the designer's need for runtime
 * services, and a case-insensitive match of the designer and runtime services versions. All
 * message text comes from Messages, so its locale settings shape every status returned.
 */
package com.ibm.nex.installer.proxy.prereq;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.ILogger;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.cic.agent.core.api.IMStatuses;
import com.ibm.cic.agent.core.api.ISelectionExpressionData;
import com.ibm.cic.common.core.api.utils.PlatformUtils;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.imcc.check.os.utils.OsUtils;
import com.ibm.nex.installer.web.common.CPValidationMessage;
import com.ibm.nex.installer.web.common.CommonConstants;
import com.ibm.nex.installer.web.common.utils.CicUtils;
import com.ibm.nex.installer.web.common.utils.CicUtilsException;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SelectionExpressionRuntime
    implements ISelectionExpression, CommonConstants {

    public static final String COPYRIGHT = "(c) Copyright Example Software Ltd. 2008, 2018; (c) Copyright 2018 Sample Partners, LLC ";

    /**
     * Created in the constructor under this class's name.
     */
    private ILogger logger = null;

    /**
     * The level passed to every log call in this class.
     */
    private int logLevel = 1;

    public static final String TOOLS_ENV_BYPASS = "COM_IBM_INSTALLER_TOOLS_BYPASS";

    public static final String TOOLS_ENV_WEB = "COM_IBM_INSTALLER_TOOLS_DISPLAY_WEB";

    public SelectionExpressionRuntime() {
        logger = IMLogger.getLogger(getClass().getName());
    }

    @Override
    public IStatus evaluate(EvaluationContext context) {

        // The context must implement IAdaptable; the agent, the job and the selection data are all
        // fetched from it through getAdapter.
        IAdaptable adaptable = (IAdaptable) context;
        IAgent agent = (IAgent) adaptable.getAdapter(IAgent.class);

        // The agent's mode picks the branch: prerequisite checking gets the full validation, and
        // anything else gets the applicability check.
        if (agent.isCheckingPrerequisites()) {
            return performPrerequisiteCheck(adaptable, agent);

        } else {
            return performApplicabilityCheck(adaptable, agent);
        }
    }

    /**
     * Applicability always passes, so no component is filtered out at this stage.
     */
    private IStatus performApplicabilityCheck(IAdaptable adaptable, IAgent agent) {
        IStatus returnStatus = Status.OK_STATUS;
        return returnStatus;
    }

    private IStatus performPrerequisiteCheck(IAdaptable adaptable, IAgent agent) {

        String message = "";
        // The shared OK status, returned by every path that finds nothing to report.
        IStatus returnStatus = Status.OK_STATUS;
        IAgentJob job = (IAgentJob) adaptable.getAdapter(IAgentJob.class);
        ISelectionExpressionData expressionData = (ISelectionExpressionData) adaptable
            .getAdapter(ISelectionExpressionData.class);

        /*
         * Bypass any checking. If the environment variable is set to Y or T (yes, true).
         * 
         */
        String tlsBypass = System.getenv(TOOLS_ENV_BYPASS);
        // Only Y or T, in any case, cause a bypass; values such as "yes" or "true" do not, and an
        // unset variable lets processing continue.
        if ((tlsBypass != null) && (tlsBypass.equalsIgnoreCase("Y") || tlsBypass.equalsIgnoreCase("T"))) {
            this.logger.log(this.logLevel, "Found:" + TOOLS_ENV_BYPASS + " checking bypassed.");
            return returnStatus;
        } else {
            this.logger.log(this.logLevel, "Not Found:" + TOOLS_ENV_BYPASS + " continuing process....");
        }
        /*
         * Skip Installation Validation.
         */
        if (agent.isSkipInstall()) {
            // When the agent skips installation, none of the component checks apply.
            return returnStatus;
        }
        /*
         * Process based on the job type: install, update or rollback
         */
        if (job.isInstall()) {
            this.logger.log(this.logLevel, "Job is Install");
        } else if (job.isUpdate()) {
            this.logger.log(this.logLevel, "Job is Update");
        } else if (job.isRollback()) {
            this.logger.log(this.logLevel, "Job is Rollback");
        } else {
            // Any job that is not an install, update or rollback passes with no further checks.
            return returnStatus;
        }

        this.logger.log(this.logLevel, "Running performPrerequisiteCheck()");
        // The two selection flags describe the choices made in this run, while
        // existsRuntimeServices asks the agent what is already installed; the designer checks
        // below need all three.
        boolean selectedDesignerIU = CicUtils.isFeatureSelected(
            expressionData,
            "com.ibm.nex.designer",
            "com.ibm.nex.designer.native");
        boolean selectedRuntimeServices = CicUtils.isFeatureSelected(
            expressionData,
            "com.ibm.nex.proxy",
            "nex.optim.server");
        boolean existsRuntimeServices = CicUtils.isFeatureInstalled(
            agent,
            "com.ibm.nex.proxy",
            "nex.optim.server");
        if (selectedRuntimeServices) {

            /*
             * Check for necessary space in the TEMP directory.
             */
            boolean selectedConsoleRuntimeServices = CicUtils.isFeatureSelected(
                expressionData,
                "com.ibm.nex.console",
                "com.ibm.nex.console");

            boolean selectedWasCeRuntimeServices = CicUtils.isFeatureSelected(
                expressionData,
                "com.ibm.nex.was-ce",
                "com.ibm.nex.was-ce");

            String identifier = "";
            // The required bytes grow in steps of 1048576: a base of 50, 370 more when the console
            // is selected (140+110+120), 180 more for the was-ce feature, plus an amount for the
            // operating system. For example, Windows with only the console needs 50+370+800 = 1220
            // MiB, which is 1,279,262,720 bytes. Each product is computed in int and fits in that
            // range before it is added to the long.
            long tempSpaceRequired = 50 * 1048576;
            if (selectedConsoleRuntimeServices) {
                tempSpaceRequired += 140 * 1048576;
                tempSpaceRequired += 110 * 1048576;
                tempSpaceRequired += 120 * 1048576;
                identifier = Messages.getString("SelectionExpressionRuntime.ComponentWebWars");
            }
            if (selectedWasCeRuntimeServices) {
                tempSpaceRequired += 180 * 1048576;
                identifier = Messages.getString("SelectionExpressionRuntime.ComponentWASCE");
            }
            // The operating-system tests run in order and only the first match adds space; an
            // unrecognized system gets the same 350 as AIX.
            if (OsUtils.isAIX()) {
                tempSpaceRequired += 350 * 1048576;
            } else if (OsUtils.isHPUX()) {
                tempSpaceRequired += 500 * 1048576;
            } else if (OsUtils.isRedHat()) {
                tempSpaceRequired += 270 * 1048576;
            } else if (OsUtils.isSolaris()) {
                tempSpaceRequired += 300 * 1048576;
            } else if (OsUtils.isSuse()) {
                tempSpaceRequired += 240 * 1048576;
            } else if (OsUtils.isWindows()) {
                tempSpaceRequired += 800 * 1048576;
            } else {
                tempSpaceRequired += 350 * 1048576;
            }
            identifier = Messages.getString("SelectionExpressionRuntime.ComponentServices");

            // When IATEMPDIR is set and non-empty, it replaces java.io.tmpdir as the directory
            // whose free space is measured.
            String tempDir = System.getenv("IATEMPDIR");

            if ((tempDir != null) && (!tempDir.isEmpty())) {
                this.logger.log(this.logLevel, "Found: IATEMPDIR =" + tempDir);
            } else {
                tempDir = System.getProperty("java.io.tmpdir");
                this.logger.log(this.logLevel, "Using: TMP=" + tempDir);
            }

            long tempSpace = PlatformUtils.getFreeSpace(tempDir);

            // A negative free-space result skips the comparison, so this check fails only on a
            // measured shortfall.
            if ((tempSpace > -1) && (tempSpace < tempSpaceRequired)) {
                this.logger.log(this.logLevel, ">>>>Not enough temporary space available. <<<<");
                this.logger.log(this.logLevel, "Temp Space Available=" + String.format("%,d", tempSpace));
                this.logger.log(this.logLevel, "Temp Space Required=" + String.format("%,d", tempSpaceRequired));
                // Returned as an error with suffix 011E. The detail text receives the available
                // space, the shortfall and the requirement, all with grouping separators; for
                // example, 1,000,000,000 available against 1,279,262,720 required reports a
                // shortfall of 279,262,720.
                return IMStatuses.ERROR
                    .get(
                        CPValidationMessage.OISVCEREQ.toString() + "011E",
                        MessageFormat
                            .format(
                                Messages.getString("SelectionExpressionRuntime.ComponentFreeSpaceRequired"),
                                identifier,
                                String.format("%,d", tempSpaceRequired)),
                        Messages.getString("SelectionExpressionRuntime.ComponentActionFree"),
                        9,
                        MessageFormat.format(
                            Messages.getString("SelectionExpressionRuntime.ComponentFreeInfo"),
                            String.format("%,d", tempSpace),
                            String.format("%,d", (tempSpaceRequired - tempSpace)),
                            String.format("%,d", tempSpaceRequired),
                            identifier),
                        new Object[0]);
            }

        }

        // When the runtime services are selected, an update or rollback job returns a warning here
        // at once, so the designer checks below run only for install jobs or when the services are
        // not selected.
        if (selectedRuntimeServices) {

            /*
             * Validation: Warning message is displayed to notify the user that user exits are removed during update or rollback.
             */
            this.logger.log(this.logLevel, ">>>>Warning that Update/RollBack will remove user exits. <<<<");
            // The long text is the short message, then a blank line, then the common warning text.
            String longMessage = "";
            if (job.isUpdate()) {
                longMessage = MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.ComponentSelectionUpdate"),
                    Messages.getString("SelectionExpressionRuntime.ComponentServices"))
                    + "\n\n" + Messages.getString("SelectionExpressionRuntime.ComponentWarning");
                return IMStatuses.WARNING.get(
                    CPValidationMessage.OISVCEREQ.toString() + "0005W",
                    MessageFormat.format(
                        Messages.getString("SelectionExpressionRuntime.ComponentSelectionUpdate"),
                        Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                    MessageFormat.format(
                        Messages.getString("SelectionExpressionRuntime.ComponentAction"),
                        Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                    5,
                    longMessage,
                    new Object[0]);
            }

            // A rollback gets 0006W, with the same action text as the update case.
            if (job.isRollback()) {
                longMessage = MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.ComponentSelectionRollBack"),
                    Messages.getString("SelectionExpressionRuntime.ComponentServices"))
                    + "\n\n" + Messages.getString("SelectionExpressionRuntime.ComponentWarning");
                return IMStatuses.WARNING.get(
                    CPValidationMessage.OISVCEREQ.toString() + "0006W",
                    MessageFormat.format(
                        Messages.getString("SelectionExpressionRuntime.ComponentSelectionRollBack"),
                        Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                    MessageFormat.format(
                        Messages.getString("SelectionExpressionRuntime.ComponentAction"),
                        Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                    6,
                    longMessage,
                    new Object[0]);
            }
        }

        // If the designer is not selected, nothing is left to check.
        if (!selectedDesignerIU) {
            return returnStatus;
        }
        /*
         * Validate that if the Designer is selected for install or update that the Runtime Services are also being selected OR there are
         * already in the installed environment.
         */
        if (!selectedRuntimeServices && !existsRuntimeServices) {
            // Reached only when the services are neither selected now nor installed; the long text
            // joins the required and warning messages, which both name the designer and the
            // services, with a blank line between them.
            this.logger.log(this.logLevel, ">>>>Designer requires Runtime Services. <<<<");
            message = MessageFormat.format(
                Messages.getString("SelectionExpressionRuntime.ComponentSelectionRequired"),
                Messages.getString("SelectionExpressionRuntime.ComponentDesigner"),
                Messages.getString("SelectionExpressionRuntime.ComponentServices"))
                + "\n\n" + MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.ComponentSelectionWarning"),
                    Messages.getString("SelectionExpressionRuntime.ComponentDesigner"),
                    Messages.getString("SelectionExpressionRuntime.ComponentServices"));
            return IMStatuses.WARNING.get(
                CPValidationMessage.OISVCEREQ.toString() + "0001W",
                MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.ComponentSelectionRequired"),
                    Messages.getString("SelectionExpressionRuntime.ComponentDesigner"),
                    Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.ComponentActionSelect"),
                    Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                1,
                message,
                new Object[0]);

        }

        /*
         * Validation that the Designer version is equal to Runtime Server. Create default version strings and error message for a failing
         * validation.
         */
        IAgentJob[] assistedJobs = expressionData.getAllJobs();
        // Empty defaults mean a failed lookup falls into the same empty-string tests as a missing
        // version.
        String designerVersion = "";
        String servicesVersion = "";
        // The default explanation for the internal-error warnings; it is replaced by the
        // exception's localized message whenever a version lookup throws.
        String errorMsg = Messages.getString("SelectionExpressionRuntime.MissingFeature");
        /*
         * Obtain the Designer client version;
         */
        try {
            // The designer version is read from the jobs of this run.
            designerVersion = CicUtils.getOfferingVersion("com.ibm.nex.designer", assistedJobs);
        } catch (CicUtilsException cex) {
            // The stack trace goes to standard error and the message to the log; processing goes
            // on with an empty designer version.
            cex.printStackTrace();
            errorMsg = cex.getLocalizedMessage();
            this.logger.log(this.logLevel, ">>>>Unexpected error encountered. <<<<");
            this.logger.log(this.logLevel, "Message =" + errorMsg);
        }

        // A null or empty designer version leads to warning 0002W in the else branch.
        if ((designerVersion != null) && (!designerVersion.isEmpty())) {

            /*
             * Obtain the Runtime Services version from jobs or agent.
             */
            try {
                // A version from a services job selected in this run takes priority; otherwise the
                // installed offering reported by the agent is used. One branch always applies,
                // because the case where the services are neither selected nor installed has
                // already returned 0001W.
                if (selectedRuntimeServices) {
                    servicesVersion = CicUtils.getOfferingVersion("com.ibm.nex.proxy", assistedJobs);
                } else if (existsRuntimeServices) {
                    servicesVersion = CicUtils.getOfferingVersion("com.ibm.nex.proxy", agent);
                }
            } catch (CicUtilsException cex) {
                cex.printStackTrace();
                errorMsg = cex.getLocalizedMessage();
                this.logger.log(this.logLevel, ">>>>Unexpected error encountered. <<<<");
                this.logger.log(this.logLevel, "Message =" + errorMsg);
            }

            // An empty services version gives 0003W carrying errorMsg, which is the exception text
            // if a lookup threw and the default missing-feature text otherwise.
            if (servicesVersion == null || servicesVersion.isEmpty()) {

                /*
                 * Unexpected error processing Runtime Services version information.
                 */
                message = MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.InternalError"),
                    Messages.getString("SelectionExpressionRuntime.ComponentServices"))
                    + "\n\n" + errorMsg;
                return IMStatuses.WARNING.get(
                    CPValidationMessage.OISVCEREQ.toString() + "0003W",
                    MessageFormat.format(
                        Messages.getString("SelectionExpressionRuntime.InternalError"),
                        Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                    Messages.getString("SelectionExpressionRuntime.InternalError"),
                    3,
                    message,
                    new Object[0]);
            }

            /*
             * Compare versions; the version strings must match, ignoring case.
             */
            if (designerVersion.compareToIgnoreCase(servicesVersion) != 0) {

                this.logger.log(this.logLevel, ">>>>Designer and Runtime Services version mismatch. <<<<");
                message = MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.VersionMismatchRequired"),
                    designerVersion,
                    Messages.getString("SelectionExpressionRuntime.ComponentDesigner"),
                    servicesVersion,
                    Messages.getString("SelectionExpressionRuntime.ComponentServices"))
                    + "\n\n" + MessageFormat.format(
                        Messages.getString("SelectionExpressionRuntime.VersionMismatchWarning"),
                        Messages.getString("SelectionExpressionRuntime.ComponentDesigner"),
                        Messages.getString("SelectionExpressionRuntime.ComponentServices"));
                return IMStatuses.WARNING.get(
                    CPValidationMessage.OISVCEREQ.toString() + "0004W",
                    MessageFormat.format(
                        Messages.getString("SelectionExpressionRuntime.VersionMismatchRequired"),
                        designerVersion,
                        Messages.getString("SelectionExpressionRuntime.ComponentDesigner"),
                        servicesVersion,
                        Messages.getString("SelectionExpressionRuntime.ComponentServices")),
                    Messages.getString("SelectionExpressionRuntime.VersionMismatchAction"),
                    4,
                    message,
                    new Object[0]);
            }
        } else {

            /*
             * Unexpected error processing Designer version information.
             */
            message = MessageFormat.format(
                Messages.getString("SelectionExpressionRuntime.InternalError"),
                Messages.getString("SelectionExpressionRuntime.ComponentDesigner"))
                + "\n\n" + errorMsg;
            // A missing designer version gives 0002W, whose long text carries errorMsg.
            return IMStatuses.WARNING.get(
                CPValidationMessage.OISVCEREQ.toString() + "0002W",
                MessageFormat.format(
                    Messages.getString("SelectionExpressionRuntime.InternalError"),
                    Messages.getString("SelectionExpressionRuntime.ComponentDesigner")),
                Messages.getString("SelectionExpressionRuntime.InternalError"),
                2,
                message,
                new Object[0]);
        }

        // Reached only when the designer and services versions match.
        return returnStatus;
    }

}
