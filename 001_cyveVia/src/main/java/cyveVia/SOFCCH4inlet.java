package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Inlet mixer of the SOFC on methane and steam with a cell-voltage law. It gathers the air and
 * fuel branches as SOFCinlet does, and carries the settings SOFCCH4outlet reads: the voltage
 * law's E, b, Jd and delta, the fuel use rate factor and the heat share sent to the cooler.
 */
public class SOFCCH4inlet extends SOFCinlet {
    SOFCCH4outlet outletSOFCCH4;

    JTextField E_value = new JTextField("0.94");
    JTextField b_value = new JTextField("0.63");
    JTextField Jd_value = new JTextField("400");
    JTextField delta_value = new JTextField("0.0002");
    JTextField tauJd_value = new JTextField("1.2");
    JTextField Qex_value = new JTextField("0");

    public SOFCCH4inlet() {
        JLabel10.setText("cell voltage law, fuel use rate and cooler settings; calculations are made from the SOFC outlet frame");
        // The title takes row 0, so the fields start at y = 24.
        JLabel10.setBounds(0, 0, 720, 20);
        String[] labels = {"E (V)", "b (V)", "Jd (mA/cm2)", "delta (Ohm.cm2)", "fuel use rate per A/cm2", "heat share to the cooler"};
        JTextField[] fields = settings();
        for (int i = 0; i < fields.length; i++) {
            JLabel l = new JLabel(labels[i]);
            JPanel1.add(l);
            // Two columns of three rows. Field 4 (tauJd) is in column 1, row 1: its label sits at
            // x 300, y 48, and its field at x 480.
            l.setBounds(300 * (i / 3), 24 + 24 * (i % 3), 180, 20);
            JPanel1.add(fields[i]);
            fields[i].setBounds(300 * (i / 3) + 180, 24 + 24 * (i % 3), 100, 20);
        }
    }

    public String getType() {
        return "SOFC CH4 inlet";
    }

    /**
     * Takes the "SOFC CH4 outlet" node on the same main process; the last one listed wins.
     */
    void setupOutletSOFC() {
        Vector vExt = proj.getExternalClassInstances();
        for (int i = 0; i < vExt.size(); i++) {
            Object[] obj = (Object[]) vExt.elementAt(i);
            // The last match wins. outletSOFCCH4 is never cleared, and no message shows when none
            // is found.
            if (obj[0].equals("node") && obj[4].equals(linkProcess) && obj[3].equals("SOFC CH4 outlet")) {
                outletSOFCCH4 = (SOFCCH4outlet) obj[1];
                outletSOFCName = (String) obj[2];
            }
        }
    }

    static final String[] KEYS = {"E_value", "b_value", "Jd_value", "delta_value", "tauJd_value", "Qex_value"};

    /**
     * The order here must match the labels and KEYS.
     */
    JTextField[] settings() {
        return new JTextField[] {E_value, b_value, Jd_value, delta_value, tauJd_value, Qex_value};
    }

    public void readCompParameters(String ligne_data) {
        Fields.read(ligne_data, KEYS, settings());
    }

    public String saveCompParameters() {
        return Fields.save(tab, KEYS, settings());
    }
}
