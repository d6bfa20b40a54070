package com.ibm.nex.installer.proxy.prereq;

import static com.ibm.nex.installer.proxy.prereq.InstallerHostExample.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class SelectionExpressionRuntimeTest {

    static final String DESIGNER = "com.ibm.nex.designer@11.7/com.ibm.nex.designer.native";

    static final String SERVICES = "com.ibm.nex.proxy@11.7/nex.optim.server";

    static IStatus evaluate(String job, String... offerings) {
        return new SelectionExpressionRuntime().evaluate(context(true, false, job, offerings));
    }

    /** Runs the example in its own JVM, where the bypass variable and IATEMPDIR can be set. */
    static String runExample(String bypass) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), InstallerHostExample.class.getName(), "install", SERVICES);
        builder.environment().put("IATEMPDIR", "/proc");
        builder.environment().put(SelectionExpressionRuntime.TOOLS_ENV_BYPASS, bypass);
        Process process = builder.redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    @Test
    void bypassVariableSkipsTheChecksOnlyForYOrT() throws Exception {
        assertTrue(runExample("t").startsWith("Status OK"));
        assertTrue(runExample("yes").contains("OISVCEREQ011E"));
    }

    @Test
    void applicabilityPassAlwaysPasses() {
        IStatus status = new SelectionExpressionRuntime().evaluate(context(false, false, "install", DESIGNER));
        assertTrue(status.isOK());
    }

    @Test
    void spaceShortfallIsAnErrorWithTheBytesRequired() {
        String osName = System.getProperty("os.name");
        String tmpdir = System.getProperty("java.io.tmpdir");
        System.setProperty("os.name", "Windows 10");
        System.setProperty("java.io.tmpdir", "/proc");
        try {
            IStatus status = evaluate("install", SERVICES, "com.ibm.nex.console/com.ibm.nex.console",
                "com.ibm.nex.was-ce/com.ibm.nex.was-ce");
            assertEquals(IStatus.ERROR, status.getSeverity());
            assertEquals(9, status.getCode());
            assertTrue(status.getMessage().startsWith("OISVCEREQ011E"), status.getMessage());
            assertTrue(status.getMessage().contains("1,468,006,400"), status.getMessage());
        } finally {
            System.setProperty("os.name", osName);
            System.setProperty("java.io.tmpdir", tmpdir);
        }
    }

    @Test
    void designerNeedsRuntimeServicesSelectedOrInstalled() {
        IStatus status = evaluate("install", DESIGNER);
        assertEquals(IStatus.WARNING, status.getSeverity());
        assertTrue(status.getMessage().startsWith("OISVCEREQ0001W"), status.getMessage());
        assertTrue(evaluate("install", DESIGNER, "installed:com.ibm.nex.proxy@11.7/nex.optim.server").isOK());
    }

    @Test
    void designerAndRuntimeServicesVersionsMustMatch() {
        IStatus status = evaluate("install", DESIGNER, "installed:com.ibm.nex.proxy@11.6/nex.optim.server");
        assertEquals(4, status.getCode());
        assertTrue(status.getMessage().startsWith("OISVCEREQ0004W: Version 11.7 of Designer does not match version 11.6"),
            status.getMessage());
    }

    @Test
    void installedRuntimeServicesWithNoVersionIsAnInternalError() {
        IStatus status = evaluate("install", DESIGNER, "installed:com.ibm.nex.proxy/nex.optim.server");
        assertEquals(3, status.getCode());
        assertTrue(status.getMessage().startsWith("OISVCEREQ0003W"), status.getMessage());
    }

    @Test
    void unknownMessageKeyComesBackMarked() {
        assertEquals("!No.Such.Key!", Messages.getString("No.Such.Key"));
        assertEquals("Designer", Messages.getString("SelectionExpressionRuntime.ComponentDesigner"));
    }
}
