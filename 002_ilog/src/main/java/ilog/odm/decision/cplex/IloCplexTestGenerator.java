/*
 * Wraps the solver so that a model is solved as usual while a standalone Java test class that
 * replays the same work is written to disk. The constructor opens the .java file and starts a main
 * method that is held in memory. Each solve, refineConflict or constraint-array feasOpt call first
 * exports the current model to a numbered LP file when it has changed. It then adds import and
 * parameter lines to main, and for conflict and relaxation calls it also appends a static helper
 * method to the class file. The model-changing overrides set a dirty flag, and the
 * variable-creating overrides record each new variable so its name can be made identifier-safe for
 * export. end() must be called to finish the file.
 */
package ilog.odm.decision.cplex;

import com.ibm.icu.lang.UCharacter;

import ilog.concert.IloAddable;
import ilog.concert.IloColumn;
import ilog.concert.IloColumnArray;
import ilog.concert.IloConstraint;
import ilog.concert.IloCopyable;
import ilog.concert.IloException;
import ilog.concert.IloIntVar;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloNumVarType;
import ilog.concert.IloObjective;
import ilog.concert.IloObjectiveSense;
import ilog.concert.IloRange;
import ilog.concert.IloSOS1;
import ilog.concert.IloSOS2;
import ilog.cplex.CpxAnd;
import ilog.cplex.IloCplex;
import ilog.odm.decision.util.IloTabulatedStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Subclasses the solver itself, so callers use it as a drop-in solver and every overridden call
 * both records and delegates. Recording always runs before the real call, so an exception thrown
 * while generating the test stops the solver call too.
 */
class IloCplexTestGenerator extends IloCplex {

    public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

    private static final long serialVersionUID = -8108385297378293753L;

    /**
     * One member of a conflict set as it will be rebuilt in the generated test. It carries the
     * name by which the constraint is found in the imported model. generate writes a Java
     * expression with no trailing semicolon or newline; generateConstraints supplies the
     * "ctts[i]=" prefix and the closing ";".
     */
    static abstract class ExplainElt {
        String _name;

        ExplainElt(String nm) {
            _name = nm;
        }

        String getName() {
            return _name;
        }

        /**
         * Writes to os an expression that evaluates, inside a generated method whose solver
         * parameter is named cplex and whose local map is named rangeMap, to this constraint.
         */
        abstract void generate(IloTabulatedStream os);
    }

    /**
     * Name of the static String field declared in the generated class. Every imported LP path is
     * built as this field + '/' + relative path, so moving the test only needs that one literal
     * edited.
     */
    static String TEST_DIR_VAR = "GEN_TEST_DIR";

    /**
     * Canonical root directory with forward slashes. It is written verbatim into the generated
     * source as the value of the GEN_TEST_DIR field.
     */
    String _testRootDirName;

    /**
     * Class name with dots turned into slashes, e.g. "pkg.sub.MyTest" becomes "pkg/sub/MyTest". It
     * is the base of the LP paths written into the test, so those paths stay relative to the root.
     */
    String _testRelPathLHS;

    /**
     * Absolute path of the test class without an extension. ".java" is appended for the source
     * file and "#n.lp" for each exported model.
     */
    String _testAbsPathLHS;

    String _testClassName;

    String _testPackageName;

    IloTabulatedStream _testClassFile;

    /**
     * main is built in a separate buffer because helper methods are written straight to the class
     * file while main is still open. complete() copies the buffer into the class file afterwards.
     */
    IloTabulatedStream _mainMethod;

    ByteArrayOutputStream _mainByteStream;

    /**
     * Dirty flag, true at start so the first replay exports a model. Every model-changing override
     * and setModelChange(true) set it. In this class only setModelChange(false) clears it, so once
     * set, each replay exports a new LP file.
     */
    boolean _exportModel = true;

    /**
     * Count of LP files exported so far. It is both the suffix of the solver variable in main
     * ("cplex1") and the number in the file name ("#1.lp").
     */
    int _curtModelCount = 0;

    int _cttCount = 0;

    /**
     * Shared by generateExplain and both generateFeasOpt methods, so generated helper names such
     * as explain0 and feasOpt1 never collide within one class.
     */
    int _explainCount = 0;

    /**
     * Suffix source for names given to unnamed ranges at export: range0, range1 and so on.
     */
    int _rangeCount = 0;

    /**
     * Variables created through this object's overrides. genExportImport makes their names
     * identifier-safe just for the duration of an export.
     */
    ArrayList<IloNumVar> _vars = new ArrayList<IloNumVar>();

    /**
     * Guards complete() so that a second end() does not append main and the helpers twice.
     */
    boolean _completed = false;

    /**
     * Sets up paths and opens the output file at once, so an unwritable location fails here rather
     * than at the first solve. A null class name or directory falls back to a default name and the
     * current directory.
     */
    public IloCplexTestGenerator(String testClassName, String testDirName)
            throws IloException, IOException {
        String testFullClassName = testClassName != null ? testClassName
                : "DecisionCplexAutoTest";
        _testRelPathLHS = testFullClassName.replace('.', '/');
        // Splits the name at its last dot. For "pkg.sub.MyTest" this gives package "pkg.sub" and
        // class "MyTest"; a name with no dot gives a null package and the whole name as the class.
        int lastSep = testFullClassName.lastIndexOf('.');
        _testPackageName = lastSep >= 0 ? testFullClassName.substring(0,
                lastSep) : null;
        _testClassName = lastSep >= 0 ? testFullClassName
                .substring(lastSep + 1) : testFullClassName;
        _testRootDirName = testDirName != null ? testDirName : ".";
        if (_testRootDirName != null) {
            // The canonical path resolves "." and ".." so the literal written into the test is
            // absolute. Backslashes become '/' so that literal needs no escaping inside a Java
            // string.
            _testRootDirName = new File(_testRootDirName).getCanonicalPath();
            _testRootDirName = _testRootDirName.replace('\\', '/');
            File testDir = new File(_testRootDirName, _testRelPathLHS);
            _testAbsPathLHS = testDir.getAbsolutePath();
            // The parent is the package directory, since the last path element is the class base
            // name, which gets an extension later.
            testDir = testDir.getParentFile();
            // A regular file in place of the package directory is rejected. Without this check,
            // mkdirs would quietly fail and the stream open below would throw a less clear error.
            if (testDir.isFile())
                throw new IOException(testDirName + " must be a directory");
            if (!testDir.isDirectory()) {
                // The result of mkdirs is ignored. If creation fails, the FileOutputStream below
                // throws FileNotFoundException, which is an IOException.
                testDir.mkdirs();
            }
        }
        // Opening the file truncates any earlier test of the same name.
        _testClassFile = new IloTabulatedStream(new FileOutputStream(
                _testAbsPathLHS + ".java"));
        _mainByteStream = new ByteArrayOutputStream();
        _mainMethod = new IloTabulatedStream(_mainByteStream);
        // Writes the package, imports, class header and root-dir field, and opens main in the
        // buffer. It must run before any replay appends to either stream.
        initTestClass();
    }

    /**
     * Lets the caller force or suppress an LP export on the next replay. With false,
     * genExportImport returns the variable name of the last export and main keeps using that
     * solver instance.
     */
    public void setModelChange(boolean status) {
        _exportModel = status;
    }

    /**
     * With _curtModelCount at 2 and the base ".../pkg/MyTest", this gives ".../pkg/MyTest#2.lp".
     * The count is read, not changed, so the call must follow the increment in genExportImport.
     */
    String getModelAbsPath() {
        return _testAbsPathLHS + '#' + _curtModelCount + ".lp";
    }

    String getModelRelPath() {
        return _testRelPathLHS + '#' + _curtModelCount + ".lp";
    }

    /**
     * This overload is not replayed: only a comment line goes into main before the real call.
     */
    public ConflictStatus[] getConflict(IloConstraint[] ctts, int first,
            int last) throws IloException {
        _mainMethod.println("// Not generated call to "
                + "explain(IloConstraint[] arg0, int[] arg1, int arg2, int arg3)");
        return super.getConflict(ctts, first, last);
    }

    /**
     * The test is generated before the real refinement, so the LP file holds the model as it stood
     * when refinement was requested.
     */
    public boolean refineConflict(IloConstraint[] ctts, double[] prefs)
            throws IloException {
        // mapCtts gives names to unnamed constraints in place, so the caller's constraints keep
        // those names after this call.
        ExplainElt[] elts = mapCtts(ctts);
        generateExplain(elts, prefs);
        return super.refineConflict(ctts, prefs);
    }

    /**
     * This range-based overload is not replayed: main only receives a comment naming it.
     */
    public boolean feasOpt(IloRange[] ranges, double[] lbPenalties,
            double[] ubPenalties) throws IloException {
        _mainMethod.println("// Not generated call to feasOpt"
                + "(IloRange[] arg0, double[] arg1, double[] arg2)");
        return super.feasOpt(ranges, lbPenalties, ubPenalties);
    }

    /**
     * Generates the relaxation replay and then runs the real relaxation with the same arguments.
     */
    public boolean feasOpt(IloConstraint[] ctts, double[] penalties)
            throws IloException {
        generateFeasOpt(ctts, penalties);
        return super.feasOpt(ctts, penalties);

    }

    /**
     * The order matters. genExportImport and generateParams write to main first, so the solver
     * variable exists there. The helper method then goes to the class file, and the call to it is
     * added to main last.
     */
    private void generateFeasOpt(IloConstraint[] ranges, double[] penalties)
            throws IloException {
        String feasOptMethod = "feasOpt" + _explainCount++;
        String cplexVar = genExportImport(_mainMethod);
        generateParams(_mainMethod, cplexVar);
        _testClassFile.println();
        _testClassFile.indent().println(
                "public static boolean " + feasOptMethod
                        + "(IloCplex cplex) throws Exception {");
        _testClassFile.incrIndent();
        // The generated method finds constraints by name in the imported model, so the names used
        // below must be the normalized names that genExportImport exported.
        _testClassFile.indent().println("HashMap rangeMap = getRangeMap(cplex);");
        // A null array becomes a zero-length array in the test. Its elements are filled one per
        // line by generateRanges.
        _testClassFile.indent().println(
                "IloConstraint[] ranges =new IloConstraint["
                        + (ranges == null ? 0 : ranges.length) + "];");
        // Penalties become a Java array literal; for input {1, 2.5} the line reads "double[]
        // penalties =new double[]{1.0, 2.5};".
        _testClassFile.indent().print("double[] penalties =new double[]{");
        generatePenaltyList(penalties);
        _testClassFile.println("};");
        generateRanges(ranges);
        // Reads the live relaxation mode and writes the matching constant. For example, mode 3
        // emits Relaxation.OptInf. A value outside 0..5 matches no case, so no setParam line is
        // emitted and the test runs with the solver's default mode.
        int param = super
                .getParam(IloCplex.IntParam.FeasOptMode);
        switch (param) {
        case 0:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.MinSum);");
            break;
        case 1:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.OptSum);");
            break;
        case 2:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.MinInf);\n");
            break;
        case 3:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.OptInf);");
            break;
        case 4:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.MinQuad);\n");
            break;
        case 5:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.OptQuad);");
            break;
        }
        // The tolerance is copied through the double's string form, so the test uses the same
        // value as the live run.
        _testClassFile
                .indent()
                .println(
                        "cplex.setParam(IloCplex.DoubleParam.EpRelax, "
                                + super
                                        .getParam(IloCplex.DoubleParam.EpRelax)
                                + ");");
        _testClassFile.indent().println(
                "boolean res=cplex.feasOpt(ranges, penalties);");
        // displayFeasOpt, defined in UTILITIES, prints each constraint whose infeasibility exceeds
        // EpRelax and which bound was moved.
        _testClassFile.indent().println(
                "displayFeasOpt(System.out, \"" + feasOptMethod
                        + "\", res, ranges, cplex);");
        _testClassFile.indent().println("return res;");
        _testClassFile.decrIndent();
        _testClassFile.indent().println('}');
        // main calls the new helper with the solver variable that genExportImport declared or
        // reused.
        _mainMethod.indent().println(feasOptMethod + "(" + cplexVar + ");");
    }

    /**
     * This overload, with variable bound penalties, is not replayed; main only receives a comment
     * line.
     */
    public boolean feasOpt(IloRange[] ranges, double[] lbPenalties,
            double[] ubPenalties, IloNumVar[] vars, double[] varLbPenalties,
            double[] varUbPenalties) throws IloException {
        _mainMethod
                .println("// Not generated call to "
                        + "feasOpt(IloRange[] arg0, double[] arg1, double[] arg2, IloNumVar[] arg3, double[] arg4, double[] arg5, boolean arg6)");
        return super.feasOpt(ranges, lbPenalties, ubPenalties, vars,
                varLbPenalties, varUbPenalties);
    }

    /**
     * Each solve adds to main an import (when the model is dirty), the time limit and a solve call
     * on that instance, then solves for real.
     */
    public boolean solve() throws IloException {
        String cplexVar = genExportImport(_mainMethod);
        generateParams(_mainMethod, cplexVar);
        _mainMethod.indent().println(cplexVar + ".solve();");
        return super.solve();
    }

    /**
     * Same layout as the constraint-array variant, but the test uses an IloRange array and
     * separate lower and upper penalty lists. It calls the three-array feasOpt overload inside the
     * generated method.
     */
    void generateFeasOpt(IloRange[] ranges, double[] lbps, double[] ubps)
            throws IloException {
        String feasOptMethod = "feasOpt" + _explainCount++;
        String cplexVar = genExportImport(_mainMethod);
        generateParams(_mainMethod, cplexVar);
        _testClassFile.println();
        _testClassFile.indent().println(
                "public static boolean " + feasOptMethod
                        + "(IloCplex cplex) throws Exception {");
        _testClassFile.incrIndent();
        _testClassFile.indent().println("HashMap rangeMap = getRangeMap(cplex);");
        _testClassFile.indent().println(
                "IloRange[] ranges =new IloRange["
                        + (ranges == null ? 0 : ranges.length) + "];");
        // Lower and upper penalties are written as two separate literals. Their lengths come from
        // the inputs and are not checked against the ranges array.
        _testClassFile.indent().print("double[] lbPenalties =new double[]{");
        generatePenaltyList(lbps);
        _testClassFile.println("};");
        _testClassFile.indent().print("double[] ubPenalties =new double[]{");
        generatePenaltyList(ubps);
        _testClassFile.println("};");
        generateRanges(ranges);
        int param = super
                .getParam(IloCplex.IntParam.FeasOptMode);
        switch (param) {
        case 0:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.MinSum);");
            break;
        case 1:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.OptSum);");
            break;
        case 2:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.MinInf);\n");
            break;
        case 3:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.OptInf);");
            break;
        case 4:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.MinQuad);\n");
            break;
        case 5:
            _testClassFile.indent().println(
                    "cplex.setParam(IloCplex.IntParam.FeasOptMode,"
                            + "IloCplex.Relaxation.OptQuad);");
            break;
        }
        _testClassFile
                .indent()
                .println(
                        "cplex.setParam(IloCplex.DoubleParam.EpRelax, "
                                + super
                                        .getParam(IloCplex.DoubleParam.EpRelax)
                                + ");");
        _testClassFile
                .indent()
                .println(
                        "boolean res=cplex.feasOpt(ranges, lbPenalties, ubPenalties );");
        _testClassFile.indent().println(
                "displayFeasOpt(System.out, \"" + feasOptMethod
                        + "\", res, ranges, cplex);");
        _testClassFile.indent().println("return res;");
        _testClassFile.decrIndent();
        _testClassFile.indent().println('}');
        _mainMethod.indent().println(feasOptMethod + "(" + cplexVar + ");");
    }

    /**
     * Writes a helper that rebuilds the conflict set in the imported model, refines it with the
     * same priorities and prints the result. elts must not be null, since its length sizes the
     * generated array.
     */
    void generateExplain(ExplainElt[] elts, double[] prios) throws IloException {
        String explainMethod = "explain" + _explainCount++;
        String cplexVar = genExportImport(_mainMethod);
        generateParams(_mainMethod, cplexVar);
        _testClassFile.println();
        _testClassFile.indent().println(
                "public static boolean " + explainMethod
                        + "(IloCplex cplex) throws Exception {");
        _testClassFile.incrIndent();
        _testClassFile.indent().println("HashMap rangeMap = getRangeMap(cplex);");
        _testClassFile.indent().println(
                "IloConstraint[] ctts =new IloConstraint[" + elts.length + "];");
        // A null prios array prints nothing, so the test gets an empty literal "new double[]{}".
        _testClassFile.indent().print("double[] prios =new double[]{");
        generatePrioList(prios);
        _testClassFile.println("};");
        // Fills ctts[0..n-1] in input order, so index i in the test matches index i of both prios
        // and the live call.
        generateConstraints(elts);
        _testClassFile.indent().println(
                "boolean res=cplex.refineConflict(ctts, prios);");
        // The test reads the statuses right after refinement and passes them, along with the
        // priorities, to displayExplain.
        _testClassFile.indent().println(
                "IloCplex.ConflictStatus[] status=" + "cplex.getConflict(ctts);");
        _testClassFile.indent().println(
                "displayExplain(System.out, \"" + explainMethod
                        + "\", res, ctts,prios,status);");
        _testClassFile.indent().println("return res;");
        _testClassFile.decrIndent();
        _testClassFile.indent().println('}');
        _mainMethod.indent().println(explainMethod + "(" + cplexVar + ");");
    }

    /**
     * Only the time limit is carried over to the test. For a live TiLim of 60 this writes
     * "cplex1.setParam(IloCplex.DoubleParam.TiLim, 60.0);".
     */
    void generateParams(IloTabulatedStream stm, String cplexVar)
            throws IloException {
        stm
                .indent()
                .println(
                        cplexVar
                                + ".setParam(IloCplex.DoubleParam.TiLim, "
                                + getParam(IloCplex.DoubleParam.TiLim) + ");");
    }

    /**
     * Turns the input into ExplainElt objects by position. A null array gives null. And groups are
     * built recursively and cached by name, and every other constraint becomes a Range leaf looked
     * up by name.
     */
    private ExplainElt[] mapCtts(IloConstraint[] ctts) throws IloException {
        ExplainElt[] res = null;
        if (ctts != null) {
            res = new ExplainElt[ctts.length];
            for (int i = 0; i < ctts.length; i++) {
                IloConstraint ct = ctts[i];
                // With force true, get always returns an And, building and registering it when no
                // group with that name is cached yet.
                if (ct instanceof CpxAnd) {
                    res[i] = And.get((CpxAnd) ct, true);
                } else {
                    String nm = ct.getName();
                    if (nm == null) {
                        // Uses the same static counter as And's children, so generated
                        // "IloConstraint#k" names do not repeat across both paths. In the test
                        // they are looked up normalized, e.g. "IloConstraint#3" becomes
                        // "IloConstraint_3", which matches the name exported by genExportImport.
                        nm = "IloConstraint#" + (And._cttCount++);
                        ct.setName(nm);
                    }
                    res[i] = new Range(nm);
                }
            }
        }
        return res;
    }

    /**
     * Returns the solver variable name that the replay in main should use. When the model is
     * dirty, it exports the model under identifier-safe names, puts the original names back, and
     * emits lines that create that variable and import the file.
     */
    String genExportImport(IloTabulatedStream stm) throws IloException {
        if (_exportModel) {
            // The increment comes before naming, so the variable and the file share one number:
            // the first export gives "cplex1" and "#1.lp".
            _curtModelCount++;
        }
        String cplexNm = generateCplexVar();
        String modelFileNm = getModelRelPath();
        if (_exportModel) {
            // Export current model
            HashMap varNameMap = new HashMap();
            Iterator it = _vars.iterator();
            while (it.hasNext()) {
                IloNumVar var = (IloNumVar) it.next();
                String oldName = var.getName();
                if (oldName != null) {
                    String newName = normalize(oldName);
                    // A reference comparison is enough because normalize returns the same String
                    // object when nothing changed and a new one otherwise.
                    if (newName != oldName) {
                        // Original names are keyed by object so they can be restored after export.
                        varNameMap.put(var, oldName);
                        var.setName(newName);
                    }
                }
            }
            HashMap rangeNameMap = new HashMap();
            it = rangeIterator();
            while (it.hasNext()) {
                IloRange range = (IloRange) it.next();
                String oldName = range.getName();
                if (oldName != null) {
                    String newName = normalize(oldName);
                    if (newName != oldName) {
                        rangeNameMap.put(range, oldName);
                        range.setName(newName);
                    }
                } else {
                    // Unnamed ranges are named permanently and are not restored. That name is the
                    // only way the generated getRange calls can find them in the imported model.
                    range.setName(generateRangeName());
                }
            }
            // The export sees normalized names, which are the same strings the generated getRange
            // lookups pass through normalize. If exportModel throws, the restore loops are skipped
            // and the normalized names stay on the objects.
            exportModel(getModelAbsPath());
            // Restoring means the caller's own getName calls return the names they set.
            Iterator its = varNameMap.entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry entry = (Map.Entry) its.next();
                ((IloNumVar) entry.getKey()).setName((String) entry.getValue());
            }
            its = rangeNameMap.entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry entry = (Map.Entry) its.next();
                ((IloRange) entry.getKey()).setName((String) entry.getValue());
            }

            // import model
            stm.indent().println("IloCplex " + cplexNm + "= new IloCplex();");
            // The emitted path is relative to the test's root field, e.g. GEN_TEST_DIR + '/' +
            // "pkg/MyTest#1.lp".
            stm.indent().println(
                    cplexNm + ".importModel(" + TEST_DIR_VAR + " + '/' + "
                            + "\"" + modelFileNm + "\"" + "); ");
        }
        return cplexNm;
    }

    /**
     * Replaces each char that cannot be part of a Java identifier with '_', keeping the length.
     * For example, "x[1]" becomes "x_1_" and "IloAnd#0" becomes "IloAnd_0". It returns the same
     * instance when nothing changed, and null stays null.
     */
    static String normalize(String oldName) {
        String res = oldName;
        if (oldName != null) {
            boolean change = false;
            char[] ca = oldName.toCharArray();
            int len = ca.length;
            for (int i = 0; i < len; i++) {
                if (!UCharacter.isJavaIdentifierPart(ca[i])) {
                    ca[i] = '_';
                    change = true;
                }
            }
            if (change) {
                res = new String(ca);
            }
        }
        return res;
    }

    String generateCplexVar() {
        return "cplex" + _curtModelCount;
    }

    String generateRangeName() {
        return "range" + (_rangeCount++);
    }

    /**
     * Comma-separated values with no leading or trailing comma. Null prints nothing, so the
     * caller's braces produce an empty array literal.
     */
    void generatePrioList(double[] prios) {
        if (prios != null) {
            boolean first = true;
            for (int i = 0; i < prios.length; i++) {
                if (first) {
                    first = false;
                } else {
                    _testClassFile.print(", ");
                }
                _testClassFile.print(prios[i]);
            }
        }
    }

    /**
     * Same format as generatePrioList: {3.0, 0.5} prints "3.0, 0.5", and null prints nothing.
     */
    void generatePenaltyList(double[] penalties) {
        if (penalties != null) {
            boolean first = true;
            for (int i = 0; i < penalties.length; i++) {
                if (first) {
                    first = false;
                } else {
                    _testClassFile.print(", ");
                }
                _testClassFile.print(penalties[i]);
            }
        }
    }

    /**
     * Each element starts on its own indented line. And elements run over several lines before the
     * closing ";".
     */
    void generateConstraints(ExplainElt[] elts) {
        if (elts != null) {
            for (int i = 0; i < elts.length; i++) {
                ExplainElt elt = elts[i];
                _testClassFile.indent().print("ctts[" + i + "]=");
                elt.generate(_testClassFile);
                _testClassFile.println(";");
            }
        }
    }

    /**
     * The caller has already called genExportImport, so unnamed ranges in the model carry rangeN
     * names by now. Names are normalized to match the exported LP.
     */
    void generateRanges(IloConstraint[] ranges) {
        if (ranges != null) {
            for (int i = 0; i < ranges.length; i++) {
                _testClassFile.indent().println(
                        "ranges[" + i + "] = getRange(rangeMap, \""
                                + normalize(ranges[i].getName()) + "\");");
            }
        }
    }

    /**
     * The class body is indented one level. The main buffer is indented once before its header so
     * that, when copied in, main lines up inside the class.
     */
    void initTestClass() {
        if (_testPackageName != null)
            _testClassFile.println("package " + _testPackageName + ';');
        _testClassFile.println("import ilog.concert.*;");
        _testClassFile.println("import ilog.cplex.*;");
        _testClassFile.println("import java.util.*;");
        _testClassFile.println();
        _testClassFile.println("public class " + _testClassName + " {");
        _testClassFile.incrIndent();
        // The root directory goes in as a literal, with a marker that it must be edited when the
        // test is installed elsewhere.
        _testClassFile.indent().println(
                "static String " + TEST_DIR_VAR + " = " + "\"" + _testRootDirName
                        + "\"; // TO BE UPDATED WRT TEST INSTALL DIR");
        _mainMethod.incrIndent();
        _mainMethod.indent().println(
                "public static void main(String[] args) throws Exception {");
        _mainMethod.incrIndent();
    }

    /**
     * This runs once: the flag stops a second end() from appending main and the helpers again. The
     * order matters: main is closed, then copied into the class file, then the helpers and the
     * closing class brace follow. The stream is flushed and closed.
     */
    void complete() {
        if (!_completed) {
            _completed = true;
            // The first decrIndent undoes the indent added for main's body; the closing brace is
            // written at the method level.
            _mainMethod.decrIndent();
            _mainMethod.indent().println("}");
            _testClassFile.println();
            // The buffer is turned into text with the platform default charset before it is copied
            // into the class file.
            _testClassFile.println(_mainByteStream.toString());
            // The helper text carries its own literal spaces and tabs and does not follow the
            // stream's indentation.
            _testClassFile.print(UTILITIES);
            // This drops back to column zero for the class's closing brace. It pairs with the
            // incrIndent in initTestClass.
            _testClassFile.decrIndent();
            _testClassFile.println("}");
            _testClassFile.flush();
            _testClassFile.close();
        }
    }

    /**
     * Helper methods copied verbatim into every generated class. getRangeMap collects named ranges
     * from each IloLPMatrix the imported solver iterates over and throws on a duplicate name.
     * getRange throws when a name is absent. displayExplain prints the non-Excluded members after
     * a successful refinement. displayFeasOpt prints each constraint whose infeasibility exceeds
     * EpRelax and which bound was passed.
     */
    static final String UTILITIES = "    static HashMap getRangeMap(IloCplex cplex) throws Exception {\n"
            + "      HashMap rangeMap = new HashMap();\n"
            + "      Iterator it=cplex.iterator();\n"
            + "      while (it.hasNext()){\n"
            + "        Object obj=it.next();\n"
            + "        if (obj instanceof IloLPMatrix){\n"
            + "          IloRange[] ranges=((IloLPMatrix)obj).getRanges();\n"
            + "          int len=ranges==null?0:ranges.length;\n"
            + "          for (int i =0 ; i< len; i++) {\n"
            + "            IloRange r=ranges[i];\n"
            + "            if (r.getName()!=null){\n"
            + "              if (rangeMap.get(r.getName())!=null) throw new Exception();\n"
            + "              rangeMap.put(r.getName(), r);\n"
            + "            }\n" + "          }\n" + "        }\n"
            + "      }\n" + "      return rangeMap;\n" + "    }\n"
            + "    static IloRange getRange(HashMap map, String nm) throws Exception{\n"
            + "      IloRange res=(IloRange)map.get(nm);\n"
            + "      if (res==null) throw new Exception();\n"
            + "      return res;\n" + "    }\n"
            + "\tstatic void displayExplain(java.io.PrintStream ps, String funNm, boolean res, IloConstraint[] ctts, double[] inPrios, IloCplex.ConflictStatus[] status)\n"
            + "     throws Exception {\n"
            + "\t\tint len=ctts.length;\n"
            + "\t\tps.println(\"--- \" + funNm + (res ? \" succeeded. Conflict :\" : \" failed---\"));\n"
            + "\t\tif (!res) return;\n"
            + "\t\tfor (int i=0; i<len;i++){\n"
            + "\t\t\tif (!status[i].equals(IloCplex.ConflictStatus.Excluded)){\n"
            + "\t\t\t\tps.println(status[i]+\" (input prio = \" +  inPrios[i] + \") : \" + ctts[i].getName());\n"
            + "\t\t\t}\n" + "\t\t}\n" + "\t\tps.println(\"--- End  \" + funNm + \"\");\n"
            + "\t}\n" + "    static void displayFeasOpt(java.io.PrintStream "
            + "ps, String funNm,\n"
            + "            boolean res, IloConstraint[] cts, "
            + "IloCplex cplex) throws Exception {\n"
            + "        int len = cts.length;\n"
            + "        ps.println(\"--- \" + funNm\n"
            + "                + (res ? \" succeeded. Relaxation :\" : \" failed ---\"));\n"
            + "        double[] inf = cplex.getInfeasibilities(cts);\n"
            + "        double epRelax = cplex.getParam(IloCplex.DoubleParam.EpRelax);\n"
            + "        if (!res)\n" + "            return;\n"
            + "        for (int i = 0; i < len; i++) {\n"
            + "            if (inf[i] > epRelax) {\n"
            + "                ps.print(cts[i].getName() + \" relaxed \");\n"
            + "                if (cts[i] instanceof IloRange) {\n"
            + "                    IloRange range = (IloRange) cts[i];\n"
            + "                    double ax = cplex.getAX(range);\n"
            + "                    if (ax < range.getLB()) {\n"
            + "                        ps.println(range.getName() + \" relaxed lb=\" + ax\n"
            + "                                + \" / \" + range.getLB());\n"
            + "                    }\n"
            + "                    if (ax > range.getUB()) {\n"
            + "                        ps.println(range.getName() + \" relaxed ub=\" + ax\n"
            + "                                + \" / \" + range.getUB());\n"
            + "                    }\n" + "                }\n" + "            }\n"
            + "        }\n" + "        ps.println(\"--- End \" + funNm + \"\");\n"
            + "    }";

    /**
     * Leaf of a conflict set, rebuilt in the test by looking up its normalized name in the map of
     * imported ranges.
     */
    static private class Range extends ExplainElt {

        Range(String nm) {
            super(nm);
        }

        void generate(IloTabulatedStream os) {
            // For a constraint named "c 1" this prints getRange(rangeMap, "c_1").
            os.print("getRange(rangeMap, \"" + normalize(getName()) + "\")");

        }
    }

    /**
     * A conjunction of constraints, rebuilt in the test with cplex.and over its children. Its
     * counters and caches are static, so they are shared by every generator in the JVM and live as
     * long as the class.
     */
    static private class And extends ExplainElt {

        static final String PREFIX = "IloAnd#";

        static final String CTT_PREFIX = "IloConstraint#";

        /**
         * Numbers unnamed groups as "IloAnd#0", "IloAnd#1" and so on.
         */
        static int _andCount = 0;

        /**
         * Numbers unnamed plain constraints, both here and in mapCtts, as "IloConstraint#k".
         */
        static int _cttCount = 0;

        /**
         * Every And created through get, in creation order.
         */
        static ArrayList<And> _andList = new ArrayList<And>();

        /**
         * Cache keyed by group name, so one named CpxAnd maps to one And even when it is reached
         * more than once.
         */
        static HashMap<String, And> _andMap = new HashMap<String, And>();

        ArrayList<ExplainElt> _children = new ArrayList<ExplainElt>();

        /**
         * A null name skips the cache lookup. With force false, the result is null unless a group
         * with that name is already cached.
         */
        static And get(CpxAnd ctt, boolean force) {
            String nm = ctt.getName();
            And res = nm == null ? null : _andMap.get(nm);
            if (res == null && force) {
                res = new And(ctt);
                // The key is taken from the new And, because the constructor may just have named
                // the constraint.
                _andMap.put(res.getName(), res);
                _andList.add(res);
            }
            return res;
        }

        private And(CpxAnd ct) {
            // The name is decided before any statement runs, because the super call must come
            // first. The same test is then repeated to write the generated name back onto the
            // constraint.
            super(ct.getName() == null ? PREFIX + (_andCount++) : ct.getName());
            if (ct.getName() == null) {
                ct.setName(getName());
            }
            // Children are walked in iterator order, and generate writes them in that same order.
            // Nested groups are built and registered through get before this constructor returns.
            Iterator it = ct.iterator();
            while (it.hasNext()) {
                IloConstraint ctt = (IloConstraint) it.next();
                if (ctt instanceof CpxAnd) {
                    _children.add(get((CpxAnd) ctt, true));
                } else {
                    String nm = ctt.getName();
                    if (nm == null) {
                        nm = CTT_PREFIX + _cttCount++;
                        ctt.setName(nm);
                    }
                    _children.add(new Range(nm));
                }
            }
        }

        /**
         * For two leaves named c1 and c2 in a group named g, this prints cplex.and(new
         * IloConstraint[]{ then each getRange on its own line with a comma between, and ends with
         * }, "g" ). The group name is written as is, not normalized.
         */
        void generate(IloTabulatedStream os) {
            boolean first = true;
            os.println("cplex.and(new IloConstraint[]{");
            os.incrIndent();
            Iterator it = _children.iterator();
            while (it.hasNext()) {
                ExplainElt elt = (ExplainElt) it.next();
                if (first) {
                    first = false;
                } else {
                    os.println(',');
                }
                os.indent();
                elt.generate(os);
            }
            os.decrIndent();
            os.print("}, \"" + _name + "\" )");
        }

    }

    // Methods modifying the model.
    public IloAddable add(IloAddable addable) throws IloException {
        // Each override from here through SOS2iterator sets the dirty flag and then delegates, so
        // the next replay exports a fresh LP file.
        _exportModel = true;
        return super.add(addable);
    }

    public IloAddable[] add(IloAddable[] addables, int first, int last)
            throws IloException {
        _exportModel = true;
        return super.add(addables, first, last);
    }

    public IloAddable[] add(IloAddable[] addables) throws IloException {
        _exportModel = true;
        return super.add(addables);
    }

    public IloConstraint addCut(IloConstraint constraint) throws IloException {
        _exportModel = true;
        return super.addCut(constraint);
    }

    public IloConstraint[] addCuts(IloConstraint[] constraints, int first,
            int last) throws IloException {
        _exportModel = true;
        return super.addCuts(constraints, first, last);
    }

    public IloConstraint[] addCuts(IloConstraint[] constraints)
            throws IloException {
        _exportModel = true;
        return super.addCuts(constraints);
    }

    public IloRange addEq(double lhs, IloNumExpr rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addEq(lhs, rhs, name);
    }

    public IloRange addEq(double lhs, IloNumExpr rhs) throws IloException {
        _exportModel = true;
        return super.addEq(lhs, rhs);
    }

    public IloRange addEq(IloNumExpr lhs, double rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addEq(lhs, rhs, name);
    }

    public IloRange addEq(IloNumExpr lhs, double rhs) throws IloException {
        _exportModel = true;
        return super.addEq(lhs, rhs);
    }

    public IloConstraint addEq(IloNumExpr lhs, IloNumExpr rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addEq(lhs, rhs, name);
    }

    public IloConstraint addEq(IloNumExpr lhs, IloNumExpr rhs)
            throws IloException {
        _exportModel = true;
        return super.addEq(lhs, rhs);
    }

    public IloRange addGe(double lhs, IloNumExpr rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addGe(lhs, rhs, name);
    }

    public IloRange addGe(double lhs, IloNumExpr rhs) throws IloException {
        _exportModel = true;
        return super.addGe(lhs, rhs);
    }

    public IloRange addGe(IloNumExpr lhs, double rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addGe(lhs, rhs, name);
    }

    public IloRange addGe(IloNumExpr lhs, double rhs) throws IloException {
        _exportModel = true;
        return super.addGe(lhs, rhs);
    }

    public IloConstraint addGe(IloNumExpr lhs, IloNumExpr rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addGe(lhs, rhs, name);
    }

    public IloConstraint addGe(IloNumExpr lhs, IloNumExpr rhs)
            throws IloException {
        _exportModel = true;
        return super.addGe(lhs, rhs);
    }

    public IloConstraint addLazyConstraint(IloConstraint constraint)
            throws IloException {
        _exportModel = true;
        return super.addLazyConstraint(constraint);
    }

    public IloConstraint[] addLazyConstraints(IloConstraint[] constraints,
            int first, int last) throws IloException {
        _exportModel = true;
        return super.addLazyConstraints(constraints, first, last);
    }

    public IloConstraint[] addLazyConstraints(IloConstraint[] constraints)
            throws IloException {
        _exportModel = true;
        return super.addLazyConstraints(constraints);
    }

    public IloRange addLe(double lhs, IloNumExpr rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addLe(lhs, rhs, name);
    }

    public IloRange addLe(double lhs, IloNumExpr rhs) throws IloException {
        _exportModel = true;
        return super.addLe(lhs, rhs);
    }

    public IloRange addLe(IloNumExpr lhs, double rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addLe(lhs, rhs, name);
    }

    public IloRange addLe(IloNumExpr lhs, double rhs) throws IloException {
        _exportModel = true;
        return super.addLe(lhs, rhs);
    }

    public IloConstraint addLe(IloNumExpr lhs, IloNumExpr rhs, String name)
            throws IloException {
        _exportModel = true;
        return super.addLe(lhs, rhs, name);
    }

    public IloConstraint addLe(IloNumExpr lhs, IloNumExpr rhs)
            throws IloException {
        _exportModel = true;
        return super.addLe(lhs, rhs);
    }

    public ilog.concert.IloLPMatrix addLPMatrix() throws IloException {
        _exportModel = true;
        return super.addLPMatrix();
    }

    public ilog.concert.IloLPMatrix addLPMatrix(String name)
            throws IloException {
        _exportModel = true;
        return super.addLPMatrix(name);
    }

    public IloObjective addMaximize() throws IloException {
        _exportModel = true;
        return super.addMaximize();
    }

    public IloObjective addMaximize(IloNumExpr expr, String name)
            throws IloException {
        _exportModel = true;
        return super.addMaximize(expr, name);
    }

    public IloObjective addMaximize(IloNumExpr expr) throws IloException {
        _exportModel = true;
        return super.addMaximize(expr);
    }

    public IloObjective addMaximize(String name) throws IloException {
        _exportModel = true;
        return super.addMaximize(name);
    }

    public IloObjective addMinimize() throws IloException {
        _exportModel = true;
        return super.addMinimize();
    }

    public IloObjective addMinimize(IloNumExpr expr, String name)
            throws IloException {
        _exportModel = true;
        return super.addMinimize(expr, name);
    }

    public IloObjective addMinimize(IloNumExpr expr) throws IloException {
        _exportModel = true;
        return super.addMinimize(expr);
    }

    public IloObjective addMinimize(String name) throws IloException {
        _exportModel = true;
        return super.addMinimize(name);
    }

    public IloObjective addObjective(IloObjectiveSense sense,
            IloNumExpr expr, String name) throws IloException {
        _exportModel = true;
        return super.addObjective(sense, expr, name);
    }

    public IloObjective addObjective(IloObjectiveSense sense,
            IloNumExpr expr) throws IloException {
        _exportModel = true;
        return super.addObjective(sense, expr);
    }

    public IloObjective addObjective(IloObjectiveSense sense,
            String name) throws IloException {
        _exportModel = true;
        return super.addObjective(sense, name);
    }

    public IloObjective addObjective(IloObjectiveSense sense)
            throws IloException {
        _exportModel = true;
        return super.addObjective(sense);
    }

    public IloRange addRange(double lb, double ub, String name)
            throws IloException {
        _exportModel = true;
        return super.addRange(lb, ub, name);
    }

    public IloRange addRange(double lb, double ub) throws IloException {
        _exportModel = true;
        return super.addRange(lb, ub);
    }

    public IloRange addRange(double lb, IloNumExpr expr, double ub,
            String name) throws IloException {
        _exportModel = true;
        return super.addRange(lb, expr, ub, name);
    }

    public IloRange addRange(double lb, IloNumExpr expr, double ub)
            throws IloException {
        _exportModel = true;
        return super.addRange(lb, expr, ub);
    }

    public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars,
            double[] weights, int first, int last, String name)
            throws IloException {
        _exportModel = true;
        return super.addSOS1(vars, weights, first, last, name);
    }

    public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars,
            double[] weights, int first, int last) throws IloException {
        _exportModel = true;
        return super.addSOS1(vars, weights, first, last);
    }

    public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars,
            double[] weights, String name) throws IloException {
        _exportModel = true;
        return super.addSOS1(vars, weights, name);
    }

    public ilog.concert.IloSOS1 addSOS1(IloNumVar[] vars,
            double[] weights) throws IloException {
        _exportModel = true;
        return super.addSOS1(vars, weights);
    }

    public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars,
            double[] weights, int first, int last, String name)
            throws IloException {
        _exportModel = true;
        return super.addSOS2(vars, weights, first, last, name);
    }

    public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars,
            double[] weights, int first, int last) throws IloException {
        _exportModel = true;
        return super.addSOS2(vars, weights, first, last);
    }

    public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars,
            double[] weights, String name) throws IloException {
        _exportModel = true;
        return super.addSOS2(vars, weights, name);
    }

    public ilog.concert.IloSOS2 addSOS2(IloNumVar[] vars,
            double[] weights) throws IloException {
        _exportModel = true;
        return super.addSOS2(vars, weights);
    }

    public void addToExpr(IloObjective objective, IloNumExpr expr)
            throws IloException {
        _exportModel = true;
        super.addToExpr(objective, expr);
    }

    public void addToExpr(IloRange range, IloNumExpr expr)
            throws IloException {
        _exportModel = true;
        super.addToExpr(range, expr);
    }

    public IloConstraint addUserCut(IloConstraint constraint)
            throws IloException {
        _exportModel = true;
        return super.addUserCut(constraint);
    }

    public IloConstraint[] addUserCuts(IloConstraint[] constraints,
            int first, int last) throws IloException {
        _exportModel = true;
        return super.addUserCuts(constraints, first, last);
    }

    public IloConstraint[] addUserCuts(IloConstraint[] constraints)
            throws IloException {
        _exportModel = true;
        return super.addUserCuts(constraints);
    }

    public void clearCallbacks() throws IloException {
        _exportModel = true;
        super.clearCallbacks();
    }

    public void clearCuts() throws IloException {
        _exportModel = true;
        super.clearCuts();
    }

    public void clearLazyConstraints() throws IloException {
        _exportModel = true;
        super.clearLazyConstraints();
    }

    /**
     * Clearing the model marks it dirty, so the next replay exports the now-empty model under a
     * new file number.
     */
    public void clearModel() throws IloException {
        _exportModel = true;
        super.clearModel();
    }

    public void clearUserCuts() throws IloException {
        _exportModel = true;
        super.clearUserCuts();
    }

    public IloColumn column(ilog.concert.IloLPMatrix matrix,
            int[] indices, double[] values, int first, int last)
            throws IloException {
        _exportModel = true;
        return super.column(matrix, indices, values, first, last);
    }

    public IloColumn column(ilog.concert.IloLPMatrix matrix,
            int[] indices, double[] values) throws IloException {
        _exportModel = true;
        return super.column(matrix, indices, values);
    }

    public IloColumn column(ilog.concert.IloLPMatrix matrix)
            throws IloException {
        _exportModel = true;
        return super.column(matrix);
    }

    public IloColumn column(IloObjective objective, double coef)
            throws IloException {
        _exportModel = true;
        return super.column(objective, coef);
    }

    public IloColumn column(IloRange range, double coef)
            throws IloException {
        _exportModel = true;
        return super.column(range, coef);
    }

    public IloColumnArray columnArray(ilog.concert.IloLPMatrix matrix,
            int size, int[][] indices, double[][] values)
            throws IloException {
        _exportModel = true;
        return super.columnArray(matrix, size, indices, values);
    }

    public IloColumnArray columnArray(ilog.concert.IloLPMatrix matrix,
            int size) throws IloException {
        _exportModel = true;
        return super.columnArray(matrix, size);
    }

    public IloColumnArray columnArray(IloObjective objective,
            double[] coefs, int first, int last) throws IloException {
        _exportModel = true;
        return super.columnArray(objective, coefs, first, last);
    }

    public IloColumnArray columnArray(IloObjective objective,
            double[] coefs) throws IloException {
        _exportModel = true;
        return super.columnArray(objective, coefs);
    }

    public IloColumnArray columnArray(IloRange range, double[] coefs,
            int first, int last) throws IloException {
        _exportModel = true;
        return super.columnArray(range, coefs, first, last);
    }

    public IloColumnArray columnArray(IloRange range, double[] coefs)
            throws IloException {
        _exportModel = true;
        return super.columnArray(range, coefs);
    }

    public void delete(IloCopyable object) throws IloException {
        _exportModel = true;
        super.delete(object);
    }

    public void delete(IloCopyable[] objects, int first, int last)
            throws IloException {
        _exportModel = true;
        super.delete(objects, first, last);
    }

    public void delete(IloCopyable[] objects) throws IloException {
        _exportModel = true;
        super.delete(objects);
    }

    public void delPriorities(IloNumVar[] vars, int first, int last)
            throws IloException {
        _exportModel = true;
        super.delPriorities(vars, first, last);
    }

    public void delPriorities(IloNumVar[] vars) throws IloException {
        _exportModel = true;
        super.delPriorities(vars);
    }

    public void delPriority(IloNumVar var) throws IloException {
        _exportModel = true;
        super.delPriority(var);
    }

    public void setLinearCoef(IloObjective objective, double coef,
            IloNumVar var) throws IloException {
        _exportModel = true;
        super.setLinearCoef(objective, coef, var);
    }

    public void setLinearCoef(IloObjective objective, IloNumVar var,
            double coef) throws IloException {
        _exportModel = true;
        super.setLinearCoef(objective, var, coef);
    }

    public void setLinearCoef(IloRange range, double coef, IloNumVar var)
            throws IloException {
        _exportModel = true;
        super.setLinearCoef(range, coef, var);
    }

    public void setLinearCoef(IloRange range, IloNumVar var, double coef)
            throws IloException {
        _exportModel = true;
        super.setLinearCoef(range, var, coef);
    }

    public void setLinearCoefs(IloObjective objective, double[] coefs,
            IloNumVar[] vars, int first, int last) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(objective, coefs, vars, first, last);
    }

    public void setLinearCoefs(IloObjective objective, double[] coefs,
            IloNumVar[] vars) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(objective, coefs, vars);
    }

    public void setLinearCoefs(IloObjective objective, IloNumVar[] vars,
            double[] coefs, int first, int last) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(objective, vars, coefs, first, last);
    }

    public void setLinearCoefs(IloObjective objective, IloNumVar[] vars,
            double[] coefs) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(objective, vars, coefs);
    }

    public void setLinearCoefs(IloRange range, double[] coefs,
            IloNumVar[] vars, int first, int last) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(range, coefs, vars, first, last);
    }

    public void setLinearCoefs(IloRange range, double[] coefs,
            IloNumVar[] vars) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(range, coefs, vars);
    }

    public void setLinearCoefs(IloRange range, IloNumVar[] vars,
            double[] coefs, int first, int last) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(range, vars, coefs, first, last);
    }

    public void setLinearCoefs(IloRange range, IloNumVar[] vars,
            double[] coefs) throws IloException {
        _exportModel = true;
        super.setLinearCoefs(range, vars, coefs);
    }

    public void setName(String name) {
        _exportModel = true;
        super.setName(name);
    }

    /**
     * Parameter changes also mark the model dirty. The test copies only TiLim, plus FeasOptMode
     * and EpRelax for feasOpt, so other parameter values are not replayed.
     */
    public void setParam(BooleanParam param, boolean value)
            throws IloException {
        _exportModel = true;
        super.setParam(param, value);
    }

    public void setParam(DoubleParam param, double value)
            throws IloException {
        _exportModel = true;
        super.setParam(param, value);
    }

    public void setParam(IntParam param, int value) throws IloException {
        _exportModel = true;
        super.setParam(param, value);
    }

    public void setParam(StringParam param, String value)
            throws IloException {
        _exportModel = true;
        super.setParam(param, value);
    }

    public void setPriorities(IloNumVar[] vars, int[] priorities,
            int first, int last) throws IloException {
        _exportModel = true;
        super.setPriorities(vars, priorities, first, last);
    }

    public void setPriorities(IloNumVar[] vars, int[] priorities)
            throws IloException {
        _exportModel = true;
        super.setPriorities(vars, priorities);
    }

    public void setPriority(IloNumVar var, int priority)
            throws IloException {
        _exportModel = true;
        super.setPriority(var, priority);
    }

    public IloSOS1 SOS1(IloNumVar[] vars, double[] weights,
            int first, int last, String name) throws IloException {
        _exportModel = true;
        return super.SOS1(vars, weights, first, last, name);
    }

    public IloSOS1 SOS1(IloNumVar[] vars, double[] weights,
            int first, int last) throws IloException {
        _exportModel = true;
        return super.SOS1(vars, weights, first, last);
    }

    public IloSOS1 SOS1(IloNumVar[] vars, double[] weights,
            String name) throws IloException {
        _exportModel = true;
        return super.SOS1(vars, weights, name);
    }

    public IloSOS1 SOS1(IloNumVar[] vars, double[] weights)
            throws IloException {
        _exportModel = true;
        return super.SOS1(vars, weights);
    }

    /**
     * Merely iterating marks the model dirty here, which causes an extra export on the next
     * replay.
     */
    public Iterator SOS1iterator() {
        _exportModel = true;
        return super.SOS1iterator();
    }

    public IloSOS2 SOS2(IloNumVar[] vars, double[] weights,
            int first, int last, String name) throws IloException {
        _exportModel = true;
        return super.SOS2(vars, weights, first, last, name);
    }

    public IloSOS2 SOS2(IloNumVar[] vars, double[] weights,
            int first, int last) throws IloException {
        _exportModel = true;
        return super.SOS2(vars, weights, first, last);
    }

    public IloSOS2 SOS2(IloNumVar[] vars, double[] weights,
            String name) throws IloException {
        _exportModel = true;
        return super.SOS2(vars, weights, name);
    }

    public IloSOS2 SOS2(IloNumVar[] vars, double[] weights)
            throws IloException {
        _exportModel = true;
        return super.SOS2(vars, weights);
    }

    public Iterator SOS2iterator() {
        _exportModel = true;
        return super.SOS2iterator();
    }

    /**
     * The file is finished before the solver is released. Calling end again does not rewrite the
     * file, because complete() runs only once.
     */
    public void end() {
        complete();
        super.end();
    }

    public IloIntVar boolVar() throws IloException {
        // Variables are recorded only when they are created through these overrides. Only recorded
        // variables have their names made identifier-safe at export.
        IloIntVar res = super.boolVar();
        _vars.add(res);
        return res;
    }

    public IloIntVar boolVar(IloColumn column, String name)
            throws IloException {
        IloIntVar res = super.boolVar(column, name);
        _vars.add(res);
        return res;
    }

    public IloIntVar boolVar(IloColumn column) throws IloException {
        IloIntVar res = super.boolVar(column);
        _vars.add(res);
        return res;
    }

    public IloIntVar boolVar(String name) throws IloException {
        IloIntVar res = super.boolVar(name);
        _vars.add(res);
        return res;
    }

    public IloIntVar[] boolVarArray(IloColumnArray columns, String[] names)
            throws IloException {
        IloIntVar[] res = super.boolVarArray(columns, names);
        // A null result adds nothing. Otherwise each element is recorded in array order.
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] boolVarArray(IloColumnArray columns)
            throws IloException {
        IloIntVar[] res = super.boolVarArray(columns);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] boolVarArray(int count, String[] names)
            throws IloException {
        IloIntVar[] res = super.boolVarArray(count, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] boolVarArray(int count) throws IloException {
        IloIntVar[] res = super.boolVarArray(count);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar intVar(IloColumn column, int lb, int ub,
            String name) throws IloException {
        // Column-based creation is recorded the same way, so those variables' names are also
        // normalized at export.
        IloIntVar res = super.intVar(column, lb, ub, name);
        _vars.add(res);
        return res;
    }

    public IloIntVar intVar(IloColumn column, int lb, int ub)
            throws IloException {
        IloIntVar res = super.intVar(column, lb, ub);
        _vars.add(res);
        return res;
    }

    public IloIntVar intVar(int lb, int ub, String name)
            throws IloException {
        IloIntVar res = super.intVar(lb, ub, name);
        _vars.add(res);
        return res;
    }

    public IloIntVar intVar(int lb, int ub) throws IloException {
        IloIntVar res = super.intVar(lb, ub);
        _vars.add(res);
        return res;
    }

    public IloIntVar[] intVarArray(IloColumnArray columns, int lb,
            int ub, String[] names) throws IloException {
        // Array overloads record every element so that names from the names array are made safe at
        // export.
        IloIntVar[] res = super.intVarArray(columns, lb, ub, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] intVarArray(IloColumnArray columns, int lb,
            int ub) throws IloException {
        IloIntVar[] res = super.intVarArray(columns, lb, ub);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] intVarArray(IloColumnArray columns,
            int[] lbs, int[] ubs, String[] names) throws IloException {
        IloIntVar[] res = super.intVarArray(columns, lbs, ubs, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] intVarArray(IloColumnArray columns, int[] lbs,
            int[] ubs) throws IloException {
        IloIntVar[] res = super.intVarArray(columns, lbs, ubs);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] intVarArray(int count, int lb, int ub,
            String[] names) throws IloException {
        IloIntVar[] res = super.intVarArray(count, lb, ub, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] intVarArray(int count, int lb, int ub)
            throws IloException {
        IloIntVar[] res = super.intVarArray(count, lb, ub);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] intVarArray(int count, int[] lbs, int[] ubs,
            String[] names) throws IloException {
        IloIntVar[] res = super.intVarArray(count, lbs, ubs, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloIntVar[] intVarArray(int count, int[] lbs, int[] ubs)
            throws IloException {
        IloIntVar[] res = super.intVarArray(count, lbs, ubs);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar numVar(double lb, double ub, IloNumVarType type,
            String name) throws IloException {
        // Continuous and typed variables go into the same list; the export treats every kind of
        // variable alike.
        IloNumVar res = super.numVar(lb, ub, type, name);
        _vars.add(res);
        return res;
    }

    public IloNumVar numVar(double lb, double ub, IloNumVarType type)
            throws IloException {
        IloNumVar res = super.numVar(lb, ub, type);
        _vars.add(res);
        return res;
    }

    public IloNumVar numVar(double lb, double ub, String name)
            throws IloException {
        IloNumVar res = super.numVar(lb, ub, name);
        _vars.add(res);
        return res;
    }

    public IloNumVar numVar(double lb, double ub) throws IloException {
        IloNumVar res = super.numVar(lb, ub);
        _vars.add(res);
        return res;
    }

    public IloNumVar numVar(IloColumn column, double lb, double ub,
            IloNumVarType type, String name) throws IloException {
        IloNumVar res = super.numVar(column, lb, ub, type, name);
        _vars.add(res);
        return res;
    }

    public IloNumVar numVar(IloColumn column, double lb, double ub,
            IloNumVarType type) throws IloException {
        IloNumVar res = super.numVar(column, lb, ub, type);
        _vars.add(res);
        return res;
    }

    public IloNumVar numVar(IloColumn column, double lb, double ub,
            String name) throws IloException {
        IloNumVar res = super.numVar(column, lb, ub, name);
        _vars.add(res);
        return res;
    }

    public IloNumVar numVar(IloColumn column, double lb, double ub)
            throws IloException {
        IloNumVar res = super.numVar(column, lb, ub);
        _vars.add(res);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double lb,
            double ub, IloNumVarType type, String[] names)
            throws IloException {
        // The null check guards against a null array result from super, and each created variable
        // is added to the same list.
        IloNumVar[] res = super.numVarArray(columns, lb, ub, type, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double lb,
            double ub, IloNumVarType type) throws IloException {
        IloNumVar[] res = super.numVarArray(columns, lb, ub, type);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double lb,
            double ub, String[] names) throws IloException {
        IloNumVar[] res = super.numVarArray(columns, lb, ub, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double lb,
            double ub) throws IloException {
        IloNumVar[] res = super.numVarArray(columns, lb, ub);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs,
            double[] ubs, IloNumVarType[] types, String[] names)
            throws IloException {
        IloNumVar[] res = super.numVarArray(columns, lbs, ubs, types, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs,
            double[] ubs, IloNumVarType[] types) throws IloException {
        IloNumVar[] res = super.numVarArray(columns, lbs, ubs, types);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs,
            double[] ubs, String[] names) throws IloException {
        IloNumVar[] res = super.numVarArray(columns, lbs, ubs, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(IloColumnArray columns, double[] lbs,
            double[] ubs) throws IloException {
        IloNumVar[] res = super.numVarArray(columns, lbs, ubs);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double lb, double ub,
            IloNumVarType type, String[] names) throws IloException {
        // Count-based arrays record one entry per created variable, so a count of 3 adds three
        // variables to _vars.
        IloNumVar[] res = super.numVarArray(count, lb, ub, type, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double lb, double ub,
            IloNumVarType type) throws IloException {
        IloNumVar[] res = super.numVarArray(count, lb, ub, type);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double lb, double ub,
            String[] names) throws IloException {
        IloNumVar[] res = super.numVarArray(count, lb, ub, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double lb, double ub)
            throws IloException {
        IloNumVar[] res = super.numVarArray(count, lb, ub);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs,
            IloNumVarType[] types, String[] names) throws IloException {
        IloNumVar[] res = super.numVarArray(count, lbs, ubs, types, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs,
            IloNumVarType[] types) throws IloException {
        IloNumVar[] res = super.numVarArray(count, lbs, ubs, types);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs,
            String[] names) throws IloException {
        IloNumVar[] res = super.numVarArray(count, lbs, ubs, names);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }

    public IloNumVar[] numVarArray(int count, double[] lbs, double[] ubs)
            throws IloException {
        // Same recording as the other overloads: the result is returned to the caller unchanged
        // after each element is added.
        IloNumVar[] res = super.numVarArray(count, lbs, ubs);
        if (res != null)
            for (int i = 0; i < res.length; i++)
                _vars.add(res[i]);
        return res;
    }
}
