package ilog.odm.scenario.persist;

import ilog.odm.datasvc.IloWorkspaceFolder;
import ilog.odm.datasvc.IloWorkspaceItem;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Directory manager used by scenario persistence infrastructure.
 */

public interface IloScenarioSavingHandle {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	public static final String IS_QUINSAI_FILE = ".quinsai";

	public static final int DIR_NOT_DIR = -1;

	public static final int DIR_OK = 0;

	public static final int DIR_CONTAINS_SCENARIO = 1;

	public static final int DIR_NOT_EMPTY = 2;

	/**
	 * Gets the content in the saving directory.
	 * 
	 * @return the root save directory.
	 */

	public IloWorkspaceFolder getRootFolder();

	/**
	 * Sets file names to avoid when renaming files.
	 * 
	 * @param filenames
	 *            unavailable filenames
	 */

	public void setReservedFilenames(Set filenames);

	/**
	 * Resaves the current scenario in the {@linkplain #getSavingDirectory()
	 * current directory}.
	 * 
	 * @exception IOException
	 *                if an I/O error occurs
	 * 
	 * @see #saveAs(File)
	 */

	public void save() throws IOException;

	/**
	 * Saves the current scenario in the specified directory.
	 * 
	 * <p>
	 * This directory becomes the new current saving directory.
	 * 
	 * @param directory
	 *            the destination directory
	 * @exception IOException
	 *                if an I/O error occurs
	 */

	public void saveAs(File directory) throws IOException;

	/**
	 * Exports the specified item in the specified directory.
	 * 
	 * @param item
	 *            the table to export
	 * @param directory
	 *            the destination directory
	 * 
	 * @exception IOException
	 *                if an I/O error occurs
	 */

	public void export(IloWorkspaceItem item, File directory) throws IOException;

	/**
	 * Imports all workspace data.
	 * 
	 * @return the imported root folder
	 * 
	 * @exception IOException
	 *                if an I/O error occurs
	 */

	public IloWorkspaceFolder importAll() throws IOException;

	/**
	 * Gets the current saving directory.
	 * 
	 * @return the current saving directory or <code>null</code>.
	 */

	public File getSavingDirectory();

}
