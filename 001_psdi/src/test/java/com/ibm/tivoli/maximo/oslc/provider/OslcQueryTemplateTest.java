package com.ibm.tivoli.maximo.oslc.provider;

import static com.ibm.tivoli.maximo.oslc.provider.RestRequests.add;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Statement;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;

class OslcQueryTemplateTest
{
	@Test
	void aTemplateSearchesOnlyAttributesOfTheStructuresObject() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXTPLWO', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values (next value for maxseq, 'MXTPLWO', 'WORKORDER', 1)");
		}
		server.reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
		MboSetRemote templates = server.getMboSet("QUERYTEMPLATE", system);
		add(templates, "templatename", "OPENWORK", "intobjectname", "MXTPLWO", "searchattributes", "wonum,nosuchattr");

		MXApplicationException refused = assertThrows(MXApplicationException.class, templates::save);

		assertEquals("attrnotexisted", refused.getErrorKey());
		templates.getMbo(0).setValue("searchattributes", "wonum,description");
		templates.save();
	}

	@Test
	void aTemplatesAttributeTakesTheTemplatesNameAndOwner() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboRemote template = add(server.getMboSet("QUERYTEMPLATE", server.getSystemUserInfo()), "templatename", "MYWORK", "intobjectname", "MXTPLWO");

		MboRemote attribute = add(template.getMboSet("QUERYTEMPLATEATTR"), "selectattrname", "wonum");

		assertEquals("MYWORK " + server.getSystemUserInfo().getUserName(), attribute.getString("templatename") + " " + attribute.getString("owner"));
	}

	@Test
	void aTemplatesAttributeMayNestARelationshipListingSeveralAttributes() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		try (Statement s = server.getDBManager().getConnection(system.getConnectionKey()).createStatement())
		{
			s.execute("insert into maxintobject (maxintobjectid, intobjectname, usewith) values (next value for maxseq, 'MXTPLNEST', 'OSLC')");
			s.execute("insert into maxintobjdetail (maxintobjdetailid, intobjectname, objectname, objectorder) values (next value for maxseq, 'MXTPLNEST', 'WORKORDER', 1)");
		}
		server.reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
		MboSetRemote templates = server.getMboSet("QUERYTEMPLATE", system);
		MboRemote template = add(templates, "templatename", "REPORTERS", "intobjectname", "MXTPLNEST");
		add(template.getMboSet("QUERYTEMPLATEATTR"), "selectattrname", "rel.reportedby{personid,rel.primaryemail{emailaddress,personid}}");

		templates.save();
	}
}
