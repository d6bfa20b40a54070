/*
 * A modal find dialog that searches text in a scenario view. setSearchableView must be called
 * before any find, because FindAction reads the finder, view and starting selection that it
 * stores. Each press of Find, or Enter in the field, asks the finder for the next forward match.
 * The finder's position goes back to the starting selection whenever the search string changes,
 * and the dialog either shows the match in the view or beeps. Cancel and Escape only hide the
 * dialog.
 */
package ilog.odm.studio.swing.dialogs;

import ilog.odm.studio.swing.util.layout.LabeledPairLayout;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloTextFinder;
import ilog.odm.utils.IloResourceProvider;
import ilog.ui.utils.IloSwingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IloSearchDialog extends JDialog {
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";
	private static final long serialVersionUID = 2323536061812044900L;

    private final IloResourceProvider _provider;
    private JTextField _text;
    private JCheckBox _box;
    private IloTextFinder _textFinder;
    private IloScenarioView _view;
    private IloSelectionDescription _initialSelection;

    public IloSearchDialog(JFrame frame, IloResourceProvider provider) {
	super(frame, true);
	_provider = provider;
	setTitle(_provider.getFormattedString("SearchDialog.title",null));
	JPanel panel = makeContent();
	getContentPane().add(panel);
	pack();
	setResizable(false);
	Point frameLoc = frame.getLocation();
	Dimension frameDim = frame.getSize();
	// Places the dialog a fifth of the frame width to the right of the frame's left edge, level
	// with its top: a frame at (100, 50) that is 800 wide puts the dialog at (260, 50).
	setLocation(frameLoc.x + frameDim.width/5, frameLoc.y);
	// The run of spaces set in makeContent already sized the field during pack, so clearing it
	// leaves an empty field of that width.
	_text.setText("");
	// Enter in the field gets its own FindAction, separate from the Find button's, so each keeps
	// its own _lastSearch.
	_text.addActionListener(new FindAction());
	_text.addKeyListener(new KeyAdapter() {
	    public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
		    new CancelAction().actionPerformed(null);
		}
	    }
	});
	// Each time the dialog is shown, the previous text is selected and focused so that typing
	// replaces it.
	addComponentListener(new ComponentAdapter() {
	    public void componentShown(ComponentEvent e) {
		_text.selectAll();
		_text.requestFocusInWindow();
	    }
	});
    }

    private JPanel makeContent() {
	JPanel result = new JPanel();
	result.setLayout(new BorderLayout());
	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new LabeledPairLayout());
	mainPanel.add(new JLabel(_provider.getFormattedString("SearchDialog.findText",null)), "Label");
	// _text and _box are assigned inside these add calls, so makeContent must run before the
	// constructor touches either field.
	mainPanel.add(_text = new JTextField("                 "), "Field");
	mainPanel.add(new JLabel(""), "Label");
	mainPanel.add(_box = new JCheckBox(_provider.getFormattedString("SearchDialog.matchCase",null)), "Field");
	result.add(mainPanel, BorderLayout.CENTER);
	JPanel buttonPanel = new JPanel();
	buttonPanel.add(new JButton(new FindAction()));
	buttonPanel.add(new JButton(new CancelAction()));
	result.add(buttonPanel, BorderLayout.SOUTH);
	return result;
    }

    /**
     * Stores the view's current selection as the restart point and moves the finder there, or to
     * the top when nothing is selected.
     */
    public void setSearchableView(IloScenarioView view) {
	_initialSelection = view.getCurrentSelection();
	_view = view;
	_textFinder = view.getTextFinder();
	if (_initialSelection != null) _textFinder.initPosition(_initialSelection);
	else _textFinder.toTop();
    }

    public class CancelAction extends AbstractAction {
	private static final long serialVersionUID = 6468477646175789000L;

	CancelAction() {
	    super(_provider.getFormattedString("SearchDialog.cancelButton",null));
	}

	public void actionPerformed(ActionEvent e) {
	    setVisible(false);
	}
    }

    public class FindAction extends AbstractAction {
	private static final long serialVersionUID = 8419937088390440842L;

	/**
	 * The last query this action ran, lower-cased when case is ignored; it is null before the
	 * first run, so the first search always restarts from the initial selection.
	 */
	private String _lastSearch;

	FindAction() {
	    super(_provider.getFormattedString("SearchDialog.findButton",null));
	}

	public void actionPerformed(ActionEvent e) {
	    // With Match case cleared, the query is lower-cased and the finder is told to compare in
	    // lower case, so typing "Foo" and then "foo" counts as the same search and continues
	    // instead of restarting.
	    boolean toLower = !_box.isSelected();
	    String toSearch = _text.getText();
	    if (toLower) toSearch = toSearch.toLowerCase();
	    if (!toSearch.equals(_lastSearch)) {
		_textFinder.initPosition(_initialSelection);
	    }
	    _lastSearch = toSearch;
	    IloSelectionDescription sel = _textFinder.nextMatchForward(toSearch, toLower);
	    if (sel != null) {
		sel.setToShow(true);
		_view.showSelection(sel);
	    } else {
		IloSwingHelper.beep();
	    }
	}
    }
}
