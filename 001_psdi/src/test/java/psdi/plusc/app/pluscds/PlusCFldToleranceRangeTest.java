package psdi.plusc.app.pluscds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

class PlusCFldToleranceRangeTest
{
	@Test
	void calpointKeepsOneToleranceRangeChecked() throws Exception
	{
		MboSetRemote instruments = MXServer.getMXServer().getMboSet("PLUSCDSINSTR", MXServer.getMXServer().getSystemUserInfo());
		MboRemote instr = instruments.add();
		instr.setValue("dsplannum", "DS1001");
		instr.setValue("calpoint", true);
		instr.setValue("outputrange", true);
		instr.setValue("outputprecision", 2);

		// checking the input range turns the output range off
		instr.setValue("inputrange", true);
		assertTrue(instr.getBoolean("inputrange"));
		assertFalse(instr.getBoolean("outputrange"));

		// turning it off too would leave none: refused, and the value stays
		MXException e = assertThrows(MXException.class, () -> instr.setValue("inputrange", false));
		assertEquals("plusdsplan", e.getErrorGroup());
		assertEquals("AtLeastOneToleranceMustBeChecked", e.getErrorKey());
		assertTrue(instr.getBoolean("inputrange"));

		// a record that is no calpoint may have neither
		instr.setValue("calpoint", false);
		instr.setValue("inputrange", false);
		assertFalse(instr.getBoolean("outputrange"));
	}

	@Test
	void aPointOfACalibratingInstrumentNeedsAValueUntilOneIsEntered() throws Exception
	{
		MboRemote instrument = MXServer.getMXServer().getMboSet("PLUSCWODSINSTR", MXServer.getMXServer().getSystemUserInfo()).add();
		instrument.setValue("calpoint", true);
		MboRemote point = instrument.getMboSet("PLUSCWODSPOINT").add();
		point.setValue("asfoundoutput", 4.02);
		assertFalse(point.getBoolean("required"));
		point.setValueNull("asfoundoutput");
		assertTrue(point.getBoolean("required"));
	}
}
