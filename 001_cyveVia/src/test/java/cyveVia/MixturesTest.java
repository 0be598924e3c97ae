package cyveVia;

import static cyveVia.SubstancesTest.load;
import static cyveVia.SubstancesTest.state;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import rg.corps.Corps;
import rg.thopt.Projet;

/**
 * The external mixtures computed by the outside libraries' stand-ins (ideal solution, Raoult's
 * law). Expected values by hand: liquid h = sum of mass-weighted cp (T - 273.15), vapour
 * v = R T / P / M, saturation P = sum of x_i Psat_i(T) with ln Psat through Tb and the
 * critical point.
 */
class MixturesTest {
    /**
     * Fits ln Psat as a straight line in 1/T through (Tb, 1.01325 bar) and (Tc, Pc), so psat(tb) =
     * 1.01325 and psat(tc) = pc.
     */
    static double psat(double tb, double tc, double pc, double T) {
        double b = Math.log(pc / 1.01325) / (1 / tb - 1 / tc);
        return 1.01325 * Math.exp(b * (1 / tb - 1 / T));
    }

    /** liquid, two-phase and vapour points of a mixture project; fractions z1, z2 and their data */
    static void check(String prj, String[] names, double z1, double[] c1, double[] c2) throws Exception {
        Projet p = load(prj);
        // Molar mass of the mixture from mole fractions, e.g. 0.3 * 17.031 + 0.7 * 18.015 =
        // 17.7198 for ammonia-water.
        double m = z1 * c1[0] + (1 - z1) * c2[0];
        double[] liquid = state(p, names[0]), two = state(p, names[1]), vapour = state(p, names[2]);
        // Each z_i M_i / m is a mass fraction, so this is the mass-weighted cp times (T - 273.15).
        assertEquals((z1 * c1[0] * c1[4] + (1 - z1) * c2[0] * c2[4]) * (liquid[0] - 273.15) / m, liquid[5], 1e-6);
        assertEquals(0., liquid[2]);
        // P is in bar, so times 100 it is in kPa; R T / P is then per kmol and dividing by M gives
        // it per kg.
        assertEquals(8.314462 * vapour[0] / (vapour[1] * 100) / m, vapour[3], 1e-9);
        assertEquals(1., vapour[2]);
        assertTrue(two[2] > 0 && two[2] < 1, "quality " + two[2]);
        Corps c = p.points.get(names[0]).corps;
        // Raoult's bubble pressure at 300 K; the next line checks that the inverse call gives back
        // 300 K.
        double bubble = z1 * psat(c1[1], c1[2], c1[3], 300) + (1 - z1) * psat(c2[1], c2[2], c2[3], 300);
        assertEquals(bubble, c.getSatPressure(300, 0), 1e-6);
        assertEquals(300, c.getSatTemperature(bubble, 0), 1e-6);
        // the inverse calls find the states back
        assertEquals(two[0], c.getT_from_hP(two[5], two[1]), 1e-4);
        assertEquals(vapour[0], c.getT_from_sP(vapour[6], vapour[1]), 1e-3);
    }

    /**
     * Layout: molar mass, Tb (K), Tc (K), Pc (bar), liquid cp.
     */
    static final double[] NH3 = {17.031, 239.8, 405.4, 113.3, 4.7}, H2O = {18.015, 373.15, 647.1, 220.64, 4.18},
            C3H8 = {44.097, 231.1, 369.8, 42.48, 2.5}, C4H10 = {58.12, 272.7, 425.1, 37.96, 2.4};

    @Test
    void ammoniaWaterThroughTheNativeLibrary() throws Exception {
        check("NH3H2O.prj", new String[] {"solution", "generateur", "vapeur"}, 0.3, NH3, H2O);
        // the saturation compositions leave the mixture's own
        NH3H2OExt n = (NH3H2OExt) ((CorpsExterne) load("NH3H2O.prj").point("solution").corps).subst;
        // The result is ignored; the next line checks the mixture still uses its own 0.3 / 0.7
        // fractions afterwards.
        n.getSatComp(300, 2, 0);
        assertEquals(0.3 * psat(NH3[1], NH3[2], NH3[3], 300) + 0.7 * psat(H2O[1], H2O[2], H2O[3], 300), n.getSatPressure(300, 0), 1e-6);
    }

    @Test
    void propaneButaneThroughTheBibTEPLibrary() throws Exception {
        check("TEPlib.prj", new String[] {"liquide", "diphasique", "vapeur"}, 0.4, C3H8, C4H10);
        // the calls that find a pressure answer in bar, and (s, h) gives the quality found
        Projet p = load("TEPlib.prj");
        double[] two = state(p, "diphasique"), vapour = state(p, "vapeur");
        ExtSubstance t = ((CorpsExterne) p.point("vapeur").corps).subst;
        // The pressure-returning calls answer 4, which is in bar; the two-phase point is at 295 K
        // and the vapour at 330 K.
        assertEquals(4, t.getP_from_sT(vapour[6], 330), 1e-6);
        assertEquals(4, t.getP_from_hT(two[5], 295), 1e-6);
        double[] pTx = t.getPTx_from_sh(two[6], two[5]);
        assertEquals(4, pTx[0], 1e-6);
        assertEquals(295, pTx[1], 1e-4);
        // getPTx_from_sh leaves the quality it found in X[0].
        assertEquals(two[2], t.X[0], 1e-6);
    }

    @Test
    void propaneButaneThroughTheNativeThermoSoftLibrary() throws Exception {
        check("TEPThermoSoft.prj", new String[] {"liquide", "diphasique", "vapeur"}, 0.4, C3H8, C4H10);
    }
}
