package ilog.odm.studio.rules.brl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.odm.studio.rules.util.undo.IlrUndoSupportManager;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/** A rule shown as tokens, edited through its choices, with undo and redo as the editor uses them. */
class IlrTokenModelTest {

  /** A rule of text tokens around two choices, as a rule template shows one. */
  static class RuleModel extends IlrTokenModel {
    public IlrToken.Token makeRootToken() {
      IlrToken.ListToken root = new IlrToken.ListToken();
      root.addSubToken(new IlrToken.TextToken("if the quantity of the order is more than", null));
      root.addSubToken(new IlrToken.ChoiceToken(-1, new String[] { "50", "100", "200" }, null));
      root.addSubToken(new IlrToken.TextToken("then set the priority to", null));
      root.addSubToken(new IlrToken.ChoiceToken(0, new String[] { "low", "high" }, null));
      return root;
    }

    public IlrTokenModelTranslator makeTranslator() {
      return null;
    }
  }

  /** A choice that takes its first value once the model initializes it, as a grammar choice takes its default. */
  static class DefaultedChoiceToken extends IlrToken.ChoiceToken {
    DefaultedChoiceToken(String[] choices) {
      super(-1, choices, null);
    }

    public void initialize() {
      if (getChoice() == -1) {
        setChoice(0);
      }
    }
  }

  private final RuleModel model = new RuleModel();
  private final IlrToken.ListToken root = (IlrToken.ListToken) model.getRootToken();
  private final IlrToken.ChoiceToken quantity = (IlrToken.ChoiceToken) root.getSubToken(1);
  private final IlrToken.ChoiceToken priority = (IlrToken.ChoiceToken) root.getSubToken(3);

  /** Picks a choice inside one update, as the editor's menu action does. */
  private void choose(IlrToken.ChoiceToken token, int choice) {
    model.beginUpdate();
    try {
      token.setChoice(choice);
    } finally {
      model.endUpdate();
    }
  }

  private String text() {
    return new IlrDefaultTokenModelTextWriter(model).getTokenText(root).trim();
  }

  @Test
  void choosingAValueShowsItInTheRuleText() {
    assertEquals("if the quantity of the order is more than <select> then set the priority to low", text());
    quantity.setChoice(1);
    assertEquals("100", quantity.getText());
    assertEquals("if the quantity of the order is more than 100 then set the priority to low", text());
  }

  @Test
  void undoAndRedoStepThroughTheEdits() {
    model.setUndoManager(new IlrUndoSupportManager());
    assertFalse(model.canUndo());
    choose(quantity, 1);
    choose(quantity, 2);
    model.undo();
    assertEquals("100", quantity.getText());
    model.undo();
    assertEquals(-1, quantity.getChoice());
    assertFalse(model.canUndo());
    model.redo();
    assertEquals("100", quantity.getText());

    // a new edit drops the edits that were undone
    choose(priority, 1);
    assertFalse(model.canRedo());
    model.undo();
    assertEquals("low", priority.getText());
    assertEquals("100", quantity.getText());
  }

  @Test
  void aChoiceAddedBeforeANestedUpdateIsInitializedWhenTheOuterUpdateEnds() {
    model.beginUpdate();
    try {
      root.addSubToken(new IlrToken.TextToken("in the region", null));
      root.addSubToken(new DefaultedChoiceToken(new String[] { "north", "south" }));
      // picking the priority the rule has already runs a nested update that changes nothing
      choose(priority, 0);
    } finally {
      model.endUpdate();
    }
    assertEquals("if the quantity of the order is more than <select> then set the priority to low"
        + " in the region north", text());
  }

  @Test
  void editsOfOneUpdateAreUndoneTogether() {
    model.setUndoManager(new IlrUndoSupportManager());
    model.beginUpdate();
    quantity.setChoice(2);
    priority.setChoice(1);
    model.endUpdate();
    assertTrue(model.canUndo());
    model.undo();
    assertEquals(-1, quantity.getChoice());
    assertEquals("low", priority.getText());
    assertFalse(model.canUndo());
    model.redo();
    assertEquals("if the quantity of the order is more than 200 then set the priority to high", text());
  }

  /** A rule whose label choice holds a character beyond the basic plane. */
  static class LabelModel extends IlrTokenModel {
    public IlrToken.Token makeRootToken() {
      IlrToken.ListToken root = new IlrToken.ListToken();
      root.addSubToken(new IlrToken.TextToken("if the label of the order is", null));
      root.addSubToken(new IlrToken.ChoiceToken(0, new String[] { "express \uD83D\uDE80", "standard" }, null));
      return root;
    }

    public IlrTokenModelTranslator makeTranslator() {
      return null;
    }
  }

  @Test
  void aChoiceWithACharacterBeyondTheBasicPlaneIsSavedAndReadBack() throws IOException {
    StringWriter saved = new StringWriter();
    new LabelModel().write(saved);
    LabelModel read = new LabelModel();
    read.read(new StringReader(saved.toString()));
    IlrToken.ChoiceToken label = (IlrToken.ChoiceToken) ((IlrToken.ListToken) read.getRootToken()).getSubToken(1);
    assertEquals("express \uD83D\uDE80", label.getText());
  }
}
