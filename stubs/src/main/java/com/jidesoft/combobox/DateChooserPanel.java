/*
 * Stand-in for the commercial JIDE components: a month calendar; clicking a day selects that date
 * (in the panel's time zone), "Today" selects today and "None" no date.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class DateChooserPanel extends PopupPanel {
  private final DateModel dateModel;
  private TimeZone timeZone = TimeZone.getDefault();
  private final Calendar month = Calendar.getInstance();
  private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
  private final JPanel days = new JPanel(new GridLayout(0, 7));
  private final JButton todayButton = new JButton("Today");
  private final JButton noneButton = new JButton("None");

  public DateChooserPanel() {
    this(new DateModel());
  }

  public DateChooserPanel(DateModel model) {
    dateModel = model;
    JPanel top = new JPanel(new BorderLayout());
    JButton previous = new JButton("<");
    JButton next = new JButton(">");
    previous.addActionListener(e -> moveMonth(-1));
    next.addActionListener(e -> moveMonth(1));
    top.add(previous, BorderLayout.WEST);
    top.add(monthLabel, BorderLayout.CENTER);
    top.add(next, BorderLayout.EAST);
    JPanel bottom = new JPanel(new FlowLayout());
    bottom.add(todayButton);
    bottom.add(noneButton);
    todayButton.addActionListener(e -> setSelectedDate(new Date()));
    noneButton.addActionListener(e -> setSelectedDate(null));
    add(top, BorderLayout.NORTH);
    add(days, BorderLayout.CENTER);
    add(bottom, BorderLayout.SOUTH);
    fill();
  }

  public DateModel getDateModel() {
    return dateModel;
  }

  public void setTimeZone(TimeZone zone) {
    timeZone = zone;
    month.setTimeZone(zone);
    fill();
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }

  public JButton getTodayButton() {
    return todayButton;
  }

  public JButton getNoneButton() {
    return noneButton;
  }

  public void setSelectedDate(Date date) {
    if (date != null)
      month.setTime(date);
    fill();
    setSelectedObject(date);
  }

  private void moveMonth(int delta) {
    month.add(Calendar.MONTH, delta);
    fill();
  }

  private void fill() {
    SimpleDateFormat f = new SimpleDateFormat("MMMM yyyy");
    f.setTimeZone(timeZone);
    monthLabel.setText(f.format(month.getTime()));
    days.removeAll();
    Calendar c = (Calendar) month.clone();
    c.set(Calendar.DAY_OF_MONTH, 1);
    for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++)
      days.add(new JLabel());
    int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int d = 1; d <= last; d++) {
      final Calendar day = (Calendar) c.clone();
      day.set(Calendar.DAY_OF_MONTH, d);
      JButton b = new JButton(Integer.toString(d));
      b.setEnabled(dateModel.isValidDate(day));
      b.addActionListener(e -> setSelectedDate(day.getTime()));
      days.add(b);
    }
    days.revalidate();
  }
}
