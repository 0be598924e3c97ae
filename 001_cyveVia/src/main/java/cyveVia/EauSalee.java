package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import rg.corps.Corps;

public class EauSalee extends ExtSubstance{
	
static private ResourceBundle resInt_fr = 
	ResourceBundle.getBundle("IntTh", Locale.getDefault());
	Corps eau;
	boolean isCreated = false;
	
	public EauSalee(){
		super();
		type=getType();
		M = 18.01528;		// molar mass in kg/kmol
		PC = 221.2;			// pression critique in bar
		TC = 647.3;			// temperature critique in K
		Tmini = 273.15;
		Tmaxi = 1073.15;
		Pmaxi = 1000;
		chemForm = "H2O-NaCl mixture";
		typeCorps = 6;
	    vMixtures = new Vector();
	}
	
	
	public String getType(){ return "salt water";}
	
	public double getSatPressure(double T, double x) {
		if( ! isCreated){
			// The water substance is created on first use rather than in the constructor.
			eau = (Corps) Corps.createSubstance( resInt_fr.getString("eau"));
			isCreated = true;
		}			
	
		// Salt water at T saturates like pure water at T minus the temperature rise.
		double P = eau.getSatPressure( T-getDelay(x), 0.);
		return P;
	}


	public double getSatTemperature(double P, double x) {
		if( ! isCreated){
			eau = (Corps) Corps.createSubstance( resInt_fr.getString("eau"));
		}			

		double T = eau.getSatTemperature( P, 0.);
		double delay = getDelay(x);
		return T+delay;
	}
	
/**
* Computes the delay between saturation temperature of pure water
* and of salt water for a given mass fraction of salt
* 
* @param x : salt mass fraction
* @return The delay in K
*/
	  double getDelay(double x){
		  // Rise of the saturation temperature over that of pure water. For a mass fraction of 0.1
		  // this is 1.10 + 0.67 ≈ 1.77 K.
		  return  11.02546*x+ 67.0079*x*x;

	  }
	
		// returns volume of salt water
	public double calcV(double T,  double P, double x){
		if( ! isCreated){
			eau = (Corps) Corps.createSubstance( resInt_fr.getString("eau"));
		}			

		// The temperature is mapped onto the pure water scale, and 0.01 K below it keeps the point
		// off the saturation line. State index 3 is read as volume.
		eau.CalcPropCorps(T-getDelay(x)-0.01, P, 0.);
			return eau.getState()[3] ;			
	}

		// returns entropy of salt water
		public double calcS(double T,  double P, double x){
			if( ! isCreated){
				eau = (Corps) Corps.createSubstance( resInt_fr.getString("eau"));
			}			

			eau.CalcPropCorps(T-getDelay(x)-0.01, P, 0.);
			return eau.getState()[6] ;			
		}

	
	public double calcXx(double T,  double P, double x){
		return x ;
	}
	
	// returns enthalpy of salt water
	public double calcH(double T,  double P, double x){
		if(! isCreated){
			eau = (Corps) Corps.createSubstance( resInt_fr.getString("eau"));
		}			

		eau.CalcPropCorps(T-getDelay(x)-0.01, P, 0.);
		return eau.getState()[5] ;			
	}

}
