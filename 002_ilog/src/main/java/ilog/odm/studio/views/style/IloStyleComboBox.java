/*
 * Shows a chosen subset of styles in a Swing combo box and keeps the box and the shared style
 * model in step in both directions. The combo keeps its own ordered list of candidate styles, and
 * updateComboBoxModel copies into the Swing model only those the style model currently holds,
 * marking each style as in or out of the combo and restoring the selection. One handler listens to
 * both the style model's change events and the combo's action events. Its state field stops each
 * direction from echoing back into the other. Inactive styles are listed but drawn disabled, and
 * picking one is undone.
 */
package ilog.odm.studio.views.style;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IloStyleComboBox extends JComboBox
{
    public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor 2005,2012";

    private IloStyleModel   _styleModel;
    private final List<IloStyle> _styles = new ArrayList<IloStyle>();
    private ComboBoxHandler _handler;
    private IloStyle        _selectedStyle = null;

    public IloStyleComboBox(IloStyleModel styleModel)
    {
        super(new DefaultComboBoxModel());
        setStyleModel(styleModel);
        StyleRenderer renderer = new StyleRenderer();
        // _handler exists only after setStyleModel has run on the line above, so this order
        // matters; swapped, the renderer would receive null.
        renderer.setComboBoxHandler(_handler);
        setRenderer(renderer);
    }

    /**
     * Registers a fresh handler at index 0 of the model's listener list, ahead of listeners added
     * later, and also on the combo's own action events.
     */
    void setStyleModel(IloStyleModel styleModel)
    {
        this._styleModel = styleModel;
        this._handler = new ComboBoxHandler();
        styleModel.addChangeListener(0, this._handler);
        addActionListener(this._handler);
    }

    public IloStyleModel getStyleModel()
    {
        return _styleModel;
    }

    /**
     * Replaces the whole candidate list and rebuilds the Swing model at once.
     */
    public void setStyles(IloStyle... styles)
    {
        _styles.clear();
        _styles.addAll(Arrays.asList(styles));
        updateComboBoxModel();
    }

    /**
     * A negative index appends; any other index must lie within 0 to size or List.add throws
     * IndexOutOfBoundsException.
     */
    public void addStyle(int index, IloStyle style)
    {
        if (index < 0)
            _styles.add(style);
        else
            _styles.add(index, style);
        updateComboBoxModel();
    }

    public IloStyle[] getStyles()
    {
        return _styles.toArray(new IloStyle[_styles.size()]);
    }

    public void removeStyle(IloStyle style)
    {
        // The Swing model is rebuilt only when the style was actually in the candidate list.
        if (_styles.remove(style))
            updateComboBoxModel();
    }

    public IloStyle getSelectedStyle()
    {
        // Reads the live Swing selection rather than the _selectedStyle field, so the two can
        // differ between events.
        return (IloStyle) getSelectedItem();
    }

    public void setSelectedStyle(IloStyle style)
    {
        // Inactive styles are ignored, so the selection stays as it was; setSelectedItem fires an
        // action event that the handler, when idle, pushes to the style model.
        if (style.isActive())
        {
            this._selectedStyle = style;
            setSelectedItem(style);
        }
    }

    @SuppressWarnings("unchecked")
    protected void updateComboBoxModel()
    {
        // When called directly while idle, the method marks itself COMBO_TO_STYLEMODEL so the
        // action events fired by removeAllElements and setSelectedItem are ignored by the handler.
        // When called from stateChanged, the state is already STYLEMODEL_TO_COMBO and is left for
        // that caller to reset.
        State oldState = _handler._state;

        if (oldState == State.IDLE)
            _handler._state = State.COMBO_TO_STYLEMODEL;
        IloStyle oldSelectedStyle = _selectedStyle;
        IloStyle newSelectedStyle = null;

        DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
        model.removeAllElements();
        for (IloStyle style : _styles)
        {
            // attach active and inactive styles:
            if (_styleModel.indexOfStyle(style) >= 0)
            {
                style.setInCombo(true);
                model.addElement(style);
                // Only the instance that was selected before keeps its selected flag; every other
                // listed style is cleared.
                style.setSelected(style == oldSelectedStyle);
                if (style == oldSelectedStyle)
                    newSelectedStyle = style;
            }
            else
                style.setInCombo(false);
        }

        // Recompute the width of the combo
        setPreferredSize(null);
        // Clearing the preferred size first makes Swing recompute it from the new items; 12 pixels
        // are then added, so a computed width of 150 becomes 162, and that size is fixed as both
        // minimum and preferred.
        Dimension dim = getPreferredSize();
        dim.width +=12;
        setMinimumSize(dim);
        setPreferredSize(dim);

        // When the previous selection is no longer listed, the first active style in list order
        // becomes the selection; if none is active, nothing is selected here.
        if (newSelectedStyle == null)
        {
            // select the active style:
            int count = model.getSize();
            for (int i=0;i<count;i++)
            {
                IloStyle style = (IloStyle) model.getElementAt(i);
                if (style.isActive())
                {
                    newSelectedStyle = style;
                    newSelectedStyle.setSelected(true);
                    break;
                }
            }
        }

        // select the active style:
        if (newSelectedStyle != null)
            setSelectedItem(newSelectedStyle);

        if (oldState == State.IDLE)
            _handler._state = State.IDLE;
    }

    /**
     * Direction of the sync in progress; the handler's callbacks act only in IDLE.
     */
    private static enum State
    {
        IDLE,
        STYLEMODEL_TO_COMBO,
        COMBO_TO_STYLEMODEL
    }

    private class ComboBoxHandler implements ChangeListener, ActionListener
    {
        private State _state = State.IDLE;

        /**
         * Wraps the flag resets in startChanges/stopChanges so that any change events fired
         * meanwhile are merged into at most one at stopChanges.
         */
        public void detachStyleModel()
        {
            IloStyleComboBox.this._styleModel.startChanges();
            for (IloStyle style : IloStyleComboBox.this._styles)
                style.setInCombo(false);
            IloStyleComboBox.this._styleModel.stopChanges();;
        }

        public void stateChanged(ChangeEvent e)
        {
            // Rebuilds the combo on model changes unless this combo is itself pushing a change,
            // which would otherwise recurse through fireChangeEvent.
            if (_state == State.IDLE)
            {
                this._state = State.STYLEMODEL_TO_COMBO;
                updateComboBoxModel();
                this._state = State.IDLE;
            }
        }

        @SuppressWarnings("unchecked")
        public void actionPerformed(ActionEvent e)
        {
            if (this._state == State.IDLE)
            {
                IloStyle selectedStyle = (IloStyle) getSelectedItem();
                // Picking an inactive style is undone. The selection goes back to the recorded
                // style, or to null when the recorded style is the one just picked, and that
                // setSelectedItem call re-enters this method.
                if (selectedStyle != null && !selectedStyle.isActive())
                {
                    IloStyle oldStyle = IloStyleComboBox.this._selectedStyle != selectedStyle ? IloStyleComboBox.this._selectedStyle : null;
                    setSelectedItem(oldStyle);
                    return;
                }
                this._state = State.COMBO_TO_STYLEMODEL;
                IloStyleComboBox.this._selectedStyle = selectedStyle;
                DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();

                // Only styles present in the combo get their selected flags updated. The event
                // fired here is deferred to stopChanges, and this handler ignores it there because
                // its state is not yet IDLE.
                IloStyleComboBox.this._styleModel.startChanges();
                for (int iElmt = 0; iElmt < model.getSize(); iElmt++)
                {
                    IloStyle style = (IloStyle) model.getElementAt(iElmt);
                    if (style != null)
                        style.setSelected(style == selectedStyle);
                }
                IloStyleComboBox.this._styleModel.fireChangeEvent();
                IloStyleComboBox.this._styleModel.stopChanges();;

                this._state = State.IDLE;
            }
        }

        public IloStyleModel getStyleModel()
        {
            return IloStyleComboBox.this._styleModel;
        }
    }

    /**
     * Uses the default list rendering but disables the cell component for inactive styles, so they
     * appear greyed.
     */
    private static class StyleRenderer extends DefaultListCellRenderer
    {
        private ComboBoxHandler _comboBoxHandler;
        private static final long serialVersionUID = 8698038729750110222L;

        public ComboBoxHandler getComboBoxHandler()
        {
            return _comboBoxHandler;
        }

        public void setComboBoxHandler(ComboBoxHandler comboBoxHandler)
        {
            _comboBoxHandler = comboBoxHandler;
        }

        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
        {
            Component component = super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);

            if (value instanceof IloStyle)
            {
                IloStyle style = (IloStyle) value;
                component.setEnabled(style.isActive());
            }
            return component;
        }
    }
}
