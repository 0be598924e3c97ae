/*
 * Runs the hydrogen SOFC balance on each calculateProcess call. It sorts the two outlets into air
 * and fuel, finds the inlet node when needed and has it refresh, then applies the voltage law and
 * rewrites both outlet compositions and flows. It then splits the released heat between the cooler
 * and the streams, solves the outlet temperature through f_dicho, and pushes the three points and
 * the energies. Nothing is calculated unless both nodes are built.
 */
package cyveVia;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

/**
 * Outlet divider of the hydrogen SOFC with a cooler: the cell-voltage law of SOFCH2ElecOutlet,
 * with a share of the released heat sent to the "SOFC cooler" thermocoupler as SOFCCH4outlet
 * does. It runs the calculation of the pair; SOFCH2ThermoInlet only gathers the inlet streams.
 */
public class SOFCH2ThermoOutlet extends ExtDivider implements Inversable {
	JTextField I_value = new JTextField("0.4");
	JTextField A_value = new JTextField("0.5");
	JTextField Ncell_value = new JTextField("200");
	JTextField Qex_value = new JTextField("0");
	JTextField Q_value = new JTextField("0");
	JTextField Current_value = new JTextField("0");
	JTextField Tout_value = new JTextField("0");
	JLabel JLabel9 = new JLabel("voltage");
	JLabel JLabel10 = new JLabel("fuel use rate");
	JLabel JLabel11 = new JLabel("conversion efficiency");

	double Taval;
	String linkProcess, outletFuelProcess, outletAirProcess,
			outletAirSubstanceName, outletFuelSubstanceName, linkPoint, outletFuelPoint, outletAirPoint;
	Corps outletAirSubstance, outletFuelSubstance;
	/**
	 * Outlet mass flows: the air less the oxygen consumed, and the fuel plus that oxygen, so their
	 * sum equals the inlet total.
	 */
	double flowAirPauvre, flowOutFuel;
	SOFCH2ThermoInlet inletSOFC;
	String inletSOFCName = "";
	String[] gasComp = {"H2", "H2O"};
	/**
	 * Molar masses of H2 and H2O, in the order of gasComp; index 0 converts the fuel mass flow
	 * into H2 moles.
	 */
	double[] molMass = {2.01588, 18.01528};
	double epsi, tau;

	public SOFCH2ThermoOutlet() {
		super();
		JPanel1.setLayout(null);
		JPanel1.setBounds(0, 0, 600, 150);
		String[] labels = {"current intensity (A)", "active surface (cm2)", "Number of cells", "heat share to the cooler",
				"heat released (W)", "electric power generated (W)", "outlet temperature (K)"};
		JTextField[] fields = {I_value, A_value, Ncell_value, Qex_value, Q_value, Current_value, Tout_value};
		for (int i = 0; i < fields.length; i++) {
			JLabel l = new JLabel(labels[i]);
			if (i < 4) l.setForeground(Color.blue);
			JPanel1.add(l);
			l.setBounds(0, 24 * i, 180, 20);
			JPanel1.add(fields[i]);
			fields[i].setBounds(180, 24 * i, 124, 20);
		}
		JLabel[] results = {JLabel9, JLabel10, JLabel11};
		for (int i = 0; i < results.length; i++) {
			JPanel1.add(results[i]);
			results[i].setBounds(400, 24 * i, 300, 20);
		}
		type = getType();
		thermoCouplerTypes = new String[] {"SOFC cooler"};
	}

	public void init() {
		getDividerStructure();
		checkConsistency();
		// setupInletSOFC needs linkProcess, which checkConsistency sets, so this order is needed.
		setupInletSOFC();
	}

	public String getType() {
		return "SOFC H2 thermo outlet";
	}

	public String getClassDescription() {
		return "SOFC fuel cell model\noutlet divider\none thermocoupler";
	}

	public void calculateProcess() {
		getDividerStructure();
		checkConsistency();
		if (inletSOFC == null) {
			setupInletSOFC();
		}
		// Without an inlet node nothing is calculated. The inlet refreshes first so its flows and
		// compositions are current.
		if (inletSOFC == null) return;
		inletSOFC.calculateProcess();
		if (isBuilt && inletSOFC.isBuilt) {
			Vector airComp = inletSOFC.inputAirComp;
			Vector fuelComp = outletFuelSubstance.getGasComposition();
			double molFlowH2 = inletSOFC.fuelFlow / molMass[0];
			double xO2 = inletSOFC.fractO2;
			double airMolFlow = inletSOFC.airFlow / inletSOFC.airM;
			double O2MolFlow = airMolFlow * xO2;

			double A = Util.lit_d(A_value.getText());
			double intens = Util.lit_d(I_value.getText());
			double Ncell = Util.lit_d(Ncell_value.getText());
			// The coefficients of the voltage law are fixed here, not read from fields.
			double E = 0.94; // V
			double b = 0.63; // V
			double Jd = 400.0; // mA/cm2
			double delta = 0.0002; // Ohm.cm2
			double DH0 = -241830.0; // J/mol
			double densCourant = 1000.0 * intens / A; // mA/cm2
			// Worked example with the defaults: 1000 × 0.4 / 0.5 = 800 mA/cm2 and ln(2) − 2 ≈
			// −1.307, so 0.94 − 0.482 + 800 × (0.63/1600 − 0.0002) ≈ 0.613 V per cell, about 122.6
			// V for 200 cells.
			double tensionCell = E + b / (Math.log(densCourant / Jd) - 2.0) + densCourant * (b / 4 / Jd - delta);
			double Vtot = tensionCell * Ncell; // V
			JLabel9.setText("voltage : " + Util.aff_d(Vtot, 3));
			// Current density in A/cm2 times 1.2: 0.8 × 1.2 = 0.96 with the defaults.
			tau = intens / A * 1.2;
			JLabel10.setText("fuel use rate : " + Util.aff_d(tau, 3));

			// the outlet fuel holds the unconverted H2 and the water formed
			fuelComp = new Vector();
			// Layout: component count, names, mole fractions, a zero per component, molar masses.
			// Each H2 mole converted becomes one H2O mole, so the fractions are 1 − tau and tau.
			fuelComp.addElement(Integer.valueOf(2));
			fuelComp.addElement(gasComp);
			fuelComp.addElement(new Double[] {1.0 - tau, tau});
			fuelComp.addElement(new Double[] {0., 0.});
			fuelComp.addElement(new Double[] {molMass[0], molMass[1]});
			outletFuelSubstance.updateGasComposition(fuelComp);

			// H2 + 1/2 O2 -> H2O; the air loses that O2, its other fractions are rescaled
			double O2conso = molFlowH2 * tau / 2.0;
			// epsiO2 is the share of the inlet O2 consumed. Per mole of air, epsiO2 × xO2 moles
			// leave, so each fraction is divided by 1 − epsiO2 × xO2. The loop rescales O2 too,
			// and the next line overwrites it with its reduced value.
			double epsiO2 = O2conso / O2MolFlow;
			for (int i = 0; i < inletSOFC.inletAirFractmol.length; i++) {
				Util.updateMolarComp(airComp, inletSOFC.inletAirComp[i], inletSOFC.inletAirFractmol[i] / (1.0 - epsiO2 * xO2));
			}
			Util.updateMolarComp(airComp, "O2", (1.0 - epsiO2) * xO2 / (1.0 - epsiO2 * xO2));
			outletAirSubstance.updateGasComposition(airComp);

			// 32 is the molar mass of O2, which moves the consumed oxygen's mass from the air to
			// the fuel stream.
			flowAirPauvre = inletSOFC.airFlow - O2conso * 32;
			flowOutFuel = inletSOFC.fuelFlow + O2conso * 32;
			double totalFlow = flowAirPauvre + flowOutFuel;

			// current is minus the electric power, so Qlib is the reaction enthalpy rate less that
			// power, and epsi is their ratio.
			double current = -Vtot * intens;
			double Qlib = -DH0 * tau * molFlowH2 + current;
			epsi = -current / (-DH0 * tau * molFlowH2);
			JLabel11.setText("conversion efficiency : " + Util.aff_d(epsi, 3));
			// the cooler takes its share of the released heat, the rest heats the outlet streams
			double Qcool = Qlib * Util.lit_d(Qex_value.getText());
			Qlib = Qlib - Qcool;
			Q_value.setText(Util.aff_d(Qlib, 2));
			Current_value.setText(Util.aff_d(current, 2));

			// f_dicho, given Htot, is driven to zero for T between the air inlet temperature and
			// 2600, to 0.01.
			double Htot = inletSOFC.Htot + Qlib;
			Taval = Util.dicho_T(this, 0.0, Htot, "outletTemp", inletSOFC.TamontAir, 2600.0, 0.01);
			Tout_value.setText(Util.aff_d(Taval, 2));
			updateThermoCoupler("SOFC cooler", inletSOFC.TamontAir, Taval, -Qcool, inletSOFC.fuelFlow + inletSOFC.airFlow);

			// One entry per branch plus the main process, all at Taval: 0 is the fuel outlet at
			// the fuel inlet pressure, and 1 (the air outlet) and 2 (the link) are at the air
			// inlet pressure.
			vTransfo = new Vector[nBranches + 1];
			vPoints = new Vector[nBranches + 1];
			setupVector(outletFuelProcess, outletFuelPoint, 0, flowOutFuel, Taval, inletSOFC.PamontFuel, 0.0);
			setupVector(outletAirProcess, outletAirPoint, 1, flowAirPauvre, Taval, inletSOFC.PamontAir, 0.0);
			setupVector(linkProcess, linkPoint, 2, totalFlow, Taval, inletSOFC.PamontAir, 0.0);
			updateDivider(vTransfo, vPoints, Taval, Htot / (inletSOFC.airFlow + inletSOFC.fuelFlow));
			((ComposantExt) de).updateProcess(setEnergyTypes(linkProcess, current, -DH0 * epsi * molFlowH2, 0));
		}
	}

	/**
	 * A gas mixture holding N2 is the air outlet, any other gas mixture the fuel outlet.
	 */
	private void checkConsistency() {
		String[] args = {"process", ""};
		isBuilt = true;
		outletFuelProcess = "";
		outletAirProcess = "";
		if (nBranches == 2) {
			for (int j = 0; j < nBranches; j++) {
				args[1] = nomBranche[j];
				String amont = (String) proj.getProperties(args).elementAt(1);
				getPointProperties(amont);
				getSubstProperties(nomCorps);
				// If both gases hold N2, the fuel name stays empty. A non-gas branch is reported
				// and left unassigned, so the check below fails in either case.
				if (typeSubst == 4 && Util.contains(lecorps.getGasComposition(), "N2")) {
					outletAirProcess = nomBranche[j];
					outletAirPoint = amont;
					outletAirSubstance = lecorps;
					outletAirSubstanceName = nomCorps;
				} else if (typeSubst == 4) {
					outletFuelProcess = nomBranche[j];
					outletFuelPoint = amont;
					outletFuelSubstance = lecorps;
					outletFuelSubstanceName = nomCorps;
				} else {
					String msg = "Error: the outlet substance is not a gas";
					JOptionPane.showMessageDialog(de, msg);
				}
			}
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
		linkProcess = mainProcess;
		args[1] = linkProcess;
		// Index 2 of the main process is the link point; loading it sets Ppoint, the pressure at
		// which f_dicho evaluates the outlets.
		linkPoint = (String) proj.getProperties(args).elementAt(2);
		getPointProperties(linkPoint);
	}

	/**
	 * The keys pair with saved() by position; the result fields are saved too and restored.
	 */
	static final String[] KEYS = {"A_value", "I_value", "Ncell_value", "Qex_value", "Tout_value", "Q_value", "Current_value"};

	JTextField[] saved() {
		return new JTextField[] {A_value, I_value, Ncell_value, Qex_value, Tout_value, Q_value, Current_value};
	}

	public void readCompParameters(String ligne_data) {
		Fields.read(ligne_data, KEYS, saved());
	}

	public String saveCompParameters() {
		return Fields.save(tab, KEYS, saved());
	}

	/**
	 * Inlet enthalpy flow less the outlet streams' at T: zero at the outlet temperature.
	 */
	public double f_dicho(double T, double Htot, String fonc) {
		if (fonc.equals("outletTemp")) {
			// Each getSubstProperties call overwrites Hsubst, so the fuel value is copied before
			// the air is evaluated.
			outletFuelSubstance.CalcPropCorps(T, Ppoint, 1.0);
			getSubstProperties(outletFuelSubstanceName);
			double Hfuel = Hsubst;
			outletAirSubstance.CalcPropCorps(T, Ppoint, 1.0);
			getSubstProperties(outletAirSubstanceName);
			return Htot - flowOutFuel * Hfuel - flowAirPauvre * Hsubst;
		}
		return 0.0;
	}

	/**
	 * Takes the "SOFC H2 thermo inlet" node on the same main process; the last one listed wins.
	 */
	void setupInletSOFC() {
		Vector vExt = proj.getExternalClassInstances();
		for (int i = 0; i < vExt.size(); i++) {
			Object[] obj = (Object[]) vExt.elementAt(i);
			if (obj[0].equals("node") && obj[4].equals(linkProcess) && obj[3].equals("SOFC H2 thermo inlet")) {
				inletSOFC = (SOFCH2ThermoInlet) obj[1];
				inletSOFCName = (String) obj[2];
			}
		}
		if (inletSOFC == null) JOptionPane.showMessageDialog(de, "Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip");
	}
}
