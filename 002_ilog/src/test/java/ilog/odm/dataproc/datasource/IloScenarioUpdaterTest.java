package ilog.odm.dataproc.datasource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSampleRepository;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.impl.IloDataServiceImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** The scenario sources and the exporter of the sample deployment settings. */
class IloScenarioUpdaterTest {

	private static TreeMap<Integer, String> rows(IloScenario scenario, String table, String key, String value) {
		TreeMap<Integer, String> rows = new TreeMap<Integer, String>();
		for (IloRow row : scenario.getTable(table).getRows()) {
			rows.put(row.getIntValue(key), String.valueOf(row.getValue(value)));
		}
		return rows;
	}

	@Test
	void aCsvFileReplacesATable() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("csv");
		IloScenario scenario = IloSampleRepository.newScenario(service, 3);
		assertEquals(Arrays.asList("orders", "products"), service.getScenarioUpdaterIds().stream().sorted().toList());
		assertTrue(service.updateScenario(scenario, service.getScenarioUpdaterInstance("products")));
		assertEquals("{1=apple, 2=pear}", rows(scenario, "input.Product", "id", "name").toString());
		assertEquals("{1=0.5, 2=0.75}", rows(scenario, "input.Product", "id", "price").toString());
		service.dispose();
	}

	@Test
	void aQueryWithArgumentsFillsATable() throws Exception {
		try (Connection cxn = DriverManager.getConnection("jdbc:derby:memory:sales;create=true");
				Statement stmt = cxn.createStatement()) {
			stmt.execute("CREATE TABLE ORDERS(NUMBER INT, PRODUCT INT, QUANTITY INT)");
			stmt.execute("INSERT INTO ORDERS VALUES (1, 1, 10), (2, 2, 1), (3, 1, 5)");
		}
		IloDataServiceImpl service = IloSampleRepository.open("query");
		IloScenario scenario = IloSampleRepository.newScenario(service, 2);
		IloTemplateInstance orders = service.getScenarioUpdaterInstance("orders");
		assertEquals(1, orders.getIntValue("least"));
		orders.setIntValue("least", 5);
		assertTrue(service.updateScenario(scenario, orders));
		assertEquals("{1=10, 3=5}", rows(scenario, "input.Order", "number", "quantity").toString());
		service.dispose();
	}

	@Test
	void anExporterWritesTheScenario() throws Exception {
		IloDataServiceImpl service = IloSampleRepository.open("export");
		IloScenario scenario = IloSampleRepository.newScenario(service, 3);
		Path file = Paths.get("target", "counts.txt");
		IloTemplateInstance counts = service.getScenarioExporterInstance("counts");
		counts.setStringValue("file", file.toString());
		assertTrue(service.exportScenario(scenario, counts));
		assertEquals("{input.Product=3}", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		service.dispose();
	}
}
