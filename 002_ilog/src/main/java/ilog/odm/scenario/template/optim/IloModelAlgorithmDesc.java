package ilog.odm.scenario.template.optim;

import ilog.odm.scenario.IloXMLLocated;
import ilog.odm.scenario.IloXMLLocatedObject;
import ilog.odm.utils.IloXMLLocation;

import java.io.Serializable;

/**
 * <code>IloModelAlgorithmDesc</code> represents the algorithm used to
 * process this model.
 */
public class IloModelAlgorithmDesc extends IloXMLLocatedObject
  implements Serializable, IloXMLLocated {
  
  /**
   * Builds a <code>IloModelAlgorithmDesc</code> with specified parameters.
   * 
   * @param loc the localization as XML for this algorithm.
   * @param algorithmType one of SOLVE_XML_TYPE, SOLVEANYWAY_XML_TYPE or SOLVEFIRST_XML_TYPE
   * @param modelType one of MODE_XMLTYPE_MIP, MODE_XMLTYPE_LP, MODE_XMLTYPE_CP or MODE_XMLTYPE_QUADRATIC
   */
  public IloModelAlgorithmDesc(IloXMLLocation loc,
                               String algorithmType,
                               String modelType) {
    super(loc);
    // Null inputs take the defaults SolveAnyway and MIP. Any other string must match a constant
    // exactly, by case-sensitive equals, or an IllegalArgumentException is thrown.
    if (algorithmType == null) 
      algorithmType = SOLVEANYWAY_XML_TYPE;
    if (modelType == null)
      modelType = MODE_XMLTYPE_MIP;
    // Example: ("Solve", "CP") gives algorithm code 0 and model code 2, while "solve" in lower
    // case throws.
    if (SOLVE_XML_TYPE.equals(algorithmType)) {
      _algoType = SOLVE_TYPE;
    } else if (SOLVEANYWAY_XML_TYPE.equals(algorithmType)) {
      _algoType = SOLVEANYWAY_TYPE;
    } else if (SOLVEFIRST_XML_TYPE.equals(algorithmType)) {
  	  _algoType = SOLVEFIRST_TYPE;
    } else {
      throw new IllegalArgumentException("Illegal Algorithm Type : " + algorithmType); //$NON-NLS-1$
    }
    if (MODE_XMLTYPE_CP.equals(modelType)) {
      _modelType = MODEL_TYPE_CP;
    } else if (MODE_XMLTYPE_LP.equals(modelType)) {
      _modelType = MODEL_TYPE_LP;
    } else if (MODE_XMLTYPE_MIP.equals(modelType)) {
      _modelType = MODEL_TYPE_MIP;
    }
    else  if (MODE_XMLTYPE_QUADRATIC.equals(modelType)) {
          _modelType = MODEL_TYPE_QUADRATIC;    
    }  else {
      throw new IllegalArgumentException("Illegal Model Type: " + modelType); //$NON-NLS-1$
    }
  }
  
  // default algorithm: SolveAnyway on a MIP model
  IloModelAlgorithmDesc() {
    this(null, null, null);
  }

  /**
   * Returns the model type (MIP, LP, CP or QP)
   */
  public int getModelType() {
    return _modelType;
  }
  
  /**
   * Returns the algorithm used for this description (Solve, SolveAnyway or SolveFirst)
   */
  public int getAlgoType() {
    return _algoType;
  }
  
  public boolean isSupportingRequirements(){
	  // True only for SolveAnyway or SolveFirst on a non-CP model. SolveFirst with LP gives true;
	  // Solve with MIP, or SolveAnyway with CP, gives false.
	  return ( ((_algoType == SOLVEANYWAY_TYPE) 
		  || (_algoType == SOLVEFIRST_TYPE))
		  && _modelType != MODEL_TYPE_CP);
  }
  /**
   * set the model type (MIP, LP, CP or QP)
   */
  public void setAlgoType(int type) {
    _modelType = type;
  }

  /**
   * Algorithm used, either Solve, SolveAnyway or SolveFirst.
   */
  int _algoType;

  /**
   * Model Type, one of LP, MIP, CP or QP.
   */
  private int _modelType;

  public final static String SOLVE_XML_TYPE = "Solve".intern(); //$NON-NLS-1$
  public final static String SOLVEANYWAY_XML_TYPE = "SolveAnyway".intern(); //$NON-NLS-1$
  public final static String SOLVEFIRST_XML_TYPE = "SolveFirst"; //$NON-NLS-1$
  
  /**
   * Integer codes returned by getAlgoType; the XML strings are not kept after construction.
   */
  public final static int SOLVE_TYPE = 0;
  public final static int SOLVEANYWAY_TYPE = 1;
  public final static int SOLVEFIRST_TYPE = 2;

  public final static int MODEL_TYPE_MIP = 0;
  public final static int MODEL_TYPE_LP = 1;
  public final static int MODEL_TYPE_CP = 2;
  public final static int MODEL_TYPE_QUADRATIC = 3;

  public final static String MODE_XMLTYPE_MIP = "MIP"; //$NON-NLS-1$
  public final static String MODE_XMLTYPE_LP = "LP"; //$NON-NLS-1$
  public final static String MODE_XMLTYPE_CP = "CP"; //$NON-NLS-1$
  public final static String MODE_XMLTYPE_QUADRATIC = "QP";//$NON-NLS-1$

  /**
   * Matches the value the constructor substitutes for a null algorithm type.
   */
  public final static String SOLVE_XML_DEFAULT_TYPE = SOLVEANYWAY_XML_TYPE;

  private static final long serialVersionUID = -986784274992706753L;
}
