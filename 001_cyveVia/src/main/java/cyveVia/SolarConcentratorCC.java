package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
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
        String[] labels = {"direct irradiance (W/m2)", "aperture area (m2)", "collector efficiency", "solar heat (kW)"};
        JTextField[] fields = {DNI_value, area_value, eta_value, Q_value};
        for (int i = 0; i < fields.length; i++) {
            JLabel l = new JLabel(labels[i]);
            JPanel1.add(l);
            l.setBounds(0, 24 * i, 180, 20);
            JPanel1.add(fields[i]);
            fields[i].setBounds(180, 24 * i, 100, 20);
        }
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
        double Q = Util.lit_d(DNI_value.getText()) * Util.lit_d(area_value.getText())
                * Util.lit_d(eta_value.getText()) / 1000.;
        Q_value.setText(Util.aff_d(Q, 3));
        getPointProperties((String) vProp.elementAt(1));
        Tpoint = lecorps.getT_from_hP(Hpoint + Q / flow, Ppoint);
        ((ComposantExt) super.tfe).setupPointAval(super.getProperties());
        ((ComposantExt) super.tfe).updateProcess(setEnergyTypes(getName(), 0., Q, 0.));
    }

    public void readCompParameters(String ligne_data) {
        JTextField[] fields = {DNI_value, area_value, eta_value};
        String[] keys = {"DNI_value", "area_value", "eta_value"};
        for (int i = 0; i < fields.length; i++) {
            String valeur = Util.extr_value(ligne_data, keys[i]);
            if (valeur != null) fields[i].setText(valeur);
        }
    }

    public String saveCompParameters() {
        return "DNI_value=" + DNI_value.getText() + tab + "area_value=" + area_value.getText() + tab
                + "eta_value=" + eta_value.getText() + tab;
    }
}
