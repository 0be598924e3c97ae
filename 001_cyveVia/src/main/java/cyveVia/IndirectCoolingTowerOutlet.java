/*
 * Acts as the divider half of an indirect cooling tower and performs its calculation, splitting a
 * main stream into a humid-air branch and a water branch. calculateProcess finds the paired inlet
 * node through the shared main process and has it refresh its branch data. It then takes the inlet
 * air humidity, sets the outlet air to the relative humidity typed by the user, and derives the
 * enthalpy gain, the evaporated water and the outlet flows. These results feed the single cooling
 * tower thermocoupler, the text fields and the divider's branch vectors. Parameters are stored and
 * restored as key=value text.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class IndirectCoolingTowerOutlet extends ExtDivider {
	
	protected static ResourceBundle resIntTh_fr = 
        ResourceBundle.getBundle("IntTh",Locale.getDefault());
	
	JLabel JLabel1 = new JLabel() ;
	/**
	 * Computed by calculateProcess from the inlet air point, hence read-only; outletEpsi_value
	 * stays editable as the user input the calculation starts from.
	 */
	JTextField inletEpsi_value = new JTextField() ;
	JLabel JLabel2 = new JLabel() ;
	JTextField outletEpsi_value = new JTextField() ;
  JLabel JLabel3 = new JLabel() ;
	JTextField DeltaQprime_value = new JTextField() ;
   JLabel JLabel4 = new JLabel(); 
   JTextField water_value = new JTextField() ;
  JLabel JLabel5 = new JLabel() ;
	JTextField approach_value = new JTextField() ;
   JLabel JLabel6 = new JLabel() ;
	JTextField range_value = new JTextField() ;
  JLabel JLabel7 = new JLabel() ;
	JTextField compRef = new JTextField() ;
	/**
	 * Set by checkConsistency from this node's branches; airP is used as the pressure of all three
	 * streams when the divider vectors are built.
	 */
	String waterProcess, airProcess, waterPoint, airPoint;
	double airT, waterT, outletT, airP;
	String linkProcess;
	/**
	 * Paired inlet node; calculateProcess reads its airProcess and waterFlow.
	 */
	IndirectCoolingTowerInlet icti;
	String ictiName = "" ;

  public IndirectCoolingTowerOutlet() {
		JPanel1.setLayout(null);
		JPanel1.setBounds(0, 0, 400, 300);
		JLabel1.setText("inlet rel. humidity");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0, 0, 164, 24);
		JPanel1.add(inletEpsi_value);
		inletEpsi_value.setBounds(164, 0, 124, 24);
		inletEpsi_value.setText("0.8");
	  inletEpsi_value.setEditable(false) ;
    JLabel2.setText("outlet rel. humidity");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0, 30, 164, 24);
		JPanel1.add(outletEpsi_value);
		outletEpsi_value.setBounds(164, 30, 124, 24);
		outletEpsi_value.setText("0.99");
        JLabel3.setText("\u0394Q\'");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0, 60, 164, 24);
		JPanel1.add(DeltaQprime_value);
		DeltaQprime_value.setBounds(164, 60, 124, 24);
		DeltaQprime_value.setText("10.");
   		DeltaQprime_value.setEditable(false) ;
		JLabel4.setText("water involved");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0, 90, 164, 24);
		JPanel1.add(water_value);
		water_value.setBounds(164, 90, 124, 24);
		water_value.setText("0");
        water_value.setEditable(false) ;
        JLabel5.setText("approach (\u00b0C)");
    		JLabel5.setBounds(300, 0, 164, 24);
		approach_value.setBounds(464, 0, 124, 24);
		approach_value.setText("10");
        approach_value.setEditable(false) ;
		JLabel6.setText("range (\u00b0C)");
    		JLabel6.setBounds(300, 30, 164, 24);
		range_value.setBounds(464, 30, 124, 24);
		range_value.setText("10");
        range_value.setEditable(false) ;
        type = getType();
        // This name must match the first argument passed to updateThermoCoupler in
        // calculateProcess.
        thermoCouplerTypes =  new String[1]; // only one thermocoupler defined
        thermoCouplerTypes[0] = "cooling tower" ;
  }

  public String getType() {
    return "indirect cooling tower outlet" ;
  }

  public String getClassDescription() {
     return "indirect cooling tower\none thermocoupler\n\nauthor : J. Durand  april 2006\n\nRef : CoolingTowers.doc";
  }

  public void init() {
              // setupInlet follows checkConsistency because it matches on linkProcess, which
              // checkConsistency sets.
              getDividerStructure() ;
              checkConsistency() ;
              setupInlet();
              calculateProcess();
              calculateProcess();
  }

  /**
   * Recovers the inlet link if it is missing; icti stays null when no inlet node exists, and the
   * calculation then stops.
   */
  public void calculateProcess() {
              getDividerStructure() ;
              checkConsistency() ;
              if (icti == null) setupInlet();
              if (icti == null) return;
              // Refreshes the inlet's air branch name and water flow before they are read below.
              icti.calculateProcess();
              
              if (isBuilt == true) {
                  String[] args= new String[2] ;
                  args[0]="process";
                  args[1] = icti.airProcess;
                  Vector vProp = proj.getProperties(args);
                  // Inlet air point (element 2 of the inlet air process); its humidity is kept as
                  // old_w, the reference for evaporation.
                  String amont = (String) vProp.elementAt(2);
                  getPointProperties(amont);
                  getSubstProperties(nomCorps);
                  lecorps.getGasComposition();
                  Tamont = Tpoint;
                  // get W and compute Epsi,h',Q',T' 
                  getPointProperties(amont);
                  double old_w = Wpoint;
                  // Re-applies the current humidity so that relative humidity, q' and T' are
                  // recomputed for the inlet air point before they are read back.
                  updatepoint(amont,false, 0., false, 0., 
                  false, 0., true, "setW and calculate all", old_w);
                  getPointProperties(amont);
                  System.out.println(amont + " w : " + Wpoint + 
                  " epsi : " + Epsipoint  
                  + " q' : " + QPrimepoint 
                  + " t' : " + Tprimepoint 
                  + " M : " + Msubst 
                  + " M_sec : " + M_secpoint);
                  Double f = (Double) vProp.elementAt(3);
                  double flow = f.doubleValue();
                  // Dry-air flow, the same on both sides of the tower: a flow of 10 with W 0.01
                  // gives 10/1.01 = 9.90099.
                  double flow_as = flow/(1.+Wpoint);
                  inletEpsi_value.setText(Util.aff_d(Epsipoint,3));
                  double hamont = QPrimepoint;
                  
                  // Given the outlet rel. humidity, compute DeltaQprime, D_water
                  args[0]="process";
                  args[1] = airProcess;
                  vProp = proj.getProperties(args);
                  // The outlet air point is element 1 of the outlet air process's properties,
                  // whereas the inlet point was element 2.
                  String aval = (String) vProp.elementAt(1);
                  getPointProperties(aval);
                  outletT = Tpoint;
                  double epsi = Util.lit_d(outletEpsi_value.getText());
                  // Sets the user's relative humidity on the outlet air point and recomputes it;
                  // haval is then its q'.
                  updatepoint(aval,false, 0., false, 0., 
                  false, 0., true, "setEpsi and calculate", epsi);
                  getPointProperties(aval);
                  double haval = QPrimepoint;
                  // Enthalpy gain of the air on a dry basis: 9.90099 of dry air with q' rising
                  // from 50 to 80 gives 297.03.
                  double DeltaQprime = flow_as*(haval - hamont);
                  DeltaQprime_value.setText(Util.aff_d(DeltaQprime,3));
                  updatepoint(aval,false, 0., false, 0., 
                  false, 0., true, "modHum", 0.);
                  // Wpoint still holds the outlet value read after the setEpsi update, since
                  // nothing reloads the point after modHum. Example: flow_as 9.90099, old_w 0.01
                  // and outlet W 0.03 give an outlet air flow of 10.198 and 0.19802 of evaporated
                  // water.
                  double outletFlow = flow_as*(1. + Wpoint);
                  double waterFlow = flow_as*(Wpoint - old_w);
                  // The thermocoupler below gets the mean of the inlet and outlet water flows,
                  // icti.waterFlow - waterFlow/2; 100 in with 0.2 evaporated gives 99.9.
                  water_value.setText(Util.aff_d(waterFlow,5));
                  
                  // Water temperature of this node's water branch, taken in checkConsistency,
                  // minus the outlet air temperature.
                  approach_value.setText(Util.aff_d(waterT - outletT,3));
                  
                  // update the thermocoupler
                  updateThermoCoupler("cooling tower",Tamont,Tpoint,DeltaQprime, icti.waterFlow-waterFlow/2.);
                                    
                  // update structure elements
                  vTransfo = new Vector[nBranches+1];
                  // Three slots: 0 outlet air, 1 outlet water, 2 main stream. Mass balances:
                  // outletFlow + icti.waterFlow - waterFlow = flow_as(1+old_w) + icti.waterFlow =
                  // flow + icti.waterFlow, the main stream flow.
                  vPoints = new Vector[nBranches+1];
                  setupVector(airProcess,airPoint,0,outletFlow,airT,airP,0.);
                  setupVector(waterProcess,waterPoint,1,icti.waterFlow-waterFlow,waterT,airP,0.);
                  setupVector(mainProcess,aval,2,flow+icti.waterFlow,outletT,airP,0.);
                  // The divider's state is the outlet air temperature and q'.
                  updateDivider(vTransfo,vPoints,outletT,haval);
              }
  }

    /**
     * Keys missing from the line leave their field unchanged; approach, range and compRef are not
     * read.
     */
    public void readCompParameters(String ligne_data){
	String valeur =  Util.extr_value(ligne_data ,"water_value")  ;
	if (valeur != null) water_value.setText(valeur) ; 

	valeur =  Util.extr_value(ligne_data ,"inletEpsi_value")  ;
	if (valeur != null) inletEpsi_value.setText(valeur) ; 

	valeur =  Util.extr_value(ligne_data ,"outletEpsi_value")  ;
	if (valeur != null) outletEpsi_value.setText(valeur) ; 

	valeur =  Util.extr_value(ligne_data ,"DeltaQprime_value")  ;
	if (valeur != null) DeltaQprime_value.setText(valeur) ; 
    }


    /**
     * Writes the same four keys that readCompParameters looks up, with each pair followed by tab.
     */
    public String saveCompParameters(){
		String h = "inletEpsi_value="+inletEpsi_value.getText() + tab
		+"outletEpsi_value="+outletEpsi_value.getText() + tab
		+"DeltaQprime_value="+DeltaQprime_value.getText() + tab
		+"water_value="+water_value.getText() + tab ; 
		return h;
    }
    
    /**
     * Classifies the two branches by the substance at element 2 of each process's properties: the
     * bundle's water name marks water, and a gas with composition containing N2 and O2 marks air,
     * whose temperature and pressure are kept. isBuilt becomes false if a role is unfilled or if
     * the branch count is not 2; linkProcess is set only when the count is 2.
     */
    private void checkConsistency() {
        String[] args= new String[2] ;
        Vector[] vBranch = new Vector[2] ;
        isBuilt = true;
        waterProcess = "";
        airProcess = "";
        if (nBranches == 2) {
            for (int j=0; j<nBranches; j++) {
                args[0]="process";
                args[1] = nomBranche[j];
                vBranch[j] = proj.getProperties(args);
                String aval = (String) vBranch[j].elementAt(2);
                getPointProperties(aval);
                String nom = nomCorps;
                System.out.println(" ligne " + j + " nomCorps " + nomCorps );
                if (nom.equals(resIntTh_fr.getString("eau"))) {
                    waterProcess = nomBranche[j];
                    waterPoint = aval;
                    waterT = Tpoint;
                }
                getSubstProperties(nomCorps);
                if (typeSubst==4) { // gas with composition
                    Vector vComp = lecorps.getGasComposition();
                    System.out.println(" nbElements " + vComp.elementAt(0));
                    if (!Util.contains(vComp,"H2O")) {
                        String msg = "Error on inlet substance,which is not a gas containing H2O";
                        JOptionPane.showMessageDialog(tfe,msg);
                    }
                    if (Util.contains(vComp,"N2") && Util.contains(vComp,"O2")) {
                        airProcess = nomBranche[j];
                        airPoint = aval;
                        airT = Tpoint;
                        airP = Ppoint;
                    }
                }
            }
            if (airProcess.equals("") || waterProcess.equals("")) {        
                String msg = "Error on at least one of the branch substances";
                JOptionPane.showMessageDialog(de,msg);
                isBuilt = false;
            }
            linkProcess = mainProcess;
        }
        else{
            String msg = "Error on the number of branches which is " + nBranches +" instead of 2";
            JOptionPane.showMessageDialog(de,msg);
            isBuilt = false;
        }
    }

      /**
       * Same scan as the inlet's setupOutlet: entries hold kind, instance, name, node type and
       * main process at indices 0 to 4, and the last matching inlet on linkProcess wins.
       */
      void setupInlet() {
       Vector vExt = proj.getExternalClassInstances();
       boolean test = false;
       for (int i=0; i<vExt.size() ; i++){
         Object obj[] = (Object[])vExt.elementAt(i);
         String type = (String)obj[0];
         if (type.equals("node")) {
           String main = (String)obj[4];
           String nodeType = (String)obj[3];
           if (main.equals(linkProcess) && nodeType.equals("indirect cooling tower inlet")) {
             icti = (IndirectCoolingTowerInlet)obj[1];
             ictiName = (String)obj[2];
             if (icti != null) test = true;
           }
         }
       }
       if (!test) {
         String msg =
         "Impossible to build the inlet node." +
         "\nCheck that its class is available in cyveVia.zip or extUser.zip";
         JOptionPane.showMessageDialog(new JFrame(),msg);
       }
     }   
}
