/*
 * Runs each inlet/outlet node pair on its example project through calc and checks the calculated
 * flows, points and the outlet component's fields against balances worked out by hand. The outlet
 * is fetched with ext and its text fields are read back as numbers with lit, so each assertion
 * ties what the outlet displays to the project's processes and points. methaneCell and qValue hold
 * the check that both methane fuel-cell models share, and changed builds edited copies of a
 * project for the variants. The last test deletes each inlet node from the project text and
 * expects the calculation to stop on a dialog.
 */
package cyveVia;

import static cyveVia.NodesTest.lit;
import static cyveVia.NodesTest.changed;
import static cyveVia.ProcessesTest.ext;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import rg.thopt.Projet;
import testutil.Dialogs;

/** The inlet/outlet node pairs on their example projects; the outlet drives the pair. */
class NodePairsTest {
    /**
     * Loads, then calculates: every test here reads points, process flows or outlet fields only
     * after calcThopt has run.
     */
    static Projet calc(String prj) throws Exception {
        Projet p = Projet.load(prj);
        p.calcThopt();
        return p;
    }

    @Test
    void coolingTowerSaturatesTheAirAndEvaporatesWater() throws Exception {
        Projet p = calc("CoolingTower.prj");
        IndirectCoolingTowerOutlet o = (IndirectCoolingTowerOutlet) ext(p, "tour sortie");
        assertEquals(0.99, p.point("a3").epsi, 1e-9);
        // The air process carries 10, so dry = 10 / (1 + W of a1); the evaporated water is dry
        // times the humidity rise from a1 to a3, and the water outlet keeps 5 minus that.
        double dry = 10 / (1 + p.point("a1").W);
        double evaporated = dry * (p.point("a3").W - p.point("a1").W);
        assertEquals(evaporated, lit(o.water_value), 1e-5);
        assertEquals(5 - evaporated, p.process("eau sortie").flow, 1e-9);
        // the divider's mass balance: the air leaves with its water, the main process carries both inlets
        assertEquals(dry * (1 + p.point("a3").W), p.process("air sortie").flow, 1e-9);
        // The main process carries both inlets, 10 of air plus 5 of water, compared exactly.
        assertEquals(10 + 5, p.process("tour").flow, 1e-9);
        // The q' rise per dry flow must show both in the outlet's field and as the third entry of
        // the cooling tower's thermocoupler array.
        double dq = dry * (p.point("a3").qprime - p.point("a1").qprime);
        assertEquals(dq, lit(o.DeltaQprime_value), 1e-3);
        assertEquals(dq, p.thermocouplers.get("tour sortie cooling tower")[2], 1e-9);
    }

    @Test
    void waterQuenchCoolsAndSaturatesTheGas() throws Exception {
        Projet p = calc("waterQuench.prj");
        Projet.Point gasIn = p.point("g1"), gasOut = p.point("g3");
        assertEquals(0.99, gasOut.epsi, 1e-9);
        // The gas process carries 1, so dry = 1 / (1 + W of g1).
        double dry = 1 / (1 + gasIn.W);
        double evaporated = dry * (gasOut.W - gasIn.W);
        double water = 5 - evaporated;
        assertEquals(water, p.process("eau sortie").flow, 1e-5);
        assertEquals(dry * (1 + gasOut.W), p.process("gaz refroidi").flow, 1e-5);
        // the heat the gas takes up, its q' rise per kg of dry gas, is what the water gives
        double dq = dry * (gasOut.qprime - gasIn.qprime);
        // (the class writes it on the water branch downstream point)
        assertEquals(p.point("w1").h - dq / water, p.point("w4").h, 1e-3);
    }

    @Test
    void chemicalLoopingBurnsTheFuelInTheAirsOxygen() throws Exception {
        Projet p = calc("CLC.prj");
        CLCReactor r = (CLCReactor) ext(p, "CLC sortie");
        // Worked: air = 1000 / 28.850 ≈ 34.66; o2 = 34.66 - 34.66·0.79/0.85 ≈ 34.66 - 32.22 ≈
        // 2.45; 2·20/16.043 ≈ 2.49, so lambda ≈ 0.98, below 1, and the flue flow is 20 + 2.45·32 ≈
        // 98.3.
        double air = 1000 / (0.79 * 28.013 + 0.21 * 31.999);
        double o2 = air - air * 0.79 / 0.85;
        assertEquals(o2 / (2 * 20 / 16.043), lit(r.lambda_value), 1e-4);
        assertEquals(20 + o2 * 32, p.process("fumees").flow, 1e-9);
        // CH4 + 2 O2: the flue gas holds CO2 and H2O 1 to 2 (no O2 left at lambda below 1)
        assertEquals(1. / 3, Util.molarComp(p.point("g1").corps.getGasComposition(), "CO2"), 1e-9);
        // Purchased energy is 50010 per unit of the fuel flow of 20.
        assertEquals(50010 * 20, p.process("reacteur").purchased, 1e-6);
        assertTrue(p.point("g1").T > 1000 && p.point("g1").T < 2600, "T " + p.point("g1").T);
    }

    /**
     * currentSign is the sign the cell's useful output must carry: -1 for SOFC.prj, +1 for
     * SOFCVapo.prj; the rest of the check is shared.
     */
    static void methaneCell(String prj, double currentSign) throws Exception {
        Projet p = calc(prj);
        // Worked: nCH4 = 10 / 17.226 · 0.4 ≈ 0.232 and o2 = 2·0.5·nCH4 ≈ 0.232, so the anode flow
        // is ≈ 10 + 0.232·31.999 ≈ 17.43 and Q ≈ (252112.5 - 206140)·0.232 ≈ 10675.
        double nCH4 = 10 / (0.4 * 16.043 + 0.6 * 18.015) * 0.4;
        double o2 = 2 * 0.5 * nCH4;
        assertEquals(10 + o2 * 31.999, p.process("sortie anode").flow, 1e-3);
        // The two outlets together carry 310, the 300 of a1 plus the 10 of f1 that the energy
        // balance below weights.
        assertEquals(310, p.process("sortie anode").flow + p.process("sortie cathode").flow, 1e-9);
        assertEquals((0.5 * 1008450 * 0.5 - 206140) * nCH4, qValue(p), 1e-2);
        assertEquals(currentSign * 0.5 * 1008450 * 0.5 * nCH4, p.process("pile").useful, 1e-6);
        assertTrue(p.printProcesses().contains("\tuseful=" + Util.aff_d(p.process("pile").useful)));
        // outlet streams leave at the temperature that closes the energy balance
        Projet.Point anode = p.point("s1"), cathode = p.point("d1");
        assertEquals(anode.T, cathode.T, 1e-9);
        // Inlet enthalpy flows plus Q must equal the outlet ones within 5.
        double in = 300 * p.point("a1").h + 10 * p.point("f1").h + qValue(p);
        assertEquals(in, p.process("sortie anode").flow * anode.h + p.process("sortie cathode").flow * cathode.h, 5.);
    }

    /**
     * Each entry is an Object[] whose second element is the component; Q is returned from the
     * first outlet of either cell model, and with none the AssertionError fails the test instead
     * of yielding zero.
     */
    static double qValue(Projet p) {
        for (Object o : p.getExternalClassInstances()) {
            Object e = ((Object[]) o)[1];
            if (e instanceof SOFCoutlet) {
                return lit(((SOFCoutlet) e).Q_value);
            }
            if (e instanceof SOFCVapoOutlet) {
                return lit(((SOFCVapoOutlet) e).Q_value);
            }
        }
        throw new AssertionError();
    }

    @Test
    void methaneFuelCellReleasesHeatAndPower() throws Exception {
        methaneCell("SOFC.prj", -1);
    }

    @Test
    void methaneFuelCellFirstModelGivesPositivePower() throws Exception {
        methaneCell("SOFCVapo.prj", 1);
    }

    @Test
    void methaneFuelCellsKeepTheirSavedFuelUseRateAndTheFuelPressure() throws Exception {
        // The use rate is set on calculated outlets so that saveCompParameters writes 0.6 into the
        // params text spliced in below.
        SOFCoutlet o = (SOFCoutlet) ext(calc("SOFC.prj"), "pile sortie");
        o.fuelUseRate_value.setText("0.6");
        SOFCVapoOutlet v = (SOFCVapoOutlet) ext(calc("SOFCVapo.prj"), "pile sortie");
        v.fuelUseRate_value.setText("0.6");
        for (Object[] c : new Object[][] {{"SOFC.prj", o.saveCompParameters()}, {"SOFCVapo.prj", v.saveCompParameters()}}) {
            // Two nested edits: the inner one replaces the saved params line, the outer one raises
            // fuel inlet f1 from P=1 to P=3; changed asserts each text is present, so a project
            // with other saved params fails there.
            String f = changed(changed((String) c[0], "params\tepsi_value=0.5\tTout_value=0\tQ_value=0\tCurrent_value=0\t",
                    "params\t" + c[1]), "name=f1\tsubst=combustible\tT=900\tP=1", "name=f1\tsubst=combustible\tT=900\tP=3");
            Projet p = calc(f);
            double nCH4 = 10 / (0.4 * 16.043 + 0.6 * 18.015) * 0.4;
            // With 0.6: 10 + 2·0.6·0.232·31.999 ≈ 18.92; the anode outlet must also take the
            // fuel's pressure of 3.
            assertEquals(10 + 2 * 0.6 * nCH4 * 31.999, p.process("sortie anode").flow, 1e-3, (String) c[0]);
            assertEquals(3, p.point("s1").P, 1e-12, (String) c[0]);
        }
    }

    @Test
    void hydrogenFuelCellFollowsItsVoltageLaw() throws Exception {
        Projet p = calc("SOFCH2Elec.prj");
        SOFCH2ElecOutlet o = (SOFCH2ElecOutlet) ext(p, "pile sortie");
        // j = 1000·0.4/0.6 ≈ 666.7; the voltage law is multiplied by 200, the label shows it to 3
        // decimals, and the current is -v·0.4.
        double j = 1000 * 0.4 / 0.6;
        double v = (0.94 + 0.63 / (Math.log(j / 400) - 2) + j * (0.63 / 4 / 400 - 0.0002)) * 200;
        assertEquals("voltage : " + Util.aff_d(v, 3), o.JLabel9.getText());
        assertEquals(-v * 0.4, lit(o.Current_value), 1e-2);
        double nH2 = 0.002 / 2.01588;
        assertEquals(241830 * 0.8 * nH2 - v * 0.4, lit(o.Q_value), 1e-2);
        // H2 fraction 0.2 = 1 - 0.8, the same 0.8 that weights the heat term in Q.
        assertEquals(0.2, Util.molarComp(p.point("s1").corps.getGasComposition(), "H2"), 1e-9);
        // an anode outlet started from a pure gas takes the outlet composition too
        p = calc(changed("SOFCH2Elec.prj", "name=s1\tsubst=gaz anodique", "name=s1\tsubst=O2"));
        assertEquals(0.2, Util.molarComp(p.point("s1").corps.getGasComposition(), "H2"), 1e-9);
    }

    @Test
    void anOutletNodeWithoutItsInletSaysSoAndStops() throws Exception {
        for (String prj : new String[] {"waterQuench.prj", "CoolingTower.prj", "dryer.prj", "CLC.prj", "MIEC.prj",
                "methanolAbsCond.prj", "SOFC.prj", "SOFCVapo.prj", "SOFCH2Elec.prj", "SOFCH2Thermo.prj", "SOFCCH4MixTAG.prj"}) {
            // Multiline pattern: the first node line whose class ends in Inlet or inlet, plus the
            // params line after it when there is one, so removing the match leaves no params line
            // behind without its node.
            Matcher inlet = Pattern.compile("(?m)^node\t[^\n]*class=\\w*[Ii]nlet\t.*\n(params\t.*\n)?")
                    .matcher(Files.readString(Path.of(prj)));
            assertTrue(inlet.find(), prj);
            String f = changed(prj, inlet.group(), "");
            // closeNext returns the first dialog's text, which must begin with the missing-inlet
            // message for every project listed.
            String shown = Dialogs.closeNext(() -> Projet.load(f).calcThopt());
            assertTrue(shown.startsWith("Impossible to build the inlet node."), prj + ": " + shown);
        }
    }
}
