package ilog.odm.studio.swing.form;

import com.ibm.icu.text.MessageFormat;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.IloSignature;
import ilog.odm.scenario.data.IloForeignKeyDescriptor;
import ilog.odm.scenario.template.IloFormTemplate;
import ilog.odm.studio.rules.brl.IlrToken;
import ilog.odm.studio.rules.brl.IlrTokenModel;
import ilog.odm.studio.rules.brl.IlrTokenModelTranslator;
import ilog.odm.utils.IloResourceProvider;

import java.util.Vector;

/**
 * Model to display a StringlessRow in a BusinessRuleTextArea.
 */
public class IloFormTokenModel
    extends IlrTokenModel {

  public static final String COPYRIGHT_NOTICE = "Copyright Sample Vendor "
                                                + "2005,2012";

  private static final long serialVersionUID = 4514999040341017791L;

  private final IloRow _content;
  private IloFormTemplate _template = null;
  private IloTableContainer _tableProvider = null;
  private final IloFormEditActionFactory _editActionFactory;
  private final IloResourceProvider _provider;
  
  /**
   * Markers that MessageFormat puts in place of each argument, such as "Ilog.Studio.Arg[0]";
   * makeTokens splits on them. Template text that itself contains this marker would be misparsed.
   */
  private static final String ARG_START = "Ilog.Studio.Arg[";
  private static final String ARG_END = "]";
  private static final String DEFAULT_STYLE = null;

  /**
   * With no template, makeRootToken() returns an empty list token.
   */
  public IloFormTokenModel() {
    this(null,
         null,
         null,
         null,
         null);
  }

  /**
   * Creates a new token model from the elements required to fetch the rule value from the rule, build and display the rule from
   * the template, and build new rule.
   * @param content The array where the rule is stored.
   * @param template The template to use to get the rule message format and the signatures of the arguments
   * @param formEditActionFactory The edit actions to perform on user modifications.
   */
  public IloFormTokenModel(IloRow content,
                           IloFormTemplate template,
                           IloTableContainer tableProvider,
                           IloFormEditActionFactory formEditActionFactory,
                           IloResourceProvider provider) {

    _content = content;
    _template = template;
    _tableProvider = tableProvider;
    _editActionFactory = formEditActionFactory;
    _provider = provider;
  }

  /**
   * Returns a new ListToken representing the root of the displayed string.
   * @return the list token that contains all the tokens representing this rule.
   */
  public IlrToken.Token makeRootToken() {
    IlrToken.ListToken result = new IlrToken.ListToken();
    if (_template != null) {
      Object[] args = makeArgs(_template);
      // For example, "Ship {0} to {1}" becomes "Ship Ilog.Studio.Arg[0] to Ilog.Studio.Arg[1]",
      // which yields text "Ship ", token 0, text " to " and token 1.
      String easyToParse = MessageFormat.format(_template.getMessageFormat(),
                                                args);
      IlrToken.Token[] tokens = makeTokens(easyToParse);
      for (int i = 0;
           i < tokens.length;
           i++) {
        result.addSubToken(tokens[i]);
      }
    }
    return result;
  }

  /*
   * Create generic strings to allow conversion of the user message format into tokens
   */
  private Object[] makeArgs(IloFormTemplate template) {
    IloSignature signature = template.getSignature();
    // One marker is built for each signature column, indexed from 0.
    Object[] result = new Object[signature.getColumnsCount()];
    for (int i = 0;
         i < result.length;
         i++) {
      result[i] = ARG_START + i + ARG_END;
    }
    return result;
  }

  /*
   * Converts the message format into an array of tokens by searching for the generic
   * strings build with makeArgs.
   */
  private IlrToken.Token[] makeTokens(String easyToParse) {
    Vector tokens = new Vector();
    String string = easyToParse;
    // Each pass drops everything up to and including the closing "]" of the current marker, so the
    // search always starts at the front of what remains.
    for (int argStart = string.indexOf(ARG_START),
             argEnd; argStart != -1; argStart = string.indexOf(ARG_START)) {
      // Get the start Index
      if (argStart > 0) {
        tokens.add(new IlrToken.TextToken(string.substring(0,
                                                          argStart),DEFAULT_STYLE));
      }
      string = string.substring(argStart);
      // Parse what is between [ ]
      argEnd = string.indexOf(ARG_END);
      // The index ends at the first "]" after the marker start. A non-numeric index makes
      // Integer.parseInt throw.
      String sep = string.substring(ARG_START.length(),
                                    argEnd);
      int value = Integer.parseInt(sep);
      tokens.add(makeTemplateToken(value));
      string = string.substring(string.indexOf(ARG_END) + ARG_END.length());
    }
    if (string.length() > 0) {
      // Only trailing text follows the model's editability. Text before or between arguments uses
      // a plain TextToken.
      tokens.add(new IlrToken.TextToken(string,
                                        null) {
        @Override
        public boolean isEditable() {
          return IloFormTokenModel.this.isEditable();
        }
      });
    }
    IlrToken.Token[] result = new IlrToken.Token[tokens.size()];
    tokens.toArray(result);
    return result;
  }

  /**
   * No translator is used by this model.
   * @return null.
   */
  public IlrTokenModelTranslator makeTranslator() {
    return null;
  }

  // Make a choice or a text token according to the foreign key situation
  private IlrToken.Token makeTemplateToken(int count) {
    // A parameter with a foreign key gets a choice token listing the target table's key values;
    // any other parameter gets free text.
    IloForeignKeyDescriptor link = _template.getLink(count);
    if (link == null) {
      IloFormTextToken result = new IloFormTextToken(_template,
                                                     _content,
                                                     count,
                                                     _editActionFactory);

      return result;
    }
    else {
      IlrToken.ChoiceToken result = new IloFormChoiceToken(_template,
                                                           _content,
                                                           count,
                                                           _editActionFactory,
                                                           link,
                                                           _tableProvider,
                                                           _provider);
      return result;
    }
  }

}
