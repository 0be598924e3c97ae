/*
 * Drives TuteurGest through its button and public methods, and captures what they print to
 * standard output with printed. The load button must show the host window with the example's four
 * processes listed. runThopt must come before loadProject before the inlet of the second process
 * is printed and recalculated.
 */
package sti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** The tutor's buttons and public calls on the example project satelliteNNdP.prj. */
class TuteurGestTest {
    /**
     * System.out is put back in the finally block even if r throws, so later output is not lost.
     */
    static String printed(Runnable r) {
        PrintStream old = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        try {
            r.run();
        } finally {
            System.setOut(old);
        }
        return b.toString();
    }

    @Test
    void loadButtonShowsTheHostWithTheExampleLoaded() {
        TuteurGest t = new TuteurGest();
        t.bOK.doClick();
        assertTrue(t.proj.isShowing());
        assertEquals("pompe\nchaudiere\nturbine\ncondenseur\n", printed(t::listProcesses));
        t.proj.dispose();
    }

    @Test
    void printsAndRecalculatesTheSecondProcessInlet() {
        TuteurGest t = new TuteurGest();
        t.runThopt();
        t.loadProject();
        assertEquals("flow : 1.5\ntemp : 300.0\n", printed(t::printProperties));
        // inlet of "chaudiere": liquid water at 300 K, 50 bar; recalculated at 360 K, 60 bar
        String out = printed(t::recalcProperties);
        assertTrue(out.startsWith("Tamont : 300.0\ncorps : eau\nHamont avant recalcul : 112.23"), out);
        // The recalculated enthalpy is the number after the last ": ".
        double after = Double.parseDouble(out.substring(out.lastIndexOf(": ") + 2).trim());
        // 4.18 * (360 - 273.15) = 363.033.
        assertEquals(4.18 * (360 - 273.15), after, 1e-9);
        t.proj.dispose();
    }
}
