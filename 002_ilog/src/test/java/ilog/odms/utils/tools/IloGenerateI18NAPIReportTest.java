package ilog.odms.utils.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The report over compiled classes: what it flags, and what @IloNoWarning lets through. */
class IloGenerateI18NAPIReportTest {

	static class Flagged {
		String upper(String s) {
			return s.toUpperCase();
		}
	}

	static class Allowed {
		@IloNoWarning("java.lang.String.toUpperCase()")
		String upper(String s) {
			return s.toUpperCase();
		}
	}

	static List<String> problems(Class<?> type) throws Exception {
		File classFile = new File(type.getResource("/" + type.getName().replace('.', '/') + ".class").toURI());
		ArrayList<IloGenerateI18NAPIReport.PrintableProblem> problems = new ArrayList<>();
		new IloGenerateI18NAPIReport().analyze(classFile.getPath(), problems);
		List<String> members = new ArrayList<>();
		for (IloGenerateI18NAPIReport.PrintableProblem p : problems) {
			members.add(p.severity + " " + p.referencedMember);
		}
		return members;
	}

	@Test
	void flagsLocaleDependentCallsUnlessTheMethodAllowsThem() throws Exception {
		assertEquals(List.of("ERROR java.lang.String.toUpperCase()"), problems(Flagged.class));
		assertEquals(List.of(), problems(Allowed.class));
	}
}
