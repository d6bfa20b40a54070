package com.ibm.tivoli.maximo.dbmanage.log;

/**
 * This file lists special command to be implemented by third party
 * applications to be called from within the log file.  If the 
 * scriptapp.redirect command is being used, then most of the commands
 * are redirected to the application that is indicated in scriptapp.redirect.
 *
 */
public interface ScriptApp 
{
	public final static String ScriptAppClose = "scriptapp.close";
	/**
	 * Bare prefix shared by every other command name here.
	 */
	public final static String ScriptApp = "scriptapp";
	public final static String ScriptAppComment = "scriptapp.comment";
	public final static String PauseLogging = "scriptapp.pause";
	public final static String ResumeLogging = "scriptapp.resume";
	public final static String Redirect = "scriptapp.redirect";
	/**
	 * Evaluates to "scriptapp.redirect.line".
	 */
	public final static String RedirectLine = Redirect+".line";
	public final static String WarningLogOnly = "scriptapp.warning.log.only";
}
