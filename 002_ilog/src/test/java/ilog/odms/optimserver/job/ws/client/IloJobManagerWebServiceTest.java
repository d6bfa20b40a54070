package ilog.odms.optimserver.job.ws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.applicationserver.deployment.ws.client.IloDeploymentManagerWebService;
import ilog.odms.optimserver.deployment.IloApplicationAlreadyDeployedException;
import ilog.odms.optimserver.deployment.IloArchiveNotDeployedException;
import ilog.odms.optimserver.deployment.IloDeploymentArchive;
import ilog.odms.optimserver.deployment.odm.IloOdmDeploymentArchivePackager;
import ilog.odms.optimserver.job.IloIllegalJobStatusException;
import ilog.odms.optimserver.job.IloJobInteractionException;
import ilog.odms.optimserver.job.IloJobStatus;
import ilog.odms.optimserver.job.IloJobSummary;
import ilog.odms.optimserver.job.IloUnknownJobException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An application deployed on a server, then jobs submitted for it, listed, aborted and deleted. */
class IloJobManagerWebServiceTest {

	@TempDir
	Path dir;

	private IloDeploymentArchive archive() throws IOException {
		File app = dir.resolve("app.odmapp").toFile();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		new JarOutputStream(new FileOutputStream(app), manifest).close();
		IloOdmDeploymentArchivePackager packager = new IloOdmDeploymentArchivePackager("shop", "1.0");
		packager.addResource(app);
		return packager.createArchive();
	}

	@Test
	void submittedJobIsListed() throws Exception {
		String server = "http://localhost:9080/odme-list";
		IloDeploymentManagerWebService deployer = new IloDeploymentManagerWebService(server, null);
		IloDeploymentArchive archive = archive();
		String checksum = deployer.deploy(archive);
		assertEquals(archive.getArchiveChecksum(), checksum);
		assertTrue(deployer.isDeployed(checksum));
		assertEquals("shop", deployer.listByType("ODM")[0].getApplicationId());
		assertThrows(IloApplicationAlreadyDeployedException.class, () -> deployer.deploy(archive));

		IloJobManagerWebService jobs = new IloJobManagerWebService(server);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("odme.action", "SOLVE");
		String jobId = jobs.submit(checksum, parameters);
		IloJobSummary[] listed = new IloJobManagerWebService(server).list(checksum);
		assertEquals(1, listed.length);
		assertEquals(jobId, listed[0].getJobId());
		assertEquals("SOLVE", listed[0].getParameters().get("odme.action"));
		assertEquals(IloJobStatus.NOT_STARTED, listed[0].getStatus());
		assertEquals(null, listed[0].getEndedAt());
		assertEquals(0, jobs.getProgress(jobId, 0, 10).length);
	}

	@Test
	void faultsBecomeTheirExceptions() throws Exception {
		String server = "http://localhost:9080/odme-faults";
		String checksum = new IloDeploymentManagerWebService(server, null).deploy(archive());
		IloJobManagerWebService jobs = new IloJobManagerWebService(server);
		assertThrows(IloArchiveNotDeployedException.class, () -> jobs.submit("none", new HashMap<String, String>()));
		String jobId = jobs.submit(checksum, new HashMap<String, String>());
		assertThrows(IloJobInteractionException.class, () -> jobs.interact(jobId, new HashMap<String, String>(), 1));
		jobs.abort(jobId);
		assertEquals(IloJobStatus.ABORTED, jobs.getJobSummary(jobId).getStatus());
		assertThrows(IloIllegalJobStatusException.class, () -> jobs.abort(jobId));
		jobs.delete(jobId);
		assertThrows(IloUnknownJobException.class, () -> jobs.getJobSummary(jobId));
		assertEquals(0, jobs.list(null).length);
		new IloDeploymentManagerWebService(server, null).undeploy(checksum);
		assertThrows(IloArchiveNotDeployedException.class, () -> new IloDeploymentManagerWebService(server, null).undeploy(checksum));
	}
}
