/*
 * Stand-in for the commercial JIDE components: a component that wraps the component of an actual
 * renderer.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class RendererWrapper extends JPanel {
  private Component actualRenderer;

  public RendererWrapper(Component actualRenderer) {
    super(new BorderLayout());
    this.actualRenderer = actualRenderer;
    add(actualRenderer, BorderLayout.CENTER);
  }

  public Component getActualRenderer() {
    return actualRenderer;
  }

  public void setActualRenderer(Component c) {
    remove(actualRenderer);
    actualRenderer = c;
    add(c, BorderLayout.CENTER);
  }
}
