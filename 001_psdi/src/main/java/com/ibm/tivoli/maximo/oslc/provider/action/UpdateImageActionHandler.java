/*
 * Finds the imglib record whose refobject and refobjectid match the handler's mbo, reusing the
 * first match or adding a new one when none exists, then passes it with the request and payload to
 * saveImage, saves the set and always closes it.
 */
package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;

import java.rmi.RemoteException;

import psdi.app.system.ImgLibSet;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class UpdateImageActionHandler extends AddImageActionHandler
{
	//********************************************************************************
	//	Replaces the image attached to the mbo, adding one if none exists yet.
	//********************************************************************************
	public OslcResourceResponse action (OslcRequest request,byte[] actionData) throws MXException, RemoteException
	{
		// Declared outside the try so the finally block can close it; it stays null if the lookup
		// fails.
		ImgLibSet imgSet = null; 
		
		try
		{
			SqlFormat sqlf1 = new SqlFormat(mbo.getUserInfo(),"refobject=:1 and refobjectid=:2");
			sqlf1.setObject(1,"ALN",mbo.getName());
			sqlf1.setObject(2,mbo.getName(),mbo.getUniqueIDName(),""+mbo.getUniqueIDValue());
			
			imgSet = (ImgLibSet)mbo.getMboSet("$image","imglib",sqlf1.format());	
			
			
			//  Reuse the existing image record, or add one if there is none
			MboRemote img;
			
			if ( imgSet.isEmpty())
			{
				img = imgSet.add();
			}
			else
			{
				// Only the first match is updated.
				img = imgSet.getMbo(0);
			}
			
			saveImage(img,request,actionData);
			imgSet.save();
		}
		finally
		{
			if ( imgSet != null) { imgSet.close();}
		}
		
		return null;
	}
}
