/*
 * Models the outlet side of a hydrogen solid-oxide fuel cell as a divider node. It pairs with the
 * inlet node on the same link process and reads that node's fuel and air flows. From the user's
 * current, active surface and cell count it derives cell voltage, fuel use rate, outlet gas
 * compositions, heat released and electric power. checkConsistency works out which of the two
 * branches carries fuel and which carries depleted air. calculateProcess then finds the outlet
 * temperature by repeatedly evaluating f_dicho, and writes flows, temperature and energy back to
 * the divider and host component.
 */
package cyveVia;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class SOFCH2ElecOutlet extends ExtDivider implements Inversable {
	 
	JLabel JLabel1 = new JLabel();
	/**
	 * A_value holds the active surface in cm2 and I_value the current in A; calculateProcess
	 * parses both text fields on every run.
	 */
	JTextField A_value = new JTextField();
	
	JLabel JLabel2 = new JLabel();
	JTextField I_value = new JTextField();	

	JLabel JLabel3 = new JLabel();
	/**
	 * Q_value shows the heat released and Current_value shows the electric power in W, which is
	 * negative because power leaving the cell is counted negative.
	 */
	JTextField Q_value = new JTextField();
	
	JLabel JLabel4 = new JLabel();
	JTextField Current_value = new JTextField();

	JLabel JLabel5 = new JLabel();
	JTextField Tout_value = new JTextField();
	
	/**
	 * These three labels are rewritten by calculateProcess with the stack voltage, fuel use rate
	 * and conversion efficiency.
	 */
	JLabel JLabel9 = new JLabel();
	JLabel JLabel10 = new JLabel();
	JLabel JLabel11 = new JLabel();
	
	JLabel JLabel12 = new JLabel();
	JTextField Ncell_value = new JTextField();
	
	/**
	 * Taval receives the solved outlet temperature and is used for all three branches.
	 */
	double Tamont, Taval, Pamont, Paval, P;

	// nb : le linkage et le mainLink sur un noeud sont identiques
	String linkProcess, outletFuelProcess, outletAirProcess, 
			outletAirSubstanceName, outletFuelSubstanceName, linkPoint, outletFuelPoint, outletAirPoint;
	
	/**
	 * Substances found on the outlet points; calculateProcess pushes new compositions into them,
	 * and f_dicho evaluates their enthalpy at trial temperatures.
	 */
	Corps outletAirSubstance, outletFuelSubstance;
	
	/**
	 * Mass flows of depleted air and outlet fuel; they must be set before the temperature search
	 * because f_dicho reads them.
	 */
	double flowAirPauvre, flowOutFuel;
	
	/**
	 * Inlet node found by setupInletSOFC; it stays null until a matching node exists.
	 */
	SOFCH2ElecInlet inletSOFC;
	
	String inletSOFCName = "";
	
	String[] gasComp = {"H2", "H2O"};
	
	/**
	 * Molar masses in g/mol, index-aligned with gasComp; index 0 turns the H2 mass flow into
	 * moles.
	 */
	double[] molMass = {2.01588, 18.01528};	

	Vector fuelComp, airComp;

	/**
	 * epsi is the conversion efficiency and tau the fuel use rate from the last calculation.
	 */
	double epsi, tau;
	
	public SOFCH2ElecOutlet() {
		
		super();
		
		// A null layout is needed because every component is placed with setBounds; blue labels
		// mark the user inputs.
		JPanel1.setLayout(null);

		JPanel1.setBounds(0, 0, 600, 150);
		
		JLabel1.setText("current intensity (A)");
		JLabel1.setForeground(Color.blue);
		JPanel1.add(JLabel1);
		
		JLabel1.setBounds(0, 0, 180, 20);

		JPanel1.add(I_value);
		I_value.setBounds(180, 0, 124, 20);
		I_value.setText("0.5");
		
		JLabel2.setText("active surface (cm2)");
		JLabel2.setForeground(Color.blue);
		JPanel1.add(JLabel2);
		
		JLabel2.setBounds(0, 24, 180, 20);

		JPanel1.add(A_value);
		A_value.setBounds(180, 24, 124, 20);
		A_value.setText("0.5");
		
		JLabel3.setText("heat released (W)");
		JPanel1.add(JLabel3);
		
		JLabel3.setBounds(0, 48, 180, 20);

		JPanel1.add(Q_value);
		Q_value.setBounds(180, 48, 124, 20);
		Q_value.setText("0");
		
		JLabel4.setText("electric power generated (W)");
		JPanel1.add(JLabel4);
		
		JLabel4.setBounds(0, 72, 180, 20);

		JPanel1.add(Current_value);
		Current_value.setBounds(180, 72, 124, 20);
		Current_value.setText("0");
		
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0, 96, 180, 20);
		JLabel5.setText("outlet temperature (K)");

		JPanel1.add(Tout_value);
		Tout_value.setBounds(180, 96, 124, 20);
		Tout_value.setText("0");
		
		type=getType();
		
		// An empty array means this node offers no thermocoupler.
		thermoCouplerTypes=new String[0];

		JLabel11.setText("conversion efficiency");
		JPanel1.add(JLabel11);
		JLabel11.setBounds(400, 48, 300, 20);

		JLabel10.setText("fuel use rate");
		JPanel1.add(JLabel10);
		JLabel10.setBounds(400, 24, 300, 20);

		JLabel9.setBounds(400, 72, 300, 20);
		JLabel9.setText("voltage");
		JPanel1.add(JLabel9);
		
		JLabel12.setText("Number of cells");
		JLabel12.setForeground(Color.blue);
		JPanel1.add(JLabel12);
		JLabel12.setBounds(400, 0, 100, 20);
		
		JPanel1.add(Ncell_value);
		Ncell_value.setBounds(500, 0, 124, 20);
		Ncell_value.setText("200");
	}
	
	/**
	 * getDividerStructure must run first because checkConsistency reads the branch count and
	 * names, and checkConsistency must precede setupInletSOFC because it sets linkProcess, which
	 * the inlet search matches on.
	 */
	public void init() {
		
		getDividerStructure();
		checkConsistency();
		setupInletSOFC();

	}

	public String getType() {

		return ("SOFC H2 elec outlet");
		
	}
	
	public String getClassDescription() {

		return 	"SOFC fuel cell model\n" +
				"outlet divider\n" +
				"no thermocoupler\n\n" +
				"author : J. Martin april 2003\n\n" +
				"Ref : archive SOFCH2InletOutlet.zip";

	}
	
	public void calculateProcess() {

		// The structure is re-read on each run so that branch edits are taken into account.
		getDividerStructure(); 
		checkConsistency();
		
		if (inletSOFC == null) {
			setupInletSOFC();
		}
		// Without an inlet node there are no flows to work from, so nothing is computed.
		if (inletSOFC == null) return;
		
		// The inlet is recalculated first, so its flows, compositions and Htot are current.
		inletSOFC.calculateProcess();
		
		if  ( isBuilt && inletSOFC.isBuilt ) {
		
			airComp = inletSOFC.inputAirComp; 
			// A fresh composition vector is built each run; its fractions start at zero and are
			// filled below.
			fuelComp = initGasComp(gasComp, molMass);
		
			double molFlowH2 = inletSOFC.fuelFlow / molMass[0];

			double xO2 = inletSOFC.fractO2;
			double airMolFlow = inletSOFC.airFlow / inletSOFC.airM;
			double O2MolFlow = airMolFlow * xO2;
			
			// Ratio of O2 moles to H2 moles supplied; it is only computed here.
			double lambda = O2MolFlow / molFlowH2;
			
			System.out.println("molFlowH2 : " + molFlowH2 + 
					   "  airMolFlow : " + airMolFlow +
					   "  O2MolFlow : " + O2MolFlow);

			
			// conversion du combustible et calcul du courant 
			
			double A = Util.lit_d(A_value.getText());	   
			double intens = Util.lit_d(I_value.getText());	 
			
			double Ncell = Util.lit_d(Ncell_value.getText());								// nombre de cellules par stack	   

			// calcul de densite de courant densCourant = I/A en mA/cm2
			// calcul du potentiel en V

			double E = 0.94; // V
			// E, b, Jd and delta are the constants of the empirical cell-voltage law applied
			// below; DH0 is the molar reaction enthalpy.
			double b = 0.63; // V
			double Jd = 400.0; // mA/cm2
			double delta = 0.0002; // Ohm.cm2
			double DH0 = -241830.0; // J/mol
			// With the defaults I = 0.5 A and A = 0.5 cm2 this gives 1000 mA/cm2; A must be
			// non-zero.
			double densCourant = 1000.0 * intens / A; // mA/cm2

			// With 1000 mA/cm2, ln(2.5) - 2 = -1.084, so the middle term is -0.581 V and the last
			// is 1000 * 0.000194 = 0.194 V, giving about 0.553 V per cell, or 110.5 V for 200
			// cells.
			double tensionCell = E + b / (Math.log(densCourant / Jd) - 2.0) + densCourant * (b / 4 / Jd - delta); 
			
			double Vtot = tensionCell * Ncell; // V
			JLabel9.setText("voltage : " + Util.aff_d(Vtot,3));
			
			// conversion du combustible basee sur le courant
			tau = intens / A * 1.2;
			
			JLabel10.setText("fuel use rate : " + Util.aff_d(tau,3));
			
			// calcul de la composition des produits
			// besoin d'un tableau separe pour garder la composition du fuel
			double xH2 = 1.0-tau;
			// Converted H2 becomes H2O mole for mole, so the fuel-side fractions are 1 - tau for
			// H2 and tau for H2O.
			double xH2O = tau;
			Util.updateMolarComp(fuelComp, gasComp[0], xH2);
			Util.updateMolarComp(fuelComp, gasComp[1], xH2O);
			
			// maj de la composition de la substance du point outletFuelPoint
			outletFuelSubstance.updateGasComposition(fuelComp);
			
			// conversion de l'oxygene 
			double molFlow = molFlowH2 * tau;
			// Each mole of H2 converted consumes half a mole of O2.
			double O2conso = molFlow / 2.0;
			double O2restant = O2MolFlow - O2conso;
			
			System.out.println("O2MolFlow : " + O2MolFlow + 
					                 "  O2conso : " + O2conso + 
					                 "  O2restant : " + O2restant);
			
			// This reduces to O2conso / O2MolFlow, the share of inlet oxygen consumed; for example
			// 2 of 10 mol gives 0.2.
			double epsiO2 = (xO2 - O2restant/airMolFlow)/xO2;
			
			System.out.println("epsiO2 : " + epsiO2);
			
			// composition outlet air - remplace inletAirComp
			for (int i = 0; i<inletSOFC.inletAirFractmol.length; i++) {
				// Removing consumed O2 leaves 1 - epsiO2*xO2 moles per inlet mole, so each inlet
				// fraction is rescaled by that total.
				double x_out = inletSOFC.inletAirFractmol[i] / (1.0 - epsiO2*xO2);
				Util.updateMolarComp(airComp, inletSOFC.inletAirComp[i], x_out);
		    }
			// With xO2 = 0.21 and epsiO2 = 0.2: 0.168 / 0.958 = 0.175; it is written after the
			// loop so that it replaces any O2 entry set there.
			double xO2_out = (1.0-epsiO2)*xO2 / (1.0 - epsiO2*xO2);
			
			System.out.println("xO2_out : " + xO2_out);
			
			Util.updateMolarComp(airComp, "O2", xO2_out);
			
			// maj de la composition de la substance du point outletAirPoint
			outletAirSubstance.updateGasComposition(airComp);
			
			// calcul du debit d'air pauvre
			
			double massFlowAirPauvre = airMolFlow * inletSOFC.airM - O2conso*32;
			
			System.out.println("volFlowAirPauvre : " + massFlowAirPauvre) ;
			
			// These calls load Msubst for the point's substance; the resulting molar masses are
			// only printed.
			getPointProperties(outletAirPoint);
			getSubstProperties(nomCorps);
			double outAirM = Msubst;
			
			flowAirPauvre = massFlowAirPauvre;

			System.out.println("outAirM : " + outAirM);
			
			double massFlowOutFuel = inletSOFC.fuelFlow + O2conso*32;
			
			getPointProperties(outletFuelPoint);
			getSubstProperties(nomCorps);
			double outFuelM = Msubst;

			System.out.println("outFuelM : " + outFuelM) ;
			
			flowOutFuel = massFlowOutFuel;

			// debit total pour calcul en temperature
			double totalFlow = flowAirPauvre + flowOutFuel; 
			
			// remarque : 
			// comme DH0 est negatif, il faut ajouter Qlib pour tenir compte 
			//      de la reaction exothermique
			// comme I est negatif, il faut enlever cette puissance au bilan enthalpique
			
			// calcul de la puissance electrique en W
			double current = -Vtot * intens;
			
			// flux calorifique cede par la reaction electrochimique dans le generateur
			double Qlib = -DH0 * tau * molFlowH2 + current; 
			
			//  rendement de conversion
			epsi = -current / (-DH0 * tau * molFlowH2) ;
			
			JLabel11.setText("conversion efficiency : " + Util.aff_d(epsi,3));
			
			Q_value.setText(Util.aff_d(Qlib,0));
			Current_value.setText(Util.aff_d(current,0));
			
			System.out.println("Qlib : " + Qlib + "  current : " + current);
			
			// The two-decimal values replace the whole-number ones written just above.
			Q_value.setText(Util.aff_d(Qlib,2));
			Current_value.setText(Util.aff_d(current,2));
			
			// Target outlet enthalpy flow: inlet enthalpy plus the heat released inside the cell.
			double Htot = inletSOFC.Htot + Qlib;
			
			System.out.println("Htot : " + Htot);
			
			// Searches trial temperatures between the inlet air temperature and 2600 K, with
			// tolerance 0.01, for which f_dicho with key "outletTemp" returns Htot minus the
			// outlet enthalpy flows near zero.
			Taval = Util.dicho_T(this, 0.0, Htot,"outletTemp", inletSOFC.TamontAir, 2600.0, 0.01);
			
			Tout_value.setText(Util.aff_d(Taval,2));
			
			// Slots 0 and 1 hold the two outlet branches and slot 2 the link process, so with two
			// branches the arrays have three entries.
			vTransfo = new Vector[nBranches+1];
			vPoints  = new Vector[nBranches+1];
			
			setupVector(outletFuelProcess, outletFuelPoint, 0, flowOutFuel, Taval, inletSOFC.PamontFuel, 0.0);
			setupVector(outletAirProcess, outletAirPoint, 1, flowAirPauvre, Taval, inletSOFC.PamontAir, 0.0);
			setupVector(linkProcess, linkPoint, 2, totalFlow, Taval, inletSOFC.PamontAir, 0.0);
	
			// attention - je convertis le nouveau flux qui change de nom
			updateDivider( vTransfo,vPoints,Taval,Htot/(inletSOFC.airFlow + inletSOFC.fuelFlow)) ;
		
			// je mets a jour le combustible uniquement 
			// puisque le courant sera lu dans l'onglet
			// par la routine enExtract
			((ComposantExt)de).updateProcess(setEnergyTypes(linkProcess, 
					current,-DH0*epsi*molFlowH2, 0)) ;
			
		}
		
	}

	/** creation d'un vecteur gas composition dans un format adapte au parseur de corps
	 */
	public Vector initGasComp(String[] gasComp, double[] molMass) {
		
		int nb_comp = gasComp.length;
		
		Vector vComp = new Vector();
		
		Double[] fracMol = new Double[nb_comp];
		Double[] fracMass = new Double[nb_comp];
		Double[] molarMass = new Double[nb_comp];

		for (int j = 0; j < nb_comp; j++) {

			fracMol[j] = new Double(0.0);
			
			fracMass[j] = new Double(0.0);

			molarMass[j] = new Double(molMass[j]);

		}

		vComp.addElement(new Integer(nb_comp));
		
		vComp.addElement(gasComp);
		
		vComp.addElement(fracMol);

		vComp.addElement(fracMass);

		vComp.addElement(molarMass);

		return vComp;
	}
	
	private void checkConsistency() {

		String[] args = new String[2];
		Vector[] vBranch = new Vector[2];
		
		// isBuilt and the process names are reset on each call so that a result from an earlier
		// run cannot hide a current error.
		isBuilt = true;
		
		outletFuelProcess = "";
		outletAirProcess = "";

		if (nBranches == 2) {
			
			// là on identifie deux branches l air pauvre et le combustible sachant que
			// le nom de la branche avec la substance outlet a deja ete affecte
			
			for (int j = 0; j < nBranches; j++) {
				
				args[0] = "process";
				
				args[1] = nomBranche[j];
				
				vBranch[j] = proj.getProperties(args);
														
				// cherche le point en debut de branche
				
				String amont = (String) vBranch[j].elementAt(1);
				
				// Loads the substance of the point at element 1 of the branch process so its type
				// and composition can be tested.
				getPointProperties(amont);
				
				getSubstProperties(nomCorps);
				
				if (typeSubst == 3) {
					
					String nom = nomCorps;

// a valider pour les melanges gazeux					
					
					System.out.println(" ligne " + j + " nomCorps " + nomCorps);
					
					// P-T substance
					
					if (nom.equals("O2")) {
						// pure O2
						outletFuelProcess = nomBranche[j];
						outletFuelPoint = amont;
						outletFuelSubstance = lecorps;
						outletFuelSubstanceName = nomCorps;
					}

				} else if (typeSubst == 4) {
					
					// P,T,xi substance
					
					Vector vComp = lecorps.getGasComposition();

					System.out.println(" nbElements " + vComp.elementAt(0));
					
					// A gas mixture containing N2 marks the air branch; any other mixture is taken
					// as the fuel branch.
					if (Util.contains(vComp, "N2")) {
						
						outletAirProcess = nomBranche[j];
						outletAirPoint = amont;

						args = new String[2];
						args[0] = "process";
						args[1] = outletAirProcess;
						Vector vProp = proj.getProperties(args);
														
						String aval = (String) vProp.elementAt(1);
						getPointProperties(aval);
						
						outletAirSubstance = lecorps;
						outletAirSubstanceName = nomCorps;

					} else {
						
						// par depart c'est outletFuel
						
						outletFuelProcess = nomBranche[j];
						outletFuelPoint = amont;
						
						args = new String[2];
						args[0] = "process";
						args[1] = outletFuelProcess;
						Vector vProp = proj.getProperties(args);
														
						String aval = (String) vProp.elementAt(1);
						getPointProperties(aval);
						
						outletFuelSubstance = lecorps;
						outletFuelSubstanceName = nomCorps;
						
					}
					
				} else {
					
					// This case only shows a message; the empty-name check below then clears
					// isBuilt.
					String msg = "Error: the outlet substance is not a gas";
					
					JOptionPane.showMessageDialog(de, msg);

				}					
				
			} 

			// Both branches must be identified before calculateProcess will run.
			if (outletFuelProcess.equals("") || outletAirProcess.equals("")) {

				String msg = "Error on at least one of the branch substances";
				
				JOptionPane.showMessageDialog(de, msg);

				isBuilt = false;
				
			}
			
		} else {
			
			String msg = "Error on the number of branches which is " + nBranches + " instead of 2";
			
			JOptionPane.showMessageDialog(de, msg);

			isBuilt = false;

		}
		
		// lecture du linkage du mainLink
		
		linkProcess = mainProcess;
		
		args[0] = "process";
		
		args[1] = linkProcess;
		
		Vector vPropMain = proj.getProperties(args);
												
		// The main process's point at element 2 becomes linkPoint, the point used for the combined
		// flow.
		String aval = (String) vPropMain.elementAt(2);
		
		getPointProperties(aval);
		
		linkPoint = aval;

	}

	/**
	 * Inputs are overwritten only when their key is present; the three output fields are always
	 * parsed and redisplayed with two decimals.
	 */
	public void readCompParameters(String ligne_data) {
		
		String valeur;
		
		valeur = Util.extr_value(ligne_data ,"A_value");
		
		if (valeur != null) {
			
			A_value.setText(valeur);
			
		}
		
		valeur=Util.extr_value(ligne_data ,"I_value");
		
		if (valeur != null) {

			I_value.setText(valeur);
			
		}
		
		valeur=Util.extr_value(ligne_data ,"Ncell_value");
		
		if (valeur != null) {

			Ncell_value.setText(valeur);
			
		}

		double Tout = Util.lit_d(Util.extr_value(ligne_data ,"Tout_value"));	   
		
		Tout_value.setText(Util.aff_d(Tout,2));
		
		double Q = Util.lit_d(Util.extr_value(ligne_data ,"Q_value"));
		
		Q_value.setText(Util.aff_d(Q,2));
		
		double current = Util.lit_d(Util.extr_value(ligne_data ,"Current_value"));
	   
		Current_value.setText(Util.aff_d(current,2));
		
	}
	
	public String saveCompParameters() {
		
		String h="";
	
		// Writes the same key=value names that readCompParameters extracts, each followed by the
		// tab separator.
		h += "A_value=" + A_value.getText() + tab;
		
		h += "I_value=" + I_value.getText() + tab;
		
		h += "Ncell_value=" + Ncell_value.getText() + tab;
		
		h += "Tout_value=" + Tout_value.getText() + tab;
		
		h += "Q_value=" + Q_value.getText() + tab;
	   
		h += "Current_value=" + Current_value.getText() + tab;
		
		return h;
		   
	}	
	
	public double f_dicho(double T, double Htot, String fonc) {

		if ( fonc.equals("outletTemp") ) {	 
			
			// Sets Tpoint to the trial temperature, then evaluates both outlet substances at T and
			// the current Ppoint.
			Tpoint = T;
			
			outletFuelSubstance.CalcPropCorps(T, Ppoint, 1.0);
			
			getSubstProperties(outletFuelSubstanceName);
			
			// Hfuel is copied before the air substance is evaluated, because that evaluation
			// overwrites Hsubst.
			double Hfuel = Hsubst;
			
			outletAirSubstance.CalcPropCorps(T, Ppoint, 1.0);
			
			getSubstProperties(outletAirSubstanceName);
			
			// Returns zero when the outlet enthalpy flows match the target; positive means the
			// trial temperature is too low for the enthalpy available.
			double diff = Htot - flowOutFuel * Hfuel - flowAirPauvre * Hsubst;

			return diff ;
			
		} else {
			
		    return 0.0;
			
		}
		
	}
	
	void setupInletSOFC() {
		
		// Each entry is an Object array: kind, instance, name, type string and process; a node on
		// linkProcess with the inlet type is taken, and if several match, the last one wins.
		Vector vExt = proj.getExternalClassInstances();
		
		for (int i= 0; i < vExt.size(); i++) {
			
			Object[] obj = (Object[]) vExt.elementAt(i);
			
			String type = (String)obj[0];
			
			if (type.equals("node") && 
			   ((String)obj[4]).equals(linkProcess) && 
			   ((String)obj[3]).equals("SOFC H2 elec inlet") ) {
				
				inletSOFC = (SOFCH2ElecInlet)obj[1];
				
				inletSOFCName = (String)obj[2];

				System.out.println("inletSOFC : " + inletSOFC + "  inletAirProcess : " + inletSOFC.inletAirProcess);
				
			}
			
		}
		// A dialog is shown when no inlet node was matched, after which calculateProcess returns
		// early.
		if (inletSOFC == null) JOptionPane.showMessageDialog(de, "Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip");
		
	}
	
}
