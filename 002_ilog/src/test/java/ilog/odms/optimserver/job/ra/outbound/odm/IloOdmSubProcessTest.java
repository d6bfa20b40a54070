package ilog.odms.optimserver.job.ra.outbound.odm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloFailureCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloGoodbyeCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobSuccessCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLoadApplicationFailureCommand;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The worker sub-process, driven over its command protocol as the optimization server drives it. */
class IloOdmSubProcessTest {

	private static IloJobCommand end(List<IloCommand> answers, String jobId) {
		IloJobCommand end = null;
		for (IloCommand answer : answers) {
			if ((answer instanceof IloJobSuccessCommand || answer instanceof IloFailureCommand)
					&& jobId.equals(((IloJobCommand) answer).getJobId())) {
				end = (IloJobCommand) answer;
			}
		}
		return end;
	}

	@Test
	void loadsTheSampleAndRunsItsJobs(@TempDir Path dir) throws Exception {
		List<IloCommand> answers = SubProcessHostExample.runJobs(dir.toFile());
		assertTrue(answers.stream().noneMatch(a -> a instanceof IloLoadApplicationFailureCommand), answers.toString());
		assertTrue(end(answers, "job-1") instanceof IloJobSuccessCommand, answers.toString());
		assertEquals(1, SubProcessHostExample.plannedRows);
		assertTrue(end(answers, "job-2") != null, answers.toString());
		IloJobCommand otherArchive = end(answers, "job-3");
		assertTrue(otherArchive instanceof IloFailureCommand
				&& ((IloFailureCommand) otherArchive).getFailureMessage().contains("CIVOO2478E"), answers.toString());
		assertTrue(answers.get(answers.size() - 1) instanceof IloGoodbyeCommand);
	}
}
