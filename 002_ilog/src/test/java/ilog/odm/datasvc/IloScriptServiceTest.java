package ilog.odm.datasvc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.odm.datasvc.impl.IloDataServiceImpl;
import ilog.odm.script.service.impl.IloScriptServiceImpl;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.service.internal.IloServiceController;

import javax.script.ScriptEngine;

import org.junit.jupiter.api.Test;

/** The script service's Groovy engine, run over a scenario of the data service. */
class IloScriptServiceTest {

	@Test
	void groovyScriptCountsTheRowsOfATable() throws Exception {
		IloApplicationContextImpl context = new IloApplicationContextImpl(false);
		context.getService(IloServiceController.class).initializeService(new IloScriptServiceImpl(context), false,
				IloScriptServiceImpl.class, IloScriptServiceImpl.class);
		ScriptEngine groovy = context.getService(IloScriptServiceImpl.class).getDefaultEngine();

		IloDataServiceImpl service = IloSampleRepository.open("script");
		groovy.put("scenario", IloSampleRepository.newScenario(service, 3));
		assertEquals(3, groovy.eval("scenario.getTable('input.Product').rows.count { it.getStringValue('name') != null }"));
		service.dispose();
	}
}
