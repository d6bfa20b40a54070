/*
 * Writes a workspace item tree to a directory as a set of files, reads parts of that layout back,
 * and makes a scrambled copy of such a directory. writeAllCollectionForFirst is the write entry
 * point. It first writes a ".quinsai" marker file, then the collection description, then one
 * ".zip" jar per scenario link, then the file-name-to-id mapping, the relational model and the
 * version info. The read methods each open one of those fixed file names under the given directory
 * on their own, so they can be called in any order. scramble only accepts a directory that holds
 * the marker file, copies the metadata files unchanged and rewrites every ".zip" through
 * IloScenarioIOManager's scrambler.
 */
package ilog.odm.dataproc.persist.iomanagers;

import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.IloLegacyScenarioHelper;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;
import ilog.odm.scenario.IloSchemaProviderImpl;
import ilog.odm.scenario.data.IloVersionInfo;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.utils.FileUtils;
import ilog.odm.utils.IloLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

/**
 * The Scenario context manager contains tools to
 * write Scenario contexts on file system
 * 
 */
public class IloScenarioCtxCollectionIOManager {
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static Logger LOG = IloLogger.getDataServiceLogger();

	static public final String ODM_OPTIM_MODEL_2_5 = "odm-optim-model-2_5.xml";
	static public final String CTX_COLLECTION_FILE = "ContextCollection.xml";
	static public final String MAPPING_FILE_ID_FILE = "MappingFileID.xml";
	static public final String RELATIONAL_MODEL_FILE = "RelationalModel.xml";
	static public final String VERSION_FILE = "VersionInfo.xml";

	private static final String SCENARIO_CONTEXT_EXTENSION = ".zip";

	/**
	 * Public write entry point; the catalog must be an IloSchemaProviderImpl, because the cast
	 * below throws ClassCastException for any other implementation.
	 */
	public static void writeAllCollectionForFirst(File baseDir,
			IloWorkspaceItem ctx, IloVersionInfo version,
			IloSchemaCatalog catalog) throws IOException {
		// The marker is written before anything else; scramble later refuses any input directory
		// that lacks this file.
		writeQuinsaiMark(baseDir, false);
		IloSchemaProviderImpl schema_provider = (IloSchemaProviderImpl) catalog;
		writeAllCollection(baseDir, ctx, version,
				schema_provider.getNameSpaceProfileManager());
	}

	/**
	 * Creates the ".quinsai" file in baseDir and writes a single zero byte to it; scramble only
	 * checks that the file exists, not what it holds.
	 */
	private static void writeQuinsaiMark(File baseDir, boolean temporary)
			throws IOException {
		LOG.finest("Enter writeQuinsaiMark");
		File quinsaiFile = FileUtils.createFile(baseDir, ".quinsai", temporary);
		FileOutputStream quinsaiOS = new FileOutputStream(quinsaiFile);

		try {
			quinsaiOS.write(0);
		} finally {
			quinsaiOS.close();
		}
		LOG.finest("Exit writeQuinsaiMark");
	}

	/**
	 * This method writes all informations about the collection.
	 * In addition, the scenarios, the relational model and the version
	 * informations are saved.
	 */
	private static void writeAllCollection(File baseDir,
			IloWorkspaceItem collection, IloVersionInfo version,
			IloNameSpaceProfileManager nspm) throws IOException {
		LOG.finest("Enter writeAllCollection (private)"); //$NON-NLS-1$

		// Write collection informations
		writeCollection(baseDir, collection);

		// Write sub children
		Map<String, String> fileIDMapping = new HashMap<String, String>();
		// fileIDMapping starts empty and is filled with one "<name>.zip" to scenario id entry per
		// scenario link, so it must be complete before the mapping file is written next.
		writeScenarioRecursively(baseDir, collection, fileIDMapping, false);

		// Write mapping between file name and scenario id
		writeIdFileMapping(baseDir, fileIDMapping);

		// Write relational model
		writeRelationalModel(baseDir, nspm);

		writeVersionInfo(baseDir, version);

		LOG.finest("Exit writeAllCollection (private)");
	}

	private static void writeCollection(File baseDir, IloWorkspaceItem collection)
			throws IOException {
		// Open output stream to write scenario context collection into
		// ContextCollection.xml file
		OutputStream ctxOS = new BufferedOutputStream(new FileOutputStream(
				FileUtils.createFile(baseDir, CTX_COLLECTION_FILE, false)));
		try {
			IloScenarioContextIOManager.writeScenarioContextCollection(ctxOS,
					collection, false);
		} finally {
			ctxOS.close();
		}
	}

	/**
	 * Walks the item tree with the stack used as a FIFO queue, so items are handled breadth-first.
	 * Folders only push their children. Each IloScenarioLink is written to its own jar file, and
	 * any other kind of item is skipped. The temporary flag is passed through to
	 * FileUtils.createFile for every scenario file.
	 */
	private static void writeScenarioRecursively(File baseDir,
			IloWorkspaceItem collection, Map<String, String> mapping,
			boolean temporary) throws IOException {
		LOG.finest("Enter writeScenarioRecursively");
		Stack<IloWorkspaceItem> stack = new Stack<IloWorkspaceItem>();
		stack.add(collection);

		Map<String, String> inner_mapping = new HashMap<String, String>();
		while (stack.size() != 0) {
			// remove(0) takes the oldest element rather than the top, so a folder's children are
			// processed in list order, after the items queued before them.
			IloWorkspaceItem item = stack.remove(0);
			LOG.finest("writeScenarioRecursively : process " + item.getName());
			if (item instanceof IloWorkspaceFolder) {
				IloWorkspaceFolder folder = (IloWorkspaceFolder) item;
				for (int i = 0; i < folder.getChildren().size(); i++) {
					LOG.finest("add child "
							+ folder.getChildren().get(i).getName()
							+ " to the stack");
					stack.add(folder.getChildren().get(i));
				}
			} else {
				if (item instanceof IloScenarioLink) {
					IloScenarioLink ctx = (IloScenarioLink) item;
					// inner_mapping holds the base names (without ".zip") already written in this
					// call and is handed to cleanFileName together with each new link name.
					String scenario_file_name = FileUtils.cleanFileName(
							ctx.getName(), inner_mapping);
					File scenario_file = FileUtils.createFile(baseDir,
							scenario_file_name + SCENARIO_CONTEXT_EXTENSION,
							temporary);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(scenario_file));
					try {
						// The jar stream wraps bos and is never closed itself; finish() writes the
						// archive's closing data, and closing bos in the finally block then
						// releases the file.
						JarOutputStream jos = new JarOutputStream(bos);
						IloScenarioIOManager.writeScenario(jos, ctx
								.getScenario());
						jos.flush();
						jos.finish();
					} finally {
						bos.close();
					}
					LOG.finest("Filename name =" + scenario_file_name
							+ SCENARIO_CONTEXT_EXTENSION + " / uuid = "
							+ IloLegacyScenarioHelper.getId(ctx));
					// Two maps are filled: inner_mapping keyed by base name for later
					// cleanFileName calls, and the caller's mapping keyed by the full ".zip" file
					// name, which is what ends up in MappingFileID.xml.
					inner_mapping.put(scenario_file_name,
							IloLegacyScenarioHelper.getId(ctx));
					mapping.put(scenario_file_name
							+ SCENARIO_CONTEXT_EXTENSION, IloLegacyScenarioHelper.getId(ctx));
				}
			}

		}
		LOG.finest("Exit writeScenarioRecursively");
	}

	private static void writeIdFileMapping(File baseDir,
			Map<String, String> mapping) throws IOException {
		OutputStream fileIDMappingOS = new BufferedOutputStream(
				new FileOutputStream(FileUtils.createFile(baseDir,
						MAPPING_FILE_ID_FILE, false)));
		try {
			IloMappingFileNamesIOManager.writeMapping(fileIDMappingOS, mapping);
		} finally {
			fileIDMappingOS.close();
		}
	}

	private static void writeRelationalModel(File baseDir,
			IloNameSpaceProfileManager profile_manager) throws IOException,
			FileNotFoundException {
		OutputStream relationalModelOS = new BufferedOutputStream(
				new FileOutputStream(FileUtils.createFile(baseDir,
						RELATIONAL_MODEL_FILE, false)));
		try {
			// Serializes the name space profiles as the relational model that readRelationalModel
			// parses back.
			IloRelationalModelParser.write(profile_manager, relationalModelOS);
			relationalModelOS.flush();
		} finally {
			relationalModelOS.close();
		}
	}

	/**
	 * This method saves version informations into the version file
	 * of the given directory.
	 */
	public static void writeVersionInfo(File baseDir,
			IloVersionInfo version_info) throws IOException {
		OutputStream versionInfoOS = new BufferedOutputStream(
				new FileOutputStream(FileUtils.createFile(baseDir, VERSION_FILE, false)));
		try {
			IloVersionInfoIOManager.save(version_info, versionInfoOS);
			versionInfoOS.flush();
		} finally {
			// Close output stream
			versionInfoOS.close();
		}
	}

	/**
	 * This method reads a scenario context collection from the context
	 * collection file of the given directory.
	 * 
	 * @param parent
	 *            The parent scenario context collection
	 * @param factory
	 *            The factory to create the nodes.
	 * @param baseDir
	 *            The directory to read scenario context collection from
	 * @return The read scenario context collection
	 */
	public static IloWorkspaceItem readCollection(IloWorkspaceFolder parent,
			IloWorkspaceItemFactory factory, File baseDir) throws IOException,
			IloDataException {
		// Reads ContextCollection.xml from baseDir, passing it by URL, and builds the nodes under
		// parent using factory.
		File ctxFile = new File(baseDir, CTX_COLLECTION_FILE);
		IloWorkspaceItem result = IloScenarioContextIOManager
				.readScenarioContextCollection(parent, factory, ctxFile.toURL());

		return result;
	}

	public static Map<String, String> readIdFileMapping(File baseDir)
			throws IOException {
		File mappingFile = new File(baseDir, MAPPING_FILE_ID_FILE);
		// Reads back the "<name>.zip" to scenario id map that writeIdFileMapping stored.
		return IloMappingFileNamesIOManager.readMapping(mappingFile.toURL(),
				true);
	}

	/**
	 * This method loads the relational model from the relational model
	 * file of the given directory.
	 */
	public static IloNameSpaceProfileManager readRelationalModel(File baseDir)
			throws IOException, FileNotFoundException {
		File relationalModelFile = new File(baseDir, RELATIONAL_MODEL_FILE);
		// Fails early with the absolute path when RelationalModel.xml is absent, before any
		// parsing starts.
		if (!relationalModelFile.exists())
			throw new FileNotFoundException(relationalModelFile
					.getAbsolutePath());

		try {
			IloNameSpaceProfileManager profileMgr = IloNameSpaceProfileManager
					.createEmptyNameSpaceProfileManager();
			IloRelationalModelParser.parseUnvalidated(profileMgr,
					relationalModelFile.toURL());
			// When the parsed model has no child profile for the optim name space, the bundled
			// odm-optim-model-2_5.xml resource is parsed into the same manager, so both sets of
			// profiles end up together.
			if (profileMgr.getRootInstanceProfile().getChildProfile(
					IloNameSpaceProfileManager.getOptimNameSpaceId()) == null) {
				IloRelationalModelParser.parseUnvalidated(profileMgr,
						IloScenarioCtxCollectionIOManager.class
								.getResource(ODM_OPTIM_MODEL_2_5));
			}
			return profileMgr;
		} catch (SAXException e) {
			// SAX parse errors are rethrown as IOException carrying only the message, so callers
			// need to handle just IOException.
			throw new IOException(e.getMessage());
		}
	}

	public static IloVersionInfo readVersionInfo(File baseDir)
			throws IOException, FileNotFoundException {
		File versionInfoFile = new File(baseDir, VERSION_FILE);
		// Same early existence check as readRelationalModel; the absolute path is also passed to
		// the loader with the stream.
		if (!versionInfoFile.exists())
			throw new FileNotFoundException(versionInfoFile.getAbsolutePath());

		InputStream input = new BufferedInputStream(new FileInputStream(
				versionInfoFile));
		try {
			return IloVersionInfoIOManager.load(input, versionInfoFile
					.getAbsolutePath());
		} finally {
			input.close();
		}
	}

	/**
	 * Copies a whole file through channels with one transferFrom call at position 0 for
	 * source.size() bytes; the destination is created or truncated by FileOutputStream.
	 */
	private static void copyFile(File sourceFile, File destFile)
			throws Exception {
		FileChannel source = new FileInputStream(sourceFile).getChannel();
		try {
			FileChannel destination = new FileOutputStream(destFile)
					.getChannel();
			try {
				destination.transferFrom(source, 0, source.size());
			} finally {
				destination.close();
			}
		} finally {
			source.close();
		}
	}

	/**
	 * Scramble and anonymize the collection exported in the given directory.
	 * 
	 */
	public static void scramble(File input_dir, File output_dir)
			throws Exception {
		// Creates output_dir, copies the marker and the four metadata files unchanged, then writes
		// a scrambled copy of each ".zip" scenario jar under the same name. The input must contain
		// ".quinsai" and output_dir must not exist yet; each check throws
		// IllegalArgumentException.
		File quinsai_file = new File(input_dir, ".quinsai");
		if (!quinsai_file.exists())
			throw new IllegalArgumentException("Invalid export directory");
		if (output_dir.exists())
			throw new IllegalArgumentException("Directory already exists");
		output_dir.mkdirs();
		copyFile(quinsai_file, new File(output_dir, ".quinsai"));

		copyFile(new File(input_dir, VERSION_FILE), new File(output_dir,
				VERSION_FILE));
		copyFile(new File(input_dir, RELATIONAL_MODEL_FILE), new File(
				output_dir, RELATIONAL_MODEL_FILE));
		copyFile(new File(input_dir, CTX_COLLECTION_FILE), new File(output_dir,
				CTX_COLLECTION_FILE));
		copyFile(new File(input_dir, MAPPING_FILE_ID_FILE), new File(
				output_dir, MAPPING_FILE_ID_FILE));

		// The schema catalog comes from the input directory's relational model; scrambleScenario
		// needs it to rebuild each table from its id.
		IloSchemaCatalog catalog = readRelationalModel(input_dir)
				.getFullSchemaCatalog();
		// One scrambler is shared by all jars, but scrambleScenario clears its two maps after each
		// jar, so a value maps to the same scrambled value only within one scenario.
		IloScenarioIOManager.IloTableScrambler scrambler = new IloScenarioIOManager.IloTableScramblerImpl();
		scrambler.setDuplicationCheck(true);
		// Only file names ending in ".zip" are picked up, so the copied XML files and the marker
		// are not scrambled.
		for (String name : input_dir.list(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(SCENARIO_CONTEXT_EXTENSION);
			}
		})) {
			IloScenarioIOManager.scrambleScenario(catalog, new File(input_dir,
					name), new File(output_dir, name), scrambler);
		}
	}
}
