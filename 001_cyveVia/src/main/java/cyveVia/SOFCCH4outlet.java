/*
 * Models the outlet of a methane solid-oxide fuel cell stack as a splitter node with one fuel
 * outlet and one air outlet. calculateProcess first runs the matching SOFCCH4inlet node, then uses
 * its flows, compositions and electrochemical parameters to derive the outlet compositions, the
 * cell voltage, the electric power and the heat released. A bisection on f_dicho then finds the
 * outlet temperature. The init order matters: checkConsistency sets linkProcess, which
 * setupInletSOFC needs in order to find the inlet node on the same main process.
 */
package cyveVia;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

/**
 * The text fields hold user inputs and displayed results, and the constructor lays them out on
 * JPanel1; the output fields carry the state shared between calculateProcess and f_dicho.
 */
public class SOFCCH4outlet extends ExtDivider implements Inversable {

//variables d'entree specifiques de la classe
JLabel JLabel1 = new javax.swing.JLabel();
/**
 * Blue labels mark the fields the user types in (I, A, Ncell); Q, Current and Tout are overwritten
 * by each calculation.
 */
JTextField A_value =   new javax.swing.JTextField();
JLabel JLabel2 = new javax.swing.JLabel();
JTextField I_value =   new javax.swing.JTextField();
JLabel JLabel3 = new javax.swing.JLabel();
JTextField Q_value =   new javax.swing.JTextField();
JLabel JLabel4 = new javax.swing.JLabel();
JTextField Current_value =   new javax.swing.JTextField();
JLabel JLabel5 = new javax.swing.JLabel();
JTextField Tout_value =   new javax.swing.JTextField();
JLabel JLabel9 = new javax.swing.JLabel();
JLabel JLabel10 = new javax.swing.JLabel();
JLabel JLabel11 = new javax.swing.JLabel();
JLabel JLabel12 = new javax.swing.JLabel();
JTextField Ncell_value =   new javax.swing.JTextField();


//variables de sortie calculees par la classe
double Tamont;
double Taval;
double Pamont;
double Paval;
double P;            // pression du fluide en entree
String linkProcess;
String outletFuelProcess;
String outletAirProcess;
String outletAirSubstanceName;
String outletFuelSubstanceName;
String linkPoint;
String outletFuelPoint;
String outletAirPoint;
Corps outletAirSubstance;
Corps outletFuelSubstance;
/**
 * Outlet mass flows written by calculateProcess and read back by f_dicho while it searches for the
 * temperature.
 */
double flowAirPauvre;
double flowOutFuel;
SOFCCH4inlet inletSOFC;
String inletSOFCName="";
/**
 * Parallel arrays: each species in gasComp has its molar mass in g/mol at the same index in
 * molMass.
 */
String[] gasComp = {"CO","CO2","H2","H2O"};
double [] molMass = {28.0104,44.0098,2.01588,18.01528};
Vector fuelComp;
Vector airComp;
double epsi;
double tau;

//constructeur
    public SOFCCH4outlet(){

//  creation du panneau d'entree des parametres
    super();
    // Null layout means every component is placed only by its explicit setBounds pixel rectangle.
    JPanel1.setLayout(null);
    JPanel1.setBounds(0,0,600,150);
    JLabel1.setText("current intensity (A)");
	    JLabel1.setForeground(Color.blue);
    JPanel1.add(JLabel1);
    JLabel1.setBounds(0,0,180,20);
    JPanel1.add(I_value);
    I_value.setBounds(180,0,124,20);
    I_value.setText("0.5");

    JLabel2.setText("active surface (cm2)");
	    JLabel2.setForeground(Color.blue);
    JPanel1.add(JLabel2);
    JLabel2.setBounds(0,24,180,20);
    JPanel1.add(A_value);
    A_value.setBounds(180,24,124,20);
    A_value.setText("0.5");


    JLabel3.setText("heat released (W)");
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
    JPanel1.add(JLabel5);
    JLabel5.setBounds(0,96,164,20);
    JPanel1.add(Tout_value);
    Tout_value.setBounds(164,96,124,20);
    Tout_value.setText("0");

	  JLabel11.setText("conversion efficiency");
    JPanel1.add(JLabel11);
    JLabel11.setBounds(400,48,300,20);
    JLabel10.setText("fuel use rate");
    JPanel1.add(JLabel10);
    JLabel10.setBounds(400,24,300,20);
	  JLabel9.setBounds(400,72,300,20);
    JLabel9.setText("voltage");
   JPanel1.add(JLabel9);
     JLabel12.setText("Number of cells");
	    JLabel12.setForeground(Color.blue);
    JPanel1.add(JLabel12);
    JLabel12.setBounds(400,0,100,20);
    JPanel1.add(Ncell_value);
    Ncell_value.setBounds(500,0,124,20);
    Ncell_value.setText("200");

    type=getType();
    // The single thermocoupler type here must match the name passed to updateThermoCoupler in
    // calculateProcess.
    thermoCouplerTypes=new String[1];
    thermoCouplerTypes[0]="SOFC cooler";
    }

//   initialisation
	public void init() {
		getDividerStructure();
		checkConsistency();
		setupInletSOFC();
	}

//  retour du type de process
    public String getType() {
    return "SOFC CH4 outlet";
    }

//    calcul du processus
    public void calculateProcess() {
	    getDividerStructure();

//	on verifie la consistance de la methode avec le reste du diagramme
	    checkConsistency();

	    // The lookup is retried on each calculation because init may have run before the inlet
	    // node existed; without an inlet nothing can be computed.
	    if (inletSOFC==null) setupInletSOFC();
	    if (inletSOFC==null) return;
			// The inlet is recalculated first so that the flows, fractions and Htot read below are
			// current.
			inletSOFC.calculateProcess();

	    if(isBuilt && inletSOFC.isBuilt){
		    //composition du fuel
		    airComp=inletSOFC.inputAirComp;
		    fuelComp=initGasComp(gasComp,molMass);
		    // alpha is the water-to-methane mole ratio in the fuel; for example, fractH2O = 0.5
		    // gives alpha = 1.
		    double alpha=inletSOFC.fractH2O/(1-inletSOFC.fractH2O);
		    double molFlowCH4=inletSOFC.fuelFlow/inletSOFC.fuelM*(1-inletSOFC.fractH2O);
		    double xO2=inletSOFC.fractO2;
		    double airMolFlow=inletSOFC.airFlow/inletSOFC.airM;
		    double O2MolFlow=airMolFlow*xO2;
		    double lambda=O2MolFlow/molFlowCH4;
		    System.out.println("molFlowCH4 : "+molFlowCH4+"  airMolFlow : "+airMolFlow+ "  O2MolFlow : "+O2MolFlow);
		    
		    //comportement , tension et temperature de la pile
		   double A=Util.lit_d(A_value.getText());
		    double intens=Util.lit_d(I_value.getText());
		    double Ncell=Util.lit_d(Ncell_value.getText());
		     double  E=Util.lit_d(inletSOFC.E_value.getText());
		    double  b=Util.lit_d(inletSOFC.b_value.getText());
		    double  Jd=Util.lit_d(inletSOFC.Jd_value.getText());
		    double  delta=Util.lit_d(inletSOFC.delta_value.getText());
		    double DH0=-1008450.;
		  	double DHvapo=206140.;
		  	// Current density from amps and cm2, scaled by 1000; the defaults I = 0.5 and A = 0.5
		  	// give 1000.
		  	double densCourant=1000.*intens/A;
		    // The cell voltage is the inlet's E plus a term logarithmic in densCourant/Jd, plus a
		    // term linear in densCourant; the stack voltage multiplies it by Ncell.
		    double tensionCell=E+b/(Math.log(densCourant/Jd)-2)+densCourant*(b/4/Jd-delta);
	      double Vtot=tensionCell*Ncell;
	 JLabel9.setText("voltage : "+ Util.aff_d(Vtot,3));
		    // The fuel use rate is proportional to I/A, with the factor tauJd taken from the inlet
		    // panel.
		    tau=intens/A*Util.lit_d(inletSOFC.tauJd_value.getText());
	 JLabel10.setText("fuel use rate : "+ Util.aff_d(tau,3));
		    double xCO2=tau;
		    // The reformed-fuel mole numbers per mole of CH4 always add up to 3 + alpha. For tau =
		    // 0.8 and alpha = 0 they are CO2 0.8, H2O 1.4, CO 0.2 and H2 0.6, so sigma = 3 and the
		    // molar fractions are 0.267, 0.467, 0.067 and 0.2.
		    double xH2O=3*tau+alpha-1;
		    double xCO=1-tau;
			double xH2=3*(1-tau);
		    double sigma=xCO2+xH2O+xCO+xH2;
	 		Util.updateMolarComp(fuelComp, gasComp[0], xCO/sigma);
	 		Util.updateMolarComp(fuelComp, gasComp[1], xCO2/sigma);
	 		Util.updateMolarComp(fuelComp, gasComp[2], xH2/sigma);
	 		Util.updateMolarComp(fuelComp, gasComp[3], xH2O/sigma);
	 		outletFuelSubstance.updateGasComposition(fuelComp);
	 		double molFlow=molFlowCH4*tau;
	 		// Two moles of O2 are moved to the fuel side for each mole of CH4 converted.
	 		double O2conso=molFlow*2;
		    double O2restant=O2MolFlow-O2conso;
		    // A negative remainder means the air cannot supply the O2 consumed; the calculation
		    // then stops with a warning and sets no outlet state.
		    if(O2restant>=0){
		    	System.out.println("O2MolFlow : "+O2MolFlow+"  O2conso : "+O2conso+"  O2restant : "+O2restant);
		    	// This reduces to O2conso / O2MolFlow, the fraction of the inlet O2 that is
		    	// consumed; for example, 0.4 when 0.4 of 1 mol/s is used.
		    	double epsiO2=(xO2-O2restant/airMolFlow)/xO2;
		    	System.out.println("epsiO2 : "+epsiO2);
		    	
		    	for (int i=0;i<inletSOFC.inletAirFractmol.length;i++){
		    		// Removing epsiO2*xO2 moles of O2 per mole of air shrinks the total, so every
		    		// inlet fraction is renormalized by 1 - epsiO2*xO2.
		    		double x_out=inletSOFC.inletAirFractmol[i]/(1-epsiO2*xO2);
		    		Util.updateMolarComp(airComp,inletSOFC.inletAirComp[i], x_out);
				}
		    	// O2 is then overwritten with its own depleted fraction. With xO2 = 0.21 and
		    	// epsiO2 = 0.4, the result is 0.6*0.21/0.916 ≈ 0.138.
		    	double xO2_out=(1-epsiO2)*xO2/(1-epsiO2*xO2);
		    	System.out.println("xO2_out : "+xO2_out);
		    	Util.updateMolarComp(airComp, "O2",xO2_out);
		    	outletAirSubstance.updateGasComposition(airComp);
		    	// The air mass flow after depletion: the inlet mass
		    	// minus 32 g per mole of O2 moved into the fuel side.
		    	double massFlowAirPauvre=airMolFlow*inletSOFC.airM-O2conso*32;
				System.out.println("volFlowAirPauvre : "+massFlowAirPauvre);
				
								
//				mise a jour de l'air en sortie
		       getPointProperties(outletAirPoint); // recuperation du debit du flux (en g/s)
		       getSubstProperties(nomCorps);         // recuperation des proprietes du gas dans le flux
		       double outAirM=Msubst;
		       flowAirPauvre=massFlowAirPauvre;
			   System.out.println("outAirM : "+outAirM);

		       // The fuel side gains exactly the O2 mass that the air side loses, so flowAirPauvre
		       // + flowOutFuel equals the total inlet mass flow.
		       double massFlowOutFuel=inletSOFC.fuelFlow+O2conso*32;
			   getPointProperties(outletFuelPoint); // recuperation du debit du flux (en g/s)
		       getSubstProperties(nomCorps);         // recuperation des proprietes du gas dans le flux
		       double outFuelM=Msubst;
		       System.out.println("outFuelM : "+outFuelM);
		       flowOutFuel=massFlowOutFuel;
				double totalFlow=flowAirPauvre+flowOutFuel;
		       //puissance electrique
		       double current=-Vtot*intens;
		       // calcul de la chaleur liberee
		       double DHr0=DH0*tau;
		       // The heat released is the reaction enthalpy for the converted fraction tau, minus
		       // DHvapo, per mole of CH4, plus the negative electric power.
		       double Qlib=(-DHr0-DHvapo)*molFlowCH4+current;
		       //on enleve les pertes thermiques
			   double fractQthermo=Util.lit_d(inletSOFC.Qex_value.getText());
	  		   // The share Qex taken from the inlet panel goes to the cooler; only the remainder
	  		   // heats the outlet gases.
	  		   double Qcool=Qlib*fractQthermo;
	  		   Qlib=Qlib-Qcool;
	  		   //debit de fluide qui refroidit
	  		   double mcool=inletSOFC.fuelFlow+inletSOFC.airFlow;
		       // The conversion efficiency is the electric power divided by the same heat term
		       // used in Qlib.
		       epsi=-current/(-DHr0-DHvapo)/molFlowCH4;
		   JLabel11.setText("conversion efficiency : "+Util.aff_d(epsi,3));
		       System.out.println("Qlib : "+Qlib+"  current : "+current);
				Q_value.setText(Util.aff_d(Qlib,2));
				Current_value.setText(Util.aff_d(current,2));
				// calcul de la temperature de sortie du fluide
				double Htot=inletSOFC.Htot+Qlib;
				System.out.println("Htot : "+Htot);
				
				Taval=Util.dicho_T(this,0,Htot,"outletTemp",inletSOFC.TamontAir,2600,0.01);
				Tout_value.setText(Util.aff_d(Taval,2));
	 			updateThermoCoupler("SOFC cooler",inletSOFC.TamontAir,Taval, -Qcool,mcool);

				//mise a jour des debits du separateur

				vTransfo = new Vector[nBranches+1];
				vPoints = new Vector[nBranches+1];
		       setupVector(outletFuelProcess,outletFuelPoint,0,flowOutFuel,Taval,inletSOFC.PamontFuel,0);
		       setupVector(outletAirProcess,outletAirPoint,1,flowAirPauvre,Taval,inletSOFC.PamontAir,0);
		       setupVector(linkProcess,linkPoint,2,totalFlow,Taval,inletSOFC.PamontAir,0);

				// The divider receives the specific enthalpy: Htot divided by the total inlet mass
				// flow.
				updateDivider(vTransfo, vPoints,Taval,Htot/(inletSOFC.airFlow+inletSOFC.fuelFlow));

				// mise a jour des echanges energie avec l'exterieur
				// echanges electriques et parfaits (au facteur epsi pres)
				((ComposantExt) super.de).updateProcess(setEnergyTypes(linkProcess,current,-DH0*epsi*molFlowCH4,0.0));
		    }else{
			String msg="Attention, il n'y a pas assez d'oxyg\u00e8ne dans l'air entrant. Augmentez le d\u00e9bit d'air";
	        JOptionPane.showMessageDialog(super.de,msg);
		    }
	    }

    }

//  initialisation d'une composition de gaz a fractions nulles
    public Vector initGasComp(String[] gasComp,double[] molMass){
		int j;
    	int nb_comp = gasComp.length;

    	Vector vComp=new Vector();

    	Double[] fracMol 	= new Double[nb_comp];
    	Double[] fracMass 	= new Double[nb_comp];
    	Double[] molarMass 	= new Double[nb_comp];

    	for(j=0;j<nb_comp;j++){
	    	fracMol[j]=new Double(0.);
	    	fracMass[j]=new Double(0.);
	    	molarMass[j]=new Double(molMass[j]);
    	}
    	vComp.addElement(new Integer(nb_comp));
    	vComp.addElement(gasComp);
    	vComp.addElement(fracMol);
    	vComp.addElement(fracMass);
    	vComp.addElement(molarMass);
    	return vComp;
    }

//    verification de la consistance de la methode avec le reste du diagramme
private void checkConsistency(){
	String[] args = new String[2];
	String amont;
	Vector[] vBranch= new Vector[2];
	// isBuilt starts as true and is cleared by any error below; calculateProcess does nothing
	// while it is false.
	isBuilt=true;
//	on verifie que les sorties sont toutes des gaz et que l'une contient du N2
	outletFuelProcess="";
	outletAirProcess="";
	// Exactly two outlet branches are accepted.
	if (nBranches==2){
		for (int j=0;j<nBranches;j++) {
			args[0]="process";
			args[1]=nomBranche[j];
			vBranch[j]=proj.getProperties(args);
			// Element 1 of a process's properties is used as its upstream point, whose substance
			// decides the branch's role.
			amont=(String)vBranch[j].elementAt(1);
			getPointProperties(amont);
			getSubstProperties(nomCorps);
			// A pure gas named O2 is taken as the fuel outlet. In a gas mixture, the presence of
			// N2 marks the air outlet; any other mixture is taken as the fuel.
			if(typeSubst==3){
				String nom=nomCorps;
				System.out.println(" ligne "+j+" nomCorps "+nomCorps);
				if (nom.equals("O2")){
						outletFuelProcess=nomBranche[j];
						outletFuelPoint=amont;
						outletFuelSubstance=lecorps;
						outletFuelSubstanceName=nomCorps;
				}
			}else if (typeSubst==4){
				Vector vComp = lecorps.getGasComposition();
				System.out.println(" nbElements "+vComp.elementAt(0));
	    		if (Util.contains(vComp,"N2")){
	    			outletAirProcess=nomBranche[j];
	    			outletAirPoint=amont;
	    			args=new String[2];
	    			args[0]="process";
	    			args[1]=outletAirProcess;
	    			Vector vProp = proj.getProperties(args);
	    			amont=(String)vProp.elementAt(1);
	    			getPointProperties(amont);
	    			outletAirSubstance=lecorps;
	    			outletAirSubstanceName=nomCorps;
	    		}else{
	    			outletFuelProcess=nomBranche[j];
	    			outletFuelPoint=amont;
	    			args=new String[2];
	    			args[0]="process";
	    			args[1]=outletFuelProcess;
	    			Vector vProp = proj.getProperties(args);
	    			amont=(String)vProp.elementAt(1);
	    			getPointProperties(amont);
	    			outletFuelSubstance=lecorps;
	    			outletFuelSubstanceName=nomCorps;
	    		}
	    	}else{
			    String msg="Error: the outlet substance is not a gas";
		        JOptionPane.showMessageDialog(super.de,msg);
	    	}
		}
		// Both roles must be filled; two branches of the same kind leave one role empty.
		if (outletFuelProcess.equals("")||outletAirProcess.equals("")){
		    String msg="Error on at least one of the branch substances";
	        JOptionPane.showMessageDialog(super.de,msg);
	        isBuilt=false;
		}

	}else{
	    String msg="Error on the number of branches which is "+nBranches+" instead of 2";
        JOptionPane.showMessageDialog(super.de,msg);
        isBuilt=false;
	}
	// on recupere le corps principal
		linkProcess=mainProcess;
		    args[0]="process";
		    args[1]=linkProcess;
		    Vector vPropMain = proj.getProperties(args);
		    String aval=(String)vPropMain.elementAt(2);
		    getPointProperties(aval);
		    linkPoint=aval;
}



// edition des parametres du composant
  public void readCompParameters(String ligne_data){
  String valeur;
  valeur=Util.extr_value(ligne_data,"A_value");
  if (valeur!= null) A_value.setText(valeur);
  valeur=Util.extr_value(ligne_data,"I_value");
  if (valeur!= null)I_value.setText(valeur);
  valeur=Util.extr_value(ligne_data,"Ncell_value");
  if (valeur!= null)Ncell_value.setText(valeur);
	double Tout=Util.lit_d(Util.extr_value(ligne_data,"Tout_value"));
Tout_value.setText(Util.aff_d(Tout,2));
	double Q=Util.lit_d(Util.extr_value(ligne_data,"Q_value"));
Q_value.setText(Util.aff_d(Q,2));
	double courant=Util.lit_d(Util.extr_value(ligne_data,"Current_value"));
Current_value.setText(Util.aff_d(courant,2));
}

//  sauvegarde des parametres du composant
  public String saveCompParameters(){
  String h = "";
  h=h+"A_value="+A_value.getText()+tab;
  h=h+"I_value="+I_value.getText()+tab;
  h=h+"Ncell_value="+Ncell_value.getText()+tab;
  h=h+"Tout_value="+Tout_value.getText()+tab;
  h=h+"Q_value="+Q_value.getText()+tab;
  h=h+"Current_value="+Current_value.getText()+tab;
 return h;
 }

//   fonction de recherche de T a partir de Htot
public double f_dicho(double T,double Htot,String fonc){
    if (fonc.equals("outletTemp")){
		// temperature en K en sortie de la pile
    	Tpoint=T;

		// Each substance is recalculated at T before its properties are read, because
		// getSubstProperties returns the last computed Hsubst.
		outletFuelSubstance.CalcPropCorps(T,Ppoint,1);
		getSubstProperties(outletFuelSubstanceName);
		double Hfuel=Hsubst;
		outletAirSubstance.CalcPropCorps(T,Ppoint,1);
		getSubstProperties(outletAirSubstanceName);
		double diff=(Htot-flowOutFuel*Hfuel-flowAirPauvre*Hsubst);
		return diff;
	}
return 0;
}


// retrouve l'instance du convertisseur d'entree 
 void setupInletSOFC(){
 Object [] obj = new Object[6];
 Vector vExt=proj.getExternalClassInstances();
 for (int i=0;i<vExt.size();i++){
 	obj=(Object[])vExt.elementAt(i);
 	String type=(String)obj[0];
 	if (type.equals("node")) {
 		String main=(String)obj[4];
 		String  nodeType=(String)obj[3];
 		// The matching inlet is the SOFC CH4 inlet node on the same main process. If none exists,
 		// inletSOFC stays null and a message says so.
 		if(main.equals(linkProcess)&&nodeType.equals("SOFC CH4 inlet")) {
 		inletSOFC=(SOFCCH4inlet) obj[1];
 			inletSOFCName=(String) obj[2];
 			System.out.println("inletSOFC : "+inletSOFC+"  inletAirProcess : "+inletSOFC.inletAirProcess);
	 		} 	
 	}
 }
 if (inletSOFC==null) JOptionPane.showMessageDialog(super.de, "Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip");
}
} // fin de la classe
