/*
 * Describes the LiBr-water solution as a substance: the constructor sets its fixed constants and
 * temperature range. Saturation pressure, enthalpy and volume come from correlations in
 * concentration and temperature, the same ones the absorption process uses, and none of them
 * depends on pressure. calcXx returns the concentration unchanged.
 */
package cyveVia;

import java.util.Vector;

public class LiBrH2OMixture
    extends ExtSubstance
{
    public LiBrH2OMixture(){
        super();
        super.type= getType();
        // basic parameters
        M=29.;               // molecular mass
        PC= 10.;
        TC= 350.;
        Tmini= 278.15;   // 5 C
        Tmaxi= 448.15;   // 175 C
        super.chemForm= "LiBr-H2O mixture";
        super.typeCorps= 6;
        super.vMixtures= new Vector();
    }

    public String getType(){
        return "LiBr-H2O mixture";
    }

    /**
     * Argument order is swapped here: callers give T then x, while getP takes x then T.
     */
    public double getSatPressure( double T, double x){
        return getP( x, T);
    }

    public double calcXx( double T, double P, double x){
        return x;
    }

    /**
     * Specific volume is linear in X=100(1-x): x=0.5 gives X=50 and .0010111-.00035811=.00065299.
     */
    public double calcV( double T, double P, double x){
        double X= 100.*( 1.- x);      // en %
        return( .0010111- 0.0000071622*X);
    }

    private double getCrystallizationLimitH( double x){
        double X= 100.*( 100.- x);
        return -139667.+ 24000.*X;
    }

    // fonction P( x, T)
    private double getP( double x, double T){
        double X= 100.*( 1.- x);      // en %
        double t= T- 273.15;          // en °C

        double A[]= new double[ 4];
        double B[]= new double[ 4];
        A[ 0]= -2.00755;
        A[ 1]= 0.16976;
        A[ 2]= -0.003133362;
        A[ 3]= 1.97668e-5;
        B[ 0]= 124.937;
        B[ 1]= -7.71649;
        B[ 2]= 0.152286;
        B[ 3]= -0.00079509;
        double C= 7.05;
        double D= -1596.49;
        double E= -104095.5;

        double sigAi= 0.;
        double sigBi= 0.;
        for( int i= 0; i< 4; i++){
            sigAi += A[ i]*Math.pow( X, i);
            sigBi += B[ i]*Math.pow( X, i);
        }
        double Tprime= ( t- sigBi)/ sigAi+ 273.15;
        double logP= C+ D/ Tprime+ E/ Tprime/ Tprime;
        return Math.exp( logP/ 0.43429)/ 100.;
    }

    /**
     * P is ignored; enthalpy depends only on T and x.
     */
    public double calcH( double T, double P, double x){
        return getH( x, T);
    }

    // fonction h( x, T)
    private double getH( double x, double T){
        double X= 100.*( 1.- x);      // en %

        double A[]= new double[ 5];
        A[ 0]= -2024.33;
        A[ 1]= 163.309;
        A[ 2]= -4.88161;
        A[ 3]= 0.06302948;
        A[ 4]= -0.0002913705;
        double B[]= new double[ 5];
        B[ 0]= 18.2829;
        B[ 1]= -1.1691757;
        B[ 2]= 0.03248041;
        B[ 3]= -0.0004034184;
        B[ 4]= 0.0000018520569;
        double C[]= new double[ 5];
        C[ 0]= -0.03700821;
        C[ 1]= 0.0028877666;
        C[ 2]= -0.000081313015;
        C[ 3]= 0.00000099116628;
        C[ 4]= -0.0000000044441207;

        double sigAi= 0.;
        double sigBi= 0.;
        double sigCi= 0.;
        for( int i= 0; i< 5; i++){
            sigAi += A[ i]*Math.pow( X, i);
            sigBi += B[ i]*Math.pow( X, i);
            sigCi += C[ i]*Math.pow( X, i);
        }

        // Each getH call also refills the inherited molarWeights array with M, Tmini, Tmaxi and
        // fixed entries, a side effect of every enthalpy request.
        molarWeights= new double[ 6];
        molarWeights[ 0]= M;
        molarWeights[ 1]= 1;
        molarWeights[ 2]= 1;
        molarWeights[ 3]= Tmini;
        molarWeights[ 4]= Tmaxi;
        molarWeights[ 5]= 1000.;

        return sigAi+ ( T- 273.15)*sigBi
                  + ( T- 273.15)*( T- 273.15)*sigCi;
    }
}
