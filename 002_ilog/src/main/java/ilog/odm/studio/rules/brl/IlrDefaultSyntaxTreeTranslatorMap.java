package ilog.odm.studio.rules.brl;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Default implementation of an abstract syntax tree translator map.
 * 
 *  
 */
public class IlrDefaultSyntaxTreeTranslatorMap
    extends IlrDefaultTokenModelTranslatorMap
{
  public static final String COPYRIGHT_NOTICE = "Copyright Northwind Software 2005,2012";

  public IlrDefaultSyntaxTreeTranslatorMap(
    Vector        array,
    IlrGrammarTokenModel tokenModel)
  {
    super(array);
    this.tokenModel = tokenModel;
  }
  
  public Vector getTokensBetween(int start, int end) {
    Vector tokens = new Vector();
    // A missing mapping gives an empty Vector, not null.
    ArrayList nodePathes = getNodePathesBetween(start, end);
    // returns an empty Vector
    if (nodePathes == null)
      return tokens;
    // The Vector is presized so each token keeps the position of its path. Paths that do not
    // resolve leave null cells.
    tokens.setSize(nodePathes.size());
    for(int i=0; i < nodePathes.size(); i++) {
      IlrToken.Token  token = findTokenByNodePath((String) nodePathes.get(i));
      tokens.setElementAt(token, i);
    } 
    
    Vector allTokens = new Vector();
    for(int i=0; i < tokens.size(); i++) {
      IlrToken.Token  token = (IlrToken.Token) tokens.elementAt(i);
      // Each token is expanded with its children into the final result.
      addTokenAndChilds(token, allTokens);
    } 
    tokens = allTokens;
    
    return tokens;
  }
  
  /**
   * Returns the internal array containing the mapping.
   * Each cell of the array contains the path of the node of the syntax tree
   * corresponding to the token of the documentation.
   */
  public Vector getNodePathArray() {
    return array;
  }
  
  /**
   * Returns all the node pathes between a particular start and end mapping
   * positions. Returns <code>null</code> if there is no mapping, and an
   * empty list if one of the positions is negative.
   */
  public ArrayList getNodePathesBetween(int start, int end) {
    if (array == null)
      return null;
    ArrayList result = new ArrayList();
    int size = array.size();
    
    // Negative positions give an empty list. The end position is exclusive and both positions are
    // clamped to the size. For example, size 10, start 4 and end 20 scan cells 4..9.
    if (start < 0 || end < 0) {
      return result;
    }
    
    start = Math.min(start, size);
    end   = Math.min(end, size);
    
    String  last = null;
    for(int i=start; i < end; i++) {
      String  nodePath = (String) array.get(i);
      if (nodePath != null) {
        // The reference check cheaply skips runs of the same String instance. contains() still
        // removes equal duplicates, keeping the order of first appearance.
        if (last == null || last != nodePath) {
          if (!result.contains(nodePath))
            result.add(nodePath);
          last = nodePath;
        }
      }
    }
    return result;
  }
  
  private IlrToken.Token  findTokenByNodePath(String nodePath) {
    IlrSyntaxTree ast = tokenModel.getSyntaxTree();
    
    try {
      // A path that cannot be resolved is logged at FINE and gives null.
      IlrSyntaxTree.Node  node = ast.getNodeFromPath(nodePath);
      return tokenModel.findSyntaxNodeToken(node);
    } catch(IlrNodePathError ex) {
      tokenModel.getLogger().log(Level.FINE, " Could not locate token from node path: '" + nodePath + "'!", ex);
    }
    
    return null;
  }
  
  private String findNodePathForToken(IlrToken.Token token) {
    IlrSyntaxTree.Node node = tokenModel.findSyntaxNode(token);
    
    if (node != null)
      return node.getNodePath();
    else
      return null;
  }
  
  public int[] getTokensIndexes(Vector tokens) {
    if (array == null)
      return null;
    ArrayList nodePathes = new ArrayList();
    for(int i=0; i < tokens.size(); i++) {
      IlrToken.Token  token = (IlrToken.Token) tokens.elementAt(i);
      // The super tokens' paths are added too, so cells mapped to an enclosing node also match. A
      // token without a node adds null, which never matches because null cells are skipped.
      nodePathes.add(findNodePathForToken(token));
      while((token = token.getSuperToken()) != null)
        nodePathes.add(findNodePathForToken(token));
    }
    int start = -1, end = -1;
    int len = array.size();
    for(int i=0; i < len; i++) {
      String obj = (String) array.elementAt(i);
      if (obj != null && nodePathes.contains(obj)) {
        if (start == -1)
          start = i;
        // The run is extended by reference equality, so the end covers the whole last run. For
        // example, cells [p, p, q, r, r] with paths {p, r} give {0, 4}, including the unrelated q.
        while (i+1 < len && ((String) array.elementAt(i+1)) == obj)
          i++;
        end = i;
      }
    }
    if (start >= 0 && end >= 0) {
      // Unlike getNodePathesBetween(), both indexes here are inclusive.
      return new int[] { start, end };
    }
    return null;
  }
  
 // Fields 
//--------------------------------------------------------------------------

  private final IlrGrammarTokenModel tokenModel;
}
