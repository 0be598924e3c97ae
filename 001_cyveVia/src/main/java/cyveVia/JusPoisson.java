/*
 * Describes a water-NaCl mixture as a substance whose properties are taken from pure water at a
 * temperature lowered by a shift that grows linearly with x. The pure-water Corps is created from
 * the localized water name whenever isCreated is false. Saturation pressure and saturation
 * temperature apply the shift in opposite directions, so getSatPressure applied to
 * getSatTemperature(P, x) gives back P for the same x.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import rg.corps.Corps;

public class JusPoisson extends ExtSubstance
{
	private static ResourceBundle resInt_fr = 
            ResourceBundle.getBundle("IntTh",Locale.getDefault());

    Corps eau ;
	boolean isCreated = false ;

    public JusPoisson() {
        super.type = getType();
        super.M = 18.01528;
        super.PC = 221.2;
        super.TC = 647.3;
        super.Tmini = 273.15;
        super.Tmaxi = 1073.15;
        super.Pmaxi = 1000.;
        super.chemForm = "H2O-NaCl mixture";
        super.typeCorps = 6;
        super.vMixtures = new Vector();
    }

    public String getType(){
        return "jus poisson";
    }

    /**
     * With x = 0.1 the shift is 0.5883 + 0.88229 = 1.47059, so the result is water's saturation
     * pressure at T - 1.47059.
     */
    public double getSatPressure(double T,double x) {
        if (!isCreated) {
        	eau = (Corps) Corps.createSubstance(resInt_fr.getString("eau"));
           isCreated = true ;
        }
        double P = eau.getSatPressure(T-getDelay(x), 0.);
        return P;
     }
    
    public double getSatTemperature(double P,double x) {
        if (!isCreated) {
        	eau = (Corps) Corps.createSubstance(resInt_fr.getString("eau"));
        }
        double T = eau.getSatTemperature(P, 0.);
        double delay = getDelay(x);
        return T+delay;
     }
    
    // temperature elevation of the mixture over pure water, linear in x
    double getDelay(double x) {
        return 0.5883 + 8.8229*x;
    }
    
    public double calcV(double T, double P, double x){
        if (!isCreated) {
        	eau = (Corps) Corps.createSubstance(resInt_fr.getString("eau"));
     	}
        // pure water evaluated slightly below the shifted temperature
        eau.CalcPropCorps(T-getDelay(x)-0.05, P, 0.);
        // Index 3 of the state array is read as specific volume; calcH and calcS read indices 5
        // and 6.
        double[] results = eau.getState();
        double v=results[3];
        return v;
    }
    
    public double calcS(double T, double P, double x){
        if (!isCreated) {
        	eau = (Corps) Corps.createSubstance(resInt_fr.getString("eau"));
     	}
        // pure water evaluated slightly below the shifted temperature
        eau.CalcPropCorps(T-getDelay(x)-0.05, P, 0.);
        double[] results = eau.getState();
        double s=results[6];
        return s;
    }
    
    /**
     * The composition is returned unchanged.
     */
    public double calcXx(double T, double P, double x){
        return x;
    }
    
    public double calcH(double T, double P, double x){
        if (!isCreated) {
        	eau = (Corps) Corps.createSubstance(resInt_fr.getString("eau"));
     	}
        eau.CalcPropCorps(T-getDelay(x)-0.05, P, 0.);
        double[] results = eau.getState();
        double h=results[5];
        return h;
    }
}
