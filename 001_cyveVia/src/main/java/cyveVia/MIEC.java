/*
 * Models an oxygen-transport membrane between an air stream and a combustion-gas stream, both read
 * from a paired MIEC_Inlet node found in the project. The O2 flux follows the difference of the
 * quarter powers of the O2 partial pressures on each side. The code rebuilds the depleted-air and
 * enriched combustion-gas compositions, then applies a heat balance with Q = area × lambda/e ×
 * (Tcombur − Tair). checkConsistency must run first to fill the branch, point and substance
 * fields, then setupInlet to locate the inlet node. calculateProcess relies on both and pushes the
 * results to this divider's branches and to the inlet's mixer.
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

public class MIEC extends ExtDivider {

	protected static ResourceBundle resIntTh_fr    = ResourceBundle.getBundle("IntTh", Locale.getDefault());
	JLabel JLabel1 = new JLabel();
	JTextField Area_value = new JTextField();
	JLabel JLabel2 = new JLabel();
	JTextField lambda_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField Q_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField O2Flow_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField Tmemb_value = new JTextField();
	JLabel JLabel6 = new JLabel();
	JTextField O2outFract_value = new JTextField();

	/**
	 * Filled by checkConsistency from the upstream point of the branch whose substance holds both
	 * N2 and O2.
	 */
	double PdepletedAir, TdepletedAir, HdepletedAir;
	double comburGasFlow;    // mass flow rate at cyvevia inlet
	double comburFlow;         // mass flow rate at MIEC_Inlet inlet

	double comburM;
	String comburProcess, comburGasSubstanceName, comburPoint, linkPoint;
	Corps comburGasSubstance, depletedAirSubstance;

	String depletedAirProcess, depletedAirPoint, depletedAirSubstanceName;

	double Tcombur, outletT, Pcombur,
	totalCombMolFlow;

	String linkProcess;

	/**
	 * Found by setupInlet among the project's external instances; it stays null while no matching
	 * "MIEC inlet" node exists, and calculateProcess then does nothing.
	 */
	MIEC_Inlet inletMIEC;
	String inletMIECName = "";
	double TcomburGas, lambda;

	/**
	 * The panel uses absolute placement in one 164-pixel label column and one 100-pixel field
	 * column; each row is 24 pixels apart.
	 */
	public MIEC() {
		JPanel1.setLayout(null);
		JPanel1.setBounds(0, 0, 600, 150);

		JLabel1.setText("lambda/e");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0, 48, 164, 20);
		JPanel1.add(lambda_value);
		lambda_value.setBounds(164, 48, 100, 20);
		lambda_value.setText("3");

		JLabel2.setText("Area (m2)");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0, 0, 164, 20);
		JPanel1.add(Area_value);
		Area_value.setBounds(164, 0, 100, 20);
		Area_value.setText("100.");

		JLabel3.setText("Membrane heat");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0, 120, 164, 20);
		JPanel1.add(Q_value);
		Q_value.setBounds(164, 120, 100, 20);
		Q_value.setText("1000.");
		// The heat, O2 flow and outlet fraction fields are outputs written by calculateProcess, so
		// the user cannot edit them.
		Q_value.setEditable(false);

		JLabel4.setText("O2 mass flow rate");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 72, 164, 20);
		JPanel1.add(O2Flow_value);
		O2Flow_value.setBounds(164, 72, 100, 20);
		O2Flow_value.setText("0");
		O2Flow_value.setEditable(false);

		JLabel5.setText("T membrane (" + "°" + "C)");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0, 24, 164, 20);
		JPanel1.add(Tmemb_value);
		Tmemb_value.setBounds(164, 24, 100, 20);
		Tmemb_value.setText("1000.");

		JLabel6.setText("O2 mol fract. in outlet air");
		JPanel1.add(JLabel6);
		JLabel6.setBounds(0, 96, 164, 20);
		JPanel1.add(O2outFract_value);
		O2outFract_value.setBounds(164, 96, 100, 20);
		O2outFract_value.setText("0");
		O2outFract_value.setEditable(false);


		type = getType();
		// The empty array means the box offers no thermocoupler types.
		thermoCouplerTypes = new String[0];
	}

	// Set the box type
	@Override
	public String getType() {
		return "MIEC";
	}

	public String getClassDescription() {
		return "MIEC membrane model" + "\n\n" + "author : P. Durand/L. Martin june 2006" + "\n\n" + "Ref : MIEC.doc";
	}

	public void init() {
		// The order matters: checkConsistency sets linkProcess, and setupInlet uses it to match
		// the inlet node.
		getDividerStructure();
		checkConsistency();
		setupInlet();
	}

	double getO2TransferredMolFlow(double T, double P, double P2) {
		// The flux scales linearly with the area typed in the panel. For example, with the
		// air-side PO2 = 0.21 and an O2-free sweep (P2 = 0), the pressure term is 0.21^0.25 ≈
		// 0.677.
		double Ac = Util.lit_d(Area_value.getText());
		return Ac * 0.002200 * Math.exp(8.804426268943951 / T) * (Math.pow(P, 0.25) - Math.pow(P2, 0.25));
	}

	public void calculateProcess() {
		getDividerStructure();
		checkConsistency();
		if (inletMIEC == null) {
			setupInlet();
		}
		// setupInlet only warns when no inlet is found, so the calculation stops here rather than
		// dereferencing null.
		if (inletMIEC == null) return;
		// The inlet is computed first so that its air and combustion flows, enthalpies and
		// temperatures are current before they are read below.
		inletMIEC.calculateProcess();
		if (isBuilt) {
			Vector airComp = inletMIEC.airSubstance.getGasComposition();
			double fractO2 = Util.molarComp(airComp, "O2");
			double airMolFlow = inletMIEC.airFlow / inletMIEC.airM;
			double PO2 = inletMIEC.Pair * fractO2;
			Vector comburComp = comburGasSubstance.getGasComposition();
			double fractO2Combur = Util.molarComp(comburComp, "O2");
			double P2 = Pcombur * fractO2Combur;
			// The membrane temperature is read from its field, which this method overwrites at the
			// end, so each new calculation starts from the previous result.
			double Tmemb = Util.lit_d(Tmemb_value.getText()) + 273.15;
			double O2DepletedAirMolFlow = airMolFlow * fractO2 - getO2TransferredMolFlow(Tmemb, PO2, P2);
			// If the requested transfer exceeds the O2 carried by the air, the depleted-air O2 is
			// clamped to zero, and all of the air's O2 then passes to the combustion side.
			if (O2DepletedAirMolFlow < 0) {
				String msg = "The membrane area is too large: there is not enough oxygen";
				JOptionPane.showMessageDialog(de, msg);
				O2DepletedAirMolFlow = 0.;
			}
			double fractN2 = Util.molarComp(airComp, "N2");
			double fractAr = Util.molarComp(airComp, "Ar");
			// For example, with 100 mol of air at 0.21 O2, 0.78 N2 and 0.01 Ar, and 11 mol
			// transferred, the depleted flow is 10 + 79 = 89 mol. The fractions become N2 78/89 ≈
			// 0.876, O2 10/89 ≈ 0.112 and Ar 1/89 ≈ 0.011.
			double totalDepletedAirMolFlow = O2DepletedAirMolFlow
					+ (fractN2 + fractAr) * airMolFlow;
			fractN2 = fractN2 * airMolFlow / totalDepletedAirMolFlow;
			fractAr = fractAr * airMolFlow / totalDepletedAirMolFlow;
			fractO2 = O2DepletedAirMolFlow / totalDepletedAirMolFlow;
			Vector vComp = new Vector();
			Double fracMol[] = new Double[3];
			Double molarMass[] = new Double[3];
			String nom_gaz_comp[] = new String[3];
			// The composition vector built here holds the component count, the names, the fraction
			// array in slots 2 and 3, and then the molar masses.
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
			// Slot 7 of the substance properties is read as the mixture molar mass after the
			// composition update. It converts molar flow back to mass flow.
			Double substMolarMass = (Double) vSubst.elementAt(7);
			double airM = substMolarMass.doubleValue();
			double depletedAirFlow =totalDepletedAirMolFlow*airM;
			O2Flow_value.setText(Util.aff_d(inletMIEC.airFlow - depletedAirFlow, 4));
			// Define combur composition
			comburComp = inletMIEC.comburSubstance.getGasComposition();
			fractO2 = Util.molarComp(comburComp, "O2");
			vComp = new Vector();
			double comburMolFlow = inletMIEC.comburFlow / inletMIEC.comburM;
			// The O2 that leaves the air equals the drop in total air molar flow, because N2 and
			// Ar pass through unchanged; in the example above this is 100 − 89 = 11 mol.
			double O2MolFlow = airMolFlow - totalDepletedAirMolFlow;
			totalCombMolFlow = O2MolFlow + comburMolFlow;
			// The combustion side is extended with an O2 component when its inlet has no O2;
			// otherwise the O2 is added to its own.
			if (fractO2 == 0) {
				// In this branch the existing fractions are diluted and O2 is appended as the last
				// component. For example, with 50 mol of combustion gas and 11 mol of O2, each
				// fraction is scaled by 50/61 and O2 gets 11/61 ≈ 0.180.
				Integer i = (Integer) comburComp.elementAt(0);
				int nComp = i.intValue();
				if (nComp >= 0) {
					String newComp[] = new String[nComp + 1];
					Double newFractmol[] = new Double[nComp + 1];
					Double newMolarMass[] = new Double[nComp + 1];
					String Comp[];
					double fractmol[] = new double[nComp];
					double fractmass[] = new double[nComp];
					Comp = (String[]) comburComp.elementAt(1);
					fracMol = (Double[]) comburComp.elementAt(2);
					molarMass = (Double[]) comburComp.elementAt(4);
					for (int j = 0; j < nComp; j++) {
						newComp[j] = Comp[j];
						Double f = fracMol[j];
						fractmol[j] = f.doubleValue();
						double fract = fractmol[j] * comburMolFlow/ totalCombMolFlow;
						newFractmol[j] = new Double(fract);
						newMolarMass[j] = molarMass[j];
					}
					newComp[nComp] = "O2";
					newFractmol[nComp] = new Double(O2MolFlow
							/ totalCombMolFlow);
					newMolarMass[nComp] = new Double(32.);
					vComp.addElement(new Integer(nComp + 1));
					vComp.addElement(newComp);
					vComp.addElement(newFractmol);
					vComp.addElement(newFractmol);
					vComp.addElement(newMolarMass);
				}
			} else {
				// When O2 is already present, every fraction is scaled by comburMolFlow/total. The
				// O2 entry is then replaced by its own diluted share plus the transferred O2, both
				// divided by the new total.
				fracMol = (Double[]) comburComp.elementAt(2);
				Double newFractmol[] = new Double[fracMol.length];
				for (int j = 0; j < fracMol.length; j++) {
					newFractmol[j] = new Double(fracMol[j] * comburMolFlow / totalCombMolFlow);
				}
				vComp = (Vector) comburComp.clone();
				vComp.setElementAt(newFractmol, 2);
				Util.updateMolarComp(vComp, "O2", (fractO2 * comburMolFlow + O2MolFlow) / totalCombMolFlow);
			}
			comburGasSubstance.updateGasComposition(vComp);
			vSubst = comburGasSubstance.getSubstProperties();
			substMolarMass = (Double) vSubst.elementAt(7);
			double comburM = substMolarMass.doubleValue();
			// The combustion-gas mass flow follows from the molar flow and the molar mass
			// recomputed after the O2 enrichment.
			comburGasFlow = totalCombMolFlow * comburM;

			// Membrane energy balance equation
			double Q = Util.lit_d(Area_value.getText())
					*Util.lit_d(lambda_value.getText())* (inletMIEC.Tcombur - inletMIEC.Tair);
			Q_value.setText(Util.aff_d(Q, 2));
			// Q leaves the combustion stream and enters the depleted air, so a positive Q (Tcombur
			// > Tair) cools the combustion side and heats the air side.
			double HoutCO2 = (inletMIEC.Hcombur * inletMIEC.comburFlow - Q) / comburGasFlow;
			TcomburGas = comburGasSubstance.getT_from_hP(HoutCO2, 1.);
			double Houtlet = HoutCO2;
			double HairPauvre = (inletMIEC.Hair * inletMIEC.airFlow + Q) / depletedAirFlow;
			double TairPauvre = depletedAirSubstance.getT_from_hP(HairPauvre, 1.);
			// The reported membrane temperature is the mean of the air inlet and depleted-air
			// outlet temperatures, converted from kelvin to °C.
			Tmemb_value.setText(Util.aff_d( (TairPauvre + inletMIEC.Tair) / 2. - 273.15, 3));

			// The arrays are sized nBranches + 1. Slot 0 is the depleted-air branch, slot 1 the
			// combustion branch, and slot 2 the main link process carrying the combined combustion
			// gas.
			vTransfo = new Vector[nBranches + 1];
			vPoints = new Vector[nBranches + 1];
			setupVector(depletedAirProcess, depletedAirPoint, 0, depletedAirFlow, TairPauvre,	inletMIEC.Pair, 1.);
			setupVector(comburProcess, comburPoint, 1, comburGasFlow, TcomburGas, Pcombur, 1.);
			setupVector(mainProcess, linkPoint, 2, comburGasFlow, TcomburGas, Pcombur, 1.);

			updateDivider(vTransfo, vPoints, TcomburGas, Houtlet);

			// The arrays are rebuilt for the inlet's mixer: its recycle and air inputs at their
			// inlet states, and the main stream at the computed outlet state.
			vTransfo = new Vector[inletMIEC.nBranches + 1];
			vPoints = new Vector[inletMIEC.nBranches + 1];

			setupVector(inletMIEC.recycleProcess, inletMIEC.recyclePoint, 0, inletMIEC.comburFlow, inletMIEC.Tcombur, inletMIEC.Pcombur,1.);
			setupVector(inletMIEC.airProcess, inletMIEC.airPoint, 1, inletMIEC.airFlow, inletMIEC.Tair, inletMIEC.Pair, 1.);
			setupVector(mainProcess, linkPoint, 2, comburGasFlow, TcomburGas, Pcombur, 1.);

			inletMIEC.updateMixer(vTransfo, vPoints, TcomburGas, Houtlet);
		}
	}

	// input macro
	public void readCompParameters(String ligne_data) {
		String valeur;
		// A missing area key gives 0. A missing lambda key keeps the current value of the lambda
		// field, which starts at 0, so the default of 3 from the constructor is not reused.
		valeur = Util.extr_value(ligne_data, "Area_value");
		double x = 0;
		if (valeur != null)
			x = Util.lit_d(valeur);
		Area_value.setText(Util.aff_d(x, 3));

		x = Util.lit_d(Util.extr_value(ligne_data, "Tmemb_value"));
		Tmemb_value.setText(Util.aff_d(x, 2));

		x = Util.lit_d(Util.extr_value(ligne_data, "Q_value"));
		Q_value.setText(Util.aff_d(x, 2));

		x = Util.lit_d(Util.extr_value(ligne_data, "O2Flow_value"));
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

	// output macro
	public String saveCompParameters() {
		// Values are written as tab-separated key=value pairs, using the same keys that
		// readCompParameters extracts.
		String h = "lambda_value=" + lambda_value.getText() + tab
				+ "Area_value=" + Area_value.getText() + tab
				+ "Tmemb_value=" + Tmemb_value.getText() + tab
				+ "Q_value=" + Q_value.getText() + tab
				+ "O2Flow_value=" + O2Flow_value.getText() + tab
				+ "O2outFract_value=" + O2outFract_value.getText() + tab;
		return h;
	}

	// Check process' consistency
	private void checkConsistency() {
		
		// search for the branch with O2 and N2
		String[] args = new String[2];
		// isBuilt is reset to true and both process names are cleared on every call. This way,
		// names left from an earlier call cannot satisfy the check below.
		Vector[] vBranch = new Vector[2];
		isBuilt = true;

		comburProcess = "";
		depletedAirProcess = "";
		// Exactly two branches are required: one must carry air (N2 and O2) and the other
		// combustion gas (H2O and CO2).
		if (nBranches == 2) {

			for (int j = 0; j < nBranches; j++) {
				args[0] = "process";
				args[1] = nomBranche[j];
				Vector vProp;
				vBranch[j] = proj.getProperties(args);
				// Element 2 of a process's properties is taken as its downstream point, which is
				// used to identify the branch substance. Element 1 is the upstream point, which
				// supplies the state values.
				String aval = (String) vBranch[j].elementAt(2);
				getPointProperties(aval);
				getSubstProperties(nomCorps);
				
				if (typeSubst == 4) {
					// check the first gas of the branch
					Vector vComp = lecorps.getGasComposition();

					// The N2/O2 test runs first, so a branch whose gas holds all four species is
					// classed as depleted air.
					if (Util.contains(vComp, "N2") && Util.contains(vComp, "O2")) {
						depletedAirProcess = nomBranche[j];
						args = new String[2];
						args[0] = "process";
						args[1] = depletedAirProcess;
						vProp = proj.getProperties(args);
						String amont = (String) vProp.elementAt(1);
						getPointProperties(amont);
						depletedAirPoint = amont;
						TdepletedAir = Tpoint;
						HdepletedAir = Hpoint;
						PdepletedAir = Ppoint;
						depletedAirSubstance = lecorps;
						depletedAirSubstanceName = nomCorps;
					} 
					else 
						if (Util.contains(vComp, "H2O") && Util.contains(vComp, "CO2")) {

						comburProcess = nomBranche[j];
						args = new String[2];
						args[0] = "process";
						args[1] = comburProcess;
						vProp = proj.getProperties(args);
						String amont = (String) vProp.elementAt(1);
						getPointProperties(amont);
						comburGasSubstance = lecorps;
						comburPoint = amont;
						comburGasSubstanceName = nomCorps;
						Tcombur = Tpoint;
						Pcombur = Ppoint;
					}
				}
			}
			// An empty name means neither gas test matched that branch, so the divider is marked
			// as not built.
			if (depletedAirProcess.equals("") || comburProcess.equals("")) {
				String msg = "Error on at least one of the branch substances";
				JOptionPane.showMessageDialog(de, msg);
				isBuilt = false;
			}

		} else {
			String msg = "Error on the number of branches which is " + nBranches + " instead of 2";
			JOptionPane.showMessageDialog(de, msg);
			isBuilt = false;
		}
		// The link point is resolved from mainProcess even when the checks above fail, because
		// setupInlet and the vector setup depend on it.
		linkProcess = mainProcess;
		args[0] = "process";
		args[1] = linkProcess;
		Vector vProp = proj.getProperties(args);
		String amont = (String) vProp.elementAt(1);
		linkPoint = amont;
	}

	void setupInlet() {
		Vector vExt = proj.getExternalClassInstances();
		boolean test = false;

		// Each entry is an Object array: slot 0 is the kind, slot 1 the instance, slot 2 its name,
		// slot 3 the node type and slot 4 the main process it is attached to.
		for (int i = 0; i < vExt.size(); i++) {
			Object[] obj = (Object[]) vExt.elementAt(i);
			String type = (String) obj[0];
			if (type.equals("node")) {
				String main = (String) obj[4];
				String nodeType = (String) obj[3];

				// When several nodes match, the last one in the list is kept.
				if (main.equals(linkProcess) && nodeType.equals("MIEC inlet")) {
					inletMIEC = (MIEC_Inlet) obj[1];
					inletMIECName = (String) obj[2];
					if(inletMIEC != null) {
						test = true;
					}
				}
			}
		}

		// The warning uses a new frame as its parent, and inletMIEC keeps whatever value it had
		// before the search.
		if (!test)	{
			String msg = "Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
			JOptionPane.showMessageDialog(new JFrame(), msg);
		}
	}
}
