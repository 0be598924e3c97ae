package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import rg.thopt.Projet;

/**
 * The external substances through the host's loader on their example projects. Expected values
 * are worked out from each class's formulas (and, for the water-based ones, from the host's
 * water model: liquid cp 4.18 kJ/kg/K from 273.15 K, ln P through 373.15 K at 1.01325 bar and
 * 647.1 K at 220.64 bar).
 */
class SubstancesTest {
    /**
     * calcThopt must run before getProperties, or the points are read before they are calculated.
     */
    static Projet load(String prj) throws Exception {
        Projet p = Projet.load(prj);
        p.calcThopt();
        return p;
    }

    /** T, P, X, V, U, H, S of a point */
    static double[] state(Projet p, String point) {
        // The first two entries of the vector are skipped. Elements 2 to 8 must be Doubles, or the
        // cast fails.
        Vector v = p.getProperties(new String[] {"point", point});
        double[] d = new double[7];
        for (int i = 0; i < 7; i++) {
            d[i] = (Double) v.elementAt(i + 2);
        }
        return d;
    }

    @Test
    void sodiumEnthalpyEntropyVolumeAndTemperatureFromEnthalpy() throws Exception {
        Projet p = load("sodium.prj");
        double[] hot = state(p, "chaud");
        assertEquals(700.27853, hot[5], 1e-5); // (c t + b t^2/2 + a t^3/3)/1000, t = 526.85
        assertEquals(1.00535, hot[6], 1e-5); // integral of cp/T from 373 K
        assertEquals(1 / 826.2207, hot[3], 1e-9); // 1 / density cubic in T
        double[] mid = state(p, "tiede"); // given h = 500
        assertEquals(642.17222, mid[0], 1e-4);
        assertEquals(500., mid[5], 1e-6);
    }

    @Test
    void co2MethanolHasLiquidMethanolDensity() throws Exception {
        double[] st = state(load("CO2Methanol.prj"), "1");
        assertEquals(787.805, 1 / st[3], 1e-3); // A / B^(1+(1-T/C)^D) * M at 300 K
        assertEquals(745.29154, st[5], 1e-5);
    }

    @Test
    void saltWaterIsWaterShiftedBySaltFraction() throws Exception {
        Projet p = load("eauSalee.prj");
        double[] st = state(p, "saumure");
        // The shift is 11.02546 w + 67.0079 w² for a salt fraction w = 0.1, so 1.102546 + 0.670079
        // = 1.772625 K.
        double delay = 11.02546 * 0.1 + 67.0079 * 0.01;
        // 4.18 * (350 - 1.772625 - 0.01 - 273.15) ≈ 313.78 kJ/kg.
        assertEquals(4.18 * (350 - delay - 0.01 - 273.15), st[5], 1e-6);
        rg.corps.Corps c = p.points.get("saumure").corps;
        // The arguments are pressure in bar and salt fraction.
        assertEquals(374.53676, c.getSatTemperature(1., 0.1), 1e-5);
        assertEquals(0.4078203, c.getSatPressure(350., 0.1), 1e-6);
        // Tsat is printed with 4 decimals and Psat with 7.
        assertTrue(p.printPoints().contains("Tsat=374.5368\tPsat=0.4078203"));
        // points given by h: the salt water's T at its own fraction, the water's quality
        double[] byH = state(p, "saumure h");
        assertEquals(273.15 + 200 / 4.18 + delay + 0.01, byH[0], 1e-6);
        // An exact match, since a point given by h keeps the fraction it was given.
        assertEquals(0.1, byH[2]);
        double ts = c.getSatTemperature(1., 0.1) - delay, hl = 4.18 * (ts - 273.15);
        double[] water = state(p, "eau h");
        // The quality is (h - liquid h) over a latent heat that falls by (4.18 - 1.87) per K above
        // 273.15 K.
        assertEquals((1500 - hl) / (2501 + (1.87 - 4.18) * (ts - 273.15)), water[2], 1e-9);
        assertEquals(1500., water[5], 1e-9);
    }

    @Test
    void fishJuiceIsWaterShiftedLinearly() throws Exception {
        Projet p = load("jusPoisson.prj");
        assertEquals(269.38896, state(p, "jus")[5], 1e-5);
        assertEquals(375.11702, p.points.get("jus").corps.getSatTemperature(1., 0.2), 1e-5);
    }

    @Test
    void libromideSolutionEnthalpyPressureAndVolume() throws Exception {
        Projet p = load("LiBr.prj");
        double[] st = state(p, "riche");
        assertEquals(107.81207, st[5], 1e-5);
        assertEquals(0.0010111 - 0.0000071622 * 55, st[3], 1e-12);
        assertEquals(0.0189001, p.points.get("riche").corps.getSatPressure(320., 0.45), 1e-7);
    }

    @Test
    void loaderNamesTheLineOfAnUnknownSubstanceOrPoint() throws Exception {
        File f = File.createTempFile("bad", ".prj");
        f.deleteOnExit();
        Files.writeString(f.toPath(), "point\tname=1\tsubst=eau\tT=300\tP=1\n"
                + "point\tname=2\tsubst=mercure\tT=300\tP=1\n");
        Exception e = assertThrows(IllegalArgumentException.class, () -> Projet.load(f.getPath()));
        assertTrue(e.getMessage().endsWith("line 2: unknown substance mercure"), e.getMessage());
        Files.writeString(f.toPath(), "point\tname=1\tsubst=eau\tT=300\tP=1\n"
                + "process\tname=p\ttype=Throttle\tin=1\tout=9\n");
        e = assertThrows(IllegalArgumentException.class, () -> Projet.load(f.getPath()));
        assertTrue(e.getMessage().endsWith("line 2: unknown point 9"), e.getMessage());
    }
}
