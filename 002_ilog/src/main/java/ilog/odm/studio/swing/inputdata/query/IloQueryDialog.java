package ilog.odm.studio.swing.inputdata.query;

import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.scenario.IloSignature;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.studio.rules.ui.editor.IlrSyntacticEditorPane;
import ilog.odm.studio.swing.form.IloFormTokenModel;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>{@link IloQueryDialog}</code> is a modal dialog to display a query
 * to the user.
 */
public class IloQueryDialog extends JDialog {

	/** File revision id. */
	private static final long serialVersionUID = -1950400051647155705L;

	/** Copyright notice. */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012"; //$NON-NLS-1$

	/**
	 * One row is kept per template, so reopening the dialog for the same template shows the values
	 * entered last time. Reuse depends on how IloFormTemplate implements equals and hashCode.
	 */
	private final Map<IloFormTemplate, IloTemplateInstance> _rows = new HashMap<IloFormTemplate, IloTemplateInstance>();
	private IloTemplateInstance _currentRow = null;
	private IloFormTemplate _currentTemplate = null;

	/**
	 * Only the OK action sets this to true. getQuery clears it before every show, so an earlier OK
	 * cannot carry over into a later call.
	 */
	private boolean _validated = false;

	/** OK action: validates the query if all required values are set. */
	public class OKAction extends AbstractAction {

		/** File revision id. */
		private static final long serialVersionUID = 9160238465143299946L;

		/**
		 * Constructor.
		 */
		public OKAction() {
			// This runs while makeContent builds the buttons, so _provider must already be
			// assigned by then.
			super(_provider.getFormattedString("QueryDialog.OKButton", null));
		}

		/**
         * {@inheritDoc}
         */
		public void actionPerformed(ActionEvent e) {
			// This relies on getQuery having called initRow; before the first query,
			// _currentTemplate and _currentRow are null.
			IloSignature signature = _currentTemplate.getSignature();
			for (int i = 0; i < signature.getColumnsCount(); i++) {
				// A non-nullable column with no value keeps the dialog open. The user only hears a
				// beep and gets no message.
				if (!signature.getColumnAt(i).isNullable()
						&& (_currentRow.getValue(i) == null)) {
					IloSwingHelper.beep();
					return;
				}
			}

			_validated = true;
			// Hiding a modal dialog ends the blocking setVisible(true) call in getQuery, which
			// then reads _validated.
			setVisible(false);
		}

	}

	/** Cancel action. */
	public class CancelAction extends AbstractAction {

		/** File revision id. */
		private static final long serialVersionUID = -8357145314796988728L;

		/**
		 * Constructor.
		 */
		public CancelAction() {
			super(_provider.getFormattedString("QueryDialog.cancelButton", null)); //$NON-NLS-1$
		}

		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(ActionEvent e) {
			// _validated stays false, so getQuery returns null. Values typed before cancelling
			// stay in the cached row, because edits write straight into it.
			setVisible(false);
		}

	}

	private final IloResourceProvider _provider;
	private boolean _locationInitialized = false;
	private IlrSyntacticEditorPane _pane;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            The parent frame.
	 * @param title
	 *            The title of the Dialog.
	 * @param provider
	 *            Resource provider
	 */
	public IloQueryDialog(JFrame owner, String title, IloResourceProvider provider) {
		// The dialog is modal, so setVisible(true) in getQuery blocks until OK or Cancel hides it.
		super(owner, title, true);
		// This must come before makeContent, because the OK and Cancel actions read _provider in
		// their constructors.
		_provider = provider;
		makeContent();
	}

	/**
	 * Chooses a stupid default location for that component.
	 */
	private void initLocation() {
		JLabel reference = new JLabel(
				"This is a example rule"); //$NON-NLS-1$

		Dimension refD = reference.getPreferredSize();

		// The size comes from a reference label. If the label measures 150x16, the dialog is
		// 450x160.
		setSize(refD.width * 3, refD.height * 10);

		Point ownerLoc = getOwner().getLocation();
		Dimension ownerSize = getOwner().getSize();
		// The dialog sits a quarter of the owner's size in from the owner's corner. An owner at
		// (100,50) sized 800x600 puts the dialog at (300,200).
		setLocation(ownerLoc.x + ownerSize.width / 4, ownerLoc.y
				+ ownerSize.height / 4);

		// The size and position are set once only, so any later move or resize by the user is kept
		// across queries.
		_locationInitialized = true;
	}

	/**
	 * Creates all subcomponents.
	 */
	private void makeContent() {
		getContentPane().setLayout(new BorderLayout());

		_pane = new IlrSyntacticEditorPane();

		getContentPane().add(_pane, BorderLayout.CENTER);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout());

		JButton okButton = new JButton(new OKAction());
		southPanel.add(okButton);

		JButton cancelButton = new JButton(new CancelAction());
		southPanel.add(cancelButton);

		getContentPane().add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * Displays the dialog, and returns the edited row if the user clicked the
	 * OK button.
	 * 
	 * @param template
	 *            The template for which to edit a row
	 * @param title
	 *            The title of the dialog
	 * @param tableProvider
	 *            The input data tables
	 * @return the edited row if the user clicked the OK button, <code>null</code>
	 *         otherwise
	 */
	public IloTemplateInstance getQuery(IloFormTemplate template, String title, IloTableContainer tableProvider) {
		if (!_locationInitialized) {
			initLocation();
		}

		setTitle(title);
		initRow(template, tableProvider);

		// This must be reset before showing, because setVisible blocks and the actions update the
		// flag.
		_validated = false;
		setVisible(true);

		// The cached row itself is returned, so it is the same instance reused on the next query
		// for this template.
		return _validated ? _currentRow : null;
	}


	/**
	 * Selects (or creates) the row of the given template and updates the editor panel.
	 * @param template The template for which to edit a row.
	 * @param tableProvider The input data tables.
	 */
	private void initRow(IloFormTemplate template, IloTableContainer tableProvider) {
		_currentRow = _rows.get(template);
		_currentTemplate = template;

		if (_currentRow == null) {
			_currentRow = template.makeQuery();
			_rows.put(template, _currentRow);
		}

		// A fresh token model is built each call. Its edit factory is bound to this row, so every
		// edit lands directly in _currentRow.
		_pane.setTokenModel(new IloFormTokenModel(_currentRow, 
				template, 
				tableProvider, 
				new IloQueryEditFactory(_currentRow),
				_provider));		
	}
}
