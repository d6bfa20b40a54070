package ilog.odm.studio.swing.inputdata.query;

import ilog.odm.datasvc.IloRow;
import ilog.odm.studio.swing.form.IloFormEditAction;
import ilog.odm.studio.swing.form.IloFormEditActionFactory;

import java.io.Serializable;

/**
 * Edition factory class for queries.
 */
public class IloQueryEditFactory implements IloFormEditActionFactory {

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * Every edit action made by this factory writes into this one row.
	 */
	private final IloRow _content;

	/** Form edition action. */
	public class EditAction implements IloFormEditAction {

		private final int _index;

		/**
		 * Constructor.
		 * 
		 * @param index
		 *            Index of the column.
		 */
		public EditAction(int index) {
			_index = index;
		}

		/**
		 * {@inheritDoc}
		 */
		public void registerEdit(Serializable newValue) {
			// The value is stored at once with no check. _index is the column position in the
			// template signature.
			_content.setValue(_index, newValue);
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean canPerformAction() {
			// Edits are always allowed for a query row.
			return true;
		}

	}

	/**
	 * Constructor.
	 * 
	 * @param row
	 *            The edited row.
	 */
	public IloQueryEditFactory(IloRow row) {
		_content = row;
	}

  /**
   * {@inheritDoc}
   */
	public IloFormEditAction makeFormEditAction(int index) {
		return new EditAction(index);
	}

  /**
   * {@inheritDoc}
   */
	public boolean canPerformAction() {
		// Creating edit actions is always allowed.
		return true;
	}

}
