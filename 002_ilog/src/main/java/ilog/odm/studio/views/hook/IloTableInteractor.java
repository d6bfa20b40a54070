package ilog.odm.studio.views.hook;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JFrame;

/**
 * This interface provides ways to obtain information about the current cell
 * selection in the table and access colors, fonts and the table frame.
 * <p>
 * In addition, it provides a way to select cells and stop or cancel editing.
 */
public interface IloTableInteractor {
	/**
	 * Copyright statement.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; 

	/**
	 * Returns the current selection of the table.
	 * 
	 * @return the current selection of the table.
	 */
	IloTableSelectionInterface getSelection();

	/**
	 * Returns the table foreground color.
	 * 
	 * @return the table foreground color.
	 */
	Color getForeground();

	/**
	 * Returns the table background color.
	 * 
	 * @return the table background color.
	 */
	Color getBackground();

	/**
	 * Returns the table selection foreground color.
	 * 
	 * @return the table selection foreground color.
	 */
	Color getSelectionForeground();

	/**
	 * Returns the table selection background color.
	 * 
	 * @return the table selection background color.
	 */
	Color getSelectionBackground();

	/**
	 * Returns the font of the table.
	 * 
	 * @return the font of the table.
	 */
	Font getFont();

	/**
	 * Selects the cell described by the cell location.
	 * 
	 * @param cellDataLocation
	 *            the cell location of the cell to be selected.
	 */
	void selectCell(IloTableCellData cellDataLocation);

	/**
	 * Cancels editing.
	 */
	void cancelCellEditing();

	/**
	 * Stops editing.
	 */
	void stopCellEditing();

	/**
	 * Returns the frame in which the table is installed.
	 * 
	 * @return the frame in which the table is installed.
	 */
	public JFrame getFrame();
}
