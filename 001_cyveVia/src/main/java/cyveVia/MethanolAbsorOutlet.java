package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class MethanolAbsorOutlet extends ExtDivider {
  JLabel JLabel1 = new JLabel();
  JTextField epsi_value = new JTextField();
  JLabel JLabel2 = new JLabel();
  JTextField coldCoolingLoad_value = new JTextField();
  JLabel JLabel3 = new JLabel();
  JTextField Q_value = new JTextField();
  JLabel JLabel4 = new JLabel();
  JTextField Compr_value = new JTextField();
  JLabel JLabel5 = new JLabel();
  JTextField Tout_value = new JTextField();
  double Tamont;
  double Taval;
  double Pamont;
  double Paval;
  double P;
  String linkProcess;           // process aval
  String outletFuelProcess;     // process combustible en sortie
  String richMethanolProcess;   // process methanol riche en sortie
  String richMethanolSubstanceName;
  String outletFuelSubstanceName;
  String linkPoint;             // point dans le process aval
  String outletFuelPoint;
  String richMethanolPoint;
  Corps richMethanolSubstance;
  Corps outletFuelSubstance;
  double flowAirPauvre;
  double flowOutFuel;
  MethanolAbsorInlet inletMethanolAbsor;
  String inletMethanolAbsorName = "";
  Vector fuelComp;
  Vector drySynGasComp;
  double epsi;
  double tau;

  public MethanolAbsorOutlet() {
    JPanel1.setLayout(null);
    JPanel1.setBounds(0, 24, 600, 150);
    JLabel2.setText("conversion efficiency");
    JPanel1.add(JLabel2);
    JLabel2.setBounds(0, 0, 164, 20);
    JPanel1.add(epsi_value);
    epsi_value.setBounds(164, 0, 64, 20);
    epsi_value.setText("0.95");
    JLabel1.setText("-33 °C heat");
    JPanel1.add(JLabel1);
    JLabel1.setBounds(0, 24, 164, 20);
    JPanel1.add(coldCoolingLoad_value);
    coldCoolingLoad_value.setBounds(164, 24, 64, 20);
    coldCoolingLoad_value.setText("0.5");
    JLabel3.setText("33 °C heat");
    JPanel1.add(JLabel3);
    JLabel3.setBounds(0, 48, 164, 20);
    JPanel1.add(Q_value);
    Q_value.setBounds(164, 48, 64, 20);
    Q_value.setText("0");
    JLabel4.setText("electric power consumed");
    JPanel1.add(JLabel4);
    JLabel4.setBounds(0, 72, 164, 20);
    JPanel1.add(Compr_value);
    Compr_value.setBounds(164, 72, 64, 20);
    Compr_value.setText("0");
    JLabel5.setText("outlet fuel temp. (°C)");
    JPanel1.add(JLabel5);
    JLabel5.setBounds(0, 96, 164, 20);
    JPanel1.add(Tout_value);
    Tout_value.setBounds(164, 96, 64, 20);
    Tout_value.setText("0");

    // Pas de valeur variable dans la methode ci-dessus, sinon contruire les
    // composants dans la méthode init()
    type = getType();
    // These two names must match the first argument of the updateThermoCoupler calls in
    // calculateProcess character for character, including the space in "-33 °C".
    thermoCouplerTypes = new String[2];
    thermoCouplerTypes[0] = "33°C cooling";
    thermoCouplerTypes[1] = "-33 °C cooling";
  } // ------------- constructeur -------------------------

  /**
   * Order matters: getDividerStructure fills nBranches and nomBranche, which checkConsistency
   * reads, and setupInletNode matches on the linkProcess that checkConsistency sets.
   */
  public void init() { // init methode appelee apres construction du diviseur
    getDividerStructure();
    checkConsistency(); // pour trouver le process combustible et methanol riche en sortie
    setupInletNode();
  }// -------------------- init --------------------------------

  public String getType() {
    return "methanol absorber outlet";
  }

  private double getEpsilon(MethanolAbsorInlet inletMethanolAbsor) {
    return Util.lit_d(epsi_value.getText()); // ex : 0.95
  }

  public void calculateProcess() {
    double Tfuel;

    getDividerStructure();
    checkConsistency();
    // The inlet node is looked up only once; later calls reuse the stored reference.
    if (inletMethanolAbsor == null) {
      setupInletNode();
    }
    if (inletMethanolAbsor == null) return;

    inletMethanolAbsor.calculateProcess();

    // Nothing is computed or displayed unless both this divider and the inlet node passed their
    // consistency checks.
    if (isBuilt && inletMethanolAbsor.isBuilt) { // donnees OK

      fuelComp = inletMethanolAbsor.inputDrySynGasComp;

      epsi = getEpsilon(inletMethanolAbsor);

      tau = Util.lit_d(coldCoolingLoad_value.getText());

      double xCO2 = inletMethanolAbsor.fractCO2;
      // ----------------------------------------------------------------------
      // calcul des compositions molaires des outlet en fonction de xCO2
      // ----------------------------------------------------------------------
      double drySynGasMolFlow = inletMethanolAbsor.drySynGasFlow
          / inletMethanolAbsor.drySynGasM;

      // composition outlet fuel avec cat et sans eau
      double CO2MolFlow = drySynGasMolFlow * xCO2;
      double H2OMolFlow = drySynGasMolFlow * inletMethanolAbsor.fractH2O;
      for (int i = 0; i < inletMethanolAbsor.inletDrySynGasFractmol.length; i++) {
        // Removing a share epsi of the CO2 shrinks the gas by epsi*xCO2, so the other fractions
        // are rescaled. With epsi = 0.95 and xCO2 = 0.3, the divisor is 1 - 0.285 = 0.715.
        double x_out = inletMethanolAbsor.inletDrySynGasFractmol[i] / (1 - epsi * xCO2); // Formule
        Util.updateMolarComp(fuelComp, inletMethanolAbsor.inletDrySynGasComp[i],
            x_out);
      }

      // cas particulier du CO2
      double xCO2_out = ((1. - epsi) * xCO2) / (1 - epsi * xCO2);

      Util.updateMolarComp(fuelComp, "CO2", xCO2_out);

      // mise a jour de la composition du corps fuel OUTLET
      outletFuelSubstance.updateGasComposition(fuelComp);

      // composition outlet fuel avec cat et sans eau
      int nComp = (Integer) fuelComp.elementAt(0);
      // In the composition vector, element 0 holds the component count and element 2 holds the
      // Double[] of molar fractions.
      Double[] fracMol;
      double[] fracmol = new double[nComp]; // composition outlet fuel avec cat
      // et sans
      // eau
      fracMol = (Double[]) fuelComp.elementAt(2);
      // The fractions are copied before the renormalising loop below overwrites fuelComp.
      for (int j = 0; j < nComp; j++) {
        fracmol[j] = fracMol[j];
      }

      // supression de l'eau si présent
      double xH2O = Util.molarComp(fuelComp, "H2O");

      for (int i = 0; i < inletMethanolAbsor.inletDrySynGasFractmol.length; i++) {
        double x_out = (fracmol[i] / (1 - xH2O)); // Formule
        Util.updateMolarComp(fuelComp, inletMethanolAbsor.inletDrySynGasComp[i],
            x_out);
      }
      // cas particulier de l'eau
      Util.updateMolarComp(fuelComp, "H2O", 0.);

      // mise a jour de la composition du corps fuel OUTLET
      outletFuelSubstance.updateGasComposition(fuelComp);

      // bilan total selon x CO2
      double flowCO2Total = CO2MolFlow * 44.0098;
      // CO2 mass flow is the molar flow times 44.0098, and only the captured share epsi leaves
      // with the methanol.
      double flowCO2 = flowCO2Total * epsi;
      double flowCombustible = inletMethanolAbsor.drySynGasFlow - flowCO2
          - H2OMolFlow * 18.01528;
      // The rich stream carries 5.76 kg of methanol per kg of inlet CO2, plus the captured CO2 and
      // all the water (18.01528 times the H2O molar flow).
      double flowMethanol = flowCO2Total * 5.76 + flowCO2 + H2OMolFlow * 18.01528;
      double totalFlow = flowMethanol + flowCombustible;
      double Tmethanol = -12.;

      // This is the mass share of CO2 in the rich methanol stream. It is passed as the quality of
      // branch 1.
      double xMethanol = flowCO2 / (flowMethanol); // fraction rejet absorption
                                                   // (CO2+methanol)
      System.out.println("x méthanol : " + xMethanol * 44 / 18);

      // formules non linéaires en fonction de epsi

      Tfuel = -79.4353224 * epsi * epsi + 122.836604 * epsi - 72.99350222;

      // The compressor power and both cooling loads are fitted quadratics in epsi, each divided by
      // 1000. The cooling loads are negated so that heat removed is negative.
      double wCompr = (515553.8648 * epsi * epsi - 686332.3952 * epsi + 1040734.905) / 1000.;
      double mediumCooling = -(7603999.601 * epsi * epsi - 13981544.78 * epsi + 6743213.887) / 1e3;
      double coldCooling = -(-9713689.229 * epsi * epsi + 18154947.52 * epsi - 6997492.121) / 1e3;

      // The coupler temperature arguments are 306 and 306 here, and 245 and 235 for the cold
      // coupler, using the same flowMethanol.
      updateThermoCoupler("33°C cooling", 360 - 54, 360 - 54, mediumCooling,
          flowMethanol, true, 10);
      updateThermoCoupler("-33 °C cooling", 360 - 115, 360 - 125, coldCooling,
          flowMethanol, true, 10.);

      // Mise a jour sur objet de l'affichage
      Q_value.setText(Util.aff_d(mediumCooling, 2));
      Compr_value.setText(Util.aff_d(wCompr, 2));
      coldCoolingLoad_value.setText(Util.aff_d(coldCooling, 2));
      Tout_value.setText(Util.aff_d(Tfuel, 2));

      // mise à jour branches et points associés
      vTransfo = new Vector[nBranches + 1];
      vPoints = new Vector[nBranches + 1];

      // Temperatures are converted from °C to K here.
      setupVector(outletFuelProcess, outletFuelPoint, 0, flowCombustible,
          Tfuel + 273.15, 23, 0.0);
      setupVector(richMethanolProcess, richMethanolPoint, 1, flowMethanol,
          Tmethanol + 273.15, 10, xMethanol);
      setupVector(linkProcess, linkPoint, 2, totalFlow, Tfuel + 273.15, 23, 0.0);

      // thermocouplage
      updateDivider(vTransfo, vPoints, Tfuel + 273.15, inletMethanolAbsor.Htot);

      // calcul de la puissance électriquE nécessaire (hors refroidissement)
      ((ComposantExt) de).updateProcess(setEnergyTypes(linkProcess, wCompr, 0, 0.0));
    }

  }// --------------------- calculateProcess -----------------------------------------

  private void checkConsistency() {
    Vector vBranch[];
    String args[] = new String[2];
    Vector vProp;
    String nom;
    String amont;
    String aval;

    // isBuilt stays true unless one of the checks below fails.
    isBuilt = true; // par defaut

    outletFuelProcess = "";
    richMethanolProcess = "";

    // Exactly two outlet branches are required: one gas fuel and one methanol-CO2 mixture.
    if (nBranches == 2) {
      vBranch = new Vector[nBranches];

      for (int j = 0; j < nBranches; j++) {
        args[0] = "process"; // process en aval du co-espace
        args[1] = nomBranche[j];
        vBranch[j] = proj.getProperties(args);

        amont = (String) vBranch[j].elementAt(1);
        // trouver le corps combustible en amont
        getPointProperties(amont);
        getSubstProperties(nomCorps);
        // Type 4 is a gas. Any gas branch becomes the fuel outlet, with its substance.
        if (typeSubst == 4) { // corps gazeux
          Vector vComp = lecorps.getGasComposition(); // premier corps trouve en
                                                      // sortie
          // trouver le corps combutible en sortie
          if (Util.contains(vComp, "H2")) { // presence d'hydrogene
            outletFuelProcess = nomBranche[j];
            outletFuelPoint = amont;

            // identifier le corps aval vers l'espace suivant (outlet fuel)
            args = new String[2];
            args[0] = "process"; // process en amont
            args[1] = outletFuelProcess;
            vProp = proj.getProperties(args);

            amont = (String) vProp.elementAt(1);
            // trouver le corps combustible en amont
            getPointProperties(amont);
            outletFuelSubstance = lecorps; // acces aux proprietes et
                                                       // composition du corps
            outletFuelSubstanceName = nomCorps;
          } else {
            outletFuelProcess = nomBranche[j];
            outletFuelPoint = amont;
            outletFuelSubstance = lecorps;
            outletFuelSubstanceName = nomCorps;
          }
        } else if (typeSubst == 5) { // melange methanol-CO2
          nom = nomCorps;
          if (nom.equals("methanol-CO2 mixture")) {
            richMethanolProcess = nomBranche[j];
            richMethanolPoint = amont;

            // identifier le corps aval vers l'espace suivant
            args = new String[2];
            args[0] = "process"; // process en amont
            args[1] = richMethanolProcess;
            vProp = proj.getProperties(args);

            amont = (String) vProp.elementAt(1);
            // trouver le corps combustible en amont
            getPointProperties(amont);
            richMethanolSubstance = lecorps; // acces aux proprietes et
            // composition du corps
            richMethanolSubstanceName = nomCorps;
          }
        } else {
          String msg = "Error: the outlet substance is not of the right type";
          JOptionPane.showMessageDialog(de, msg);
        }
      }
      // verifier
      if (outletFuelProcess.equals("") || richMethanolProcess.equals("")) {
        String msg = "Error on at least one of the branch substances";
        JOptionPane.showMessageDialog(de, msg);
        isBuilt = false;
      }
    } else {
      String msg = "Error on the number of branches which is " + nBranches
          + " instead of 2";
      JOptionPane.showMessageDialog(de, msg);
      isBuilt = false;
    }

    // identifier le process et le corps en aval
    linkProcess = mainProcess;
    // etape preliminaire : recherche du process en lecture et du corps amont
    args[0] = "process";
    args[1] = linkProcess;
    vProp = proj.getProperties(args);

    aval = (String) vProp.elementAt(2);
    getPointProperties(aval);
    linkPoint = aval;
  }// --------------- checkConsistency ---------------------------------

  public void readCompParameters(String ligne_data) {
    double Tout;

    // conversion efficiency
    String valeur = Util.extr_value(ligne_data, "epsi_value");
    // If the saved line has no epsi_value, the current epsi is kept and then shown with 3
    // decimals.
    if (valeur != null) {
      epsi = Util.lit_d(valeur);
    }
    epsi_value.setText(Util.aff_d(epsi, 3));

    // outlet temperature
    Tout = Util.lit_d(Util.extr_value(ligne_data, "Tout_value"));
    Tout_value.setText(Util.aff_d(Tout, 2));

    // heat
    double Q = Util.lit_d(Util.extr_value(ligne_data, "Q_value"));
    Q_value.setText(Util.aff_d(Q, 2));

    // power needed
    double comprPower = Util.lit_d(Util.extr_value(ligne_data, "Compr_value"));
    Compr_value.setText(Util.aff_d(comprPower, 2));

  }// --------------------- readCompParameters -----------------------

  /**
   * The keys must match those read in readCompParameters. Each entry is followed by tab.
   */
  public String saveCompParameters() {
    String h = "";

    // Epsilon value
    h += "epsi_value=" + epsi_value.getText() + tab;
    // outlet temperature
    h += "Tout_value=" + Tout_value.getText() + tab;
    // Heat needed
    h += "Q_value=" + Q_value.getText() + tab;
    // power needed
    h += "Compr_value=" + Compr_value.getText() + tab;

    return h;
  }// --------------------- saveCompParameters -----------------------

  void setupInletNode() {

    Vector vExt = proj.getExternalClassInstances();
    for (int i = 0; i < vExt.size(); i++) {
      Object[] obj = (Object[]) vExt.elementAt(i);
      // dans le vecteur, objets sont dans l'ordre suivant:
      // String classType,ExtObject instanceExtObject
      // String nomExtObject,String component,String refProcess,String
      // refSubstance
      String type = (String) obj[0];
      if (type.equals("node")) {
        String main = (String) obj[4];
        String nodeType = (String) obj[3];
        // The inlet node is the "methanol absorber inlet" node attached to the same main process.
        // If several match, the last one in the list wins, and if none match the reference stays
        // null and a message says so.
        if (main.equals(linkProcess) && nodeType.equals("methanol absorber inlet")) {
          inletMethanolAbsor = (MethanolAbsorInlet) obj[1];
          inletMethanolAbsorName = (String) obj[2];
        }
      }
    }
    if (inletMethanolAbsor == null) JOptionPane.showMessageDialog(de, "Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip");
  }// ----------------------- setupInletNode -------------------------------------

}
