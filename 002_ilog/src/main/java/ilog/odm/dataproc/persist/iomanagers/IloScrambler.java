/*
 * Command-line entry point that takes an input export directory and an output directory and passes
 * them to IloScenarioCtxCollectionIOManager.scramble.
 */
package ilog.odm.dataproc.persist.iomanagers;

import java.io.File;

public class IloScrambler {
  static public final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";
	private static void usageIs() {
		System.out.println("Tool usage is:");
		System.out.println("--------------");
		System.out.println("\tjava ilog.odm.dataproc.persist.iomanagers.IloScrambler <input export dir> <output export dir>");
	}

	public static void main(String[] args) {
		{
			try {
				// Any argument count other than two only prints the usage text; a failure prints
				// the usage text and then the stack trace.
				if (args.length != 2) { usageIs(); return; }
				IloScenarioCtxCollectionIOManager.scramble(new File(args[0]), new File(args[1]));
			} catch (Exception e) {
				usageIs();
				e.printStackTrace();
			}
		}
	}
}
