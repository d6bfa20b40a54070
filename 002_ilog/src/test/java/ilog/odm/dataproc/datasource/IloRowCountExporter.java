package ilog.odm.dataproc.datasource;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioExporter;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;

import java.io.PrintWriter;
import java.util.TreeMap;

/** The exporter of the sample deployment settings: the row count of each non-empty table. */
public class IloRowCountExporter implements IloScenarioExporter {

	public void exportScenario(IloScenario scenario, IloTemplateInstance templateInstance,
			IloDataServiceContext context) throws Exception {
		TreeMap<String, Integer> counts = new TreeMap<String, Integer>();
		for (IloTable table : scenario.getTables()) {
			if (!table.getRows().isEmpty()) {
				counts.put(table.getId(), table.getRows().size());
			}
		}
		try (PrintWriter out = new PrintWriter(templateInstance.getStringValue("file"), "UTF-8")) {
			out.print(counts);
		}
	}
}
