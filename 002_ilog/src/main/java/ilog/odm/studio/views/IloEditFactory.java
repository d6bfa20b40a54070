package ilog.odm.studio.views;

import ilog.odm.scenario.data.event.IloDataEvent;

import javax.swing.undo.UndoableEdit;

/**
 * Interface used by a data edition service to wrap low-level data edition
 * mechanims in higher level edition commands
 * If one of the data edition command throws an exception, this edition has to derive from the IloUncheckedException interface. 
 * This way, the edition can be presented along with other program generated exceptions.
 *
 */
public interface IloEditFactory {

	/**
	 * Implicitly public, static and final. Implementations must provide both startRecording
	 * overloads, each of which opens a recording that stopRecording closes, as well as undo and
	 * redo.
	 */
	final static String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Registers an edition of the user model.
	 * 
	 * <p>
	 * In general, edition commands should call the <code>registerEditEvent</code> method.
	 * </p>
	 * @param dEvent a {@link IloDataEvent}
	 * @param oldSelection the previous selection, associated to the UNDO command
	 * @param newSelection the new selection, associated to the "REDO" command
	 * @param name the name of the edition, which may be set as a command label
	 */
	public void registerEditEvent(IloDataEvent dEvent,
			IloSelectionDescription oldSelection,
			IloSelectionDescription newSelection, String name);

	/**
	 * Returns <code>true</code> if the data edition service can handle
	 * this tableId
	 * @param tableId a table Id
	 * @return <code>true</code> if the data edition service can edit this table.
	 */
	public boolean isEditable(String tableId);

	/**
	 * Registers an edition of the user model.
	 * <p>
	 * In general, edition commands should call the <code>registerEditEvent</code> method.
	 * This method is called only by implementations of the <code>registerEditEvent</code> 
	 * method. Most of the time, user interface components
	 * will do the job.
	 * </p>
	 * @param dEvent a {@link IloDataEvent}
	 * @param oldSelection the previous selection, associated to the UNDO command
	 * @param newSelection the new selection, associated to the "REDO" command
	 * @param name the name of the edition, which may be set as a command label
	 * @return the registered undoable edit
	 */
	public UndoableEdit registerCancellableEdit(IloDataEvent dEvent,
			IloSelectionDescription oldSelection,
			IloSelectionDescription newSelection, String name);

	/**
	 * 
	 * Undo the last edition, in the same way an "UNDO" command 
	 * from an undo manager will do the job.
	 * 
	 */
	public void undo();

	/**
	 * 
	 * Redo the last edition, which had 
	 * been previously undone, in the same way a "REDO" command 
	 * from an undo manager will do the job.
	 * 
	 */
	public void redo();

	/**
	 * This method signals that a series of edition requests will follow,
	 * which will be associated together as a single undo/redo instruction. When the
	 * <code>startRecording()</code> is called, a new instruction is starting to be added
	 * to the undo/redo list. Every new data edition modifies this instruction, until method 
	 * <code>stopRecording()</code> is called. The recording 
	 * instruction can be canceled before the final "stopRecording".
	 */	
	public void startRecording();

	/**
	 * This method signals that a series of edition requests will follow,
	 * which will be associated together as a single undo/redo instruction. When the
	 * <code>startRecording()</code> method is called, a new instruction is starting to be added
	 * to the undo/redo list. Every new data edition modifies this instruction, until method 
	 * <code>stopRecording()</code> is called. The recording 
	 * instruction can be canceled before the final "stopRecording".
	 */	
	public void startRecording(String instructionName, Object blockAuthor);

	/**
	 * This method signals that no more edition requests will be added to the
	 * undo instruction being recorded. Once this method is called, the undo 
	 * instruction in progress is finalized and may be undone or redone as a whole.
	 */	
	public void stopRecording();

}
