/*
 * Builds SQL or DBC scripts from the configuration rows that define integration artifacts, such as
 * object structures, channels, services, endpoints, interactions, JSON resources and maps, plain
 * tables, and rows changed between two points in time, then writes the script to a file. convert
 * checks the REST query parameters and packs them into one semicolon-separated string. convertData
 * parses that string, sets up the shared fields (buffer, stream, SQLConverterUtil on a pooled
 * connection, flags) and passes control to one convert method chosen by source type. Each convert
 * method calls writeDBC helpers that append statements through util.writeDumpTable, pass the
 * numLines counter along, and add elements to allData. convertData resets numLines, the buffer and
 * util on each call, but not dbc, name or allData, so an instance that is reused carries those
 * values into its next conversion.
 */
package psdi.iface.util;

import com.ibm.tivoli.maximo.interaction.obp.OBPGenerator;
import com.ibm.tivoli.maximo.interaction.obp.WSIO;
import com.ibm.tivoli.maximo.interaction.process.InteractionCache;
import com.ibm.tivoli.maximo.interaction.process.InteractionInfo;
import com.ibm.tivoli.maximo.interaction.process.InteractionUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.jdom.Element;

import psdi.iface.mic.InvokeChannelCache;
import psdi.mbo.MboSetInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.MXSystemException;

/**
 * This class contains the main functionality to convert transaction files into
 * SQL scripts. Okay to print to the standard error in this class.
 */
public class SQLConverter {
	/**
	 * Running count of generated lines. Each writeDumpTable call returns the new total. When the
	 * total is above zero after dispatch, convertData appends a closing commit.
	 */
	int numLines = 0;
	/**
	 * UTF-8 stream over fo with auto-flush on. Every writeDBC helper receives it as its out
	 * argument.
	 */
	PrintStream out = null;
	/**
	 * Buffer behind out. Its bytes become the returned data and the written file unless the output
	 * is DBC.
	 */
	ByteArrayOutputStream fo = null;
	/**
	 * Created anew in each convertData call on a connection taken for ui's connection key. The
	 * finally block of convertData releases that connection.
	 */
	SQLConverterUtil util = null;
	/**
	 * Holds the caller's UserInfo, or the system user's when the caller passes null.
	 */
	UserInfo ui = null;
	/**
	 * Text before the first ';' of the data string. It selects the convert branch,
	 * convertArtifacts reads it again, and buildDBCFile receives it.
	 */
	String type = null;
	/**
	 * Set to true when the file extension is dbc, compared without regard to case. Nothing in this
	 * class sets it back to false.
	 */
	boolean dbc = false;
	/**
	 * True only when the second token of the data string is exactly "1". It is passed to almost
	 * every writeDumpTable call.
	 */
	boolean addDelete = false;
	/**
	 * True only when the third token is exactly "1". It is passed to every writeDumpTable call.
	 */
	boolean skipLangCode = false;
	/**
	 * File name up to its last dot. Output file names are built from it, including the "_obp"
	 * interaction files.
	 */
	String fileName = null;
	/**
	 * Text after the last dot of the file name. It picks util.dbOut, it is passed to
	 * util.getFileName, and recordEnd compares it with "txt".
	 */
	String extension = null;
	/**
	 * Artifact name parsed by the convert methods. convertTable joins table names onto it, and
	 * writeDBCJSONMap reads it instead of taking a parameter.
	 */
	String name = null;
	/**
	 * Collects the elements produced by every writeDumpTable call. convertData hands the list to
	 * buildDBCFile when the output is DBC.
	 */
	List<Element> allData = new ArrayList<Element>();

	/**
	 * These constants are the dir values that the convert methods return. convertData passes the
	 * chosen one to util.getFileName or util.buildDBCFile.
	 */
	public static final String OS_DIR = "os";
	public static final String MEA_DIR = "mea";
	public static final String TABLE_DIR = "table";
	public static final String PUBLISH_CHANNEL_DIR = "publish";
	public static final String INVOKE_CHANNEL_DIR = "invoke";
	public static final String ENTERPRICE_SERVICE_DIR = "eservice";
	public static final String END_POINT_DIR = "endpoint";
	public static final String WS_REGISTRY_DIR = "ws";
	public static final String EXTERNAL_SYSTEM_DIR = "extsystem";
	public static final String OSLC_RESOURCE_DIR = "oslcresource";
	public static final String JSON_RESOURCE_DIR = "jsonresource";
	public static final String JSON_MAP_DIR = "jsonmap";
	public static final String RECORD_DIR = "record";


	public SQLConverter() {
		
	}

	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, for
	 * example O'NEIL becomes O''NEIL. A null value is returned as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * This method handles the REST call from the user interface.
	 * 
	 * @param queryParams
	 *            The query parameters. The full set of possible parameters is:
	 *            source : START, END, INT, JSONRES, JSONMAP, TABLE, MEA, BYOS,
	 *            OS, OSLCRES, ES, PC, IC, EP, WS, EX name : Name of os, table,
	 *            mea artifact, or interaction, channel, service, endpoint, ws,
	 *            external system filename : Name of file that will be
	 *            transferred adddelete : (Optional) - Defaults to 0 Add delete
	 *            statements skiplangcode : (Optional) = Defaults to 0 Skip base
	 *            language columns where : (Optional) - Defaults to 1=1. Used by
	 *            the TABLE, BYOS and END sources. Will add a where clause to the
	 *            Select statement usedefaultdate : (Optional) - Default to 0 Use
	 *            default date values addheader : (Optional) - Defaults to 0
	 *            addresourcetype : (Optional) - Defaults to 0 extsystem :
	 *            (Optional) - External system name
	 */
	public byte[] convert(Map<String, String[]> queryParams, Map<String, Object> rowstampMap,
			UserInfo userInfo) throws MXException, RemoteException {
		// An "about" parameter short-circuits the request and returns the bytes of
		// /convertabout.xml, read through the file path of its classpath URL. When the resource is
		// absent, u is null, and the resulting exception is wrapped like any other read failure.
		if (queryParams.containsKey("about")) {
			URL u = this.getClass().getResource("/convertabout.xml");
			try {
				InputStream baseStream = new FileInputStream(
						u.getPath());
				return XMLUtils.readBinaryData(baseStream);
			} catch (Exception e) {
				throw new MXApplicationException("system", "major", e);
			}
		} else {
			// The parameters are checked in order: source, then name, then filename, each with its
			// own error key. Only the first value of each parameter array is used. No value may
			// contain ';', because convertData and the convert methods split the packed string on
			// it.
			if (!queryParams.containsKey("source")) {
				throw new MXApplicationException("oslc", "missingsource");
			} else {
				String source = queryParams.get("source")[0];
				String name = null;
				if (queryParams.containsKey("name")) {
					name = queryParams.get("name")[0];
					String fileName = null;
					if (queryParams.containsKey("filename")) {
							fileName = queryParams.get("filename")[0];

							// Each optional parameter defaults to "0". The convert methods treat
							// "0" as off, or for extsystem as the default external system.
							String addDelete = "0";
							
							if (queryParams.containsKey("adddelete")) {
								addDelete = queryParams.get("adddelete")[0];
							}

							String skipLangCode = "0";
							
							if (queryParams.containsKey("skiplangcode")) {
								skipLangCode = queryParams.get("skiplangcode")[0];
							}						

							// The default where clause 1=1 matches every row.
							String whereClause = "1=1";
							
							if (queryParams.containsKey("where")) {
								whereClause = queryParams.get("where")[0];
							}
							
							String useDefaultDate = "0";
							
							if (queryParams.containsKey("usedefaultdate")) {
								useDefaultDate = queryParams.get("usedefaultdate")[0];
							}

							String addHeader = "0";
							
							if (queryParams.containsKey("addheader")) {
								addHeader = queryParams.get("addheader")[0];
							}

							String addResourceType = "0";
							
							if (queryParams.containsKey("addresourcetype")) {
								addResourceType = queryParams.get("addresourcetype")[0];
							}

							// writeDBCPublishChannel and writeDBCEnterpriseService treat the
							// default "0" as EXTSYS1.
							String extSystem = "0";
							
							if (queryParams.containsKey("extsystem")) {
								extSystem = queryParams.get("extsystem")[0];
							}					

							// START carries no name. convertData reads only the type, the two
							// flags and the last token, for example "START;0;0;dump.sql".
							if (source.equals("START")) {
								return convertData(rowstampMap, source + ";" + addDelete + ";" + skipLangCode + ";" + fileName, userInfo);
							} else if (source.equals("END")) {
								// Layout for END is
								// END;adddelete;skiplangcode;name;where;usedefaultdate;filename.
								// For example, "END;1;0;X;1=1;0;out.sql" leaves "X;1=1;0;out.sql"
								// for recordEnd, whose tokens[2] is "0".
								return convertData(rowstampMap, source  
								+ ";" + addDelete 
								+ ";" + skipLangCode 
								+ ";" + name
								+ ";" + whereClause
								+ ";" + useDefaultDate
								+ ";" + fileName, userInfo);
							} else if (source.equals("INT")) {
								// Layout for INT is name;addheader;filename. convertInteraction
								// reads the first two tokens and ignores the rest.
								return convertData(rowstampMap, source
										+ ";" + addDelete
										+ ";" + skipLangCode
										+ ";" + name
										+ ";" + addHeader
										+ ";" + fileName, userInfo);
							} else if (source.equals("JSONRES")) {
								// Layout for JSONRES is name;addresourcetype;filename.
								// convertJSONResource reads the second token as the resource type.
								return convertData(rowstampMap, source
										+ ";" + addDelete
										+ ";" + skipLangCode
										+ ";" + name
										+ ";" + addResourceType
										+ ";" + fileName, userInfo);
							} else if (source.equals("JSONMAP")) {
								// Layout for JSONMAP is name;filename. Only the name token is
								// used.
								return convertData(rowstampMap, source
										+ ";" + addDelete
										+ ";" + skipLangCode
										+ ";" + name
										+ ";" + fileName, userInfo);
							} else if (source.equals("TABLE")) {
								// Layout for TABLE is name;where;usedefaultdate;filename. Here
								// name may be a comma-separated list of tables.
								return convertData(rowstampMap, source
										+ ";" + addDelete
										+ ";" + skipLangCode
										+ ";" + name
										+ ";" + whereClause
										+ ";" + useDefaultDate
										+ ";" + fileName, userInfo);
							} else if (source.equals("BYOS")) {
								// BYOS uses the same layout as TABLE. Here name is a single object
								// structure whose member objects are dumped.
								return convertData(rowstampMap, source
										+ ";" + addDelete
										+ ";" + skipLangCode
										+ ";" + name
										+ ";" + whereClause
										+ ";" + useDefaultDate
									    + ";" + fileName, userInfo);
							} else {
								// Every other source, such as MEA, OS, OSLCRES, ES, PC, IC, EP, WS
								// and EX, is packed as name;extsystem;filename.
								return convertData(rowstampMap, source
										+ ";" + addDelete
										+ ";" + skipLangCode
										+ ";" + name
										+ ";" + extSystem
										+ ";" + fileName, userInfo);
							}
					} else {
						throw new MXApplicationException("oslc",
								"missingfilename");
					}					
				} else {
					throw new MXApplicationException("oslc", "missingname");
				}
			}
		}
	}

	public byte[] convertData(Map<String, Object> rowstampMap, String data, UserInfo userInfo) throws MXException,
			RemoteException {
		// Directory name returned by the chosen convert method. It is later used to place the
		// output file.
		String dir = null;
		try {

			// Reset so that the count, and with it the commit decision, covers only this call.
			numLines = 0;
			if (userInfo != null) {
				ui = userInfo;
			} else {
				ui = MXServer.getMXServer().getSystemUserInfo();
			}
			// A fresh buffer and stream for each call, so no output from an earlier conversion
			// leaks into this one.
			fo = new ByteArrayOutputStream();
			out = new PrintStream(fo, true, "UTF8");
			// The schema owner comes from the mxe.db.schemaowner property, with MAXIMO as the
			// default. The connection is tied to ui's key, which the finally block frees.
			util = new SQLConverterUtil(MXServer.getMXServer().getDBManager()
					.getConnection(ui.getConnectionKey()), null, MXServer.getMXServer().getProperty("mxe.db.schemaowner", "MAXIMO"));

			// When data contains no ';', indexOf returns -1 and substring throws. That failure
			// reaches the catch block as a system error.
			type = data.substring(0, data.indexOf(";"));
			String rest = data.substring(data.indexOf(";") + 1);

			// The file is always the last token. For "TABLE;0;0;ASSET;1=1;0;asset.dbc", file is
			// "asset.dbc", fileName is "asset" and extension is "dbc". A file name without a dot
			// makes substring throw.
			String file = data.substring(data.lastIndexOf(";") + 1);
			
			fileName = file.substring(0, file.lastIndexOf("."));
			extension = file.substring(file.lastIndexOf(".") + 1);

			if (extension.equalsIgnoreCase("dbc")) {
				dbc = true;
			}
			
			// Extension db2 gives dbOut 3 and sqs gives 2. Any other extension, dbc included,
			// gives 1.
			if (extension.equalsIgnoreCase("db2")) {
				util.dbOut = 3;
			} else if (extension.equalsIgnoreCase("sqs")) {
				util.dbOut = 2;
			} else {
				util.dbOut = 1;
			}
			
			// add delete or not?
            addDelete = (rest.substring(0, rest.indexOf(";")).equals("1"));
            // Once both flags are stripped, rest starts at the name token, for example
            // "ASSET;1=1;0;asset.dbc".
            rest = rest.substring(rest.indexOf(";") + 1);
			
			// skip lang code
            skipLangCode = (rest.substring(0, rest.indexOf(";")).equals("1"));
            rest = rest.substring(rest.indexOf(";") + 1);

			// START only snapshots rowstamps into the caller's map. It returns an empty array and
			// writes no file and no commit, while the finally block still frees the connection.
			if (type.equals("START")) {
				recordStart(rowstampMap);
				return new String().getBytes();
			}
				
			// The branch is chosen by exact, case-sensitive match. Any unlisted type goes to
			// convertArtifacts, which chooses again on type.
			if (type.equals("END")) {
				dir = recordEnd(rowstampMap, rest);
			} else if (type.equals("INT")) {
				dir = convertInteraction(rest);
			} else if (type.equals("JSONRES")) {
				dir = convertJSONResource(rest);
			} else if (type.equals("JSONMAP")) {
				dir = convertJSONMap(rest);
			} else if (type.equals("TABLE")) {
				dir = convertTable(rest);
			} else if (type.equals("MEA")) {
				dir = convertMEAArtifacts(rest);
			} else if (type.equals("BYOS")) {
				dir = convertBYOSArtifacts(rest);
			} else {
				dir = convertArtifacts(rest);
			}

			// Writes the line count to standard output for tracing.
			System.out.println("Number of lines " + numLines);

			// The commit is written as "commit" CRLF ";" CRLF followed by println's line end.
			// convertJSONResource and convertJSONMap append their own commit first, so their
			// output can hold two.
			if (numLines > 0) {
                String stmt = "commit";
                stmt = stmt + "\r\n;\r\n";
                out.println(stmt);
			}

			byte[] reternData = null;

			// For non-DBC output, the buffered script is both written to the file named by
			// getFileName(dir, fileName, extension) and returned. For DBC output, buildDBCFile
			// produces the returned bytes from allData, and the buffer is not returned.
			if (!dbc) {
				// Write out the file
				reternData = fo.toByteArray();
				XMLUtils.writeBytesToXMLFile(reternData,
						util.getFileName(dir, fileName, extension));
			} else {
				// Create dbc file
				reternData = util.buildDBCFile(fileName, dir, allData, type);
			}

			// Close the stream
			out.close();
			out.flush();
			
			// Interactions also get separate "_obp" files of MAXINTERACTION rows.
			// writeDBCInteraction builds its own streams and starts its count at 0, so the stream
			// closed above is not written to.
			if (type.equals("INT")) {
              writeDBCInteraction(out, util, 0, name);
			}
			
			return reternData;

		} catch (Exception e) {
			// MXExceptions pass through unchanged. Any other exception is printed and replaced by
			// a generic system/major error that does not carry the cause.
			if (e instanceof MXException) {
				throw (MXException)e;
			} else {
				e.printStackTrace();
				throw new MXApplicationException("system", "major");
			}
		} finally {
			// Runs on success and on failure, returning the connection obtained for ui's key when
			// util was built.
			MXServer
					.getMXServer()
					.getDBManager()
					.freeConnection(
							ui.getConnectionKey());
		}

	}

	/**
	 * Reads the interaction named in data and writes, in order, its objects, UI security rows,
	 * request and response object structures, invoke channel, endpoint and mapping.
	 */
	public String convertInteraction(String data) throws Exception {
		// Stays true when data has no second token.
		boolean addHeader = true;
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		int i = 0;

		// Token 0 is the interaction name, stored in the name field that writeDBCInteraction later
		// reads. Token 1 is the header flag, and later tokens such as the file name are skipped.
		while (tokenizer.hasMoreElements()) {
			if (i == 0) {
				name = tokenizer.nextToken();
			} else if (i == 1) {
				addHeader = MXFormat.stringToBoolean(tokenizer.nextToken());
			} else {
				tokenizer.nextToken();
			}
			i++;
		}

		// All later steps rely on this InteractionInfo for object, application, channel and
		// mapping names.
		InteractionInfo interactionInfo = InteractionCache.getInstance()
				.getInteractionInfo(name);

		// Write the dependant object dumps
		numLines = writeDBCObjects(out, util, numLines, interactionInfo);

		numLines = writeDBCUI(out, util, numLines, interactionInfo, addHeader);

		// Write the objectstructure
		String intObjectWhere = "intobjectname = '"
				+ interactionInfo.getRequestOSName() + "' or intobjectname = '"
				+ interactionInfo.getResponseOSName() + "'";
		// One where clause covers both the request and the response structure. No grantApp is
		// passed for interactions.
		numLines = writeDBCObjectStructure(out, util, numLines,
				intObjectWhere, null);

		// Write out the invoke channel data
		numLines = writeDBCInvokeChannel(out, util, numLines,
				interactionInfo.getChannelName());

		// Write the endpoint
		String endPointName = InvokeChannelCache.getInstance().getInvokeInfo(
				interactionInfo.getChannelName()).getEndPointName();
		// The endpoint name is not in data. It is looked up from the invoke channel that the
		// interaction uses.
		numLines = writeDBCEndPoint(out, util, numLines, endPointName);

		// Write out the invoke channel mapping
		numLines = writeDBCInteractionMap(out, util, numLines,
				interactionInfo);

		// The directory is given as a literal rather than a constant, matching the directory used
		// by writeDBCInteraction.
		return "interaction";

	}
	
	public String convertJSONResource(String data) throws Exception {
		// Stays null when data has only a name token. writeDBCJSONResource treats null and "0"
		// alike and skips JSONRESOURCETYPE.
		String resourcetype = null;
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		int i = 0;

		// Token 0 is the resource name, token 1 the resource type, and later tokens are ignored.
		while (tokenizer.hasMoreElements()) {
			if (i == 0) {
				name = tokenizer.nextToken();
			} else if (i == 1) {
				resourcetype = tokenizer.nextToken();
			} else {
				tokenizer.nextToken();
			}
			i++;
		}
		
		
        // Generate the insert statements for maxobject
        String whereClause = "resourcename = '" + escapeLiteral(name) + "'";
        
        // The statement comes from util and is closed in the finally block below.
        Statement s = null;
        ResultSet rs = null;
        // Accumulates the where clause for the MAXRELATIONSHIP rows linking the resource's
        // objects.
        StringBuffer buf = new StringBuffer();
  
        try {
            s = util.createStatement();
            // Lists each distinct object and parent pair mapped by the resource. The resource name
            // is upper-cased and its quotes doubled before it is put in the literal.
            String sql = "select distinct objectname, parentobjectname from jsonobjectmap where resourcename = '" + name.toUpperCase().replace("'", "''") + "' " +
                         "order by parentobjectname desc";
            
            rs = s.executeQuery(sql);
            
            while (rs.next()) {
                String objectName = rs.getString(1);
                
                // Each mapped object gets its MAXOBJECT rows dumped, one query per row of the
                // result.
                numLines = util.writeDumpTable(
                        "MAXOBJECT", null, out, 0, numLines, null, false,
                        "objectname = '" + escapeLiteral(objectName) + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);

                String parent = rs.getString(2);
                
                // A row whose parent is null adds a child condition on the resource name. Any
                // other row adds " or (name='OBJ' and parent='PARENT')". For rows (ASSET, null)
                // then (ASSETSPEC, ASSET) and resource R, the text is "(child='R') or
                // (name='ASSETSPEC' and parent='ASSET')".
                if (rs.wasNull()) {
                    buf.append("(child='");                    
                    buf.append(escapeLiteral(name));                    
                    buf.append("')");
                } else {
                    buf.append(" or ");
                    buf.append("(name='"); 
                    buf.append(escapeLiteral(objectName));
                    buf.append("' and parent='");
                    buf.append(escapeLiteral(parent));
                    buf.append("')");
                }
            } 

            // Relationships are dumped only when at least one row was seen. Here the delete flag
            // is passed as false, not taken from addDelete.
            if (!buf.toString().equals("")) {
                numLines = util.writeDumpTable(
                        "MAXRELATIONSHIP", null, out, 0, numLines, null, false,
                        buf.toString(), false, true, true, false, skipLangCode, dbc, null, allData);
            } 

        } finally {
            // Closes the statement even when a query or dump fails.
            if (s != null)
                s.close();
        }
		
        // Writes the endpoint rows whose endpoint name equals the resource name.
        numLines = writeDBCEndPoint(out, util, numLines, name);
        
		// Both branches call the same method. Passing null and passing resourcetype have the same
		// effect when resourcetype is null.
		if (resourcetype != null) {
			numLines = writeDBCJSONResource(out, util, numLines, whereClause, resourcetype);
		} else {
			numLines = writeDBCJSONResource(out, util, numLines, whereClause, null);
		}

        // Appends a commit directly, so this output ends with one more commit when convertData
        // adds its own.
        String stmt = "commit";
        stmt = stmt + "\r\n;\r\n";
        out.println(stmt);

		return JSON_RESOURCE_DIR;

	}
	
	/**
	 * Reads only the map name from data. It stores that name in the name field, which
	 * writeDBCJSONMap uses to select the map rows.
	 */
	public String convertJSONMap(String data) throws Exception {
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		int i = 0;

		// Token 0 is the map name, and every later token is skipped.
		while (tokenizer.hasMoreElements()) {
			if (i == 0) {
				name = tokenizer.nextToken();
			} else {
				tokenizer.nextToken();
			}
			i++;
		}
		
		numLines = writeDBCJSONMap(out, util, numLines);

        String stmt = "commit";
        stmt = stmt + "\r\n;\r\n";
        out.println(stmt);

		return JSON_MAP_DIR;

	}	

	/**
	 * Handles the single-kind sources. It writes the rows for the artifact kind in type and
	 * returns the matching directory.
	 */
	public String convertArtifacts(String data) throws MXException {
		String extSystem = null;
		String grantApp = null;
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		int i = 0;

		// Tokens by position are name, external system and grant application. Any later tokens are
		// ignored, and an absent token leaves its variable null.
		while (tokenizer.hasMoreElements()) {
			if (i == 0) {
				name = tokenizer.nextToken();
			} else if (i == 1) {
				extSystem = tokenizer.nextToken();
			} else if (i == 2) {
				grantApp = tokenizer.nextToken();
			} else {
			  tokenizer.nextToken();
			}
			i++;
		}
		

		try {
			// For OS, name is a comma-separated list. Each object structure is written in turn
			// with its own where clause, and grantApp is passed on to the SIGOPTION dump.
			if (type.equals("OS")) {
				StringTokenizer st = new StringTokenizer(name, ",", false);
				while (st.hasMoreTokens()) {
				  String osName = st.nextToken();
				  String intObjectWhere = "intobjectname = '" + escapeLiteral(osName) + "'";		
					
				  numLines = writeDBCObjectStructure(out, util, numLines, intObjectWhere, grantApp);
				  
				  if (name.startsWith("DM")) {
				     
				  }
					
				}

				return OS_DIR;
			} else if (type.equals("OSLCRES")) {
				// For OSLCRES, each listed structure has its OSLC resource rows written, selected
				// by intobjectname.
				StringTokenizer st = new StringTokenizer(name, ",", false);
				while (st.hasMoreTokens()) {
				  String osName = st.nextToken();
				  String intObjectWhere = "intobjectname = '" + escapeLiteral(osName) + "'";		
					
				  numLines = writeDBCOslcResource(out, util, numLines, intObjectWhere);
					
				}

				return OSLC_RESOURCE_DIR;
			} else if (type.equals("ES")) {
				// ES, PC, IC, EP, WS and EX each pass the whole name to a helper that splits it on
				// commas itself.
				numLines = writeDBCEnterpriseService(out, util, numLines,
						name, extSystem);
				return ENTERPRICE_SERVICE_DIR;
			} else if (type.equals("PC")) {
				numLines = writeDBCPublishChannel(out, util, numLines, name,
						extSystem);
				return PUBLISH_CHANNEL_DIR;
			} else if (type.equals("IC")) {
				numLines = writeDBCInvokeChannel(out, util, numLines, name);
				return INVOKE_CHANNEL_DIR;
			} else if (type.equals("EP")) {
				numLines = writeDBCEndPoint(out, util, numLines, name);
				return END_POINT_DIR;				
			} else if (type.equals("WS")) {
				numLines = writeDBCWSRegistry(out, util, numLines, name);
				return WS_REGISTRY_DIR;				
			} else if (type.equals("EX")) {
				numLines = writeDBCExternalSystem(out, util, numLines, name);
				return EXTERNAL_SYSTEM_DIR;
			}

			// A type that none of the branches match writes nothing and still returns the os
			// directory.
			return OS_DIR;
		} catch (Exception e) {
			// Every exception here, MXException included, is printed and rethrown as a
			// system/major MXSystemException that keeps the cause.
			e.printStackTrace();
			throw new MXSystemException("system", "major", e);
		}

	}

	/**
	 * Writes up to three groups of artifacts for one request: object structures, publish channels
	 * and enterprise services, each skipped when its token is "0".
	 */
	public String convertMEAArtifacts(String data) throws Exception {
		String esName = null;
		String phName = null;
		String extSystem = null;	
		String grantApp = null;		
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		int i = 0;

		// Tokens by position are structure names, enterprise services, publish channels, external
		// system and grant application. The equals checks below need the first three to be
		// present.
		while (tokenizer.hasMoreElements()) {
			if (i == 0) {
				name = tokenizer.nextToken();
			} else if (i == 1) {
				esName = tokenizer.nextToken();
			} else if (i == 2) {
				phName = tokenizer.nextToken();
			} else if (i == 3) {
				extSystem = tokenizer.nextToken();
			} else if (i == 4) {
				grantApp = tokenizer.nextToken();
			} else {
			  tokenizer.nextToken();
			}
			i++;
		}

		
		// "0" means no object structures. Otherwise each comma-separated structure is written as
		// in the OS branch.
		if (!name.equals("0")) {
  			StringTokenizer st = new StringTokenizer(name, ",", false);
  			while (st.hasMoreTokens()) {
  				String osName = st.nextToken();
  				String intObjectWhere = "intobjectname = '" + escapeLiteral(osName) + "'";

  				numLines = writeDBCObjectStructure(out, util, numLines,
  						intObjectWhere, grantApp);
  			}			
		}

		// Publish channels are written before enterprise services, and both use the same external
		// system token.
		if (!phName.equals("0")) {
			numLines = writeDBCPublishChannel(out, util, numLines, phName,
					extSystem);
		}

		if (!esName.equals("0")) {
			numLines = writeDBCEnterpriseService(out, util, numLines, esName,
					extSystem);
		}
		
		

		return MEA_DIR;
	}

	/**
	 * Dumps whole tables, selected by the where token, for a comma-separated list of table names.
	 */
	public String convertTable(String data) throws Exception {
		String tbname = null;
		String whereClause = null;
		String grantApp = null; 
		boolean useDefault = true;
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		int i = 0;

		// Tokens by position are table list, where clause, default-date flag and grant
		// application. useDefault stays true when the third token is absent.
		while (tokenizer.hasMoreElements()) {
			if (i == 0) {
				tbname = tokenizer.nextToken();
			} else if (i == 1) {
				whereClause = tokenizer.nextToken();
			} else if (i == 2) {
				useDefault = MXFormat.stringToBoolean(tokenizer.nextToken());
			} else if (i == 3) {
				grantApp = tokenizer.nextToken();
			} else {
			  tokenizer.nextToken();
			}
			i++;
		}

		// Every table gets the same where clause and flags. name grows from its current value, so
		// on a new instance the tables ASSET,WORKORDER give "ASSET_WORKORDER".
		StringTokenizer st = new StringTokenizer(tbname, ",", false);
		while (st.hasMoreTokens()) {
			String tableName = st.nextToken();
			numLines = util.writeDumpTable(tableName, null, out, 0,
					numLines, null, false, whereClause, false, true, useDefault, addDelete, skipLangCode, dbc, grantApp, allData);
			if (name == null) {
				name = tableName;
			} else {
				name = name + "_" + tableName;
			}
		}

		return TABLE_DIR;
	}

	/**
	 * Write the objects, domains and relationships used by an interaction.
	 * 
	 * @param out
	 *            The print stream used to build the output file.
	 * @param util
	 *            The SQLConverterUtil object used to build the output file.
	 * @param numLines
	 *            The counter to track the number of lines that have been
	 *            generated.
	 * @param interactionInfo
	 *            An InteractionInfo object.
	 * 
	 * @return The value of the numLines integer.
	 * 
	 * @throws Exception
	 */
	public int writeDBCObjects(PrintStream out, SQLConverterUtil util,
			int numLines, InteractionInfo interactionInfo) throws Exception {
		// Get the OBP, request, and response from the Interaction.
		WSIO request = OBPGenerator.parse(interactionInfo.getObp())
				.getRequest();
		// The OBP is parsed a second time for the response side.
		WSIO response = OBPGenerator.parse(interactionInfo.getObp())
				.getResponse();
		// Builds "objectname in (...)" from both the request and the response objects. This one
		// clause then selects the domains, objects and attributes.
		StringBuffer objectWhereClsBuf = new StringBuffer();
		objectWhereClsBuf.append("objectname in (");
		// Add as many "in clause pairs" as OBPs stored for the given interaction.          
		objectWhereClsBuf = InteractionUtil.getObjectsWhere(request,
				objectWhereClsBuf);
		// The response objects are appended after a comma only when a response exists, so a
		// request-only OBP yields a list without a trailing comma.
		if (response != null && !response.equals("")) {
			objectWhereClsBuf.append(",");
			objectWhereClsBuf = InteractionUtil.getObjectsWhere(response,
					objectWhereClsBuf);
		}
		objectWhereClsBuf.append(")");
		/*
		 * Finding the domains with list in Dynamic ObjectStructure and write
		 * them to DB
		 */
		Set<String> domIdSet = InteractionUtil.getMaxAttrDomainIds(
				new StringBuffer(objectWhereClsBuf), ui);
		// Collects the domain ids used by attributes of those objects. A null result means none
		// were found, and the three domain tables are then skipped.
		StringBuffer domainBuf = InteractionUtil.getDomainsWhere(domIdSet);
		if (domainBuf != null) {
			// The domain rows are written before the MAXOBJECT and attribute rows that reference
			// them.
			numLines = util.writeDumpTable("MAXDOMAIN", null, out, 0,
					numLines, null, false, domainBuf.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);

			numLines = util.writeDumpTable("ALNDOMAIN", null, out, 0,
					numLines, null, false, domainBuf.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);

			numLines = util.writeDumpTable("NUMERICDOMAIN", null, out, 0,
					numLines, null, false, domainBuf.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);
		}
		/*
		 * Finding the domains ends
		 */

		// Add the maxobject records to the output file.
		numLines = util.writeDumpTable("MAXOBJECT",
				null, out, 0, numLines, null, false,
				objectWhereClsBuf.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the maxobjectcfg records to the output file.
		numLines = util.writeDumpTable(
				"MAXOBJECTCFG", null, out, 0, numLines,
				null, false, objectWhereClsBuf.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the maxattribute records to the output file.
		numLines = util.writeDumpTable(
				"MAXATTRIBUTE", null, out, 0, numLines,
				null, false, objectWhereClsBuf.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the maxattributecfg records to the output file.
		numLines = util.writeDumpTable(
				"MAXATTRIBUTECFG", null, out, 0,
				numLines, null, false, objectWhereClsBuf.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add relationships.     
		StringBuffer reqRelationBuffer = InteractionUtil
				.getIntrRelationsWhere(request, interactionInfo, true);
		// The relationship where clause joins the request conditions and the response conditions
		// with " or ".
		StringBuffer respRelationBuffer = InteractionUtil
				.getIntrRelationsWhere(response, interactionInfo, false);
		// Add request where clause and response where clause to reqRelationBuffer.
		reqRelationBuffer.append(" or ");
		reqRelationBuffer.append(respRelationBuffer);

		// Add the maxrelationship records to the output file.   
		numLines = util.writeDumpTable(
				"MAXRELATIONSHIP", null, out, 0,
				numLines, null, false, reqRelationBuffer.toString(), false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Returns the count after adding domains, objects, configurations, attributes and
		// relationships.
		return numLines;

	}

	/**
	 * Write the application authorization, signature option and menu records
	 * of an interaction.
	 * 
	 * @param out
	 *            The print stream used to build the output file.
	 * @param util
	 *            The SQLConverterUtil object used to build the output file.
	 * @param numLines
	 *            The counter to track the number of lines that have been
	 *            generated.
	 * @param interactionInfo
	 *            An InteractionInfo object.
	 * @param addHeader
	 *            Whether the header menu entries are included as well.
	 * 
	 * @return The value of the numLines integer.
	 * 
	 * @throws Exception
	 */
	public int writeDBCUI(PrintStream out, SQLConverterUtil util,
			int numLines, InteractionInfo interactionInfo, boolean addHeader) throws Exception {
		// Add the applicationauth records to the output file.
		numLines = util.writeDumpTable("APPLICATIONAUTH", null, out, 0,
				numLines, null, false, "app='" + interactionInfo.getAppName()
						+ "' and optionname='"
						+ interactionInfo.getMapOption() + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);
		// Add the sigoption records to the output file.
		numLines = util.writeDumpTable(
				"SIGOPTION", null, out, 0, numLines, null,
				false, "app='"
						+ interactionInfo.getAppName()
						+ "' and optionname='"
						+ interactionInfo.getMapOption() + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the maxmenu records to the output file.
		if (addHeader) {
			// With the header flag set, the menu rows also include two fixed keyvalues besides the
			// interaction's map option.
			numLines = util.writeDumpTable(
					"MAXMENU", null, out, 0, numLines, null,
					false, "moduleapp='" + interactionInfo.getAppName()
							+ "' and (keyvalue='"
							+ interactionInfo.getMapOption()
							+ "' or keyvalue = 'AM5980' or keyvalue = 'SM5981')"
                            , false, true, true, addDelete, skipLangCode, dbc, null, allData);
		} else {
			// Without the header flag, only the menu row for the map option itself is written.
			numLines = util.writeDumpTable(
					"MAXMENU", null, out, 0, numLines, null,
					false, "moduleapp='" + interactionInfo.getAppName()
							+ "' and keyvalue='"
							+ interactionInfo.getMapOption() + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);
	    }

		// Returns the count after the APPLICATIONAUTH, SIGOPTION and MAXMENU dumps.
		return numLines;
	}	
	
	/**
	 * For each comma-separated publish channel, writes the channel rows, their control rows, their
	 * rule sets, and the link to the external system.
	 */
	public int writeDBCPublishChannel(PrintStream out, SQLConverterUtil util,
			int numLines, String name, String extSystem) throws Exception {
		
		// A name without commas yields one token, and an empty name yields none, which writes
		// nothing.
		StringTokenizer st = new StringTokenizer(name, ",", false);
		while (st.hasMoreTokens()) {
			String phName = st.nextToken();
			// This clause selects the channel in MAXIFACEOUT and MAXIFACEOUTCNTL. It is then
			// extended for the external-system table.
			String whereClause = "ifacename = '" + escapeLiteral(phName) + "'";
			
			numLines = util.writeDumpTable(
					"MAXIFACEOUT", null, out, 0, numLines, null, false,
					whereClause , false, true, true, addDelete, skipLangCode, dbc, null, allData);		
			numLines = util.writeDumpTable(
					"MAXIFACEOUTCNTL", null, out, 0, numLines, null, false,
					whereClause , false, true, true, addDelete, skipLangCode, dbc, null, allData);
			// Write the rules sets
			numLines = writeDBCRules(out, util, numLines, phName, "PUBLISHCHANNEL");
			
			// Write the external system relationship
			if (extSystem.equals("0")) {
				// The reassigned parameter keeps EXTSYS1 for the remaining channels in the list.
				extSystem = "EXTSYS1";
			}
			
			// For example, channel PC1 with the default gives "ifacename = 'PC1' and extsysname =
			// 'EXTSYS1'".
			whereClause = whereClause + " and extsysname = '" + escapeLiteral(extSystem) + "'";
			
			numLines = util.writeDumpTable(
					"MAXEXTIFACEOUT", null, out, 0, numLines, null, false,
					whereClause , false, true, true, addDelete, skipLangCode, dbc, null, allData);			
		}
		
		return numLines;
	}


	/**
	 * Write the DBC enterprice service
	 * 
	 * @param out
	 *            The print stream used to build the output file.
	 * @param util
	 *            The SQLConverterUtil object used to build the output file.
	 * @param numLines
	 *            The counter to track the number of lines that have been
	 *            generated.
	 * @param name
	 *            Comma separated enterprise service names.
	 * @param extSystem
	 *            The external system name, or 0 for the default one.
	 * 
	 * @return The value of the numLines integer.
	 * 
	 * @throws Exception
	 */
	public int writeDBCEnterpriseService(PrintStream out,
			SQLConverterUtil util, int numLines, String name,
			String extSystem) throws Exception {
		// For each comma-separated service, writes the service, detail, type property and control
		// rows, the rules, and the external-system link.
		StringTokenizer st = new StringTokenizer(name, ",", false);
		while (st.hasMoreTokens()) {
			String esName = st.nextToken();			
			// Selects the service in every one of its four tables before the external-system
			// condition is added.
			String whereClause = "ifacename = '" + escapeLiteral(esName) + "'";
			
			numLines = util.writeDumpTable(
					"MAXIFACEIN", null, out, 0, numLines, null, false,
					whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

			numLines = util.writeDumpTable(
					"MAXIFACEINDETAIL", null, out, 0, numLines, null,
					false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

			numLines = util.writeDumpTable(
					"MAXIFACETYPEPROP", null, out, 0, numLines, null,
					false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

			numLines = util.writeDumpTable("MAXIFACEINCNTL", null, out, 0,
					numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);		
			
			// Write the rules sets
			numLines = writeDBCRules(out, util, numLines, esName, "ESOBJECT");
			// Rules are written twice, once for each usewith value that enterprise services use.
			numLines = writeDBCRules(out, util, numLines, esName, "ESOBJECTSTRUCTURE");	
			
			// Write the external system relationship
			if (extSystem.equals("0")) {
				// Sets the same "0" to EXTSYS1 default as publish channels. Once set, it holds for
				// the remaining services.
				extSystem = "EXTSYS1";
			}
			
			// Narrows the link rows to the chosen external system, for example "ifacename = 'ES1'
			// and extsysname = 'EXTSYS1'".
			whereClause = whereClause + " and extsysname = '" + escapeLiteral(extSystem) + "'";
			
			numLines = util.writeDumpTable(
					"MAXEXTIFACEIN", null, out, 0, numLines, null, false,
					whereClause , false, true, true, addDelete, skipLangCode, dbc, null, allData);			
		}
		
		return numLines;
	}	

	/**
	 *  Write out the generic rules that are used in publish channels and enterprice services
	 */
	public int writeDBCRules(PrintStream out, SQLConverterUtil util,
			int numLines, String name, String useWith) throws Exception {
		// One clause selects all six rule tables. For example, name ES1 with ESOBJECT gives
		// "ifacename = 'ES1' and usewith = 'ESOBJECT'".
		String whereClause = "ifacename = '" + escapeLiteral(name) + "' and usewith = '" + escapeLiteral(useWith) + "'";
		
		// The processing rules, replace, transform, column, condition and condition-detail rows
		// are written in that order.
		numLines = util.writeDumpTable(
				"MAXIFACEPROC", null, out, 0, numLines, null, false,
				whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);		

		numLines = util.writeDumpTable(
				"MAXREPLACEPROC", null, out, 0, numLines, null, false,
				whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);		

		numLines = util.writeDumpTable(
				"MAXTRANSFORMPROC", null, out, 0, numLines, null, false,
				whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);		

		numLines = util.writeDumpTable(
				"MAXPROCCOLS", null, out, 0, numLines, null, false,
				whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);		

		numLines = util.writeDumpTable(
				"MAXIFACECOND", null, out, 0, numLines, null, false,
				whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);		

		numLines = util.writeDumpTable(
				"MAXCONDDETAIL", null, out, 0, numLines, null, false,
				whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);		
		
		// Returns the count after all six rule tables.
		return numLines;
	}	


	/**
	 * Writes the MAXENDPOINT rows, then the MAXENDPOINTDTL rows, for each comma-separated endpoint
	 * name.
	 */
	public int writeDBCEndPoint(PrintStream out, SQLConverterUtil util,
			int numLines, String name) throws Exception {
		
		StringTokenizer st = new StringTokenizer(name, ",", false);
		
		while (st.hasMoreTokens()) {
			String epName = st.nextToken();
		
			numLines = util.writeDumpTable("MAXENDPOINT", null, out, 0,
				numLines, null, false, "endpointname = '" + escapeLiteral(epName) + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);			
		
			numLines = util.writeDumpTable("MAXENDPOINTDTL", null, out, 0,
				numLines, null, false, "endpointname = '" + escapeLiteral(epName) + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);
		}
		
		return numLines;		
	}

	/**
	 * Writes the MAXIFACEINVOKE rows for each comma-separated invoke channel name. No other tables
	 * are written.
	 */
	public int writeDBCInvokeChannel(PrintStream out, SQLConverterUtil util,
			int numLines, String name) throws Exception {
		StringTokenizer st = new StringTokenizer(name, ",", false);
		while (st.hasMoreTokens()) {
			String icName = st.nextToken();
			numLines = util.writeDumpTable(
					"MAXIFACEINVOKE", null, out, 0, numLines, null, false,
					"ifacename='" + escapeLiteral(icName) + "'",
					false, true, true, addDelete, skipLangCode, dbc, null, allData);
		}
        
		return numLines;
	}

	/**
	 * Writes the MAXEXTSYSTEM rows for each comma-separated external system name.
	 */
	public int writeDBCExternalSystem(PrintStream out, SQLConverterUtil util,
			int numLines, String name) throws Exception {
		StringTokenizer st = new StringTokenizer(name, ",", false);
		while (st.hasMoreTokens()) {
			String exName = st.nextToken();		
		
		    numLines = util.writeDumpTable("MAXEXTSYSTEM", null, out, 0, numLines, null, false,
					"extsysname='" + escapeLiteral(exName) + "'" , false, true, true, addDelete, skipLangCode, dbc, null, allData);
		}
		
		return numLines;
	}	
	
	/**
	 * Writes the MAXWSREGISTRY rows for each comma-separated web service name.
	 */
	public int writeDBCWSRegistry(PrintStream out, SQLConverterUtil util,
			int numLines, String name) throws Exception {
		StringTokenizer st = new StringTokenizer(name, ",", false);
		while (st.hasMoreTokens()) {
			String wsName = st.nextToken();				
		
		    numLines = util.writeDumpTable("MAXWSREGISTRY", null, out, 0, numLines, null, false,
					"wsname='" + escapeLiteral(wsName) + "'" , false, true, true, addDelete, skipLangCode, dbc, null, allData);		
		}
		
		return numLines;
	}

	/**
	 * Write the object structure definition records.
	 * 
	 * @param out
	 *            The print stream used to build the output file.
	 * @param util
	 *            The SQLConverterUtil object used to build the output file.
	 * @param numLines
	 *            The counter to track the number of lines that have been
	 *            generated.
	 * @param whereClause
	 *            The where clause selecting the object structures.
	 * @param grantApp
	 *            Passed on when the sigoption records are written.
	 * 
	 * @return The value of the numLines integer.
	 * 
	 * @throws Exception
	 */
	public int writeDBCObjectStructure(PrintStream out,
			SQLConverterUtil util, int numLines, String whereClause, String grantApp)
			throws Exception {

		// Add the maxintobject records to the output file.
		numLines = util.writeDumpTable(
				"MAXINTOBJECT", null, out, 0,
				numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the maxintobjdetail records to the output file.
		numLines = util.writeDumpTable(
				"MAXINTOBJDETAIL", null, out, 0,
				numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the maxintobjapp records to the output file.
		numLines = util.writeDumpTable(
				"MAXINTOBJAPP", null, out, 0, numLines,
				null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the maxintobjcols records to the output file.
		numLines = util.writeDumpTable(
				"MAXINTOBJCOLS", null, out, 0,
				numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
		
		// Add the maxintobjalias records to the output file.
		numLines = util.writeDumpTable(
				"MAXINTOBJALIAS", null, out, 0,
				numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);				

		// Add the oslcquery records to the output file.
		numLines = util.writeDumpTable(
				"OSLCQUERY", null, out, 0,
				numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Add the ososlcaction records to the output file.
		numLines = util.writeDumpTable(
				"OSOSLCACTION", null, out, 0,
				numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);						

		// Add the maxapps records to the output file.
		if (whereClause.indexOf("intobjectname") > -1) {
		  // Renames the column so that application and signature option rows for an app named like
		  // the structure are selected. "intobjectname = 'MXASSET'" becomes "app = 'MXASSET'", and
		  // each occurrence in an or-clause is replaced.
		  whereClause = whereClause.replaceAll("intobjectname", "app");
		}
		
		// Written after all the structure tables, using the rewritten clause.
		numLines = util.writeDumpTable(
				"MAXAPPS", null, out, 0, numLines, null,
				false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// The SIGOPTION dump alone receives grantApp. Its elements are collected in this list
		// first and then appended to allData.
		List<Element> sigData = new ArrayList<Element>();
		// Add the sigoption records to the output file.
		numLines = util.writeDumpTable(
				"SIGOPTION", null, out, 0, numLines, null,
				false, whereClause, false, true, true, addDelete, skipLangCode, dbc, grantApp, sigData);

		allData.addAll(sigData);
		
		// Returns the count after all nine tables.
		return numLines;

	}	
	
	
    /**
     * Writes the OSLC resource, resource detail and mapping rows selected by the structure where
     * clause from convertArtifacts.
     */
    public int writeDBCOslcResource(PrintStream out,
            SQLConverterUtil util, int numLines, String whereClause)
            throws Exception {

        // Add the oslcresource records to the output file.
        numLines = util.writeDumpTable(
                "OSLCRESOURCE", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

        // Add the oslcresourcedetail records to the output file.
        numLines = util.writeDumpTable(
                "OSLCRESOURCEDETAIL", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
        
        numLines = util.writeDumpTable(
                "OSOSLCMAP", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);


        // Returns the count after the three OSLC tables.
        return numLines;

    }    	
	
	
    /**
     * Writes the resource type rows when requested, then the resource, object map, attribute map,
     * merge object and merge attribute rows, all selected by resource name.
     */
    public int writeDBCJSONResource(PrintStream out,
            SQLConverterUtil util, int numLines, String whereClause, String resourceType)
            throws Exception {
    
    	// Both null and "0" skip the JSONRESOURCETYPE dump.
    	if (resourceType != null && !resourceType.equals("0")) {
    		// Add the jsonresourcetype records to the output file.
    		String resourceTypeWhere = "resourcetype= '" + escapeLiteral(resourceType) + "'";
    		numLines = util.writeDumpTable(
    				"JSONRESOURCETYPE", null, out, 0,
    				numLines, null, false, resourceTypeWhere, false, true, true, addDelete, skipLangCode, dbc, null, allData);
    	}
    	
        // Add the jsonresource records to the output file.
        numLines = util.writeDumpTable(
                "JSONRESOURCE", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
        
        numLines = util.writeDumpTable(
                "JSONOBJECTMAP", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
        
        numLines = util.writeDumpTable(
                "JSONATTRIBUTEMAP", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
        
        numLines = util.writeDumpTable(
                "JSONMERGEOBJECT", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
        
        numLines = util.writeDumpTable(
                "JSONMERGEATTRIBUTE", null, out, 0,
                numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

        // Returns the count after the resource tables.
        return numLines;

    }  	
    
    /**
     * Takes the map name from the name field, so convertJSONMap must set that field before calling
     * this.
     */
    public int writeDBCJSONMap(PrintStream out, SQLConverterUtil util, int numLines) throws Exception
    {
    		// Selects all four mapping tables, for example "mapname = 'M1'".
    		String whereClause = "mapname = '" + escapeLiteral(name) + "'";


            // Add the jsonmapping records to the output file.
            numLines = util.writeDumpTable(
                    "JSONMAPPING", null, out, 0,
                    numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
            
            numLines = util.writeDumpTable(
                    "JSONMAPDETAIL", null, out, 0,
                    numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
            
            numLines = util.writeDumpTable(
                    "JSONMAPPROPS", null, out, 0,
                    numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);
            
            numLines = util.writeDumpTable(
                    "JSONMAPPROPVALUES", null, out, 0,
                    numLines, null, false, whereClause, false, true, true, addDelete, skipLangCode, dbc, null, allData);

            // Returns the count after the four mapping tables.
            return numLines;

    }  
    	

	/**
	 * Dumps the data rows of each object in an object structure, using one where clause for all of
	 * them.
	 */
	public String convertBYOSArtifacts(String data) throws Exception {

		String osName =  null;
		String whereClause = null;
		String grantApp = null;
		boolean useDefault = true;
		StringTokenizer tokenizer = new StringTokenizer(data, ";");
		int i = 0;

		// Tokens by position are structure name, where clause, default-date flag and grant
		// application.
		while (tokenizer.hasMoreElements()) {
			if (i == 0) {
				osName = tokenizer.nextToken();
			} else if (i == 1) {
				whereClause = tokenizer.nextToken();
			} else if (i == 2) {
				useDefault = MXFormat.stringToBoolean(tokenizer.nextToken());
			} else if (i == 3) {
				grantApp = tokenizer.nextToken();
			} else {
			  tokenizer.nextToken();
			}
			i++;
		}		
		
		
        // Generate the insert statements for each object of the object structure
        Statement s = null;
        ResultSet rs = null;
        
        try {
            s = util.createStatement();
            // Lists the structure's member objects. The structure name is upper-cased and its
            // quotes doubled.
            String sql = "select objectname from maxintobjdetail where intobjectname = '" + osName.toUpperCase().replace("'", "''") + "'";
            
            rs = s.executeQuery(sql);
            
            while (rs.next()) {
                String objectName = rs.getString(1);
                
                // Objects whose names begin with L_, LONGDESCRIPTION or DOCLINK are skipped. Every
                // other object is dumped with the same where clause and grantApp.
                if (!objectName.startsWith("L_") && !objectName.startsWith("LONGDESCRIPTION") && !objectName.startsWith("DOCLINK")) {
                  numLines = util.writeDumpTable(
                                     objectName, null, out, 0, numLines, null, false,
                                     whereClause, false, true, useDefault, addDelete, skipLangCode, dbc, grantApp, allData);	
                }
            } 

        } finally {
            // Closes the statement even when a dump throws.
            if (s != null)
                s.close();
        }		
		
		// The structure data goes to the os directory.
		return OS_DIR;
	}

	/**
	 * Write the mapping records of an interaction.
	 * 
	 * @param out
	 *            The print stream used to build the output file.
	 * @param util
	 *            The SQLConverterUtil object used to build the output file.
	 * @param numLines
	 *            The value of the numLines variable.
	 * @param interactionInfo
	 *            An InteractionInfo object.
	 * 
	 * @return The value of the numLines variable.
	 * 
	 * @throws Exception
	 */
	public int writeDBCInteractionMap(PrintStream out, SQLConverterUtil util,
			int numLines, InteractionInfo interactionInfo) throws Exception {
		// Add the intmapping records to the output file.
		numLines = util.writeDumpTable("MAXINTMAPPING",
				null, out, 0, numLines, null, false,
				"interaction = '"
						+ interactionInfo.getInteractionName() + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);
		// Add the intmappingdetail records to the output file.
		numLines = util.writeDumpTable(
				"MAXINTMAPPINGDETAIL", null, out, 0,
                numLines, null, false,
				"interaction = '"
						+ interactionInfo.getInteractionName() + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);

		// Returns the count after the mapping and mapping-detail rows, both selected by
		// interaction name.
		return numLines;
	}
	
    /**
     * Writes the named interaction's MAXINTERACTION rows to three "_obp" files in the interaction
     * directory. Output made with dbOut 1 is saved under both the ora and the db2 extension, and
     * output made with dbOut 2 is saved as sqs.
     */
    public void writeDBCInteraction(PrintStream out, SQLConverterUtil util, int numLines,
       String name) throws Exception
    {
        // Replaces the fo field and the local out with a new buffer, so these files do not contain
        // the main script.
        fo = new ByteArrayOutputStream();
		out = new PrintStream(fo, true, "UTF8");
		// Overrides the dbOut value that the main conversion chose from the extension.
		util.dbOut = 1; 

		numLines = util.writeDumpTable("MAXINTERACTION", null, out, 0, numLines, null, false,
			"interaction = '" + escapeLiteral(name) + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);
            						
		// The same bytes are written twice, once under each of two extensions.
		XMLUtils.writeBytesToXMLFile(fo.toByteArray(),
		util.getFileName("interaction", fileName + "_obp", "ora"));   
		XMLUtils.writeBytesToXMLFile(fo.toByteArray(),
		util.getFileName("interaction", fileName + "_obp", "db2"));    

		out.close();
		out.flush();    
		
		// Starts a new buffer so that the sqs file holds only the rows produced with dbOut 2.
		fo = new ByteArrayOutputStream();
		out = new PrintStream(fo, true, "UTF8");
		util.dbOut = 2; 
		
		// The count continues from the first dump, and the elements from both dumps are added to
		// allData.
		numLines = util.writeDumpTable("MAXINTERACTION", null, out, 0, numLines, null, false,
			"interaction = '" + escapeLiteral(name) + "'", false, true, true, addDelete, skipLangCode, dbc, null, allData);
			
		XMLUtils.writeBytesToXMLFile(fo.toByteArray(),
		 util.getFileName("interaction", fileName + "_obp", "sqs"));  
		
		out.close();
		out.flush();    		
	}    
    
    /**
     * Records, for each non-view entity, its current maximum rowstamp in the caller's map. A later
     * END call then finds rows changed since this point.
     */
    public void recordStart(Map<String, Object> rowstampMap) throws Exception {
		// Clear Map
		rowstampMap.clear();
		
		// Walks every MboSetInfo known to the data dictionary.
		Iterator itr = MXServer.getMXServer().getMaximoDD().getMboSetsInfo();
		while (itr.hasNext()) {
			MboSetInfo info = (MboSetInfo)itr.next();
			String tableName = info.getEntityName();
			// Skips entities without a table name, views, and five named tables.
			if (tableName != null && !info.isView() && !tableName.equals("LOGINTRACKING") && !tableName.equals("MAXSESSION") && !tableName.equals("TASKSCHEDULER") && !tableName.equals("SERVERSESSION") && !tableName.equals("AUTOKEY")) {
			  rowstampMap.put(tableName, util.getMaxRowstamp(tableName));
			}
		}
		
    }
    
    /**
     * Dumps each table's rows whose rowstamp is above the value recorded by recordStart, then
     * clears the map.
     */
    public String recordEnd(Map<String, Object> rowstampMap, String rest) throws Exception {
    	// An empty map means no START was recorded, or a previous END already cleared it, and the
    	// transaction is skipped with an error.
    	if (rowstampMap.isEmpty()) {
    		throw new MXApplicationException("iface", "SKIP_TRANSACTION");
    	} else {
    		// rest is name;where;usedefaultdate;filename. Only tokens[2], the default-date flag,
    		// is read, and fewer than three tokens throws.
    		String[] tokens = rest.split(";");
    		boolean defaultDate = MXFormat.stringToBoolean(tokens[2]);
    		Iterator itr = rowstampMap.keySet().iterator();
    		while (itr.hasNext()) {
    			String tableName = (String)itr.next();
    			// Expects Long values in the map, as stored by recordStart.
    			long maxRowStamp = ((Long)rowstampMap.get(tableName)).longValue();
    			
    			// util builds the where clause for rows changed since maxRowStamp. A null or empty
    			// result skips the table.
    			String whereClause = util.buildRecordWhere(tableName, maxRowStamp);
    			// Tables are written only when dbOut is 1 or 3, so an sqs extension produces no
    			// table output here.
    			if (whereClause != null && !whereClause.equals("") && (util.dbOut == 1 || util.dbOut == 3)) {
    				// With a lowercase "txt" extension, only the changed table names are listed,
    				// each followed by a carriage return and println's line end.
    				if (!extension.equals("txt") ) {
                      numLines = util.writeDumpTable(
                                 tableName, null, out, 0, numLines, null, false,
                                 whereClause, false, true, defaultDate, addDelete, skipLangCode, dbc, null, allData);
    				} else {
    			      out.println(tableName + "\r");
    				}
    			} 
    		}
    		
    		// Clear Map
    		rowstampMap.clear();
    		
    		// Recorded changes go to the record directory.
    		return RECORD_DIR;
    	}	
    }
}
