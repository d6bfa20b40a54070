package ilog.odm.utils;

import java.io.File;
import java.util.Properties;

public class IloSpecialPathUtils {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static final String USER_HOME_DIR_PREFIX = "$USER_HOME_DIR/";
	
	public static final String ODM_APP_DIR_PREFIX = "$ODM_APP_DIR/";
	
	public static final String ODM_HOME_DIR_PREFIX = "$ODM_HOME_DIR/";
	
	public static final String ODM_DB_TYPE = "$ODM_DB_TYPE/";
	
	
	/**
	 * Common util to substitute special path, like $USER_HOME_DIR with the real full path.
	 *
	 * @param path the path that may contain special prefixes.
	 * @param props the properties giving the values of the special prefixes, or null.
	 * @return the resolved path.
	 */
	public static String resolveSpecialPath(String path, Properties props) {
		// Throws NullPointerException on a null path.
		String newPath = new String(path);

		// Only one directory prefix is substituted, checked in this order: user home, then app
		// dir, then ODM home. Each replace covers every occurrence.
		if (newPath.contains(USER_HOME_DIR_PREFIX)) {
			newPath = newPath.replace(USER_HOME_DIR_PREFIX, System.getProperty("user.home") + File.separator);
		}
		else {
			if (newPath.contains(ODM_APP_DIR_PREFIX)) {
				// The property key is the prefix text itself, with "$" and the trailing "/".
				String odmAppDir = (props == null) ? null : props.getProperty(ODM_APP_DIR_PREFIX);
				if (odmAppDir == null)
					throw new IllegalArgumentException("Special path to substitute with ODM APP dir, but it is null. Internal Error. Path was: '"+path+"'");
				newPath = newPath.replace(ODM_APP_DIR_PREFIX, odmAppDir + File.separator);
			}
			else {
				if (newPath.contains(ODM_HOME_DIR_PREFIX)) {
					newPath = newPath.replace(ODM_HOME_DIR_PREFIX, IloOdmProduct.getODMRootFolder()  + File.separator);
				}
			}
		}

		// Substituted independently of the directory prefixes, also keyed by its own prefix text.
		if (newPath.contains(ODM_DB_TYPE)) {
			String dbType = (props == null) ? null : props.getProperty(ODM_DB_TYPE);
			if (dbType == null)
				throw new IllegalArgumentException("Special path to substitute with DB_TYPE dir, but it is null. Internal Error. Path was: '"+path+"'");
			newPath = newPath.replace(ODM_DB_TYPE, dbType + File.separator);
		}
		
		// Handles path separator
		newPath = newPath.replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar);

		// Logs only when something changed.
		if (!newPath.equals(path)) {
			IloUtilsMessageCodes.CIVDM0017I_substituted_special_path
			.log(path,newPath);
		}
		return newPath;
	}

	

}
