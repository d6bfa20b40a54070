package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.ibm.tivoli.oslc.Constants;
import com.ibm.tivoli.oslc.RDFUtil;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The OSLC resource shape (RDF/XML) of an object structure's resource: its primary object's, or,
 * for a related resource ("PRIMARY/rel1/rel2"), the object that the relationships lead to. Each
 * attribute is a property (its name, its definition in the SPI namespace, its value type, exactly
 * one when required, else zero or one).
 */
public class OSRDFResourceShapeGenerator {
	private final String shapeURI;
	private final String osName;
	private final String relatedResource;

	public OSRDFResourceShapeGenerator(String shapeURI, String osName, String relatedResource) {
		this.shapeURI = shapeURI;
		this.osName = osName;
		this.relatedResource = relatedResource;
	}

	public byte[] getShape() throws MXException, RemoteException {
		MosInfo mosInfo = ObjectStructureCache.getInstance().getMosInfo(osName);
		if (mosInfo == null)
			throw new MXApplicationException("oslc", "osresourcenotfound", new Object[] { osName });
		String objectName = mosInfo.getPrimaryMosDetailInfo().getObjectName();
		if (relatedResource != null) {
			String[] path = relatedResource.split("/");
			for (int i = 1; i < path.length; i++)
				objectName = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getRelationInfo(path[i]).getDest();
		}
		Model model = ModelFactory.createDefaultModel();
		String oslc = Constants.OSLC_NS.getURI();
		Resource shape = model.createResource(shapeURI);
		shape.addProperty(model.createProperty(Constants.RDF_NS.getURI(), "type"), model.createResource(Constants.TYPE_RESOURCESHAPE));
		shape.addProperty(model.createProperty(Constants.DCTERMS_NS.getURI(), "title"), objectName);
		MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
		for (Iterator<MboValueInfo> i = info.getAttributes(); i.hasNext();) {
			MboValueInfo mvi = i.next();
			String name = mvi.getAttributeName().toLowerCase();
			Resource property = model.createResource();
			property.addProperty(model.createProperty(oslc, "name"), name);
			property.addProperty(model.createProperty(oslc, "propertyDefinition"), model.createResource(Constants.SPI_NS.getURI() + name));
			property.addProperty(model.createProperty(oslc, "valueType"), model.createResource(mvi.getTypeAsInt() == 12 ? Constants.TYPE_BOOLEAN
					: mvi.getTypeAsInt() >= 3 && mvi.getTypeAsInt() <= 5 ? Constants.TYPE_DATETIME : mvi.isNumeric() ? Constants.TYPE_DECIMAL
							: Constants.TYPE_STRING));
			property.addProperty(model.createProperty(oslc, "occurs"),
					model.createResource(mvi.isRequired() ? Constants.OCCURS_EXACTLY_ONE : Constants.OCCURS_ZERO_OR_ONE));
			shape.addProperty(model.createProperty(oslc, "property"), property);
		}
		return RDFUtil.modelToBytes(model);
	}
}
