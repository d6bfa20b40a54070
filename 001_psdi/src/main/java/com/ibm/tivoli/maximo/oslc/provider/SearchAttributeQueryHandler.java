package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetCatalogServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SearchAttributeQueryHandler {

	public static void applyAttributeSearch(OslcRequest request, MboSetRemote mboSet) throws RemoteException,
			MXException {
		if (request == null) {
			return;
		}

		String attrSearch = request.getQueryParam("attributesearch");
		if (attrSearch == null || attrSearch.isEmpty()) {
			return;
		}

		// strip the enclosing first and last characters of the selection
		attrSearch = attrSearch.substring(1, attrSearch.length() - 1);

		// now we will populate the assetattrid and specvalue
		// first, tokenize the list of assetattrid
		String[] searchTokens = attrSearch.split(";");
		MboSetRemote searchAttrMboSet = MXServer.getMXServer().getMboSet("searchattribute", request.getUserInfo());
		for (final String searchToken : searchTokens) {
			MboRemote searchAttrMbo = searchAttrMboSet.add();
			String[] toks = searchToken.split(":");
			if (toks.length > 0) {
				searchAttrMbo.setValue("ASSETATTRID", toks[0]);
			}

			if (toks.length > 2) {
				searchAttrMbo.setValue("section", toks[1]);
				searchAttrMbo.setValue("specvalue", toks[2]);
			} else if (toks.length == 2) {
				searchAttrMbo.setValue("specvalue", toks[1]);
			}
		}

		// now invoke service to construct where based on attribute search
		AssetCatalogServiceRemote assetCatService = (AssetCatalogServiceRemote) MXServer.getMXServer().lookup(
				"ASSETCATALOG");
		String where = assetCatService.attributesSearch(request.getUserInfo(), mboSet.getName(), searchAttrMboSet);
		assetCatService.setAttributesSearchMboSet(null);
		searchAttrMboSet.close();

		// remove out leading 1=1. It's not needed.
		if (where.startsWith(" 1=1  and ")) {
			where = where.substring(10);
		}
		mboSet.setUserWhere(where);
	}
}
