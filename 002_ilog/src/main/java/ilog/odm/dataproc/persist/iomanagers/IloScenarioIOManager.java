/*
 * Moves scenario tables in and out of jar archives and makes scrambled copies of those archives.
 * writeScenario stores a MappingFileTableId.xml entry first, mapping each "<name>.tsv" entry name
 * to a table id, and then one entry per table. Both the jar-based readScenario and
 * scrambleScenario depend on that order: they buffer the first entry, check its name and use it to
 * find the table for every later entry. IloTableScramblerImpl replaces non-null cell values with
 * random ones of the same column type and remembers each replacement, so repeated values are
 * replaced the same way until scrambleScenario clears its maps.
 */
package ilog.odm.dataproc.persist.iomanagers;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloSchemaCatalog;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.IloOrderedTableImpl;
import ilog.odm.scenario.data.IloSchemaImpl;
import ilog.odm.utils.FileUtils;
import ilog.odm.utils.IloLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

/**
 * The scenario manager contains tools to
 * write scenario on file system
 * 
 */
public class IloScenarioIOManager {
	static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	private static Logger LOG = IloLogger.getDataServiceLogger();

	public static final String MAPPING_FILE_ID_FILE = "MappingFileTableId.xml";

	/**
	 * Reads tables from loose files in baseDir instead of a jar, using the MappingFileTableId.xml
	 * found there. schemaMapping maps archived table ids to scenario table ids.
	 */
	public static IloScenario readScenario(IloScenario scenario, File baseDir,
			Map<String, String> schemaMapping) throws IOException {

		File mappingFile = new File(baseDir, MAPPING_FILE_ID_FILE);
		Map<String, String> fileTableIdMapping = IloMappingFileNamesIOManager
				.readMapping(mappingFile.toURL(), true);

		// Let's find name for table id
		Map<String, String> invSchemaMapping = new HashMap<String, String>();
		// The map is inverted so a scenario table id leads back to its archived id. If two
		// archived ids map to the same scenario id, whichever is put last wins.
		for (Map.Entry<String, String> entry : schemaMapping.entrySet()) {
			invSchemaMapping.put(entry.getValue(), entry.getKey());
		}

		for(IloSchema schema : scenario.getSchemaCatalog().getTableSchemas()) {
			// Derived schemas are skipped here, as they are when writing.
			if (schema.isDerived()) continue;
			IloTable table = scenario.getTable(schema.getId());
			// Two lookups chain together: scenario table id to archived id through the inverted
			// map, then archived id to file name through the file mapping. For example, "Orders"
			// maps to "OrdersOld", which maps to "OrdersOld.tsv".
			String fileTableName = fileTableIdMapping.get(invSchemaMapping
					.get(table.getId()));
			File tableFile = new File(baseDir, fileTableName);
			// When the plain name is not found, the name with ".tsv" appended is tried next.
			if (!tableFile.exists()) {
				tableFile = new File(baseDir, fileTableName + ".tsv");
			}

			// A table with no file is left as it is, with no error.
			if (tableFile.exists()) {
				FileInputStream tableIS = new FileInputStream(tableFile);
				try {
					IloTableIOManager.readTable(table, tableIS, "Description");
				} finally {
					tableIS.close();
				}
			}
		}
		return scenario;
	}

	/**
	 * This method loads the scenario from an
	 * <code>JarInputStream</code>.
	 * 
	 * @param scenario
	 *            The scenario to load into
	 * @param jis
	 *            The jar input stream to read from
	 * @param schemaMapping
	 *            A mapping between the archived table ids and the scenario table ids
	 */
	public static IloScenario readScenario(IloScenario scenario,
			JarInputStream jis, Map<String, String> schemaMapping)
			throws IOException {
		// The first entry is read completely into memory, because JarInputStream only moves
		// forward and the mapping is needed before any table entry is read. read returns -1 at the
		// end of the current entry, not at the end of the archive.
		JarEntry jar_entry = jis.getNextJarEntry();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// As we can not go back to a previous entry, we have to create a ByteArrayInputStream
		// from the mapping file.
		byte[] buffer = new byte[1024];
		int size = 0;
		while ((size = jis.read(buffer)) != -1)
			bos.write(buffer, 0, size);

		// The buffered bytes become a stream for the mapping parser. The entry name is checked
		// after the read, and any first entry other than MappingFileTableId.xml is rejected.
		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

		// The first entry should be MAPPING_FILE_ID_FILE.
		if (!jar_entry.getName().equals(MAPPING_FILE_ID_FILE))
			throw new IOException("Invalid scenario archive");

		// Build a map between jar entry names and table names.
		Map<String, String> entry_name_table_id_mapping = IloMappingFileNamesIOManager
				.readMapping(bis, false);

		// Closes the first entry so that the next getNextJarEntry call moves on to the table
		// entries.
		jis.closeEntry();

		// Populate tables
		while ((jar_entry = jis.getNextJarEntry()) != null) {
			try {
				String table_id = entry_name_table_id_mapping.get(jar_entry
						.getName());
				// Entries whose mapped id is "system.properties" are skipped; the finally block
				// still closes the entry on continue.
				if ("system.properties".equals(table_id)) {
					continue;
				} else {
					// The archived table id is translated to the scenario's own id before the
					// table is looked up.
					table_id = schemaMapping.get(table_id);
				}
				IloTableIOManager.readTable(scenario.getTable(table_id), jis,
						"Description");
				// The scenario is saved after each table, so tables already read stay saved if a
				// later entry fails.
				scenario.save();
			} catch (Exception e) {
				// Any failure, including a missing table, is rethrown as IOException with the
				// original exception attached as its cause.
				IOException ex = new IOException(e.getMessage());
				ex.initCause(e);
				throw ex;
			} finally {
				jis.closeEntry();
			}
		}
		return scenario;
	}

	/**
	 * This method saves the scenario into an <code>JarOutputStream</code>.
	 * 
	 * @param jos
	 *            The jar output stream to write scenario to
	 * @param scenario
	 *            The scenario to write
	 */
	public static void writeScenario(JarOutputStream jos, IloScenario scenario)
			throws IOException {
		// Build a map between table names and jar entry names.
		LOG.finest("Enter writeScenario");
		Map<String, IloTable> entry_name_table_mapping = new HashMap<String, IloTable>();

		Map<String, String> inner_entry_name_table_id_mapping = new HashMap<String, String>();
		Map<String, String> entry_name_table_id_mapping = new HashMap<String, String>();

		// Derived schemas and schemas without a table in this scenario are skipped, so neither
		// gets an entry.
		for (IloSchema schema : scenario.getSchemaCatalog().getTableSchemas()) {
			IloTable table = null;
			if (schema.isDerived()
					|| (table = scenario.getTable(schema.getId())) == null)
				continue;

			// The table id is cleaned into an entry name, and the base names used so far are
			// handed along in inner_entry_name_table_id_mapping.
			String entry_name = FileUtils.cleanFileName(table.getId(),
					inner_entry_name_table_id_mapping);

			// The ".tsv" suffix is added only to the keys of the two maps that are written out;
			// the inner map keeps the bare name for later cleanFileName calls.
			entry_name_table_mapping.put(entry_name + ".tsv", table);
			inner_entry_name_table_id_mapping.put(entry_name, table.getId());
			entry_name_table_id_mapping.put(entry_name + ".tsv", table.getId());
		}

		// Write table entry name to table id mapping into jos output stream
		jos.putNextEntry(new JarEntry(MAPPING_FILE_ID_FILE));
		// The mapping entry must come first in the jar, because both readers reject an archive
		// whose first entry has any other name.
		IloMappingFileNamesIOManager.writeMapping(jos,
				entry_name_table_id_mapping);
		jos.closeEntry();

		// Write table content into jos as jar entry
		Iterator<Map.Entry<String, IloTable>> i = entry_name_table_mapping
				.entrySet().iterator();
		// Table entries follow in HashMap iteration order, which is not tied to the schema order;
		// readers find tables through the mapping, so order does not matter to them.
		while (i.hasNext()) {
			Map.Entry<String, IloTable> entry = i.next();

			jos.putNextEntry(new JarEntry(entry.getKey()));
			IloTableIOManager.writeTable(jos, entry.getValue());
			jos.closeEntry();
		}
		LOG.finest("Exit writeScenario");
	}
	
	/**
	 * Scrambles tables in place. A value seen before gets the same replacement again, through
	 * _originalToScrambledMapper. With duplication check on, new replacements are also recorded in
	 * reverse so that collisions can be avoided.
	 */
	public static class IloTableScramblerImpl implements IloTableScrambler {

		/**
		 * Replacement alphabets for scrambleString: digits, uppercase letters, lowercase letters
		 * and a set of punctuation characters, chosen by the class of each original character.
		 */
		public final String[] GROUPS = { "0123456789",
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ", "abcdefghijklmnopqrstuvwxyz",
				"!@#$%^&*()_+-=~`{}[]:|;'\\<>?/" };

		/**
		 * this map allow to retrieve value already scrambled
		 */
		private final Map<Object, Object> _originalToScrambledMapper = new HashMap<Object, Object>();
		/**
		 * Only filled when _duplicationCheck is true; maps each replacement back to its original
		 * value.
		 */
		private final Map<Object, Object> _scrambledToOriginalMapper = new HashMap<Object, Object>();
		/**
		 * Off by default; both callers in this document turn it on before scrambling.
		 */
		private boolean _duplicationCheck = false;

		/**
		 * Visits every row and every column by index; null cells are left as they are.
		 */
		public IloTable scrambleTable(IloTable t) {
			List<IloColumn> columns = t.getTableSchema().getColumnsList();
			for (IloRow r : t.getRows()) {
				for (int i = 0; i < columns.size(); i++) {
					Object value = r.getValue(i);
					if (value != null) {
						// An earlier replacement for an equal value is reused, so repeated keys
						// stay equal after scrambling within one scrambler's lifetime.
						if (_originalToScrambledMapper.get(value) != null) {
							r.setValue(i, (Serializable) _originalToScrambledMapper
									.get(value));
						} else {
							Object scrambledValue = null;
							IloDataType type = columns.get(i).getDataType();
							if (type != null) {
								// With the check on, up to five candidates are drawn and the first
								// one not already used is taken. If all five are in use, the fifth
								// is kept anyway, and the reverse map entry for it is overwritten.
								if (_duplicationCheck) {
									// we will try 5 times to generated a non-already used scrambled value
									for (int j = 0; j < 5; j++) {
										scrambledValue = getNewScrambledValue(
												type, value);
										if (!_scrambledToOriginalMapper
												.containsKey(scrambledValue))
											break;
									}
									_scrambledToOriginalMapper.put(
											scrambledValue, value);
								} else {
									scrambledValue = getNewScrambledValue(
											type, value);
								}
							}
							r.setValue(i, (Serializable) scrambledValue);
							// Stored even when scrambledValue is null, as happens for a column
							// without a data type; a null entry is not reused by the check above,
							// so such a value is scrambled again each time.
							_originalToScrambledMapper.put(value,
									scrambledValue);
						}
					}
				}
			}
			return t;
		}

		/**
		 * Strings keep their length and character classes. LONG, INTEGER, DOUBLE and BOOLEAN get
		 * unrelated random values; DATE, TIME and TIMESTAMP are returned unchanged. Any other type
		 * yields null.
		 */
		private Object getNewScrambledValue(IloDataType type, Object value) {
			Object newScrambledValue = null;
			// A new Random is created on every call, seeded by the runtime.
			Random random = new Random();
			if (type.equals(IloDataType.STRING)) {
				newScrambledValue = scrambleString(random, value.toString()
						.toCharArray());
			} else { // other types get random values, dates and times are kept
				if (type.equals(IloDataType.LONG)) {
					newScrambledValue = random.nextLong();
				} else if (type.equals(IloDataType.INTEGER)) {
					newScrambledValue = random.nextInt();
				} else if (type.equals(IloDataType.DOUBLE)) {
					newScrambledValue = random.nextDouble();
				} else if (type.equals(IloDataType.BOOLEAN)) {
					newScrambledValue = random.nextBoolean();
				} else if (type.equals(IloDataType.DATE)
						|| type.equals(IloDataType.TIME)
						|| type.equals(IloDataType.TIMESTAMP)) {
					newScrambledValue = value;
				}
			}
			return newScrambledValue;
		}

		/**
		 * Replaces each character with a random one from the same group. For example, "Ab1-"
		 * becomes an uppercase letter, a lowercase letter, a digit and a punctuation character,
		 * such as "Qx7#".
		 */
		private String scrambleString(Random random, char[] original) {
			char[] scrabmledString = new char[original.length];
			for (int i = 0; i < original.length; i++) {
				// Characters that are neither digits nor cased letters, including spaces and
				// accented symbols, all draw from the punctuation group.
				if (Character.isDigit(original[i])) {
					scrabmledString[i] = GROUPS[0].charAt(random
							.nextInt(GROUPS[0].length()));
				} else if (Character.isUpperCase(original[i])) {
					scrabmledString[i] = GROUPS[1].charAt(random
							.nextInt(GROUPS[1].length()));
				} else if (Character.isLowerCase(original[i])) {
					scrabmledString[i] = GROUPS[2].charAt(random
							.nextInt(GROUPS[2].length()));
				} else {
					scrabmledString[i] = GROUPS[3].charAt(random
							.nextInt(GROUPS[3].length()));
				}
			}
			return new String(scrabmledString);
		}

		public Map<Object, Object> getOriginalToScrambledMapper() {
			return _originalToScrambledMapper;
		}

		public Map<Object, Object> getScrambledToOriginalMapper() {
			return _scrambledToOriginalMapper;
		}

		public void setDuplicationCheck(boolean duplicationCheck) {
			this._duplicationCheck = duplicationCheck;
		}

	}

	/**
	 * Convenience form: scrambles one jar with a fresh scrambler that has duplication check on,
	 * using the scenario's schema catalog.
	 */
	public static void scrambleScenario(IloScenario scenario, File sourceJar,
			File targetJar) throws IOException {
		IloTableScrambler scrambler = new IloTableScramblerImpl();
		scrambler.setDuplicationCheck(true);
		scrambleScenario(scenario.getSchemaCatalog(), sourceJar, targetJar,
				scrambler);
	}

	/**
	 * Copies a scenario jar to targetJar. The mapping entry is copied unchanged and each table
	 * entry is rewritten with scrambled values under its original entry name. Tables are rebuilt
	 * from the catalog schema, so catalog must know every table id listed in the mapping.
	 */
	static void scrambleScenario(IloSchemaCatalog catalog, File sourceJar,
			File targetJar, IloTableScrambler scrambler) throws IOException {
		InputStream is = new FileInputStream(sourceJar);
		JarInputStream jis = new JarInputStream(is);
		OutputStream os = new FileOutputStream(targetJar);
		JarOutputStream jos = new JarOutputStream(os);
		try {

		// Same first-entry buffering and name check as readScenario, because the mapping must be
		// known before any table entry.
		JarEntry jar_entry = jis.getNextJarEntry();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int size = 0;
		while ((size = jis.read(buffer)) != -1)
			bos.write(buffer, 0, size);

		ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());

		// The first entry should be MAPPING_FILE_ID_FILE.
		if (!jar_entry.getName().equals(MAPPING_FILE_ID_FILE))
			throw new IOException("Invalid scenario archive");

		// Build a map between jar entry names and table names.
		Map<String, String> entry_name_table_id_mapping = IloMappingFileNamesIOManager
				.readMapping(bis, false);

		jis.closeEntry();
		// The mapping is rewritten as the first output entry, so the scrambled jar keeps the
		// layout that readers expect.
		jos.putNextEntry(new JarEntry(MAPPING_FILE_ID_FILE));
		IloMappingFileNamesIOManager.writeMapping(jos,
				entry_name_table_id_mapping);
		jos.closeEntry();

		// Scramble tables
			while ((jar_entry = jis.getNextJarEntry()) != null) {
				// Unlike readScenario, no schemaMapping translation is done here; the archived id
				// is looked up in the catalog directly.
				String table_id = entry_name_table_id_mapping.get(jar_entry
						.getName());
				if ("system.properties".equals(table_id)) {
					continue;
				}
				// The table is filled from the current jar entry and scrambled in memory before it
				// is written out.
				IloTable table = new IloOrderedTableImpl((IloSchemaImpl)catalog.getTableSchema(table_id));
				IloTableIOManager.readTable(table, jis, "Description");
				jos.putNextEntry(new JarEntry(jar_entry.getName()));
				IloTableIOManager.writeTable(jos, scrambler.scrambleTable(table));
				jos.closeEntry();
			}
		} catch (Exception e) {
			// Any failure is wrapped in IOException with its cause, matching readScenario.
			IOException ex = new IOException(e.getMessage());
			ex.initCause(e);
			throw ex;
		} finally {
			jis.closeEntry();
			jis.close();
			jos.close();
			// Both scrambler maps are cleared on success and on failure, so the next archive
			// starts with no remembered replacements.
			scrambler.getOriginalToScrambledMapper().clear();
			scrambler.getScrambledToOriginalMapper().clear();
		}

	}
	
	/**
	 * Contract used by scrambleScenario: scrambleTable changes the given table and returns it, and
	 * the two maps are exposed so the caller can clear them between archives.
	 */
	public static interface IloTableScrambler {

		IloTable scrambleTable(IloTable t);

		Map<Object, Object> getOriginalToScrambledMapper();

		Map<Object, Object> getScrambledToOriginalMapper();

		void setDuplicationCheck(boolean duplicationCheck);
		
	}


}
