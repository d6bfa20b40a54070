/*
 * Names shared by the problem classes: relationship names for child sets, and PLUSGINVESTIGATION,
 * the app name compared with getApp().
 */
package psdi.plusg.app.ticket;

import psdi.app.ticket.ProblemSetRemote;

public interface PlusGProblemSetRemote extends ProblemSetRemote
{
	/**
	 * This name and the solution, lesson-learned, root cause and cause analysis names are the
	 * child sets PlusGProblem deletes along with the ticket.
	 */
	public static final String PLUSGLSTATTENDEE =  "PLUSGLSTATTENDEE";
	
	public static final String PLUSGSOLUTIONLST =  "PLUSGSOLUTIONLST";

	public static final String PLUSGSOLUTIONLST_LESSONLEARNED =  "PLUSGSOLUTIONLST_LESSONLEARNED";

	public static final String PLUSGRCFARESULTS =  "PLUSGRCFARESULTS";

	public static final String PLUSGINVESTIGATION =  "PLUSGINV";

	public static final String PLUSGRELATEDREGIONALREC =  "PLUSGRELATEDREGIONALREC";
	
    public static final String PLUSGRELATEDLOCALREC =  "PLUSGRELATEDLOCALREC";

	public static final String PLUSGINVCAUSEAN =  "PLUSGINVCAUSEAN";

	public static final String PLUSGINVREVACT =  "PLUSGINVREVACT";
}
