package ilog.odm.studio.swing.util.table;

import ilog.odm.studio.swing.legend.IloSortedModel;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.internal.IloTask;
import ilog.odm.tasksvc.internal.IloTaskServiceImpl;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * A dialog used for sorting. It internally uses combo boxes and choices in a
 * layout to define what column, and what sorting order define the sort.
 * 
 */
public class IloSortDialog extends JDialog {

	/**
	 * Value is kept as it stands; nothing in these files reads it.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Will show a dialog to perform a sort in a sorted model, in a UI thread
	 * friendly way.
	 * 
	 * @param sortedModel
	 *            model to sort
	 * @param resourceProvider
	 *            For NLS stuff
	 * @param table
	 *            parent component to link to
	 */
	public static void showSortDialog(final IloSortedModel sortedModel,
			final IloResourceProvider resourceProvider, final JTable table) {

		// gets back the names of the columns
		final String[] columnNames = new String[sortedModel.getColumnCount()];
		for (int i = 0; i < columnNames.length; i++) {
			columnNames[i] = sortedModel.getColumnName(i);
		}

		// creates the dialog
		final IloSortDialog dialog = new IloSortDialog(columnNames,
				resourceProvider, (JFrame) table.getTopLevelAncestor());
		// Pre-selects the model's current sort in the dialog. When the model reports no sorted
		// columns, the defaults stay: the first criterion is on the first column and the rest are
		// undefined.
		dialog.initParameters(sortedModel.getSortedColumns(),
				sortedModel.getSortingOrders());

		// gets back the user choice
		dialog.setVisible(true);
		// The dialog is modal (third constructor argument), so setVisible blocks until Validate or
		// Cancel hides it. _canceled starts as true, so closing the window any other way counts as
		// a cancel.
		if (dialog._canceled) {
			// user cancel
			return;
		}

		// from the dialog, gets back the sorting columns and orders
		final int[] sortingColumns = dialog.getSortingColumns();

		// task to execute
		final String sortMsg = resourceProvider.getFormattedString(
				"TaskService.sortTable", null);
		// The sort runs as a task outside the UI thread. Only the header repaint is posted back
		// with invokeLater.
		IloTaskServiceImpl.getInstance().submit(
				new IloTask(sortMsg) {
					public void run(IloProgressMonitor monitor) {
						sortedModel.sortMultiColumn(sortingColumns, dialog
								.getSortingOrders());
						IloSwingHelper.invokeLater(
								new Runnable() {
									public void run() {
										table.getTableHeader()
												.repaint(); // as in
														// IloSortingListener
									}
								}, "repaint");
					}
				});
	}

	/**
	 * Creates the sorting dialog
	 * 
	 * @param columnName
	 *            names to display in the combo boxes
	 * @param provider
	 *            for NLS stuff
	 */
	public IloSortDialog(final String[] columnName,
			final IloResourceProvider provider, final JFrame owner) {
		super(owner, provider.getFormattedString("SortPanel.dialog.title", null),
				true);
		_columnNames = columnName;
		_provider = provider;
		init();
		pack();
		// Width is four times a reference label's preferred width, so it follows the font. Height
		// is kept from pack.
		setSize(new JLabel("this width multiplied by 4").getPreferredSize().width * 4,
				getSize().height);
		setResizable(false);
		// Places the dialog a quarter of the owner's size from the owner's corner. For example, an
		// owner at (100,100) sized 800x600 puts the dialog at (300,250).
		if (owner != null) {
			setLocation(
					owner.getLocation().x + owner.getSize().width / 4,
					owner.getLocation().y + owner.getSize().height / 4);
		}
	}

	/**
	 * Combo index is column + 1 because index 0 holds the undefined choice. orders must be at
	 * least as long as columns. Each selection fires SortChoiceChanged, which enables the next
	 * criterion.
	 */
	public void initParameters(final int[] columns, final boolean[] orders) {
		if (columns == null) {
			return;
		}
		for (int i = 0; i < columns.length; i++) {
			_controls[i]._combo.setSelectedIndex(columns[i] + 1);
			_controls[i]._ascending.setSelected(orders[i]);
			_controls[i]._descending.setSelected(!orders[i]);
		}
	}

	/**
	 * @return sort columns chosen by user (or null is canceled). Is guaranteed
	 *         to be in the model column range
	 */
	public int[] getSortingColumns() {
		if (_canceled) {
			return null;
		}
		// first count active controls
		int count = 0;
		// Counting stops at the first criterion left on the undefined choice, so any criteria
		// after it are ignored.
		for (int i = 0;
		i < _controls.length && _controls[i]._combo.getSelectedIndex() > 0;
		i++) {
			count++;
		}
		// Null is also returned when no column is chosen, not only on cancel.
		if (count == 0) {
			return null; // empty !
		}

		final int[] result = new int[count];
		for (int i = 0; i < result.length; i++) {
			// means a real column is selected in the combo, and not the empty
			// choice
			result[i] = _controls[i]._combo.getSelectedIndex() - 1;
		}
		return result;
	}

	/**
	 * @return sort directions chosen by user (or null is canceled)
	 */
	public boolean[] getSortingOrders() {
		if (_canceled) {
			return null;
		}
		// first count active controls
		int count = 0;
		// Same counting rule as getSortingColumns, so both arrays have the same length and
		// matching indices.
		for (int i = 0;
		i < _controls.length && _controls[i]._combo.getSelectedIndex() > 0;
		i++) {
			count++;
		}
		if (count == 0) {
			return null; // empty !
		}

		final boolean[] result = new boolean[count];
		for (int i = 0; i < result.length; i++) {
			// true means ascending. The two radio buttons share a ButtonGroup, so only one of them
			// is selected at a time.
			result[i] = _controls[i]._ascending.isSelected();
		}
		return result;
	}

	// ///INTERNALS

	private static final long serialVersionUID = 8286050932980422943L;

	private void init() {
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayout(0, 1));

		// At most MAX_CRITERIA criteria, and fewer when the model has fewer columns. For example,
		// a 3-column model gets 3 groups.
		final int controlCount = Math.min(_columnNames.length, MAX_CRITERIA);
		_controls = new ControlGroup[controlCount];
		for (int i = 0; i < controlCount; i++) {
			mainPanel.add(makeOptionPanel(i));
		}

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		// buttons
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(new JButton(new ValidateAction()));
		buttonPanel.add(new JButton(new CancelAction()));
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	private JPanel makeOptionPanel(final int rank) {
		final JPanel result = new JPanel();
		final String title;
		if (rank == 0) {
			title = _provider.getFormattedString("SortPanel.sortBy.title",
					null);
		} else {
			title = _provider.getFormattedString("SortPanel.sortThenBy.title",
					null);
		}
		result.setBorder(new TitledBorder(title));
		// 2x2 grid with the combo and ascending on top, and an empty placeholder and descending
		// below. This stacks the radio buttons in the right column. The horizontal gap is a
		// reference label's width.
		result.setLayout(new GridLayout(2, 2, new JLabel("That...").getPreferredSize().width, 0));
		_controls[rank] = new ControlGroup(rank);
		result.add(_controls[rank]._combo);
		result.add(_controls[rank]._ascending);
		result.add(new JLabel());
		result.add(_controls[rank]._descending);
		return result;
	}

	private JComboBox makeCombo(final int rank) {
		final Object[] args = new Object[_columnNames.length + 1];
		args[0] = new UndefinedChoice();
		for (int i = 0; i < _columnNames.length; i++) {
			args[i + 1] = _columnNames[i];
		}
		final JComboBox result = new JComboBox(args);
		// The first criterion defaults to the first real column; the others default to undefined.
		result.setSelectedIndex(rank == 0 ? 1 : 0);
		return result;
	}

	/**
	 * Placeholder at combo index 0. The combo shows its toString text, and SortChoiceChanged
	 * recognizes it by type.
	 */
	class UndefinedChoice {
		public String toString() {
			return _provider.getFormattedString("SortPanel.undefined", null);
		}
	}

	/**
	 * Contains all controls for a single sort choice
	 * 
	 */
	class ControlGroup {

		private final JComboBox _combo;

		private final JRadioButton _ascending;

		private final JRadioButton _descending;

		private SortChoiceChanged _comboListener;

		private final int _rank;

		public ControlGroup(final int rank) {
			_rank = rank;
			_combo = makeCombo(rank);
			// The listener must be stored before setEnabled runs below, because setEnabled(false)
			// calls _comboListener.quiet.
			_combo.addActionListener(_comboListener = new SortChoiceChanged(
					this));
			final ButtonGroup group = new ButtonGroup();
			_ascending = new JRadioButton(_provider.getFormattedString(
					"SortPanel.ascending", null), true);
			group.add(_ascending);
			_descending = new JRadioButton(_provider.getFormattedString(
					"SortPanel.descending", null));
			group.add(_descending);
			// Rank 1 starts enabled but undefined. Rank 2 becomes enabled only once rank 1 picks a
			// column.
			setEnabled(rank <= 1); // only activate the first two.
		}

		public void setEnabled(final boolean b) {
			_combo.setEnabled(b);
			if (!b) {
				// Silences the listener while the combo is forced back to undefined, so the reset
				// does not re-enter actionPerformed.
				_comboListener.quiet(true);
				_combo.setSelectedIndex(0);
				_comboListener.quiet(false);
			}
			_ascending.setEnabled(b);
			_descending.setEnabled(b);
		}

	}

	class SortChoiceChanged implements ActionListener {

		private final ControlGroup _group;

		private boolean _quiet = false;

		public SortChoiceChanged(final ControlGroup group) {
			_group = group;
		}

		public void quiet(final boolean b) {
			_quiet = b;
		}

		public void actionPerformed(final ActionEvent e) {
			if (_quiet) {
				return;
			}
			Object selection = _group._combo.getSelectedItem();
			if (selection instanceof UndefinedChoice) {
				// Choosing undefined clears and disables every later criterion. Choosing a column
				// enables only the next one.
				for (int i = _group._rank + 1; i < _controls.length; i++) {
					_controls[i].setEnabled(false);
				}
			} else {
				if (_group._rank < _controls.length - 1) {
					_controls[_group._rank + 1].setEnabled(true);
				}
			}

		}

	}

	class CancelAction extends AbstractAction {

		private static final long serialVersionUID = -1862064920810334193L;

		public CancelAction() {
			super(_provider.getFormattedString("SortPanel.action.cancel", null));
		}

		public void actionPerformed(final ActionEvent e) {
			_canceled = true;
			IloSortDialog.this.setVisible(false);
		}

	}

	class ValidateAction extends AbstractAction {

		private static final long serialVersionUID = 6690827774688233425L;

		public ValidateAction() {
			super(
					_provider
							.getFormattedString("SortPanel.action.validate", null));
		}

		public void actionPerformed(final ActionEvent e) {
			// Must be reset here because the field starts as true.
			_canceled = false;
			IloSortDialog.this.setVisible(false);
		}

	}

	private final int MAX_CRITERIA = 5;

	private ControlGroup[] _controls;

	private boolean _canceled = true;

	private final String[] _columnNames;

	private final IloResourceProvider _provider;

}
