package ilog.odms.optimserver.job.ra.outbound.odm;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The optimization server's part for its worker (the job processor of the server's resource
 * adapter): it packages the sample application, starts the worker IloOdmSubProcess.main in a JVM of
 * its own on this class path, and sends it on its standard input the application and three jobs on
 * the scenario path jobs/Default (the worker finds or makes that scenario in its repository): the
 * custom task PlanDemand, a solve, and a job for another archive. It prints each answer but the
 * activity beats; the worker's log goes to worker.log beside the package. Run in the folder 002_ilog.
 */
public class SubProcessHostExample {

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
		Process worker = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), IloOdmSubProcess.class.getName()).directory(dir)
				.redirectError(new File(dir, "worker.log")).start();
		IloCommandSender sender = new IloCommandSender(worker.getOutputStream(), "processor");
		IloCommandReceiver receiver = new IloCommandReceiver(worker.getInputStream(), "processor");
		sender.handshake();
		receiver.handshake();

		List<IloCommand> answers = new ArrayList<IloCommand>();
		sender.send(new IloLoadApplicationCommand("shop-1", odmapp.getAbsolutePath(), null));
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("defaultScenarioPath", "jobs/Default");
		parameters.put("odme.action", "CUSTOM_TASK");
		parameters.put("odme.task.name", "PlanDemand");
		sendJob(sender, receiver, answers, new IloJobParametersCommand("job-1", "__optimservice", "shop-1", parameters));
		parameters.put("odme.action", "SOLVE");
		parameters.put("odme.timeLimit", "60");
		sendJob(sender, receiver, answers, new IloJobParametersCommand("job-2", "__optimservice", "shop-1", parameters));
		sendJob(sender, receiver, answers, new IloJobParametersCommand("job-3", "__optimservice", "shop-2", parameters));
		sender.send(new IloGoodbyeCommand(true));
		IloCommand answer;
		do {
			answer = receiver.receive();
		} while (!(answer instanceof IloGoodbyeCommand));
		answers.add(answer);
		worker.waitFor(30, TimeUnit.SECONDS);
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
	}
}
