package cyveVia;

import bibTEP.MixTEPbibSubstance;
import bibTEP.MonoPhaseException;
import bibTEP.PureTEPbibSubstance;
import bibTEP.TEPbibSubstance;

import java.util.Hashtable;
import java.util.Vector;

/**
 * External library of Mixture fluid properties in liquid phase as 
 * computed using the Thermodynamics Expert Program
 * 
 * @see other libraries as tabulation, perfectFluids, KakatsVDI, and others
 *
 */

public class TEPlib extends ExtSubstance implements ExternalMixture {
	
	TEPbibSubstance 	tbs;
	/**
	 * tbs is built only on the first successful initSubstance. Later calls reuse it and only
	 * update the composition.
	 */
	boolean				isCreated = false;
	
	/**
	 * Constructor of the TEPbib library
	 */
	public TEPlib() throws Exception {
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
		mixtureFileName = "TEPlib.mix";
		chemForm = "TEP lib mixture properties";
		getMixtures ();
		Tmax = new double [1]; Tmax[0] = 1100.0; // maximum temperature (K) for Propane-Butane mixture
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
		return "TEPlib mixtures";	
	}

	public String getSoftware() {		// name of the dll or jar library called
		return "TEP_lib"; 
	}

	// defines the units used for molar fractions in mixtures and for tables;
	// This must be overloaded with "false" if the unit used is the mass fraction;
	public boolean isMolarFraction() {
		return true;
	}
	
	private void initSubstance(String [] comp, double [] fract_mol) {
		int	nbComp = comp.length;
		Tmin = new double [nbComp];
		Tmax = new double [nbComp];
		Pmax = new double [nbComp];
		
		// creation of the TEP Library and initializing properties of the substance
		try {
			testInit = false;
			if (! isCreated){
				// The pure or mixture implementation is chosen from the component count at first
				// creation only.
				if (comp.length == 1) {
					tbs 	= new PureTEPbibSubstance(selectedSyst,selectedFile);
				}
				else 
					tbs 	= new MixTEPbibSubstance(selectedSyst,selectedFile);
			}
			initProps = tbs.getInitializationProperties();
			X = new double [nbComp + 1];
			paramSPT[0] = (int) fractType;
			molarWeights = new double[nbComp + 4];
			testInit = true;
			isCreated = true;
		} catch (Exception e) {
			// On failure, testInit stays false and the initialization properties are not read.
			e.printStackTrace();
		}	
		if (testInit){
			/* get fixed initialization properties */
			tbs.updateComp(comp, fract_mol);
			// Layout of initProps: [0] molar mass, then for n components n molar masses, n Tmin, n
			// Tmax and n Pmax. With n = 2 those groups sit at indices 1–2, 3–4, 5–6 and 7–8.
			M						=	initProps[0];
			molarWeights[0] = M;
			for (int i = 0; i < nbComp; i++){
				molarWeights[i+1] = initProps[1+i];
				Tmin[i]			=	initProps[1+i+nbComp];
				Tmax[i]			=	initProps[1+i+2*nbComp];
				Pmax[i]			=	initProps[1+i+3*nbComp];
			}
			// The usable range is the intersection of the components' ranges: the highest minimum
			// and the lowest maximum. The pressure is converted from Pa to bar.
			Tmini = Util.getMax(Tmin);
			Tmaxi = Util.getMin(Tmax);
			Pmaxi = Util.getMin(Pmax) / 1.e5;
			molarWeights[nbComp+1] = Tmini; 	
			molarWeights[nbComp+2] = Tmaxi; 	
			molarWeights[nbComp+3] = Pmaxi; 
		}
	}
	
	public double[] CalcPropCorps(double T, double p, double x) {
		double[] props = new double[6];
		initSubstance(components, fract_mol);
		if (isCreated){
			res = tbs.calcSubstance ( T,  p*1e5,  x);
			for (int i =0; i < 6; i++)
				props[i] = res[i];
			// Phase compositions are copied only for a strictly two-phase state when the library
			// returned them, after the six base properties.
			if (res[3] > 0.0 && res[3] < 1.0 && res.length>6) {
				X = new double [1 + 2 * fract_mol.length];
				X[0] = res[3];
				for (int i = 0; i < fract_mol.length; i++) {
					X[1 + i] = res[6 + i];
					X[1 + fract_mol.length + i] = res[6 + fract_mol.length + i];
				}
			}
		}
		return props;
	}

	/**
	 * Direct call of the function accessible in the TEPlib library
	 * X[0] gives quantity of vapour if a liquid-vapour region is present
	 */

	public double getSatPressure(double T, double x) {
		initSubstance(components, fract_mol);
		// If the library reports a single phase, the 1 bar default is returned.
		double Psat=1.0;
		try {
			Psat = tbs.getSatPressure(T, x)/1e5;
		} catch (MonoPhaseException e) {
			e.printStackTrace();
		}
		return Psat;
	}

	
	/**
	 * Direct call of the function accessible in the TEPlib library
	 * X[0] gives quantity of vapour if a liquid-vapour region is present
	 */
	public double getSatTemperature(double P, double x) {
		initSubstance(components, fract_mol);
		// If the library reports a single phase, the 300 K default is returned.
		double Tsat=300.0;
		try {
			Tsat = tbs.getSatTemperature(P*1e5, x);
		} catch (MonoPhaseException e) {
			e.printStackTrace();
		}
		
		return  Tsat;
	}

	/**
	 * Computation of the temperature using the (h,P) couple of inputs (one liquid phase)
	 * @param hv 	enthalpy to impose
	 * @param P 	Pressure in bars
	 */
	public double getT_from_hP(double hv, double P) {
		initSubstance(components, fract_mol);
		if (isCreated){
			// Pressure is passed in pascals. res[1] is taken as the vapour quality.
			res =  tbs.getT_from_hP(hv, P*1e5);
			X[0] = res[1];
		}
		return res[0];
	}

	/**
	 * Computation of the temperature using the (s,P) couple of inputs (one liquid phase)
	 * @param sv 	entropy to impose
	 * @param P 	Pressure in bars
	 */
	public double getT_from_sP(double sv, double P) {
		initSubstance(components, fract_mol);
		if (isCreated){
			res = tbs.getT_from_sP(sv, P*1e5);
			X[0] = res[1];
		}
		return res[0];
	}

	/**
	 * Computation of the pression using the (s,T) couple of inputs (one liquid phase)
	 * @param sv 	entropy to impose
	 * @param T 	Temperature in K
	 */
	public double getP_from_sT(double sv, double T) {
		initSubstance(components, fract_mol);
		if (isCreated){
			// Temperature is passed through unchanged; the pressure comes back in pascals.
			res = tbs.getP_from_sT(sv, T);
			X[0] = res[1];
		}
		return res[0]/1.e5;
	}

	/**
	 * Computation of the pression using the (h,T) couple of inputs (one liquid phase)
	 * @param hv 	enthalpy to impose
	 * @param T	 	Temperature in K to impose
	 */
	public double getP_from_hT(double hv, double T) {
		initSubstance(components, fract_mol);
		if (isCreated){
			res = tbs.getP_from_hT(hv, T);
			X[0] = res[1];
		}
		return res[0]/1.e5;
	}

	/**
	 * Computation of the pression and temperature using the (h,s) couples of inputs (one liquid phase)
	 * @param sv	entropy to impose
	 * @param hv 	enthalpy to impose
	 */
	public double [] getPTx_from_sh(double sv, double hv) {
		double [] result;
		initSubstance(components, fract_mol);
		if (isCreated){
			res = tbs.getPTx_from_sh(sv, hv);
			X[0] = res[2];
		}
		// result refers to the same array as res, so res[0] is also changed to bars.
		result = res;
		result[0] = res[0]/1.e5;
		return result;
	}
 }
