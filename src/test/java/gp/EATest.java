/*
 * Starts the program in a separate headless JVM and checks its exit code and combined console
 * output, once for each selection method and once for an unknown method name.
 */
package gp;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class EATest {
    /** Runs gp.EA as the jar does, without a display; returns the exit code and what it printed. */
    static String[] runEA(String... args) throws Exception {
        // Five fixed entries come before the program arguments: java binary, headless flag, -cp,
        // class path, main class.
        String[] command=new String[5+args.length];
        command[0]=System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
        command[1]="-Djava.awt.headless=true";
        command[2]="-cp";
        // A relative path, so the classes must already be compiled and the test must run from the
        // project root.
        command[3]="target/classes";
        command[4]="gp.EA";
        System.arraycopy(args, 0, command, 5, args.length);
        Process p=new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot stall on a full pipe.
        String out=new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new String[]{""+p.waitFor(), out};
    }

    @Test
    public void runsToTheBestExpressionForBothMethods() throws Exception {
        for (String method : new String[]{"nonlinRank", "best"}) {
            // Four generations must give five statistics rows, t 0 to 4, followed by the Best
            // line.
            String[] r=runEA(method, "0.3", "10", "4", "0.5");
            assertEquals(r[1], "0", r[0]);
            String[] lines=r[1].trim().split("\n");
            assertEquals("t  Best  Mean  Worst", lines[0]);
            for (int t=0; t<=4; ++t)
                assertTrue(lines[t+1], lines[t+1].startsWith(t+"  "));
            assertTrue(lines[6], lines[6].matches("Best: \\S+  fitness: \\S+"));
        }
    }

    @Test
    public void unknownMethodPrintsUsageAndExits1() throws Exception {
        String[] r=runEA("tournament");
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].startsWith("usage:"));
        // A single line shows that nothing ran after the usage message.
        assertEquals(1, r[1].trim().split("\n").length);
    }
}
