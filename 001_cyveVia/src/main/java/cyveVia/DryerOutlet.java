package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;

public class DryerOutlet extends ExtDivider implements Inversable {

    /**
     * Resource bundle for the default locale; checkConsistency compares a branch's substance name
     * with its "eau" entry to decide which branch carries the water.
     */
    protected static ResourceBundle resIntTh_fr =
            ResourceBundle.getBundle("IntTh", Locale.getDefault());

    JLabel JLabel1 = new JLabel();
    JTextField lossShare_value = new JTextField();
    JLabel JLabel2 = new JLabel();
    JTextField productFlowExtracted_value = new JTextField();
    JLabel JLabel3 = new JLabel();
    JLabel JLabel4 = new JLabel();
    JLabel JLabel5 = new JLabel();

    String waterProcess, gasProcess, waterPoint, gasPoint;
    /**
     * flow_as is the dry-gas flow, the total inlet gas flow divided by (1 + inlet humidity); for
     * example a flow of 10.2 at W = 0.02 gives 10.
     */
    double gasT, waterT, outletT, gasP, waterH, hamont,
            extractedwater, lossShare, flow_as;
    String linkProcess;
    DryerInlet inletDryer;
    String inletDryerName = "";
    Corps drySynGasSubstance;
    /**
     * Built once by initialize(): amontAir and amontProduit are the downstream points of the inlet
     * node's gas and water processes, avalAir and avalProduit the upstream points of this node's
     * gas and water branches, and dryerLink the upstream point of the main process.
     */
    PointThopt amontAir, avalAir, amontProduit, avalProduit, dryerLink;
    /**
     * Target outlet humidity, set in calculateProcess before the temperature search and applied by
     * calcQprime at every trial temperature.
     */
    double outlet_w;
    /**
     * Guards initialize() so the five points are built only on the first built calculation.
     */
    boolean isInitialized = false;


    /*
     Builds the parameter panel
     */
    public DryerOutlet() {

        // Null layout, so every label and field below is placed by absolute bounds inside a 400 x
        // 300 panel.
        JPanel1.setLayout(null);
        JPanel1.setBounds(0, 0, 400, 300);

        JLabel2.setText("% of product flow extracted");
        JPanel1.add(JLabel2);
        JLabel2.setBounds(0, 0, 164, 24);
        JPanel1.add(productFlowExtracted_value);
        productFlowExtracted_value.setBounds(164, 0, 124, 24);
        productFlowExtracted_value.setText("0.2");

        JLabel1.setText("% losses");
        JPanel1.add(JLabel1);
        JLabel1.setBounds(0, 30, 164, 24);
        JPanel1.add(lossShare_value);
        lossShare_value.setBounds(164, 30, 124, 24);
        lossShare_value.setText("0.03");

        JLabel3.setText("\u0394Q'");
        JPanel1.add(JLabel3);
        JLabel3.setBounds(0, 55, 164, 24);

        JLabel4.setText("water involved");
        JPanel1.add(JLabel4);
        JLabel4.setBounds(0, 80, 164, 24);

        JLabel5.setText("approach (\u00b0C)");
        JPanel1.add(JLabel5);
        JLabel5.setBounds(0, 105, 300, 24);

        type = getType();
        thermoCouplerTypes = new String[0];
    }

    public String getType() {
        return "dryer";
    }

    public String getClassDescription() {
        String h = "dryer model\n\n"
                + "author : J. Dupont  january 2008\n\n"
                + "Ref : DryerOutlet.doc";
        return h;
    }

    public void init() {

        // The order matters: checkConsistency sets linkProcess, which setupInlet then matches
        // against.
        getDividerStructure();
        checkConsistency();
        setupInlet();
    }

    /**
     * In each process property vector read here, element 1 is used as the upstream point name and
     * element 2 as the downstream one; inletDryer must already be set, or the first lookup fails.
     */
    void initialize() {
        isInitialized = true;

        // locate the inlet and outlet points of the dryer
        String[] args = new String[2];
        args[0] = "process";
        args[1] = inletDryer.gasProcess;
        Vector vProp = proj.getProperties(args);
        String aval = (String) vProp.elementAt(2);
        amontAir = new PointThopt(proj, aval);

        args[1] = inletDryer.waterProcess;
        vProp = proj.getProperties(args);
        aval = (String) vProp.elementAt(2);
        amontProduit = new PointThopt(proj, aval);

        args[1] = gasProcess;
        vProp = proj.getProperties(args);
        String amont = (String) vProp.elementAt(1);
        avalAir = new PointThopt(proj, amont);

        args[1] = waterProcess;
        vProp = proj.getProperties(args);
        amont = (String) vProp.elementAt(1);
        avalProduit = new PointThopt(proj, amont);

        args[1] = linkProcess;
        vProp = proj.getProperties(args);
        amont = (String) vProp.elementAt(1);
        dryerLink = new PointThopt(proj, amont);

    }

    public void calculateProcess() {

        getDividerStructure();
        checkConsistency();
        // The inlet node is searched only while it has not been found, so a found node is reused
        // across calculations.
        if (inletDryer == null) {
            setupInlet();
        }
        // Without an inlet node nothing is computed and the branch vectors keep their previous
        // content.
        if (inletDryer == null) return;
        // The inlet node is computed first so the points read below reflect its current state.
        inletDryer.calculateProcess();
	// initialize() runs once; it needs inletDryer and the branches found, so it must follow
	// setupInlet and a passed consistency check.
	if (!isInitialized && isBuilt) {
            initialize();
        }
        if (isBuilt) {
            // update amont air:
            String[] args = new String[2];
            args[0] = "process";
            args[1] = inletDryer.gasProcess;
            // Element 3 of the gas process properties is read below as the inlet gas flow.
            Vector vProp = proj.getProperties(args);
            amontAir.getProperties();
            Vector vComp = amontAir.lecorps.getGasComposition();
            // The outlet gas substance takes the inlet air composition, so both ends of the dryer
            // share one gas mix.
            drySynGasSubstance.updateGasComposition(vComp);

            double inlet_w =amontAir.W;
            Double f = (Double) vProp.elementAt(3);
            double flow = f.doubleValue();
            flow_as = flow / (1 + inlet_w);

            // to initialize amont air point:
            updatepoint(amontAir.name, false, 0, false, 0, false, 0, true, "setW and calculate q'", inlet_w);
            amontAir.getProperties();
            hamont = amontAir.QPrime;
            double inletT = amontAir.T;
            amontProduit.getProperties();
            avalProduit.getProperties();

            // update water product:
            args[1] = inletDryer.waterProcess;
            vProp = proj.getProperties(args);
            f = (Double) vProp.elementAt(3);
            double productFlow = f.doubleValue();
            double xe = Util.lit_d(productFlowExtracted_value.getText());
            // Example: inlet_w 0.01, productFlow 5, flow_as 10, xe 0.2 give outlet_w = 0.01 + 5 /
            // 10 * 0.2 = 0.11 and extractedwater = 1.
            outlet_w = inlet_w + productFlow / flow_as * xe; // outlet air humidity
            extractedwater = productFlow * xe;  // water is extracted material
            lossShare = Util.lit_d(lossShare_value.getText());


            // T out humid air:
            Util.dicho_T(this, 0., 1., "calcQprime",
                    amontProduit.T, amontAir.T, 0.01);

            double haval = avalAir.QPrime;
            // Enthalpy change per unit of dry gas times the dry-gas flow, shown for information
            // only.
            double DeltaQprime = flow_as * (haval - hamont);
            JLabel3.setText("\u0394Q' : " + Util.aff_d(DeltaQprime, 3));

            updatepoint(avalAir.name, false, 0, false, 0, false, 0, true, "modHum", 0);

            // Wet outlet gas flow; with the numbers above 10 * 1.11 = 11.1.
            double outletFlow = flow_as * (1. + outlet_w);
            // outlet material is product mass minus the water taken up by the air:
            double waterFlow = productFlow - (outlet_w - inlet_w) * flow_as;
            JLabel4.setText("water involved : " + Util.aff_d((outlet_w - inlet_w) * flow_as, 5));


            double outletT_w = amontProduit.T;
            // A positive Cond on the outlet point means saturation; isBuilt is cleared for this
            // run only, since checkConsistency sets it back to true on the next call.
            if (avalAir.Cond > 0) {
                String msg = "The air flow rate is too low: the outlet point is saturated and the calculations are false";
                JOptionPane.showMessageDialog(super.de, msg);
                isBuilt = false;
                JLabel5.setText("");
            } else {
                JLabel5.setText("approach (\u00b0C) : " + Util.aff_d(inletT - outletT_w, 3)
                        + "  /  range (\u00b0C) : " + Util.aff_d(inletT - avalAir.T, 3));

                // The main process starts at the outlet air temperature.
                dryerLink.T = avalAir.T;
                dryerLink.update(true, false, false);

                // One slot per branch plus one: index 0 for the gas branch, 1 for the water
                // branch, 2 for the main process.
                vTransfo = new Vector[nBranches + 1];
                vPoints = new Vector[nBranches + 1];
                setupVector(gasProcess, avalAir.name, 0, outletFlow, avalAir.T, gasP, 0.);
                setupVector(waterProcess, waterPoint, 1, waterFlow, outletT_w, gasP, 0.);
                // The main process carries both outlets; with the numbers above, 11.1 + 4 = 15.1.
                setupVector(mainProcess, avalAir.name, 2, outletFlow + waterFlow, avalAir.T, gasP, 0.);

                updateDivider(vTransfo, vPoints, dryerLink.T, dryerLink.H, false);
            }
        }
    }

    /**
     * Callback for Util.dicho_T: X is the trial value handed on to calcQprime, T is not used, and
     * any other function name yields 0.
     */
    public double f_dicho(double X, double T, String fonc) {

        if (fonc.equals("calcQprime")) {
            return calcQprime(X);
        } else {
            return 0.;
        }
    }

    /**
     * Residual of the energy balance at trial temperature T: outlet q' minus inlet q', minus a
     * term proportional to extractedwater times the product-to-outlet temperature drop, plus a
     * term proportional to extractedwater times lossShare, both divided by flow_as; the root is
     * the outlet air temperature.
     */
    double calcQprime(double T) {

        avalAir.T = T;
        avalAir.update(true, false, false);
        // The outlet humidity is forced to outlet_w at each trial, so only the temperature varies
        // during the search.
        updatepoint(avalAir.name, false, 0, false, 0, false, 0, true, "setW and calculate q'", outlet_w);
        avalAir.getProperties();
        double haval = avalAir.QPrime;
        return haval - hamont
                - 4.185 * extractedwater * (amontProduit.T - avalAir.T) / flow_as
                + 2525 * extractedwater * lossShare / flow_as;
    }

    /**
     * Keys missing from the line leave the matching field unchanged, keeping the constructor
     * defaults 0.03 and 0.2.
     */
    public void readCompParameters(String ligne_data) {

        String valeur = Util.extr_value(ligne_data, "lossShare_value");
        if (valeur != null) {
            lossShare_value.setText(valeur);
        }
        valeur = Util.extr_value(ligne_data, "productFlowExtracted_value");
        if (valeur != null) {
            productFlowExtracted_value.setText(valeur);
        }

    }

    public String saveCompParameters() {

        // Uses the same two keys that readCompParameters looks for, each key=value pair followed
        // by tab.
        String h = "lossShare_value=" + lossShare_value.getText() + tab
                + "productFlowExtracted_value=" + productFlowExtracted_value.getText() + tab;
        return h;
    }

    private void checkConsistency() {

        String[] args = new String[2];
        Vector[] vBranch = new Vector[2];
        // Reset on every call so that an error found earlier does not persist once the structure
        // is corrected.
        isBuilt = true;
        waterProcess = "";
        gasProcess = "";

        // Exactly two branches are required: one whose substance name matches the localized water
        // name and one whose substance is of type 4.
        if (nBranches == 2) {
            for (int j = 0; j < nBranches; j++) {
                args[0] = "process";
                args[1] = nomBranche[j];
                vBranch[j] = proj.getProperties(args);
                String aval = (String) vBranch[j].elementAt(2);
                getPointProperties(aval);
                String nom = nomCorps;
                if (nom.equals(resIntTh_fr.getString("eau"))) {
                    waterProcess = nomBranche[j];
                    waterPoint = aval;
                    waterT = Tpoint;
                }
                getSubstProperties(nomCorps);
                if (typeSubst == 4) {
                    Vector vComp = lecorps.getGasComposition();
                    drySynGasSubstance = lecorps;
                    // the gas must contain H2O
                    if (!Util.contains(vComp,"H2O")) {                        
                        String msg = "Error on outlet substance,which is not a gas containing H2O";
                        JOptionPane.showMessageDialog(super.de, msg);
                        isBuilt = false;
                    }
                    gasProcess = nomBranche[j];
                    gasPoint = aval;
                    gasT = Tpoint;
                    gasP = Ppoint;
                }
            }
            // Either branch left unidentified stops the calculation through isBuilt.
            if (gasProcess.equals("") || waterProcess.equals("")) {
                String msg = "Error on at least one of the branch substances";
                JOptionPane.showMessageDialog(super.de, msg);
                isBuilt = false;
            }
        } else {
            String msg = "Error on the number of branches which is "
                    + nBranches + " instead of 2";
            JOptionPane.showMessageDialog(super.de, msg);
            isBuilt = false;
        }

        // Set even when the checks fail, because setupInlet matches the inlet node's main process
        // against this name.
        linkProcess = mainProcess;
    }

    /**
     * Takes the last "dryer inlet" node whose main process equals linkProcess; if none,
     * inletDryer may stay null and a message is shown.
     */
    void setupInlet() {

        Vector vExt = proj.getExternalClassInstances();
        Object[] obj;
        String type, main, nodeType;
        boolean test = false;

        // Each entry is an array read as kind, instance, name, node type and main process; the
        // loop does not stop, so a later match overwrites an earlier one.
        for (int i = 0; i < vExt.size(); i++) {
            obj = (Object[]) vExt.elementAt(i);
            type = (String) obj[0];
            if (type.equals("node")) {
                main = (String) obj[4];
                nodeType = (String) obj[3];
                if (main.equals(linkProcess) && nodeType.equals("dryer inlet")) {
                    inletDryer = (DryerInlet) obj[1];
                    inletDryerName = (String) obj[2];
                    if (inletDryer != null) {
                        test = true;
                    }
                }
            }
        }

        // The message appears only when no match with a non-null instance was seen.
        if (test == false) {
            String msg = "Impossible to build the inlet node.\n"
                    + "Check that its class is available in cyveVia.zip or extUser.zip";
            JOptionPane.showMessageDialog(new JFrame(), msg);
        }
    } 
}
