/*
 * Deletes the image attached to the current resource and, when image object storage is on, also
 * removes its stored file. It finds the imglib record whose refobject is the mbo's name and whose
 * refobjectid is its unique ID, then deletes it and saves. The storage key is built from those
 * same two values. When no image matches it returns null and does nothing else, and the image set
 * is cleaned up on every path.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.cos.COSApi;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;

import psdi.app.system.ImgLibSet;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class DeleteImageActionHandler extends RESTActionHandler {

	/**
	 * The key is refobject, a dash, then refobjectid; for example ASSET and 42 give ASSET-42.
	 */
	private String getFileName(MboRemote img) throws RemoteException,
			MXException {
		return img.getString("refobject") + '-'
				+ img.getLong("refobjectid");

	}

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData)
			throws MXException, RemoteException {
		
		ImgLibSet imgSet = null;
		try {
			SqlFormat sqlf1 = new SqlFormat(mbo.getUserInfo(),
					"refobject=:1 and refobjectid=:2");
			sqlf1.setObject(1, "ALN", mbo.getName());
			// The ID is bound with the type of the mbo's own unique-ID attribute rather than as
			// ALN.
			sqlf1.setObject(2, mbo.getName(), mbo.getUniqueIDName(),
					"" + mbo.getUniqueIDValue());
	
			imgSet = (ImgLibSet) mbo.getMboSet("$image", "imglib", sqlf1.format());
			// Only the first matching image is handled.
			MboRemote img = imgSet.getMbo(0);
			
			if (img == null) {
				return null;
			}
			
			img.delete();
			imgSet.save();
	
			String propVal = MicUtil.getProperty("mxe.imglibcosstore");
			// Only the exact value 1 turns on the object-storage branch.
			if (propVal != null && propVal.equals("1")) {
				// lets use COS for storing images
				COSApi cosAPI = new COSApi();
				String bucketName = MicUtil.getProperty("mxe.cosimgbucketname");
				if (bucketName == null) {
					bucketName = "maximg"; // default bucket name
				}
	
				if (MXServer.isMTEnabled()) {
					// With multi-tenancy enabled, the tenant context is appended after a dash, so
					// each tenant uses its own bucket.
					bucketName = bucketName + '-' + MXServer.getTenantContext();
				}
	
				cosAPI.deleteFile(bucketName, getFileName(img));
	
			}
		} finally {
			if (imgSet != null) {
				imgSet.cleanup();
			}
		}
		
		return null;
	}
}
