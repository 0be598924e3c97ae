/*
 * Loads example projects with Projet.load, picks their external processes by name through ext, and
 * compares the text fields those components fill with values recomputed in the test and formatted
 * by Util.aff_d. The CO2 test checks the loaded results first, then changes fuel, flow and
 * duration and recalculates. The air test copies the project with another inlet substance and
 * captures the warning dialog. The LiBr test also checks the heats written back into the project's
 * process and thermocoupler.
 */
package cyveVia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import rg.thopt.Projet;
import testutil.Dialogs;

/** The external processes loaded by the host from their example projects. */
class ProcessesTest {
    /**
     * Each entry of getExternalClassInstances is an Object[] holding the component at index 1 and
     * its name at index 2. An unknown name fails the test with that name as the message.
     */
    static Object ext(Projet p, String name) {
        for (Object o : p.getExternalClassInstances()) {
            Object[] e = (Object[]) o;
            if (e[2].equals(name)) {
                return e[1];
            }
        }
        throw new AssertionError(name);
    }

    @Test
    void co2EmissionsFollowFlowCompositionAndFuel() throws Exception {
        Projet p = Projet.load("CO2.prj");
        CO2Emission c = (CO2Emission) ext(p, "emissions");
        // M = 0.72*28.013 + 0.1*31.999 + 0.08*44.01 + 0.1*18.015 = 28.69156 kg/kmol, natural gas
        double co2 = 0.08 * 10 / 28.69156 * 44 * 0.995;
        // With flow 10: 0.8 / 28.69156 = 0.027883, times 44 = 1.22684, times 0.995 = 1.22071.
        assertEquals(Util.aff_d(co2, 4), c.CO2_value.getText());
        assertEquals(Util.aff_d(co2 / 15.5 * 4, 4), c.CH4_value.getText());
        assertEquals(Util.aff_d(co2 / 15.5 * 2.5, 4), c.N2O_value.getText());
        // The three rates are weighted, summed, then multiplied by 8000 * 3.6 / 1000.
        double annual = (co2 + co2 / 15.5 * 4 * 0.023 + co2 / 15.5 * 2.5 * 0.296) * 8000 * 3.6 / 1000;
        assertEquals(Util.aff_d(annual, 2), c.annualCO2_value.getText());
        // 12/44 turns the CO2 mass into carbon mass.
        assertEquals(Util.aff_d(annual * 12 / 44, 3), c.annualC_value.getText());
        assertEquals(450., p.point("2").T, 1e-9); // the outlet takes the inlet state

        c.JComboFuelTypes.setSelectedItem("Coal");
        p.process("emissions").flow = 20;
        c.duration_value.setText("abc");
        // This recalculates the first external instance, which must be the emissions process for
        // the checks below.
        p.calcComponent((Object[]) p.getExternalClassInstances().firstElement());
        // Coal uses the factor 0.98 where natural gas used 0.995, with twice the flow.
        assertEquals(Util.aff_d(0.08 * 20 / 28.69156 * 44 * 0.98, 4), c.CO2_value.getText());
        assertEquals("0.00", c.annualCO2_value.getText()); // a duration that is no number counts 0 h
        assertTrue(p.printProcesses().contains("fuel_type=Coal"));
    }

    @Test
    void co2EmissionsWarnAndGiveZeroForAGasWithoutCO2() throws Exception {
        File f = File.createTempFile("air", ".prj");
        f.deleteOnExit();
        // Only the inlet substance changes, from fumees to air, so the rest of the project stays
        // the same.
        Files.writeString(f.toPath(), Files.readString(new File("CO2.prj").toPath()).replace("subst=fumees", "subst=air"));
        // A one-element array lets the lambda hand the loaded project out.
        Projet[] p = new Projet[1];
        String shown = Dialogs.closeNext(() -> p[0] = Projet.load(f.getPath()));
        assertEquals("Watch out: there is no CO2 in the inlet substance", shown);
        assertEquals("0.0000", ((CO2Emission) ext(p[0], "emissions")).CO2_value.getText());
    }

    @Test
    void libromideAbsorptionConcentrationsFlowsAndHeats() throws Exception {
        Projet p = Projet.load("LiBr.prj");
        LiBrAbsorption a = (LiBrAbsorption) ext(p, "refrigerant");
        // getP(xsr, 35 C) = 0.0087 bar and getP(xsp, 85 C) = 0.074 bar
        assertEquals("0.443", a.xsr_value.getText());
        assertEquals("0.396", a.xsp_value.getText());
        assertEquals("0.129", a.msr_value.getText());
        assertEquals("0.119", a.msp_value.getText());
        // with the host's water vapour enthalpies 2513.81 and 2588.61 kJ/kg at the two points
        assertEquals("-30.357", a.Qabs_value.getText());
        assertEquals("31.093", a.Qgen_value.getText());
        // The generator heat becomes the process's purchased value, and the absorber heat becomes
        // the third entry of its thermocoupler.
        assertEquals(31.093, p.process("refrigerant").purchased, 1e-3);
        assertEquals(-30.357, p.thermocouplers.get("refrigerant absorber")[2], 1e-3);
    }
}
