package ilog.odms.optimserver.job.ra.outbound.odm;

import ilog.odm.datasvc.IloLock;
import ilog.odm.datasvc.IloLockable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloWorkspace;
import ilog.odm.service.IloOdmService;
import ilog.odm.service.IloOdmServiceFactory;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommandReceiver;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommandSender;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloFailureCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloGoodbyeCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobParametersCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobSuccessCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLoadApplicationCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLoadApplicationFailureCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLogActivityCommand;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The optimization server's part for its worker (the job processor of the server's resource
 * adapter): it packages the sample application, makes a scenario with one product in its
 * repository, runs the worker's command loop (IloOdmSubProcess.exec, what main runs on its standard
 * input and output) and sends it the application and three jobs: the custom task PlanDemand, a
 * solve, and a job for another archive. It prints each answer but the activity beats, then the
 * rows of the scenario's plan. Run in the folder 002_ilog.
 */
public class SubProcessHostExample {

	/** Rows of the scenario's plan after the jobs. */
	static int plannedRows;

	/** The sample application packaged as an .odmapp in dir. */
	static File packageSample(File dir) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		Attributes configSet = new Attributes();
		configSet.putValue(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_ATTR, "configset.xml");
		manifest.getEntries().put(IloOplOdmLauncherNoGUI.OPLODM_CFG_FILE_MANIFEST_SECTION, configSet);
		File odmapp = new File(dir, "shop.odmapp");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(odmapp), manifest)) {
			for (File file : new File("samples/shop").listFiles()) {
				jar.putNextEntry(new JarEntry(file.getName()));
				Files.copy(file.toPath(), jar);
			}
		}
		return odmapp;
	}

	/** Runs the jobs; returns the worker's answers, the activity beats left out. */
	static List<IloCommand> runJobs(File dir) throws Exception {
		File odmapp = packageSample(dir);
		IloOdmService service = IloOdmServiceFactory.createOdmService(odmapp);
		service.initialize();
		IloWorkspace workspace = service.getDataService().createWorkspace();
		IloLock lock = workspace.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		workspace.setName("jobs");
		IloScenario scenario = workspace.createChildScenario(0).getScenario();
		IloLock scenarioLock = scenario.addLock(IloLockable.EXCLUSIVE_WRITE_LOCK);
		IloTable products = scenario.getTable("input.Product");
		IloRow product = products.makeNewRow();
		product.setIntValue("id", 7);
		product.setDoubleValue("profit", 3);
		product.setDoubleValue("hours", 2);
		product.setDoubleValue("demand", 12);
		products.addRow(product);
		scenario.save();
		scenario.removeLock(scenarioLock);
		workspace.removeLock(lock);

		// nio pipes: the worker answers from short-lived threads, which java.io's piped streams refuse once they end
		Pipe in = Pipe.open();
		Pipe out = Pipe.open();
		OutputStream toWorker = Channels.newOutputStream(in.sink());
		final InputStream workerIn = Channels.newInputStream(in.source());
		final OutputStream workerOut = Channels.newOutputStream(out.sink());
		InputStream fromWorker = Channels.newInputStream(out.source());
		Thread worker = new Thread("worker") {
			public void run() {
				try {
					IloOdmSubProcess.exec(workerIn, workerOut, System.err);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		worker.start();
		IloCommandSender sender = new IloCommandSender(toWorker, "processor");
		IloCommandReceiver receiver = new IloCommandReceiver(fromWorker, "processor");
		sender.handshake();
		receiver.handshake();

		List<IloCommand> answers = new ArrayList<IloCommand>();
		sender.send(new IloLoadApplicationCommand("shop-1", odmapp.getAbsolutePath(), null));
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("odme.scenario.id", ((ilog.odm.datasvc.internal.IloScenario) scenario).getPersistentID());
		parameters.put("odme.action", "CUSTOM_TASK");
		parameters.put("odme.task.name", "PlanDemand");
		sendJob(sender, receiver, answers, new IloJobParametersCommand("job-1", "__odmesystem", "shop-1", parameters));
		parameters.put("odme.action", "SOLVE");
		parameters.put("odme.timeLimit", "60");
		sendJob(sender, receiver, answers, new IloJobParametersCommand("job-2", "__odmesystem", "shop-1", parameters));
		sendJob(sender, receiver, answers, new IloJobParametersCommand("job-3", "__odmesystem", "shop-2", parameters));
		sender.send(new IloGoodbyeCommand(true));
		IloCommand answer;
		do {
			answer = receiver.receive();
		} while (!(answer instanceof IloGoodbyeCommand));
		answers.add(answer);
		worker.join(30000);

		scenario.revertFromRepository();
		plannedRows = scenario.getTable("output.Plan").getRows().size();
		service.dispose();
		return answers;
	}

	private static void sendJob(IloCommandSender sender, IloCommandReceiver receiver, List<IloCommand> answers,
			IloJobParametersCommand job) throws Exception {
		sender.send(job);
		IloCommand answer;
		do {
			answer = receiver.receive();
			if (!(answer instanceof IloLogActivityCommand)) {
				answers.add(answer);
			}
		} while (!(answer instanceof IloJobSuccessCommand || answer instanceof IloFailureCommand
				|| answer instanceof IloLoadApplicationFailureCommand));
	}

	public static void main(String[] args) throws Exception {
		File dir = new File("target/subprocess");
		dir.mkdirs();
		for (IloCommand answer : runJobs(dir)) {
			System.out.println(answer);
		}
		System.out.println("plan rows: " + plannedRows);
		System.exit(0);
	}
}
