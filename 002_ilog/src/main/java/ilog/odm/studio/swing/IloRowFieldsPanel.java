/*
 * Builds a form panel from a text template. setText splits the text into rows at newlines, turns
 * literal runs into labels and turns each {n} placeholder into a slot container for field n.
 * Components later passed to add are not laid out directly: addImpl records them in call order and
 * drops each into the slot with the same index. setText also re-places components already
 * recorded, so add and setText may be called in either order. The _initializing flag tells addImpl
 * whether an add comes from setText's own building or from a caller. Each row uses RowLayout,
 * which in JUSTIFIED mode widens the slots to fill the row.
 */
package ilog.odm.studio.swing;

import com.jidesoft.combobox.DateSpinnerComboBox;

import ilog.odm.studio.swing.util.IloDateSpinnerComboBox;
import ilog.odm.studio.swing.util.layout.IloStackLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class  IloRowFieldsPanel
  extends JPanel {
	
	/**
	 * Copyright string.
	 */
	public static final String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";

	public static enum Alignment {
		LEADING, TRAILING, JUSTIFIED
	};

	public IloRowFieldsPanel() {
		super(new IloStackLayout(1, 2, true));
	}

	public int getGap() {
		return(_gap);
	}

	/**
	 * Pushes the new horizontal gap into every existing row layout; rows created later pick up
	 * _gap in addRow.
	 */
	public void setGap(int gap) {
		_gap = gap;
		for (JPanel row : _rowContainers)
			((IloStackLayout) row.getLayout()).setGap(gap);
	}

	public int getVgap() {
		return(_vgap);
	}

	/**
	 * The vertical gap is the spacing between rows, held by this panel's own layout.
	 */
	public void setVgap(int vgap) {
		_vgap = vgap;
		((IloStackLayout) getLayout()).setGap(vgap);
	}

	public String getText() {
		return(_text);
	}

	public Alignment getAlignment() {
		return(_alignment);
	}

	/**
	 * Only stored; RowLayout reads it at the next layout pass, so nothing is relaid out here.
	 */
	public void setAlignment(Alignment alignment) {
		_alignment = alignment;
	}

	/**
	 * Rebuilds all labels, slots and rows from scratch, while recorded field components survive. A
	 * null text throws NullPointerException at trim. Example: "a{0}b" gives label "a", slot 0 and
	 * label "b". At the '{' found at index 1, lastIndex jumps to 4, past the '}', and the
	 * characters inside the braces are passed over because they are neither '{' nor '\n'.
	 */
	public void setText(String text) {
		text = text.trim();
		_text = text;
		// Lets the add calls below reach the real container instead of being captured as field
		// components.
		_initializing = true;
		int nbFields = 0;
		removeAll();
		_labels = new ArrayList<JLabel>();
		_fieldContainers = new ArrayList<FieldContainer>();
		_rowContainers = new ArrayList<JPanel>();

		JPanel row = addRow();
		int lastIndex = 0;
		char c;
		for (int i = 0; i < text.length(); i++) {
			c = text.charAt(i);
			if (c == '{') {
				if (i > lastIndex) {
					JLabel label = new JLabel(text.substring(lastIndex, i));
					_labels.add(label);
					row.add(label);
				}
				// indexOf yields -1 when no closing brace follows, so lastIndex becomes 0 and the
				// check below reports the error.
				lastIndex = text.indexOf('}', i + 1) + 1;
				if (lastIndex <= 0)
					throw new IllegalArgumentException(
					    "Text parameter '" + text +
					    "' is missing a '}' at position " + (i + 2));
				try {
					int num = Integer.parseInt(text.substring(i + 1,
					    lastIndex - 1));
					// Pads the list with nulls up to num, so slots may be numbered out of order or
					// with gaps; a repeated index reuses the same container.
					_fieldContainers.ensureCapacity(num + 1);
					nbFields = Math.max(nbFields, num + 1);
					while (_fieldContainers.size() <= num)
						_fieldContainers.add(null);
					if (_fieldContainers.get(num) == null) {
						FieldContainer panel = new FieldContainer(
						    new BorderLayout());
						panel.setOpaque(false);
						_fieldContainers.set(num, panel);
					}
					Container container = _fieldContainers.get(num);
					// A component added before this text was set is placed into its slot now.
					if (_fieldComponents.size() > num &&
					    _fieldComponents.get(num) != null)
						container.add(_fieldComponents.get(num));
					row.add(container);
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException(
					    text.substring(i + 1, lastIndex - 1) + " from '" +
					        text + "' is not a number");
				}
			} else if (c == '\n') {
				// A trailing '\r' is dropped so CRLF line ends work, and a label left empty is
				// skipped.
				if (i > lastIndex) {
					JLabel label = new JLabel(
					    text.substring(lastIndex,
					      (text.charAt(i - 1) == '\r') ? i - 1 : i));
					if (label.getText().length() != 0) {
						_labels.add(label);
						row.add(label);
					}
				}
				row = addRow();
				lastIndex = i + 1;
			}
		}
		// Text after the last placeholder or newline becomes the final label of the last row.
		if (lastIndex < text.length()) {
			JLabel label = new JLabel(text.substring(lastIndex));
			_labels.add(label);
			row.add(label);
		}
		_initializing = false;
	}

	private JPanel addRow() {
		JPanel row = new JPanel(new RowLayout(_gap));
		row.setOpaque(false);
		_rowContainers.add(row);
		add(row);

		return(row);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		if (! _initializing) {
			int compIndex = _fieldComponents.size();
			_fieldComponents.add(comp);
			if (_text != null && _fieldContainers.size() > compIndex &&
			    _fieldContainers.get(compIndex) != null) {
				Container container = _fieldContainers.get(compIndex);
				container.removeAll();
				container.add(comp);
			}
		} else
			super.addImpl(comp, constraints, index);
	}

	private class RowLayout
	  extends IloStackLayout {

		private RowLayout(int gap) {
			super(0, gap, false);
		}

		@Override
		protected void updateComponentSizes(Container parent, Dimension[] sizes) {
			if (_alignment == Alignment.JUSTIFIED) {
				Insets insets = parent.getInsets();
				int w = parent.getSize().width - insets.left - insets.right;
				int totalWidth = 0;
				Component[] comps = new Component[sizes.length];
				// lets find the number of fields:
				int fieldsCount = 0;
				boolean first = true;
				for (int i = 0; i < sizes.length; i++) {
					if (sizes[i] != null) {
						totalWidth += sizes[i].width + (first ? 0 : _gap);
						first = false;

						Component comp = parent.getComponent(i);
						if (comp instanceof FieldContainer) {
							comps[i] = comp;
							fieldsCount++;
						}
					}
				}
				if (totalWidth < w && fieldsCount > 0) {
					int div = (w - totalWidth) / fieldsCount;
					// num counts down so the remainder lands on the last slot. Example: row width
					// 500, content 437, two slots: 63 spare, so div is 31, the first slot gains 31
					// and the last gains 32.
					for (int i = 0, num = fieldsCount - 1; i < sizes.length;
					  i++)
						if (comps[i] != null)
							// don't forget to add the remainder of the
							// division to one of the fields
							sizes[i].width += div +
							    ((num-- == 0) ?
							      (w - totalWidth) % fieldsCount : 0);
				}
			}
		}
	};

	private class FieldContainer
	  extends JPanel {
		
		private FieldContainer(LayoutManager layout) {
			super(layout);
		}
	}

	// Data:
	private int _gap = 2;
	private int _vgap = 2;
	private String _text = null;
	private List<JLabel> _labels = new ArrayList<JLabel>();
	/**
	 * Kept across setText calls and indexed in the order of add calls.
	 */
	private List<Component> _fieldComponents = new ArrayList<Component>();
	private ArrayList<FieldContainer> _fieldContainers =
	    new ArrayList<FieldContainer>();
	private boolean _initializing = false;
	private List<JPanel> _rowContainers = new ArrayList<JPanel>();
	private Alignment _alignment = Alignment.LEADING;

	/**
	 * Demo: a justified two-field template is filled with a text field as field 0 and a date combo
	 * as field 1, and the frame is shown on the event thread.
	 */
	public static void main(String[] args) {
		final JFrame frame = new JFrame("Testing TextFieldsPanel");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		((JComponent) frame.getContentPane()).setOpaque(true);
		frame.getContentPane().setBackground(Color.white);

		IloRowFieldsPanel panel = new IloRowFieldsPanel();
		panel.setOpaque(true);
		panel.setBackground(Color.red);
		panel.setAlignment(Alignment.JUSTIFIED);
		panel.setText("Edit date from: {0} to: {1}");

		JTextField field = new JTextField();
		Dimension size = field.getPreferredSize();
		size.width = 100;
		field.setPreferredSize(size);
		panel.add(field);

		DateSpinnerComboBox combo = new IloDateSpinnerComboBox();
		combo.setFormat(DateFormat.getDateInstance(DateFormat.SHORT));
		combo.setTimeDisplayed(true);
		panel.add(combo);
		frame.getContentPane().add(panel);
		frame.setBounds(100, 100, 1000, 300);

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				frame.setVisible(true);
			}
		});

	}
}
