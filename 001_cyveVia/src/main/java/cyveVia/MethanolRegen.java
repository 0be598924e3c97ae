/*
 * Models a methanol regenerator as a divider that splits an incoming rich methanol-CO2 stream into
 * a CO2 gas branch and a lean methanol-CO2 solution branch. checkConsistency identifies the
 * branches and the main process, and records their names, points and inlet state in fields.
 * calculateProcess first re-reads the structure and reruns that check, and computes nothing unless
 * it left isBuilt true. It then derives an efficiency from the inlet CO2 fraction and evaluates
 * fitted quadratics in that efficiency for the heat duties, compression power and temperatures.
 * The results are shown in the text fields, fed to two thermocouplers and passed back to the
 * project as branch vectors.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class MethanolRegen extends ExtDivider {

  JLabel JLabel1 = new JLabel();
  JTextField condenserLoad_value = new JTextField();
  JLabel JLabel2 = new JLabel();
  JTextField epsi_value = new JTextField();
  JLabel JLabel3 = new JLabel();
  JTextField Q_value = new JTextField();
  JLabel JLabel4 = new JLabel();
  JTextField Compr_value = new JTextField();
  JLabel JLabel5 = new JLabel();
  JTextField Tout_value = new JTextField();
  
	double Tamont;
	double Taval;
	double Pamont;
	double Paval;
	double P;
	double XInletMethanol;
	double TInletMethanol;
	double HInletMethanol;
	double richSolutionFlow;
	String richSolutionProcess;
	String CO2Process;
	String poorSolutionProcess;
	String poorSolutionSubstanceName;
	String CO2SubstanceName;
	String richSolutionPoint;
	String CO2Point;
	String poorSolutionPoint;
	Corps poorSolutionSubstance;
	Corps CO2Substance;
	String outletMethanolAbsorName = "";
	double epsi, tau;
  
	public MethanolRegen() {

    super();

    JPanel1.setLayout(null);
    JPanel1.setBounds ( 0,0,600,150);

    JLabel1.setText("efficiency");
    JPanel1.add(JLabel1);
    JLabel1.setBounds(0, 0, 164, 20);

    JPanel1.add(epsi_value);
    epsi_value.setBounds(164, 0, 100, 20);
    epsi_value.setText("0.5");

    JLabel2.setText("condenser load");
    JPanel1.add(JLabel2);
    JLabel2.setBounds(0, 24, 164, 20);

    JPanel1.add(condenserLoad_value);
    condenserLoad_value.setBounds(164, 24, 100, 20);
    condenserLoad_value.setText("0.5");

    JLabel3.setText("boiler heat");
    JPanel1.add(JLabel3);
    JLabel3.setBounds(0, 48, 164, 20);

    JPanel1.add(Q_value);
    Q_value.setBounds(164, 48, 100, 20);
    Q_value.setText("0");

    JLabel4.setText("compression power");
    JPanel1.add(JLabel4);
    JLabel4.setBounds(0, 72, 164, 20);

    JPanel1.add(Compr_value);
    Compr_value.setBounds(164, 72, 100, 20);
    Compr_value.setText("0");

    JLabel5.setText("CO2 temperature (°C)");
    JPanel1.add(JLabel5);
    JLabel5.setBounds(0, 96, 164, 20);

    JPanel1.add(Tout_value);
    Tout_value.setBounds(164, 96, 100, 20);
    Tout_value.setText("0");

    type=getType();

    thermoCouplerTypes=new String[2];
    thermoCouplerTypes[0]= "boiling heat";
    thermoCouplerTypes[1]= "-30 °C methanol condenser";
      
  }

  public void init() {
    getDividerStructure();
    checkConsistency();
  }

  public String getType() {
    return "methanol regenerator";
  }

  public void calculateProcess() {

    getDividerStructure();
    checkConsistency();

    if (isBuilt) {
    
    	double a= -0.159185507;
    	double b= 0.406453329;
    	double c= -0.100311563;
    	
    	c-=XInletMethanol;
    	double delta=b*b-4*a*c;
    	// Solves a*epsi²+b*epsi+(c-X)=0 for the root (-b+√delta)/2a, where X is the inlet CO2
    	// fraction. For example X≈0.0631 gives delta≈0.0611 and epsi≈0.50. The quadratic peaks
    	// near X≈0.159. Above that, delta is negative, Math.pow returns NaN, and NaN spreads into
    	// every correlation below.
    	epsi=( -b + Math.pow(delta,0.5) )/2/a;
    	
    	// CO2 leaves with the flow share X of the rich stream, so flow 10 with X 0.0631 gives
    	// 0.631 of CO2 and 9.369 of lean solution in the branch set up below.
    	double CO2flow=richSolutionFlow*XInletMethanol;
    	double Qboiling=(4.955548042E+08*epsi*epsi-8.592325175E+08*epsi+3.744006809E+08)/1000;
    	// The leading minus gives the condenser load the opposite sign to the fitted polynomial.
    	double methanolCondenser=-(2.291983088E+08*epsi*epsi-3.737660364E+08*epsi+1.522571741E+08)/1000;
    	double wMethanolCompr=(1.387602617E+07*epsi*epsi-2.359072928E+07*epsi+1.166996831E+07)/1000;
    	double TCO2=(64.35722868*epsi*epsi-108.2182619*epsi+16.50616741);
    	double TpiedCol=(601.8822588*epsi*epsi-531.5446537*epsi+ 5.238326043);
    	
      Compr_value.setText(Util.aff_d(wMethanolCompr,2));
      Q_value.setText(Util.aff_d(Qboiling,2));
      condenserLoad_value.setText(Util.aff_d(methanolCondenser,2));
      Tout_value.setText(Util.aff_d(TCO2,2));
      epsi_value.setText(Util.aff_d(epsi,2));
      
      // The boiler coupler spans a fixed 10 K band above the column-bottom temperature TpiedCol,
      // converted from °C. The condenser coupler is pinned at 248→238 K.
      updateThermoCoupler("boiling heat",273+TpiedCol,283+TpiedCol,Qboiling,richSolutionFlow,true,10);
      updateThermoCoupler("-30 °C methanol condenser",248,238,methanolCondenser,richSolutionFlow,true,10);
      
      // The arrays are sized nBranches+1 because indices 0 and 1 hold the two outlet branches and
      // index 2 holds the main inlet.
      vTransfo = new Vector[nBranches+1];
      vPoints = new Vector[nBranches+1];

      // The last argument is the CO2 fraction of each stream: 1 for the pure CO2 branch, 0 for the
      // lean solution and X for the rich inlet.
      setupVector(CO2Process,CO2Point,0,CO2flow,TCO2+273,1.2,1);
      setupVector(poorSolutionProcess,poorSolutionPoint,1,richSolutionFlow-CO2flow,249,23.5,0);      
      setupVector(richSolutionProcess,richSolutionPoint,2,richSolutionFlow,TInletMethanol,23.5,XInletMethanol);
      // The inlet enthalpy is passed as a total, the specific enthalpy times the rich flow.
      updateDivider(vTransfo,vPoints,TInletMethanol,HInletMethanol*richSolutionFlow);
      
      ((ComposantExt)de).updateProcess(setEnergyTypes(richSolutionProcess,wMethanolCompr,0,0));
      
    }

  }

  /**
  * this method checks wether the ExtSystem is consistent in terms of connections to Exthopt.
  * If it is not, an error message is emitted and isBuilt is set to false
  * which stops the calculation (see calculateProcess() method)
  */

  private void checkConsistency() {
   
    String[] args=new String[2];
    Vector[] vBranch=new Vector[2];

    // Both branch names are reset here on every call, so a name found on an earlier run cannot
    // pass the emptiness test further down.
    isBuilt=true;
    CO2Process="";
    poorSolutionProcess="";

    if (nBranches == 2) {

      for (int j=0; j<nBranches; j++) {

        args[0] = "process";
        args[1] = nomBranche[j];
        vBranch[j] = proj.getProperties(args);

        // Element 1 of a branch's property vector is its upstream point. The point and substance
        // lookups leave the substance name in nomCorps and its kind in typeSubst, which are read
        // next.
        String amont = (String)vBranch[j].elementAt(1);
        getPointProperties(amont);
        getSubstProperties(nomCorps);
        String nom =nomCorps;
        // A single-component gas with any name other than CO2 is not assigned. The emptiness test
        // after the loop then clears isBuilt.
        if (typeSubst == 3) {
          // single component gas
          if (nom.equals("CO2")) {            
          	CO2Process=nomBranche[j];          	            
          	CO2Point=amont;          		
          }        	
        } else {
          // other case, hopefully a mixture
          if (nom.equals("methanol-CO2 mixture")) {
            poorSolutionProcess=nomBranche[j];
            poorSolutionPoint=amont;          		
          }
          else {
          	// This message alone does not clear isBuilt. The branch remains unassigned and is
          	// caught by the check that follows.
          	String msg="Error: the outlet substance is not of the right type";
	        	JOptionPane.showMessageDialog(de, msg);
          	
          }
        }
      }
      
      if (CO2Process.equals("") || poorSolutionProcess.equals("")) {
        String msg="Error on at least one of the branch substances";
        JOptionPane.showMessageDialog(de,  msg);
        isBuilt=false;
      }
      
    }else {
      String msg ="Error on the number of branches which is "+nBranches+" instead of 2";
      JOptionPane.showMessageDialog(de, msg);
      isBuilt=false;
    }

    // main process
    richSolutionProcess=mainProcess;
    args[0] = "process";
    args[1] = richSolutionProcess;
    Vector vPropMain = proj.getProperties(args);
    richSolutionFlow = ((Double)vPropMain.elementAt(3)).doubleValue();
    String aval = (String)vPropMain.elementAt(2);
    getPointProperties(aval);
    richSolutionPoint=aval;
    
    // The inlet state is copied immediately after getPointProperties(aval), before another lookup
    // can overwrite Xpoint, Tpoint and Hpoint.
    XInletMethanol=Xpoint;
    TInletMethanol=Tpoint;
    HInletMethanol=Hpoint;
    
    String nom = nomCorps;
    if (!nom.equals("methanol-CO2 mixture")) {
      String msg ="Error on main process substance,which is "+nomCorps+" instead of methanol-CO2 mixture";
      JOptionPane.showMessageDialog(de, msg);
      isBuilt=false;
    }
    

  }

  public void readCompParameters(String ligne_data) {
  	

    // The condenser load falls back to 0 when its key is absent. The other three keys are parsed
    // without that guard.
    String valeur = Util.extr_value(ligne_data, "condenserLoad_value");
    double condenserLoad = 0.0;
    if (valeur != null) {
      condenserLoad = Util.lit_d(valeur);
    }
    condenserLoad_value.setText(Util.aff_d(condenserLoad, 3));
    
    double Tout = Util.lit_d(Util.extr_value(ligne_data, "Tout_value"));
    Tout_value.setText(Util.aff_d(Tout, 2));
    
    double Q = Util.lit_d(Util.extr_value(ligne_data, "Q_value"));
    Q_value.setText(Util.aff_d(Q, 2));
    
    double comprPower = Util.lit_d(Util.extr_value(ligne_data, "Compr_value"));
    Compr_value.setText(Util.aff_d(comprPower, 2));
  
  }

  public String saveCompParameters() {

    String h = "";

    // Writes tab-separated key=value pairs whose keys match those parsed in readCompParameters.
    // The efficiency is not stored because calculateProcess recomputes it.
    h += "condenserLoad_value=" + condenserLoad_value.getText() + tab;
    h += "Tout_value=" + Tout_value.getText() + tab;
    h += "Q_value=" + Q_value.getText() + tab;
    h += "Compr_value=" + Compr_value.getText() + tab;
    
    return h;

  }

}
