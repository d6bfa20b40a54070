/*
 * Stand-in for the commercial JIDE components: the command bar that holds the main menus.
 */
package com.jidesoft.action;

public class CommandMenuBar extends CommandBar {
  public CommandMenuBar() {
    super();
  }

  public CommandMenuBar(String key) {
    super(key);
  }
}
