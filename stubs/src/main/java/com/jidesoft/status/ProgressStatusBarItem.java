/*
 * Stand-in for the commercial JIDE components: a status bar item showing a status text, or, while
 * a task runs, its text and a progress bar.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends JPanel {
  private final JLabel statusLabel = new JLabel(" ");
  private final JProgressBar progressBar = new JProgressBar(0, 100);

  public ProgressStatusBarItem() {
    super(new BorderLayout(4, 0));
    add(statusLabel, BorderLayout.CENTER);
    add(progressBar, BorderLayout.EAST);
    progressBar.setVisible(false);
  }

  public JLabel getStatusLabel() {
    return statusLabel;
  }

  /** Shows the status text; the progress bar goes. */
  public void setStatus(String status) {
    statusLabel.setText(status == null || status.isEmpty() ? " " : status);
    progressBar.setVisible(false);
  }

  /** Shows the text of a running task, with its progress bar. */
  public void setProgressStatus(String status) {
    statusLabel.setText(status == null || status.isEmpty() ? " " : status);
    progressBar.setVisible(true);
  }

  public void setProgress(int percent) {
    progressBar.setValue(percent);
    progressBar.setVisible(true);
  }

  public int getProgress() {
    return progressBar.getValue();
  }
}
