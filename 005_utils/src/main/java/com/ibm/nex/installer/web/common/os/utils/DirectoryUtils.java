/*
 * Wraps one directory path and, on Windows, gets short path names for it and its parent through
 * Win32Helper. A caller builds an instance from a name or a File, calls
 * generateShortDirectoryNames, then reads the results with getShortDirectoryName and
 * getShortParentDirectoryName. On Windows those getters return cached fields, which stay empty
 * until generation succeeds. Generation records which path components exist before the short-name
 * lookups and afterwards deletes any that appeared during them. On other systems the getters use
 * the wrapped File's absolute path and parent instead.
 */
package com.ibm.nex.installer.web.common.os.utils;

import com.ibm.cic.agent.core.api.ILogger;
import com.ibm.cic.agent.core.api.IMLogger;
import com.ibm.imcc.check.os.utils.OsUtils;
import com.ibm.imcc.jni.win32.Win32Helper;
import com.ibm.nex.installer.web.common.CommonConstants;
import com.ibm.nex.installer.web.common.utils.LogUtils;

import java.io.File;
import java.util.logging.Level;

public class DirectoryUtils implements CommonConstants  {
	public static final String COPYRIGHT = "(c) Copyright IBM Corp. 2008, 2014";
		
	/**
	 * Absolute path of the wrapped directory. It stays empty when no directory is given, and
	 * getCanonicalName returns it when canonical resolution fails.
	 */
	private String directoryName = "";
	private File directory = null;
	private String canonicalDirectoryName ="";
	private String shortDirectoryName ="";		
	private String shortParentDirectoryName ="";		
	/**
	 * Number of backslashes in the canonical path, and so the length of the three parallel arrays
	 * below; zero means generation has not run.
	 */
	private int directoryCnt = 0;
	private File[] directoryParts = null;
	private boolean[] directoryPartsExists = null;
	private String[] directoryPartsName = null;	
	/**
	 * Set once the Win32 helper library loads. Each generation call retries the load until it
	 * succeeds.
	 */
	private boolean loaded = false;
	
	private ILogger logger = IMLogger.getLogger(this.getClass().getName());
	protected int logLevel = 1;
	
	protected LogUtils debug = null;

	public DirectoryUtils(String dirName ){
		
		logger.log(logLevel, "DirectoryUtils: DirectoryName="+dirName );
		if (debug==null) debug = new LogUtils();		
		debug.logMessage(Level.INFO,"DirectoryUtils: DirectoryName="+dirName );
		
		// A null or empty name leaves directory null, so generation returns false and
		// getCanonicalName returns null.
		if (dirName != null && !dirName.isEmpty()) {
			directory = new File(dirName);
			directoryName = directory.getAbsolutePath();
		}
		

	}
	
	public DirectoryUtils(File dir){
		logger.log(logLevel,"DirectoryUtils");
	
		if (debug==null) debug = new LogUtils();
		if (dir != null) {
			directory = dir;
			directoryName = directory.getAbsolutePath();
			
			debug.logMessage(Level.INFO,"DirectoryUtils: DirectoryName="+directoryName);
			
		}
		
	}	

	public String getCanonicalName(){
		
		logger.log(logLevel,"DirectoryUtils:getCanonicalName() ");
		debug.logMessage(Level.INFO,"DirectoryUtils:getCanonicalName()");
		
		if (directory == null) return null;
		
		// When canonical resolution throws, the absolute path is returned, so callers get null
		// only when no directory was given.
		try {
			return directory.getCanonicalPath();
		} catch (Exception e){
			logger.log(logLevel,"DirectoryUtils:getCanonicalName() ExceptionCaught "  );
			return directoryName;
		}
	}
	
	
	public boolean generateShortDirectoryNames() {
 	   
		logger.log(logLevel,"DirectoryUtils:generateShortDirectoryNames() ");
		debug.logMessage(Level.INFO,"DirectoryUtils:generateShortDirctyoryNames()");


		if (OsUtils.isWindows() == false) {
			logger.log(logLevel,"DirectoryUtils:generateShortDirectoryNames() OS Is Not Windows- Skipping");
			debug.logMessage(Level.INFO,"OS is not Windows.... skipping" );				
			return false;
		}

		if (directory == null) {
			logger.log(logLevel,"DirectoryUtils:generateShortDirectoryNames() Directory not specified - Skipping");
			return false;
		}

		// If its not yet loaded... try to load it as well
		if (loaded == false) {
			loaded = Win32Helper.initializeDLLForEclipse();
		}

		if (loaded == false) {
			logger.log(logLevel,"DirectoryUtils:generateShortDirectoryNames() Unable to load Win32Help - Skipping");
			return false;
		}

		// Only directoryName is switched to backslashes; the part counting below works on the
		// canonical path instead.
		if (directoryName.contains("/")) {
	            directoryName = directoryName.replace('/', '\\');
		}
 		

		File canonicalFile = null;
		

		try {
			canonicalFile = directory.getCanonicalFile();
			canonicalDirectoryName = canonicalFile.getCanonicalPath();
			debug.logMessage(Level.INFO,"Canonical Directory name is " +canonicalDirectoryName );			
		} catch (Exception e) {
			// Fall back to the absolute path of the directory

			logger.log(logLevel,"DirectoryUtils:generateShortDirectoryNames() Unable to obtain CanonicalName, using AbsolutFilePath");
			
			canonicalDirectoryName = directory.getAbsolutePath();
			debug.logMessage(Level.INFO,"Unable to generate short file name is " );					
		}
		
		// One directory part per path separator
		int index = 0;
		// For "C:\Program Files\App" there are two backslashes, so directoryCnt is 2: index 1
		// holds the full path and index 0 holds "C:\Program Files", and the drive root gets no
		// entry.
		directoryCnt = 0;
		for (index = 0; index < canonicalDirectoryName.length() ;index++ ){
			if (canonicalDirectoryName.charAt(index) == '\\') {
				directoryCnt++;
			}
		}

		directoryPartsExists = new boolean[directoryCnt];
		directoryParts = new File[directoryCnt];
		directoryPartsName = new String[directoryCnt];
		
		directoryParts[directoryCnt-1] = new File(canonicalDirectoryName);
				
		// Walks from the deepest part toward the root, setting each lower entry to the parent of
		// the one above it. It records whether each part exists before the short-name lookups run.
		for(index = (directoryCnt - 1); index >= 0; index-- ) {
			directoryPartsExists[index] = directoryParts[index].exists();
			directoryPartsName[index] = directoryParts[index].getAbsolutePath();

			if (index > 0) {
				directoryParts[index-1] = directoryParts[index].getParentFile();
			}

		}
		
		shortDirectoryName = Win32Helper.getShortPathName(canonicalDirectoryName,true);
		// The parent name comes from the full path's parent rather than from a lower array entry,
		// so it is set even when there is only one part.
		shortParentDirectoryName = Win32Helper.getShortPathName(directoryParts[directoryCnt-1].getParent());
		
	
		logger.log(logLevel,"DirectoryUtils:generateShortDirectoryNames() Name =" + shortDirectoryName);
		logger.log(logLevel,"DirectoryUtils:generateShortDirectoryNames() ParentName =" + shortParentDirectoryName);
		
		debug.logMessage(Level.INFO,"Short Directory name is " + shortDirectoryName);
		debug.logMessage(Level.INFO,"Short Directory parent is " + shortParentDirectoryName);
		
		// Rebuilds the part names after the lookups, while the existence flags from the first pass
		// are kept for the cleanup below.
		for(index = (directoryCnt - 1); index >= 0; index-- ) {
			directoryPartsName[index] = directoryParts[index].getAbsolutePath();

			if (index > 0) {
				directoryParts[index-1] = directoryParts[index].getParentFile();
			}

		}
		
		// Any part that was missing before the lookups but exists now is deleted. Going from the
		// deepest index up removes a child before its parent, since File.delete does not remove a
		// non-empty directory.
		for(index = (directoryCnt -1); index >= 0; index-- ) {
			if (directoryPartsExists[index] == false) {
				if (directoryParts[index].exists() == true) {
					directoryParts[index].delete();
				}
			}
		}		

		return true;
	}
	
	public String getShortDirectoryName() {
		
		debug.logMessage(Level.INFO,"DirectoryUtils:getShortDirectoryName()");
		
		if (OsUtils.isWindows()== false) {
			logger.log(logLevel,"DirectoryUtils:getShortDirectoryName() Non-Windows - using AbsolutePath" );
			// Outside Windows the wrapped File's absolute path is used; the cached field, normally
			// empty, is returned only when no directory was given.
			return (directory == null) ? shortDirectoryName : directory.getAbsolutePath();
		} 
		
		// This check only logs; if generation never ran, the empty cached name is still returned.
		if (directoryCnt == 0) {
			logger.log(logLevel,"DirectoryUtils:generateShortDirectoryName() not called! ");			
		}
		
		logger.log(logLevel,"DirectoryUtils:getShortDirectoryName() Name = "+shortDirectoryName);
		return shortDirectoryName;
	}

	public String getShortParentDirectoryName() {
		
		debug.logMessage(Level.INFO,"DirectoryUtils:getShortParentDirectoryName()");
		
		if (OsUtils.isWindows()== false) {
			logger.log(logLevel,"DirectoryUtils:getShortDirectoryName() Non-Windows - using getParent" );
			// Outside Windows the wrapped File's parent is returned, which is null for a root
			// path.
			return (directory == null) ? shortParentDirectoryName : directory.getParent();
		} 
		
		if (directoryCnt == 0) {
			logger.log(logLevel,"DirectoryUtils:generateShortParentDirectoryName() not called! ");			
		}
		
		logger.log(logLevel,"DirectoryUtils:getShortParentDirectoryName() Name = "+shortParentDirectoryName);
		return shortParentDirectoryName;
	}
}
