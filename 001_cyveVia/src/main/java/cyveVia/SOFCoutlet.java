/*
 * Models the outlet side of a fuel cell as a two-branch divider. It pairs with the "SOFC inlet"
 * node on the same main process, takes that node's flows and fractions, and computes the outlet
 * compositions and mass flows, the released heat, the power and one common outlet temperature.
 * init and calculateProcess sort the branches in checkConsistency, which also sets linkProcess,
 * before looking up the inlet node, because that lookup matches on linkProcess. The temperature
 * comes from an enthalpy balance solved through Util.dicho_T, which calls back into f_dicho with
 * flows that calculateProcess stores in fields. Parameters round-trip as tab-separated key=value
 * text.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class SOFCoutlet extends ExtDivider implements Inversable {
            
	/**
	 * Five label and text-field rows placed by the constructor. Two boxes hold inputs (fuel use
	 * rate, conversion efficiency), and calculateProcess writes its results into the other three
	 * (heat, power, temperature).
	 */
	JLabel JLabel1 = new JLabel();
    JTextField epsi_value = new JTextField();
    JLabel JLabel2 = new JLabel();
    JTextField fuelUseRate_value = new JTextField();
    JLabel JLabel3 = new JLabel();
    JTextField Q_value = new JTextField();
    JLabel JLabel4 = new JLabel();
    JTextField Current_value = new JTextField();
    JLabel JLabel5 = new JLabel();
    JTextField Tout_value = new JTextField();
    
	/**
	 * Taval receives the outlet temperature found by the enthalpy balance, and the same value goes
	 * to every branch vector.
	 */
	double Tamont, Taval, Pamont, Paval, P;
	/**
	 * checkConsistency sets these. The two outlet process names are reset to empty on each call,
	 * so a side that matches no branch stays empty.
	 */
	String linkProcess, outletFuelProcess, outletAirProcess, outletAirSubstanceName, outletFuelSubstanceName;
	String linkPoint, outletFuelPoint, outletAirPoint;
	Corps outletAirSubstance, outletFuelSubstance;
	/**
	 * Outlet mass flows of the air and fuel sides, kept as fields because f_dicho reads them
	 * during the temperature search.
	 */
	double flowAirPauvre, flowOutFuel;

	/**
	 * setupInletSOFC assigns this and never clears it, so once found it stays set.
	 */
	SOFCinlet inletSOFC;
	String inletSOFCName = "";
	/**
	 * Parallel arrays: molMass[i] belongs to gasComp[i], and calculateProcess addresses the fuel
	 * fractions as gasComp[0..3] in this order.
	 */
	String[] gasComp = {"CO", "CO2", "H2", "H2O"};
	double[] molMass = {28.0104, 44.0098, 2.01588, 18.01528};
	
	Vector fuelComp, airComp;
	double epsi, tau;
	
	public SOFCoutlet() {
		
		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,600,150);
		
		JLabel1.setText("fuel use rate");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0,0,164,20);
		JPanel1.add(fuelUseRate_value);
		fuelUseRate_value.setBounds(164,0,124,20);
		fuelUseRate_value.setText("0.5");
		
		JLabel2.setText("conversion efficiency");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0,24,164,20);
		JPanel1.add(epsi_value);
		epsi_value.setBounds(164,24,124,20);
		epsi_value.setText("0.5");
		
		JLabel3.setText("heat released");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0,48,164,20);
		JPanel1.add(Q_value);
		Q_value.setBounds(164,48,124,20);
		Q_value.setText("0");
		
		JLabel4.setText("electric power generated");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0,72,164,20);
		JPanel1.add(Current_value);
		Current_value.setBounds(164,72,124,20);
		Current_value.setText("0");
		
		JLabel5.setText("outlet temperature (K)");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0,96,164,20);
		JPanel1.add(Tout_value);
		Tout_value.setBounds(164,96,124,20);
		Tout_value.setText("0");
		
		type = getType();
		thermoCouplerTypes = new String[0];
	}

	/**
	 * Initialisation du composant.
	 */

	public void init() {
		// checkConsistency must come first because it assigns linkProcess, the main process that
		// the inlet node has to share.
		getDividerStructure();
		checkConsistency();
		setupInletSOFC();
	}

    public String getType(){
      return "SOFC outlet";
	}

    /**
     * Reads the efficiency from its text box and does not consult the inlet argument.
     */
    private double getEpsilon(SOFCinlet inletSOFC) {
    	return (Util.lit_d(epsi_value.getText()));
    }
    
    public void calculateProcess() {
    	double Htot, DH0, DHvapo, Qlib, current, epsiO2, lambda, xH2O, xCO2, xCO, xO2, xH2, O2MolFlow, molFlowCH4;
    	double totalFlow, alpha, outAirM, massFlowOutFuel, massFlowAirPauvre, outFuelM, xO2_out, airMolFlow;
    	
        getDividerStructure();
        checkConsistency();
        
  		// Requires a "SOFC inlet" node on linkProcess; if none exists, inletSOFC stays null, a
  		// message says so and the calculation stops.
  		if (inletSOFC == null) setupInletSOFC();
  		if (inletSOFC == null) return;
    	// The inlet node is computed first because every flow, fraction, pressure and enthalpy
    	// used below is read from its fields.
    	inletSOFC.calculateProcess();
    	
    	if (isBuilt && inletSOFC.isBuilt) {
    		
    		airComp = inletSOFC.inputAirComp;
    		fuelComp = initGasComp(gasComp, molMass);
    		epsi = getEpsilon(inletSOFC);
    		tau = Util.lit_d(fuelUseRate_value.getText());
    		
    		// alpha is the water to non-water ratio of the fuel, so fractH2O = 0.5 gives 1.
    		// molFlowCH4 is the fuel mass flow over its molar mass, times the non-water fraction.
    		alpha = inletSOFC.fractH2O/(1-inletSOFC.fractH2O);
    		molFlowCH4 = (inletSOFC.fuelFlow/inletSOFC.fuelM)*(1-inletSOFC.fractH2O);
    		xO2 = inletSOFC.fractO2;
    		airMolFlow = inletSOFC.airFlow/ inletSOFC.airM;
    		O2MolFlow = airMolFlow * xO2;
    		lambda = (O2MolFlow/molFlowCH4);
    		
    		System.out.println("molFlowCH4 : " + molFlowCH4 + "  airMolFlow : " + airMolFlow + "  O2MolFlow : " + O2MolFlow);
    			
    		// These are outlet amounts per unit of molFlowCH4, and their sum sigma is always 3 +
    		// alpha because the tau terms cancel. Example with alpha = 1 and tau = 0.5: CO2 0.5,
    		// H2O 1.5, CO 0.5, H2 1.5 give sigma 4 and fractions 0.125, 0.125, 0.375, 0.375.
    		xCO2 = tau;
    		xH2O = 3*tau+alpha-1;
    		xCO = 1-tau;
    		xH2 = 3*(1-tau);
    		
    		double sigma = xCO2 + xH2O + xCO + xH2;
    		Util.updateMolarComp(fuelComp, gasComp[0], xCO/sigma);
    		Util.updateMolarComp(fuelComp, gasComp[1], xCO2/sigma);
    		Util.updateMolarComp(fuelComp, gasComp[2], xH2/sigma);
    		Util.updateMolarComp(fuelComp, gasComp[3], xH2O/sigma);
    		outletFuelSubstance.updateGasComposition(fuelComp);
    		
    		//quantité O2 consommé
    		double molFlow = molFlowCH4 * tau;
    		double O2conso = molFlow * 2; // 2* car 2 atomes O 
    		double O2restant = O2MolFlow - O2conso;
    		
    		System.out.println("O2MolFlow : " + O2MolFlow + "  O2conso : " + O2conso + "  O2restant : " + O2restant);
  	
    		//calcul epsi sur le O2
    		epsiO2 = (xO2-(O2restant/airMolFlow))/xO2;
    		System.out.println("epsiO2 : " + epsiO2);
    		// epsiO2 reduces to O2conso / O2MolFlow, the share of inlet O2 consumed. Each inlet
    		// air fraction is then divided by 1 - epsiO2*xO2, the moles left per mole of inlet
    		// air. Example with xO2 = 0.21 and epsiO2 = 0.2: the divisor is 0.958, so 0.79 becomes
    		// about 0.8246.
    		for (int i=0; i<inletSOFC.inletAirFractmol.length; i++) {
    			double x_out = (inletSOFC.inletAirFractmol[i]) / (1-(epsiO2*xO2));
    			Util.updateMolarComp(airComp, inletSOFC.inletAirComp[i], x_out);
    		}
    		// O2 is written after the loop so it replaces any value the loop gave it. In the
    		// example, 0.8*0.21/0.958 is about 0.1754, which with 0.8246 sums to 1.
    		xO2_out = (1-epsiO2)*xO2/(1-(epsiO2*xO2));
    		System.out.println("xO2_out : " + xO2_out);
    		Util.updateMolarComp(airComp, "O2", xO2_out);
    		outletAirSubstance.updateGasComposition(airComp);
    		// A mass balance: the inlet air mass minus the consumed O2 at 32 per
    		// mole.
    		massFlowAirPauvre = (airMolFlow*inletSOFC.airM) - (O2conso*32);
    		System.out.println("volFlowAirPauvre : " + massFlowAirPauvre);
    		
    		// getPointProperties then getSubstProperties load that point's substance into nomCorps
    		// and Msubst, and the fuel point below repeats the same pair.
    		getPointProperties(outletAirPoint);
    		getSubstProperties(nomCorps);
    		outAirM = Msubst;
    		flowAirPauvre = massFlowAirPauvre;    		
    		System.out.println("outAirM : "+outAirM);
    		
   			// The O2 mass taken from the air is added to the fuel side. totalFlow therefore equals
   			// the inlet air plus fuel mass flow, the same sum that divides Htot for updateDivider.
   			massFlowOutFuel = inletSOFC.fuelFlow + O2conso*32;
    		getPointProperties(outletFuelPoint);
    		getSubstProperties(nomCorps);
    		outFuelM = Msubst;    
    		System.out.println("outFuelM : "+outFuelM);
    		flowOutFuel = massFlowOutFuel;
    		
    		totalFlow = flowAirPauvre + flowOutFuel;
       		
    		DH0 = 1008450.0;
    		DHvapo = 206140.0;
    		
    		// Qlib is the unconverted share of tau*DH0 minus DHvapo, and current is the converted
    		// share with a negative sign, both scaled by molFlowCH4. Example with tau = 0.5, epsi
    		// = 0.5 and molFlowCH4 = 1: Qlib = 252112.5 - 206140 = 45972.5 and current =
    		// -252112.5.
    		Qlib = ((tau * DH0 * (1-epsi)) - DHvapo) * molFlowCH4;
    		current = (-tau * DH0 * epsi) * molFlowCH4;
    		
    		System.out.println("Qlib : " + Qlib + "  current : " + current);
    		
    		Q_value.setText(Util.aff_d(Qlib,2));
    		Current_value.setText(Util.aff_d(current,2));

        	// The heat is added to the inlet enthalpy. Util.dicho_T receives this object and the
        	// "outletTemp" key, so f_dicho supplies the residual, with the inlet air temperature
        	// and 2600 passed as the range and 0.01 as the last argument.
        	Htot = inletSOFC.Htot+Qlib;
        	System.out.println("Htot : " + Htot);
        	Taval = Util.dicho_T(this, 0, Htot, "outletTemp", inletSOFC.TamontAir, 2600, 0.01);
        	Tout_value.setText(Util.aff_d(Taval,2));
       		
       		// Slot 0 is the fuel outlet at the inlet fuel pressure, slot 1 the air outlet at the
       		// inlet air pressure, and slot 2 the link process carrying totalFlow. All three use
       		// Taval.
       		vTransfo = new Vector[nBranches+1];      	
    		vPoints = new Vector[nBranches+1];
    			
       		setupVector(outletFuelProcess, outletFuelPoint, 0, flowOutFuel, Taval, inletSOFC.PamontFuel, 0);
       		setupVector(outletAirProcess, outletAirPoint, 1, flowAirPauvre, Taval, inletSOFC.PamontAir, 0);
        	setupVector(linkProcess, linkPoint, 2, totalFlow, Taval, inletSOFC.PamontAir, 0);
        	// The divider gets Taval and the enthalpy per unit of inlet mass. The main process
        	// then receives current and DH0*epsi*molFlowCH4 through setEnergyTypes.
        	updateDivider(vTransfo, vPoints, Taval, (Htot/(inletSOFC.airFlow + inletSOFC.fuelFlow)));
        	((ComposantExt) de).updateProcess(setEnergyTypes(linkProcess, current, DH0*epsi*molFlowCH4, 0));
       	
    	}
    		
    }
        
    /**
     * Returns a vector laid out as [count, names, mole fractions, mass fractions, molar masses]
     * with both fraction arrays zeroed. molMass must be at least as long as gasComp, otherwise the
     * indexing throws.
     */
    public Vector initGasComp(String[] gasComp, double[] molMass) {
    	int nb_comp = gasComp.length;
    	Vector vComp = new Vector();
    	Double[] fracMol    = new Double[nb_comp];
		Double[] fracMass   = new Double[nb_comp];
		Double[] molarMass  = new Double[nb_comp];
		
    	for (int j=0; j<nb_comp; j++) {
    		fracMol[j]    = new Double(0);
			fracMass[j]   = new Double(0);
			molarMass[j]  = new Double(molMass[j]);
    	}
    	
    	vComp.addElement(new Integer(nb_comp));
		vComp.addElement(gasComp);
		vComp.addElement(fracMol);
		vComp.addElement(fracMass);
		vComp.addElement(molarMass);
	
    	return vComp;
    }
    
    /**
     * Sorts the two branches into fuel and air outlets by the substance at the point stored at
     * index 1 of each process's properties. A pure substance (typeSubst 3) counts as fuel only
     * when it is named "O2". A gas mixture (typeSubst 4) is air if it contains N2, otherwise fuel.
     * If both branches land on one side, the later one wins and the other side stays empty, which
     * clears isBuilt.
     */
    private void checkConsistency() {
		Vector vBranch[] = new Vector[2];
		Vector vComp;
		String nom;
		String args[] = new String[2];
		
		isBuilt = true;
		String amont, aval;
		outletFuelProcess = "";
		outletAirProcess = "";
		
		if (nBranches == 2) {
			for (int j=0; j<nBranches; j++) {
				args[0] = "process";
				args[1] = nomBranche[j];
				vBranch[j] = proj.getProperties(args);
				amont = (String) vBranch[j].elementAt(1);
				getPointProperties(amont);
				getSubstProperties(nomCorps);
				if (typeSubst == 3) {
					nom = nomCorps;
					System.out.println(" ligne "+j+" nomCorps " + nomCorps);
					if (nom.equals("O2")) {
					   outletFuelProcess = nomBranche[j];
					   outletFuelPoint = amont;
					   outletFuelSubstance = lecorps;
					   outletFuelSubstanceName = nomCorps;
					}
				} else if (typeSubst == 4) {
					vComp = lecorps.getGasComposition();
					System.out.println(" nbElements " + vComp.elementAt(0));
					if (Util.contains(vComp, "N2")) {
						outletAirProcess = nomBranche[j];
						outletAirPoint = amont;
						
						args = new String[2];
						args[0] = "process";
						args[1] = outletAirProcess;
						
						Vector vProp = proj.getProperties(args);
						amont = (String) vProp.elementAt(1);
						getPointProperties(amont);
						outletAirSubstance = lecorps;
						outletAirSubstanceName = nomCorps;
					}
					else {
						outletFuelProcess = nomBranche[j];
						outletFuelPoint = amont;
						
						args = new String[2];
						args[0] = "process";
						args[1] = outletFuelProcess;
						
						Vector vProp = proj.getProperties(args);
						amont = (String) vProp.elementAt(1);
						getPointProperties(amont);
						outletFuelSubstance = lecorps;
						outletFuelSubstanceName = nomCorps;
					}
				} else {
					String msg = "Error: the outlet substance is not a gas";
				  	JOptionPane.showMessageDialog(de, msg );
				}
			}
			if (outletFuelProcess.equals("") || outletAirProcess.equals("")) {
				String msg = "Error on at least one of the branch substances";
			  	JOptionPane.showMessageDialog(de, msg );
			  	isBuilt = false;
			}
		} else {
			String msg = "Error on the number of branches which is "+nBranches+" instead of 2";
		  	JOptionPane.showMessageDialog(de, msg );
		  	isBuilt = false;
		}
		// This runs whatever the branch count, so linkProcess and linkPoint (the main process's
		// index-2 point) are always set before setupInletSOFC matches on them.
		linkProcess = mainProcess;
		args[0] = "process";
		args[1] = linkProcess;
		Vector vPropMain = proj.getProperties(args);
		aval = (String) vPropMain.elementAt(2);
		getPointProperties(aval);
		linkPoint = aval;
    }
    
    /**
     * Reads the keys that saveCompParameters writes.
     */
    public void readCompParameters(String ligne_data) {
	    String valeur = Util.extr_value(ligne_data, "epsi_value");
	    // epsi and the fuel use rate keep their previous value when their key is absent. The other
	    // keys are parsed unconditionally.
	    if (valeur != null) epsi = Util.lit_d(valeur);
	    // When the key is absent, only the epsi field is kept. The box is rewritten from that
	    // field with three decimals, so it shows the field's last value rather than its previous
	    // text.
	    epsi_value.setText(Util.aff_d(epsi,3));
	    valeur = Util.extr_value(ligne_data, "fuelUseRate_value");
	    if (valeur != null) fuelUseRate_value.setText(valeur);
	    
	    double Tout = Util.lit_d(Util.extr_value(ligne_data, "Tout_value"));
	    Tout_value.setText(Util.aff_d(Tout,2));
	    
	    double Q = Util.lit_d(Util.extr_value(ligne_data, "Q_value"));
	    Q_value.setText(Util.aff_d(Q,2));
	    
	    double current = Util.lit_d(Util.extr_value(ligne_data, "Current_value"));
	    Current_value.setText(Util.aff_d(current,2));
    }
    
    /**
     * Writes each box's raw text as key=value followed by a tab, using the key names that
     * readCompParameters extracts.
     */
    public String saveCompParameters() {
    	String h = "";
    	h+="epsi_value="+ epsi_value.getText()+tab;
    	h+="fuelUseRate_value="+ fuelUseRate_value.getText()+tab;
    	h+="Tout_value="+ Tout_value.getText()+tab;
    	h+="Q_value="+ Q_value.getText()+tab;
    	h+="Current_value="+ Current_value.getText()+tab;
		return h;
    }
   
    /**
     * Residual for the temperature search. Tpoint is set to T, and the function returns Htot minus
     * each outlet flow times its substance enthalpy at Tpoint and the current Ppoint, so a zero
     * means the outlet streams carry Htot. Hfuel is copied before the air call because
     * getSubstProperties overwrites Hsubst. Any other key returns 0.
     */
    public double f_dicho(double T, double Htot, String fonc) {
    	double Hfuel, diff;
    	
    	if (fonc.equals("outletTemp")) {
			Tpoint = T;
			outletFuelSubstance.CalcPropCorps(Tpoint,Ppoint,1);
			getSubstProperties(outletFuelSubstanceName);
			Hfuel = Hsubst;
			 
			outletAirSubstance.CalcPropCorps(Tpoint,Ppoint,1);
			getSubstProperties(outletAirSubstanceName);
			
			diff = Htot - flowOutFuel*Hfuel - flowAirPauvre*Hsubst;
			
			return diff;
    	}
    	else 
    		return 0;
    }
    
    /**
     * Scans external instances, each an array of [kind, instance, name, node type, main process],
     * for a "SOFC inlet" node on linkProcess. The loop has no break, so the last match wins. With
     * no match, an inletSOFC found earlier is kept and no message is shown.
     */
    void setupInletSOFC() {
    	String nodeType, main;
    	Vector vExt = proj.getExternalClassInstances();
    	
    	for (int i = 0; i < vExt.size(); i ++) {
    		Object[] obj = (Object[]) vExt.elementAt(i);
    		String type = (String) obj[0];
    		if(type.equals("node")) {
    			main = (String) obj[4];
    			nodeType = (String)obj[3];
        		if (main.equals(linkProcess) && nodeType.equals("SOFC inlet")) {
        			inletSOFC = (SOFCinlet) obj[1];
        			inletSOFCName = (String)obj[2];
        			System.out.println("inletSOFC : "+inletSOFC+"  inletAirProcess : "+inletSOFC.inletAirProcess);
        		}
    		}
    	}
    	if (inletSOFC == null) JOptionPane.showMessageDialog(de, "Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip");
    }
    
}
