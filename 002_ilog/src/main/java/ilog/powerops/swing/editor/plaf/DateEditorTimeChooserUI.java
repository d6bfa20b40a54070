package ilog.powerops.swing.editor.plaf;

import ilog.views.util.swing.calendar.plaf.TimeChooserUI;

/**
 * Abstract class that represents the look and feel of the time chooser for
 * hour, minute, second, and millisecond.
 *
 * @see IlvJTimeChooser
 */
public abstract class DateEditorTimeChooserUI extends TimeChooserUI {
	/**
	 * DateEditorLookAndFeelSupport registers a delegate for this under the UI class ID
	 * "DateEditorTimeChooserUI".
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$
}
