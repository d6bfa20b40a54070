/*
 * A command-line tool that either runs a daemon check through Daemon or connects over JDBC with
 * the attconnect driver and runs SQL statements typed at the console or read from a script file.
 * main calls parseArgs, which fills the instance fields (check parameters, username, password,
 * positional count) and returns a mode id that main uses to call doCheckIrpcd, doCheckServer or
 * doExecute. In execute mode doExecute calls setConnection first, then passes each statement
 * through isRowsetReturned and runQuery, which prepares it into the static m_currentPreStmt,
 * prompts for its '?' values and executes it. Row results go to dispResultSet, which recurses into
 * CHAPTER columns, and doExecute then closes the result set and the statement. The connection,
 * current statement, script file handle and stdin reader are static and shared by every method, so
 * console SQL, parameter values and prompts all consume lines from one reader in order.
 */
import com.ibm.optim.connect.comm.Daemon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

class Navutil
{

    //Public Methods
    public static void exit (int i)
    {
        // Ends the JVM with the given status, so no code after a call to exit runs; the error
        // paths here pass 1 or -1.
        System.exit (i);
    }

    /**
     * Counts every '?' in the text with no SQL parsing, so a '?' inside a quoted literal also
     * counts; the result tells readAndSetParams how many values to prompt for.
     */
    public int getNParmsFromQuery (String sql)
    {
        //SQL query Parameters are marked with the "?" Char
        //This Fn scans and returns the # of parameters found

        int nParms = 0, nCounted = 0;
        int pos = sql.indexOf ("?");

        if (pos > -1)
        {
            // Worked example: "a=? and b=?". The first '?' sets nCounted to 1. The loop finds the
            // second one (nCounted = 2). The failed search still runs substring(0) and increments
            // once more (nCounted = 3). The result is nCounted - 1 = 2. Every '?' in the text counts.
            String src = sql.substring (pos + 1);
            ++nCounted;
            while (pos > -1)
            {
                pos = src.indexOf ("?");
                src = src.substring (pos + 1);
                nCounted++;
            }
            nParms = nCounted - 1;
        }
        else
            nParms = nCounted;

        return nParms;
    }


    //If user's command Query has Parameters
    //This Fn Prompts for Parameters
    //       Fucntion Set The Parameter
    public static void readAndSetParams (PreparedStatement prepStmt, int paramsNum) throws SQLException
    {
        int iPindex;
        String dataStr = "";
        String dataType = "";
        int fInputPComplete = 0;

        // JDBC parameter indexes start at 1, so the loop runs from 1 to paramsNum inclusive; with
        // zero parameters nothing is prompted.
        for (iPindex = 1; iPindex <= paramsNum; iPindex++)
        {
            System.out.println ("Enter data for parameter #" + iPindex + ":");
            parametersPrompt (iPindex);

            try
            {
                // The value is read once per parameter, before its type; readStringAnswer exits on
                // end of input, so a null value never reaches the setters below.
                dataStr = readStringAnswer (null);
            }
            catch (IOException e)
            {
            }

            fInputPComplete = 0;
            // Only the type prompt repeats. The value is not read again, so a value that fails to
            // convert needs a different type letter to get past this loop.
            while (fInputPComplete == 0)
            {
                System.out.print (">Enter datatype ([S]tring, [C]String, [I]nteger,\n[D]ate, [F]loat, d[O]uble, [N]umeric):");

                try
                {
                    dataType = readStringAnswer (null);
                }
                catch (IOException e)
                {
                }

                if (dataType == null || dataType.length () == 0)
                    System.out.println ("Bad answer Try again");
                else
                try
                {
                // Only the first character is tested, and only upper case; "s" or "i" falls to the
                // default branch and the type prompt repeats with no message.
                switch (dataType.charAt (0))
                {
                    case 'S':
                    case 'C':
                        prepStmt.setString (iPindex, dataStr);
                        fInputPComplete = 1;
                        break;
                    case 'N':
                        prepStmt.setBigDecimal (iPindex, new BigDecimal (dataStr));
                        fInputPComplete = 1;
                        break;
                    case 'I':
                        prepStmt.setInt (iPindex, Integer.parseInt (dataStr));
                        fInputPComplete = 1;
                        break;
                    case 'D':
                        prepStmt.setDate (iPindex, Date.valueOf (dataStr));
                        fInputPComplete = 1;
                        break;
                    case 'F':
                        prepStmt.setFloat (iPindex, new Float (dataStr).floatValue ());
                        fInputPComplete = 1;
                        break;
                    case 'O':
                        prepStmt.setDouble (iPindex, new Double (dataStr).doubleValue ());
                        fInputPComplete = 1;
                        break;
                    default:
                        fInputPComplete = 0;
                        break;
                }
                }
                catch (IllegalArgumentException e)
                {
                    System.out.println ("Bad answer Try again");
                }
            }//while fInputPComplete
        }//for iPindex
    }

    //This Fu. returns a string (which is used as user's command query)
    //Reads from the Keyb.
    public static String readSqlFromKeyboard (String delim) throws java.io.IOException
    {

        String totalInput = "", input = "";

        // The same static reader as readStringAnswer, so lines typed ahead are not lost between
        // the SQL prompt and the parameter prompts.
        BufferedReader bufRdr = m_stdin;

        int idx = 0;

        //Read until encountering the delimiter
        int iFlagContinue = 1, i = 0;
        while (iFlagContinue != 0)
        {
            // Index 0 prints the "NavSQL> " prompt; continuation lines show their line number
            // instead.
            sqlPrompt (i);
            // One line per pass, so the lines after it stay in the shared reader.
            input = bufRdr.readLine ();
            // End of input returns "Q", which doExecute treats as a request to stop.
            if (input == null)
                return "Q";

            //build input-string
            input = input.trim ();
            idx = input.indexOf (delim);

            //Check if user Quits
            if (input.equalsIgnoreCase ("Q"))
                exit (1);

            // Text after the delimiter on the same line is dropped.
            if (idx > -1)
            {
                input = input.substring (0, idx);
                iFlagContinue = 0;
            }
            // Lines are joined with a space, so a statement may break between two words.
            totalInput += (totalInput.length () > 0 && input.length () > 0 ? " " : "") + input;
            i++;
        }

        return totalInput;
    }

    public static void sqlPrompt (int promptIdx)
    {
        if (promptIdx != 0)
            System.out.print ("      " + promptIdx + " > ");
        else
            System.out.print ("NavSQL> ");
    }

    /**
     * Index 0 prints nothing; readAndSetParams always passes 1 or more.
     */
    public static void parametersPrompt (int idx)
    {
        if (idx != 0)
            System.out.print ("PARAM " + idx + " > ");
    }

    /**
     * Prints the product name, the user name and every table name from getTables with the "%"
     * pattern and no type filter, then returns the result set positioned after its last row for
     * doExecute to close.
     */
    public ResultSet getDbTables ()
    {
        DatabaseMetaData dmd = null;
        try
        {
            dmd = con.getMetaData ();

            System.out.println (dmd.getDatabaseProductName ());
            System.out.println (dmd.getUserName ());
            ResultSet rs = dmd.getTables (null, null, "%", null);
            // Tells doExecute the rows are already printed, so it skips dispResultSet for this
            // result and then resets the flag.
            m_fAlreadyDisplayed = true;
            int iRow = 0;
            for (boolean more = rs.next (); more; more = rs.next ())
            {
                String s = rs.getString ("TABLE_NAME");
                if (rs.wasNull ())
                    System.out.println ("null");
                else
                    System.out.println (s);

                iRow++;
            }

            System.out.println (iRow + " rows returned");
            return rs;
        }
        catch (SQLException sqlEx)
        {
            System.out.print ("\n*** SQLException caught ***\n " + "caugt at Navutil.getDbTables()\n" + sqlEx.getMessage () + "\n");

            if (dmd != null)
                dmd = null;

            // A null result is treated by doExecute as a failed query.
            return null;
        }
    }

    //extract the query type from the command
    public boolean isRowsetReturned (String query)
    {
        // Classifies by prefix of the lower-cased, trimmed text; every statement not starting with
        // these five words, "LIST TAB" included, is treated as returning rows and is later run
        // with executeQuery.
        query = query.toLowerCase ().trim ();

        if (query.startsWith ("insert") || query.startsWith ("create") || query.startsWith ("update") || query.startsWith ("delete") || query.startsWith ("drop"))
            return false;
        else
            return true;
    }

    //Main Function used for Query-Evaluating
    public ResultSet runQuery (String query, boolean rowsetReturned)
    {
        //LIST Tables
        if (query.equalsIgnoreCase ("LIST TAB") || query.equalsIgnoreCase ("LIST TABS") || query.equalsIgnoreCase ("LIST TABLES"))
            return getDbTables ();

        // "LIST TAB", "LIST TABS" and "LIST TABLES" (any case, whole text only) are handled above
        // without preparing a statement.
        ResultSet rs = null;
        PreparedStatement prepStmt = null;

        //extract the Size of the Arr of Params
        int paramsNum = getNParmsFromQuery (query);


        try
        {
            //Prepare the Statement
            m_currentPreStmt = con.prepareStatement (query);
            // Parameter values are then set one by one from console input; an SQLException while
            // setting them is handled by the catch below like an execution failure.
            m_currentPreStmt.clearParameters ();

            //Prompt user for parameters input
            //Set Params
            readAndSetParams (m_currentPreStmt, paramsNum);

            if (!rowsetReturned)
            {
                int rows = m_currentPreStmt.executeUpdate ();

                System.out.println ("Executing: " + query + " [OK]");

                // This prefix test compares in lower case, as isRowsetReturned does.
                String lowerQuery = query.toLowerCase ().trim ();
                // CREATE and DROP report only the [OK] line; the row count from executeUpdate is
                // printed for the three DML prefixes.
                if (lowerQuery.startsWith("insert") || lowerQuery.startsWith("update") || lowerQuery.startsWith("delete"))
                    System.out.println(rows + " rows affected");

                // The statement stays open in m_currentPreStmt; doExecute closes it because the
                // rowset flag it passed was false.
                return null;
            }
            else
                return m_currentPreStmt.executeQuery ();

        }
        catch (SQLException sqlEx)
        {
            int code = sqlEx.getErrorCode ();
            System.out.print (sqlEx.getMessage () + "\n");

            // Closing and clearing the statement here leaves m_currentPreStmt null, so doExecute's
            // own close step skips it instead of closing it twice.
            if (m_currentPreStmt != null)
            {
                try
                {
                    m_currentPreStmt.close ();
                }
                catch (SQLException closeEx)
                {
                }
                m_currentPreStmt = null;
            }

            // A message containing "peer" or "connection" (for example "connection reset")
            // replaces the static connection; the failed statement is not retried and null is
            // still returned.
            if (sqlEx.getMessage ().indexOf ("peer") != -1 || sqlEx.getMessage ().indexOf ("connection") != -1)
                reConnect ();

            return null;
        }
    }

    public boolean reConnect ()
    {
        String url = "jdbc:attconnect://" + m_Location;

        if (m_DefaultTdp != null)
            url += ";DefTdpName=" + m_DefaultTdp;

        try
        {
            con = DriverManager.getConnection (url, m_Username, m_Password);
        }
        catch (SQLException sqlEx)
        {
            System.out.println (sqlEx.getMessage () + " " + sqlEx.getErrorCode ());
            exit (-1);
        }
        System.out.println ("reconnecting");
        return true;
    }

    public boolean setConnection ()
    {
        String url = "jdbc:attconnect://" + m_Location;

        if (m_DefaultTdp != null)
            url += ";DefTdpName=" + m_DefaultTdp;

        try
        {
            // Loads the attconnect driver class by name before DriverManager is asked for a
            // connection; if the class is absent the program exits with -1.
            Class.forName ("com.ibm.optim.connect.jdbc.NvDriver");
        }
        catch (ClassNotFoundException e)
        {
            System.out.print ("Class not found: " + "com.ibm.optim.connect.jdbc.NvDriver " + "\n" + e + "Navutil.setConnection()" + "\n");
            exit (-1);
        }

        try
        {
            // The connection is stored in the static con used by runQuery and getDbTables; failure
            // exits with -1, so this method returns only true.
            con = DriverManager.getConnection (url, m_Username, m_Password);
        }
        catch (SQLException sqlEx)
        {
            System.out.println (sqlEx.getMessage () + " " + sqlEx.getErrorCode ());
            exit (-1);
        }

        return true;
    }

    private int parseCheck (String args[])
    {
        int i, index, endx, checkId = 0;
        String dest, s, e;
        s = "";
        e = "";

        //check arguments validity
        if (args.length < 2)
        {
            System.out.println (CheckUsage);
            return -1;
        }

        // Joins the arguments after the first with no separator, so shell-split pieces rejoin:
        // ["check", "server(", "host:2551,", "ws)"] becomes "server(host:2551,ws)".
        for (i = 1; i < args.length; i++)
            s = s.concat (args[i]);

        dest = s.trim ();
        index = dest.indexOf ("(");

        if (index == -1)
        {
            System.out.println (CheckUsage);
            return -1;
        }
        else
        {
            // The word before the first '(' picks the check, compared case-insensitively; any
            // other word prints the check usage.
            e = dest.substring (0, index).trim ();
            if (e.equalsIgnoreCase ("IRPCD"))
                checkId = CHECK_IRPCD_ID;
            else if (e.equalsIgnoreCase ("SERVER"))
                checkId = CHECK_SERVER_ID;
            else
            {
                System.out.println (CheckUsage);
                return -1;
            }
        }

        //get arguments
        s = dest.substring (index + 1).trim ();
        // The first ')' closes the argument list; any text after it is ignored.
        endx = s.indexOf (")");

        if (endx == -1)
        {
            System.out.println (CheckUsage);
            return -1;
        }

        e = s.substring (0, endx).trim ();
        int commaIdx;
        // Splits on commas into m_Params without trimming the pieces; m_Params has 10 slots, so
        // more than 10 values throws ArrayIndexOutOfBoundsException.
        while ((commaIdx = e.indexOf (",")) != -1)
        {
            m_Params[m_cParams++] = e.substring (0, commaIdx);
            e = e.substring (commaIdx + 1);
        }
        // The text after the last comma is always stored, even when empty:
        // "irpcd(host:2551,user,pw)" gives three params, and "irpcd()" gives one empty param.
        if (e != null)
            m_Params[m_cParams++] = e;

        //check arguments validity
        if (m_cParams < 1)
        {
            System.out.println (CheckUsage);
            return -1;
        }

        return checkId;
    }

    private int parseArgs (String args[])
    {
        String s, e;
        int mode = -1;

        //check arguments validity
        if (args.length < 1)
        {
            System.out.println (Usage);
            return -1;
        }

        if (args[0].equalsIgnoreCase ("CHECK"))
        {
            mode = parseCheck (args);
        }
        else if (args[0].equalsIgnoreCase ("EXECUTE"))
        {
            mode = EXECUTE_ID;
            int index = -1;

            // Starts from every argument after the mode word and subtracts one per -u, -p or -w
            // option; doExecute reads positionals by argv index, so options must come after them.
            m_cExecuteParams = args.length - 1;
            for (int i = 1; i < args.length; i++)
                if ((index = args[i].indexOf ("-u")) == 0 || (index = args[i].indexOf ("-U")) == 0)
                {
                    m_cExecuteParams--;
                    // The value is the rest of the same argument: "-uscott" sets username "scott",
                    // while "-u scott" sets an empty name and counts "scott" as a positional.
                    m_Username = args[i].substring (index + 2);
                }
                else if ((index = args[i].indexOf ("-p")) == 0 || (index = args[i].indexOf ("-P")) == 0)
                {
                    m_cExecuteParams--;
                    m_Password = args[i].substring (index + 2);
                }
                else if ((index = args[i].indexOf ("-w")) == 0 || (index = args[i].indexOf ("-W")) == 0)
                {
                    m_cExecuteParams--;
                    m_Workspace = args[i].substring (index + 2);
                }


        }
        else
        {
            System.out.println (Usage);
            return -1;
        }

        return mode;
    }

    public static void main (String argv[]) throws SQLException, IOException
    {
        Navutil ex = new Navutil ();
        int mode = -1;

        // -1 means parseArgs already printed a usage text.
        if ((mode = ex.parseArgs (argv)) == -1)
            exit (1);

        switch (mode)
        {
            case CHECK_SERVER_ID:
                ex.doCheckServer ();
                break;
            case CHECK_IRPCD_ID:
                ex.doCheckIrpcd ();
                break;
            case EXECUTE_ID:
                ex.doExecute (argv);
                break;
            default:
                System.out.println (Usage);
                exit (1);
        }
    }

    private void doCheckIrpcd ()
    {
        String login = "";
        String password = "";

        // Login and password are taken only when at least three values were given; with exactly
        // two, the second is ignored and empty strings are sent.
        if (m_cParams > 2)
        {
            login = m_Params[1];
            password = m_Params[2];
        }
        try
        {
            // The first value is passed as the daemon location; a failed check prints the error
            // and exits with status 1.
            Daemon.checkIrpcd (m_Params[0], login, password);
        }
        catch (SQLException sqlEx)
        {
            System.out.println ("\n*** SQLException caught ***\n " + "caugt at Navutil.doCheckIrpcd()\n" + sqlEx.getMessage () + sqlEx.getErrorCode ());
            exit (1);
        }

    }

    private void doCheckServer ()
    {
        String login = "";
        String password = "";
        String workspace = null;

        // Four or more values give workspace, login and password; two or three give only the
        // workspace, so "server(h:2551,ws,u)" sends an empty login; one value sends a null
        // workspace.
        if (m_cParams > 3)
        {
            workspace = m_Params[1];
            login = m_Params[2];
            password = m_Params[3];
        }
        else if (m_cParams >= 2)
        {
            workspace = m_Params[1];
        }

        try
        {
            Daemon.checkServer (m_Params[0], login, password, workspace);
        }
        catch (SQLException sqlEx)
        {
            System.out.println ("\n*** SQLException caught ***\n " + "caugt at Navutil.doCheckServer()\n" + sqlEx.getMessage () + sqlEx.getErrorCode ());
            exit (1);
        }
    }





    private static String readStringAnswer (String prompt) throws IOException
    {
        String param = "";
        BufferedReader inStreamReader = m_stdin;

        // A null prompt prints nothing, as readAndSetParams uses it after printing its own prompt.
        if (prompt != null)
            System.out.print (prompt);

        // Reads one line and trims it.
        param = inStreamReader.readLine ();
        // End of input exits with status 1, so callers always get a non-null, trimmed line.
        if (param == null)
            exit (1);
        param = param.trim ();
        return param;
    }

    private void doExecute (String[] argv)
    {
        ResultSet rs = null;
        String query = null;
        boolean fIsRowsetReturned = true;
        int promptLine = 0;
        boolean fContinue = true;
        boolean fFromFile = false;

        try
        {
            //get location & TDPname
            if (m_cExecuteParams < 1)
            {
                // With no positional arguments both the location and the data source name are
                // asked for on the console.
                m_Location = readStringAnswer ("DS Location (host:port):");
                m_DefaultTdp = readStringAnswer ("DS:");
            }
            else
                if (m_cExecuteParams < 2)
                {
                    // With one positional, argv[1] is the location and only the data source is
                    // asked for.
                    m_DefaultTdp = readStringAnswer ("DS:");
                    m_Location = argv[1];
                }
                else
                {
                    m_Location = argv[1];
                    m_DefaultTdp = argv[2];
                }

            /*
             *	check if argv contains default FileName, File names does
             *	not start with '-'.
             */
            if (m_cExecuteParams >= 3 && argv[3].charAt (0) != '-')
                m_File = argv[3];

            //set connection
            setConnection ();


            // A third positional that does not start with '-' names a script file, which switches
            // to file mode.
            if (m_File != null)
                fFromFile = true;


            //get query

            while (fContinue)
            {
                //read from input
                if (fFromFile)
                {
                    //finished when null is returned from file
                    String tmpQuery;
                    // Each call returns the next statement of the file, and null once nothing but
                    // whitespace or comments remains, which ends this loop.
                    while ((tmpQuery = readQueryFromFile (m_File)) != null)
                    {
                        fIsRowsetReturned = isRowsetReturned (tmpQuery);
                        rs = runQuery (tmpQuery, fIsRowsetReturned);

                        if (!fIsRowsetReturned)
                        {
                            if (m_currentPreStmt != null)
                            {
                                m_currentPreStmt.clearParameters ();
                                m_currentPreStmt.close ();
                                m_currentPreStmt = null;
                            }

                            continue;
                        }
                        else
                        {
                            // For a row-returning statement a null result means runQuery failed,
                            // and the rest of the file is skipped.
                            if (rs == null)
                            {
                                System.out.println ("Error in SQL execution");
                                fFromFile = true;
                                break;
                            }
                        }

                        // getDbTables prints its own rows and sets this flag, so they are not
                        // printed twice.
                        if (!m_fAlreadyDisplayed)
                            dispResultSet (rs, con, 0, "", 0);

                        m_fAlreadyDisplayed = false;
                        rs.close ();

                        if (m_currentPreStmt != null)
                        {
                            m_currentPreStmt.clearParameters ();
                            m_currentPreStmt.close ();
                            m_currentPreStmt = null;
                        }
                    }

                    //close management on file
                    fFromFile = false;

                    // Closing and clearing the static handle lets a later readQueryFromFile open a
                    // file afresh.
                    m_fileHandle.close ();
                    m_fileHandle = null;
                    m_File = null;
                    // Leaves the outer loop too, so file mode ends doExecute without reading
                    // statements from the console.
                    break;
                }
                else
                    query = readSqlFromKeyboard (";");

                //check if user quits
                if (query != null)
                    if (query.equalsIgnoreCase ("Q") || query.equalsIgnoreCase ("QUIT"))
                        break;

                // isRowsetReturned lower-cases the text, so query must be non-null here;
                // readSqlFromKeyboard never returns null.
                fIsRowsetReturned = isRowsetReturned (query);
                rs = runQuery (query, fIsRowsetReturned);

                if (!fIsRowsetReturned)
                {
                    if (m_currentPreStmt != null)
                    {
                        m_currentPreStmt.clearParameters ();
                        m_currentPreStmt.close ();
                        m_currentPreStmt = null;
                    }
                    continue;
                }
                else
                {
                    // A failed query returns to the prompt instead of ending the session.
                    if (rs == null)
                        continue;
                }

                if (!m_fAlreadyDisplayed)
                    dispResultSet (rs, con, 0, "", 0);

                m_fAlreadyDisplayed = false;
                rs.close ();

                if (m_currentPreStmt != null)
                {
                    m_currentPreStmt.clearParameters ();
                    m_currentPreStmt.close ();
                    m_currentPreStmt = null;
                }
            }
        }
        catch (java.sql.SQLException sqlEx)
        {
            // An SQLException from display or closing, outside runQuery's own handler, ends the
            // whole session.
            System.out.print ("\n*** SQLException caught ***\n " + "caugt at Navutil.main()\n" + sqlEx.getMessage () + "\n");
        }
        catch (IOException ioe)
        {
            System.out.println (ioe.getMessage () + "I/O Exception " + "Navutil.main()");
        }
    }


    public static ResultSet getChapter (Connection con, ResultSet rs, ResultSetMetaData rsMetaData, int cIndex) throws IOException, SQLException
    {
        // A CHAPTER column holds a nested result set fetched with getObject; the cast throws
        // ClassCastException if the driver returns another type.
        return (ResultSet)rs.getObject (cIndex);
    }



    public static boolean IsChapter (ResultSetMetaData mdata, int index) throws SQLException
    {
        //get the Sql data Type
        int colType = mdata.getColumnType (index);
        // A column counts as a chapter only when its JDBC type is OTHER and its type name is
        // CHAPTER in any case.
        if (colType == Types.OTHER)
        {
            String dbType = mdata.getColumnTypeName (index);
            if (dbType.equalsIgnoreCase ("CHAPTER"))
                return true;
        }
        return false;
    }

    /**
     * Prints one result set as padded columns, descending into each CHAPTER column's nested set
     * after the row that holds it; rsLevel counts the nesting depth for the "Back to Level"
     * banner.
     */
    public static void dispResultSet (ResultSet rs, Connection con, int rsLevel, String parColumnName, int iParRow) throws SQLException, IOException
    {

        int cIndex = 1;

        //resultSet basic Vars
        ResultSetMetaData rsMetaData = null;
        int columnCount = 0, i = 0;
        ResultSet[] nextLevelRS = null;
        boolean[] isChapter = null;
        int colType = 0;

        //data Vars
        int displaySize = 0;
        boolean moreRows = false, fIsChapter = false;
        String data = "", dbTypeName = "";

        //get meta data
        rsMetaData = rs.getMetaData ();
        columnCount = rsMetaData.getColumnCount ();
        // Arrays are sized columnCount + 1 so they can be indexed by the 1-based column number.
        nextLevelRS = new ResultSet[columnCount + 1];  //allocate Result set for subLevel
        isChapter = new boolean[columnCount + 1];
        // The first row is fetched before the header, so an empty result prints no column names,
        // only blank lines and "0 rows returned".
        moreRows = rs.next ();

        //for Printing the ColumnWidth
        int[] colWidth = new int[columnCount + 1];
        if (moreRows)
        {
            //each Column get different Size allocation
            for (cIndex = 1; cIndex <= columnCount; cIndex++)
            {
                colWidth[cIndex] = rsMetaData.getColumnDisplaySize (cIndex);
                isChapter[cIndex] = IsChapter (rsMetaData, cIndex);

                //Print Column Names
                String colName = rsMetaData.getColumnLabel (cIndex);
                int nLen = colName.length ();

                //widen the column to fit its label
                if (nLen >= colWidth[cIndex])
                    colWidth[cIndex] = nLen + 1;

                System.out.print (colName);

                // Prints width - length + 1 spaces, so "NAME" at width 5 is followed by 2 spaces.
                for (i = 0; i <= colWidth[cIndex] - nLen; i++)
                    System.out.print (" ");

            }//for cIndex
        }//if(moreRows)
        System.out.print ("\n\n");

        //reset cIndex
        cIndex = 1;
        int rowCounter = 0;

        boolean fRemoveLine = false;

        //Loop through all Rows in ResultSet
        while (moreRows)
        {
            String line = "";

            //Draw Width Line after returning From a lower Chapter level
            if (fRemoveLine)
            {
                // Set after a row whose chapters were printed: an 80-character rule and a banner
                // mark the return to this level before the next row.
                for (i = 0; i < 80; i++)
                    line += "=";

                line += "\nBack to Level: " + rsLevel + "\n";
                System.out.print (line);

                // After the column loop, cIndex is columnCount + 1; the next column after the
                // last is column 1, the first column of the next row.
                int nNextColumn = ((cIndex - 1) % columnCount) + 1;
                // rowCounter was already incremented, so it is the 0-based index of the row about
                // to print.
                System.out.print ("\nContinue To Read Rows-Values From Column " + rsMetaData.getColumnLabel (nNextColumn) + " ROW: " + (rowCounter) + "\n");
            }


            //Traverse tablular fashion
            for (cIndex = 1; cIndex <= columnCount; cIndex++)
            {
                //is Column Of CHAPTER Type ?
                fIsChapter = IsChapter (rsMetaData, cIndex);
                if (!fIsChapter)
                {
                    //get the string Repr of the data
                    data = rs.getString (cIndex);
                    //if Null print "null"
                    if (rs.wasNull ())
                    {
                        System.out.print ("null");
                        // Pads "null" the same way as a value of length 4, then skips to the next
                        // column.
                        for (i = 0; i <= colWidth[cIndex] - 4; i++)
                            System.out.print (" ");

                        continue;
                    }

                    //print the value padded to the column width
                    System.out.print (data);
                    int nLen = data.length ();
                    // When a value is longer than its width the loop prints nothing, so it runs
                    // straight into the next column; a value exactly as wide gets one space.
                    for (i = 0; i <= colWidth[cIndex] - nLen; i++)
                        System.out.print (" ");

                } // a Chapter is found
                else
                {
                    System.out.print ("<CHAPTER>");
                    // The nested set is fetched while this row is current but printed only after
                    // the whole row line.
                    nextLevelRS[cIndex] = getChapter (con, rs, null, cIndex);
                    fRemoveLine = false;

                    //Print Single Line for Chapter
                    if (cIndex == columnCount)
                        System.out.print ("\n");
                }
            }//for cIndex


            System.out.print ("\n");

            //Recursive Call to handle Chapters
            for (cIndex = 1; cIndex <= columnCount; cIndex++)
                if (isChapter[cIndex])
                {
                    System.out.print ("\n\n");
                    // Prints the nested set one level deeper, labelled with the chapter column and
                    // this row's index, before moving the outer cursor to the next row.
                    dispResultSet (nextLevelRS[cIndex], con, rsLevel + 1, rsMetaData.getColumnLabel (cIndex), rowCounter);
                    fRemoveLine = true;
                }

            //Get Next Row
            rowCounter++;
            moreRows = rs.next ();
        }

        System.out.print ("\n" + rowCounter + " rows returned\n");
    }


    public String readQueryFromFile (String fileName) throws IOException
    {
        byte ch = 0;

        // The file is opened only on the first call; later calls ignore fileName and continue from
        // the shared position.
        if (m_fileHandle == null)
        {
            String fName = new String (fileName);
            m_fileHandle = new RandomAccessFile (fName, "r");
        }

        int startPos = (int)m_fileHandle.getFilePointer ();
        int endPos = (int)m_fileHandle.length ();

        // Holds the rest of the file, enough because at most one byte is stored per byte read.
        byte[] tmpArr = new byte[endPos - startPos + 1]; //1 for '\0'
        boolean fStopReading = false;
        boolean fText = false;
        int count = 0;

        int nestedComment = 0;
        boolean fComment = false;

        while (m_fileHandle.getFilePointer () < endPos)
        {
            ch = (byte)m_fileHandle.read ();

            //if comments leave it out
            if (ch == '/')
            {
                // Peeks one byte; if it does not open a comment, the position is stepped back so
                // that byte is handled on the next pass, so "a/b" keeps both '/' and 'b'.
                int next = m_fileHandle.read ();

                if (next == '*')
                {
                    fComment = true;
                    nestedComment++;
                    continue;
                }
                else if (next != -1)
                {
                    //if '/' then seek pos back by one so the char is read again
                    long currPos = m_fileHandle.getFilePointer ();
                    m_fileHandle.seek (currPos - 1);
                }
            }

            if (ch == '*')
            {
                int next = m_fileHandle.read ();
                if (next == '/')
                {
                    nestedComment--;

                    if (nestedComment == 0)
                        fComment = false;

                    continue;
                }
                else if (next != -1)
                {
                    //	if '*' then seek pos back by one so the char is read again
                    long currPos = m_fileHandle.getFilePointer ();
                    m_fileHandle.seek (currPos - 1);
                }
            }


            //if end of file then return
            if (ch == 0 || ch == -1)
            {
                // A zero byte ends the statement the same way as end of file.
                fStopReading = true;
                break;
            }

            //if is in a comment then leave it out
            if (fComment)
                continue;

            //if char is ';' then end of query
            if (ch == ';')
            {
                // The ';' is not stored, and the file position stays just after it for the next
                // call.
                fStopReading = true;
                break;
            }

            //if char is a white space
            if (ch == ' ' || ch == '\t' || ch == '\n')
            {
                //if we did not encounter
                //any non-space char
                if (!fText)
                    continue;

                //text is here
                fText = true;

                //change char to ' '
                ch = ' ';
            }
            else
                fText = true;

            //if none of the above conditions
            //then store the new char
            tmpArr[count] = ch;
            // After the first non-space byte, each space, tab or newline is stored as one space,
            // so "a\n\nb" becomes "a  b"; '\r' is kept as it is.
            count++;
        }

        //if non-white char in query
        if (count > 0)
            return new String (tmpArr, 0, count);
        else
            return null;
    }//readQueryFromFile



    //Shared connection and file state
    private static Connection con;
    /**
     * Statement of the latest runQuery; doExecute closes it and sets it to null after each
     * statement.
     */
    private static PreparedStatement m_currentPreStmt;
    /**
     * Open script file whose position carries from one readQueryFromFile call to the next.
     */
    private static RandomAccessFile m_fileHandle = null;
    /**
     * A single reader over stdin, so console lines buffered by one read are still there for the
     * next.
     */
    private static final BufferedReader m_stdin = new BufferedReader (new InputStreamReader (System.in));

    //Private Data Vars
    private String m_Location = null;
    /**
     * Empty unless -u is given; passed as is to DriverManager.getConnection.
     */
    private String m_Username = "";
    private String m_Password = "";
    private String m_Workspace = null;
    private String m_DefaultTdp = null;
    private String m_File = null;
    /**
     * Values inside the parentheses of a CHECK argument, in order; the first is always the daemon
     * location.
     */
    private String[] m_Params = new String[10];
    private int m_cParams = 0;
    /**
     * Number of EXECUTE arguments that are not -u, -p or -w options.
     */
    private int m_cExecuteParams = 0;
    /**
     * Set by getDbTables and cleared by doExecute after each statement.
     */
    private boolean m_fAlreadyDisplayed = false;

    //Static members
    private static final int CHECK_SERVER_ID = 0;
    private static final int CHECK_IRPCD_ID = 1;
    /**
     * Mode ids returned by parseArgs; -1 is kept for invalid arguments.
     */
    private static final int EXECUTE_ID = 2;

    /**
     * Printed when the mode word is missing or unknown.
     */
    private static String Usage = "\n\n===============================================\n" + "\nUsage: navutil Utility [arguments]\n" +
            "\n===============================================\n" + "Navigator Utilities:\n" + "__________________\n" +
            "EXECUTE    Host[:port] DS-name [file-name] [-uUsername][-pPassword] \n" + "CHECK      (Type 'navutil check' for available checks)\n";

    /**
     * Printed for each malformed CHECK argument.
     */
    private static String CheckUsage = "\nAvailable checks\n" + "----------------\n" + "\nCheck IRPCD:\n" + "\tirpcd(<daemon-location> [,<username>, <password>])\n" +
            "Get server from the daemon:\n" + "\tserver(<daemon-location>,<workspace-name>[,<username>,<password>])\n";
}
