/*
 * Classifies the two branches that feed the methanol absorber and prepares the inlet data its
 * outlet reads. init and calculateProcess both reload the mixer structure and rerun
 * checkConsistency, which fills the syngas fields, the mole fraction array and Htot, and sets
 * isBuilt. Only init then looks up the outlet node, and that lookup needs the linkProcess set by
 * the check. Errors are shown in dialogs and leave isBuilt false.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Inlet mixer of the methanol absorber: it classifies its two branches as the dry syngas (a
 * gas holding CO2) and the lean methanol, and gathers the syngas flow and composition and the
 * total enthalpy flow for MethanolAbsorOutlet, which runs the calculation.
 */
public class MethanolAbsorInlet extends ExtMixer {
    JLabel JLabel10 = new JLabel();

    /**
     * checkConsistency sets these: linkProcess is the main process, and each branch name stays
     * empty until a branch of the matching substance is found.
     */
    String linkProcess, drySynGasProcess, methanolProcess;
    Vector inputDrySynGasComp;
    String[] inletDrySynGasComp;
    double[] inletDrySynGasFractmol;
    double fractCO2, fractH2O, drySynGasFlow, drySynGasM, Htot;

    MethanolAbsorOutlet outletMethanolAbsor;

    public MethanolAbsorInlet() {
        JPanel1.setLayout(null);
        JPanel1.setBounds(0, 0, 600, 150);
        JLabel10.setText("settings and calculations are made from the absorber outlet frame");
        JPanel1.add(JLabel10);
        JLabel10.setBounds(0, 22, 480, 20);
        type = getType();
        thermoCouplerTypes = new String[0];
    }

    /**
     * setupOutlet matches nodes on linkProcess, which only checkConsistency sets, so this order is
     * needed.
     */
    public void init() {
        getMixerStructure();
        checkConsistency();
        setupOutlet();
    }

    public String getType() {
        return "methanol absorber inlet";
    }

    public void calculateProcess() {
        getMixerStructure();
        checkConsistency();
    }

    /**
     * Expects a gas holding CO2 (the syngas) and the methanol-CO2 mixture; Htot is the flow-weighted
     * sum of their enthalpies.
     */
    private void checkConsistency() {
        String[] args = {"process", ""};
        isBuilt = true;
        drySynGasProcess = "";
        methanolProcess = "";
        Htot = 0;
        // Htot is reset above and summed over both branches even when a branch is not recognized.
        // For example, a CO2-bearing gas plus the methanol-CO2 mixture (type 5) fill both names,
        // while two CO2-bearing gases leave the methanol name empty and fail the check below.
        if (nBranches == 2) {
            for (int j = 0; j < nBranches; j++) {
                args[1] = nomBranche[j];
                Vector vProp = proj.getProperties(args);
                // Index 3 of a process holds its flow, and index 2 holds its downstream point,
                // where the branch meets the mixer.
                double flow = (Double) vProp.elementAt(3);
                getPointProperties((String) vProp.elementAt(2));
                getSubstProperties(nomCorps);
                Htot += flow * Hsubst;
                if (typeSubst == 4 && Util.contains(lecorps.getGasComposition(), "CO2")) {
                    drySynGasProcess = nomBranche[j];
                    drySynGasFlow = flow;
                    drySynGasM = Msubst;
                    inputDrySynGasComp = lecorps.getGasComposition();
                } else if (typeSubst == 5 && nomCorps.equals("methanol-CO2 mixture")) {
                    methanolProcess = nomBranche[j];
                }
            }
            if (drySynGasProcess.equals("") || methanolProcess.equals("")) {
                String msg = "Error on at least one of the branch substances";
                JOptionPane.showMessageDialog(me, msg);
                isBuilt = false;
            } else {
                fractCO2 = Util.molarComp(inputDrySynGasComp, "CO2");
                fractH2O = Util.molarComp(inputDrySynGasComp, "H2O");
                // The composition vector holds the names at index 1 and the boxed mole fractions
                // at index 2. They are unboxed into a plain array in the same order.
                inletDrySynGasComp = (String[]) inputDrySynGasComp.elementAt(1);
                Double[] fracMol = (Double[]) inputDrySynGasComp.elementAt(2);
                inletDrySynGasFractmol = new double[fracMol.length];
                for (int j = 0; j < fracMol.length; j++) {
                    inletDrySynGasFractmol[j] = fracMol[j];
                }
            }
        } else {
            String msg = "Error on the number of branches which is " + nBranches + " instead of 2";
            JOptionPane.showMessageDialog(me, msg);
            isBuilt = false;
        }
        // This is set even after a failed check, so setupOutlet still searches the right main
        // process.
        linkProcess = mainProcess;
    }

    /**
     * Finds the "methanol absorber outlet" node on the same main process.
     */
    void setupOutlet() {
        // The last matching node listed wins; if none matches, the field stays null and a dialog
        // is shown.
        Vector vExt = proj.getExternalClassInstances();
        for (int i = 0; i < vExt.size(); i++) {
            Object[] obj = (Object[]) vExt.elementAt(i);
            if (obj[0].equals("node") && obj[4].equals(linkProcess) && obj[3].equals("methanol absorber outlet")) {
                outletMethanolAbsor = (MethanolAbsorOutlet) obj[1];
            }
        }
        if (outletMethanolAbsor == null) {
            String msg = "Impossible to build the outlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
            JOptionPane.showMessageDialog(new JFrame(), msg);
        }
    }
}
