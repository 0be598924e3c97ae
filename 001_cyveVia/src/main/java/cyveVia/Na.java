package cyveVia;

/**
  * sodium class
  */

public class Na extends ExtSubstance {

  public Na() {      

    super();

    type = getType();
    M  = 22.98977;
    PC = 254.6;
    TC = 2503.7;
    VC = 0.00456621;
    Tmini = 371;
    Tmaxi = 2000;
    
    chemForm="Na";

  }


  public String getType() {
    return "Na";
  }

  public String getClassDescription() {
    return "sodium properties, data from Argonne National Laboratory (ref :ANL/RE-95/2)\n\nauthor : J. Martin,  january 2008";
  }


 /**
  * calculates temperature from enthalpy
  * @param hv enthalpy (kJ/kg)
  * @param P pressure (bar)
  * @return T temperature (K)
 */
  public double getT_from_hP(double hv, double P) {
    
    // cp(t) = c + b*t + a*t^2 in J/kg/K with t in °C. Enthalpy is its integral from 0 °C, so T is
    // recovered by solving the cubic for t.
    double a= 4.46264E-04;
    double b= -0.592859;
    double c= 1444.064005; 	

    double []eqn=new double[4];
    double []res=new double[3];
    
    eqn[0]=-hv*1000; 
    eqn[1]=c; 
    eqn[2]=b/2; 
    eqn[3]=a/3; 
    
    Util.solveCubic(eqn,res);
    
    // Only the first root is used. Converting to kelvin mirrors the TT shift in calcH.
    return res[0]+273.15;
  }
  
  /**
   * calculates enthalpy (kJ/kg)
   * @param T temperature (K)
   * @param P pressure (bar)
   * @return enthalpy (kJ/kg)
   */
  public double calcH(double T,double P,double x)
  {
  	double a= 4.46264E-04;
  	double b= -0.592859;
  	double c= 1444.064005; 	
    
  	double TT=T-273.15;
  	return (c*TT+b*TT*TT/2+a*TT*TT*TT/3)/1000; 
  }
  
 /**
  * calculates entropy (kJ/kg/K)
  * @param T temperature (K)
  * @param P pressure (bar)
  * @return entropy (kJ/kg/K)
  */
  public double calcS(double T,double P,double x)
  {
  	double a= 4.46264E-04;
  	double b= -0.592859;
  	double c= 1444.064005; 	
    
  	// These lines rewrite the coefficients for T in kelvin so that cp/T integrates directly.
  	// Entropy is zero at 373 K, and 139129 = 373^2.
  	c=c-273.15*b+273.15*273.15*a;   
  	b-=2*273.15*a;
  	return (c*Math.log(T/373.0)+b*(T-373.0)+a/2*(T*T-139129.0))/1000;
  }

  
  /**
  * calculates Cv (J/kg/K)
  * @param T temperature (K)
  * @param P pressure (bar)
  * @return Cv (J/kg/K)
  */
  public double calcCv(double T,double P,double x)
  {
    double a= 4.46264E-04;
    double b= -0.592859;
    double c= 1444.064005; 		
   
    double TT=T-273.15;
    // Cv and Cp are taken as equal for the liquid.
    return c+b*TT+a*TT*TT;
  }
  
  /**
  * calculates Cp (J/kg/K)
  * @param T temperature (K)
  * @param P pressure (bar)
  * @return Cp (J/kg/K)
  */
  public double calcCp(double T,double P,double x) {
  	
  	return calcCv(T,P,x);
  	
  }

  /**
  * calculates specific volume
  * @param T temperature (K)
  * @param P pressure (bar)
  * @return specific volume (m3/kg)
  */
  public double calcV(double T,double P,double x)
  {
  	double d=-3.11621E-08;
  	double c=8.04351E-05;
  	double b=-0.301129746;
  	double a=1031.601124;
    
  	// Density is a cubic in T (kelvin) in kg/m3, and its inverse gives the specific volume.
  	return 1/(a+b*T+c*T*T+d*T*T*T);
  	  
  }
  
  /**
   * liquid viscosity
   * @param T temperature (K)
   * @return viscosity (Pa.s)
   */
  public double getLiquidViscosity(double T) {
  
  	double log=-6.455996778+557.7666541/T-0.393679166*Math.log(T);
  	return Math.exp(log);
  
  }
  
  /**
   * vapor viscosity
   * @param T temperature (K)
   * @return viscosity (Pa.s)
   */
  public double getVaporViscosity(double T) {
  
  	// The vapor viscosity and conductivity use the same fits as the liquid.
  	double log=-6.455996778+557.7666541/T-0.393679166*Math.log(T);
  	return Math.exp(log);
  
  }
  
  /**
   * liquid conductivity
   * @param T temperature (K)
   * @return conductivity (W/m/K)
   */
  public double getLiquidConductivity(double T) {
  
  	return 124.6571008-0.113781203*T+5.52021E-05*T*T-1.18363E-08*T*T*T;
  
  }

  /**
   * vapor conductivity
   * @param T temperature (K)
   * @return conductivity (W/m/K)
   */
  public double getVaporConductivity(double T) {
  
  	return 124.6571008-0.113781203*T+5.52021E-05*T*T-1.18363E-08*T*T*T;
  
  }
  
}
