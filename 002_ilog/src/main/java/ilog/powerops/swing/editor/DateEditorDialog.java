/*
 * Edits a Calendar value through a day grid, a time chooser or both, with subclasses supplying
 * getValue and setValue. The constructor picks a height from the two flags, records the bounds and
 * calls init, which builds the content pane and the OK/Cancel row, and adds the dialog as key
 * listener on focusable containers. show centres the dialog on a point and loads the current value
 * into whichever chooser is displayed. OK, or Enter when isEnteredDateValid allows it, writes the
 * value back through setValue and hides the dialog; Cancel or Escape only hides it.
 */
package ilog.powerops.swing.editor;

import ilog.odms.utils.tools.IloNoWarning;
import ilog.powerops.swing.CommonDialog;
import ilog.views.util.swing.calendar.IlvJCalendar;
import ilog.views.util.swing.calendar.IlvJCalendarPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;

@IloNoWarning("ilog.powerops.swing.editor.DateEditorDialog")
public abstract class DateEditorDialog extends CommonDialog implements KeyListener {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012"; //$NON-NLS-1$

  protected IlvJCalendar calendar = null;
  DateEditorTimeChooser timeChooser = null;

  /**
   * The constructor sets this to 250 when both date and time are shown, 230 for date only and 100
   * otherwise; show uses it for the height and the vertical centring.
   */
  private int DIALOG_HEIGHT = 250;
  private final int DIALOG_WIDTH = 270;

  private final boolean _showDate;

  private final boolean _showTime;

  public DateEditorDialog(boolean showDate,
                          boolean showTime,
                          JFrame owner,
                          ResourceBundle resources) {
    super(owner, resources);
    _showDate = showDate;
    _showTime = showTime;
    if (_showDate && _showTime) {
      DIALOG_HEIGHT = 250;
    } else {
      if (showDate) {
        DIALOG_HEIGHT = 230;
      } else {
        DIALOG_HEIGHT = 100;
      }
    }
    // The height is DIALOG_HEIGHT when the date is shown and a third of it otherwise, so a
    // time-only dialog gets 100 / 3 = 33 by integer division.
    bounds = new Rectangle(Integer.MIN_VALUE,
                           Integer.MIN_VALUE,
                           DIALOG_WIDTH,
                           _showDate && _showTime ? DIALOG_HEIGHT : _showDate ? DIALOG_HEIGHT
                                   : DIALOG_HEIGHT / 3);
    super.setApplication(owner);
    // init reads _showDate, _showTime and DIALOG_HEIGHT, so it must run after they are assigned
    // above.
    init();
  }

  public IlvJCalendar getCalendarPanel() {
    return calendar;
  }

  public abstract java.util.Calendar getValue();

  public abstract void setValue(java.util.Calendar value);

  protected void init() {
    calendar = new IlvJCalendar();
    DateEditorHelper.prepare(calendar);
    if (_showDate) {
      setTitle(getString("powerops.CalendarDialogTitle")); //$NON-NLS-1$
    } else {
      setTitle(getString("powerops.CalendarDialogTitleTimeOnly")); //$NON-NLS-1$
    }
    getDialog().getContentPane().setLayout(new BorderLayout());
    JPanel south = new JPanel();
    south.setLayout(new FlowLayout());

    if (!_showDate) {
      south.setBackground(UIManager.getColor("TextField.background"));
    }

    JButton okButton = new JButton(getString("powerops.Ok")); //$NON-NLS-1$
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The date flag wins: when the grid is shown its calendar is written back, and it includes
        // the time when the time chooser is attached. When neither flag is set, nothing is written
        // and the dialog just hides.
        if (_showDate) {
          setValue(calendar.getCalendar());
        } else if (_showTime) {
          setValue(timeChooser.getCalendar());
        }
        getDialog().setVisible(false);
      }
    });
    JButton cancelButton = new JButton(getString("powerops.Cancel")); //$NON-NLS-1$
    cancelButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        getDialog().setVisible(false);
      }
    });
    south.add(okButton);
    south.add(cancelButton);

    // The time chooser is always created; it is attached to the calendar only when both parts are
    // shown, and placed alone in the centre when only the time is shown.
    timeChooser = new DateEditorTimeChooser();

    if (_showDate && _showTime) {
      calendar.setTimeChooser(timeChooser);
    }

    getDialog().getContentPane().setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
    if (_showDate) {
      getDialog().getContentPane().add(calendar, BorderLayout.CENTER);
    } else {
      if (_showTime) {
        getDialog().getContentPane().add(timeChooser, BorderLayout.CENTER);
      }
    }

    getDialog().getContentPane().add(south, BorderLayout.SOUTH);

    // replace the calendar panel's default mouse handling so that a click keeps the time of day
    MouseInputListener mouseHandler = new MouseHandler(calendar.getCalendarPanel());
    // Every existing listener is removed, so only MouseHandler reacts to clicks on the day grid.
    MouseListener[] mouseListeners = calendar.getCalendarPanel().getMouseListeners();
    for (int m = 0; m < mouseListeners.length; m++) {
      calendar.getCalendarPanel().removeMouseListener(mouseListeners[m]);
    }
    MouseMotionListener[] mouseMotionListeners = calendar.getCalendarPanel()
                                                         .getMouseMotionListeners();
    for (int m = 0; m < mouseMotionListeners.length; m++) {
      calendar.getCalendarPanel().removeMouseMotionListener(mouseMotionListeners[m]);
    }
    calendar.getCalendarPanel().addMouseListener(mouseHandler);
    calendar.getCalendarPanel().addMouseMotionListener(mouseHandler);
    // Runs after all components are added, because the walk only reaches the components present at
    // this point.
    installKeyListener(getDialog().getContentPane());

  }

  void installKeyListener(Component component) {
    // Only Container instances are visited; a focusable one gets the dialog as key listener, then
    // its children are walked recursively.
    if (component instanceof Container) {
      if (component.isFocusable()) {
        component.addKeyListener(this);
      }
      Container container = (Container) component;
      for (int childC = 0; childC < container.getComponentCount(); childC++) {
        installKeyListener(container.getComponent(childC));
      }
    }
  }

  public void show(Point point, boolean modal) {
    // Centres on the point; for example, point (500, 400) with date and time shown gives x = 500 -
    // 135 = 365 and y = 400 - 125 = 275.
    setX(point.x - DIALOG_WIDTH / 2);
    setY(point.y - DIALOG_HEIGHT / 2);
    setWidth(DIALOG_WIDTH);
    setHeight(DIALOG_HEIGHT);
    if (_showDate) {
      calendar.setCalendar(getValue());
    } else {
      if (_showTime) {
        timeChooser.setCalendar(getValue());
      }
    }
    getDialog().setModal(modal);
    getDialog().setVisible(true);
  }

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  /**
   * Subclasses can override this to stop Enter from committing; the default always accepts.
   */
  protected boolean isEnteredDateValid() {
    return true;
  }

  @Override
  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (isEnteredDateValid()) {
        // Unlike the OK button, the time chooser is read only when the date is hidden and the time
        // shown; in every other case the calendar is read, even when neither part is shown.
        if (!_showDate && _showTime) {
          setValue(timeChooser.getCalendar());
        } else {
          setValue(calendar.getCalendar());
        }
        getDialog().setVisible(false);
      }
    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      getDialog().setVisible(false);
    }
  }

  public class MouseHandler implements MouseInputListener {

    protected final IlvJCalendarPanel calendarPanel;

    public MouseHandler(IlvJCalendarPanel calendarPanel) {
      this.calendarPanel = calendarPanel;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
      if (!SwingUtilities.isLeftMouseButton(e)) {
        return;
      }
      if (!calendarPanel.isEnabled()) {
        return;
      }
      if (!calendarPanel.hasFocus()) {
        calendarPanel.requestFocus();
      }
      Point p = e.getPoint();
      int row = calendarPanel.getUI().getRowAtPoint(calendarPanel, p);
      int column = calendarPanel.getUI().getColumnAtPoint(calendarPanel, p);
      // getCellDate can return null, and then the selection stays unchanged.
      Calendar cal = calendarPanel.getUI().getCellDate(calendarPanel, row, column);
      if (cal != null) {
        Calendar oldCalendar = calendarPanel.getModel().getCalendar();
        // Copies hour, minute, second and millisecond from the current model so a click changes
        // only the day; for example, a model at 14:30 on the 3rd becomes 14:30 on the 12th after
        // clicking the 12th.
        cal.set(Calendar.HOUR_OF_DAY, oldCalendar.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, oldCalendar.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, oldCalendar.get(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, oldCalendar.get(Calendar.MILLISECOND));
        calendarPanel.getModel().setCalendar(cal);
        calendarPanel.fireDateSelected();
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

  }

  /**
   * Removes all mouse and mouse-motion listeners from the calendar panel, including the
   * MouseHandler installed by init.
   */
  public void dispose() {
    MouseListener[] mouseListeners = calendar.getCalendarPanel().getMouseListeners();
    for (int m = 0; m < mouseListeners.length; m++) {
      calendar.getCalendarPanel().removeMouseListener(mouseListeners[m]);
    }
    MouseMotionListener[] mouseMotionListeners = calendar.getCalendarPanel()
                                                         .getMouseMotionListeners();
    for (int m = 0; m < mouseMotionListeners.length; m++) {
      calendar.getCalendarPanel().removeMouseMotionListener(mouseMotionListeners[m]);
    }
  }

}
