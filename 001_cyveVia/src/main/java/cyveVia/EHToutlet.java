/*
 * Models an electrolyser outlet as a divider: it reads an H2/H2O inlet process, turns part of its
 * water into H2 and O2, and sends the result to two branch processes, one carrying the H2/H2O
 * mixture and one carrying O2. checkConsistency works out which branch is which from each branch's
 * upstream substance and loads the inlet state into fields. calculateProcess runs checkConsistency
 * first, then computes the electrolysed moles, the heat left in the gas and the outlet
 * temperature. It then fills one vector slot per branch plus one for the inlet and pushes them
 * through updateDivider. The GUI fields hold the user inputs and also show the computed values.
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

public class EHToutlet extends ExtDivider implements ActionListener{

	JLabel JLabel1 = new JLabel();
	JTextField  alpha_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField  rendement_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField  deltaH_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField  Tout_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField  beta_value = new JTextField();
	JLabel JLabel6 = new JLabel();
	JTextField  debitmol_value = new JTextField();
	JRadioButton bMode1 = new JRadioButton();
	JRadioButton bMode2 = new JRadioButton();
	final ButtonGroup groupCalcType = new ButtonGroup();
	/**
	 * Inlet pressure, flow, temperature, enthalpy and H2 fraction are copied from the inlet point
	 * by checkConsistency and read later by calculateProcess.
	 */
	double Pentree, P;
	double massFlow,molFlow,nsortie;
	double Xentree,Tentree,Hentree,fracH2entree,nelectrolysee,nO2;
	String entreeProcess, outletH2Process, outletO2Process,
	 outletH2SubstanceName, outletO2SubstanceName,
	 entreePoint, outletH2Point, outletO2Point;
	Corps outletO2Substance, outletH2Substance;
	double flowAirPauvre, flowOutFuel, Minlet;
	Vector outH2H2OComp;
	Corps outletFuelSubstance;
	/**
	 * Parallel arrays: index 0 is H2 and index 1 is H2O, in the order initGasComp and the
	 * composition updates expect.
	 */
	String[] gasComp = {"H2","H2O"};
	double[] molMass = {2.01588,18.01528};	// H2 and H2O molar masses in kg/kmol
	double O2_M = 31.9988;			// O2 molar mass in kg/kmol

	Vector inputComp;
	
	double alpha,beta, tau,rendement1, rendement2,
	deltaH,deltaH0,Q,
	Hfinal, Tfinal;
	int methode;

 // constructor
	public EHToutlet(){
		super();
		// A null layout means every widget is placed only by its setBounds call.
		JPanel1.setLayout(null);
		JPanel1.setBounds(0, 0, 600, 150);

		bMode1.setText("calcul avec \u03b1 donn\u00e9");
		JPanel1.add(bMode1);
		bMode1.setBounds(350, 0, 150, 20);
		bMode2.setText("calcul avec \u0394H donn\u00e9");
		JPanel1.add(bMode2);
		bMode2.setBounds(350,24, 150, 20);
		
		groupCalcType.add(bMode1);
	    groupCalcType.add(bMode2);
	    // Mode 1 is the default, so deltaH starts read-only to match the radio state that
	    // actionPerformed would otherwise set.
	    bMode1.setSelected(true);
	    deltaH_value.setEditable(false);
	    bMode1.addActionListener(this);
	    bMode2.addActionListener(this);

		JLabel1.setText("fraction molaire de H2 en sortie");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0, 0, 200, 20);
		JPanel1.add(alpha_value);
		alpha_value.setBounds(200, 0, 124, 20);
		alpha_value.setText("0.5");
		JLabel2.setText("rendement en kWh/Nm3 de H2");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0, 24, 200, 20);
		JPanel1.add(rendement_value);
		rendement_value.setBounds(200, 24, 124, 20);
		rendement_value.setText("3.2");
		JLabel3.setText("\u0394H apport\u00E9 en kW");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0, 48, 200, 20);
		JPanel1.add(deltaH_value);
		deltaH_value.setBounds(200, 48, 124, 20);
		deltaH_value.setText("0");
		JLabel4.setText("Temp\u00E9rature de sortie (\u00B0C)");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 72, 200, 20);
		JPanel1.add(Tout_value);
		Tout_value.setBounds(200, 72, 124, 20);
		Tout_value.setText("950");
		JLabel5.setText("fraction molaire de H2 en entr\u00E9e");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0, 96, 200, 20);
		JPanel1.add(beta_value);
		beta_value.setBounds(200, 96, 124, 20);
		beta_value.setText("0.2");
		JLabel6.setText("d\u00e9bit molaire d'entr\u00e9e (mol/s)");
		JPanel1.add(JLabel6);
		JLabel6.setBounds(0, 120, 200, 20);
		JPanel1.add(debitmol_value);
		debitmol_value.setBounds(200, 120, 124, 20);  
		debitmol_value.setText("30");

		type = getType();
		thermoCouplerTypes = new String[0];

    	// Outlet temperature, molar flow and inlet H2 fraction are computed results, so they are
    	// display-only.
    	Tout_value.setEditable(false);
    	debitmol_value.setEditable(false);
		beta_value.setEditable(false);
	}
	
	public void init(){
		getDividerStructure();
		checkConsistency();
	}

	public String getType(){ return "EHT outlet";}
	
	public String getClassDescription(){ 
		return ("EHT model\n " +"divider\n" +
				"no thermocoupler\n" +
				"\n" +
				"author : A. Martin Juin 2004\n\n"+
				"Ref : archive EHT.zip");
	}


	
	/**
	 * In mode 1 the user gives alpha and deltaH is derived; in mode 2 the user gives deltaH and
	 * alpha is derived, so exactly one of the two fields is editable.
	 */
	public void actionPerformed(ActionEvent e){
		// switch the editable field according to the calculation mode
		Object  o = e.getSource();
		if(o.equals(bMode1) ) {
			deltaH_value.setEditable(false);
			alpha_value.setEditable(true);
			JPanel1.repaint();
		}
		if(o.equals(bMode2) ){
			deltaH_value.setEditable(true);
			alpha_value.setEditable(false);
			
			JPanel1.repaint();
		}
	}

	public void calculateProcess(){
		getDividerStructure();
		checkConsistency();
        	System.out.println("passé 1");

		alpha = Util.lit_d(alpha_value.getText());
		beta = fracH2entree;
		beta_value.setText( Util.aff_d(beta, 3));
		// The fraction of the remaining water that is converted, e.g. alpha 0.5 and inlet H2 0.2
		// give 0.3/0.8 = 0.375; a pure-H2 inlet makes the divisor zero, which gives infinity or
		// NaN in double arithmetic.
		tau = (alpha-fracH2entree)/(1-fracH2entree );
		// With the default 3.2 the converted value is 3.2*3600*2.01588/89.880 ≈ 258.38.
		rendement1 = Util.lit_d(rendement_value.getText());

		// rendement in input in kWh/Nm3 converted into kJ/mol
		rendement2 = rendement1*3600.*molMass[0]/89.880; 

		double ntotSortie =0., outH2H2OM = 1.;
		
		 // Everything below runs only when checkConsistency found two correctly named branches and
		 // an H2_H20mixture1 inlet; otherwise outputs keep their previous values.
		 if(isBuilt) {
			 
			 // split the flow accordingly
			 
			 methode = 2;

			// parametre en sortie
					 
					molFlow =massFlow/Minlet;

					debitmol_value.setText( Util.aff_d(molFlow, 3));

				 	deltaH0 = 246.;				// chaleur de formation de H2O
					nsortie = molFlow;
	
				if(bMode1.isSelected()){
					//  pour un alpha constant 
					// Each electrolysed mole of H2O gives one mole of H2 and half a mole of O2.
					// With molFlow 30 and alpha 0.5, beta 0.2 this is 9, so nO2 = 4.5.
					nelectrolysee = (alpha-beta)*molFlow; 
					deltaH = nelectrolysee*rendement2;
				} else {
					// calcul avec deltaH donne
					deltaH = Util.lit_d(deltaH_value.getText());
					// Mode 2 inverts mode 1: deltaH 2325.4 with rendement2 258.38 gives 9 mol, and
					// alpha = 0.2 + 9/30 = 0.5.
					nelectrolysee = deltaH/rendement2;
					alpha = beta + nelectrolysee/molFlow;
					alpha_value.setText(Util.aff_d(alpha,3));
				}
					nO2 = nelectrolysee/2.;

					// Only 98 % of the surplus over the formation heat is kept as gas heating.
					// With the defaults, (2325.4 - 9*246)*0.98 ≈ 109.2.
					Q = (deltaH-nelectrolysee*deltaH0)*98./100.;

					//  calcul du composition
					double nH2sortie = fracH2entree *molFlow+nelectrolysee;
					// Each electrolysed H2O becomes one H2, so the H2+H2O mole count equals the
					// inlet count and xH2 = (0.2*30+9)/30 = 0.5 = alpha.
					ntotSortie = molFlow;
					double xH2 = nH2sortie /ntotSortie ;
					outH2H2OComp =  initGasComp(gasComp, molMass);
					Util.updateMolarComp(outH2H2OComp, gasComp[0],xH2);
			        Util.updateMolarComp(outH2H2OComp, gasComp[1],1.-xH2);
					outletFuelSubstance.updateGasComposition( outH2H2OComp );
			        
					getPointProperties(outletH2Point);
					getSubstProperties(nomCorps);
					// The outlet molar mass, taken after the new composition is written, converts
					// the outlet molar flow into the mass flow given to branch 0.
					outH2H2OM = Msubst;
					
					// Re-reading the inlet point points lecorps back at the inlet substance before
					// the temperature is found from enthalpy and pressure.
					getPointProperties(entreePoint);
					getSubstProperties(nomCorps);

					Hfinal = Hentree + Q/massFlow*1000.;
					Tfinal = lecorps.getT_from_hP(Hfinal, Pentree);
					System.out.println(" nentree "+molFlow+" nsortie "+nsortie
							+" Tsortie "+Tfinal+" Hsortie "+Hfinal+" Q "+Q);

				// The arrays are sized nBranches+1: slots 0 and 1 for the H2 and O2 outlets and
				// slot 2 for the inlet, which relies on nBranches being 2.
				vTransfo = new Vector[nBranches+1];
				vPoints = new Vector[nBranches+1];
			
				setupVector(outletH2Process, outletH2Point, 0, 
						ntotSortie *outH2H2OM, Tfinal,  Pentree, alpha);
				// O2 mass flow is nO2 times its molar mass, e.g. 4.5*31.9988 ≈ 144.0.
				setupVector(outletO2Process, outletO2Point, 1, 
						nO2*O2_M, Tfinal,  Pentree, 1.);
				setupVector(entreeProcess, entreePoint, 2, 
						massFlow, Tentree,  Pentree, beta);
					
				updateDivider(vTransfo, vPoints, Tentree, Hentree);
					
				deltaH_value.setText(Util.aff_d(deltaH,3));

				// Tfinal is in kelvin and is shown in °C. The energy update that follows passes
				// deltaH-Q and deltaH.
				Tout_value.setText( Util.aff_d(Tfinal-273.15,3));
				((ComposantExt)de).updateProcess (setEnergyTypes(entreeProcess, deltaH-Q,
						deltaH,0));
			}
	}
		
	
	/**
	 * Builds a composition Vector laid out as count, names, molar fractions, mass fractions and
	 * molar masses, with all fractions zero. calculateProcess then sets the molar fractions
	 * itself.
	 */
	public Vector initGasComp( String[] gasComp, double[] molMass){
			int  nb_comp = gasComp.length;
			Vector vComp = new Vector();
		
		Double[] fracMol = new Double[nb_comp], fracMass = new Double[nb_comp], molarMass = new Double[nb_comp];
		for (int j=0; j<nb_comp;j++){
			fracMol[j] = new Double(0.);
			fracMass[j] =  new Double(0.);
			molarMass[j] = new Double(molMass[j]);
		} 
		vComp.addElement(new Integer(nb_comp));
		vComp.addElement(gasComp);
		vComp.addElement(fracMol);
		vComp.addElement(fracMass);
		vComp.addElement(molarMass);
		return vComp;
	}

	private void checkConsistency(){
		
		String[] args = {"",""}; 
		Vector[] vBranch = new Vector[2];
		String nom, amont;
		// isBuilt starts true on every call, and each failed check sets it false, so a later call
		// can clear an earlier error.
		isBuilt = true;
		// Clearing the names stops a match from an earlier call from passing the empty-name test
		// below.
		outletO2Process = ""; outletH2Process = "";
		if(nBranches == 2){
			for(int j =0;j<nBranches;j++){
				args[0]="process";
				args[1] = nomBranche[j];
				vBranch[j] = proj.getProperties( args );
				// Element 1 of a process's properties is used as its upstream point. Below,
				// element 2 is the downstream point and element 3 is the flow.
				amont = (String)vBranch[j].elementAt(1);
				getPointProperties(amont);
				nom = nomCorps;
				System.out.println(" ligne "+j+"nomCorps"+nomCorps);
				// If both branches carry the same substance the second one wins, and the other
				// name stays empty, which the test below reports.
				if( nom.equals("O2") ) {outletO2Process =nomBranche[j]; outletO2Point =amont;}
				if( nom.equals("H2_H20mixture2") ) {
					outletH2Process =nomBranche[j]; outletH2Point =amont;
					args = new String[2];
					args[0]="process";
					args[1] = outletH2Process;
					Vector vProp = proj.getProperties( args);
			        amont = (String)vProp.elementAt(1);
					getPointProperties(amont);
					outletFuelSubstance = lecorps;
				}
			}
			if (outletO2Process.equals("") || outletH2Process.equals("") ) {
				String msg = "Error on at least one of the branch substances";
				JOptionPane.showMessageDialog(de, msg);isBuilt = false;
			}
		} else {
			String msg = "Error on the number of branches which is "+
			nBranches + " instead of 2";
			JOptionPane.showMessageDialog(de, msg);
			isBuilt = false;
		}
		// The inlet is still read after a branch error, so the inlet fields and its substance
		// check are always refreshed.
		entreeProcess = mainProcess;
		System.out.println(" entreeProcess "+entreeProcess);
		args[0]="process";
		args[1] = entreeProcess;
		Vector vPropMain = proj.getProperties( args );

		Double f =(Double)vPropMain.elementAt(3);
		massFlow =f.doubleValue() ;

		String aval = (String)vPropMain.elementAt(2);
		getPointProperties(aval);
		entreePoint = aval;
		Tentree = Tpoint;
		Pentree = Ppoint;
		Xentree = Xpoint;
		Hentree = Hpoint;

		getSubstProperties(nomCorps);
		inputComp = lecorps.getGasComposition();
		fracH2entree = Util.molarComp( inputComp, "H2");
		Minlet = Msubst;
		nom = nomCorps;
		if( ! nom.equals("H2_H20mixture1") ) {			
			String msg = "Error on main process substance, which is "+
			nomCorps + " instead of H2_H20mixture1";
			JOptionPane.showMessageDialog(de, msg);
			isBuilt = false;
		}
	}

	public void readCompParameters(String ligne_data){
		// reading saved parameters
		String valeur = Util.extr_value(ligne_data,"alpha_value");
		if (valeur != null){
			alpha = Util.lit_d(valeur);
		}

		alpha_value.setText(
			Util.aff_d(alpha,3));

		valeur = Util.extr_value(ligne_data,"deltaH_value");
		// These locals shadow the deltaH and Tfinal fields, so loading only changes the displayed
		// text until the next calculation.
		double deltaH = Util.lit_d(valeur);

		deltaH_value.setText(
			Util.aff_d(deltaH,2));

		valeur = Util.extr_value(ligne_data,"Tout_value");
		double Tfinal = Util.lit_d(valeur);
		Tout_value.setText( 
			Util.aff_d(Tfinal,2));

		valeur = Util.extr_value(ligne_data,"debitmol_value");
		double debitmol = Util.lit_d(valeur);
		debitmol_value.setText(
			Util.aff_d(debitmol,2));

		valeur = Util.extr_value(ligne_data,"modeCalc");
		if (valeur != null){
			// modeCalc stores whether mode 1 is selected, as written by saveCompParameters.
			bMode1.setSelected(Util.lit_b(valeur));
			bMode2.setSelected(!Util.lit_b(valeur));
			deltaH_value.setEditable(bMode2.isSelected());
			alpha_value.setEditable(bMode1.isSelected());
		}
	}

	/**
	 * Writes key=value pairs separated by tab, using the same keys readCompParameters looks for.
	 */
	public String saveCompParameters(){
			String h = "";
			h += "alpha_value="+alpha_value.getText()+tab ;
			h += "deltaH_value="+deltaH_value.getText()+tab ;
			h += "Tout_value="+Tout_value.getText()+tab ;
			h += "debitmol_value="+debitmol_value.getText()+tab ;
			h += "modeCalc="+Util.aff_b(bMode1.isSelected())+tab ;
			return h;
	}
}
