package com.ibm.optim.oaas.client.job;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import stubs.oaas.OaasService;

/**
 * The caller's part: starts the replacement service on loopback, submits a job with the two input
 * files named on the command line, waits for it, then prints the downloaded output and log.
 */
public class JobClientExample {

	public static void main(String[] args) throws Exception {
		OaasService service = new OaasService().start(0);
		JobExecutor executor = JobExecutorFactory.createDefault();
		try {
			JobClient client = JobClientFactory.createDefault(service.getBaseUrl(), "example-client");
			File output = File.createTempFile("results", ".json");
			File log = File.createTempFile("job", ".log");
			JobResponse response = client.newRequest()
					.input(new File(args[0]))
					.input(new File(args[1]))
					.output(output)
					.log(log)
					.timeout(5, TimeUnit.MINUTES)
					.deleteOnCompletion(true)
					.execute(executor)
					.get();
			System.out.println("Job " + response.getJobId() + ": " + response.getJob().getExecutionStatus());
			System.out.println("Output " + response.getOutput().get(0).getName() + ": "
					+ new String(Files.readAllBytes(output.toPath()), "UTF-8"));
			System.out.print("Log:\n" + new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		} finally {
			executor.shutdown();
			service.stop();
		}
	}
}
