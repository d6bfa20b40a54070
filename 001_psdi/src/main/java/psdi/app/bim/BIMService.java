package psdi.app.bim;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

import psdi.app.bim.loader.ClassificationFactory;
import psdi.app.bim.loader.Factory;
import psdi.app.bim.project.BIMOmniClassImportRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The BIM service ("BIM"): the loader factory, the import folders and the classification imports.
 * The COBie model import (sessions, COBie uploads, commissioning) is not in this part: those
 * calls fail with bimimport/internal-error.
 */
public class BIMService extends AppService implements BIMServiceRemote {

	private Factory factory = new ClassificationFactory();

	public BIMService(MXServer mxServer) throws RemoteException {
		super(mxServer);
	}

	/** The major version of the host the service runs in. */
	public int getMaximoVersion() throws RemoteException {
		return 7;
	}

	/** The project with the id, or with the name when the id is 0; null when there is none. */
	public MboRemote getProject(UserInfo userInfo, String name, long id) throws MXException, RemoteException {
		MboSetRemote projects = getMboSet("BIMPROJECT", userInfo);
		SqlFormat sqlf = id != 0 ? new SqlFormat(userInfo, "bimprojectid = :1") : new SqlFormat(userInfo, "projectname = :1");
		if (id != 0) {
			sqlf.setLong(1, id);
		} else {
			sqlf.setObject(1, "BIMPROJECT", "PROJECTNAME", name);
		}
		projects.setWhere(sqlf.format());
		return projects.getMbo(0);
	}

	public void makeDir(File file) throws MXException, RemoteException {
		if (!file.isDirectory() && !file.mkdirs()) {
			throw new MXApplicationException("bimimport", "bimdir-missing");
		}
	}

	public Factory getLoaderFactory() throws RemoteException, MXException {
		return factory;
	}

	public void setFactory(Factory factory) throws RemoteException, MXException {
		this.factory = factory;
	}

	public MboRemote startSession(UserInfo userInfo, String importFile, String folder, String orgfile) throws RemoteException, MXException {
		throw new MXApplicationException("bimimport", "internal-error");
	}

	/** A new classification import record of the file (FILENAME: the folder's file), saved. */
	public MboRemote startClassificationImport(UserInfo userInfo, String importFile, String folder) throws RemoteException, MXException {
		MboSetRemote imports = getMboSet("BIMOMNICLASSIMPORT", userInfo);
		MboRemote importMbo = imports.add();
		importMbo.setValue("SOURCEFILENAME", importFile);
		importMbo.setValue("FILENAME", folder + File.separator + importFile);
		imports.save();
		return importMbo;
	}

	public MboRemote startBuildingCommisioning(UserInfo userInfo, String importFile, String folder) throws RemoteException, MXException {
		throw new MXApplicationException("bimimport", "internal-error");
	}

	/**
	 * Stores the request's body as the file (query parameter "filename") of the classification
	 * import (query parameter "id"), in the import's folder.
	 */
	public void uploadClassification(OslcRequest request) throws MXException, IOException {
		MboSetRemote imports = getMboSet("BIMOMNICLASSIMPORT", request.getUserInfo());
		SqlFormat sqlf = new SqlFormat(request.getUserInfo(), "bimomniclassimportid = :1");
		sqlf.setLong(1, Long.parseLong(request.getQueryParam("id")));
		imports.setWhere(sqlf.format());
		BIMOmniClassImportRemote importMbo = (BIMOmniClassImportRemote) imports.getMbo(0);
		if (importMbo == null) {
			throw new MXApplicationException("bimimport", "internal-error");
		}
		String fileName = new File(request.getQueryParam("filename")).getName();
		File file = new File(importMbo.getDirectoryPath(), fileName);
		try (InputStream in = request.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		importMbo.setValue("SOURCEFILENAME", fileName);
		importMbo.setValue("FILENAME", file.getPath());
		imports.save();
	}

	public void uploadCOBieFile(OslcRequest request) throws MXException, RemoteException {
		throw new MXApplicationException("bimimport", "internal-error");
	}

	/** Deletes what the folder holds (not the folder itself). */
	public static void deleteDirecotry(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteDirecotry(f);
			}
			f.delete();
		}
	}
}
