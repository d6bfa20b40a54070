package com.ibm.optim.oaas.client.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobFailureType;
import com.ibm.optim.oaas.client.job.model.JobInterruptionStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.oaas.OaasService;

/** One-shot solves: a job request run by an executor against the replacement service. */
class JobRequestTest {

	static OaasService service;
	static OaasService blocking;
	static JobExecutor executor;

	@BeforeAll
	static void start() throws Exception {
		service = new OaasService().start(0);
		blocking = new OaasService(BlockingWorker::new).start(0);
		executor = JobExecutorFactory.custom().interval(50, TimeUnit.MILLISECONDS).build();
	}

	@AfterAll
	static void stop() {
		executor.shutdown();
		service.stop();
		blocking.stop();
	}

	/** Records the stages a job goes through. */
	static class Stages implements JobCallback {
		final List<String> seen = new ArrayList<>();
		public void created(JobResponse job) { seen.add("created"); }
		public void submitted(JobResponse job) { seen.add("submitted"); }
		public void running(JobResponse job) { seen.add("running"); }
		public void processed(JobResponse job) { seen.add("processed"); }
		public void failed(JobResponse job) { seen.add("failed"); }
		public void interruption(JobResponse job) { seen.add("interruption"); }
		public void exception(JobResponse job, Exception e) { seen.add("exception " + e); }
		public void completed(JobResponse job) { seen.add("completed"); }
	}

	@Test
	void oneShotSolveDownloadsTheOutputAndTheLogThenDeletesTheJob(@TempDir Path dir) throws Exception {
		JobClient client = JobClientFactory.createDefault(service.getBaseUrl(), "test-client");
		File model = Files.writeString(dir.resolve("plan.mod"), "dvar float+ x;\nmaximize x;\nsubject to { x <= 4; }\n").toFile();
		File log = dir.resolve("job.log").toFile();
		ByteArrayOutputStream live = new ByteArrayOutputStream();
		JobRequest request = client.newRequest()
				.input(model)
				.input("plan.dat", new ByteArrayInputStream("n = 4;\n".getBytes(StandardCharsets.UTF_8)))
				.output(new ObjectMapper(), JsonNode.class)
				.log(log)
				.livelog(live)
				.timeout(1, TimeUnit.MINUTES)
				.deleteOnCompletion(true)
				.build();
		Stages stages = new Stages();
		JobResponse response = executor.execute(request, stages).get(30, TimeUnit.SECONDS);

		assertEquals(List.of("created", "submitted", "running", "processed", "completed"), stages.seen);
		assertEquals(JobExecutionStatus.PROCESSED, response.getJob().getExecutionStatus());
		assertEquals("results.json", response.getOutput().get(0).getName());
		assertEquals("{\"inputs\":[{\"name\":\"plan.mod\",\"lines\":3,\"bytes\":50},{\"name\":\"plan.dat\",\"lines\":1,\"bytes\":7}]}",
				response.getOutput().get(0).getContent().toString());
		assertTrue(Files.readString(log.toPath()).endsWith("plan.mod: 3 lines, 50 bytes\nplan.dat: 1 lines, 7 bytes\n"));
		assertTrue(live.toString(StandardCharsets.UTF_8).matches("(?s)\\d{4}-\\d\\d-\\d\\dT[0-9:.]+Z INFO Job .*plan.dat: 1 lines, 7 bytes\n"),
				live.toString(StandardCharsets.UTF_8));
		assertThrows(JobNotFoundException.class, () -> client.getJob(request.getJobId()));
	}

	@Test
	void batchSubmitModeCreatesUploadsAndSubmitsInOneCall(@TempDir Path dir) throws Exception {
		JobClient client = JobClientFactory.createDefault(service.getBaseUrl(), "test-client");
		File model = Files.writeString(dir.resolve("plan.mod"), "x".repeat(700)).toFile();
		JobResponse response = client.newRequest().useBatchSubmitMode()
				.input(model)
				.input("plan.dat", new ObjectMapper(), List.of(1, 2))
				.output(new ObjectMapper(), JsonNode.class)
				.execute(executor).get(30, TimeUnit.SECONDS);
		assertEquals("{\"inputs\":[{\"name\":\"plan.mod\",\"lines\":1,\"bytes\":700},{\"name\":\"plan.dat\",\"lines\":1,\"bytes\":5}]}",
				response.getOutput().get(0).getContent().toString());
	}

	@Test
	void jobWithoutInputFails() throws Exception {
		JobClient client = JobClientFactory.createDefault(service.getBaseUrl(), "test-client");
		Stages stages = new Stages();
		JobResponse response = executor.execute(client.newRequest().build(), stages).get(30, TimeUnit.SECONDS);
		assertEquals(List.of("created", "submitted", "running", "failed", "completed"), stages.seen);
		assertEquals(JobFailureType.PROCESSING, response.getJob().getFailureInfo().getType());
	}

	@Test
	void jobPastItsTimeoutIsAborted() throws Exception {
		JobClient client = JobClientFactory.createDefault(blocking.getBaseUrl(), "test-client");
		Stages stages = new Stages();
		JobRequest request = client.newRequest().input("empty.dat", new ByteArrayInputStream(new byte[0]))
				.timeout(200, TimeUnit.MILLISECONDS).build();
		JobResponse response = executor.execute(request, stages).get(30, TimeUnit.SECONDS);
		assertEquals(List.of("created", "submitted", "running", "interruption", "completed"), stages.seen);
		assertEquals(JobExecutionStatus.INTERRUPTED, response.getJob().getExecutionStatus());
		assertEquals(JobInterruptionStatus.STOP, response.getJob().getInterruptionStatus());
	}
}
