/*
 * Runs node pairs on their example projects through the shared calc, ext, lit and changed helpers,
 * comparing outlet fields, flows and compositions with hand-worked balances. Several tests rerun
 * an edited copy of the project to cover a variant input. volts restates the cell voltage law used
 * by both fuel-cell tests, and each of those splits the cell heat, 0.7 into Q and 0.3 with the
 * opposite sign into the cooler's thermocoupler.
 */
package cyveVia;

import static cyveVia.NodePairsTest.calc;
import static cyveVia.NodesTest.changed;
import static cyveVia.NodesTest.lit;
import static cyveVia.ProcessesTest.ext;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import rg.thopt.Projet;

/** The node pairs whose inlet (or, for the hydrogen cell with a cooler, outlet) this project adds. */
class PartnersTest {
    @Test
    void dryerAirTakesUpTheExtractedWater() throws Exception {
        Projet p = calc("dryer.prj");
        Projet.Point in = p.point("a1"), out = p.point("a3");
        double dry = 10 / (1 + in.W);
        // The air gains 0.2 of water per its dry flow, and the product process leaves with 0.8.
        assertEquals(in.W + 1 / dry * 0.2, out.W, 1e-12);
        assertEquals(0.8, p.process("produit sortie").flow, 1e-12);
        assertEquals(dry * (1 + out.W), p.process("air sortie").flow, 1e-12);
        // the outlet temperature balances the air's q' gain against the water's heat and losses
        double residual = out.qprime - in.qprime - 4.185 * 0.2 * (293.15 - out.T) / dry + 2525 * 0.2 * 0.03 / dry;
        assertEquals(0, residual, 0.05);
    }

    @Test
    void miecMembraneMovesOxygenFromTheAirToTheRecycle() throws Exception {
        Projet p = calc("MIEC.prj");
        MIEC m = (MIEC) ext(p, "membrane sortie");
        double depleted = p.process("air appauvri").flow, enriched = p.process("gaz enrichi").flow;
        // The O2 crossing is what the 100 of air loses; the 150 in total is kept, so the enriched
        // gas gains it over its 50.
        assertEquals(100 - depleted, lit(m.O2Flow_value), 1e-3);
        assertEquals(150, depleted + enriched, 1e-3);
        assertTrue(depleted < 100);
        assertEquals(Util.molarComp(p.point("d1").corps.getGasComposition(), "O2"), lit(m.O2outFract_value), 1e-4);
        assertTrue(Util.molarComp(p.point("c1").corps.getGasComposition(), "O2") > 0);
        // a recycle that already holds O2 takes the O2 crossing the membrane into its own
        p = calc(changed("MIEC.prj", "name=recycle\tCO2=0.5\tH2O=0.5", "name=recycle\tCO2=0.45\tH2O=0.45\tO2=0.1"));
        m = (MIEC) ext(p, "membrane sortie");
        // Worked: the recycle's molar flow is 50/(19.804 + 8.107 + 3.200) ≈ 50/31.111 ≈ 1.607, to
        // which the O2 crossing adds o2/32.
        double o2 = lit(m.O2Flow_value), recycle = 50 / (0.45 * 44.0098 + 0.45 * 18.01528 + 0.1 * 31.9988);
        assertEquals(50 + o2, p.process("gaz enrichi").flow, 1e-3);
        assertEquals((0.1 * recycle + o2 / 32) / (recycle + o2 / 32), Util.molarComp(p.point("c1").corps.getGasComposition(), "O2"), 1e-4);
    }

    @Test
    void methanolAbsorberTakesTheCO2OutOfTheSyngas() throws Exception {
        Projet p = calc("methanolAbsCond.prj");
        // Worked: m ≈ 18.81; co2 ≈ 0.35·44.0098/18.81 ≈ 0.819, captured ≈ 0.778, water ≈ 0.048, so
        // the clean gas keeps ≈ 1 - 0.778 - 0.048 ≈ 0.174.
        double m = 0.55 * 2.016 + 0.05 * 28.01 + 0.35 * 44.01 + 0.05 * 18.015;
        double co2 = 1 / m * 0.35 * 44.0098, captured = 0.95 * co2, water = 1 / m * 0.05 * 18.01528;
        assertEquals(1 - captured - water, p.process("gaz epure").flow, 1e-9);
        // The rich methanol carries 5.76 times the inlet CO2 mass plus everything taken from the
        // gas.
        assertEquals(co2 * 5.76 + captured + water, p.process("methanol riche").flow, 1e-9);
        // the clean gas keeps 5 % of the CO2 and no water
        assertEquals(0.05 * 0.35 / (1 - 0.95 * 0.35) / (1 - 0.05 / (1 - 0.95 * 0.35)),
                Util.molarComp(p.point("g1").corps.getGasComposition(), "CO2"), 1e-9);
        assertEquals(0., Util.molarComp(p.point("g1").corps.getGasComposition(), "H2O"));

        // a syngas without water: only the CO2 leaves it
        p = calc(NodesTest.changed("methanolAbsCond.prj", "H2=0.55\tCO=0.05\tCO2=0.35\tH2O=0.05", "H2=0.5\tCO=0.1\tCO2=0.4"));
        // Without water the clean gas loses only the captured 0.95 of its CO2.
        co2 = 1 / (0.5 * 2.016 + 0.1 * 28.01 + 0.4 * 44.01) * 0.4 * 44.0098;
        assertEquals(1 - 0.95 * co2, p.process("gaz epure").flow, 1e-9);
    }

    /**
     * Worked for j = 666.7, jd = 400: 0.94 + 0.63/(0.511 - 2) + 666.7·(0.000394 - 0.0002) ≈ 0.94 -
     * 0.423 + 0.129 ≈ 0.646 per cell; times 200 and 0.4 gives a power of ≈ -51.7.
     */
    static double volts(double e, double b, double jd, double delta, double j) {
        return e + b / (Math.log(j / jd) - 2) + j * (b / 4 / jd - delta);
    }

    @Test
    void hydrogenCellSendsItsShareOfHeatToTheCooler() throws Exception {
        Projet p = calc("SOFCH2Thermo.prj");
        SOFCH2ThermoOutlet o = (SOFCH2ThermoOutlet) ext(p, "pile sortie");
        double power = -volts(0.94, 0.63, 400, 0.0002, 1000 * 0.4 / 0.6) * 200 * 0.4;
        // Worked: 241830·0.8·0.002/2.01588 ≈ 191.9, so q ≈ 191.9 - 51.7 ≈ 140.2, giving Q ≈ 98.2
        // and the cooler ≈ -42.1.
        double q = 241830 * 0.8 * 0.002 / 2.01588 + power;
        assertEquals(0.7 * q, lit(o.Q_value), 1e-2);
        assertEquals(-0.3 * q, p.thermocouplers.get("pile sortie SOFC cooler")[2], 1e-6);
        assertEquals(1 - 0.8, Util.molarComp(p.point("s1").corps.getGasComposition(), "H2"), 1e-12);
        assertEquals(lit(o.Tout_value), p.point("s1").T, 1e-2);
    }

    @Test
    void methaneCellReadsItsLawFromTheInletAndPaysForTheFuel() throws Exception {
        Projet p = calc("SOFCCH4MixTAG.prj");
        SOFCCH4outlet o = (SOFCCH4outlet) ext(p, "pile sortie");
        // Worked: nCH4 ≈ 0.01/17.226·0.4 ≈ 0.000232, so q ≈ 600620·0.000232 - 51.7 ≈ 87.8.
        double nCH4 = 0.01 / (0.4 * 16.043 + 0.6 * 18.015) * 0.4;
        double power = -volts(0.94, 0.63, 400, 0.0002, 1000 * 0.4 / 0.6) * 200 * 0.4;
        double q = (1008450 * 0.8 - 206140) * nCH4 + power;
        assertEquals(0.7 * q, lit(o.Q_value), 1e-2);
        assertEquals(-0.3 * q, p.thermocouplers.get("pile sortie SOFC cooler")[2], 1e-6);
        // epsi is the electric power over the reaction heat term, and the purchased fuel is
        // 1008450·epsi·nCH4.
        double epsi = -power / ((1008450 * 0.8 - 206140) * nCH4);
        assertEquals(1008450 * epsi * nCH4, p.process("pile").purchased, 1e-6);
    }
}
