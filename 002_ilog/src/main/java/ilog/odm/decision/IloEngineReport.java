/*
 * Records the outcome of one solve pass and one explain pass so it can be queried or printed. Each
 * boolean setter turns its flag into SUCCESS or FAILURE, and reset puts both statuses back to
 * NO_STATUS and clears the other fields. print writes an "EngineStatus { ... }" block with one
 * line for the solve and one for the explain, each chosen by its status and by whether an
 * exception or relaxation level was recorded. The relaxation-available flag is kept apart from the
 * relaxation level and never appears in the printed block.
 */
package ilog.odm.decision;

import ilog.odm.decision.util.IloTabulatedStream;

import java.io.OutputStream;
import java.io.Serializable;

/**
 * <code>IloEngineReport</code> gives information about the resolution status of
 * an <code>IloCspEngine</code> and an <code>IloCspExplainer</code>.
 * 
 * @see ilog.odm.decision.IloExplanation
 */

public class IloEngineReport implements Serializable {

    public static final String COPYRIGHT_NOTICE =
        "Copyright IBM Corporation 2005,2012";

    private static final long serialVersionUID = -7696298843171920871L;
    
    /**
     * Set only through setRelaxationAvailable; it is independent of _relaxLevel and is not
     * printed.
     */
    private boolean _hasRelaxation = false;
   

    /**
     * @suppress
     */
    public static final int NO_STATUS = -1;
    
    /**
     * A constant.
     */
    public static final int FAILURE   = 0;
    
    /**
     * A constant.
     */
    public static final int SUCCESS   = 1;

    /**
     * Stays NO_STATUS until setSolveStatus is called; print treats any value other than NO_STATUS
     * or SUCCESS as a failure.
     */
    int                     _solveStatus;
    Exception               _solveException;
    /**
     * A null level on a successful solve is printed as "(no relaxation)".
     */
    IloPriority             _relaxLevel;

    int                     _explainStatus;
    boolean                 _fullExplain;
    /**
     * Printed only when the explain status is SUCCESS.
     */
    int                     _explainDepth;
    Exception               _explainException;

    /**
     * Builds an engine report.
     */
    public IloEngineReport() {
        // Delegating to reset makes a new report start in the same state as one that is cleared
        // for reuse.
        reset();
    }

    /**
     * Resets this report for a new resolution.
     */
    public void reset() {
        _solveStatus = NO_STATUS;
        _solveException = null;
        _relaxLevel = null;
        _explainStatus = NO_STATUS;
        _fullExplain = false;
        _explainDepth = 0;
        _explainException = null;

        _hasRelaxation = false;
    }

    /**
     * @suppress
     */
    public int getExplainStatus() {
        return _explainStatus;
    }

    /**
     * @suppress
     */
    public Exception getExplainException() {
        return _explainException;
    }

    /**
     * @suppress
     */
    public int getExplanationDepth() {
        return _explainDepth;
    }

    /**
     * @suppress
     */
    public boolean isFullExplanation() {
        return _fullExplain;
    }

    /**
     * Returns the status of this report.
     * 
     * @return the status of this report.
     */
    public int getSolveStatus() {
        return _solveStatus;
    }

    /**
     * @suppress
     */
    public IloPriority getRelaxationLevel() {
        return _relaxLevel;
    }

    /**
     * @suppress
     */
    public Exception getSolveException() {
        return _solveException;
    }

    public void setExplanationDepth(int depth) {
        _explainDepth = depth;
    }

    public void setExplainException(Exception exception) {
        _explainException = exception;
    }

    public void setExplanationStatus(boolean status) {
        // Maps true to SUCCESS (1) and false to FAILURE (0); only reset brings the status back to
        // NO_STATUS.
        _explainStatus = status ? SUCCESS : FAILURE;
    }

    public void setFullExplanation(boolean full) {
        _fullExplain = full;
    }

    public void setRelaxationLevel(IloPriority level) {
        _relaxLevel = level;
    }

    public void setSolveException(Exception exception) {
        _solveException = exception;
    }

    public void setSolveStatus(boolean status) {
        _solveStatus = status ? SUCCESS : FAILURE;
    }

    /**
     * Prints the contents of this report on the specified outputstream.
     * 
     * @param os
     *            the specified outputstream
     */
    public void print(OutputStream os) {
        // A new tabulated stream wraps the output stream on each call, and the stream that print
        // returns is dropped here.
        IloTabulatedStream stm = new IloTabulatedStream(os);
        print(stm);
    }

    public IloTabulatedStream print(IloTabulatedStream stm) {
        // A successful solve without relaxation and no explain prints "EngineStatus {", then the
        // indented lines "solve ok (no relaxation)" and "no explain", then "}".
        stm.indent().println("EngineStatus {");
        stm.incrIndent();
        switch (_solveStatus) {
        case NO_STATUS:
            stm.indent().println("no solve");
            break;
        case SUCCESS:
            stm.indent().print("solve ok ");
            if (_relaxLevel == null) {
                stm.println("(no relaxation)");
            } else {
                stm.print("(relaxation priority level=");
                stm.print(_relaxLevel);
                stm.println(')');
            }
            break;
        // Covers FAILURE and any unexpected value; when an exception was recorded, its text
        // replaces the plain "solve failed".
        default:
            if (_solveException == null) {
                stm.indent().println("solve failed");
            } else {
                stm.indent().println("solve exception : " + _solveException.toString());
            }
            break;
        }
        switch (_explainStatus) {
        case NO_STATUS:
            stm.indent().println("no explain");
            break;
        case SUCCESS:
            // A full explanation of depth 3 prints "explain ok ( full explanation = true, depth =
            // 3)".
            stm.indent().println("explain ok ( full explanation = " + _fullExplain + ", depth = " + _explainDepth + ')');
            break;
        default:
            if (_explainException == null) {
                stm.indent().println("explain failed");
            } else {
                stm.indent().println("explain exception : " + _explainException.toString());
            }
            break;
        }
        stm.decrIndent();
        stm.indent().println("}");
        // Returning the same stream lets callers chain further output at the current indentation.
        return stm;
    }

    /**
     * @suppress
     */
    public void setRelaxationAvailable(boolean hasRelaxation)
    { _hasRelaxation = hasRelaxation; }
    
    /**
     * @suppress
     */
    public boolean hasRelaxation() 
    { return _hasRelaxation; }    

}
