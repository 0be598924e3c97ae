/*
 * Opens the pilot windows through PilotsTest.open and calls their button handlers directly with
 * null events. Results are then read from the windows' text fields. Flight speed and specific
 * thrust are recomputed here from the project's points and process flows. The turbojet tests check
 * the diffuser, the pressure rise, thrust and consumption, and the ten-ratio sweep written to
 * res/thrust.txt. The Stirling test fills the collector inputs and recalculates the collector
 * before the pilot, so that the pilot sees the new solar heat.
 */
package cyveVia;

import static cyveVia.NodesTest.lit;
import static cyveVia.PilotsTest.energy;
import static cyveVia.PilotsTest.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import rg.thopt.Projet;

/** The turbojet pilot with its diffuser and nozzle, and the solar Stirling pilot with its collector. */
class ThrustStirlingTest {
    /** flight velocity: Mach times the speed of sound of air (molar cp 0.79*29.1 + 0.21*29.4, M 28.85) */
    static double flightSpeed(double mach, double T) {
        // r = 8.314462 / 28.85 = 0.2882 kJ/kg/K and cp = 29.163 / 28.85 = 1.0109 kJ/kg/K, so cp /
        // (cp - r) = 1.399.
        double r = 8.314462 / 28.85, cp = (0.79 * 29.1 + 0.21 * 29.4) / 28.85;
        // The factor 1000 turns r into J/kg/K. At Mach 1.5 and 222.15 K the sound speed is about
        // 299.3 m/s, which gives about 449 m/s.
        return mach * Math.sqrt(cp / (cp - r) * r * 1000 * T);
    }

    static double thrust(Projet p, double cin) {
        // h is in kJ/kg, so the factor 2000 is 2 * 1000, giving the nozzle outlet speed in m/s.
        double cout = Math.sqrt(2000 * (p.point("3").h - p.point("4").h));
        // The chamber's flow includes the fuel, so its ratio to the air flow, minus one, is the
        // fuel-air ratio.
        double fAR = p.process("chambre de combustion").flow / p.process("entrée d'air").flow - 1;
        // Outlet momentum of air plus fuel, minus the inlet momentum, per kg of air, then divided
        // by 1000.
        return ((1 + fAR) * cout - cin) / 1000;
    }

    @Test
    void turbojetSpecificThrustAndConsumptionFollowMachAndRatio() {
        Thrust t = (Thrust) open("nozzle.prj");
        t.bCalculate_actionPerformed(null);
        Projet p = t.proj;
        double cin = flightSpeed(1.5, 222.15);
        assertEquals(cin, lit(((Diffuser) ProcessesTest.ext(p, "entrée d'air")).Cin_value), 1e-3);
        assertEquals(10 * p.point("1").P, p.point("2").P, 1e-4);
        assertEquals(p.point("2").P, p.point("3").P); // the open chamber keeps its inlet's pressure
        double spec = thrust(p, cin);
        assertEquals(Util.aff_d(spec, 3), t.thrust_value.getText());
        double fAR = p.process("chambre de combustion").flow / p.process("entrée d'air").flow - 1;
        // The consumption shown is the fuel-air ratio divided by the specific thrust, to five
        // decimals.
        assertEquals(Util.aff_d(fAR / spec, 5), t.fuel_value.getText());

        t.planeMach_value.setText("0.8");
        t.bCalculate_actionPerformed(null);
        assertTrue(lit(t.thrust_value) > spec, "a slower flight gives more specific thrust");
        t.dispose();
    }

    @Test
    void turbojetSweepWritesTenRatiosToTheResultsFile() throws Exception {
        File out = new File("res", "thrust.txt");
        // The old file is deleted first, so the lines read below come only from this sweep.
        out.delete();
        Thrust t = (Thrust) open("nozzle.prj");
        t.bSimulate_actionPerformed(null);
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("Simulation results", lines.get(0));
        assertEquals("Ma\t1.5\tPext\t0.265\tText\t222.15", lines.get(1));
        // The file has 14 lines: a title line, a parameter line, one more line, ten ratio lines,
        // and a last line.
        assertEquals(14, lines.size());
        double last = 0;
        for (int i = 0; i < 10; i++) {
            String[] f = lines.get(3 + i).split("\t");
            // The ratios are log-spaced: i = 0 gives 10, i = 9 gives 100.
            assertEquals(10 * Math.pow(10, i / 9.), Double.parseDouble(f[0]), 1e-9);
            double spec = Double.parseDouble(f[1]);
            assertTrue(spec > 0 && spec != last, lines.get(3 + i));
            last = spec;
        }
        // the last line is the state the project was left in: ratio 100
        assertEquals(thrust(t.proj, flightSpeed(1.5, 222.15)), last, 1e-5);
        t.dispose();
    }

    @Test
    void stirlingBalanceOfWorksAndHeats() {
        PiloteStirling s = (PiloteStirling) open("stirlingSolaire.prj");
        Projet p = s.getProjet();
        SolarConcentratorCC c = (SolarConcentratorCC) ProcessesTest.ext(p, "capteur");
        c.DNI_value.setText("1000");
        c.area_value.setText("60");
        c.eta_value.setText("0.8");
        p.calcComponent((Object[]) p.getExternalClassInstances().firstElement()); // the collector tab's Calculate
        s.bCalculate_actionPerformed(null);
        double r = 8.314462 / 28.85;
        // isothermal: work R T ln(v in / v out) per kg, heat its opposite
        assertEquals(Util.aff_d(0.1 * r * 320 * Math.log(2), 3), s.tauCompr_value.getText());
        assertEquals(Util.aff_d(-0.1 * r * p.point("3").T * Math.log(2), 3), s.tauExpan_value.getText());
        // 1000 * 60 * 0.8 / 1000 = 48.
        double solar = 1000 * 60 * 0.8 / 1000.;
        assertEquals(Util.aff_d(solar, 3), s.solarHeat_value.getText());
        double w = energy(p, "compression") + energy(p, "détente"), q = -energy(p, "détente") + solar;
        // The efficiency is the net work over the heat the expansion takes in plus the solar heat,
        // with the sign flipped.
        assertEquals(Util.aff_d(-w / q, 3), s.eta_value.getText());
        s.dispose();
    }
}
