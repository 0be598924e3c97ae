/*
 * Computes the outlet state and velocity of the nozzle from the upstream point of its process each
 * time calculateProcess runs, which init also does. The results go into read-only fields and into
 * Cout for getOutletVelocity, and they are pushed as the downstream point. Only the external
 * pressure and the efficiency are saved.
 */
package cyveVia;

import javax.swing.JTextField;

import rg.thopt.ComposantExt;

/**
 * Propelling nozzle: the flow expands from its inlet state to the external pressure with the
 * isentropic efficiency, and the enthalpy drop becomes its outlet velocity.
 */
public class Nozzle extends ExtProcess {
    JTextField Pext_value = new JTextField("0.265");
    JTextField eta_value = new JTextField("0.95");
    JTextField Cout_value = new JTextField();
    JTextField Tout_value = new JTextField();
    /**
     * Velocity from the last calculation in m/s; it is 0 until calculateProcess has run.
     */
    double Cout;

    public Nozzle() {
        super.JPanel1.setLayout(null);
        Fields.add(JPanel1, new String[] {"external pressure (bar)", "isentropic efficiency", "outlet velocity (m/s)",
                "outlet temperature (K)"}, new JTextField[] {Pext_value, eta_value, Cout_value, Tout_value});
        Cout_value.setEditable(false);
        Tout_value.setEditable(false);
        super.type = getType();
        super.thermoCouplerTypes = new String[0];
    }

    public String getType() {
        return "nozzle";
    }

    public String getClassDescription() {
        return "propelling nozzle: the expansion to the external pressure gives the outlet velocity";
    }

    /** the process name in the project */
    public String getName() {
        return ((ComposantExt) super.tfe).getCompName();
    }

    public void init() {
        calculateProcess();
    }

    public void setExternalPressure(double P) {
        Pext_value.setText(Util.aff_d(P));
    }

    public double getOutletVelocity() {
        return Cout;
    }

    public void calculateProcess() {
        double Pext = Util.lit_d(Pext_value.getText()), eta = Util.lit_d(eta_value.getText());
        String amont = (String) super.proj.getProperties(new String[] {"process", getName()}).elementAt(1);
        getPointProperties(amont);
        double h = Hpoint;
        // This puts the substance in the isentropic state at Pext, so state index 5 is the
        // isentropic outlet enthalpy, and the real drop is eta times the isentropic drop. For
        // example, a 100 kJ/kg isentropic drop with eta 0.95 gives 95 kJ/kg and Cout =
        // sqrt(190000) ≈ 436 m/s.
        lecorps.getT_from_sP(Spoint, Pext);
        double hOut = h - eta * (h - lecorps.getState()[5]);
        // the enthalpy drop in kJ/kg is the kinetic energy per kg: C = sqrt(2000 dh)
        Cout = Math.sqrt(2000. * (h - hOut));
        Tpoint = lecorps.getT_from_hP(hOut, Pext);
        Ppoint = Pext;
        // Quality 1, as the diffuser also sets for its outlet.
        Xpoint = 1.;
        Cout_value.setText(Util.aff_d(Cout, 2));
        Tout_value.setText(Util.aff_d(Tpoint, 2));
        ((ComposantExt) super.tfe).setupPointAval(super.getProperties());
    }

    static final String[] KEYS = {"Pext_value", "eta_value"};

    public void readCompParameters(String ligne_data) {
        Fields.read(ligne_data, KEYS, new JTextField[] {Pext_value, eta_value});
    }

    public String saveCompParameters() {
        return Fields.save(tab, KEYS, new JTextField[] {Pext_value, eta_value});
    }
}
