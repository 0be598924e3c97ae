package cyveVia;

import java.util.Vector;

import javax.swing.JTextField;

import rg.thopt.ComposantExt;

/**
 * Air intake diffuser: the flow enters at the ambient state with the flight velocity and is
 * slowed down to the outlet velocity. The stagnation enthalpy is kept; the pressure recovered
 * follows from the isentropic efficiency.
 */
public class Diffuser extends ExtProcess {
    /**
     * Each key's text is read back by calculateProcess; the outlet temperature and pressure fields
     * are results only.
     */
    JTextField Tamb_value = new JTextField("222.15");
    JTextField Pamb_value = new JTextField("0.265");
    JTextField Cin_value = new JTextField("0");
    JTextField Cout_value = new JTextField("0");
    JTextField eta_value = new JTextField("0.95");
    JTextField Tout_value = new JTextField();
    JTextField Pout_value = new JTextField();

    public Diffuser() {
        super.JPanel1.setLayout(null);
        Fields.add(JPanel1, new String[] {"ambient temperature (K)", "ambient pressure (bar)", "inlet velocity (m/s)",
                "outlet velocity (m/s)", "isentropic efficiency", "outlet temperature (K)", "outlet pressure (bar)"},
                new JTextField[] {Tamb_value, Pamb_value, Cin_value, Cout_value, eta_value, Tout_value, Pout_value});
        Tout_value.setEditable(false);
        Pout_value.setEditable(false);
        super.type = getType();
        super.thermoCouplerTypes = new String[0];
    }

    public String getType() {
        return "diffuser";
    }

    public String getClassDescription() {
        return "air intake diffuser: the flight velocity is turned into pressure";
    }

    /** the process name in the project */
    public String getName() {
        return ((ComposantExt) super.tfe).getCompName();
    }

    /**
     * init runs the whole calculation, which also sets up the downstream point.
     */
    public void init() {
        calculateProcess();
    }

    public void setAmbientConditions(double T, double P) {
        Tamb_value.setText(Util.aff_d(T));
        Pamb_value.setText(Util.aff_d(P));
    }

    public void setInletVelocity(double C) {
        Cin_value.setText(Util.aff_d(C));
    }

    public double getInletVelocity() {
        return Util.lit_d(Cin_value.getText());
    }

    /** flight velocity at that Mach number: Mach times the speed of sound of the inlet gas at T, P */
    public double getSpeed(double Ma, double T, double P) {
        // The enthalpy at T + 1 less the enthalpy at T gives cp as a one-kelvin difference. The
        // second call leaves the gas at T, P for the state read next, so the order matters.
        inletGas(T + 1, P);
        double h1 = lecorps.getState()[5];
        inletGas(T, P);
        double[] st = lecorps.getState();
        // r is P·st[3]/T, the 100 turning bar into kPa.
        double r = P * 100 * st[3] / T, cp = h1 - st[5];
        // cp/(cp − r) is the ratio of heat capacities; the 1000 turns kJ into J so the root is in
        // m/s.
        return Ma * Math.sqrt(cp / (cp - r) * r * 1000 * T);
    }

    /** the flow of the process */
    public double getFlow() {
        // Element 3 of the process properties is its flow, element 1 its upstream point.
        return (Double) process().elementAt(3);
    }

    Vector process() {
        return super.proj.getProperties(new String[] {"process", getName()});
    }

    /** the substance of the inlet point, calculated at T, P */
    void inletGas(double T, double P) {
        getPointProperties((String) process().elementAt(1));
        lecorps.CalcPropCorps(T, P, 1.);
    }

    public void calculateProcess() {
        double T = Util.lit_d(Tamb_value.getText()), P = Util.lit_d(Pamb_value.getText());
        double Cin = getInletVelocity(), Cout = Util.lit_d(Cout_value.getText());
        double eta = Util.lit_d(eta_value.getText());
        // The gas is set to the ambient state before h0 and s0 are read.
        inletGas(T, P);
        double h0 = lecorps.getState()[5], s0 = lecorps.getState()[6];
        // kinetic energy in kJ/kg; the isentropic share of it sets the recovered pressure
        double dh = (Cin * Cin - Cout * Cout) / 2000.;
        // With Cin 250 m/s and Cout 0, dh = 62500 / 2000 = 31.25 kJ/kg. The pressure is that of
        // the state at s0 reaching h0 + eta·dh.
        Ppoint = lecorps.getPTx_from_sh(s0, h0 + eta * dh)[0];
        // The temperature takes the full h0 + dh, the stagnation enthalpy being kept, so eta
        // lowers only the pressure. Cout above Cin makes dh negative.
        Tpoint = lecorps.getT_from_hP(h0 + dh, Ppoint);
        Xpoint = 1.;
        Tout_value.setText(Util.aff_d(Tpoint, 2));
        Pout_value.setText(Util.aff_d(Ppoint, 4));
        ((ComposantExt) super.tfe).setupPointAval(super.getProperties());
    }

    /**
     * Only the inputs are saved. The keys pair with saved() by position.
     */
    static final String[] KEYS = {"Tamb_value", "Pamb_value", "Cin_value", "Cout_value", "eta_value"};

    JTextField[] saved() {
        return new JTextField[] {Tamb_value, Pamb_value, Cin_value, Cout_value, eta_value};
    }

    public void readCompParameters(String ligne_data) {
        Fields.read(ligne_data, KEYS, saved());
    }

    public String saveCompParameters() {
        return Fields.save(tab, KEYS, saved());
    }
}
