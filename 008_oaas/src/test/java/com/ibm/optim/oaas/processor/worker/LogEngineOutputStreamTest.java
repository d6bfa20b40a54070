package com.ibm.optim.oaas.processor.worker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;

/** The worker host hands a context to the stream; each engine line becomes one logEngine call. */
class LogEngineOutputStreamTest {

	@Test
	void eachLineOfEngineOutputIsLoggedOnce() {
		List<String> logged = new ArrayList<>();
		IWorkerContext host = new IWorkerContext() {
			public void logEngine(Level level, String text) { logged.add(level + ":" + text); }
			public List<String> getInputAttachments() { return List.of(); }
			public InputStream getInputAttachment(String filename) { return null; }
			public File getInputAttachmentFile(String filename) { return null; }
			public void setOutputAttachment(String dataName, InputStream contents) { }
			public void setOutputAttachmentFile(String dataName, File workerFile) { }
			public void setOutputAttachmentFiles(Map<String, File> files) { }
			public File getTempDir() { return null; }
			public int getWorkerCoresLimit() { return 1; }
			public void setEffectiveWorkerCoresLimit(int actual) { }
			public void addSolveDetails(Map<String, String> details) { }
		};
		try (PrintStream engineOut = new PrintStream(new LogEngineOutputStream(host), false, StandardCharsets.UTF_8)) {
			engineOut.print("Presolve done\n\nObjective = 42\n");
		}
		assertEquals(List.of("INFO:Presolve done", "INFO:Objective = 42"), logged);
	}
}
