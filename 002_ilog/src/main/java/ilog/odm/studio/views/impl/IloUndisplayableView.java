/*
 * Stands in for a view whose creation failed. It shows an error heading above a read-only text
 * area that holds the given message and, if an error was given, its stack trace. It ignores
 * scenario changes, selections and edit requests, and returns no data listener.
 */
package ilog.odm.studio.views.impl;

import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.utils.IloAsianLocaleHelper;
import ilog.odm.viewconfig.IloViewDescription;
import ilog.ui.swing.ODMBeautifier;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * This view is used in case of errors when viewer creation fails
 * 
 */
public class IloUndisplayableView extends IloScenarioView {
	public static final String COPYRIGHT_NOTICE = "Copyright Sample Software 2005,2012";

	private final String _msg;
	private final Throwable _error;

	public IloUndisplayableView(final IloViewDescription description,
			final IloODMApplication application, final String msg, final Throwable error) {
		super(description, application);
		_error = error;
		_msg = msg;
	}

	private JPanel _panel;

	@Override
	public JPanel getPanel() {
		// The panel is built on the first call and the same instance is returned afterwards.
		if (_panel != null)
			return _panel;
		JPanel result = new JPanel();
		result.setLayout(new BorderLayout(0, 8));
		ODMBeautifier.beautify(result);

		JLabel errorWhileBuildingView = new JLabel();
		errorWhileBuildingView.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
		errorWhileBuildingView.setText(getODMApplication().getResourceProvider()
				.getFormattedString("ScenarioExplorer.ErrorWhileCreatingView", null));
		result.add(errorWhileBuildingView, BorderLayout.NORTH);

		// The heading uses a bold font two points larger than the label's default, wrapped as a UI
		// resource font.
		Font font = errorWhileBuildingView.getFont();
		font = new FontUIResource(IloAsianLocaleHelper.deriveFontBold(font,
				font.getSize2D() + 2));
		errorWhileBuildingView.setFont(font);

		JTextArea detailArea = new JTextArea(16, 40);
		detailArea.setEditable(false);
		detailArea.setLineWrap(true);
		// The text color stays the same even if the area is disabled.
		detailArea.setDisabledTextColor(detailArea.getForeground());
		result.add(new JScrollPane(detailArea), BorderLayout.CENTER);

		// The stack trace is printed into an in-memory buffer. With no error, the text is just the
		// message followed by a newline.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(stream);
		if (_error != null)
			_error.printStackTrace(out);
		out.flush();
		detailArea.setText(_msg + "\n" + stream.toString());
		_panel = result;
		return result;
	}

	@Override
	public void currentScenarioChanged() {
		// ignore
	}

	@Override
	public IloDataListener getDataListener() {
		// Returning null means the view subscribes to no data events.
		return null;
	}

	@Override
	public void showSelection(final IloSelectionDescription selection) {
		// ignore
	}

	@Override
	public void cancelEdits() {
		// ignore
	}

	@Override
	public void stopEdits() {
		// ignore
	}
}
