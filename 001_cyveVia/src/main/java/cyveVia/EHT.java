/*
 * Models a divider node that electrolyses an inlet H2/H2O gas stream into a pure O2 outlet and an
 * H2/H2O outlet richer in H2, shown on a Swing panel with input fields and result labels.
 * checkConsistency first finds the inlet from mainProcess and classifies the two outlet branches
 * by their substances, storing process names, points, flow and inlet state in fields.
 * calculateProcess relies on those fields: it derives either the electrical power from a target
 * outlet H2 fraction or the reverse, then the outlet temperature from an enthalpy balance, and
 * rebuilds the branch vectors. readCompParameters and saveCompParameters exchange the field texts
 * as key=value entries separated by tab.
 */
package cyveVia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

/**
 * Classe correspondant au composant EHT
 *
 */

public class EHT extends ExtDivider implements ActionListener {
	  JLabel JLabel1=new JLabel();
	  JTextField alpha_value=new JTextField();
	  JLabel JLabel2=new JLabel();
	  JTextField rendement_value=new JTextField();
	  JLabel JLabel3=new JLabel();
	  JTextField deltaH_value=new JTextField();
	  JLabel JLabel4=new JLabel();
	  /**
	   * Tout_value, beta_value and debitmol_value are labels rather than text fields, so they only
	   * show results that calculateProcess writes.
	   */
	  JLabel Tout_value=new JLabel();
	  JLabel JLabel5=new JLabel();
	  JLabel beta_value=new JLabel();
	  JLabel JLabel6=new JLabel();
	  JLabel debitmol_value=new JLabel();
	  JRadioButton bMode1=new JRadioButton();// calcul avec alpha donne
	  JRadioButton bMode2=new JRadioButton();// calcul avec deltaH donne
	  
	  /**
	   * Makes the two calculation modes exclusive; actionPerformed and readCompParameters keep
	   * alpha_value or deltaH_value editable to match the selected button.
	   */
	  final ButtonGroup groupCalcType = new ButtonGroup();
	  
	  	//parametres simulation EHT	  
	    double Pentree;//pression d'entree
		double Minlet;
		double massFlow;
		double molFlow;
	    double Tentree;//Temperature d'entree
		double Hentree;
	    double fracH2entree; // fraction molaire H2 en entree
	    /**
	     * Molar flow of electrolysed water, in the same unit as the inlet molar flow, computed in
	     * calculateProcess from either alpha or deltaH.
	     */
	    double nelectrolysee;
	    double nO2;
	    double alpha; //fraction molaire H2 en sortie
	    double beta; //fraction molaire H2 en entree
	    double tau; // rendement faradique
	    double rendement1, rendement2;
	    double deltaH; // energie electrique apportee (en kWatt)
		double deltaH0;
		double Q; // chaleur apportee (ou retiree)
		double Hfinal, Tfinal; // variables calculees en sortie d'unite
	  
		/**
		 * Process and point names are set by checkConsistency and reused by calculateProcess to
		 * read point properties and to fill branch slots 0 to 2.
		 */
		String entreeProcess;
		String outletH2Process;
		String outletO2Process;
	
		String entreePoint;
		String outletH2Point;
		String outletO2Point;
	
		/**
		 * Substance object of the H2/H2O outlet; calculateProcess rewrites its gas composition
		 * with the computed H2 fraction.
		 */
		Corps outletH2Substance;
		
		Vector inputComp;
		Vector outH2H2OComp;
		/**
		 * Parallel arrays: index 0 is H2 and index 1 is H2O, which is why calculateProcess uses
		 * molMass[0] and gasComp[0] for hydrogen.
		 */
		String[] gasComp = {"H2", "H2O"};
	    double[] molMass = {2.01588, 18.01528}; // en g/mol
		double O2_M = 31.9988; // en g/mol
		
		/**
	 * Construction du composant
	 */
	public EHT() {
		super();
	    this.JPanel1.setLayout(null);
		this.JPanel1.setBounds(0, 0, 600, 150);
		
		
	   bMode1.setText("calcul avec \u03b1 donn\u00e9");
	    this.JPanel1.add(bMode1);
	    bMode1.setBounds(350,0,150,20);
	    
	    bMode2.setText("calcul avec \u0394H donn\u00e9");
	    this.JPanel1.add(bMode2);
	    bMode2.setBounds(350,24,150,20);

	   	    
	    groupCalcType.add(bMode1);
	    groupCalcType.add(bMode2);
	    // Starts in alpha mode, so deltaH_value is made read-only to match.
	    bMode1.setSelected(true);
	    deltaH_value.setEditable(false);
	    bMode1.addActionListener(this);
	    bMode2.addActionListener(this);

	    JLabel2.setText("rendement en kWh/Nm3 de H2");
	    this.JPanel1.add(JLabel2);
	    JLabel2.setBounds(0,0,200,20);
	    this.JPanel1.add(rendement_value);
	    rendement_value.setBounds(200,0,124,20);
	    rendement_value.setText("3.2");
	    
	    JLabel1.setText("fraction molaire de H2 en sortie");
	    this.JPanel1.add(JLabel1);
	    JLabel1.setBounds(0,24,200,20);
	    this.JPanel1.add(alpha_value);
	    alpha_value.setBounds(200,24,124,20);
	    alpha_value.setText("0.5");
	    
	    JLabel3.setText("\u0394H \u00e9lectrique apport\u00e9 en kW");
	    this.JPanel1.add(JLabel3);
	    JLabel3.setBounds(0,48,200,20);
	    this.JPanel1.add(deltaH_value);
	    deltaH_value.setBounds(200,48,124,20);
	    deltaH_value.setText("0");
	    
	    JLabel4.setText("Temp\u00e9rature de sortie (\u00b0C)");
	    this.JPanel1.add(JLabel4);
	    JLabel4.setBounds(0,72,200,20);
	    this.JPanel1.add(Tout_value);
	    Tout_value.setBounds(200,72,124,20);
	    Tout_value.setText("950");

	    JLabel5.setText("fraction molaire de H2 en entr\u00e9e");
	    this.JPanel1.add(JLabel5);
	    JLabel5.setBounds(0,96,200,20);
	    this.JPanel1.add(beta_value);
	    beta_value.setBounds(200,96,124,20);
	    beta_value.setText("0.2");
	    
	    JLabel6.setText("d\u00e9bit molaire d'entr\u00e9e (mol/s)");
	    this.JPanel1.add(JLabel6);
	    JLabel6.setBounds(0,120,200,20);
	    this.JPanel1.add(debitmol_value);
	    debitmol_value.setBounds(200,120,124,20);
	    debitmol_value.setText("30");
	    
		// No thermocoupler types are offered, so the array is empty.
		type = getType();
		thermoCouplerTypes=new String[0];

	}
	/** Surcharge de la methode init de Nodecomponent
	 * 
	 */
	public void init() {
	    // Reads the divider structure before checkConsistency, since the check uses nBranches,
	    // nomBranche and mainProcess.
	    getDividerStructure();
		checkConsistency();
	}
	/** Surcharge de la methode getType de Nodecomponent
	 * 
	 */
	public String getType(){return "EHT";}
	public String getClassDescription()
	{
		 return "EHT model\n divider\nno thermocoupler\n\nauthor : P. Durand mars 2005\n\nRef : archive EHT.zip";}

	/**
	 * Whichever mode is chosen, its input field becomes editable and the other becomes read-only,
	 * because that value is computed.
	 */
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o.equals(bMode1)){
			deltaH_value.setEditable(false);
			alpha_value.setEditable(true);
			JPanel1.repaint();
		}
		if (o.equals(bMode2)){
			deltaH_value.setEditable(true);
			alpha_value.setEditable(false);
			JPanel1.repaint();
		}	
	}

	/**
	 * Methode de calcul du procede applique au composant
	 * 
	 *
	 */
	public void calculateProcess() {
		
		// Re-runs the structure check on each calculation so that the flow, inlet state and branch
		// names reflect the current project.
		getDividerStructure();
		checkConsistency();
		
	    beta = fracH2entree;
	    beta_value.setText(Util.aff_d(beta,3));
	    rendement1 = Util.lit_d(rendement_value.getText());
	    // Converts the per-volume figure into a power per unit molar flow; with the default 3.2:
	    // 3.2*3600*2.01588/89.88 ≈ 258.38.
	    rendement2 = rendement1*3600.*molMass[0]/89.88;
		
	if(isBuilt) {
		
		// Local molar flow from mass flow and inlet molar mass; it shadows the molFlow field,
		// which stays unchanged.
		double molFlow = massFlow/Minlet;
		debitmol_value.setText(Util.aff_d(molFlow,3));
		deltaH0 = 246.0;

		// Alpha mode: with alpha 0.5, beta 0.2 and 30 mol/s, 0.3*30 = 9 is electrolysed and deltaH
		// ≈ 9*258.38 ≈ 2325.4 kW.
		if (bMode1.isSelected()) {
		    alpha = Util.lit_d(alpha_value.getText());
		    nelectrolysee = (alpha-beta)*molFlow;
			deltaH = nelectrolysee*rendement2; // en kW
		    deltaH_value.setText(Util.aff_d(deltaH,3));
		} else {
		    // DeltaH mode inverts the same relation: power gives the electrolysed flow, and alpha
		    // = beta + nelectrolysee/molFlow.
		    deltaH = Util.lit_d(deltaH_value.getText());
			nelectrolysee = deltaH / rendement2;
			alpha = beta + nelectrolysee/molFlow;
		    alpha_value.setText(Util.aff_d(alpha,3));
		}
	    // With alpha 0.5 and inlet fraction 0.2, tau = 0.3/0.8 = 0.375.
	    tau = (alpha-fracH2entree)/(1-fracH2entree);
	    nO2 = nelectrolysee/2.0; // moles d'oxygene produit (en mol)
		// Power minus the 246.0 per mole consumed by the reaction, scaled by 98/100; in the
		// example (2325.4 - 2214)*0.98 ≈ 109.2 kW.
		Q = (deltaH - nelectrolysee*deltaH0)*98./100.; // en kW
	    
	    // The total molar flow is taken as unchanged, so xH2 equals alpha: 0.2*30 + 9 = 15, and
	    // 15/30 = 0.5.
	    double nH2sortie = fracH2entree*molFlow + nelectrolysee;
	    double xH2 = nH2sortie/molFlow;
	    
	    // Builds a fresh two-component composition, then sets H2 and H2O mole fractions summing to
	    // 1 before pushing it to the outlet substance.
	    outH2H2OComp = initGasComp(gasComp, molMass);
        Util.updateMolarComp(outH2H2OComp, gasComp[0], xH2);
        Util.updateMolarComp(outH2H2OComp, gasComp[1], 1.0-xH2);
	    outletH2Substance.updateGasComposition(outH2H2OComp);
	    
	    // Reads the outlet point after the composition update so that Msubst is the molar mass of
	    // the new mixture.
	    getPointProperties(outletH2Point);
	    getSubstProperties(nomCorps);
	    double outH2H2OM = Msubst;
	    
	    // Reloads the inlet point so that the later temperature lookup uses the inlet substance,
	    // not the outlet mixture.
	    getPointProperties(entreePoint);
	    getSubstProperties(nomCorps);
	    
	    // Q in kW times 1000 divided by mass flow gives a specific enthalpy change in J/kg; outlet
	    // temperature is then found at the unchanged inlet pressure.
	    Hfinal = Hentree+Q/massFlow*1000.; // en J/kg
	    Tfinal = lecorps.getT_from_hP(Hfinal, Pentree); // en K
	    Tout_value.setText(Util.aff_d(Tfinal-273.15,3)); // en Celsius
	    System.out.println(" nentree "+molFlow+" Tsortie "+Tfinal+" Hsortie "+Hfinal+" Q "+Q);

	    
		// Update vector process composition from new data
        vTransfo = new Vector[nBranches+1]; // including the common branch!
        vPoints = new Vector[nBranches+1]; // including the common point!
 
        // Processes
        setupVector(outletH2Process, outletH2Point, 0, molFlow*outH2H2OM, Tfinal, Pentree, alpha); // Outlet H2O + H2(alpha)
        setupVector(outletO2Process, outletO2Point, 1, nO2*O2_M, Tfinal, Pentree, 1.0); // Outlet O2 (pure)
        setupVector(entreeProcess, entreePoint, 2, massFlow, Tentree, Pentree, beta); // beta
        // Outlet flows are molar flow times molar mass; the O2 outlet carries nO2 =
        // nelectrolysee/2.
        updateDivider(vTransfo, vPoints, Tentree, Hentree);
        
        // Setup energies
        ((ComposantExt)de).updateProcess(setEnergyTypes(entreeProcess, deltaH-Q, deltaH, 0.0));
    }
		
    }
	
	/** Initialisation de la composition
	 * @param gasComp tableau des differents constituants du gaz entrant
	 * @param molMass tableau des masses molaires respectives des constituants du gaz entrant
	 * @return Vecteur constitue du nombre de constituants, du tableau avec leurs noms, des deu tableaux de fractions molaires et massiques respectifs et du tableau avec les masses molaires des differents constituants
	 */
    public Vector initGasComp(String[] gasComp, double[] molMass)    {
        // Result layout: count, name array, mole fractions, mass fractions, molar masses; both
        // fraction arrays start at zero.
        int nb_comp = gasComp.length;
        Vector vComp = new Vector();
        Double[] fracMol = new Double[nb_comp];
        Double[] fracMass = new Double[nb_comp];
        Double[] molarMass = new Double[nb_comp];
        for(int j=0; j<nb_comp; j++) {
            fracMol[j] = new Double(0.);
            fracMass[j] = new Double(0.);
            molarMass[j] = new Double(molMass[j]);
        }
        vComp.addElement(new Integer(nb_comp));
        vComp.addElement(gasComp);
        vComp.addElement(fracMol);
        vComp.addElement(fracMass);
        vComp.addElement(molarMass);
        return vComp;
    }

	/** Methode de verification du composant 
	 * 
	 *
	 */
	private void checkConsistency(){
		
			// Sets isBuilt to true, then clears it on any failed check, showing a dialog for each
			// failure.
			String[] args=new String[2];
			Vector[] vBranch = new Vector[2];
			isBuilt=true;
			outletO2Process="";
			outletH2Process="";
			if (nBranches==2){

				for(int j = 0; j < nBranches; j++){
					args[0]="process";
					args[1]=nomBranche[j];
		  //retrieves the data vector corresponding to the branch
					vBranch[j]=proj.getProperties(args);
					// Element 1 of a branch's property vector is the point whose substance
					// classifies the branch.
					String amont=(String)(vBranch[j].elementAt(1));
					getPointProperties(amont);
					getSubstProperties(nomCorps);
					// A branch whose typeSubst is 3 counts as the O2 outlet only if its substance
					// is named O2; a typeSubst of 4 requires a gas mixture of exactly H2 and H2O.
					// If two branches match the same role, the later one wins.
					if (typeSubst==3) {
						String nom = nomCorps;
						if (nom.equals("O2")) {
							outletO2Process = nomBranche[j];
							outletO2Point = amont;
						}
					} else if (typeSubst==4) {
						Vector vComp = lecorps.getGasComposition();
						String[] components = (String[])vComp.elementAt(1);
						if (components.length == 2) {
							if (Util.contains(vComp, "H2") && Util.contains(vComp, "H2O")) {
								outletH2Process = nomBranche[j];
								outletH2Point = amont;
								// A new args array is built here, so the shared one used by the
								// loop is not modified for the remaining branches.
								args=new String[2];
								args[0]="process";
								args[1]=outletH2Process;
								Vector vProp=proj.getProperties(args);
								amont=(String)(vProp.elementAt(1));
								getPointProperties(amont);
								outletH2Substance = lecorps;
							}
						}
					}
				}
				// Both outlets must have been found; an empty name means that no branch matched
				// that role.
				if (outletO2Process.equals("") || outletH2Process.equals("")) {
						String msg="Error on at least one of the branch substances";
		                JOptionPane.showMessageDialog(
			                    de,msg);
						isBuilt=false;
				}
			} else {
					String msg = "Error on the number of branches which is "+nBranches+" instead of 2";
	                JOptionPane.showMessageDialog(
		                    de,msg);
					isBuilt=false;
			}
			
			// The inlet is read even after a failed branch check, so inlet fields are refreshed in
			// every case.
			entreeProcess = mainProcess;
			System.out.println(" entreeProcess "+entreeProcess);
			args[0]="process";
			args[1]=entreeProcess;
		  //retrieves the data vector corresponding to the branch
			Vector vPropMain=proj.getProperties(args);
			// For the main process, element 3 holds the mass flow and element 2 the inlet point,
			// whose T, P and H become the inlet state.
			Double f=(Double)(vPropMain.elementAt(3));
			massFlow = f.doubleValue();
			String aval = (String)(vPropMain.elementAt(2));
			getPointProperties(aval);
			entreePoint = aval;
			Tentree = Tpoint;
	    	Pentree = Ppoint;
		    Hentree =  Hpoint;
			getSubstProperties(nomCorps);
			// The inlet must also be an H2/H2O mixture; its H2 mole fraction and molar mass feed
			// beta and the molar flow.
			boolean testMain=false;
			if (typeSubst==4) {
				inputComp = lecorps.getGasComposition();
				String[] components = (String[])inputComp.elementAt(1);
				if (components.length == 2) {
					if (Util.contains(inputComp, "H2") && Util.contains(inputComp, "H2O")) {
						fracH2entree = Util.molarComp(inputComp, "H2");
						Minlet = Msubst;
						testMain = true;
					}
				}
			}
			if (!testMain) {
				String msg="Error on main process substance composition";
                JOptionPane.showMessageDialog(
                    de,msg);
				isBuilt=false;		    
			}
	}
	
	/** Lecture des parametres du composants
	 * 
	 * @param ligne_data caine de caractere correspondant aux informations du composant
	 */
	public void readCompParameters(String ligne_data){
		// When alpha_value is absent, the alpha field is kept and is only displayed again.
		String valeur = Util.extr_value(ligne_data, "alpha_value");
		if (valeur != null)
			alpha = Util.lit_d(valeur);
		alpha_value.setText(Util.aff_d(alpha,3));

	    valeur = Util.extr_value(ligne_data, "eta_value");
	    if (valeur != null)
	    	rendement_value.setText(valeur);
	    double deltaH = Util.lit_d(Util.extr_value(ligne_data, "deltaH_value"));
	    deltaH_value.setText(Util.aff_d(deltaH,2));
	    double Tfinal = Util.lit_d(Util.extr_value(ligne_data, "Tout_value"));
	    Tout_value.setText(Util.aff_d(Tfinal,2));
	    double debitmol = Util.lit_d(Util.extr_value(ligne_data, "debitmol_value"));
	    debitmol_value.setText(Util.aff_d(debitmol,2));
	    
	    // modeCalc true selects alpha mode; the two buttons and the field editability are set
	    // together so that they stay consistent.
	    valeur = Util.extr_value(ligne_data, "modeCalc");
	    if (valeur != null){
		    bMode1.setSelected(Util.lit_b(valeur));
		    bMode2.setSelected(!(Util.lit_b(valeur)));
		    deltaH_value.setEditable(bMode2.isSelected());
		    alpha_value.setEditable(bMode1.isSelected());
	    }
	}
	
	 /** Save node parameters (mandatory)
	   * @return the string with node parameters
	   */
	  public String saveCompParameters(){
	    // Keys match those that readCompParameters reads back; modeCalc records whether alpha mode
	    // is selected.
	    String h="";
	    h+="alpha_value=" + alpha_value.getText() + tab;
	    h+="eta_value="+ rendement_value.getText() + tab;	    
	    h+="deltaH_value="+ deltaH_value.getText() + tab;
	    h+="Tout_value="+ Tout_value.getText() + tab;
	    h+="debitmol_value="+ debitmol_value.getText() + tab;
	    h+="modeCalc=" + Util.aff_b(bMode1.isSelected()) + tab;
	    return h;
	  }
}
