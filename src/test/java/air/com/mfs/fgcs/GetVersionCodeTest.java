/*
 * Runs GetVersionCode.main with System.out captured and checks that it prints exactly "1.0.8" and
 * one line separator. The old stream is restored in finally, so later tests still print normally.
 */
package air.com.mfs.fgcs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GetVersionCodeTest {
    @Test
    public void printsOnlyTheVersion() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            GetVersionCode.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertEquals("1.0.8" + System.lineSeparator(), out.toString());
    }
}
