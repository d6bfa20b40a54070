package com.ibm.tivoli.maximo.oslc.provider.bus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXSystemException;

/** The bus's LDAP search of a where clause connects to the directory at the clause's host and port. */
class LDAPSearchHandlerTest
{
	@Test
	void theSearchOfAWhereClauseConnectsToItsPort() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote resources = server.getMboSet("BUSRESOURCE", server.getSystemUserInfo());
		MboRemote ldap = resources.add();
		ldap.setValue("resourcename", "LDAPSEARCH");
		ldap.setValue("handlerclass", LDAPSearchHandler.class.getName());
		resources.save();
		try (ServerSocket directory = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			// the directory takes the connection and closes it: the search fails after connecting
			CompletableFuture<Boolean> connected = CompletableFuture.supplyAsync(() -> {
				try (Socket s = directory.accept())
				{
					return true;
				}
				catch (Exception e)
				{
					return false;
				}
			});
			Map<String, String[]> query = new HashMap<String, String[]>();
			query.put("oslc.where", new String[] { "spi:host=\"localhost\" and spi:port=\"" + directory.getLocalPort()
					+ "\" and spi:principal=\"cn=admin\" and spi:credential=\"secret\" and spi:sslEnabled=\"false\""
					+ " and spi:baseDN=\"dc=example\" and spi:searchFilter=\"(uid=*)\" and spi:searchScope=\"subtree\" and spi:attr in [uid]" });
			OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), query, "GET",
					Arrays.asList("members", "thisserver", "ldapsearch"), null, server.getSystemUserInfo(), null);

			MXSystemException e = assertThrows(MXSystemException.class, () -> new RMIBus().getResource("/members/thisserver/ldapsearch", request));

			assertEquals("abstractldapsynchronizer01", e.getErrorKey());
			assertTrue(connected.get(10, TimeUnit.SECONDS));
		}
	}

	@Test
	void theSearchOfAWhereClauseGivesTheEntriesOfTheDirectory() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		MboSetRemote resources = server.getMboSet("BUSRESOURCE", server.getSystemUserInfo());
		resources.setWhere("resourcename = 'LDAPSEARCH'");
		if (resources.isEmpty())
		{
			MboRemote ldap = resources.add();
			ldap.setValue("resourcename", "LDAPSEARCH");
			ldap.setValue("handlerclass", LDAPSearchHandler.class.getName());
			resources.save();
		}
		com.unboundid.ldap.listener.InMemoryDirectoryServerConfig config = new com.unboundid.ldap.listener.InMemoryDirectoryServerConfig("dc=example");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		config.setListenerConfigs(com.unboundid.ldap.listener.InMemoryListenerConfig.createLDAPConfig("loopback",
				InetAddress.getLoopbackAddress(), 0, null));
		com.unboundid.ldap.listener.InMemoryDirectoryServer directory = new com.unboundid.ldap.listener.InMemoryDirectoryServer(config);
		directory.add("dn: dc=example", "objectClass: domain", "dc: example");
		directory.add("dn: uid=jdoe,dc=example", "objectClass: inetOrgPerson", "uid: jdoe", "cn: John Doe", "sn: Doe");
		directory.add("dn: uid=asmith,dc=example", "objectClass: inetOrgPerson", "uid: asmith", "cn: Ann Smith", "sn: Smith");
		directory.startListening();
		try
		{
			Map<String, String[]> query = new HashMap<String, String[]>();
			query.put("lean", new String[] { "1" });
			query.put("oslc.where", new String[] { "host=\"localhost\" and port=\"" + directory.getListenPort()
					+ "\" and principal=\"cn=admin\" and credential=\"secret\" and sslEnabled=\"false\""
					+ " and baseDN=\"dc=example\" and searchFilter=\"(uid=*)\" and searchScope=\"subtree\" and attr in [uid,cn]" });
			OslcRequest request = new OslcRequest(new HashMap<String, List<String>>(), query, "GET",
					Arrays.asList("members", "thisserver", "ldapsearch"), null, server.getSystemUserInfo(), null);
			String found = new String(new RMIBus().getResource("/members/thisserver/ldapsearch", request).getResourceData(), "UTF-8");
			assertTrue(found.contains("John Doe") && found.contains("Ann Smith"), found);
			query.put("oslc.where", new String[] { query.get("oslc.where")[0].replace("dc=example\"", "uid=jdoe,dc=example\"").replace("subtree", "base") });
			String base = new String(new RMIBus().getResource("/members/thisserver/ldapsearch", request).getResourceData(), "UTF-8");
			assertTrue(base.contains("John Doe") && !base.contains("Ann Smith"), base);
			query.put("oslc.where", new String[] { query.get("oslc.where")[0].replace("secret", "wrong") });
			assertThrows(MXSystemException.class, () -> new RMIBus().getResource("/members/thisserver/ldapsearch", request));
		}
		finally
		{
			directory.shutDown(true);
		}
	}
}
