/*
 * Models a chemical looping combustion reactor as a divider node with two outlet branches, one for
 * depleted air and one for flue gas. Each calculation first checks the branch layout. It then
 * finds the paired inlet node that feeds the same main process and works out how much O2 leaves
 * the inlet air to reach the target outlet O2 fraction. That O2 burns the inlet fuel through the
 * inlet node's external combustion routine under an imposed heat load. The corrected outlet state
 * is then written to this divider's branches and to the inlet node's mixer branches. The text
 * fields act both as inputs and as result displays.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class CLCReactor extends ExtDivider {

    /**
     * Loaded once when the class loads; a missing bundle makes class initialisation fail.
     */
    protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh", Locale.getDefault());
    JLabel JLabel1 = new JLabel();
    JTextField Area_value = new JTextField();
    JLabel JLabel2 = new JLabel();
    /**
     * Read-only display, filled after each calculation with the ratio returned by the combustion
     * routine.
     */
    JTextField lambda_value = new JTextField();
    JLabel JLabel3 = new JLabel();
    /**
     * Read-only display of the sign-flipped heat balance computed in calculateProcess.
     */
    JTextField Q_value = new JTextField();
    JLabel JLabel4 = new JLabel();
    /**
     * Read-only display of the O2 mass flow taken from the air, equal to inlet air mass flow minus
     * depleted air mass flow.
     */
    JTextField O2Flow_value = new JTextField();
    JLabel JLabel5 = new JLabel();
    /**
     * Input in degrees Celsius; converted to kelvin and used as the temperature of both the
     * depleted air and the combustion.
     */
    JTextField Tmemb_value = new JTextField();
    JLabel JLabel6 = new JLabel();
    /**
     * Input target O2 mole fraction of the depleted air; it is written back rounded to four
     * decimals on each calculation.
     */
    JTextField O2outFract_value = new JTextField();
    double Tamont;
    double Taval;
    double Pamont;
    double Paval;
    double P;
    double Xinlet;
    double Tcombur;
    double Hcombur;
    double burntGasFlow;
    double fuelFlow;
    double fuelM;
    double comburFlow;
    double comburM;
    double massWaterFlow;

    String synGasProcess;


    String fuelProcess;
    String comburProcess;

    String comburSubstanceName;
    String fuelSubstanceName;
    String burntGasSubstanceName;
    String synGasPoint;
    String fuelPoint;
    String comburPoint;
    String waterProcess;
    String waterPoint;
    String linkPoint;

    Corps comburSubstance;
    Corps NewComburSubstance;
    Corps fuelSubstance;
    Corps burntGasSubstance;
    Corps NewFuelSubstance;
    String flueGasProcess;
    String depletedAirProcess;
    String flueGasPoint;
    String depletedAirPoint;
    String depletedAirSubstanceName;
    double gasT;
    double waterT;
    double outletT;
    double gasP;

    double waterH;

    double hamont;
    double totalCombFlow;
    double totalCombMolFlow;

    String linkProcess;

    /**
     * Paired inlet node found by setupInlet; null until a matching node exists, and
     * calculateProcess does nothing while it stays null.
     */
    CLCReactorInlet inletCLC;
    String inletCLCName = "";
    Corps depletedAirSubstance;


    double fractH2O;
    double Htot;
    double synGasM;
    double Hcarb;
    double Tcarb;

    double T_burntGas;
    double lambda;

    double Twater;
    double Hwater;
    double Pwater;


    /**
     * Uses absolute positioning, with label and field rows 24 pixels apart; no thermocoupler types
     * are declared for this component.
     */
    public CLCReactor() {

        JPanel1.setLayout(null);
        JPanel1.setBounds(0, 0, 600, 150);
        JLabel1.setText("lambda");
        JPanel1.add(JLabel1);
        JLabel1.setBounds(0, 96, 164, 20);
        JPanel1.add(lambda_value);
        lambda_value.setBounds(164, 96, 100, 20);
        lambda_value.setText("3");
        lambda_value.setEditable(false);
        JLabel2.setText("Area (m2)");
        JLabel2.setBounds(0, 120, 164, 20);
        Area_value.setBounds(164, 120, 100, 20);
        Area_value.setText("100.");
        JLabel3.setText("Membrane heat");
        JPanel1.add(JLabel3);
        JLabel3.setBounds(0, 48, 164, 20);
        JPanel1.add(Q_value);
        Q_value.setBounds(164, 48, 100, 20);
        Q_value.setText("1000.");
        Q_value.setEditable(false);
        JLabel4.setText("O2 mass flow rate");
        JPanel1.add(JLabel4);
        JLabel4.setBounds(0, 72, 164, 20);
        JPanel1.add(O2Flow_value);
        O2Flow_value.setBounds(164, 72, 100, 20);
        O2Flow_value.setText("0");
        O2Flow_value.setEditable(false);
        JLabel5.setText("T air reactor (°C)");
        JPanel1.add(JLabel5);
        JLabel5.setBounds(0, 24, 164, 20);
        JPanel1.add(Tmemb_value);
        Tmemb_value.setBounds(164, 24, 100, 20);
        Tmemb_value.setText("1000.");
        JLabel6.setText("O2 mol fract. in outlet air");
        JPanel1.add(JLabel6);
        JLabel6.setBounds(0, 0, 164, 20);
        JPanel1.add(O2outFract_value);
        O2outFract_value.setBounds(164, 0, 100, 20);
        O2outFract_value.setText("0");

        type = getType();
        thermoCouplerTypes = new String[0];


    }

    public String getType() {
        return "CLC reactor";
    }

    public String getClassDescription() {
        return "CLC reactor model"
                + "\n\n"
                + "author : J. Doe /M. Smith may 2006"
                + "\n\n"
                + "Ref : CLCReactor.doc";
    }

    /**
     * checkConsistency must run before setupInlet, because setupInlet matches inlet nodes against
     * the linkProcess it sets.
     */
    public void init() {
        getDividerStructure();
        checkConsistency();
        setupInlet();
    }

    /**
     * The inlet node is recalculated first so that its air and fuel flows, enthalpies and
     * substances are current before they are read below.
     */
    public void calculateProcess() {
        String[] args = new String[2];

        getDividerStructure();
        checkConsistency();
        if (inletCLC == null)
            setupInlet();
        // setupInlet is retried on each call; if it still finds nothing, the method returns
        // silently after the warning dialog.
        if (inletCLC == null)
            return;
        inletCLC.calculateProcess();

        if (!isBuilt)
            return;
        double Tmemb = 0.;
        double Tmemb_C = 0.;
        double fractO2 = 0.;
        double airFlow = 0.;

        double fractO2out;
        double Q;
        double O2DepletedAirMolFlow;
        double totalDepletedAirMolFlow;
        Vector airComp = inletCLC.airSubstance.getGasComposition();

        fractO2 = Util.molarComp(airComp, "O2");

        airFlow = inletCLC.airFlow;
        // Converts the inlet air mass flow to a molar flow using the inlet node's molar mass.
        double airMolFlow = airFlow / inletCLC.airM;
        double PO2 = inletCLC.Pair * fractO2;
        Tmemb_C = Util.lit_d(Tmemb_value.getText());
        Tmemb = Tmemb_C + 273.15;
        fractO2out = Util.lit_d(O2outFract_value.getText());
        // N2 and Ar are conserved, the difference leaves as O2
        totalDepletedAirMolFlow = airMolFlow * (1 - fractO2) / (1 - fractO2out);
        O2DepletedAirMolFlow = airMolFlow - totalDepletedAirMolFlow;

        double fractN2 = Util.molarComp(airComp, "N2");
        double fractAr = Util.molarComp(airComp, "Ar");
        // Rescales N2 and Ar to the smaller depleted flow; in the example above, 0.78 N2 becomes
        // 0.78 / 0.8316 ≈ 0.938.
        fractN2 = fractN2 * airMolFlow / totalDepletedAirMolFlow;
        fractAr = fractAr * airMolFlow / totalDepletedAirMolFlow;
        fractO2 = fractO2out;
        // Composition vector layout: component count, names, the same fraction array in the next
        // two slots, then molar masses.
        Vector vComp = new Vector();
        Double[] fracMol = new Double[3];
        Double[] molarMass = new Double[3];
        String[] nom_gaz_comp = new String[3];

        vComp.addElement(new Integer(3));
        nom_gaz_comp[0] = "N2";
        nom_gaz_comp[1] = "O2";
        nom_gaz_comp[2] = "Ar";
        fracMol[0] = new Double(fractN2);
        fracMol[1] = new Double(fractO2);
        fracMol[2] = new Double(fractAr);
        molarMass[0] = new Double(28.02);
        molarMass[1] = new Double(32.);
        molarMass[2] = new Double(39.95);

        vComp.addElement(nom_gaz_comp);

        vComp.addElement(fracMol);
        vComp.addElement(fracMol);
        vComp.addElement(molarMass);
        O2outFract_value.setText(Util.aff_d(fractO2, 4));

        depletedAirSubstance.updateGasComposition(vComp);
        Vector vSubst = depletedAirSubstance.getSubstProperties();
        // Element 7 of the property vector is used as the molar mass that turns the molar depleted
        // air flow back into a mass flow.
        Double airMassValue = (Double) vSubst.elementAt(7);
        double airM = airMassValue.doubleValue();
        double depletedAirFlow = totalDepletedAirMolFlow * airM;
        O2Flow_value.setText(Util.aff_d(inletCLC.airFlow - depletedAirFlow, 4));

        // The oxidiser sent to combustion is pure O2, built with the same composition layout as
        // the depleted air.
        NewComburSubstance = Util.createIdealGas("comburant");

        // The mass flow of removed O2 uses 32 as the O2 molar mass.
        totalCombFlow = O2DepletedAirMolFlow * 32.;
        vComp = new Vector();
        fracMol = new Double[1];
        molarMass = new Double[1];
        nom_gaz_comp = new String[1];


        vComp.addElement(new Integer(1));
        nom_gaz_comp[0] = "O2";
        fracMol[0] = new Double(1.);
        molarMass[0] = new Double(32.);
        vComp.addElement(nom_gaz_comp);

        vComp.addElement(fracMol);
        vComp.addElement(fracMol);
        vComp.addElement(molarMass);
        NewComburSubstance.updateGasComposition(vComp);


        // The inlet air is re-evaluated at the reactor temperature, so the Hsubst set by
        // getSubstProperties is the air enthalpy at that temperature.
        inletCLC.airSubstance.CalcPropCorps(Tmemb, inletCLC.Pair, 1);
        getSubstProperties(inletCLC.airSubstanceName);

        // The heat term sums a fixed 803000 per mole of transferred O2 and the enthalpy gained by
        // the full air flow in heating from its inlet state to the reactor temperature.
        Q = -O2DepletedAirMolFlow * 803000 -
                (Hsubst - inletCLC.Hair) * inletCLC.airFlow;

        Q_value.setText(Util.aff_d(-Q, 2));

        double Hcarb = inletCLC.Hfuel;
        vComp = inletCLC.fuelSubstance.getGasComposition();
        // Element 5 of the fuel composition vector is read as PCI.
        Double result = (Double) vComp.elementAt(5);

        double PCI = result.doubleValue();



        // The imposed combustion heat load is 80 % of the fuel heating value times the fuel flow.
        // The outlet enthalpy correction adds the same 0.8 share back, so the two must be changed
        // together.
        double heatLoad = -PCI * inletCLC.fuelFlow * 0.8;
        System.out.println("heatLoad : " + heatLoad);



        // Positional settings for calcExternalCombustion, so the order of these entries must not
        // change. They hold the oxidiser, fuel, both flows, the reactor temperature, the fuel
        // enthalpy, the imposed heat load, the burnt gas substance and the inlet air state.
        Vector vSettings = new Vector();

        vSettings.addElement(NewComburSubstance);
        vSettings.addElement(inletCLC.fuelSubstance);
        vSettings.addElement(new Double(totalCombFlow));
        vSettings.addElement(new Double(inletCLC.fuelFlow));
        vSettings.addElement(new Double(1.));
        vSettings.addElement(new Double(Tmemb));
        vSettings.addElement(new Double(0.));
        vSettings.addElement("false");
        vSettings.addElement(new Double(273.15));
        vSettings.addElement(new Double(0.));
        vSettings.addElement(new Double(0.));
        vSettings.addElement("false");
        vSettings.addElement(new Double(Hcarb));
        vSettings.addElement(new Double(Hcarb));
        vSettings.addElement("false");
        vSettings.addElement(new Double(heatLoad));
        vSettings.addElement("true");
        vSettings.addElement("true");
        vSettings.addElement(burntGasSubstance);
        vSettings.addElement(new Double(inletCLC.Tair));
        vSettings.addElement(new Double(inletCLC.Hair));

        vSettings.addElement(new Double(1));
        inletCLC.calcExternalCombustion(vSettings);

        // Results are read by position: 0 burnt gas substance, 1 its temperature, 2 the ratio
        // shown as lambda, 3 burnt gas flow, 6 combustion enthalpy change, which is only printed.
        Vector results = inletCLC.getExternalCombustionResults();

        result = (Double) results.elementAt(2);
        // This local shadows the lambda field, which keeps only the value read by
        // readCompParameters.
        double lambda = result.doubleValue();
        lambda_value.setText(Util.aff_d(lambda, 5));


        result = (Double) results.elementAt(3);
        burntGasFlow = result.doubleValue();
        // The fuel flow is recovered as the difference between burnt gas and oxidiser flows, so
        // this value can differ from inletCLC.fuelFlow.
        double fuelFlow = burntGasFlow - totalCombFlow;
        burntGasSubstance = (Corps) results.elementAt(0);
        result = (Double) results.elementAt(1);
        vSubst = burntGasSubstance.getSubstProperties();
        T_burntGas = result.doubleValue();
        result = (Double) results.elementAt(6);
        double DeltaH_comb = result.doubleValue();
        System.out.println("DeltaH_comb : " + DeltaH_comb);

        // Depleted air leaves at the reactor temperature and at the upstream pressure of its
        // branch point, recorded by checkConsistency.
        depletedAirSubstance.CalcPropCorps(Tmemb, Pamont, 1);
        getSubstProperties(depletedAirSubstanceName);
        double HdepletedAir = Hsubst;

        burntGasSubstance.CalcPropCorps(T_burntGas, Pamont, 1);
        getSubstProperties(burntGasSubstanceName);
        double HcombArtificiel = Hsubst;

        // Adds back per unit of burnt gas the same 0.8 share of fuel heat removed as heat load,
        // then subtracts the enthalpy rise of the depleted air spread over the burnt gas flow.
        double HoutCO2 = HcombArtificiel + (0.8 * PCI * fuelFlow / burntGasFlow) -
                depletedAirFlow / burntGasFlow *
                        (HdepletedAir - inletCLC.Hair);

        // The flue gas temperature is recomputed from the corrected enthalpy and replaces the
        // combustion routine's temperature.
        T_burntGas = burntGasSubstance.getT_from_hP(HoutCO2, 1);
        double Houtlet = HoutCO2;

        // Divider slots: 0 depleted air, 1 flue gas, 2 the main process linking both nodes.
        vTransfo = new Vector[nBranches + 1];
        vPoints = new Vector[nBranches + 1];
        setupVector(depletedAirProcess, depletedAirPoint, 0, depletedAirFlow, Tmemb, inletCLC.Pair, 1.);
        setupVector(flueGasProcess, flueGasPoint, 1, burntGasFlow, T_burntGas, gasP, 1.);
        setupVector(mainProcess, linkPoint, 2, burntGasFlow, T_burntGas, gasP, 1.);
        updateDivider(vTransfo, vPoints, T_burntGas, Houtlet);
        ((ComposantExt) de).updateProcess(setEnergyTypes(mainProcess, 0., PCI * fuelFlow, 0.));

        // A second pass, sized by the inlet node's branch count, fills the mixer: 0 fuel, 1 air, 2
        // main link with the same outlet state, so both nodes agree on the main process.
        vTransfo = new Vector[inletCLC.nBranches + 1];
        vPoints = new Vector[inletCLC.nBranches + 1];
        setupVector(inletCLC.combustProcess, inletCLC.combustPoint, 0, fuelFlow, inletCLC.Tfuel, inletCLC.Pfuel, 1.);
        setupVector(inletCLC.airProcess, inletCLC.airPoint, 1, inletCLC.airFlow, inletCLC.Tair, inletCLC.Pair, 1.);
        setupVector(mainProcess, linkPoint, 2, burntGasFlow, T_burntGas, gasP, 1.);
        inletCLC.updateMixer(vTransfo, vPoints, T_burntGas, Houtlet);
    }


    /**
     * Area_value and O2outFract_value default to 0 and lambda keeps its previous value when their
     * keys are missing; the other three keys are parsed without that check.
     */
    public void readCompParameters(String ligne_data) {

        String valeur = Util.extr_value(ligne_data, "Area_value");
        double x = 0.;
        if (valeur != null)
            x = Util.lit_d(valeur);
        Area_value.setText(Util.aff_d(x, 3));

        valeur = Util.extr_value(ligne_data, "Tmemb_value");
        x = Util.lit_d(valeur);
        Tmemb_value.setText(Util.aff_d(x, 2));
        valeur = Util.extr_value(ligne_data, "Q_value");
        x = Util.lit_d(valeur);
        Q_value.setText(Util.aff_d(x, 2));
        valeur = Util.extr_value(ligne_data, "O2Flow_value");
        x = Util.lit_d(valeur);
        O2Flow_value.setText(Util.aff_d(x, 4));
        valeur = Util.extr_value(ligne_data, "lambda_value");
        if (valeur != null)
            lambda = Util.lit_d(valeur);
        lambda_value.setText(Util.aff_d(lambda, 4));

        valeur = Util.extr_value(ligne_data, "O2outFract_value");
        x = 0.;
        if (valeur != null)
            x = Util.lit_d(valeur);
        O2outFract_value.setText(Util.aff_d(x, 4));


    }

    /**
     * Writes tab-separated key=value pairs using the same keys that readCompParameters looks up.
     */
    public String saveCompParameters() {
        String h = "lambda_value=" + lambda_value.getText() + tab +
                "Area_value=" + Area_value.getText() + tab +
                "Tmemb_value=" + Tmemb_value.getText() + tab +
                "Q_value=" + Q_value.getText() + tab +
                "O2Flow_value=" + O2Flow_value.getText() + tab +
                "O2outFract_value=" + O2outFract_value.getText() + tab;


        return h;
    }

    /**
     * Classifies the two branches by the substance at each downstream point. A type 4 gas with N2
     * and O2 but no H2O is depleted air, and any gas with H2O is flue gas. For each branch it
     * records the upstream point and substance.
     */
    private void checkConsistency() {
        String[] args = new String[2];


        // Assumed valid until a check below fails; calculateProcess stops when this ends up false.
        isBuilt = true;


        flueGasProcess = "";
        depletedAirProcess = "";


        if (nBranches != 2) {
            String msg = "Error on the number of branches which is " + nBranches + " instead of 2";
            JOptionPane.showMessageDialog(de, msg);
            isBuilt = false;
        }
        else {
            Vector[] vBranch = new Vector[2];
            for (int j = 0; j < nBranches; j++) {
                args[0] = "process";
                args[1] = nomBranche[j];
                // Element 2 of a process property vector is read as its downstream point and
                // element 1 as its upstream point.
                vBranch[j] = proj.getProperties(args);
                String aval = (String) vBranch[j].elementAt(2);
                getPointProperties(aval);
                getSubstProperties(nomCorps);
                if (typeSubst == 4) {
                    Vector vComp = lecorps.getGasComposition();
                    if ((Util.contains(vComp, "N2")) && (Util.contains(vComp, "O2")) && !(Util.contains(vComp, "H2O"))) {
                        depletedAirProcess = nomBranche[j];

                        args = new String[2];
                        args[0] = "process";
                        args[1] = depletedAirProcess;
                        Vector vProp = proj.getProperties(args);
                        String amont = (String) vProp.elementAt(1);
                        getPointProperties(amont);
                        depletedAirPoint = amont;
                        Tcombur = Tpoint;
                        Hcombur = Hpoint;
                        Pamont = Ppoint;
                        depletedAirSubstance = lecorps;
                        depletedAirSubstanceName = nomCorps;
                    }
                    if (Util.contains(vComp, "H2O")) {
                        flueGasProcess = nomBranche[j];

                        args = new String[2];
                        args[0] = "process";
                        args[1] = flueGasProcess;
                        Vector vProp = proj.getProperties(args);
                        String amont = (String) vProp.elementAt(1);
                        getPointProperties(amont);
                        burntGasSubstance = lecorps;
                        flueGasPoint = amont;
                        burntGasSubstanceName = nomCorps;
                    }


                    // Taken from every gas branch, so the branch checked last sets gasT and gasP.
                    gasT = Tpoint;
                    gasP = Ppoint;
                }
            }
            // Both names were reset above, so either still being empty means no branch matched
            // that role.
            if (depletedAirProcess.equals("") || flueGasProcess.equals("")) {
                String msg = "Error on at least one of the branch substances";
                JOptionPane.showMessageDialog(de, msg);
                isBuilt = false;
            }
        }
        // Runs even after a branch error, so linkPoint is always taken from the upstream point of
        // the main process.
        linkProcess = this.mainProcess;

        args[0] = "process";
        args[1] = linkProcess;
        Vector vProp = proj.getProperties(args);
        String amont = (String) vProp.elementAt(1);


        linkPoint = amont;


    }

    /**
     * Scans the project's external instances for a node of type "CLC reactor inlet" whose main
     * process equals linkProcess. Entries are read as kind, instance, name, node type and main
     * process; if several match, the last one wins.
     */
    void setupInlet() {
        Vector vExt = proj.getExternalClassInstances();
        boolean test = false;
        for (int i = 0; i < vExt.size(); i++) {
            Object[] obj = (Object[]) vExt.elementAt(i);
            String type = (String) obj[0];
            if (type.equals("node")) {
                String main = (String) obj[4];
                String nodeType = (String) obj[3];
                if ((main.equals(linkProcess)) && (nodeType.equals("CLC reactor inlet"))) {
                    inletCLC = (CLCReactorInlet) obj[1];
                    inletCLCName = (String) obj[2];
                    if (inletCLC != null)
                        test = true;
                }
            }
        }
        // When no inlet is found, inletCLC stays null and a warning is shown; calculateProcess then
        // stops.
        if (!test) {
            String msg = "Impossible to build the inlet node.\n" +
                    "Check that its class is available in cyveVia.zip or extUser.zip";
            JOptionPane.showMessageDialog(new JFrame(), msg);
        }
    }




}
