package cyveVia;

import static cyveVia.NodesTest.lit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import rg.corps.Corps;
import rg.thopt.Projet;
import sti.ProjetThopt;

/** The pilot windows, opened by the host with their example projects and driven by their own calculate paths. */
class PilotsTest {
    static ExtPilot open(String prj) {
        ProjetThopt host = new ProjetThopt();
        // Opening the project through the host shows its pilot window.
        host.loadSelection(new String[] {prj, null, ".", "noTest"});
        assertTrue(host.pilot.isShowing());
        return host.pilot;
    }

    static double energy(Projet p, String process) {
        // Element 4 of a process's properties is its energy.
        return (Double) p.getProperties(new String[] {"process", process}).elementAt(4);
    }

    @Test
    void heatPumpFollowsTheAirTemperature() {
        PiloteFrigoServer pac = (PiloteFrigoServer) open("PAC_serveur.prj");
        pac.setParameters(new String[] {"7"});
        pac.calculate();
        String[] v = pac.getValues();
        Projet p = pac.proj;
        Corps r134a = p.point("4").corps;
        // evaporation at the air temperature, condensation at the heater law 48 - 0.6 t
        assertEquals(Util.aff_d(r134a.getSatPressure(280.15, 1), 3), v[4]);
        // Condensation at 48 - 0.6 * 7 = 43.8 °C.
        assertEquals(Util.aff_d(r134a.getSatPressure(273.15 + 48 - 0.6 * 7, 1), 3), v[2]);
        double work = energy(p, "compresseur"), heat = energy(p, "condenseur") + energy(p, "désurchauffeur");
        assertEquals(Util.aff_d(work, 3), v[0]);
        assertEquals(Util.aff_d(heat, 3), v[3]);
        assertEquals(Util.aff_d(heat / work, 3), v[6]);
        assertTrue(heat / work > 1, v[6]);
        assertEquals(280.15, p.point("1").T, 1e-9); // the suction follows saturation at the evaporation pressure

        pac.setParameters(new String[] {"-5"});
        pac.calculate();
        assertTrue(lit(pac.eta_value) < heat / work, "colder air, lower COP");
        pac.dispose();
    }

    @Test
    void gasTurbineFollowsTheSliderAndTheAirTemperature() {
        PiloteTagFremm tag = (PiloteTagFremm) open("TAG_LM2500G4_simu.prj");
        tag.setParameters(new String[] {"15", "50"});
        assertEquals(875 + 273.15, tag.TIT);
        tag.calculate();
        String[] v = tag.getValues();
        Projet p = tag.proj;
        double power = -energy(p, "Turbine de Puissance");
        assertEquals(Util.aff_d(power, 3), v[0]);
        assertEquals(Util.aff_d(power * 60 / 3600 / 2 * 1000 / Math.PI, 3), v[3]);
        // Element 3 is the flow; times 3600 gives it per hour.
        double fuel = (Double) p.getProperties(new String[] {"process", "combustible"}).elementAt(3) * 3600;
        assertEquals(Util.aff_d(fuel, 3), v[4]);
        assertEquals(Util.aff_d(power / energy(p, "chambre de combustion"), 3), v[6]);
        assertEquals(875 + 273.15, p.point("TIT").T, 1e-6);
        assertEquals(p.point("3").P, p.point("TIT").P);
        // the gas generator's turbine drives its compressor
        assertEquals(energy(p, "compresseur GG"), -energy(p, "turbine GG"), 1e-9);

        tag.setParameters(new String[] {"15", "80"});
        tag.calculate();
        assertTrue(lit(tag.puissance_value) > power, "more power at a higher TIT");
        tag.setParameters(new String[] {"35", "80"});
        // The values are read before calculating, so they are still the 15 °C results and the
        // comparison shows the air temperature's effect.
        double hot = Util.lit_d(tag.getValues()[0]);
        tag.calculate();
        assertNotEquals(hot, lit(tag.puissance_value));
        tag.dispose();
    }

    @Test
    void dieselCycleGivesEfficiencyTorqueAndEnergiesFromItsInputs() {
        PiloteDiesel d = (PiloteDiesel) open("diesel_Fr.prj");
        d.bCalculate_actionPerformed(null);
        Projet p = d.proj;
        // the constant-volume combustion's air factor is found so that P3 reaches the maximum pressure
        assertEquals(80, p.point("3").P, 0.5);
        assertEquals(1827 + 273.15, p.point("4").T, 1e-9);
        double fuel = energy(p, "combustion v = Cste") + energy(p, "combustion p= Cste") + energy(p, "combustion T = cste");
        assertEquals(fuel * 0.5, lit(d.Purchased_value), 1e-3);
        assertEquals(fuel * 0.5 * 0.19, lit(d.Cooling_value), 1e-3);
        double useful = lit(d.Useful_value);
        assertEquals(useful / (fuel * 0.5), lit(d.Efficiency_value), 1e-5);
        // Torque is useful power over the shaft speed at 1500 rpm, which is 1500 * π / 30 rad/s.
        assertEquals(useful * 30 / Math.PI / 1500, lit(d.C_value), 1e-5);
        // air/fuel ratio of the fresh air over the whole fuel flow (shown scaled by the 0.5 intermittence)
        assertEquals(lit(d.massFlow_value) / (lit(d.combFlow_value) / 0.5), lit(d.RCA_value), 1e-2);
        // the expansion ends at the cylinder's volume: v1 over the charge (EGR 10 %) grown by the fuel
        assertEquals(p.point("1").v * lit(d.massFlow_value) * 1.1 / lit(d.totalFlow_value), p.point("6").v, 1e-5);

        d.comprRatio_value.setText("18");
        d.bCalculate_actionPerformed(null);
        assertTrue(lit(d.Efficiency_value) > useful / (fuel * 0.5), "a higher compression ratio, a higher efficiency");
        d.dispose();
    }
}
