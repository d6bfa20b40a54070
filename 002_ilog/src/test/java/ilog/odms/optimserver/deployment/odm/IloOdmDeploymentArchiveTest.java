package ilog.odms.optimserver.deployment.odm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.optimserver.deployment.IloDeploymentArchive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Packages an application with a library, checksums it and explodes it. */
class IloOdmDeploymentArchiveTest {

	@TempDir
	Path dir;

	private File odmApp(String modelText) throws IOException {
		File f = dir.resolve("app.odmapp").toFile();
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(f), mf)) {
			jar.putNextEntry(new ZipEntry("configset.xml"));
			jar.write("<configset/>".getBytes(StandardCharsets.UTF_8));
			jar.putNextEntry(new ZipEntry("model.mod"));
			jar.write(modelText.getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	private File lib() throws IOException {
		File f = dir.resolve("x.jar").toFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			zip.putNextEntry(new ZipEntry("x/X.class"));
			zip.write(new byte[] { 1, 2, 3 });
		}
		return f;
	}

	private IloDeploymentArchive pack(File app, File lib) throws IOException {
		IloOdmDeploymentArchivePackager packager = new IloOdmDeploymentArchivePackager("shop", "1.0");
		packager.addResource(app);
		packager.addResource(lib, "lib/x.jar");
		return packager.createArchive();
	}

	@Test
	void packageChecksumAndExplode() throws IOException {
		File app = odmApp("dvar int x;");
		File lib = lib();
		IloDeploymentArchive archive = pack(app, lib);
		assertEquals("shop", archive.getApplicationId());
		assertEquals(IloOdmDeploymentArchivePackager.APPTYPE_ODM, archive.getType());

		String checksum = IloOdmDeploymentArchiveChecksum.computeOdmChecksum(archive);
		assertNotNull(checksum);
		assertEquals(checksum, IloOdmDeploymentArchiveChecksum.computeOdmChecksum(pack(app, lib)));

		File out = dir.resolve("deployed").toFile();
		IloOdmDeploymentArchiveExploder.explodeOdmApp(archive, out);
		Properties contents = new Properties();
		try (FileInputStream in = new FileInputStream(new File(out, "odm_archive_contents.properties"))) {
			contents.load(in);
		}
		assertTrue(contents.stringPropertyNames().stream().anyMatch(n -> n.endsWith("app.odmapp")), contents.toString());
		assertTrue(contents.stringPropertyNames().stream().anyMatch(n -> n.endsWith("x.jar")), contents.toString());
		assertEquals("app.odmapp", IloOdmDeploymentArchiveExploder.checkOdmApp(out, true).getName());
	}

	@Test
	void checksumFollowsTheModel() throws IOException {
		String before = IloOdmDeploymentArchiveChecksum.computeOdmChecksum(pack(odmApp("dvar int x;"), lib()));
		Files.delete(dir.resolve("app.odmapp"));
		String after = IloOdmDeploymentArchiveChecksum.computeOdmChecksum(pack(odmApp("dvar int y;"), lib()));
		assertNotEquals(before, after);
	}

	@Test
	void aChecksumLeavesTheApplicationClosed() throws IOException {
		File app = odmApp("dvar int x;");
		lib();
		IloOdmDeploymentArchiveChecksum.computeOdmChecksum("shop", "1.0", app, new String[] { "lib/x.jar" });
		// the files this process holds open (Linux): none is the application, whose manifest is read too
		Path real = app.toPath().toRealPath();
		try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
			assertEquals(0, fds.filter(fd -> {
				try {
					return real.equals(Files.readSymbolicLink(fd));
				} catch (IOException closed) {
					return false;
				}
			}).count());
		}
	}

	@Test
	void checkFailsWithoutApplication() {
		File empty = dir.resolve("empty").toFile();
		assertTrue(empty.mkdirs());
		assertThrows(FileNotFoundException.class, () -> IloOdmDeploymentArchiveExploder.checkOdmApp(empty, true));
		assertThrows(FileNotFoundException.class, () -> IloOdmDeploymentArchiveExploder.checkOdmApp(dir.resolve("none").toFile(), true));
	}
}
