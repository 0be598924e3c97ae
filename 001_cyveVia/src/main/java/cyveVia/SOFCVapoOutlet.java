package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

// in this simple version, it is supposed:
//   * that the reaction is not sensible to temperature
//   * that air is available at a sufficient pressure level
//   * that air is available at a sufficient flow rate
//   * that methane is available at the input pressure
//   * that the Lower Heat Value of H2 as well as the power extraction
//     propensity are independent of temperature

public class SOFCVapoOutlet extends ExtDivider implements Inversable
{

  JLabel JLabel1;
  JTextField epsi_value;
  JLabel JLabel2;
  JTextField fuelUseRate_value;
  JLabel JLabel3 ;
  JTextField Q_value;
  JLabel JLabel4;
  JTextField Current_value;
  JLabel JLabel5 ;
  JTextField Tout_value;
  
  // averaged temperatures, pressures and current composition
  double Tamont, Taval, Pamont, Paval, P;
  String linkProcess, outletFuelProcess,outletAirProcess;
  String outletAirSubstanceName,outletFuelSubstanceName;
  String linkPoint,     outletFuelPoint, outletAirPoint;
  Corps outletAirSubstance,outletFuelSubstance;
  
  double flowAirPauvre,flowOutFuel;
    
  // name of the inlet SOFC object
  String inletSOFCName = "";
	
  // pointer to the inlet SOFC object
  SOFCVapoInlet inletSOFC;

  /**
   * Kept parallel to molMass. Indices 0 to 3 (CO, CO2, H2, H2O) are written by position in
   * calculateProcess.
   */
  String [] gasComp = {"CO", "CO2", "H2", "H2O"};
  double [] molMass = {28.0104,44.0098,2.01588,18.01528};
  Vector fuelComp, airComp;
  // conversion efficiency and fuel use rate of the SOFC
  double epsi, tau;
  
  public SOFCVapoOutlet()
  {
    JLabel1  = new JLabel();
    epsi_value = new JTextField();
    JLabel2   = new JLabel();
    fuelUseRate_value   = new JTextField();
    JLabel3  = new JLabel();
    Q_value = new JTextField();
    JLabel4   = new JLabel();
    Current_value   = new JTextField();
    JLabel5  = new JLabel();
    Tout_value = new JTextField();
    JPanel1.setLayout(null);
    JPanel1.setBounds(0,0,600,150);
    
		JLabel1.setText("fuel use rate");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0,0,164,20);
		
		JPanel1.add(fuelUseRate_value);
		fuelUseRate_value.setBounds(164,0,124,20);
		fuelUseRate_value.setText("0.5");
		    
    JLabel2.setText("conversion efficiency");
    JPanel1.add(JLabel2);
    JLabel2.setBounds(0,24,164,20);
    
    JPanel1.add(epsi_value);
    epsi_value.setBounds(164,24,124,20);
    epsi_value.setText("0.5");
    
    JLabel3.setText("heat released");
    JPanel1.add(JLabel3);
    JLabel3.setBounds(0,48,164,20);
    
    JPanel1.add(Q_value);
    Q_value.setBounds(164,48,124,20);
    Q_value.setText("0");
    
    JLabel4.setText("electric power generated");
    JPanel1.add(JLabel4);
    JLabel4.setBounds(0,72,164,20);
    
    JPanel1.add(Current_value);
    Current_value.setBounds(164,72,124,20);
    Current_value.setText("0");
    
    JLabel5.setText("outlet temperature (K)");
    JPanel1.add(JLabel5 );
    JLabel5.setBounds(0,96,164,20);
    
    JPanel1.add(Tout_value);
    Tout_value.setBounds(164,96,124,20);
    Tout_value.setText("0");
    
    type = getType();
    thermoCouplerTypes = new String[0];
  }
  
  /**
   * setupInletSOFC matches on linkProcess, so checkConsistency must run first.
   */
  public void init()
  {
  	getDividerStructure();    
    checkConsistency();
    setupInletSOFC();
  }
  
  public String getType(){return "SOFC outlet";}

  private double getEpsilon(SOFCVapoInlet inletSOFC)
  {
    // -----------------------------------------------------
    // objective: returns the conversion efficiency
    //            entered in the frame
    	    	
    return Util.lit_d(epsi_value.getText());
  }

  // calcul du fonctionnement avec utilisation d'unités MKSU internes
  public void calculateProcess()
  {
  	// a premiere lecture des données d'entree
    getDividerStructure();
    
    // a verification de la cohérence de la structure et une mise a jour des tableaux qui décrivent la structure
    checkConsistency();

    if (inletSOFC==null) setupInletSOFC();
    if (inletSOFC==null) return;
        
    // The inlet node is recalculated first so that its flows, fractions and Htot are current
    // before they are read below.
    inletSOFC.calculateProcess();
    
    if ((!isBuilt) || (!inletSOFC.isBuilt)) return;        

    // mélange initial
    airComp = inletSOFC.inputAirComp;
    fuelComp = initGasComp(gasComp,molMass);
	
    epsi = getEpsilon(inletSOFC);
	tau = Util.lit_d(fuelUseRate_value.getText());

	// Steam to methane molar ratio of the fuel, which is treated as CH4 plus H2O only. For
	// example, fractH2O 0.6 gives alpha 1.5.
	double alpha = inletSOFC.fractH2O/(1.-inletSOFC.fractH2O);
	// Molar flow of CH4: total fuel moles times the non-water fraction. For example, 1 mol/s at
	// fractH2O 0.6 gives 0.4.
	double molFlowCH4 = (inletSOFC.fuelFlow/inletSOFC.fuelM)*(1.-inletSOFC.fractH2O);
    double xO2 = inletSOFC.fractO2;
    double airMolFlow = inletSOFC.airFlow/inletSOFC.airM;
    double O2MolFlow = airMolFlow*xO2;
    double lambda = O2MolFlow/molFlowCH4;
    
    System.out.println("molFlowCH4 : "+molFlowCH4+"  airMolFlow : "+airMolFlow+"  O2MolFlow : "+O2MolFlow);
    
    // reformage et water shift
    double xCO2 = tau;
    double xH2O = (3.)*tau + alpha - 1.;
    double xCO = 1. - tau;
    double xH2 = 3.*(1.-tau);
    double sigma = xCO2 + xH2O + xCO + xH2;

    Util.updateMolarComp(fuelComp,gasComp[0],xCO/sigma);
	Util.updateMolarComp(fuelComp,gasComp[1],xCO2/sigma);
	Util.updateMolarComp(fuelComp,gasComp[2],xH2/sigma);
	Util.updateMolarComp(fuelComp,gasComp[3],xH2O/sigma);
	outletFuelSubstance.updateGasComposition(fuelComp);
	
    // reaction d'oxydation
    double molFlow = molFlowCH4*tau;
    // Oxidising tau·(CO + 3 H2) takes tau·(0.5 + 1.5) = 2·tau mol O2 per mol CH4.
    double O2conso = molFlow*2.;
    double O2restant = O2MolFlow - O2conso;
    
    System.out.println("O2MolFlow : "+O2MolFlow+"  O2conso : "+O2conso+"  O2restant : "+O2restant);

    // epsiO2 correspond au rapport de la consommation de O2 par rapport à la quantité à l'entrée
    double epsiO2 = (xO2 - O2restant/airMolFlow) / xO2;
    
    System.out.println("epsiO2 : "+epsiO2);

    for(int i=0;i<inletSOFC.inletAirFractmol.length;i++)
	 {
		 // Taking epsiO2·xO2 mol of O2 from each mole of air scales every fraction by 1/(1 −
		 // epsiO2·xO2). For xO2 0.21 and epsiO2 0.5, N2 0.79 becomes 0.8827. The O2 entry is
		 // overwritten just below.
		 double x_out = inletSOFC.inletAirFractmol[i]/(1.-(epsiO2*xO2));
		 Util.updateMolarComp(airComp,inletSOFC.inletAirComp[i],x_out);
	 }
	 // O2 fraction remaining after consumption
	 double xO2_out = (1.-epsiO2)*xO2 / (1.-(epsiO2*xO2));
	 System.out.println("xO2_out : "+xO2_out);

	 Util.updateMolarComp(airComp,"O2", xO2_out);
	 outletAirSubstance.updateGasComposition(airComp);
	 
	 // The air mass minus the consumed O2 at 32 per mole.
	 // The same O2 mass is added to the fuel stream, so the total mass is conserved.
	 double massFlowAirPauvre = airMolFlow*inletSOFC.airM - O2conso*32.;
	 System.out.println("volFlowAirPauvre : "+massFlowAirPauvre);
    
     getPointProperties(outletAirPoint);
     getSubstProperties(nomCorps);
     double outAirM  = Msubst;
     flowAirPauvre = massFlowAirPauvre;
     System.out.println("outAirM : "+outAirM);
	
	 double massFlowOutFuel = (inletSOFC.fuelFlow +O2conso*32.);
	 getPointProperties(outletFuelPoint);
     getSubstProperties(nomCorps);
     double outFuelM  = Msubst;
     System.out.println("outFuelM : "+outFuelM);
	 flowOutFuel = massFlowOutFuel;

	 double totalFlow = (flowAirPauvre + flowOutFuel);
	
	 double DH0 = 1.00845E6;
	 double DHvapo = 206.14E3;
    // Heat released is the non-electric share of the oxidation energy minus DHvapo per mole of
    // CH4. DHvapo is charged on all CH4, whatever tau is.
    double Qlib = (tau*DH0*(1.-epsi)-DHvapo)*molFlowCH4;
    double current = tau*DH0*epsi*molFlowCH4;
    
    System.out.println("Qlib : "+Qlib+"  current : "+current);


    Q_value.setText(Util.aff_d(Qlib,2));
    Current_value.setText(Util.aff_d(current,2));    

    // Energy balance: the outlet enthalpy flow must equal the inlet enthalpy flow plus the
    // released heat.
    double Htot = inletSOFC.Htot + Qlib;
    System.out.println("Htot : "+Htot);

    // Bisection between the air inlet temperature and 2600 K, to 0.01 K, for the T where f_dicho
    // returns zero. Both outlets leave at this temperature.
    Taval = Util.dicho_T(this,0.,Htot,"outletTemp",inletSOFC.TamontAir, 2600., 0.01);
	Tout_value.setText(Util.aff_d(Taval,2));

    // écriture du vecteur résultat
            
    vTransfo = new Vector[nBranches+1];
    vPoints  = new Vector[nBranches+1];
    
    setupVector  (outletFuelProcess,outletFuelPoint,0, flowOutFuel,Taval  ,inletSOFC.PamontFuel,0.);
    setupVector(outletAirProcess,outletAirPoint,1, flowAirPauvre,Taval,inletSOFC.PamontAir,0.);
    setupVector(linkProcess,linkPoint,2, totalFlow,Taval,inletSOFC.PamontAir, 0.);
    // Specific enthalpy of the link stream, which is Htot divided by the total inlet mass flow.
    updateDivider(vTransfo, vPoints,Taval,Htot/(inletSOFC.airFlow + inletSOFC.fuelFlow));
    	
    // transfert de l'énergie libérée
    // modules transfert de puissance  
    ((ComposantExt)de).updateProcess(setEnergyTypes(linkProcess, current, DH0*epsi*molFlowCH4,0.));

}

/**
 * Builds a composition vector with the layout count, names, mole fractions, mass fractions and
 * molar masses. The fractions start at zero and are filled by updateMolarComp.
 */
public Vector initGasComp(String [] gasComp,double [] molMass)
{
	int nb_comp = gasComp.length;
	Vector vComp = new Vector();
	Double [] fracMol = new Double[nb_comp];
    Double [] fracMass = new Double[nb_comp];
    Double [] molarMass = new Double[nb_comp];
	for (int j=0;j<nb_comp;j++)
	{
		fracMol[j] = new Double(0.);
		fracMass[j] = new Double(0.);
		molarMass[j] = new Double(molMass[j]);
	}
	vComp.addElement(new Integer(nb_comp));
	vComp.addElement(gasComp);
	vComp.addElement(fracMol);
	vComp.addElement(fracMass);
	vComp.addElement(molarMass);
	
	return vComp;
}

  private void checkConsistency()
  {		
  	String [] args = new String [2];
  	Vector [] vBranch = new Vector[2];

  	isBuilt = true;
  	outletFuelProcess = "";
    outletAirProcess  = "";	        	        	        	        	  	
  //   * an output with fuel
  //   * an output with air
  //   * an input with exhaust gas from the stack
  if (nBranches==2)
  {
    for (int j=0;j<nBranches; j++)
    // the substance names are read in the database
    // and the connected mixer branches are identified
    {
    	args[0] = "process";
    	args[1] = nomBranche[j];
    	
      vBranch[j]=proj.getProperties(args); 
      
      String amont = (String) (vBranch[j].elementAt(1));
      getPointProperties(amont);
      getSubstProperties(nomCorps);
      if (typeSubst==3)
      {
          String nom = nomCorps;
          System.out.println(" ligne "+j+" nomCorps "+nomCorps);
      
      	 if ((nom.equals("O2")))
      	 {
      	 	outletFuelProcess = nomBranche[j];
          	outletFuelPoint   = amont;
          	outletFuelSubstance = lecorps;
          	outletFuelSubstanceName = nomCorps;
      	 }
	  }
      	
      else if (typeSubst==4)
      {
        Vector vComp = lecorps.getGasComposition();
        System.out.println(" nbElements "+vComp.elementAt(0)); 
	      
	    // An N2-bearing gas outlet is taken as the air outlet, and any other gas as the fuel
	    // outlet. The substance found at the upstream point is kept, so later composition updates
	    // change that substance itself.
	    if ((Util.contains(vComp,"N2")))
        {
          outletAirProcess = nomBranche[j];
          outletAirPoint   = amont;
          args = new String [2];
          args[0] = "process";
    	  args[1] = outletAirProcess;
    	  Vector vProp  = proj.getProperties(args);
          amont = (String) (vProp.elementAt(1));
          getPointProperties(amont);
          outletAirSubstance = lecorps;
          outletAirSubstanceName = nomCorps;
        }
	    else
        {
          outletFuelProcess = nomBranche[j];
          outletFuelPoint   = amont;
          args = new String [2];
          args[0] = "process";
    	  args[1] = outletFuelProcess;
    	  Vector vProp  = proj.getProperties(args);
          amont = (String) (vProp.elementAt(1));
          getPointProperties(amont);
          outletFuelSubstance = lecorps;
          outletFuelSubstanceName = nomCorps;
        }
      }
      else // it is not a gas
      {
        String msg = "Error: the outlet substance is not a gas";
        JOptionPane.showMessageDialog(de,msg);
      }
    }

    if ((outletFuelProcess.equals("")) || (outletAirProcess.equals("")))
    {
      String msg = "Error on at least one of the branch substances";
      JOptionPane.showMessageDialog(de,msg);
      isBuilt = false;
    }

  }
  else // nBranches differs from 2
  {
  	String msg = "Error on the number of branches which is "+ nBranches+" instead of 2";
    JOptionPane.showMessageDialog(de,msg);
    isBuilt = false;
  }
  	  
  // information relative to the inlet branch
  linkProcess = mainProcess;
  args[0] = "process";
  args[1] = linkProcess;
  
  Vector vPropMain =  proj.getProperties(args);

  String aval = (String) (vPropMain.elementAt(2));
  getPointProperties(aval);
  linkPoint = aval;
}

/**
 * epsi and the fuel use rate are changed only when the line carries their key. The other fields
 * are parsed whether present or not.
 */
public void readCompParameters(String ligne_data)
{
	String valeur = Util.extr_value(ligne_data,"epsi_value");

	if (valeur!=null) epsi = Util.lit_d(valeur);
    epsi_value.setText(Util.aff_d(epsi,3));
	valeur = Util.extr_value(ligne_data,"fuelUseRate_value");
	if (valeur!=null) fuelUseRate_value.setText(valeur);

	double Tout = Util.lit_d(Util.extr_value(ligne_data,"Tout_value"));
    Tout_value.setText(Util.aff_d(Tout,2));

	double Q = Util.lit_d(Util.extr_value(ligne_data,"Q_value"));
    Q_value.setText(Util.aff_d(Q,2));

 	double current = Util.lit_d(Util.extr_value(ligne_data,"Current_value"));
    Current_value.setText(Util.aff_d(current,2));
}

public String saveCompParameters()
{
	String h="";
	h=h+"epsi_value="+epsi_value.getText()+tab;
	h=h+"fuelUseRate_value="+fuelUseRate_value.getText()+tab;
    h=h+"Tout_value="+Tout_value.getText()+tab;
    h=h+"Q_value="+Q_value.getText()+tab;
    h=h+"Current_value="+Current_value.getText()+tab;
    
return h;
}

/**
 * Returns the residual of the enthalpy balance at T. Ppoint is whatever the last point read left
 * there. getSubstProperties must follow each CalcPropCorps because Hsubst is overwritten, so the
 * last Hsubst is the air enthalpy.
 */
public double f_dicho(double T, double Htot, String fonc)
{
  if (fonc.equals("outletTemp"))
  {
  	
  	Tpoint = T;
    // mixture enthalpies
	outletFuelSubstance.CalcPropCorps(T,Ppoint,1.);
	getSubstProperties(outletFuelSubstanceName);
	double Hfuel = Hsubst;
	outletAirSubstance.CalcPropCorps(T,Ppoint,1.);
	getSubstProperties(outletAirSubstanceName);

	double diff = Htot - flowOutFuel*Hfuel -  flowAirPauvre*Hsubst ;
	
	
 	return diff;
 }
  // Any other function name gives zero.
  return 0.;
}

/**
 * Mirror of the inlet lookup: it finds the "SOFC inlet" node on the same link process, and the
 * last match wins.
 */
void setupInletSOFC()
  {

    Object [] obj = new Object [6];

    // gets the external class instances of the project
    Vector vExt = proj.getExternalClassInstances();
                
    for (int i=0;i<vExt.size();i++)
    {
    	obj = (Object []) (vExt.elementAt(i));
   	String type = (String) obj[0];
   	if (type.equals("node"))
   	{
   		String main = (String) (obj[4]);
   		String nodeType = (String) obj[3];
  		if ((main.equals(linkProcess))&&(nodeType.equals("SOFC inlet")))
  		{
   				inletSOFC = (SOFCVapoInlet) obj[1];
            inletSOFCName = (String) obj[2];
            System.out.println("inletSOFC : "+inletSOFC+"  inletAirProcess : "+inletSOFC.inletAirProcess);
          }
      }
    }
    if (inletSOFC==null) JOptionPane.showMessageDialog(de, "Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip");
  }
 
}
