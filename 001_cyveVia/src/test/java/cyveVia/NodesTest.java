/*
 * Runs the stand-alone mixer, divider and separator nodes on their example projects and checks
 * flows, points and the component's text fields against hand-worked balances. lit reads a Swing
 * field as a number, changed writes a temporary copy of a project with one text replaced, and
 * loadChanged calculates such a copy and returns the text of the first dialog shown. The other
 * test classes import these helpers. Some tests rerun an edited copy, such as the electrolyser
 * switched from alpha to a given power, and the last one feeds nodes the wrong number of branches
 * and checks the error message.
 */
package cyveVia;

import static cyveVia.ProcessesTest.ext;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import rg.corps.Corps;
import rg.thopt.Projet;
import testutil.Dialogs;

/** The stand-alone mixer and divider nodes on their example projects. */
class NodesTest {
    /**
     * Both overloads parse the displayed text with Util.lit_d, one for editable fields and one for
     * result labels.
     */
    static double lit(javax.swing.JTextField f) {
        return Util.lit_d(f.getText());
    }

    static double lit(javax.swing.JLabel f) {
        return Util.lit_d(f.getText());
    }

    /** a copy of a project with one text replaced */
    static String changed(String prj, String from, String to) throws Exception {
        // Each call makes a fresh temporary file, removed when the JVM exits.
        File f = File.createTempFile("changed", ".prj");
        f.deleteOnExit();
        String text = Files.readString(new File(prj).toPath());
        // An absent search text fails here instead of silently calculating the unchanged project;
        // replace then changes every occurrence, not only the first.
        assertTrue(text.contains(from));
        Files.writeString(f.toPath(), text.replace(from, to));
        return f.getPath();
    }

    /** loads and calculates a copy of a project with one text replaced; returns the text of the first dialog it shows */
    static String loadChanged(String prj, String from, String to) throws Exception {
        String f = changed(prj, from, to);
        return Dialogs.closeNext(() -> Projet.load(f).calcThopt());
    }

    @Test
    void thermocompressorDeliversBetweenSuctionAndMotivePressures() throws Exception {
        Projet p = Projet.load("thermoComp.prj");
        p.calcThopt();
        Projet.Point d = p.point("d");
        // Only a range is checked for the outlet pressure, 0.5 to 4; the result label must begin
        // with that pressure formatted to 3 decimals.
        assertTrue(d.P > 0.5 && d.P < 4, "outlet " + d.P);
        assertTrue(((ThermoComp) ext(p, "thermocompresseur")).JLabelRes.getText().startsWith("Pout: " + Util.aff_d(d.P, 3)));
        assertEquals(1.5, p.process("refoulement").flow);
    }

    @Test
    void gasEjectorCompressesTheEntrainedSteam() throws Exception {
        Projet p = Projet.load("frigoEjecteur_H2O_rev.prj");
        p.calcThopt();
        Projet.Point d = p.point("d");
        assertTrue(d.P > 0.5 && d.P < 4, "outlet " + d.P);
        // the outlet state lies on the mixing entropy: h follows from it at the outlet pressure
        assertEquals(1., d.x);
        assertTrue(((GasEjector) ext(p, "ejecteur")).JLabelRes.getText().startsWith("P out: " + Util.aff_d(d.P, 3)));
    }

    @Test
    void saltWaterMixerMixesFlowsSaltAndEnthalpy() throws Exception {
        Projet p = Projet.load("testMix.prj");
        p.calcThopt();
        Projet.Point m = p.point("m");
        // Worked: (0.2·2 + 0.02·1)/3 = 0.42/3 = 0.14, the salt fraction used in the temperature
        // shift below; h is the same 2:1 mass-weighted mean.
        assertEquals((0.2 * 2 + 0.02 * 1) / 3, m.x, 1e-12);
        double h = (2 * p.point("p1").h + p.point("r1").h) / 3;
        // water at that enthalpy (liquid cp 4.18 from 273.15 K), shifted by the salt delay
        assertEquals(273.15 + h / 4.18 + 11.02546 * 0.14 + 67.0079 * 0.14 * 0.14, m.T, 1e-9);
        assertEquals(3., p.process("riche").flow);
    }

    @Test
    void electrolyserGivesHydrogenOxygenAndPowerFromAlpha() throws Exception {
        Projet p = Projet.load("EHT3.prj");
        p.calcThopt();
        EHT e = (EHT) ext(p, "electrolyseur");
        // 444.46 g/s of 20 % H2 steam is 30 mol/s; alpha 0.5 electrolyses 9 mol/s
        assertEquals("30.000", e.debitmol_value.getText());
        // Worked: 9·3.2·3600·2.01588/89.88 ≈ 2325.4; the O2 outlet carries 4.5, half of the 9
        // electrolysed, so ≈ 144.0.
        double power = 9 * 3.2 * 3600 * 2.01588 / 89.88;
        assertEquals(power, lit(e.deltaH_value), 0.1); // 30 mol/s within the molar masses' rounding
        assertEquals(4.5 * 31.9988, p.process("sortie O2").flow, 1e-2);
        // Of 30, 6 are H2 and 24 steam; splitting 9 leaves 15 H2 and 15 steam, a fraction of 0.5.
        assertEquals(0.5, Util.molarComp(p.point("h1").corps.getGasComposition(), "H2"), 1e-12);
        // Worked: q ≈ (2325.4 - 2214)·0.98 ≈ 109.2.
        double q = (power - 9 * 246) * 0.98;
        // the outlet temperature: inlet h plus the kept heat, on the inlet gas (molar cp 0.2*28.8 + 0.8*33.6)
        double cp = (0.2 * 28.8 + 0.8 * 33.6) / (0.2 * 2.016 + 0.8 * 18.015);
        // q / 444.46 · 1000 spreads the kept heat over the inlet mass flow before it is added to
        // e1's h.
        assertEquals((p.point("e1").h + q / 444.46 * 1000) / cp, lit(e.Tout_value), 0.05);
        assertEquals(power, p.process("entree").purchased, 0.1);
    }

    @Test
    void electrolyserOutletNodeFollowsAlpha() throws Exception {
        Projet p = Projet.load("EHToutlet.prj");
        p.calcThopt();
        double power = 9 * 3.2 * 3600 * 2.01588 / 89.88;
        assertEquals(4.5 * 31.9988, p.process("sortie O2").flow, 1e-2);
        assertEquals(power, p.process("entree").purchased, 0.1);
        // the mode with that power given gives back alpha and the outlet temperature
        Projet q = Projet.load(changed("EHToutlet.prj", "deltaH_value=0\tTout_value=0\tdebitmol_value=0\tmodeCalc=true",
                "deltaH_value=" + power + "\tmodeCalc=false"));
        q.calcThopt();
        // byAlpha comes from the first project p, byPower from the edited one q.
        EHToutlet byAlpha = (EHToutlet) ext(p, "electrolyseur sortie"), byPower = (EHToutlet) ext(q, "electrolyseur sortie");
        assertEquals(0.5, lit(byPower.alpha_value), 1e-3);
        assertEquals(lit(byAlpha.Tout_value), lit(byPower.Tout_value), 1e-2); // the power is saved to 2 decimals
        assertEquals(4.5 * 31.9988, q.process("sortie O2").flow, 1e-2);
    }

    @Test
    void evapoConcentratorSplitsTheBrineAndTakesItsHeat() throws Exception {
        Projet p = Projet.load("evapoConcentrateur.prj");
        p.calcThopt();
        EvapoConcentrator e = (EvapoConcentrator) ext(p, "evapoconcentrateur");
        // The 2 of brine splits into 0.8 of concentrate and 1.2 of vapour.
        assertEquals(0.8, p.process("concentrat").flow, 1e-12);
        assertEquals(1.2, p.process("buees").flow, 1e-12);
        // the concentrate's energy follows the points the node wrote
        assertEquals(0.8 * Math.abs(p.point("c2").h - p.point("c1").h), p.process("concentrat").energy, 1e-9);
        Corps water = (Corps) Corps.createSubstance("eau");
        // The same salt shift as the mixer's, with a fraction of 0.25 in place of 0.14, added to
        // water's saturation temperature at 0.5; the field holds it minus 273.15.
        double tgen = water.getSatTemperature(0.5, 0) + 11.02546 * 0.25 + 67.0079 * 0.25 * 0.25;
        assertEquals(tgen - 273.15, lit(e.Tgen_value), 1e-3);
        // Qgen is outlet minus inlet enthalpy flow times 1.03, and the vapour thermocoupler
        // receives half of it.
        double q = (0.8 * p.point("c1").h + 1.2 * p.point("b1").h - 2 * p.point("a1").h) * 1.03;
        assertEquals(q, lit(e.Qgen_value), 1e-2);
        assertEquals(q / 2, p.thermocouplers.get("evapoconcentrateur vapeur")[2], 1e-2);
    }

    @Test
    void brineFlashBalancesSaltAndEnergy() throws Exception {
        Projet p = Projet.load("flashBrine.prj");
        p.calcThopt();
        double mc = p.process("concentrat").flow, mv = p.process("buees").flow;
        // Mass 2 is conserved, all 0.2 of salt stays in the concentrate, and energy balances
        // within 0.5.
        assertEquals(2., mc + mv, 1e-9);
        assertEquals(2 * 0.1, mc * p.point("c1").x, 1e-9);
        assertEquals(2 * p.point("a1").h, mc * p.point("c1").h + mv * p.point("b1").h, 0.5);
        assertEquals(0.1, p.point("c1").P);
    }

    @Test
    void methanolRegeneratorSplitsOffTheCO2() throws Exception {
        Projet p = Projet.load("methanolRegen.prj");
        p.calcThopt();
        assertEquals(1., p.process("CO2").flow, 1e-12);
        assertEquals(9., p.process("solution pauvre").flow, 1e-12);
        // epsi is the +sqrt root of a·e² + b·e + c = 0; lowering c by 0.1 makes it the e where
        // -0.159·e² + 0.406·e - 0.100 equals 0.1, and the same epsi feeds the power and c1
        // temperature polynomials.
        double a = -0.159185507, b = 0.406453329, c = -0.100311563 - 0.1;
        double epsi = (-b + Math.sqrt(b * b - 4 * a * c)) / 2 / a;
        double w = (1.387602617E+07 * epsi * epsi - 2.359072928E+07 * epsi + 1.166996831E+07) / 1000;
        assertEquals(w, p.process("solution riche").useful, 1e-9);
        assertEquals(64.35722868 * epsi * epsi - 108.2182619 * epsi + 16.50616741 + 273, p.point("c1").T, 1e-9);
    }

    @Test
    void reverseOsmosisBalancesWaterAndSalt() throws Exception {
        Projet p = Projet.load("OsmoseInverse4.prj");
        p.calcThopt();
        ReverseOsmosis r = (ReverseOsmosis) ext(p, "osmoseur");
        double mc = p.process("concentrat").flow, mp = p.process("permeat").flow;
        // Flow 1 and salt 0.035 balance across both outlets; R is the share of the inlet fraction
        // the permeate drops, and tauCompr = 0.001·59·100·1 = 5.9.
        assertEquals(1., mc + mp, 1e-9);
        assertEquals(0.035, mc * p.point("c1").x + mp * p.point("p1").x, 1e-6);
        assertEquals((0.035 - p.point("p1").x) / 0.035, lit(r.R_value), 1e-4);
        assertEquals(0.001 * 59 * 100 * 1, lit(r.tauCompr_value), 1e-9);
        // a new component, with no saved inlet concentration, sorts its branches against the inlet's
        assertEquals(null, loadChanged("OsmoseInverse4.prj", "Xinlet_value=0.035\t", ""));
    }

    @Test
    void aMixerAndADividerRefuseThreeBranches() throws Exception {
        // A third process is added and listed among the mixer's branches, then a divider gets only
        // one branch; each must report the count it found against the 2 it expects.
        String add = "process\tname=troisieme\ttype=Exchange\tin=r0\tout=r1\tflow=1\tsetFlow=true\n";
        assertEquals("Error on the number of branches which is 3 instead of 2", loadChanged("testMix.prj",
                "node\tname=melangeur\tclass=EauSaleeMixer\tmain=riche\tbranches=pauvre,refrigerant",
                add + "node\tname=melangeur\tclass=EauSaleeMixer\tmain=riche\tbranches=pauvre,refrigerant,troisieme"));
        assertEquals("Error on the number of branches which is 1 instead of 2", loadChanged("methanolRegen.prj",
                "branches=CO2,solution pauvre", "branches=CO2"));
    }
}
