package ilog.odm.studio.rules.brl;

import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicClass;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicMember;
import ilog.odm.studio.rules.repository.bom.dynamic.IlrDynamicModelElement;
import ilog.odm.studio.rules.util.prefs.IlrMessages;

/**
 * <code>IlrDefaultTokenModelChecker</code> is the default checker for a token
 * model.
 */
public class IlrDefaultTokenModelChecker extends IlrAbstractTokenModelChecker {

  public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

  /**
   * Returned status when one or several errors occur.
   */
  public static final String STAT_ERROR = "Error";

  /**
   * Returned status when no error occur.
   */
  public static final String STAT_NOERROR = "NoError";

  /**
   * Returned status when the token is not checkable.
   */
  public static final String STAT_NOCHECK = "NoCheck";

  private static final String CHECK_EMPTYTEXT = "CheckEmptyText";
  private static final String CHECK_UNMATCHED_CLOSE_PARENTHESIS = "CheckUnmatchedCloseParenthesis";
  private static final String CHECK_UNMATCHED_OPEN_PARENTHESIS = "CheckUnmatchedOpenParenthesis";
  /**
   * Whether only BOM tokens are checked.
   */
  private boolean checkOnlyBOM = false;

  /**
   * Constructs a default token model checker.
   * 
   * @param model The token model to check.
   */
  public IlrDefaultTokenModelChecker(IlrTokenModel model) {
    super(model);
  }

  /**
   * Returns the checked token model.
   */
  @Override
  public IlrTokenModel getTokenModel() {
    return super.getTokenModel();
  }

  /**
   * Adds a checking error to this checker.
   * 
   * @param error To be added.
   */
  @Override
  public void addError(IlrTokenError error) {
    super.addError(error);
  }

  // /////////////////////////////////////////////////////////////////
  /**
   * Checks the associated token model.
   * 
   * @return The errors found when checking the token model (<code>null</code>
   *         when no error is found).
   */
  @Override
  public IlrTokenError[] checkTokenModel() {
    // Reset on every full check so that a previous checkTokenModelBOM call does not leave this
    // checker in BOM-only mode.
    checkOnlyBOM = false;
    return super.checkTokenModel();
  }

  /**
   * Checks the associated token model, but only the BOM tokens.
   */
  public IlrTokenError[] checkTokenModelBOM() {
    // Set before the walk starts because visitTextToken reads this flag while the tokens are being
    // visited.
    checkOnlyBOM = true;
    return super.checkTokenModel();
  }

  // /////////////////////////////////////////////////////////////////
  // Operations related to the visitor pattern
  // /////////////////////////////////////////////////////////////////
  /**
   * Visits a token to check. By default, this method returns
   * {@link #STAT_NOERROR}.
   * 
   * @param token To check.
   * @return The status {@link #STAT_NOERROR} if no error is found.
   */
  @Override
  public Object visitToken(IlrToken.Token token) {
    // Callers compare statuses with ==, so visit methods must return these exact constants and not
    // equal strings.
    if (!isCheckable(token))
      return STAT_NOCHECK;
    return STAT_NOERROR;
  }

  /**
   * Visits a text token to check.
   * Checks the tokens that can have their text in the token model.
   * Checks if the text of this token is not <code>null</code>.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitTextToken(IlrToken.TextToken token) {
    Object status = visitToken(token);
    // STAT_NOCHECK and STAT_ERROR from the base check are passed on unchanged; only tokens that
    // pass it are examined further.
    if (status == STAT_NOERROR) {
      // Only check BOM tokens.
      if (checkOnlyBOM)
        return STAT_NOCHECK;
      // Only check editable tokens.
      if (!token.isEditableToken()) {
        // A non-editable token passes with STAT_NOERROR even when its text is null.
        return status;
      }
      String text = token.getText();
      // Only null counts as missing text; an empty string passes.
      if (text == null) {
        addError(new IlrTokenError(CHECK_EMPTYTEXT, token));
        status = STAT_ERROR;
      }
    }
    return status;
  }

  /**
   * Visits a choice token to check.
   * Checks the text of the token is not <code>null</code>.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitChoiceToken(IlrToken.ChoiceToken token) {
    // Outside BOM-only mode, choice tokens go through the text-token check first. This second check
    // catches null text on non-editable choice tokens, which visitTextToken lets through.
    Object status = checkOnlyBOM ? visitToken(token) : visitTextToken(token);
    if (status == STAT_NOERROR && !checkOnlyBOM) {
      // Check text of the token.
      String text = token.getText();
      if (text == null) {
        addError(new IlrTokenError(CHECK_EMPTYTEXT, token));
        status = STAT_ERROR;
      }
    }
    return status;
  }

  /**
   * Visits a list token to check.
   * Checks the subtokens of the token.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitListToken(IlrToken.ListToken token) {
    Object status = visitToken(token);
    if (status == STAT_NOERROR) {
      // Check subtokens of the token.
      int count = token.subTokensCount();
      // Every subtoken is visited, even after one fails, so that all errors are collected. Only
      // STAT_ERROR from a child fails the list; STAT_NOCHECK does not.
      for (int i = 0; i < count; i++) {
        if (token.getSubToken(i).acceptVisitor(this) == STAT_ERROR) {
          status = STAT_ERROR;
        }
      }
    }
    return status;
  }

  /**
   * Visits a expression token to check.
   * Checks the expression delimiters.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitExpressionToken(IlrToken.ExpressionToken token) {
    Object status = visitAbstractMultipleToken(token);
    if (status == STAT_NOERROR) {
      // Check paranthesis
      IlrToken.Token firstOpenPar = null;
      int count = token.subTokensCount();
      int level = 0;
      // level counts the open parentheses not yet closed. For example, "( ( )" ends at level 1,
      // and ") (" fails on the first token.
      subtoken_loop: for (int i = 0; i < count; i++) {
        IlrToken.Token subtoken = token.getSubToken(i);
        if (IlrToken.ExpressionToken.isOpenParenthesisToken(subtoken)) {
          if (firstOpenPar == null)
            firstOpenPar = subtoken;
          level++;
        } else if (IlrToken.ExpressionToken.isCloseParenthesisToken(subtoken)) {
          if (level == 0) {
            addError(new IlrTokenError(CHECK_UNMATCHED_CLOSE_PARENTHESIS, subtoken));
            status = STAT_ERROR;
            // The scan stops at the first unmatched close, so an expression reports at most one
            // parenthesis error.
            break subtoken_loop;
          }
          level--;
        }
      }
      if (status == STAT_NOERROR && level > 0) {
        // The error is attached to the first open parenthesis, not always the unclosed one. In "(
        // ) (" it points at the first token, although the third is left open.
        addError(new IlrTokenError(CHECK_UNMATCHED_OPEN_PARENTHESIS, firstOpenPar));
        status = STAT_ERROR;
      }
      return status;
    }
    return status;
  }

  /**
   * Visits a class token to check.
   * Checks the BOM element of the token exists.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitClassToken(IlrBOMToken.ClassToken token) {
    Object status = visitChoiceToken(token);
    if (status == STAT_NOERROR) {
      IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
      // Without a token object model, BOM checks are skipped and the status from the choice check
      // is kept.
      if (tom != null) {
        String errorMsg = token.checkObjectModel(tom);
        if (errorMsg != null) {
          addError(new IlrTokenError(errorMsg, token));
          status = STAT_ERROR;
        }
        // The deprecation test runs even when checkObjectModel reported an error, so one token can
        // receive two errors.
        IlrDynamicClass dynClass = (IlrDynamicClass) token.getClassDef();
        if (dynClass != null && isDeprecated(dynClass)) {
          // Message arguments: the element kind first, then its name.
          String[] args = { "class", dynClass.getName() };
          String msg = IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckDeprecated", args); //$NON-NLS-1$
          addError(new IlrTokenError(msg, token));
          status = STAT_ERROR;
        }
      }
    }
    return status;
  }

  /**
   * Visits a member token to check.
   * Checks the BOM element of the token exists.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitMemberToken(IlrBOMToken.MemberToken token) {
    Object status = visitChoiceToken(token);
    if (status == STAT_NOERROR) {
      IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
      if (tom != null) {
        String errorMsg = token.checkObjectModel(tom);
        if (errorMsg != null) {
          addError(new IlrTokenError(errorMsg, token));
          status = STAT_ERROR;
        }
        // As for classes, the deprecation error can be added on top of an object-model error.
        IlrDynamicMember dynMember = (IlrDynamicMember) token.getMemberDef();
        if (dynMember != null && isDeprecated(dynMember)) {
          String[] args = { "member", dynMember.getName() };
          String msg = IlrMessages.getMessage("ilog.odm.studio.rules.brl.CheckDeprecated", args); //$NON-NLS-1$
          addError(new IlrTokenError(msg, token));
          status = STAT_ERROR;
        }
      }
    }
    return status;
  }

  /**
   * Visits a value token to check.
   * Checks the BOM element of the token exists.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitValueToken(IlrBOMToken.ValueToken token) {
    Object status = visitChoiceToken(token);
    if (status == STAT_NOERROR) {
      IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
      if (tom != null) {
        String errorMsg = token.checkObjectModel(tom);
        if (errorMsg != null) {
          addError(new IlrTokenError(errorMsg, token));
          status = STAT_ERROR;
        }
      }
    }
    return status;
  }

  /**
   * Visits a member format token to check.
   * Checks the BOM element of the token exists.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitMemberFormatToken(IlrBOMToken.MemberFormatToken token) {
    // Member format tokens are checked as lists first; the BOM check runs only if every subtoken
    // passed.
    Object status = visitListToken(token);
    if (status == STAT_NOERROR) {
      IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
      if (tom != null) {
        String errorMsg = token.checkObjectModel(tom);
        if (errorMsg != null) {
          addError(new IlrTokenError(errorMsg, token));
          status = STAT_ERROR;
        }
      }
    }
    return status;
  }

  /**
   * Visits a value editor token to check.
   * Checks the BOM element of the token exists.
   * 
   * @same as the method <code>visitToken</code> of the parent class.
   */
  @Override
  public Object visitValueEditorToken(IlrBOMToken.ValueEditorToken token) {
    Object status = visitListToken(token);
    if (status == STAT_NOERROR) {
      IlrBOMTokenObjectModel tom = getTokenModel().getTokenObjectModel();
      if (tom != null) {
        String errorMsg = token.checkObjectModel(tom);
        if (errorMsg != null) {
          addError(new IlrTokenError(errorMsg, token));
          status = STAT_ERROR;
        }
      }
    }
    // The editor validates values only after the BOM check succeeded, so it never sees a token
    // whose element failed.
    if (status == STAT_NOERROR) {
      // Check values in the value editor.
      IlrValueEditor valueEditor = token.getValueEditor();
      if (valueEditor != null) {
        String errorMsg = valueEditor.checkValue(token);
        if (errorMsg != null) {
          addError(new IlrTokenError(errorMsg, token));
          status = STAT_ERROR;
        }
      }
    }
    return status;
  }

  /**
   * Tests whether a model element is deprecated, only when the
   * <code>WarnOnDeprecatedBom</code> checker option is set.
   * 
   * @param e Model element.
   * @return <code>true</code> if the option is set and the element is deprecated.
   */
  private boolean isDeprecated(IlrDynamicModelElement e) {
    // A missing option, or any value other than TRUE, disables deprecation errors. A non-Boolean
    // value makes this cast throw ClassCastException.
    Boolean warnOnDeprecated = (Boolean) getCheckerOptions().get("WarnOnDeprecatedBom");
    if (warnOnDeprecated != null && warnOnDeprecated.equals(Boolean.TRUE))
      return e.isDeprecated();
    return false;
  }
}
