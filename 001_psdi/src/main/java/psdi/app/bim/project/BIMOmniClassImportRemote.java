package psdi.app.bim.project;

import java.io.IOException;
import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Remote interface associated with importing OmniClass or UniFormat
 * classifications from a file.
 */
public interface BIMOmniClassImportRemote extends ImportBaseRemote {

	/**
	 * Gets the name of the file uploaded by the user.
	 *
	 * @return The name of the file uploaded by the user
	 */
	String getFileName() throws RemoteException, MXException;

	/**
	 * Gets the path to the directory in which import related files are
	 * stored temporarily.
	 *
	 * @return The path (String) id the directory in which import related files
	 * are stored temporarily.
	 */
	String getDirectoryPath() throws IOException, MXException;

	/**
	 * Execute the import process.
	 */
	public void runImport(String loadertype) throws MXException, RemoteException;

}
