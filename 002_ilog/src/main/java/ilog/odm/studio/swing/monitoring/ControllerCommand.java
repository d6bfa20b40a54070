package ilog.odm.studio.swing.monitoring;

import javax.swing.Icon;

/**
 * A command exposes to a command's client some basic properties and operations.
 * 
 *
 */
public interface ControllerCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * AbstractCommand leaves this method and execute to subclasses; it supplies label, description
	 * and icon from its constructor.
	 */
	boolean canExecute();

	void execute();

	String getLabel();

	String getDescription();

	Icon getIcon();

}
