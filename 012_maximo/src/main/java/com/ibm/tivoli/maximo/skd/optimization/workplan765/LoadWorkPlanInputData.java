package com.ibm.tivoli.maximo.skd.optimization.workplan765;

import com.ibm.tivoli.maximo.optimization.adapter.OptimizationModelAdapterInputDataContext;
import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.skd.optimization.LoadODMAppInputData;
import com.ibm.tivoli.maximo.skd.optimization.SKDInputParamInfo;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads a scheduling project's work plan into the input of the work plan model: the solver
 * settings (SKDInputParamInfo), the project's window and its activities. The input is written in
 * the model's data syntax to the input file; on the optimization REST service (docplexcloud) that
 * .dat file is the model's data, on the decision platform the same rows go into the scenario's
 * tables app.PARAMETERSDO (NAME, VALUE) and app.ACTIVITIESDO (TASKNAME, DURATIONMIN, PRIORITY)
 * and the file (.txt) is a debug copy. Dates are written as the model writes its own,
 * "MM/dd/yyyy HH:mm:ss SSS".
 */
public class LoadWorkPlanInputData extends LoadODMAppInputData {

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss SSS",
			DateFormatSymbols.getInstance(Locale.getDefault()));

	public LoadWorkPlanInputData(OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters) throws RemoteException {
		this.inputDataContext = inputDataContext;
		this.inputProcessParameters = inputProcessParameters;
		this.connection = inputDataContext.getConnection();
		this.projectId = inputProcessParameters.getProjectId();
		this.inputParamInfo = (SKDInputParamInfo) inputProcessParameters.getInputParameters();
		this.doCplexCloud = getDOcplexCloud(inputDataContext.getUserInfo());
	}

	/**
	 * @return the input file
	 */
	public String load() throws Exception {
		String fileName = getDebugFile("workplan", null, doCplexCloud);
		pw = new PrintWriter(fileName, "UTF-8");
		try {
			debugPrintln("/* work plan of scheduling project " + projectId + " */");
			loadParameters();
			loadActivities();
		} finally {
			pw.close();
		}
		return fileName;
	}

	private void loadParameters() throws Exception {
		SKDInputParamInfo p = inputParamInfo;
		parameter("resolutionSec", p.getResolutionSec());
		parameter("supportSkillLvls", p.getSupportSkillLvls());
		parameter("priorityDirection", p.getPriorityDirection());
		parameter("enablePriorities", p.getEnablePriorities());
		parameter("parentZeroMinDur", p.getParentZeroMinDur());
		parameter("hardConstraintAMS", p.getHardConstraintAMS());
		parameter("hardConstraintAOS", p.getHardConstraintAOS());
		parameter("hardConstraintLMS", p.getHardConstraintLMS());
		parameter("hardConstraintLOS", p.getHardConstraintLOS());
		parameter("solutionPrecision", p.getSolutionPrecision());
		parameter("endDateGiven", p.getEndDateGiven());
		parameter("iterationsLimit", p.getIterationsLimit());
		parameter("durationIncFactor", p.getDurationIncFactor());
		parameter("enableObjectiveToMinInteruption", p.getEnableObjectiveToMinInteruption());
		parameter("preserveStartDate", p.getPreserveStartDate());
		parameter("vperctavail", p.getVperctavail());
		parameter("cSkdWindow", p.getCSkdWindow());
		parameter("capacityPlan", p.getCapacityPlan());
		parameter("repairWindow", p.getRepairWindow());
		parameter("calendarBreak", p.getCalendarBreak());
		parameter("cAssigntimeBuffer", p.getCAssigntimeBuffer());
		parameter("cIncludeExtLabor", p.getCIncludeExtLabor() ? 1 : 0);

		PreparedStatement stmt = connection
				.prepareStatement("select startdateacm, enddateacm from skdproject where skdprojectid = ?");
		try {
			stmt.setLong(1, projectId);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				parameter("projectStart", rs.getTimestamp(1));
				parameter("projectEnd", rs.getTimestamp(2));
			}
		} finally {
			stmt.close();
		}
		if (p.getVEndDate() != null) {
			parameter("endDate", p.getVEndDate());
		}
	}

	/**
	 * A scalar of the model's data; a date is a string.
	 */
	private void parameter(String name, Object value) {
		String text = value instanceof Date ? "\"" + dateFormat.format((Date) value) + "\"" : String.valueOf(value);
		debugPrintln(name + " = " + text + ";");
		if (!doCplexCloud) {
			IloTable table = getScenarioRepositoryTable("app.PARAMETERSDO");
			IloRow row = table.makeNewRow();
			row.setStringValue("NAME", name);
			row.setStringValue("VALUE", text);
			table.addRow(row);
		}
	}

	/**
	 * The project's activities: their id, duration in whole minutes (DURATION is in hours) and
	 * priority.
	 */
	private void loadActivities() throws Exception {
		IloTable table = doCplexCloud ? null : getScenarioRepositoryTable("app.ACTIVITIESDO");
		PreparedStatement stmt = connection.prepareStatement(
				"select id, duration, priority from skdactivity where skdprojectid = ? order by id");
		try {
			stmt.setLong(1, projectId);
			ResultSet rs = stmt.executeQuery();
			debugPrintln("activities = {");
			while (rs.next()) {
				String taskName = rs.getString(1);
				int durationMinutes = (int) (rs.getDouble(2) * 60);
				int priority = rs.getInt(3);
				debugPrintln("  <\"" + taskName + "\", " + durationMinutes + ", " + priority + ">,");
				if (table != null) {
					IloRow row = table.makeNewRow();
					row.setStringValue("TASKNAME", taskName);
					row.setIntValue("DURATIONMIN", durationMinutes);
					row.setIntValue("PRIORITY", priority);
					table.addRow(row);
				}
			}
			debugPrintln("};");
		} finally {
			stmt.close();
		}
	}
}
