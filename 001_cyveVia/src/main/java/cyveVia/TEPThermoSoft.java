package cyveVia;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * External library of Mixture fluid properties in liquid phase as 
 * computed using the Thermodynamics Expert Program
 * 
 * @see other libraries as Tabulation, PerfectFluids, KakatsVDI, and others
 *
 */

public class TEPThermoSoft extends ExtSubstance implements Inversable, ExternalMixture {
	
	double	Tsat;
	static {
		// The native library is loaded once, when the class is first initialised. If it cannot be
		// found, class initialisation fails, so no instance can be built.
		System.loadLibrary("TEPThermoSoftJava"); 
	}
	
	// Natives methods to be called on TEPThermoSoft library
	public native int InitSession(String n);
	public native void FermerSession();
	public native int ChargerSysteme(String n);
	public native double Lire(String n);
	public native void Ecrire(String n, double a);
	public native void Calculer(String n);
	
	/**
	 * Constructor TEPThermoSoft library
	 */
	public TEPThermoSoft() throws Exception {
		super();
		type = getType();
		M = 29;					// molar mass per default
		PC = 10;				// Critical pressure (bars) : defined for a propane-Butane mixture
		TC = 350.0;				// Critical temperature (K) : defined for a propane-Butane mixture
		Tmini = 278.15;			// Minimum temperature (K) of use;
		Tmaxi = 448.15;			// Maximum temperature (K) of use;
		typeCorps = 6; 			// ending with an external program;
		vMixtures = new Vector();
		mel_externes = new Hashtable();
		mixtureFileName = "TEPThSoft.mix";
		chemForm = "TEP ThermoSoft mixture properties";
		// getMixtures() must run after vMixtures, mel_externes and mixtureFileName are set,
		// because it fills those containers from that file.
		getMixtures ();
		Tmax = new double [1]; Tmax[0] = 1100.0; // maximum temperature (K) for Propane-Butane mixture
		// Layout used throughout: [0] mixture molar mass, then one molar mass per component, then
		// minimum temperature, maximum temperature and maximum pressure. With one component that
		// gives 1 + 1 + 3 = 5 entries.
		molarWeights = new double [5];
		molarWeights[0] = 44.0; 	// molar mass (this has to be defined for each mixture)
		molarWeights[1] = 44.0;		// Propane molar mass
		molarWeights[2] = 216.7; 	// minimum temperature (K) for Propane-Butane mixture
		molarWeights[3] = 1100.0; 	// maximum temperature (K) for Propane-Butane mixture
		molarWeights[4] = 200.0; 	// maximum pressure (bar) for Propane
	}

	/**
	* Define the type of current fluid as an object "fluide"
	*/
	public String getType () { 			// definition and initialisation of the substance called
		return "TEPThermoSoft mixtures";	
	}

	public String getSoftware() {		// name of the dll or jar library called
		return "TEP_ThSoft"; 
	}

	// defines the units used for molar fractions in mixtures and for tables;
	// This must be overloaded with "false" if the unit used is the mass fraction;
	public boolean isMolarFraction() {
		return true;
	}
	
	
	/**
	 * Direct call of the function accessible in the MTEP library
	 * X[0] gives quantity of vapour if a liquid-vapour region is present
	 */
	public double getSatPressure(double T, double x) {
		// creation of the ThermoSoft DLL
		InitSession(System.getProperty("user.dir") + java.io.File.separator 
				+ "TEPThermoSoft_DLL" + java.io.File.separator);
		// creation of the TEP System (Chemical and thermophysical properties)		
		ChargerSysteme(System.getProperty("user.dir") + java.io.File.separator
				+ "mixtures" + java.io.File.separator 
				+ "TEPThermoSoft_MEL" + java.io.File.separator + selectedFile);
		
		Ecrire("T", T);
		if (fract_mol.length != 1) {
			// The square is below 1e-4 only when |x - 1| < 0.01. So x = 0.995 takes the dew branch
			// (vapour fractions y), while x = 0.98 or x = 0 takes the bubble branch (liquid
			// fractions x).
			double res = (x-1.0) * (x-1.0);
			if (res < 1.e-4) {
				for (int i = 0; i < fract_mol.length; i++) {
					String Com = "y(" + Util.aff_i(i+1) + ")";
					Ecrire(Com, fract_mol[i]);
				}
				Calculer("Ty#");
				// X[0] records the phase the saturation was computed for: 1 for the dew point, 0
				// for the bubble point.
				X[0] = 1.0;
			} 
			else {			
				for (int i = 0; i < fract_mol.length; i++) {
					String Com = "x(" + Util.aff_i(i+1) + ")";
					Ecrire(Com, fract_mol[i]);
				}
				Calculer("Tx#");
				X[0] = 0.0;
			}
		}
		else
			Calculer("T#");		// Computation of saturation pressure
		double psat = Lire("P");		// value of saturation pressure computed (Pa)

		FermerSession();
		// The library returns pascals, so 250000 Pa becomes 2.5 bar.
		return psat / 1.e5;		// result given in bars
	}
		
	public double getSatTemperature(double P, double x) {
		InitSession(System.getProperty("user.dir") + java.io.File.separator 
    			+ "TEPThermoSoft_DLL" + java.io.File.separator);
    	ChargerSysteme(System.getProperty("user.dir") + java.io.File.separator 
    			+ "mixtures" + java.io.File.separator 
    			+ "TEPThermoSoft_MEL" + java.io.File.separator + selectedFile);
		// The session variant is used so that callers already inside an open session, such as
		// f_dicho during getSatComp, do not reopen it.
		double Tsat = getSatTemperatureSession(P, x);
		FermerSession();
		return Tsat;
	}
	
	/**
	 * Call of the function accessible in the MTEP library under a session
	 * X[0] gives quantity of vapour if a liquid-vapour region is present
	 */
	public double getSatTemperatureSession(double P, double x) {

		// Pressure arrives in bars and the library expects pascals, so 3 bar is written as 300000
		// Pa.
		Ecrire("P", P * 1e5);		// Introduction of pression in Pa(logicial TPEThermoSoft)
		if (fract_mol.length != 1) {
			double res = (x-1.0) * (x-1.0);
			if (res < 1.e-4) {
				for (int i = 0; i < fract_mol.length; i++) {
					String Com = "y(" + Util.aff_i(i+1) + ")";
					Ecrire(Com, fract_mol[i]);
				}
				Calculer("Py#");
				X[0] = 1.0;
			} 
			else {			
				for (int i = 0; i < fract_mol.length; i++) {
					String Com = "x(" + Util.aff_i(i+1) + ")";
					Ecrire(Com, fract_mol[i]);
				}
				Calculer("Px#");
				X[0] = 0.0;
			}
		}
		else
			Calculer("P#");		// Computation of saturation temperature
		double Tsat = Lire("T");	// value of saturation temperature computed
		return Tsat;
	}
	
	/**
	 * Computation of the temperature using the (s,P) couple of inputs (one liquid phase)
	 * @param sv 	entropy to impose
	 * @param P 	Pressure in bars
	 */
	public double getT_from_sP(double sv, double P) {
		InitSession(System.getProperty("user.dir") + java.io.File.separator 
    			+ "TEPThermoSoft_DLL" + java.io.File.separator);
    	ChargerSysteme(System.getProperty("user.dir") + java.io.File.separator 
    			+ "mixtures" + java.io.File.separator 
    			+ "TEPThermoSoft_MEL" + java.io.File.separator + selectedFile);

    	this.sv = sv;
		// xx is reset to 0 so that each search starts by treating the state as liquid. f_dicho
		// updates it only inside a two-phase interval.
		xx = 0.0;
		if (fract_mol.length == 1) {
			X = new double[ fract_mol.length];
		}
		else {
			// For a mixture, X holds the quality, then n liquid fractions, then n vapour
			// fractions. With n = 2 that is 5 entries.
			X = new double[ 2 * fract_mol.length + 1];
		}
		// Bisection runs between Tmini and Tmaxi. Util.dicho_T calls back f_dicho by the name
		// given here, so that string must match the branch in f_dicho.
		double Tcalc = Util.dicho_T(this, sv, P, "getT_from_sP", Tmini, Tmaxi, 1e-3);
		FermerSession();
		return Tcalc;
	}	
	
	/**
	 * Computation of the temperature using the (h,P) couple of inputs (one liquid phase)
	 * @param hv 	enthalpy to impose
	 * @param P 	Pressure in bars
	 */
	public double getT_from_hP(double hv, double P) {
		InitSession(System.getProperty("user.dir") + java.io.File.separator 
    			+ "TEPThermoSoft_DLL" + java.io.File.separator);
    	ChargerSysteme(System.getProperty("user.dir") + java.io.File.separator 
    			+ "mixtures" + java.io.File.separator 
    			+ "TEPThermoSoft_MEL" + java.io.File.separator + selectedFile);

    	this.hv = hv;
		xx = 0.0;
		if (fract_mol.length == 1) {
			X = new double[ fract_mol.length];
		}
		else {
			X = new double[ 2 * fract_mol.length + 1];
		}
		double Tcalc = Util.dicho_T(this, hv, P, "getT_from_hP", Tmini, Tmaxi, 1e-4);
		FermerSession();
		return Tcalc;
	}	
	
	/**
	 * Computation of the molar fractions of mixture at saturation (bubble or dew point)
	 * @param T 	temperature (K) to impose
	 * @param p 	Pressure in bars
	 * @param ksat 	=1 if dew point, =0 if bubble point
	 */
	public double[] getSatComp(double T, double p, int ksat) {
			
		// Stored in a field because f_dicho compares each trial saturation temperature against
		// this value.
		Tsat = T;
		// Only the binary case is solved. During the search f_dicho overwrites fract_mol, so on
		// return it holds the last trial composition.
		if (fract_mol.length == 2) {
			InitSession(System.getProperty("user.dir") + java.io.File.separator 
	    			+ "TEPThermoSoft_DLL" + java.io.File.separator);
	    	ChargerSysteme(System.getProperty("user.dir") + java.io.File.separator 
	    			+ "mixtures" + java.io.File.separator 
	    			+ "TEPThermoSoft_MEL" + java.io.File.separator + selectedFile);

			double x1;
			// The unknown here is the first component's mole fraction, searched over 0..1 with
			// tolerance 1e-3.
			if (ksat == 0) 
				x1 = Util.dicho_T(this, 0.0, p, "bulle", 0.0, 1.0, 1e-3);
			else 
				x1 = Util.dicho_T(this, 0.0, p, "rosee", 0.0, 1.0, 1e-3);


			double[] res = new double[2];
			res[0] = x1;
			res[1] = 1.0 - x1;
			FermerSession();
			return res;
		}
		else if (fract_mol.length == 1) {
			double x1;
			if (ksat == 0) 
				x1 = 0.0;
			else 
				x1 = 1.0;
			double[] res = new double[1];
			res[0] = x1;
			return res;
		}
		else {
			String message = "Watch out! the getSatComp() method is not valid if the number of constituents is greater than 2.";
			JOptionPane.showMessageDialog(new JFrame(), message);
			// This returns the same fract_mol array, not a copy.
			return fract_mol;
		}
	}
		
	/** 
	 * Function inverted by dichotomy: bubble or dew composition at the imposed
	 * saturation temperature, or temperature at imposed enthalpy or entropy.
	 * It calls the CalcPropCorpsSession() function for the latter
	 * @param T 	Temperature (K) to impose
	 * @param P 	Pressure in bars
	 * @param fonc 	value of the method called
	 */
	public double f_dicho(double T, double P, String fonc) {
	
		if (fonc.equals("bulle")) {		
			// The first argument carries a mole fraction here, not a temperature. The root is
			// where the computed saturation temperature equals Tsat.
			double x = T;				// molar fraction x to impose
			fract_mol[0] = x;
			fract_mol[1] = 1. - x;
			double T_sat = getSatTemperatureSession(P, 0.0);
			return Tsat - T_sat;
		}
		if (fonc.equals("rosee")) {		
			double x = T;				// molar fraction y to impose
			fract_mol[0] = x;
			fract_mol[1] = 1. - x;
			double T_sat = getSatTemperatureSession(P, 1.0);
			return Tsat - T_sat;
		}
		
		double[] result = new double[10];
		if (fonc.equals("getT_from_hP")) {
			result = CalcPropCorpsSession(T, P, xx);
			// result[6] and result[7] are filled only in the pure saturated branch and are 0
			// otherwise, so outside that branch the test fails and xx stays unchanged. Inside it,
			// the lever rule gives the quality: with h_l = 100, h_v = 500 and hv = 200, xx = 0.25.
			if (result[7] > hv && result[6] < hv) {
				xx = (hv - result[6]) / (result[7] - result[6]);
				result = CalcPropCorpsSession(T, P, xx);
				X[0] = xx;
			}
			return result[0];
		}

		if (fonc.equals("getT_from_sP")) {
			result = CalcPropCorpsSession(T, P, xx);
			// Same lever rule as for enthalpy, using the liquid and vapour entropies in result[8]
			// and result[9].
			if (result[9] > sv && result[8] < sv) {
				xx = (sv - result[8]) / (result[9] - result[8]);
				result = CalcPropCorpsSession(T, P, xx);
				X[0] = xx;
			}
			return result[5];
		}
		// Any other function name yields 0.
		return 0.0;
	}	

	/**
	 * Computation of the other thermodynamic properties :<br>
	 * h = specific enthalpy (J/kg);<br>
	 * v = specific volume (m<sup>3</sup>/kg)<br>
	 * Tau = quality of vapour in case of two phases<br>
	 * u = specific internal energy (J/kg);<br>
	 * s = specific entropy (J/kg/K) at (T,p,x);<br>
	 * @param T temperature (K)
	 * @param p pressure (bar)
	 * @param x fraction of a phase if more than one (x=0 for bubble, 1 for dew point saturation)
	 */
	public double[] CalcPropCorps(double T, double p, double x) {
		// creation of the ThermoSoft DLL
		InitSession(System.getProperty("user.dir") + java.io.File.separator 
    			+ "TEPThermoSoft_DLL" + java.io.File.separator);
    	ChargerSysteme(System.getProperty("user.dir") + java.io.File.separator 
    			+ "mixtures" + java.io.File.separator 
    			+ "TEPThermoSoft_MEL" + java.io.File.separator + selectedFile);
		double[] result = new double[10];
		
		// X[0] is the vapour quality in case of liquid-vapor (u,v) state
		// next to it the liquid and vapour concentrations if fract_mol.length>1
		if (fract_mol.length == 1) {
			// X is resized before every session computation, because CalcPropCorpsSession writes
			// into it by index.
			X = new double[ fract_mol.length];
		}
		else {
			X = new double[ 2 * fract_mol.length + 1];
		}
		result = CalcPropCorpsSession(T, p, x);
		FermerSession();
		return result;
	}
	
	/**
	 * Computation of the other thermodynamic properties :<br>
	 * h = specific enthalpy (J/kg);<br>
	 * v = specific volume (m<sup>3</sup>/kg)<br>
	 * Tau = quality of vapour in case of two phases<br>
	 * u = specific internal energy (J/kg);<br>
	 * s = specific entropy (J/kg/K) at (T,p,x);<br>
	 * @param T temperature (K)
	 * @param p pressure (bar)
	 * @param x fraction of a phase if more than one (x=0 for bubble, 1 for dew point saturation)
	 */
	public double[] CalcPropCorpsSession(double T, double p, double x) {
		double[] result = new double[10];
		double h0 = 0.0;
		double s0 = 0.0;
		double u0 = 0.0;
		int ierr = -1;
		// reference state (T0, P0): h, s and u are given relative to the liquid at this state
		Ecrire("T", T0);	// Introduction of temperature in K
		Ecrire("P", P0 * 1e5);// Introduction of pression in Pa (logicial TEPThermoSoft)
		for (int i = 0; i < fract_mol.length; i++) {
			String Com = "z(" + Util.aff_i(i+1) + ")";
			Ecrire(Com, fract_mol[i]);
		}
		massMol = 0.0;
		// This replaces the constructor array with one sized n + 4. The last three entries hold
		// the fixed limits set below.
		molarWeights = new double[fract_mol.length + 4];
 		for (int i = 0; i < fract_mol.length; i++) {
			String Com = "Mw(" + Util.aff_i(i+1) + ")";
			// The mixture molar mass is the fraction-weighted sum. For example, 0.5 × 0.044 + 0.5
			// × 0.058 = 0.051.
			massMol += Lire(Com) * fract_mol[i];
			molarWeights[1+i] = Lire(Com) * 1e3;
		}
		molarWeights[0] = massMol * 1e3; // molar mass (this has to be defined for each mixture)
		molarWeights[fract_mol.length+1] = 216.7;  		// melting temperature (K) for Propane-Butane mixture = minimum temperature
		molarWeights[fract_mol.length+2] = 1100.0; 		// maximum temperature (K) for Propane-Butane mixture
		molarWeights[fract_mol.length+3] = 200.0; 		// maximum pressure (bar) for Propane-butane mixture = Max3
		// These overwrite the limits, so every later bisection in getT_from_hP and getT_from_sP
		// searches 216.7–1100 K.
		Tmini = 216.7;					// Minimum temperature allowed
		Tmaxi = 1100.0;					//  Maximum temperature allowed
		Pmaxi = 200.0;					// Only thermoSoft case 
		
		if (fract_mol.length == 1) 
			Calculer("PT#");		// Computation at the reference state
		else
			Calculer("PTz");		// Computation at the reference state
		// Values are divided by 1e3 and by the mixture molar mass. The enthalpies, entropies and
		// internal energies below take the same scaling, so the differences stay consistent.
		h0 = Lire("h|l") / 1e3 / massMol;		// value of specific enthalpy computed
		s0 = Lire("s|l") / 1e3 / massMol;		// value of specific entropy computed
		u0 = Lire("u|l") / 1e3 / massMol;		// value of specific internal energy computed
		
		double val_l, val_v;
		
		if (fract_mol.length > 1) {
			Ecrire("T", T);	// Introduction of temperature in K
			Ecrire("P", p * 1e5);// Introduction of pression in Pa (logicial TEPThermoSoft)
			for (int i = 0; i < fract_mol.length; i++) {
				String Com = "z(" + Util.aff_i(i+1) + ")";
				Ecrire(Com, fract_mol[i]);
			}
			Calculer("PTz#");		// Computation of molar composition
			result[0] = Lire("h") / 1e3 / massMol - h0;	// value of specific enthalpy computed
			// Specific volume is the inverse of the molar density (mol/m3) times the molar mass.
			result[1]=1.0 / (Lire("RHO") * massMol);	// value of specific volume computed
			result[2]=0.0;
			x=Lire("TauVap#");						// vapour quality
			result[3] = x;
			result[4] = Lire("u") / 1e3 / massMol - u0;	// value of specific internal energy computed
			result[5] = Lire("s") / 1e3 / massMol - s0;	// value of specific entropy computed
			X[0] = x;
			for (int i = 0; i < fract_mol.length; i++) {
				String Com = "x(" + Util.aff_i(i+1) + ")#)";
				X[1 + i] = Lire(Com);
			}
			for (int i = 0; i < fract_mol.length; i++) {
				String Com = "y(" + Util.aff_i(i+1) + ")#)";
				X[1 + i + fract_mol.length] = Lire(Com);
			}
			return result;
		}
		else {
    		// For a pure fluid, a temperature more than 0.05 K away from saturation is treated as
    		// a single phase. Otherwise the state is built as a liquid–vapour blend weighted by x.
    		double Tsat = getSatTemperatureSession(p, x);
		    if (Math.abs(T - Tsat) > 0.05) {
				Ecrire("T", T);	// Introduction of temperature in K
		    	Ecrire("P", p * 1e5);// Introduction of pression in Pa (logicial TEPThermoSoft)
				for (int i = 0; i < fract_mol.length; i++) {
					String Com = "z(" + Util.aff_i(i+1) + ")";
					Ecrire(Com, fract_mol[i]);
				}
				Calculer("PT#");		// Computation of the single phase state
				result[0] = Lire("h") / 1e3 / massMol - h0;	// value of specific enthalpy computed
				result[1]=1.0 / (Lire("RHO") * massMol);	// value of specific volume computed
				result[2]=0.0;
				x=Lire("TauVap");						// vapour quality
				X[0] = x;
				result[3] = x;
				result[4] = Lire("u") / 1e3 / massMol - u0;	// value of specific internal energy computed
				result[5] = Lire("s") / 1e3 / massMol - s0;	// value of specific entropy computed
				return result;
		    }
		    else {
				for (int i = 0; i < fract_mol.length; i++) {
					String Com = "x(" + Util.aff_i(i+1) + ")";
					Ecrire(Com, fract_mol[i]);
				}
				Ecrire("P", p * 1e5);	// Introduction of pression in Pa (logicial TEPThermoSoft)
				Calculer("P#");		// Computation of saturation temperature
		    	val_l = Lire("h|l") / 1e3 / massMol;	// value of specific enthalpy of the liquid
		    	val_v = Lire("h|v") / 1e3 / massMol;	// value of specific enthalpy of the vapor
				result[6] = val_l - h0;	// liquid enthalpy
				result[7] = val_v - h0;	// vapour enthalpy
				// Linear blend by quality. With val_l = 100, val_v = 500 and x = 0.25, the result
				// is 200 before subtracting h0.
				result[0] = val_l + x * (val_v - val_l) - h0; // mixing value
		    	val_l = Lire("RHO|l") * massMol;	// value of density of the liquid (kg/m3)
		    	val_v = Lire("RHO|v") * massMol;	// value of density of the vapor (kg/m3)
				// Volumes, not densities, are blended, so each phase's density is inverted first.
				result[1] =1.0 / val_l + x * (1.0 / val_v - 1.0 / val_l);
				result[2]=0.0;
				result[3] = x;
				X[0] = x;
		    	val_l = Lire("u|l") / 1e3 / massMol;	// value of specific internal energy of the liquid
		    	val_v = Lire("u|v") / 1e3 / massMol;	// value of specific internal energy of the vapor
				result[4] = val_l + x * (val_v - val_l) - u0;
		    	val_l = Lire("s|l") / 1e3 / massMol;	// value of specific entropy of the liquid
		    	val_v = Lire("s|v") / 1e3 / massMol;	// value of specific entropy of the vapor
				result[8] = val_l - s0;	// liquid entropy
				result[9] = val_v - s0;	// vapour entropy
				result[5] = val_l + x * (val_v - val_l) - s0;
				return result;
		    }
	    }			
	}

 }
