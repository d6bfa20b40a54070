// Stand-in for the optimization REST service that 009's job client calls: an HTTP server on loopback.
package stubs.oaas;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ibm.optim.oaas.processor.ProcessorException;
import com.ibm.optim.oaas.processor.job.JobSolveStatus;
import com.ibm.optim.oaas.processor.worker.IWorker;
import com.ibm.optim.oaas.processor.worker.IWorkerContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the optimization REST service that 009's job client calls: an HTTP server on the
 * loopback address that keeps jobs, their attachments and logs in memory, and runs each executed
 * job through a worker behind 008's IWorker, handed an IWorkerContext over the job's attachments
 * (unless another worker supplier is given: WorkPlanWorker for a job with its data file, else
 * StandInWorker). Resources, relative to getBaseUrl():
 * jobs, jobs/{id}, jobs/{id}/copy|recreate, jobs/{id}/execute, jobs/{id}/attachments[/{name}[/blob]],
 * jobs/{id}/log/blob|items, jobs/{id}/failure. A request without a client id or token header is
 * refused; errors carry the X-OAAS-Exception header and a {code,message,parameters} body.
 */
public class OaasService {

	public static final String EXCEPTION_HEADER = "X-OAAS-Exception";

	/** Log items returned by one call with limit=true. */
	public static final int LOG_PAGE = 100;

	private final ObjectMapper mapper = new ObjectMapper();

	private final Map<String, StoredJob> jobs = new LinkedHashMap<>();

	private final Supplier<? extends IWorker> workers;

	private final ExecutorService runner = Executors.newCachedThreadPool();

	private final ExecutorService exchanges = Executors.newCachedThreadPool();

	private HttpServer server;

	/** An error answered to the client. */
	private static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;
		final Object[] parameters;

		Failure(int status, String code, Object... parameters) {
			super(code);
			this.status = status;
			this.parameters = parameters;
		}
	}

	private static class Attachment {
		final String name;
		final String type;
		long length;
		byte[] content;

		Attachment(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}

	private class StoredJob {
		final String id = UUID.randomUUID().toString();
		final ObjectNode data;
		final Map<String, Attachment> attachments = new LinkedHashMap<>();
		final List<ObjectNode> logItems = new ArrayList<>();
		final StringBuilder log = new StringBuilder();
		final Map<String, String> details = new LinkedHashMap<>();
		String status = "CREATED";
		String solveStatus;
		String interruption;
		ObjectNode failure;
		int revision = 1;
		long createdAt = System.currentTimeMillis();
		long submittedAt, startedAt, endedAt, interruptedAt;
		IWorker worker;
		Future<?> run;

		StoredJob(ObjectNode data) {
			this.data = data;
			for (JsonNode declared : data.withArray("attachments")) {
				Attachment attachment = new Attachment(declared.path("name").asText(), "INPUT_ATTACHMENT");
				attachment.length = declared.path("length").asLong();
				attachments.put(attachment.name, attachment);
			}
			data.remove("attachments");
		}

		ObjectNode toJson() {
			ObjectNode json = data.deepCopy();
			json.put("_id", id).put("_rev", String.valueOf(revision)).put("executionStatus", status)
					.put("solveStatus", solveStatus).put("interruptionStatus", interruption)
					.put("createdAt", createdAt).put("nbLogItems", logItems.size());
			for (String[] date : new String[][] { { "submittedAt", "" + submittedAt }, { "startedAt", "" + startedAt },
					{ "endedAt", "" + endedAt }, { "interruptedAt", "" + interruptedAt } }) {
				if (!date[1].equals("0")) {
					json.put(date[0], Long.parseLong(date[1]));
				}
			}
			ArrayNode list = json.putArray("attachments");
			attachments.values().forEach(a -> list.add(toJson(a)));
			json.set("failureInfo", failure);
			json.set("details", mapper.valueToTree(details));
			return json;
		}

		ObjectNode toJson(Attachment attachment) {
			return mapper.createObjectNode().put("name", attachment.name).put("type", attachment.type)
					.put("length", attachment.length);
		}

		void log(Level level, String text) {
			ObjectNode item = mapper.createObjectNode().put("jobid", id).put("seqid", logItems.size());
			if (text == null) {
				item.put("stop", true).putArray("records");
			} else {
				item.putArray("records").addObject().put("message", text).put("date", System.currentTimeMillis())
						.put("level", level.getName());
				log.append(text).append('\n');
			}
			logItems.add(item);
		}
	}

	/** The context a worker runs in: the job's attachments and log, and a temporary directory. */
	private class JobContext implements IWorkerContext {
		private final StoredJob job;
		private final File tempDir;

		JobContext(StoredJob job, File tempDir) {
			this.job = job;
			this.tempDir = tempDir;
		}

		@Override
		public void logEngine(Level level, String text) {
			synchronized (job) {
				job.log(level, text);
			}
		}

		@Override
		public List<String> getInputAttachments() {
			List<String> names = new ArrayList<>();
			synchronized (job) {
				job.attachments.values().stream().filter(a -> a.type.equals("INPUT_ATTACHMENT") && a.content != null)
						.forEach(a -> names.add(a.name));
			}
			return names;
		}

		@Override
		public InputStream getInputAttachment(String filename) throws ProcessorException {
			try {
				return Files.newInputStream(getInputAttachmentFile(filename).toPath());
			} catch (IOException e) {
				throw new com.ibm.optim.oaas.processor.worker.WorkerProcessingException(e.toString(), true, null);
			}
		}

		@Override
		public File getInputAttachmentFile(String filename) throws ProcessorException {
			Attachment attachment;
			synchronized (job) {
				attachment = job.attachments.get(filename);
			}
			if (attachment == null || attachment.content == null || !attachment.type.equals("INPUT_ATTACHMENT")) {
				throw new com.ibm.optim.oaas.processor.worker.WorkerProcessingException(
						"No input attachment " + filename, true, null);
			}
			File file = new File(tempDir, filename);
			try {
				Files.write(file.toPath(), attachment.content);
			} catch (IOException e) {
				throw new com.ibm.optim.oaas.processor.worker.WorkerProcessingException(e.toString(), true, null);
			}
			return file;
		}

		@Override
		public void setOutputAttachment(String dataName, InputStream contents) throws ProcessorException {
			Attachment attachment = new Attachment(dataName, "OUTPUT_ATTACHMENT");
			try (InputStream in = contents) {
				attachment.content = in.readAllBytes();
			} catch (IOException e) {
				throw new com.ibm.optim.oaas.processor.worker.WorkerProcessingException(e.toString(), true, null);
			}
			attachment.length = attachment.content.length;
			synchronized (job) {
				job.attachments.put(dataName, attachment);
			}
		}

		@Override
		public void setOutputAttachmentFile(String dataName, File workerFile) throws ProcessorException {
			try {
				setOutputAttachment(dataName, Files.newInputStream(workerFile.toPath()));
			} catch (IOException e) {
				throw new com.ibm.optim.oaas.processor.worker.WorkerProcessingException(e.toString(), true, null);
			}
		}

		@Override
		public void setOutputAttachmentFiles(Map<String, File> dataNamesAndWorkerFiles) throws ProcessorException {
			for (Map.Entry<String, File> entry : dataNamesAndWorkerFiles.entrySet()) {
				setOutputAttachmentFile(entry.getKey(), entry.getValue());
			}
		}

		@Override
		public File getTempDir() {
			return tempDir;
		}

		@Override
		public int getWorkerCoresLimit() {
			return job.data.path("parameters").path("oaas.jobCores").asInt(1);
		}

		@Override
		public void setEffectiveWorkerCoresLimit(int actual) {
			synchronized (job) {
				job.details.put("effectiveWorkerCores", String.valueOf(actual));
			}
		}

		@Override
		public void addSolveDetails(Map<String, String> details) {
			synchronized (job) {
				job.details.putAll(details);
			}
		}
	}

	public OaasService() {
		this(null);
	}

	/**
	 * @param workers gives the worker of each executed job, null for the service's own
	 */
	public OaasService(Supplier<? extends IWorker> workers) {
		this.workers = workers;
	}

	/**
	 * Starts serving on the loopback address.
	 *
	 * @param port the port, 0 for any free one
	 */
	public OaasService start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(exchanges);
		server.start();
		return this;
	}

	/**
	 * @return the URL to hand to the job client, ending with a slash
	 */
	public String getBaseUrl() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		exchanges.shutdown();
		runner.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestHeaders().getFirst("X-IBM-Client-Id") == null
					&& exchange.getRequestHeaders().getFirst("Authorization") == null) {
				throw new Failure(401, "AKCJC5041E_TOKEN_NOT_PROVIDED", path);
			}
			String[] p = path.substring(1).split("/");
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			synchronized (this) {
				route(exchange, exchange.getRequestMethod() + " " + (p.length > 2 ? p[2] : "") + p.length, p, query);
			}
		} catch (Failure f) {
			ObjectNode error = mapper.createObjectNode().put("code", f.getMessage());
			error.put("message", f.getMessage() + " " + List.of(f.parameters));
			ArrayNode parameters = error.putArray("parameters");
			for (Object parameter : f.parameters) {
				parameters.add(String.valueOf(parameter));
			}
			exchange.getResponseHeaders().set(EXCEPTION_HEADER, "true");
			send(exchange, f.status, error);
		} catch (RuntimeException e) {
			send(exchange, 500, mapper.createObjectNode().put("moreInformation", e.toString()));
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange, String route, String[] p, Map<String, String> query)
			throws IOException, Failure {
		if (!p[0].equals("jobs")) {
			throw new Failure(404, "AKCJC5040E_NOT_ALLOWED_EXCEPTION", exchange.getRequestURI().getPath());
		}
		if (p.length == 1) {
			switch (exchange.getRequestMethod()) {
			case "GET":
				ArrayNode list = mapper.createArrayNode();
				jobs.values().forEach(j -> list.add(j.toJson()));
				send(exchange, 200, list);
				return;
			case "POST":
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				if (type == null || !type.startsWith("multipart/")) {
					created(exchange, "jobs/" + add(new StoredJob(body(exchange))).id);
					return;
				}
				// the creation data as the part "data", then the inputs
				Map<String, byte[]> parts = multipart(content(exchange), type.substring(type.indexOf("boundary=") + 9));
				StoredJob job = add(new StoredJob(json(parts.remove("data"))));
				parts.forEach((name, content) -> {
					Attachment input = job.attachments.computeIfAbsent(name, n -> new Attachment(n, "INPUT_ATTACHMENT"));
					input.content = content;
					input.length = content.length;
				});
				if ("true".equals(query.get("execute"))) {
					execute(job);
				}
				created(exchange, "jobs/" + job.id);
				return;
			case "DELETE":
				new ArrayList<>(jobs.values()).forEach(this::delete);
				send(exchange, 204, null);
				return;
			}
		}
		StoredJob job = jobs.get(p[1]);
		if (job == null) {
			throw new Failure(404, "AKCJC5101E_JOB_NOT_FOUND_EXCEPTION", p[1]);
		}
		Attachment attachment = null;
		if (p.length > 3 && p[2].equals("attachments")) {
			attachment = job.attachments.get(p[3]);
			if (attachment == null) {
				throw new Failure(404, "AKCJC5102E_ATTACHMENT_NOT_FOUND_EXCEPTION", job.id, p[3]);
			}
		}
		switch (route) {
		case "GET 2":
			send(exchange, 200, job.toJson());
			return;
		case "DELETE 2":
			delete(job);
			send(exchange, 200, mapper.createObjectNode().put("status", "DELETED"));
			return;
		case "POST copy3":
		case "POST recreate3":
			ObjectNode data = body(exchange);
			if (p[2].equals("copy")) {
				ObjectNode merged = job.data.deepCopy();
				data.fields().forEachRemaining(f -> {
					if (f.getKey().equals("parameters")) {
						merged.with("parameters").setAll((ObjectNode) f.getValue());
					} else if (!f.getValue().isNull()) {
						merged.set(f.getKey(), f.getValue());
					}
				});
				data = merged;
			}
			StoredJob copy = new StoredJob(data);
			for (Attachment input : job.attachments.values()) {
				if (input.type.equals("INPUT_ATTACHMENT") && input.content != null) {
					Attachment a = new Attachment(input.name, input.type);
					a.length = input.length;
					a.content = "true".equals(query.get("shallow")) ? input.content : input.content.clone();
					copy.attachments.put(a.name, a);
				}
			}
			created(exchange, "jobs/" + add(copy).id);
			return;
		case "POST execute3":
			if (!job.status.equals("CREATED")) {
				throw new Failure(400, "AKCJC5005E_INVALID_PARAMETER_EXCEPTION", "executionStatus", job.status);
			}
			execute(job);
			send(exchange, 204, null);
			return;
		case "GET execute3":
			send(exchange, 200, mapper.createObjectNode().put("executionStatus", job.status));
			return;
		case "DELETE execute3":
			interrupt(job, "true".equals(query.get("kill")) ? "KILL" : "STOP");
			send(exchange, 204, null);
			return;
		case "GET attachments3":
			ArrayNode list = mapper.createArrayNode();
			job.attachments.values().stream().filter(a -> query.get("type") == null || a.type.equals(query.get("type")))
					.forEach(a -> list.add(job.toJson(a)));
			send(exchange, 200, list);
			return;
		case "POST attachments3":
			ObjectNode declared = body(exchange);
			Attachment added = new Attachment(declared.path("name").asText(), "INPUT_ATTACHMENT");
			added.length = declared.path("length").asLong();
			job.attachments.put(added.name, added);
			job.revision++;
			created(exchange, "jobs/" + job.id + "/attachments/" + added.name);
			return;
		case "DELETE attachments3":
			job.attachments.clear();
			job.revision++;
			send(exchange, 204, null);
			return;
		case "GET attachments4":
			send(exchange, 200, job.toJson(attachment));
			return;
		case "DELETE attachments4":
			job.attachments.remove(attachment.name);
			job.revision++;
			send(exchange, 200, mapper.createObjectNode().put("status", "DELETED"));
			return;
		case "PUT attachments5":
			attachment.content = content(exchange);
			attachment.length = attachment.content.length;
			job.revision++;
			send(exchange, 204, null);
			return;
		case "GET attachments5":
			if (attachment.content == null) {
				throw new Failure(404, "AKCJC5102E_ATTACHMENT_NOT_FOUND_EXCEPTION", job.id, attachment.name);
			}
			send(exchange, 200, attachment.content, "application/octet-stream");
			return;
		case "GET log4":
			if (p[3].equals("blob")) {
				send(exchange, 200, job.log.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
				return;
			}
			int start = Integer.parseInt(query.getOrDefault("start", "0"));
			int end = "true".equals(query.get("limit")) ? Math.min(job.logItems.size(), start + LOG_PAGE) : job.logItems.size();
			send(exchange, 200, mapper.valueToTree(job.logItems.subList(Math.min(start, end), end)));
			return;
		case "GET failure3":
			send(exchange, job.failure == null ? 204 : 200, job.failure);
			return;
		default:
			throw new Failure(404, "AKCJC5040E_NOT_ALLOWED_EXCEPTION", exchange.getRequestURI().getPath());
		}
	}

	private void execute(StoredJob job) {
		job.status = "NOT_STARTED";
		job.submittedAt = System.currentTimeMillis();
		job.revision++;
		job.run = runner.submit(() -> run(job));
	}

	private StoredJob add(StoredJob job) {
		jobs.put(job.id, job);
		return job;
	}

	private void delete(StoredJob job) {
		interrupt(job, "KILL");
		jobs.remove(job.id);
	}

	private void interrupt(StoredJob job, String how) {
		if (job.status.equals("NOT_STARTED") || job.status.equals("RUNNING") || job.status.equals("INTERRUPTING")) {
			job.interruption = how;
			job.interruptedAt = System.currentTimeMillis();
			if (job.worker == null) {
				job.run.cancel(false);
				job.status = "INTERRUPTED";
				job.log(null, null);
			} else {
				job.status = "INTERRUPTING";
				if (how.equals("KILL")) {
					job.worker.kill();
					job.run.cancel(true);
				} else {
					try {
						job.worker.stop();
					} catch (ProcessorException e) {
						job.log(Level.WARNING, e.getMessage());
					}
				}
			}
			job.revision++;
		}
	}

	/**
	 * Runs the job's worker; the job ends processed, failed (with the worker's failure), or
	 * interrupted when it was stopped meanwhile.
	 */
	private void run(StoredJob job) {
		IWorker worker = workers != null ? workers.get()
				: job.attachments.containsKey(WorkPlanWorker.DATA) ? new WorkPlanWorker() : new StandInWorker();
		Map<String, String> options = new HashMap<>();
		File tempDir = null;
		synchronized (this) {
			job.worker = worker;
			job.status = "RUNNING";
			job.startedAt = System.currentTimeMillis();
			job.revision++;
			job.data.path("parameters").fields().forEachRemaining(f -> options.put(f.getKey(), f.getValue().asText()));
		}
		String status = "PROCESSED";
		try {
			tempDir = Files.createTempDirectory("oaas-job").toFile();
			worker.setWorkerContext(new JobContext(job, tempDir));
			JobSolveStatus solveStatus = worker.process(job.id, options);
			job.solveStatus = solveStatus == null ? null : solveStatus.name();
		} catch (ProcessorException e) {
			status = "FAILED";
			job.failure = mapper.createObjectNode().put("type", e.getFailureType().name()).put("message", e.getMessage());
		} catch (Exception e) {
			status = "FAILED";
			job.failure = mapper.createObjectNode().put("type", "INFRASTRUCTURE").put("message", e.toString());
		} finally {
			if (tempDir != null) {
				try (var files = Files.walk(tempDir.toPath())) {
					files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
				} catch (IOException e) {
					// left for the system's temporary files cleanup
				}
			}
			synchronized (this) {
				synchronized (job) {
					job.status = job.interruption != null ? "INTERRUPTED" : status;
					job.endedAt = System.currentTimeMillis();
					job.revision++;
					job.log(null, null);
				}
			}
		}
	}

	private ObjectNode body(HttpExchange exchange) throws IOException, Failure {
		return json(content(exchange));
	}

	private ObjectNode json(byte[] content) throws IOException, Failure {
		if (content == null || content.length == 0) {
			return mapper.createObjectNode();
		}
		try {
			JsonNode json = mapper.readTree(content);
			if (json instanceof ObjectNode) {
				return (ObjectNode) json;
			}
			throw new Failure(400, "AKCJC5004E_PARSING_EXCEPTION", "a JSON object is expected");
		} catch (JsonProcessingException e) {
			throw new Failure(400, "AKCJC5004E_PARSING_EXCEPTION", e.getOriginalMessage());
		}
	}

	/**
	 * @return the parts of a multipart/form-data body by name
	 */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("\r\n--" + boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
			if (headersEnd >= 0 && name.find() && name.start() < headersEnd) {
				parts.put(name.group(1), part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private static byte[] content(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
			in = new GZIPInputStream(in);
		}
		return in.readAllBytes();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private void created(HttpExchange exchange, String resource) throws IOException {
		exchange.getResponseHeaders().set("Location", getBaseUrl() + resource);
		send(exchange, 201, null);
	}

	private void send(HttpExchange exchange, int status, JsonNode json) throws IOException {
		if (json == null) {
			exchange.sendResponseHeaders(status, -1);
		} else {
			send(exchange, status, mapper.writeValueAsBytes(json), "application/json");
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
