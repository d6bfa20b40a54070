package ilog.odms.optimserver.job.ra.outbound.odm;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odms.optimserver.job.ra.outbound.odm.command.IloCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloFailureCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloGoodbyeCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloJobSuccessCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLoadApplicationFailureCommand;
import ilog.odms.optimserver.job.ra.outbound.odm.command.IloLogProgressCommand;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The worker sub-process, started as a process of its own and driven over its command protocol as
 * the optimization server drives it, on a scenario that it finds or makes by its path.
 */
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
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD) // a job that never ends fails the test
	void loadsTheSampleAndRunsItsJobs(@TempDir Path dir) throws Exception {
		List<IloCommand> answers = SubProcessHostExample.runJobs(dir.toFile());
		assertTrue(answers.stream().noneMatch(a -> a instanceof IloLoadApplicationFailureCommand), answers.toString());
		assertTrue(end(answers, "job-1") instanceof IloJobSuccessCommand, answers.toString());
		// the solve's engine phases, sent on from the worker's local queue before the stand-in engine fails
		assertTrue(answers.stream().anyMatch(a -> a instanceof IloLogProgressCommand && "job-2".equals(((IloLogProgressCommand) a).getJobId())),
				answers.toString());
		assertTrue(end(answers, "job-2") instanceof IloFailureCommand, answers.toString());
		IloJobCommand otherArchive = end(answers, "job-3");
		assertTrue(otherArchive instanceof IloFailureCommand
				&& ((IloFailureCommand) otherArchive).getFailureMessage().contains("CIVOO2478E"), answers.toString());
		assertTrue(answers.get(answers.size() - 1) instanceof IloGoodbyeCommand);
	}
}
