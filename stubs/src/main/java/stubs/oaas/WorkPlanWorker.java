// Stand-in for the optimization engine that solves 012's work plan model (MAXIMO_GS) behind the REST service.
package stubs.oaas;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.optim.oaas.processor.ProcessorException;
import com.ibm.optim.oaas.processor.job.JobSolveStatus;
import com.ibm.optim.oaas.processor.worker.IWorker;
import com.ibm.optim.oaas.processor.worker.IWorkerContext;
import com.ibm.optim.oaas.processor.worker.WorkerProcessingException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine of the work plan model (012's package MAXIMO_GS), taken by OaasService
 * for a job with its data file DATA (MAXIMO_GS.dat): it reads that file and places the activities
 * one after another from the project's start, in their priority order (when priorities are on),
 * each rounded up to the resolution. An activity that would end after the project's end is
 * unscheduled (NOTIME) and the next one is tried. It writes solution.json: the allocations, the unscheduled tasks and one
 * resource summary of the project's window (capacity, usage, minutes missing).
 */
public class WorkPlanWorker implements IWorker {

	public static final String DATA = "MAXIMO_GS.dat";

	private static final Pattern SCALAR = Pattern.compile("(\\w+) = \"?([^\";]*)\"?;");
	private static final Pattern ACTIVITY = Pattern.compile("<\"([^\"]*)\", (\\d+), (-?\\d+)>");

	private IWorkerContext context;

	@Override
	public void setWorkerContext(IWorkerContext context) {
		this.context = context;
	}

	@Override
	public JobSolveStatus process(String dispatcherGuid, Map<String, String> options) throws ProcessorException {
		String data;
		try (InputStream in = context.getInputAttachment(DATA)) {
			data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new WorkerProcessingException("No work plan data: " + e, true, null);
		}
		Map<String, String> values = new HashMap<String, String>();
		for (Matcher m = SCALAR.matcher(data); m.find();) {
			values.put(m.group(1), m.group(2));
		}
		List<String[]> activities = new ArrayList<String[]>();
		for (Matcher m = ACTIVITY.matcher(data); m.find();) {
			activities.add(new String[] { m.group(1), m.group(2), m.group(3) });
		}
		if ("1".equals(values.get("enablePriorities"))) {
			Comparator<String[]> byPriority = Comparator.comparingInt(a -> Integer.parseInt(a[2]));
			activities.sort("1".equals(values.get("priorityDirection")) ? byPriority : byPriority.reversed());
		}
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss SSS");
		ObjectNode solution = new ObjectMapper().createObjectNode();
		ArrayNode allocations = solution.putArray("allocationoutputfinal");
		ArrayNode unscheduled = solution.putArray("unscheduledtasksfinal");
		try {
			long start = format.parse(values.get("projectStart")).getTime();
			long end = format.parse(values.get("projectEnd")).getTime();
			int resolution = Math.max(1, Integer.parseInt(values.get("resolutionSec")) / 60);
			int capacity = (int) ((end - start) / 60000), used = 0, missing = 0;
			for (String[] activity : activities) {
				int minutes = (Integer.parseInt(activity[1]) + resolution - 1) / resolution * resolution;
				if (used + minutes > capacity) {
					unscheduled.addObject().put("taskname", activity[0]).put("parenttaskname", "").put("reasoncode", "NOTIME");
					missing += minutes;
					continue;
				}
				allocations.addObject().put("taskname", activity[0])
						.put("starttimedate", format.format(new Date(start + used * 60000L)))
						.put("endtimedate", format.format(new Date(start + (used + minutes) * 60000L)))
						.put("shiftlength", capacity / 60);
				used += minutes;
			}
			solution.putArray("resourcesummaryfinal").addObject().put("shiftname", "PROJECT").put("skillname", "ALL")
					.put("lvl", 0).put("capmin", capacity).put("usagemin", used).put("extraminreq", missing);
		} catch (Exception e) {
			throw new WorkerProcessingException("Bad work plan data: " + e, true, null);
		}
		context.setOutputAttachment("solution.json",
				new ByteArrayInputStream(solution.toString().getBytes(StandardCharsets.UTF_8)));
		return JobSolveStatus.FEASIBLE_SOLUTION;
	}

	@Override
	public JobSolveStatus stop() {
		return JobSolveStatus.UNKNOWN;
	}
}
