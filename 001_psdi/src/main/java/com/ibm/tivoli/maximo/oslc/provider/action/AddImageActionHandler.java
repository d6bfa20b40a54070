/*
 * Attaches one image to the record the action targets and refuses if one is already linked. The
 * request body is read as base64 text when the custom-encoding header says so, as a JSON document
 * pointing to an externally stored image, or as raw bytes. Depending on a system property, image
 * bytes go either into the image column or to cloud object storage.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.cos.COSApi;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import javax.xml.bind.DatatypeConverter;

import psdi.app.system.ImgLibSet;
import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AddImageActionHandler extends RESTActionHandler {

	/**
	 * Filled as a side effect of isJSON so saveImage can reuse the parsed body. It stays set on
	 * this instance afterwards.
	 */
	private JSONObject postJSONBody;

	@Override
	public OslcResourceResponse action(OslcRequest request, byte[] actionData) throws MXException, RemoteException {
		ImgLibSet imgSet = null;
		try {
			// Matches image rows linked to this record by object name and unique id, so at most
			// one image per record is allowed.
			SqlFormat query = new SqlFormat(mbo.getUserInfo(),"refobject=:1 and refobjectid=:2");
		    query.setObject(1,"ALN", mbo.getName());
		    query.setObject(2,mbo.getName(),mbo.getUniqueIDName(),""+mbo.getUniqueIDValue());
		    
			imgSet = (ImgLibSet) mbo.getMboSet("$image","imglib",query.format());	
			if(imgSet.moveFirst()!=null) {
				throw  new MXApplicationException("oslc", "imageexists");
			}
			MboRemote img = imgSet.add();
			saveImage(img, request, actionData);
			imgSet.save();
		}finally {
			if(imgSet !=null)
				imgSet.close();
		}
		// A successful save answers with no response body.
		return null;
	}
	
	
	public void  saveImage(MboRemote img,OslcRequest request,byte[] actionData) throws RemoteException, MXException {
		
		String customEnc = request.getHeader("custom-encoding");
		String imguri="";
		String endpointname="";
		String imgName = request.getHeader("slug");
		String mimeType = request.getHeader("content-type");
		
		if(imgName!=null)
			img.setValue("imagename", imgName);
		if(mimeType!=null) 
			img.setValue("mimetype", mimeType);
		
		// Base64 bodies are decoded from their UTF-8 text before being stored.
		if("base64".equalsIgnoreCase(customEnc)){
			try {
			 actionData =DatatypeConverter.parseBase64Binary(new String(actionData, "utf-8"));
			} catch (UnsupportedEncodingException e) {
			  throw new MXApplicationException("system", "utf8");
			}
			if(actionData!=null) {
				setImageData(img,actionData);
			}
		}else if(request.getRequestFormat().equals("json") || isJSON(actionData)) {
			JSONObject body = postJSONBody;
			if(body==null)
				body = OslcUtils.bytesToJSONObject(actionData);
			
			if(body!=null && body.containsKey("imguri"))
				imguri =  body.get("imguri").toString();
			
			if(body!=null && body.containsKey("endpointname"))
				endpointname = body.get("endpointname").toString();
			
			if(body!=null && body.containsKey("mimetype")) {
				 mimeType =  body.get("mimetype").toString();
				 img.setValue("mimetype", mimeType);
			}else if(body!=null && imgName!=null) {
				String[] strs = imgName.split("\\.");
				 if(strs.length <2) {
					 throw  new MXApplicationException("oslc", "imagenotvalid");
				 }
				 mimeType ="image/"+strs[strs.length-1];
				 img.setValue("mimetype", mimeType);
			}
		}else {//default octet-stream
			if (actionData != null) {
				setImageData(img,actionData);
			}
		}
		// Only unset fields are filled, so the bucket path and endpoint written by setImageData in
		// object-storage mode are kept.
		if(imguri!=null && img.isNull("imguri")) 
			 img.setValue("imguri", imguri);
		
		if(endpointname!=null &&  img.isNull("endpointname")) 
			img.setValue("endpointname", endpointname);
	}
	
	public boolean isJSON(byte[] data) {
		try {
			postJSONBody = OslcUtils.bytesToJSONObject(data);
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	
	protected void setImageData(MboRemote img, byte[] actionData) throws RemoteException, MXException{
		// A property value of 1 sends the bytes to object storage. The bucket defaults to maximg
		// and gets a tenant suffix in multi-tenant mode. The mimetype must already be set, because
		// it is read for the upload.
		String propVal = MicUtil.getProperty("mxe.imglibcosstore");
		if(propVal!=null && propVal.equals("1")){
			COSApi cosAPI = new COSApi();
			String bucketName =MicUtil.getProperty("mxe.cosimgbucketname");
			if(bucketName==null){
				bucketName = "maximg";
			}
			if(MXServer.isMTEnabled())
				bucketName=bucketName+"-"+MXServer.getTenantContext();
			if(!cosAPI.doesBucketExist(bucketName)) cosAPI.createBucket(bucketName);
			cosAPI.uploadFile(bucketName, getFileName(img), img.getString("mimetype"), actionData);
			img.setValue("imguri", bucketName+"/"+getFileName(img));
			img.setValue("endpointname", "COS");
		}else {
			img.setValue("image", actionData);
		}		
	}
	
	/**
	 * Joins the object name and id with a hyphen, so WORKORDER and 1234 give WORKORDER-1234.
	 */
	private String getFileName(MboRemote img)  throws RemoteException, MXException {
		return img.getString("refobject")+"-"+img.getLong("refobjectid");
	}
	

}
