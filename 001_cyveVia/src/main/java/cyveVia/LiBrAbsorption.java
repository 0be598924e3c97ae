/*
 * Models a single-effect lithium-bromide absorption cycle as an external process component with a
 * Swing form. The constructor lays out labelled text fields and declares two thermocouplers.
 * calculateProcess reads the flow and the upstream and downstream points from the project, finds
 * the rich and poor concentrations that match each point's pressure, and balances mass and heat.
 * It then writes the results back into the fields and pushes the loads to the thermocouplers. getP
 * and getH are the pressure and enthalpy correlations of the solution, and f_dicho exposes them by
 * name to Util.dicho_T, while readCompParameters and saveCompParameters move the field texts to
 * and from a tab-separated key=value line.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

import rg.thopt.ComposantExt;

// Lithium Bromide absorption Cycle


public class LiBrAbsorption
    extends ExtProcess
    implements Inversable
{
    /**
     * Each label and field pair is one row of the form; Tabs, Tgen and epsiSol are read as inputs,
     * while the load, concentration and flow fields are overwritten by calculateProcess.
     */
    JLabel JLabel1= new JLabel();
    JTextField Tabs_value= new JTextField();
    JLabel JLabel2= new JLabel();
    JTextField Tgen_value= new JTextField();
    JLabel JLabel3= new JLabel();
    JTextField epsiSol_value = new JTextField();
    JLabel JLabel4= new JLabel();
    JTextField Qabs_value= new JTextField();
    JLabel JLabel5= new JLabel();
    JTextField Qgen_value= new JTextField();
    JLabel JLabel6= new JLabel();
    JTextField xsr_value= new JTextField();
    JLabel JLabel7= new JLabel();
    JTextField xsp_value= new JTextField();
    JLabel JLabel8= new JLabel();
    JTextField msr_value= new JTextField();
    JLabel JLabel9= new JLabel();
    JTextField msp_value= new JTextField();
    JLabel JLabel10= new JLabel();
    JTextField compRef= new JTextField();

    // upstream and downstream point temperatures and pressures
    double Tamont, Taval;
    /**
     * Copied from the superclass point fields in calculateProcess, because the next point lookup
     * replaces those shared fields.
     */
    double Pamont, Paval;
    // common thermal properties
    double epsiSol;
    double Qabs, Qgen;
    // thermocoupler properties
    double Tabs, Tgen;

    double xsr;    // rich solution concentration
    double xsp;    // poor solution concentration
    double msr;    // rich solution flow rate
    double msp;    // poor solution flow rate

    /**
     * Uses absolute layout: each row is 20 px high and sits 22 px below the previous one, with
     * labels 164 px wide at x=0 and fields starting at x=164.
     */
    public LiBrAbsorption(){
        super();

        // Swing GUI construction
        super.JPanel1.setLayout(null);
        super.JPanel1.setBounds(0,0,400,300);

        JLabel1.setText("absorber temperature (°C)");
        super.JPanel1.add( JLabel1);
        JLabel1.setBounds(0,0,164,20);

        super.JPanel1.add( Tabs_value);
        Tabs_value.setBounds(164,0,124,20);
        // defaults values
        Tabs_value.setText("0.8");

        JLabel2.setText("desorber temperature (°C)");
        super.JPanel1.add( JLabel2);
        JLabel2.setBounds(0,22,164,20);

        super.JPanel1.add( Tgen_value);
        Tgen_value.setBounds(164,22,124,20);
        Tgen_value.setText("0.001");

        JLabel3.setText("solution exch. efficiency");
        super.JPanel1.add( JLabel3);
        JLabel3.setBounds(0,44,164,20);

        super.JPanel1.add( epsiSol_value);
        epsiSol_value.setBounds(164,44,124,20);
        epsiSol_value.setText("1000");

        JLabel4.setText("absorber load");
        super.JPanel1.add( JLabel4);
        JLabel4.setBounds(0,66,164,20);

        super.JPanel1.add( Qabs_value);
        Qabs_value.setBounds(164,66,124,20);
        Qabs_value.setText("10");

        JLabel5.setText("desorber load");
        super.JPanel1.add( JLabel5);
        JLabel5.setBounds(0,88,164,20);

        super.JPanel1.add( Qgen_value);
        Qgen_value.setBounds(164,88,124,20);
        Qgen_value.setText("10");

        JLabel6.setText("Rich solution fraction");
        super.JPanel1.add( JLabel6);
        JLabel6.setBounds(0,110,164,20);

        super.JPanel1.add( xsr_value);
        xsr_value.setBounds(164,110,124,20);
        xsr_value.setText("10");

        JLabel7.setText("Poor solution fraction");
        super.JPanel1.add( JLabel7);
        JLabel7.setBounds(0,132,164,20);

        super.JPanel1.add( xsp_value);
        xsp_value.setBounds(164,132,124,20);
        xsp_value.setText("10");

        JLabel8.setText("Rich solution flow");
        super.JPanel1.add( JLabel8);
        JLabel8.setBounds(0,154,164,20);

        super.JPanel1.add( msr_value);
        msr_value.setBounds(164,154,124,20);
        msr_value.setText("10");

        JLabel9.setText("Poor solution flow");
        super.JPanel1.add( JLabel9);
        JLabel9.setBounds(0,176,164,20);

        super.JPanel1.add( msp_value);
        msp_value.setBounds(164,176,124,20);
        msp_value.setText("10");

        JLabel10.setText("reference");
        super.JPanel1.add( JLabel10);
        JLabel10.setBounds(0,198,108,20);

        super.JPanel1.add( compRef);
        compRef.setBounds(108,198,192,20);
        compRef.setText("cycle simple effet");

        // thermocoupler properties
        super.type= getType();
        // These two names must match the strings passed to updateThermoCoupler and getUA in
        // calculateProcess.
        super.thermoCouplerTypes= new String[ 2];
        super.thermoCouplerTypes[ 0]= "absorber";
        super.thermoCouplerTypes[ 1]= "desorber";
    }

    public String getType(){
        return "LiBr absorption";
    }

    public String getClassDescription(){
        return("LiBr absorption simple effect cycle"
 +"\n"
 +"\n"
 +"two thermocouplers for the absorber and the desorber"+ "\n"
 +"\n"
 +"author : A. Dupont  january 2003"+ "\n"
 +"\n"
 +"Ref : archive LiBrAbsorption.zip");
    }

    /**
     * Initialisation just runs a full calculation, so the Tabs, Tgen and epsiSol fields must
     * already hold parseable numbers.
     */
    public void init(){
        calculateProcess();
    } // end init

    public void calculateProcess(){
        // inputs values
        String[] args= new String[ 2];
        args[ 0]= "process";
        args[ 1]= (( ComposantExt) super.tfe).getCompName();
        // The vector is read by position: index 1 is the upstream point name, 2 the downstream
        // point name and 3 the flow as a Double; any other layout fails with a cast exception.
        Vector vProp= super.proj.getProperties( args);

        Double f= (Double) vProp.elementAt( 3);
        double flow= f.doubleValue();  // water flow

        // absorber inputs
        String amont= (String) vProp.elementAt( 1);
        // Fills the superclass Tpoint, Ppoint and Hpoint, which are read at once because the
        // downstream lookup below overwrites them.
        super.getPointProperties( amont);
        this.Tamont= super.Tpoint;
        this.Pamont= super.Ppoint;
        double Hamont= super.Hpoint;

        // common thermal properties
        epsiSol= Util.lit_d( epsiSol_value.getText());

        // thermocoupler properties
        Tabs= Util.lit_d( Tabs_value.getText()) + 273.15;  // °C to K
        // Both temperatures are typed in °C and converted to K, the unit getP and getH expect
        // since they subtract 273.15 again.
        Tgen= Util.lit_d( Tgen_value.getText()) + 273.15;

        // absorber pressure dependence
        xsr= Util.dicho_T( this, super.Ppoint, Tabs,
                              "P_LiBr", 0.3,0.55,1.e-5);
        double P= getP( xsr, Tabs);
        double HD= getH( xsr, Tabs);
        System.out.println( "");
        System.out.println(
            " xsr "+ xsr
            +"  P "+ P+ "   Ppoint "+ super.Ppoint+ "   HD "+ HD
            +"   Tabs "+ Tabs);

        // desorber outputs
        String aval= (String) vProp.elementAt( 2);
        super.getPointProperties( aval);
        this.Taval= super.Tpoint;
        this.Paval= super.Ppoint;
        double Haval= super.Hpoint;

        // desorber pressure dependence
        xsp= Util.dicho_T( this, super.Ppoint, Tgen,
                              "P_LiBr", 0.3,0.55,1.e-5);
        P= getP( xsp, Tgen);
        double HA= getH( xsp, Tgen);
        System.out.println(
            " xsp "+ xsp+ "  P "+ P+ "   Ppoint "+ super.Ppoint+ "   HA "+ HA
            +"   Tgen "+ Tgen);

        // heat and mass balance eqs
        msr= flow*( 1.- xsp)/( xsr- xsp);
        msp= flow*( 1.- xsr)/( xsr- xsp);
        System.out.println(
            " m "+ flow+ "  msp "+ msp+ "   msr "+ msr);
        // Heat capacities by forward difference: the enthalpy rise over 0.1 K times 10 is the
        // slope per kelvin, so a rise of 0.2 gives 2.
        double CpA= (getH( xsp, Tgen+0.1)- HA)*10.;
        double CpD= (getH( xsr, Tabs+0.1)- HD)*10.;
        // Ratio of the poor and rich streams' heat capacity rates, used to get the rich-side
        // outlet temperature TB from the poor-side temperature drop.
        double Rxsol= msp*CpA/msr/CpD;
        System.out.println(
            " Rxsol "+ Rxsol+ "  CpA "+ CpA+ "   CpD "+ CpD);

        // exchanger
        double TE= Tgen- epsiSol*( Tgen- Tabs);
        double TB= Rxsol*( Tgen- TE)+ Tabs;
        double HE= getH( xsp, TE);
        // A local, separate from the field Qabs: inflow enthalpy of water at Hamont and poor
        // solution at HE minus rich solution out at HD, negated.
        double Qabs= -( flow*Hamont+ msp*HE- msr*HD);
        double HB= getH( xsr, TB);
        // Desorber balance: water out at Haval plus poor solution out at HA, minus rich solution
        // in at HB.
        double Qgen= flow*Haval+ msp*HA- msr*HB;
        System.out.println(
            " TE "+ TE+ "  HE "+ HE+ "  TB "+ TB+ "  HB "+ HB);
        System.out.println(
            " Qgen "+ Qgen+ "  Qabs "+ Qabs);

        // affichage
        Qabs_value.setText( Util.aff_d( Qabs, 3));
        Qgen_value.setText( Util.aff_d( Qgen, 3));
        xsr_value.setText( Util.aff_d( xsr, 3));
        xsp_value.setText( Util.aff_d( xsp, 3));
        msr_value.setText( Util.aff_d( msr, 3));
        msp_value.setText( Util.aff_d( msp, 3));

        // transmission des parametres
        super.updateThermoCoupler( "absorber", Tabs,
                                   Tabs, Qabs, msr);

        super.updateThermoCoupler( "desorber", Tgen,
                                   Tgen, Qgen, msp);

        // widget update
        double utile= 0.;
        double payante= Qgen;
        double autre= 0.;
        (( ComposantExt) super.tfe
                ).updateProcess( super.setEnergyTypes(
            (( ComposantExt) ( super.tfe)).getCompName(),
            utile, payante, autre)
            );

        // calcul de UAa et UAd
        super.getUA( "absorber");
        super.getUA( "desorber");
    }

    // fonction P( x, T)
    private double getP( double x, double T){
        // X is 100(1-x), a percentage. Cubic polynomials in X give sigAi and sigBi, which map t to
        // Tprime; since 0.43429 is log10 e, exp(logP/0.43429) equals 10 to the power logP, which
        // is then divided by 100.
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

    // fonction h( x, T)
    private double getH( double x, double T){
        // Enthalpy is quadratic in t = T-273.15, each coefficient a quartic in X; at t=0 the
        // result is just sigAi.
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
        return sigAi+ ( T- 273.15)*sigBi
                  + ( T- 273.15)*( T- 273.15)*sigCi;
    }

    // lecture des parametres
    public void readCompParameters( String ligne_data){
        // Values are shown again through aff_d; Tabs and Tgen are kept as read, with no conversion
        // to K.
        Tabs= Util.lit_d( Util.extr_value( ligne_data, "Tabs_value"));
        Tabs_value.setText( Util.aff_d( Tabs, 3));
        Tgen= Util.lit_d( Util.extr_value( ligne_data, "Tgen_value"));
        Tgen_value.setText( Util.aff_d( Tgen, 3));
        epsiSol= Util.lit_d( Util.extr_value( ligne_data, "epsiSol_value"));
        epsiSol_value.setText( Util.aff_d( epsiSol, 3));
        Qabs= Util.lit_d( Util.extr_value( ligne_data, "Qabs_value"));
        Qabs_value.setText( Util.aff_d( Qabs, 3));
        Qgen= Util.lit_d( Util.extr_value( ligne_data, "Qgen_value"));
        Qgen_value.setText( Util.aff_d( Qgen, 3));
        // Keys Xsr_value and Xsp_value use a capital X, matching saveCompParameters; the other
        // keys match the field names.
        xsr= Util.lit_d( Util.extr_value( ligne_data, "Xsr_value"));
        xsr_value.setText( Util.aff_d( xsr, 3));
        xsp= Util.lit_d( Util.extr_value( ligne_data, "Xsp_value"));
        xsp_value.setText( Util.aff_d( xsp, 3));
        msr= Util.lit_d( Util.extr_value( ligne_data, "msr_value"));
        msr_value.setText( Util.aff_d( msr, 3));
        msp= Util.lit_d( Util.extr_value( ligne_data, "msp_value"));
        msp_value.setText( Util.aff_d( msp, 3));

        // Only compRef is checked for null, so a line without it keeps the current text.
        String valeur= Util.extr_value( ligne_data, "compRef");
        if( valeur!= null){ compRef.setText( valeur); }
    }

    // sauvegarde des parametres
    public String saveCompParameters(){
        // Each entry is name=text followed by the inherited tab separator; key names must stay in
        // step with readCompParameters.
        String h= "Tabs_value="+ Tabs_value.getText()+ tab
                 +"Tgen_value="+ Tgen_value.getText()+ tab
                 +"epsiSol_value="+ epsiSol_value.getText()+ tab
                 +"Qabs_value="+ Qabs_value.getText()+ tab
                 +"Qgen_value="+ Qgen_value.getText()+ tab
                 +"Xsr_value="+ xsr_value.getText()+ tab
                 +"Xsp_value="+ xsp_value.getText()+ tab
                 +"msr_value="+ msr_value.getText()+ tab
                 +"msp_value="+ msp_value.getText()+ tab
                 +"compRef="+ compRef.getText()+ tab;
        return h;
    }

    /**
     * Dispatches by name to getP or getH; any other name returns 0.
     */
    public double f_dicho( double x, double T, String fonc){
        if( fonc.equals( "P_LiBr")){
            return( getP( x, T));
        }
        else if( fonc.equals( "H_LiBr")){
            return( getH( x, T));
        }

        return 0.;
    }
}
