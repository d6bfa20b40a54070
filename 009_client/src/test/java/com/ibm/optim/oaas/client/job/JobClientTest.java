package com.ibm.optim.oaas.client.job;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.optim.oaas.client.SecurityException;
import com.ibm.optim.oaas.client.job.model.Job;
import com.ibm.optim.oaas.client.job.model.JobAttachment;
import com.ibm.optim.oaas.client.job.model.JobAttachmentType;
import com.ibm.optim.oaas.client.job.model.JobCreationData;
import com.ibm.optim.oaas.client.job.model.JobExecutionStatus;
import com.ibm.optim.oaas.client.job.model.JobInterruptionStatus;
import com.ibm.optim.oaas.client.job.model.JobLogItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.oaas.OaasService;

/** The JobClient calls, each one request on the replacement service. */
class JobClientTest {

	static OaasService service;
	static OaasService blocking;
	static JobClient client;

	@BeforeAll
	static void start() throws Exception {
		service = new OaasService().start(0);
		blocking = new OaasService(BlockingWorker::new).start(0);
		// without its trailing slash: the client adds it
		client = JobClientFactory.createDefault(service.getBaseUrl().replaceAll("/$", ""), "test-client");
	}

	@AfterAll
	static void stop() {
		service.stop();
		blocking.stop();
	}

	static List<String> names(List<? extends JobAttachment> attachments) {
		return attachments.stream().map(JobAttachment::getName).collect(Collectors.toList());
	}

	static JobExecutionStatus awaitEnd(JobClient client, String id) throws Exception {
		for (int i = 0; i < 200; i++) {
			JobExecutionStatus status = client.getJobExecutionStatus(id);
			if (JobExecutionStatus.isEnded(status)) {
				return status;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("job " + id + " did not end");
	}

	@Test
	void jobRunsThroughTheLowLevelCalls(@TempDir Path dir) throws Exception {
		JobCreationData data = client.newJobCreationData();
		data.setApplicationId("opl");
		data.addJobAttachment("small.dat");
		String id = client.createJob(data);
		assertEquals("big.mod", client.createJobAttachment(id, client.newInputJobAttachment("big.mod")));
		// 2000 bytes are sent gzipped, the 4 bytes of the file as they are
		byte[] big = ("x".repeat(99) + "\n").repeat(20).getBytes(StandardCharsets.UTF_8);
		client.uploadJobAttachment(id, "big.mod", new ByteArrayInputStream(big));
		File small = Files.writeString(dir.resolve("small.dat"), "a\nb\n").toFile();
		client.uploadJobAttachment(id, "small.dat", small);
		assertEquals(List.of("small.dat", "big.mod"), names(client.getJobAttachments(id, JobAttachmentType.INPUT_ATTACHMENT)));
		assertEquals(JobExecutionStatus.CREATED, client.getJobExecutionStatus(id));
		assertTrue(client.getAllJobs().stream().anyMatch(job -> job.getId().equals(id)));

		client.executeJob(id);
		assertEquals(JobExecutionStatus.PROCESSED, awaitEnd(client, id));
		Job job = client.getJob(id);
		assertEquals("opl", job.getApplicationId());
		assertEquals(2000, job.getAttachment("big.mod").getLength());
		assertEquals(List.of("results.json"), names(client.getJobAttachments(id, JobAttachmentType.OUTPUT_ATTACHMENT)));
		JsonNode results = client.downloadJobAttachment(id, "results.json", new ObjectMapper(), JsonNode.class);
		assertEquals("{\"name\":\"big.mod\",\"lines\":20,\"bytes\":2000}", results.at("/inputs/1").toString());
		ByteArrayOutputStream copyOfBig = new ByteArrayOutputStream();
		client.downloadJobAttachment(id, "big.mod", copyOfBig);
		assertArrayEquals(big, copyOfBig.toByteArray());
		try (InputStream log = client.downloadLog(id)) {
			assertTrue(new String(log.readAllBytes(), StandardCharsets.UTF_8).contains("small.dat: 2 lines, 4 bytes\n"));
		}
		List<? extends JobLogItem> items = client.getJobLogItems(id, 1);
		assertEquals(1, items.get(0).getSeqid());
		assertEquals("big.mod: 20 lines, 2000 bytes", items.get(1).getEngineLogRecords().get(0).getMessage());
		assertTrue(items.get(items.size() - 1).stop());

		JobCreationData other = client.newJobCreationData();
		other.setApplicationId("cpo");
		String copy = client.copyJob(id, null, false);
		String recreated = client.recreateJob(id, other, true);
		assertEquals("opl", client.getJob(copy).getApplicationId());
		assertEquals("cpo", client.getJob(recreated).getApplicationId());
		assertEquals(List.of("small.dat", "big.mod"), names(client.getJobAttachments(recreated)));
		assertTrue(client.deleteJobAttachment(copy, "small.dat"));
		assertFalse(client.deleteJobAttachment(copy, "small.dat"));
		assertThrows(AttachmentNotFoundException.class, () -> client.getJobAttachment(copy, "small.dat"));
		assertTrue(client.deleteJob(copy));
		assertFalse(client.deleteJob(copy));
		assertThrows(JobNotFoundException.class, () -> client.getJob(copy));
		assertThrows(JobNotFoundException.class, () -> client.getJobAttachment(copy, "big.mod"));
	}

	@Test
	void abortStopsTheWorkerAndKillInterruptsIt() throws Exception {
		JobClient client = JobClientFactory.createDefault(blocking.getBaseUrl(), "test-client");
		for (JobInterruptionStatus how : List.of(JobInterruptionStatus.STOP, JobInterruptionStatus.KILL)) {
			String id = client.createJob(client.newJobCreationData());
			client.executeJob(id);
			while (client.getJobExecutionStatus(id) != JobExecutionStatus.RUNNING) {
				Thread.sleep(20);
			}
			if (how == JobInterruptionStatus.STOP) {
				client.abortJob(id);
			} else {
				client.killJob(id);
			}
			assertEquals(JobExecutionStatus.INTERRUPTED, awaitEnd(client, id));
			assertEquals(how, client.getJob(id).getInterruptionStatus());
		}
	}

	@Test
	void failedJobReportsItsFailure() throws Exception {
		String id = client.createJob(client.newJobCreationData());
		client.executeJob(id);
		assertEquals(JobExecutionStatus.FAILED, awaitEnd(client, id));
		assertEquals("PROCESSING", client.getFailureInfo(id).getType().name());
		assertTrue(client.getFailureInfo(id).getMessage().contains("no input attachment"));
	}

	@Test
	void serviceErrorHeaderGivesTheMappedException() {
		JobClient anonymous = JobClientFactory.createDefault(service.getBaseUrl(), null);
		SecurityException e = assertThrows(SecurityException.class, anonymous::getAllJobs);
		assertEquals(401, e.getRestStatusCode());
		assertTrue(e.getMessage().startsWith("AKCJC5041E: The request /jobs carries no client id"), e.getMessage());
	}
}
