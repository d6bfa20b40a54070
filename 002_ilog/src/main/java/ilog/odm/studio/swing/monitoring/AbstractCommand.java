package ilog.odm.studio.swing.monitoring;

import javax.swing.Icon;

/**
 * {AbstractCommand} defines parts common to all controller commands.
 * 
 * An abstract implementation of {@link ControllerCommand}.
 * 
 * It has a label, a description and an icon. None of these can be modified
 * after construction.
 * 
 * It leaves {@link #canExecute()} and {@link #execute()} unimplemented.
 *
 */
abstract class AbstractCommand implements ControllerCommand {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	private final String _label;
	private final String _description;
	private final Icon _icon;

	/**
	 * Creates a command with given information. The given strings and icon
	 * should not be modified.
	 */
	public AbstractCommand(String label, String description, Icon icon) {
		// The label, description and icon are stored as given, with no copying or null check, so
		// each getter returns the same reference the constructor received.
		_label = label;
		_description = description;
		_icon = icon;
	}

	/**
	 * Creates a command with given label, and null description and icon.
	 * 
	 * @param label
	 */
	public AbstractCommand(String label) {
		// Description and icon stay null for the life of this command, because the fields are
		// final.
		this(label, null, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * ilog.odm.studio.swing.monitoring.ControllerCommand#getDescription()
	 */
	public String getDescription() {
		return _description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.swing.monitoring.ControllerCommand#getIcon()
	 */
	public Icon getIcon() {
		return _icon;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.odm.studio.swing.monitoring.ControllerCommand#getLabel()
	 */
	public String getLabel() {
		return _label;
	}
}
