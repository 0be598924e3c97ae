/*
 * Heats the process flow at constant pressure by the collected solar power. calculateProcess reads
 * the process flow and upstream point, adds Q / flow to that point's enthalpy and finds the outlet
 * temperature. It then pushes the downstream point and records Q among the process energies; init
 * only runs this calculation.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JTextField;

import rg.thopt.ComposantExt;

/**
 * Solar concentrator: the direct irradiance on its aperture, times its efficiency, heats the
 * flow. The solar heat is its process energy and its purchased energy.
 */
public class SolarConcentratorCC extends ExtProcess {
    JTextField DNI_value = new JTextField("800");
    JTextField area_value = new JTextField("50");
    JTextField eta_value = new JTextField("0.7");
    JTextField Q_value = new JTextField();

    public SolarConcentratorCC() {
        super.JPanel1.setLayout(null);
        Fields.add(JPanel1, new String[] {"direct irradiance (W/m2)", "aperture area (m2)", "collector efficiency",
                "solar heat (kW)"}, new JTextField[] {DNI_value, area_value, eta_value, Q_value});
        Q_value.setEditable(false);
        super.type = getType();
        super.thermoCouplerTypes = new String[0];
    }

    public String getType() {
        return "solar concentrator";
    }

    public String getClassDescription() {
        return "solar concentrator: the irradiance collected heats the flow";
    }

    /** the process name in the project */
    public String getName() {
        return ((ComposantExt) super.tfe).getCompName();
    }

    public void init() {
        calculateProcess();
    }

    public void calculateProcess() {
        Vector vProp = super.proj.getProperties(new String[] {"process", getName()});
        double flow = (Double) vProp.elementAt(3);
        // Q in kW is W/m2 times m2 times efficiency, divided by 1000; the defaults give 800 × 50 ×
        // 0.7 / 1000 = 28 kW.
        double Q = Util.lit_d(DNI_value.getText()) * Util.lit_d(area_value.getText())
                * Util.lit_d(eta_value.getText()) / 1000.;
        Q_value.setText(Util.aff_d(Q, 3));
        getPointProperties((String) vProp.elementAt(1));
        // Only the temperature changes, and Ppoint stays the inlet pressure. A zero flow makes Q /
        // flow infinite, or NaN when Q is also 0.
        Tpoint = lecorps.getT_from_hP(Hpoint + Q / flow, Ppoint);
        ((ComposantExt) super.tfe).setupPointAval(super.getProperties());
        ((ComposantExt) super.tfe).updateProcess(setEnergyTypes(getName(), 0., Q, 0.));
    }

    /**
     * The solar heat is recomputed on each calculation, so only the three inputs are saved.
     */
    static final String[] KEYS = {"DNI_value", "area_value", "eta_value"};

    public void readCompParameters(String ligne_data) {
        Fields.read(ligne_data, KEYS, new JTextField[] {DNI_value, area_value, eta_value});
    }

    public String saveCompParameters() {
        return Fields.save(tab, KEYS, new JTextField[] {DNI_value, area_value, eta_value});
    }
}
