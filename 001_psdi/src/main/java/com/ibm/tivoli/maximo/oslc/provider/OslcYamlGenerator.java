package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.oslc.OslcYaml;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The swagger (2.0) description, as YAML, of the REST API's object structures: a path /os/<name>
 * for each, to query (GET) and create (POST) its resources, and a definition of each structure's
 * primary object with its attributes.
 */
public class OslcYamlGenerator {
	private final UserInfo userInfo;

	public OslcYamlGenerator(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public byte[] generateYaml() throws MXException, RemoteException, IOException {
		OslcYaml yaml = new OslcYaml().setSwaggerVersion("2.0").setInfo("REST API", "The object structures of the REST API", "1.0")
				.setBasePath(OslcUtils.getOslcWebAppURL()).setProduces("application/json");
		for (MosInfo mos : ObjectStructureCache.getInstance().getAllMos().values()) {
			String name = mos.getIntObjectName().toLowerCase();
			String path = "/os/" + name;
			JSONObject ok = new JSONObject();
			ok.put("description", "the resources of " + name);
			yaml.addMethodBasicInfo(path, "get", "Query " + name, null).addMethodTags(path, "get", name)
					.addMethodResponse(path, "get", "200", ok);
			JSONObject created = new JSONObject();
			created.put("description", "the resource created");
			yaml.addMethodBasicInfo(path, "post", "Create a resource of " + name, null).addMethodTags(path, "post", name)
					.addMethodResponse(path, "post", "201", created);
			MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(mos.getPrimaryMosDetailInfo().getObjectName());
			for (Iterator<MboValueInfo> i = info.getAttributes(); i.hasNext();) {
				MboValueInfo mvi = i.next();
				JSONObject property = new JSONObject();
				property.put("type", mvi.getTypeAsInt() == 12 ? "boolean" : mvi.isNumeric() ? "number" : "string");
				yaml.addDefinitionsProperties(name, mvi.getAttributeName().toLowerCase(), property);
			}
		}
		return yaml.getYaml().getBytes("UTF-8");
	}
}
