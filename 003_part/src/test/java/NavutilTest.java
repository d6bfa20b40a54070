import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Navutil ends with System.exit, so each run is a JVM of its own, started as a user would. */
@Timeout(120)
class NavutilTest
{
    private static Process start (String... args) throws IOException
    {
        List<String> cmd = new ArrayList<> (List.of (Path.of (System.getProperty ("java.home"), "bin", "java").toString (),
                "-cp", System.getProperty ("java.class.path"), "Navutil"));
        cmd.addAll (List.of (args));
        return new ProcessBuilder (cmd).redirectErrorStream (true).start ();
    }

    /** Exit code, then the output. */
    private static String[] run (String... args) throws Exception
    {
        Process p = start (args);
        p.getOutputStream ().close ();
        String out = new String (p.getInputStream ().readAllBytes (), StandardCharsets.UTF_8);
        assertTrue (p.waitFor (60, TimeUnit.SECONDS));
        return new String[] { String.valueOf (p.exitValue ()), out };
    }

    /** Reads the output up to and including the given text. */
    private static String expect (InputStream in, String text) throws IOException
    {
        StringBuilder sb = new StringBuilder ();
        int c;
        while (!sb.toString ().endsWith (text) && (c = in.read ()) != -1)
            sb.append ((char) c);
        assertTrue (sb.toString ().endsWith (text), sb.toString ());
        return sb.toString ();
    }

    private static void type (OutputStream out, String line) throws IOException
    {
        out.write ((line + "\n").getBytes (StandardCharsets.UTF_8));
        out.flush ();
    }

    @Test
    void scriptFileRunsEachStatementAndListsTables () throws Exception
    {
        String[] r = run ("EXECUTE", "localhost:2551", "DEMO", "demo.sql");
        String out = r[1];

        assertEquals ("0", r[0], out);
        assertTrue (out.contains ("Executing: insert into parts values (2, 'washer', 0.05, ARRAY['Acme']) [OK]\n1 rows affected\n"), out);
        assertTrue (out.contains ("ID          NAME                 WEIGHT   \n\n1           bolt                 0.25     \n"
                + "2           washer               0.05     \n3           nut                  null     \n\n3 rows returned\n"), out);
        // the suppliers chapter: nested rows one level deeper, then back to the parts
        assertTrue (out.contains ("1           bolt                 0.25     <CHAPTER>\n"), out);
        assertTrue (out.contains ("2                    Bolton \n\n2 rows returned\n========"), out);
        assertTrue (out.contains ("Back to Level: 0\n"), out);
        // LIST TABLES prints its list once, with no empty result after it
        assertTrue (out.endsWith ("\nH2\n\nPARTS\n1 rows returned\n"), out);
        assertFalse (out.contains ("0 rows returned"), out);
    }

    @Test
    void rowOfOneChapterColumnIsFollowedByTheNextRow (@TempDir Path dir) throws Exception
    {
        Path script = Files.writeString (dir.resolve ("one.sql"), "create table t (tags varchar(9) array);\n"
                + "insert into t values (ARRAY['a','b']);\ninsert into t values (ARRAY['c']);\n"
                + "select tags from t;\nselect count(*) as n from t;\n");
        String[] r = run ("EXECUTE", "localhost:2551", "ONE", script.toString ());
        String out = r[1];

        assertEquals ("0", r[0], out);
        assertTrue (out.contains ("Continue To Read Rows-Values From Column TAGS ROW: 1\n"), out);
        assertTrue (out.contains ("1                    c      \n\n1 rows returned\n"), out);
        assertTrue (out.endsWith ("N                    \n\n2                    \n\n1 rows returned\n"), out);
    }

    @Test
    void typedStatementsAndParametersAreAnswered () throws Exception
    {
        Process p = start ("EXECUTE", "localhost:2551", "TYPED");
        InputStream in = p.getInputStream ();
        OutputStream out = p.getOutputStream ();
        try
        {
            expect (in, "NavSQL> ");
            type (out, "create table t (id int, name varchar(10));");
            expect (in, "NavSQL> ");
            type (out, "insert into t values (5, 'five');");
            assertTrue (expect (in, "NavSQL> ").contains ("1 rows affected"));
            type (out, "insert into t values (6, 'six');");
            expect (in, "NavSQL> ");
            type (out, "select name from t");
            expect (in, "      1 > ");
            type (out, "where id=?;");
            expect (in, "PARAM 1 > ");
            type (out, "6");
            expect (in, "[N]umeric):");
            type (out, "i");
            expect (in, "[N]umeric):");
            type (out, "I");
            String answer = expect (in, "NavSQL> ");
            assertTrue (answer.contains ("NAME       \n\nsix        \n\n1 rows returned"), answer);
            type (out, "q;");
            assertTrue (p.waitFor (60, TimeUnit.SECONDS));
            assertEquals (0, p.exitValue ());
        }
        finally
        {
            p.destroy ();
        }
    }

    @Test
    void pipedStatementsAndAnswersAllRunUntilTheInputEnds () throws Exception
    {
        Process p = start ("EXECUTE", "localhost:2551", "PIPED");
        try
        {
            try (OutputStream out = p.getOutputStream ())
            {
                out.write (("create table t (id int);\nINSERT into t values (7);\nselect id from t where id=?;\n7\nI\n")
                        .getBytes (StandardCharsets.UTF_8));
            }
            assertTrue (p.waitFor (60, TimeUnit.SECONDS));
            String out = new String (p.getInputStream ().readAllBytes (), StandardCharsets.UTF_8);
            assertEquals (0, p.exitValue (), out);
            assertTrue (out.contains ("Executing: INSERT into t values (7) [OK]\n1 rows affected\n"), out);
            assertTrue (out.contains ("\n7           \n\n1 rows returned\n"), out);
        }
        finally
        {
            p.destroy ();
        }
    }

    @Test
    void parameterCountCountsEveryQuestionMark ()
    {
        Navutil navutil = new Navutil ();
        assertEquals (0, navutil.getNParmsFromQuery ("select * from t"));
        assertEquals (2, navutil.getNParmsFromQuery ("select * from t where a=? and b=?"));
        assertEquals (2, navutil.getNParmsFromQuery ("select '?' from t where a=?"));
    }

    @Test
    void usageErrorsExitWithOne () throws Exception
    {
        String[] r = run ();
        assertEquals ("1", r[0]);
        assertTrue (r[1].contains ("Usage: navutil Utility [arguments]"), r[1]);
        assertEquals ("1", run ("LIST", "TABLES")[0]);

        for (String check : new String[] { "irpcd", "disk(localhost)", "irpcd(localhost" })
        {
            r = run ("CHECK", check);
            assertEquals ("1", r[0], check);
            assertTrue (r[1].contains ("Available checks"), r[1]);
        }
    }

    @Test
    void failedConnectionExitsWithMinusOne () throws Exception
    {
        String[] r = run ("EXECUTE", "localhost:x2551", "DEMO", "demo.sql");
        assertEquals ("255", r[0]);
        assertTrue (r[1].startsWith ("Bad port in daemon location localhost:x2551"), r[1]);
    }

    @Test
    void checksAskTheDaemonAtTheLocation () throws Exception
    {
        String location;
        try (ServerSocket daemon = new ServerSocket (0))
        {
            location = "localhost:" + daemon.getLocalPort ();
            assertEquals ("0", run ("CHECK", "irpcd(" + location + ",", "user,", "pw)")[0]);
            String[] r = run ("CHECK", "server(" + location + ",", "WS)");
            assertEquals ("0", r[0]);
            assertTrue (r[1].startsWith ("Workspace WS: daemon at " + location + " answered"), r[1]);
        }
        String[] r = run ("CHECK", "irpcd(" + location + ")");
        assertEquals ("1", r[0]);
        assertTrue (r[1].contains ("*** SQLException caught ***"), r[1]);
    }
}
