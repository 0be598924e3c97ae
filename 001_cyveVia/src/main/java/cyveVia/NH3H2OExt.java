/*
 * Exposes NH3-H2O mixture properties computed by a native library, which is loaded when the class
 * is loaded. Each property method first calls initSession with the current components and
 * fractions. That call reinitialises the native session and refreshes the molar weights and
 * temperature and pressure limits. The native routine is called only when the session reports
 * success. Inputs go through the shared args array and results come back in the shared res array.
 * getSatComp finds bubble or dew compositions by bisection, which calls f_dicho repeatedly.
 * f_dicho overwrites fract_mol, so getSatComp saves and restores it around the search.
 */
package cyveVia;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class NH3H2OExt  extends ExtSubstance implements ExternalMixture, Inversable  {

	  static {
	    System.loadLibrary("extBibNH3H2O"); }

	  double []fractmol;
	  double Tsat;
	  
	  
	  public NH3H2OExt() throws Exception {

	    type = getType();

	    // this is just an attempt to provide reasonable data.
	    // in practice, these data are calculated by the library
	    // on the basis of each molar fraction

	    M=29;
	    PC=10;   // bar
	    TC=350;  // °K
	    Tmini=100; // °K
	    Tmaxi=448.15;
	    typeCorps=6;
    	chemForm="NH3H2O mixture properties";
    	
	    vMixtures= new Vector();
	    mel_externes=new Hashtable();

	    directory=".\\NH3H2O";
	    mixtureFileName="NH3H2O.mix";
	    
	    chemForm="NH3H2O mixture";
	    // getMixtures runs last because it relies on the directory and mixture file name assigned
	    // just above.
	    getMixtures();

	  }
  
	  public String getClassDescription() {
	    return "NH3H2O external mixture class\nWatch out! the composition is to be expressed as mol fractions";
	  }
	  
	  public String getSoftware() {
	  	 return "NH3H2O";
	  }

	  public boolean isMolarFraction() {
	    return false;
	  }
  
	  public String getType() {
	    return "NH3H2O mixtures";
	  }

	  public native void init(String directory,String comp0,String comp1,String comp2,String comp3,String comp4, int[] paramSPT,double[] fractMol, double[]initProps);
	  
	  public native void calcprops(double []args, double []res);

	  public native void calcpropsPH(double []args, double []res);
	  
	  public native void calcpropsSH(double []args, double []res);
	  
	  public native void calcpropsPS(double []args, double []res);

	  public native void calcSatPressure(double []args, double []res);

	  public native void calcSatTemperature(double []args, double []res);
	  
	  private void initSession(String[] comp,double[] fract_mol){
		  testInit=false;
		  int nbComp=comp.length;
		  
		  X=new double[nbComp+1];

		  // Element 1 of paramSPT is read back as ierr after init; a non-zero error leaves testInit
		  // false.
		  paramSPT[0]=(int)fractType;
		  // MW[0] is for mixture, MW[1..nbComp] are for comps
		  // MW[nbComp+1]=Tmini, MW[nbComp+2]=Tmaxi, MW[nbComp+3]=Pmaxi
		  molarWeights=new double[nbComp+4];
	
		  Tmin=new double[nbComp];
		  Tmax=new double[nbComp];
		  Pmax=new double[nbComp];
			// no more than 5 comps
			String comp0="dummy";
			String comp1="dummy";
			String comp2="dummy";
			String comp3="dummy";
			String comp4="dummy";
			// With no components or more than five, the native init is skipped and testInit stays
			// false, so every caller skips its native call.
			if (nbComp<1 || nbComp>5) {
				String message="Watch out! the number of components is inadequate: "+nbComp ;
				JOptionPane.showMessageDialog(null,message);
			}
			else {
				comp0=comp[0];
				if (nbComp>1) comp1=comp[1];
				if (nbComp>2) comp2=comp[2];
				if (nbComp>3) comp3=comp[3];
				if (nbComp>4) comp4=comp[4];
			
			  init(directory,comp0,comp1,comp2,comp3,comp4,paramSPT,fract_mol,initProps);
			
			  int ierr=paramSPT[1];
			
			  // initProps layout: index 0 holds the mixture molar mass, followed by nbComp molar
			  // weights, then nbComp Tmin, nbComp Tmax and nbComp Pmax values. For two components,
			  // indices 1–2 are weights, 3–4 Tmin, 5–6 Tmax and 7–8 Pmax.
			  M=initProps[0];
			  molarWeights[0]=M;
			  
			  for (int i=0;i<nbComp;i++){
				molarWeights[i+1]=initProps[i+1];
			  	Tmin[i]=initProps[i+1+nbComp];
				Tmax[i]=initProps[i+1+2*nbComp];
				Pmax[i]=initProps[i+1+3*nbComp];
			  }
			  // final limits are the restrictive ones :
			  Tmini=Util.getMax(Tmin);
	    	  Tmaxi=Util.getMin(Tmax);
	    	  Pmaxi=Util.getMin(Pmax);
	    	  // store all limits in molarWeights vector
	    	  molarWeights[nbComp+1]=Tmini;
	    	  molarWeights[nbComp+2]=Tmaxi; 
	    	  molarWeights[nbComp+3]=Pmaxi; 
			  
			  testInit=(ierr==0);
			}	
	}
  
	  /**
	   * Returns six zeros when the session fails. Otherwise it returns the first six native
	   * outputs, and res[6] carries an error code that triggers a message when non-zero.
	   */
	  public double[] CalcPropCorps(double T,double p,double x) {

	    double[] props = new double[6];
	    initSession(components,fract_mol);

	    if (testInit) {
	      args[0] = T;
	      args[1] = p;
	      args[2] = x;
	      calcprops(args, res);
    
	      for (int i=0; i<6; i++)
			props[i] = res[i];
			
	      if (res[6] != 0) {
	          String message="Watch out! error in NH3H2O property calculations: "+res[6];
	          JOptionPane.showMessageDialog(null,message);
	      }
	    }
	    return props;
	  }

	  public double getT_from_hP(double hv, double P) {//P in bar, h in kJ/kg
		    
		    initSession(components,fract_mol);

		    if (testInit) {
		      args[0] = P;
		      args[1] = hv;
		      args[2] = x;
		      // res[0] is the temperature and res[1] an error code. The component fractions start
		      // at res[4] and are copied into X in order.
		      calcpropsPH(args, res);
		      X[0]=res[4];
		      
		      if (res[1] != 0) {
		          String message="Watch out! error in NH3-H2O property calculations: "+res[1];
		          JOptionPane.showMessageDialog(null,message);
		      }
		      
		      for (int i=0;i<components.length;i++) {
		      	X[i]=res[i+4];

		      }
	
		    }
		    return res[0];
		}
	  
	  public double getT_from_sP(double sv, double P) {//P in bar
		    
		    initSession(components,fract_mol);

		    if (testInit) {
		      args[0] = P;
		      args[1] = sv;
		      args[2] = x;
		      calcpropsPS(args, res);
		      // Only the first fraction is taken, from res[1].
		      X[0]=res[1];
		      
		    }
		    return res[0];
		}

	
	 public double[] getPTx_from_sh(double s,double h) {
	 	
	 	initSession(components,fract_mol);
	 
	 	if (testInit) {
	      args[0] = s;
	      args[1] = h;
	 	
	 	}
	 	
	 	return res;
	 }
	  
	  public double getSatTemperature(double P, double x) {

	    initSession(components,fract_mol);

	    if (testInit) {
	      args[0] = P;
	      args[1] = x;
	      args[2] = 0.0;
	      calcSatTemperature(args, res);
	    }
	    return res[0];
	  }

	  public double getSatPressure(double T, double x) {

	    initSession(components,fract_mol);

	    if (testInit) {
	      args[0] = T;
	      args[1] = x;
	      args[2] = 0.0;
	      calcSatPressure(args, res);
	    }
	    return res[0];
	  }
	  
	  public double f_dicho(double x, double p, String fonc ){
		  
		  // Sets a binary composition of x and 1-x before reinitialising, so each bisection step
		  // evaluates a different mixture.
		  fract_mol[0]=x;
		  fract_mol[1]=1-x;
		  
		  if (fonc.equals("bulle")) {
			  initSession(components,fract_mol);
			  
			  if (testInit) {
				  // args[1] is 0 for the bubble curve and 1 for the dew curve. The function
				  // returns Tsat minus the computed saturation temperature, which is zero at the
				  // composition whose saturation temperature equals the target Tsat.
				  args[0] = p;
				  args[1] = 0.0;
				  args[2] = 0.0;
				  calcSatTemperature(args, res);
			  }
			  return Tsat-res[0];
	      	}
          	else if (fonc.equals("rosee")) { 
          		initSession(components,fract_mol);
	
          		if (testInit) {
          			args[0] = p;
          			args[1] = 1.0;
          			args[2] = 0.0;
          			calcSatTemperature(args, res);
          		}
          		return Tsat-res[0];
          	}
	  
		  //sinon:
		  return 0;
	  }
	  
	  public double[] getSatComp(double T,double p, int ksat) {
		  // calculates the mixture composition at the saturation edges
		  
		  fractmol=new double[2];
		  
		  // This local res shadows the shared res array and holds only the bisection result.
		  double res;
		  // Tsat is the target temperature that f_dicho compares against during the search.
		  Tsat=T;
		  if (fract_mol.length==2) {
			  // keep the initial composition, f_dicho modifies fract_mol
			  fractmol[0]=fract_mol[0];
			  fractmol[1]=fract_mol[1];

			  // Bisection is over mole fraction 0 to 1 with tolerance 0.001. Afterwards the saved
			  // composition is restored into fract_mol and the native session.
			  if (ksat==0) res=Util.dicho_T(this,0,p,"bulle",0.0,1.0,0.001);
			  else res=Util.dicho_T(this,0,p,"rosee",0.0,1.0,0.001);
	 		 
			  double[] xx=new double[2];
			  xx[0]=res;
			  xx[1]=1-res;
			  fract_mol[0]=fractmol[0];
			  fract_mol[1]=fractmol[1];
			  initSession(components,fractmol);
			  return xx;
		  }
		  else if (fract_mol.length==1) {
			  // A single component is treated as pure: ksat 0 gives fraction 0 and any other ksat
			  // gives 1.
			  if (ksat==0) res=0.0;
			  else res=1.0;
	 		  
			  double[] xx=new double[1];
			  xx[0]=res;
			  return xx;
		  }
		  else {
			  // For more than two components, this message is shown and fract_mol is returned
			  // unchanged.
			  String message="Watch out! the getSatComp() method is not valid if the number of constituents is greater than 2.";
			  JOptionPane.showMessageDialog(null,message);
		  }
		  
		  return fract_mol;
	 }

}
