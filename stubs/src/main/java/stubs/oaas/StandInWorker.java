// Stand-in for the optimization engine behind the REST service's workers: it solves nothing.
package stubs.oaas;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.optim.oaas.processor.ProcessorException;
import com.ibm.optim.oaas.processor.job.JobSolveStatus;
import com.ibm.optim.oaas.processor.worker.IWorker;
import com.ibm.optim.oaas.processor.worker.IWorkerContext;
import com.ibm.optim.oaas.processor.worker.LogEngineOutputStream;
import com.ibm.optim.oaas.processor.worker.WorkerProcessingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the optimization engine that the service's workers run: it solves nothing. It reads
 * each input attachment, logs its name, lines and bytes through LogEngineOutputStream, and writes
 * the output attachment results.json, a table of those counts:
 * {"inputs":[{"name":"a.mod","lines":3,"bytes":42},...]}. A job without inputs fails.
 */
public class StandInWorker implements IWorker {

	public static final String RESULTS = "results.json";

	private IWorkerContext context;

	private volatile boolean stopped;

	@Override
	public void setWorkerContext(IWorkerContext context) {
		this.context = context;
	}

	@Override
	public JobSolveStatus process(String dispatcherGuid, Map<String, String> options) throws ProcessorException {
		List<String> inputs = context.getInputAttachments();
		if (inputs.isEmpty()) {
			throw new WorkerProcessingException("The job " + dispatcherGuid + " has no input attachment", true, null);
		}
		ObjectNode results = new ObjectMapper().createObjectNode();
		ArrayNode rows = results.putArray("inputs");
		try (PrintStream log = new PrintStream(new LogEngineOutputStream(context), true, StandardCharsets.UTF_8)) {
			log.println("Job " + dispatcherGuid + ": " + inputs.size() + " input attachments");
			for (String name : inputs) {
				if (stopped) {
					return JobSolveStatus.UNKNOWN;
				}
				byte[] content;
				try (InputStream in = context.getInputAttachment(name)) {
					content = in.readAllBytes();
				} catch (IOException e) {
					throw new WorkerProcessingException(e.toString(), true, null);
				}
				int lines = 0;
				for (byte b : content) {
					lines += b == '\n' ? 1 : 0;
				}
				if (content.length > 0 && content[content.length - 1] != '\n') {
					lines++;
				}
				log.println(name + ": " + lines + " lines, " + content.length + " bytes");
				rows.addObject().put("name", name).put("lines", lines).put("bytes", content.length);
			}
		}
		context.setOutputAttachment(RESULTS, new ByteArrayInputStream(results.toString().getBytes(StandardCharsets.UTF_8)));
		context.addSolveDetails(Map.of(getDetailStatName("inputs"), String.valueOf(inputs.size())));
		return JobSolveStatus.UNKNOWN;
	}

	@Override
	public JobSolveStatus stop() {
		stopped = true;
		return JobSolveStatus.UNKNOWN;
	}
}
