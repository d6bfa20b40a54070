package com.ibm.tivoli.maximo.oilandgas.ticket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusg.app.PlusGExtTestData;
import psdi.server.MXServer;
import psdi.util.MXException;

/** An investigation's sequence of events (PlusGFldSOENum, PlusGFldBasicBeforeCurrentDate). */
class PlusGFldSOENumTest
{
	@Test
	void eventsAreNumberedOnceAndHappenedBeforeNow() throws Exception
	{
		MboSetRemote events = MXServer.getMXServer().getMboSet("PROBLEM", PlusGExtTestData.user()).add().getMboSet("PLUSGSEQOFEVENTS");
		MboRemote first = events.add();
		MboRemote second = events.add();
		MXException e = assertThrows(MXException.class, () -> second.setValue("sequencenumber", first.getInt("sequencenumber")));
		assertEquals("plusgsystem#duplicatedNumber", e.getErrorGroup() + "#" + e.getErrorKey());
		e = assertThrows(MXException.class, () -> second.setValue("eventdate", new Date(MXServer.getMXServer().getDate().getTime() + 86400000L)));
		assertEquals("plusgsystem#afterCurrentDate", e.getErrorGroup() + "#" + e.getErrorKey());
		second.setValue("eventdate", new Date(MXServer.getMXServer().getDate().getTime() - 86400000L));
	}

	@Test
	void aNumberCanBeClearedWhileAnotherEventHasNone() throws Exception
	{
		MboSetRemote events = MXServer.getMXServer().getMboSet("PROBLEM", PlusGExtTestData.user()).add().getMboSet("PLUSGSEQOFEVENTS");
		MboRemote first = events.add();
		MboRemote second = events.add();
		first.setValueNull("sequencenumber");
		second.setValueNull("sequencenumber");
		assertEquals(true, second.isNull("sequencenumber"));
	}
}
