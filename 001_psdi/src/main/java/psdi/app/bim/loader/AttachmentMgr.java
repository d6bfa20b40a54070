/*
 * Supports importing COBie document attachments: it reads doclink settings from server properties
 * at construction, then checks each document's source file and decides where and whether to copy
 * it into the attachments directory. A typical flow is getImportFileName to vet the source,
 * getAttachmentFileName for the destination, testFileMatch to compare the two, copyFile when they
 * differ, and findDocInfo to look for an existing DOCINFO row by URL name. Copies are recorded in
 * a set of source paths shared by testFileMatch, copyFile and deleteFiles, so a source already
 * copied is not hashed again until deleteFiles clears the set. Document types come from the
 * DOCTYPES table and are cached in a map keyed by type name.
 */
package psdi.app.bim.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import psdi.app.bim.parser.cobie.Item;
import psdi.app.bim.parser.cobie.ItemDOCUMENT;
import psdi.app.bim.parser.cobie.ItemFACILITY;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AttachmentMgr {
	// property keys
	public static final String PROP_MAX_FILE_SIZE = "mxe.doclink.maxfilesize";
	public static final String PROP_DEF_PATH = "mxe.doclink.doctypes.defpath";
	public static final String PROP_ALLOWED_EXTENSIONS = "mxe.doclink.doctypes.allowedFileExtensions";
	public static final String PROP_PRINT_WITH_REPORT = "mxe.doclink.defaultPrintDocWithReport";

	// various constants
	public static final String TABLE_DOCINFO = "DOCINFO";
	public static final String RELATIONSHIP_DOCINFO = "DOCINFO";
	public static final String RELATIONSHIP_DOCLINKS = "DOCLINKS";

	public static final String FIELD_DESCRIPTION = "DESCRIPTION";
	public static final String FIELD_DOCINFOID = "DOCINFOID";
	public static final String FIELD_DOCUMENT = "DOCUMENT";
	public static final String FIELD_DOCTYPE = "DOCTYPE";
	public static final String FIELD_NEWURLNAME = "NEWURLNAME";
	public static final String FIELD_PRINTTHRULINKDFLT = "PRINTTHRULINKDFLT";
	public static final String FIELD_PRINTTHRULINK = "PRINTTHRULINK";
	public static final String FIELD_URLNAME = "URLNAME";
	public static final String FIELD_URLTYPE = "URLTYPE";
	public static final String FIELD_WEBURL = "WEBURL";
	public static final String FIELD_ADDINFO = "ADDINFO";
	public static final String FIELD_OWNERTABLE = "OWNERTABLE";
	public static final String FIELD_GETLATESTVERSION = "GETLATESTVERSION";

	public static final String DOCTYPE_ATTACHMENTS = "Attachments";
	public static final String DOCTYPE_DIAGRAMS = "Diagrams";
	public static final String DOCTYPE_IMAGES = "Images";

	public static final String URL_TYPE_FILE = "FILE";

	public static final int FILE_DOES_NOT_EXIST = 0;
	public static final int FILE_EXISTS_AND_MATCHES = 1;
	public static final int FILE_EXISTS_AND_DOES_NOT_MATCH = 2;

	// general
	protected MXServer _server;
	private ProgressLogger<ItemFACILITY> _logger;

	// rules
	private String[] _allowedExtensions = null;
	private String _rootDir = null;
	private String _projectDocDir = null;
	/**
	 * Limit in bytes, compared against file lengths in getImportFileName; it holds -1 only until
	 * the constructor sets it.
	 */
	private long _maxFileSize = -1;
	private long _maxFileSizeMB = -1;

	/**
	 * Doc types keyed by their DOCTYPE value, filled once in the constructor.
	 */
	private Hashtable<String, DocType> _docTypes;
	private String _attacmentDir = "";
	private boolean _printWithReports = false;
	private UserInfo _userInfo = null;
	/**
	 * Source paths from completed copyFile calls. testFileMatch reads it as a shortcut and
	 * deleteFiles empties it.
	 */
	private HashSet<String> _copiedFiles = null;

	/**
	 * object constructor
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	public AttachmentMgr(ProgressLogger<ItemFACILITY> logger,
			MboRemote projectMbo) throws RemoteException, MXException {

		_server = MXServer.getMXServer();
		_logger = logger;
		_rootDir = _server.getProperty(PROP_DEF_PATH);
		_userInfo = projectMbo.getUserInfo();
		_copiedFiles = new HashSet<String>();

		// The project document directory is set only when bim.import.docdir has a value: for
		// example, /imports with site S1 and project P1 gives /imports/S1/P1. Otherwise it stays
		// null.
		String rootDir = _server.getProperty("bim.import.docdir");
		if (rootDir != null && rootDir.length() > 0) {
			String siteId = projectMbo.getString("SITEID");
			String projectName = projectMbo.getString("PROJECTNAME");
			_projectDocDir = rootDir + "/" + siteId + "/" + projectName;
		}

		String tmp = _server.getProperty(PROP_ALLOWED_EXTENSIONS);
		if (tmp != null) {
			// Entries are kept exactly as split, so spaces around commas become part of the
			// extensions compared later.
			_allowedExtensions = tmp.split(",");
		}

		String maxMegs = _server.getProperty(PROP_MAX_FILE_SIZE);
		if (maxMegs == null || maxMegs.length() == 0) {
			// The property holds megabytes. With no value the limit is 10 MB, which is 10485760
			// bytes.
			_maxFileSize = 10 * 1024 * 1024;
			_maxFileSizeMB = 10;
		} else {
			// Integer.parseInt throws NumberFormatException for non-numeric text, which fails
			// construction. A value of 5 gives 5 * 1024 * 1024 = 5242880 bytes.
			int maxMegsNumber = Integer.parseInt(maxMegs);
			_maxFileSizeMB = maxMegsNumber;
			_maxFileSize = _maxFileSizeMB * 1024 * 1024;
		}

		tmp = _server.getProperty(PROP_PRINT_WITH_REPORT);
		if (tmp != null) {
			// Only the text true, in any letter case, turns printing on; any other value leaves it
			// false.
			if (tmp.equalsIgnoreCase("true")) {
				_printWithReports = true;
			}
		}

		// Doc types must be loaded before the attachment directory can be looked up. The directory
		// is null when no Attachments type exists.
		_docTypes = populateDocTypes();
		_attacmentDir = getPathForDocType(DOCTYPE_ATTACHMENTS);
	}

	/**
	 * Maps a COBie page id to the table that owns attachments for that item, comparing
	 * case-sensitively. Unsupported pages are logged and give null.
	 */
	public String getOwningTable(Item item) {
		String itemType = item.getPageId();
		if (itemType.equals("COMPANY")) {
			return "COMPANIES";
		} else if (itemType.equals("FACILITY")) {
			return "LOCATIONS";
		} else if (itemType.equals("FLOOR")) {
			return "LOCATIONS";
		} else if (itemType.equals("SPACE")) {
			return "LOCATIONS";
		} else if (itemType.equals("COMPONENT")) {
			return "ASSET";
		} else if (itemType.equals("TYPE")) {
			return "BIMPRODUCT";
		} else if (itemType.equals("JOB")) {
			return "JOBPLAN";
		} else if (itemType.equals("SYSTEM")) {
			return "LOCSYSTEM";
		} else if (itemType.equals("ZONE")) {
			return "LOCSYSTEM";
		} else {
			String[] params = { item.getPageId(), item.getName() };
			_logger.warning("attachment-not-supported", params);
			return null;
		}
	}

	public String getPathForDocType(String name) {
		// Lookup is by the exact type name as stored in DOCTYPES; unknown names give null.
		DocType docType = _docTypes.get(name);
		if (docType == null) {
			return null;
		} else {
			return docType.getPath();
		}
	}

	public String getRootDir() {
		return _rootDir;
	}

	public String getProjectDocDir() {
		return _projectDocDir;
	}

	public String[] getAllowedExtensions() {
		return _allowedExtensions;
	}

	public long getMaxFileSize() {
		return _maxFileSize;
	}

	public boolean isPrintWithReport() {
		return _printWithReports;
	}

	/**
	 * make sure all the rules are followed and the file exists and return the
	 * fully qualified file name or null if the requirements are not met.
	 * 
	 * @param item
	 * @param doc
	 * @return
	 */
	String getImportFileName(Item item, ItemDOCUMENT doc) {
		String qualifiedName = doc.getQualifiedFileName();
		if (qualifiedName.length() == 0) {
			return null;
		}

		// The path is built with '/' and resolved relative to the project document directory.
		String fileName = _projectDocDir + '/' + qualifiedName;

		// make sure the file stays inside the project document directory
		if (!isInsideDir(String.valueOf(_projectDocDir), fileName)) {
			String[] params = { qualifiedName, item.getPageId(),
					item.getName() };
			_logger.warning("Attachment-not-found", params);
			return null;
		}

		// make sure the extension is allowed
		int loc = fileName.lastIndexOf('.');
		String ext = "";
		// A dot at index 0 is skipped. With no dot the extension stays empty and can only match an
		// empty allowed entry.
		if (loc > 0) {
			ext = fileName.substring(loc + 1);
		}
		boolean match = false;
		// Matching ignores case, so report.PDF passes when pdf is allowed. With no
		// allowed-extensions property nothing matches, so every file is rejected.
		for (int i = 0; _allowedExtensions != null && i < _allowedExtensions.length; i++) {
			if (ext.equalsIgnoreCase(_allowedExtensions[i])) {
				match = true;
				break;
			}
		}
		if (match == false) {
			String[] params = { qualifiedName, item.getPageId(),
					item.getName(), ext };
			_logger.warning("Attacment-bad-type", params);
			return null;
		}

		// make sure the file exists
		File file = new File(fileName);
		if (file.exists() == false) {
			String[] params = { qualifiedName, item.getPageId(),
					item.getName() };
			_logger.warning("Attachment-not-found", params);
			return null;
		}

		// make sure the file it is not too big
		if (file.length() > _maxFileSize) {
			String[] params = { qualifiedName, item.getPageId(),
					item.getName() };
			_logger.warning("attachment-to-large", params);
			return null;
		}
		return fileName;
	}

	/**
	 * get the filename for the attachment in the attachment directory. no
	 * check is made for duplicates.
	 * 
	 * @param item
	 * @param doc
	 * @return
	 */
	public String getAttachmentFileName(Item item, ItemDOCUMENT doc) {
		// Keeps only the part after whichever of '/' or '\' comes last, so a/b\c.pdf gives c.pdf.
		// With neither separator, sep is -1 and the whole name is kept before it is joined to the
		// attachments directory.
		String file = String.valueOf(doc.getFile());
		int sep = Math.max(file.lastIndexOf('/'), file.lastIndexOf('\\'));
		file = file.substring(sep + 1);
		return _attacmentDir + File.separatorChar + file;
	}

	private static boolean isInsideDir(String baseDir, String fileName) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String path = new File(fileName).getCanonicalPath();
			// Appending a separator stops a sibling such as /docs/P10 from passing as inside
			// /docs/P1.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return path.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * does the file in the attachment directory match the cobie import file
	 * 
	 * @param cobieFileName
	 * @param maximoFileName
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public int testFileMatch(String cobieFileName, String maximoFileName)
			throws NoSuchAlgorithmException, IOException {
		// Checks run cheapest first: destination existence, then the copied-sources shortcut, then
		// length, and only then an MD5 of both files.
		File maximoFile = new File(maximoFileName);
		if (maximoFile.exists() == false) {
			return FILE_DOES_NOT_EXIST;
		}

		// have we already copied this
		if (_copiedFiles.contains(cobieFileName)) {
			// A source already copied in this run is reported as matching without rereading either
			// file.
			return FILE_EXISTS_AND_MATCHES;
		}

		// compare the sizes before taking an md5
		File cobieFile = new File(cobieFileName);
		if (cobieFile.length() != maximoFile.length()) {
			return FILE_EXISTS_AND_DOES_NOT_MATCH;
		}

		String cobieCheckSum = getMD5Checksum(cobieFileName);
		String maximoCheckSum = getMD5Checksum(maximoFileName);

		if (!cobieCheckSum.equals(maximoCheckSum)) {
			return FILE_EXISTS_AND_DOES_NOT_MATCH;
		}
		return FILE_EXISTS_AND_MATCHES;
	}

	/**
	 * copy the file from the source directory to the attachment directory
	 * 
	 * @param item
	 * @param source
	 * @param destination
	 */
	public void copyFile(Item item, String source, String destination) {
		// An IOException is logged against the item instead of propagating, so one failed copy
		// does not stop the caller.
		try {
			copyFile(source, destination);
		} catch (IOException e) {
			_logger.exception(item.getPageId(), item.getName(), e);
		}
	}

	/**
	 * copy the file from one place to another
	 * 
	 * @param source
	 * @param destination
	 * @throws IOException
	 */
	public void copyFile(String source, String destination) throws IOException {
		File srcFile = new File(source);
		// Opening the source first means a missing source throws before the destination file is
		// created.
		FileInputStream fis = new FileInputStream(srcFile);
		FileOutputStream fos = null;
		try {
			File destFile = new File(destination);
			destFile.createNewFile();
			fos = new FileOutputStream(destination);

			long srcFileSize = srcFile.length();
			long bytesRead = 0;
			long offset = 0;
			byte[] buf = new byte[32768];

			// Stops once the source's length at the start has been written, or when read returns
			// -1, whichever comes first.
			while ((bytesRead >= 0) && (offset < srcFileSize)) {
				bytesRead = fis.read(buf);
				if (bytesRead > 0) {
					offset += bytesRead;
					fos.write(buf, 0, (int) bytesRead);
				}
			}
		} finally {
			try {
				try {
					fis.close();
				} finally {
					if (fos != null) {
						fos.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when reading and writing finished without an IOException, so a failed copy
		// is not recorded.
		_copiedFiles.add(source);
	}

	/**
	 * delete all the files that were copied
	 */
	public void deleteFiles() {
		String fileName;
		// The set holds the source paths recorded by copyFile, so those are the files deleted. A
		// delete that returns false goes unreported; only a SecurityException is logged.
		Iterator<String> itr = _copiedFiles.iterator();

		while (itr.hasNext()) {
			try {
				fileName = itr.next();
				File srcFile = new File(fileName);
				srcFile.delete();
			} catch (SecurityException se) {
				_logger.exception(se);
			}
		}

		// Emptying the set means later testFileMatch calls hash files again.
		_copiedFiles = new HashSet<String>();
	}

	/**
	 * does this file already exists
	 * 
	 * @param maximoFileName
	 * @param docName
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboRemote findDocInfo(String maximoFileName, String docName)
			throws RemoteException, MXException {
		MXServer server = MXServer.getMXServer();
		MboSetRemote docInfoSet = server.getMboSet("DOCINFO", _userInfo);
		// Selects DOCINFO rows whose URLNAME equals the file name, bound as a typed parameter.
		SqlFormat sqf = new SqlFormat(_userInfo, "URLNAME = :1");
		sqf.setObject(1, TABLE_DOCINFO, FIELD_URLNAME, maximoFileName);
		docInfoSet.setWhere(sqf.format());
		docInfoSet.reset();

		if (docInfoSet.isEmpty()) {
			return null;
		}

		// Prefers a row whose DOCUMENT equals docName ignoring case, or where both are null. With
		// no such row the first row is returned; null comes back only when no row exists.
		for (int i = 0; i < docInfoSet.count(); i++) {
			MboRemote docMbo = docInfoSet.getMbo(i);
			String name = docMbo.getString(FIELD_DOCUMENT);
			if (name == null && docName == null) {
				return docMbo;
			} else if (name != null && docName != null
					&& name.equalsIgnoreCase(docName)) {
				return docMbo;
			}
		}
		return docInfoSet.getMbo(0);
	}

	// ================================================================
	// Internal methods
	// ================================================================
	private Hashtable<String, DocType> populateDocTypes()
			throws RemoteException, MXException {
		Hashtable<String, DocType> types = new Hashtable<String, DocType>();
		MXServer server = MXServer.getMXServer();
		MboSetRemote docTypesSet = server.getMboSet("DOCTYPES", _userInfo);
		// Null doc types are excluded because Hashtable.put rejects null keys. If two rows share a
		// type, the later one replaces the earlier.
		docTypesSet.setWhere(" not ( doctype is null )");
		docTypesSet.reset();

		for (int i = 0; i < docTypesSet.count(); i++) {
			DocType docType = new DocType(docTypesSet.getMbo(i));
			types.put(docType.getKey(), docType);
		}
		return types;
	}

	// ===============================================
	class DocType {
		// fields params
		public static final String TABLE_DOCTYPES = "DOCTYPES";
		public static final String FIELD_APP = "APP";
		public static final String FIELD_DOCTYPE = "DOCTYPE";
		public static final String FIELD_DESCRIPTION = "DESCRIPTION";
		public static final String FIELD_DEFAULTFILEPATH = "DEFAULTFILEPATH";

		// local memory of the mbo fields
		private String _app;
		private String _description;
		private String _path;
		private String _type;

		/**
		 * object constructor - the caller is responsible for making sure they
		 * pass in a mbo from the DOCTYPES table
		 * 
		 * @param mbo
		 * @throws RemoteException
		 * @throws MXException
		 */
		DocType(MboRemote mbo) throws MXException, RemoteException {
			_app = mbo.getString(FIELD_APP);
			_type = mbo.getString(DocType.FIELD_DOCTYPE);
			_description = mbo.getString(FIELD_DESCRIPTION);
			_path = mbo.getString(FIELD_DEFAULTFILEPATH);
			// Paths stored with '/' are converted to the platform separator, so Attachments/Files
			// becomes Attachments\Files on Windows.
			if (_path != null) {
				_path = _path.replace('/', File.separatorChar);
			}
		}

		/**
		 * get the application the doctype owns
		 * 
		 * @return
		 */
		public String getApp() {
			return _app;
		}

		/**
		 * get the description
		 * 
		 * @return
		 */
		public String getDescription() {
			return _description;
		}

		/**
		 * the key is the doc type
		 * 
		 * @return
		 */
		protected String getKey() {
			return _type;
		}

		/**
		 * get the file path
		 * 
		 * @return
		 */
		public String getPath() {
			return _path;
		}

		/**
		 * get the doc type
		 * 
		 * @return
		 */
		public String getType() {
			return _type;
		}
	}

	/**
	 * Streams the file through MD5 in 1024-byte blocks, skipping zero-length reads, and closes the
	 * stream even if a read fails.
	 */
	private static byte[] createChecksum(String filename) throws IOException,
			NoSuchAlgorithmException {
		InputStream fis = new FileInputStream(filename);

		final byte[] buffer = new byte[1024];
		final MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;

		try {
			do {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					complete.update(buffer, 0, numRead);
				}
			} while (numRead != -1);
		} finally {
			fis.close();
		}
		return complete.digest();
	}

	// hex-encode the md5 digest of the file
	public static String getMD5Checksum(String filename) throws IOException,
			NoSuchAlgorithmException {
		byte[] checksumBytes = createChecksum(filename);
		String result = "";
		for (int i = 0; i < checksumBytes.length; i++) {
			// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, giving
			// two zero-padded digits per byte: 0x0a gives 266, then 10a, then 0a. The 16-byte MD5
			// digest therefore yields 32 characters.
			result += Integer.toString((checksumBytes[i] & 0xff) + 0x100, 16)
					.substring(1);
		}
		return result;
	}
}
