package cyveVia;

//-------------------------------------------------------------------------------
/**
CO2 methanol mixture properties
 */
//-------------------------------------------------------------------------------

public class CO2Methanol extends ExtSubstance {

//..............................................
//Constructor

public CO2Methanol() {

  super.type=getType();
  // The molar mass is that of methanol, as the mixture is modelled as pure methanol.
  super.M=32.04215918; //kg/kmol
  super.PC=10.; // bar
  super.TC=450.; // K
  super.Tmini=175.7; // K
  super.Tmaxi=400.; // K

  chemForm="methanol + CO2";

}  // end of constructor

  //..............................................
public String getType() {
 return "methanol-CO2 mixture";
}  // end of getType

  //..............................................
public String getClassDescription() {
return "methanol-CO2 mixture modelled as pure methanol\nauthor : J. Martin april 2005";
}  // end of getDescription

  //..............................................
public double calcXx(double T,double P,double x){
// called to find the maximum composition of a gas in a liquid (function of P and T)
// x is the liquid composition
   return x;
} // end of calcXx

  //..............................................
public double calcV( double T,double P, double x) {
// Specific volume of pure methanol

// calculations in bar and m.s.u.

  double z,y;
  double A=2.288; //
  double B=0.2685;
  double C=512.64;  //K
  double D=0.2453;

// Saturated liquid density has the form A/B^(1+(1-T/C)^D) in kmol/m3; y/A is its inverse, and
// dividing by M gives m3/kg. T must stay below C, or the power of a negative base gives NaN.
z=1+Math.pow(1-T/C,D);
y=Math.pow(B,z);
return y/A/M; // [m3/kg]

}   // end of calcV

  //..............................................
public double  calcS( double T,double P,double x) {
// Entropy of methanol liquid calculated
// from Cp of methanol vapor

// dS/dT =Cp/T= (a+bT+cT^2)/T
// S = a*Ln(T)+b*T+c/2*T^2

double coefA=105800;  // J/(kmol K)
double coefB=-362.23;
double coefC=0.9379;

// This integrates Cp/T on a molar basis; dividing by M gives a per-kg value, and dividing by 1000
// changes J to kJ.
return (coefA*Math.log(T)+coefB*T+coefC/2*T*T)/M/1000;

}   // end of calcS

  //..............................................
public double calcH( double T,double P, double x) {
// Enthalpy of methanol liquid calculated
// from Cp of methanol vapor

// h = a*T+b/2*T^2+c/3*T^3

double coefA=105800;  // J/(kmol K)
double coefB=-362.23;
double coefC=0.9379;

// This is the integral of the same Cp polynomial from 0 K, so only differences of enthalpy are
// meaningful.
return (coefA*T+coefB/2*T*T+coefC*T*T*T/3)/M/1000;

}   // end of calcH

  //..............................................
public double calcCv( double T,double P, double x) {
// Cp of methanol liquid, used for both Cv and Cp

double coefA=105800;  // J/(kmol K)
double coefB=-362.23;
double coefC=0.9379;

return (coefA+coefB*T+coefC*T*T)/M/1000;

}   // end of calcCv

  //..............................................
public double calcCp( double T,double P, double x) {
// Cp and Cv are taken as equal for the liquid.
return calcCv( T, P,x) ;
}   // end of calcCp


}  // end of class CO2Methanol
