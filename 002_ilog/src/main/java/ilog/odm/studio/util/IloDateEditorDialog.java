package ilog.odm.studio.util;

import ilog.odms.utils.tools.IloNoWarning;
import ilog.powerops.swing.editor.DateEditorDialog;
import ilog.powerops.swing.editor.plaf.BasicDateEditorTimeChooserUI;

import java.awt.Point;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JFrame;

/**
 * Creating a date editor dialog
 * 
 * @deprecated Use
 *             ilog.powerops.swing.editor.DateEditorDialog instead.
 */
@Deprecated
@IloNoWarning("ilog.odm.studio.util.IloDateEditorDialog")
public abstract class IloDateEditorDialog {

	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	/**
	 * Dialog
	 */
	DateEditorDialog _dialog;

	/**
	 * Constructor of a date editor dialog.
	 * 
	 * @param showDate
	 *            If <code>true</code>, the dialog has a date chooser.
	 * @param showTime
	 *            If <code>true</code>, the dialog has a time chooser.
	 * @param owner
	 *            Parent frame.
	 * @param resources
	 *            Resource bundle.
	 */
	public IloDateEditorDialog(boolean showDate, boolean showTime,
			JFrame owner, ResourceBundle resources) {

		// The wrapped dialog forwards its value calls to this object's abstract methods.
		// Subclasses therefore supply and receive the calendar while the dialog handles display.
		_dialog = new DateEditorDialog(showDate, showTime, owner, resources) {

			public Calendar getValue() {
				return IloDateEditorDialog.this.getValue();

			}

			public void setValue(Calendar calendar) {
				IloDateEditorDialog.this.setValue(calendar);

			}

		};

	}

	/**
	 * Method to get the calendar value.
	 * 
	 * @return the calendar value.
	 */
	public abstract Calendar getValue();

	/**
	 * Method to set the calendar value
	 */
	public abstract void setValue(Calendar calendar);

	/**
	 * Set the global date editor dialog time zone.
	 */
	public static void setTimeZone(TimeZone timeZone) {
		// Static call on the time chooser UI, so it affects every date editor dialog, not only
		// this one.
		BasicDateEditorTimeChooserUI.setTimeZone(timeZone);
	}

	/**
	 * Show the dialog.
	 */
	public void show(Point point, boolean modal) {
		_dialog.show(point, modal);
	}
}
