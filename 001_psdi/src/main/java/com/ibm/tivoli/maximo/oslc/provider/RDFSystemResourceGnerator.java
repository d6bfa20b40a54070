/*
 * Builds an RDF model describing the running system as one resource, typed as the SPI namespace's
 * System class, and returns the serialized model as bytes. The resource links to the service
 * provider list and carries the server's current date, base language and base calendar as literal
 * properties. Each call builds a fresh model.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.RDFUtil;

import java.rmi.RemoteException;

import psdi.iface.mos.ConversionUtil;
import psdi.server.MXServer;
import psdi.util.MXException;

public class RDFSystemResourceGnerator{

	
	 public byte[] generateResource() throws MXException, RemoteException {

		 
		Model oslcModel = ModelFactory.createDefaultModel();
		 // we have to set prefix
        oslcModel.setNsPrefix(Constants.OSLC_NS.getPrefix(), Constants.OSLC_NS.getURI());
        oslcModel.setNsPrefix(Constants.SPI_NS.getPrefix(), Constants.SPI_NS.getURI());
        oslcModel.setNsPrefix(Constants.SPI_NS.getPrefix(), Constants.SPI_NS.getURI());
         
        String publicURI = OslcUtils.getOslcWebAppURL();
        // The system resource's URI is the web app URL minus its last character, while the
        // provider list URI below appends "sp" to the full URL, so the URL is expected to end with
        // a separator.
        Resource res =oslcModel.createResource(publicURI.substring(0, publicURI.length()-1),
		        new ResourceImpl(Constants.SPI_NS.getURI()
				         + "System"));
       
        
		String spListURI = publicURI + "sp";
		Resource spListRes = oslcModel.createResource(spListURI);
		res.addProperty(new PropertyImpl(
				Constants.SPI_NS.getURI(), "serviceProviders"),
		         spListRes);
		
		// The date comes from MXServer rather than being computed here, and is added as a string
		// literal formatted by ConversionUtil.
		res.addProperty(new PropertyImpl(Constants.SPI_NS.getURI(),
			         "currentDate"),
			         ConversionUtil.dateToString(MXServer.getMXServer().getDate()));
		
		res.addProperty(new PropertyImpl(Constants.SPI_NS.getURI(),
		         "language"),
		         MXServer.getMXServer().getBaseLang());
		
		res.addProperty(new PropertyImpl(Constants.SPI_NS.getURI(),
		         "calendar"),
		         MXServer.getMXServer().getBaseCalendar());
		
		return RDFUtil.modelToBytes(oslcModel);

	 }

		 

}
