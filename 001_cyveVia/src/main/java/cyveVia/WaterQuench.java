/*
 * Models the outlet side of a water quench. It is a two-branch divider: the gas branch leaves at a
 * set relative humidity, and the water branch takes up the enthalpy the gas gives off. It works
 * with the inlet mixer node found on the same main process. init and calculateProcess first
 * classify the branches and then locate that inlet; calculateProcess also recalculates the inlet
 * and reads its water flow, temperature and enthalpy. From the inlet gas it derives the dry-gas
 * flow, the enthalpy change ΔQ', the evaporated water and the outlet water temperature, and writes
 * the branch states back through updateDivider. It then sizes an equivalent exchanger (epsilon,
 * NUT, UA, R, DTML) and shows every result in the panel labels.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;

/**
 * Class WaterQuench : model of the heat transfer in a water quench
 */

public class WaterQuench extends ExtDivider {
	
	/**
	 * The water branch is recognised by comparing its substance name with the "eau" entry of this
	 * bundle.
	 */
	protected static ResourceBundle resIntTh_fr =
      ResourceBundle.getBundle("IntTh",Locale.getDefault()); 
	
	JLabel JLabel1 = new JLabel();
	JTextField inletEpsi_value = new JTextField();  
	JLabel JLabel2 = new JLabel();
	JTextField outletEpsi_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField DeltaQprime_value = new JTextField();
	JLabel JLabel4 = new JLabel();
	JTextField water_value = new JTextField();
	JLabel JLabel5 = new JLabel();
    JTextField approach_value = new JTextField();
	JLabel JLabel6 = new JLabel();
    JTextField range_value = new JTextField();
    JLabel JLabel7 = new JLabel();
    JLabel JLabel8 = new JLabel();
    JLabel JLabel9 = new JLabel();
    JLabel JLabel10 = new JLabel();
    JLabel JLabel11 = new JLabel();
    JTextField compRef = new JTextField();
    String waterProcess;
	String gasProcess;
    String waterPoint;
	String gasPoint;
    double gasT;
    double waterT;
    double outletT;
    double gasP;
    double waterH;
    double hamont;
    String linkProcess;
    /**
     * Inlet mixer paired with this node, set by setupInlet; its water flow, temperature and
     * enthalpy feed the energy balance.
     */
    WaterQuenchInlet wq;
    String wqName="";
    /**
     * Gas substance of the gas branch, kept by checkConsistency; calculateProcess copies the inlet
     * gas composition into it.
     */
    Corps drySynGasSubstance;



	public WaterQuench() {
		
		super();
		
		// Absolute layout: widgets are placed by pixel bounds, with the left column for input and
		// balance results and the right column (x=200) for exchanger results.
		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,400,300);
		
		JLabel2.setText("outlet rel. humidity");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0,0,164,24);
        JPanel1.add(outletEpsi_value);
		outletEpsi_value.setBounds(164,0,124,24);
		outletEpsi_value.setText("0.99");

		JLabel1.setText("inlet rel. humidity");
		JPanel1.add(JLabel1);
		JLabel1.setBounds(0,30,164,24);
        
		JLabel3.setText("ΔQ'");
		JPanel1.add(JLabel3);
		JLabel3.setBounds(0,55,164,24);

		JLabel4.setText("water involved");
		JPanel1.add(JLabel4);
		JLabel4.setBounds(0,80,164,24);

        JLabel5.setText("approach (°C)");
		JPanel1.add(JLabel5);
		JLabel5.setBounds(0,105,164,24);
 
        JLabel6.setText("range (°C)");
		JPanel1.add(JLabel6);
		JLabel6.setBounds(0,130,164,24);
        
        JLabel7.setText("epsilon");
		JPanel1.add(JLabel7);
		JLabel7.setBounds(200,30,108,24);

        JLabel8.setText("UA");
		JPanel1.add(JLabel8);
		JLabel8.setBounds(200,55,108,24);
 
        JLabel9.setText("NUT");
		JPanel1.add(JLabel9);
		JLabel9.setBounds(200,80,108,24);
 
        JLabel10.setText("R");
		JPanel1.add(JLabel10);
		JLabel10.setBounds(200,105,108,24);
 
        JLabel11.setText("DTML");
		JPanel1.add(JLabel11);
		JLabel11.setBounds(200,130,108,24);
 
		type=getType();
        thermoCouplerTypes=new String[0];
	}		

	public String getType() {
		return "water quench";
	}
    
    public String getClassDescription() {
       return "water quench model\n\nauthor : P. Lemoine  january 2006\n\nRef : WaterQuench.doc";
    }


	/**
	 * initialization : check properties and config change 
	 */
	public void init() {
		
		// Order matters: the structure must be read before checkConsistency classifies the
		// branches, and checkConsistency sets linkProcess, which setupInlet matches against.
		getDividerStructure();
		
		checkConsistency();

        setupInlet();
		
	}

 
	public void calculateProcess() {
  
		getDividerStructure();
        
		checkConsistency();

        // The inlet is looked up again if init did not find it; the second null check stops here
        // because every later step reads wq.
        if (wq==null) {
            setupInlet();
        }
        if (wq==null) return;

        // Recalculating the inlet first makes its waterFlow, waterT and waterH reflect the current
        // project state.
        wq.calculateProcess();
        
        if (isBuilt) {
   
            String args[] = new String[2];
            args[0]="process";
            args[1]=wq.gasProcess;
			// For the inlet gas process, index 2 is read as its point and index 3 below as its
			// flow.
			Vector vProp=proj.getProperties(args);
			String amont=(String)vProp.elementAt(2);
            
            getPointProperties(amont);
            
			getSubstProperties(nomCorps);
		
            Vector vComp = lecorps.getGasComposition();
            drySynGasSubstance.updateGasComposition(vComp);
            // Molar water fraction turned into mass of water per mass of the rest, with 18.01528
            // for water and M_secpoint for the rest, e.g. 0.2 and 28 give 0.2*18.01528/28/0.8 ≈
            // 0.161.
            double fractH2O = Util.molarComp(vComp,"H2O");
            double inlet_w=fractH2O*18.01528/M_secpoint/(1.-fractH2O);

            // The inlet's q', per kg of dry gas with the latent heat of its vapour, comparable with
            // the outlet QPrimepoint.
            hamont=this.QPrimepoint;
            
            // Reloads the inlet point so that Tpoint is the inlet temperature.
            getPointProperties(amont);
			double inletT = this.Tpoint;
            
            Double f = (Double)vProp.elementAt(3);
			double flow = f.doubleValue();
            // Dry-gas flow, e.g. a flow of 10 at inlet_w 0.161 gives 10/1.161 ≈ 8.61; all later
            // balances are per this dry flow.
            double flow_as = flow/(1.+inlet_w);
            
			// The inlet relative humidity shown is the fixed value 1.
			JLabel1.setText("inlet rel. humidity : "+Util.aff_d(1.,3));

			args[0]="process";
			args[1]=gasProcess;
			vProp=proj.getProperties(args);
			String aval=(String)vProp.elementAt(1);
            
            getPointProperties(aval);
			outletT = this.Tpoint;
			// The outlet humidity from the field is applied to the outlet point by the "setEpsi
			// and calculate" update, and the point is reloaded to read its q'.
			double epsi=Util.lit_d(outletEpsi_value.getText());
            updatepoint(aval,false,0.,false,0.,false,0.,
                      true,"setEpsi and calculate",epsi);
            
            getPointProperties(aval);
			double haval = this.QPrimepoint;
            
            // Duty on the dry-gas basis, e.g. 8.61*(haval-hamont) with a difference of -50 gives
            // about -430.5.
            double DeltaQprime = flow_as*(haval-hamont);
			JLabel3.setText("ΔQ' : "+Util.aff_d(DeltaQprime,3));
            
            // No reload follows this "modHum" update; Wpoint below is whatever these calls left
            // for the outlet point.
            updatepoint(aval,false,0.,false,0.,false,0.,
                      true,"modHum",0.);
                      
            // Outlet gas carries its dry flow plus vapour; the water leaving is the inlet water
            // less what evaporated, e.g. dry 8.61 with W rising from 0.161 to 0.25 evaporates
            // about 0.766, so 5 of water becomes 4.234.
            double outletFlow=flow_as*(1.+this.Wpoint);
            double waterFlow=wq.waterFlow-(this.Wpoint-inlet_w)*flow_as;
            
            JLabel4.setText("water involved : "+Util.aff_d((this.Wpoint-inlet_w)*flow_as,5));
            
            args[0]="process";
			args[1]=waterProcess;
			vProp=proj.getProperties(args);
			String waterOut=(String)vProp.elementAt(1);
                  
            // Loading the water outlet point sets Ppoint and nomCorps, so the substance loaded
            // next is the water, and this pressure is used for the temperature lookup.
            getPointProperties(waterOut);
 
            // Energy balance on the water, e.g. waterH 84, ΔQ' -430.5 and waterFlow 4.234 give
            // 84+101.7 = 185.7.
            double hAval = wq.waterH - DeltaQprime/waterFlow;
            
            getSubstProperties(nomCorps);
            
            double waterOutT=lecorps.getT_from_hP(hAval,Ppoint);
            
            // The water may not leave hotter than the gas outlet; the node is then marked unbuilt
            // and no branch states or exchanger results are written.
            if (waterOutT>outletT) {
				String msg="The water flow rate is too low. It cannot extract the enthalpy requested";
				JOptionPane.showMessageDialog(de,msg);
				isBuilt=false;
			}  
			else {
            
                // Approach compares the gas inlet with the water outlet; range is the water's own
                // temperature rise.
                JLabel5.setText("approach (°C) : "+Util.aff_d(inletT-waterOutT,3));
                JLabel6.setText("range (°C) : "+Util.aff_d(waterOutT-wq.waterT,3));
						
                // Three slots: gas branch 0, water branch 1, and main process 2, which carries
                // both flows at the outlet temperature and the gas pressure.
                vTransfo=new Vector[nBranches+1];
                vPoints=new Vector[nBranches+1];
 
                setupVector(gasProcess,aval,0,outletFlow,outletT,gasP,0.); 
                setupVector(waterProcess,waterPoint,1,waterFlow,waterOutT,gasP,0.);
                setupVector(mainProcess,aval,2,
                            outletFlow+waterFlow,outletT,gasP,0.);
                updateDivider(vTransfo,vPoints, outletT, haval);      
                
                // Heat capacity rates are the duty over each stream's temperature change; names
                // ending in c refer to the water, in f to the gas.
                double mCpc = DeltaQprime/(wq.waterT-waterOutT);
                double mCpf = DeltaQprime/(outletT-inletT);
                
                double Tfe = inletT;
                double Tfs = outletT;
                double Tce = wq.waterT;
                double Tcs = waterOutT;
                
                double Tfmin = Tfe;
                double Tfmax = Tfs;
                
                double epsilon;
                double R;
                double NUT;
                double UA;
                
                // The smaller capacity rate sets epsilon, R and UA. With the gas smaller, inlet
                // 150, outlet 60 and water 20 give epsilon = 90/130 ≈ 0.692; if that exceeds 1,
                // the gas outlet replaces the inlet in the divisor.
                if (mCpc > mCpf) {
                    epsilon = Math.abs((Tfs - Tfe)/(Tfmin - Tce));
                    if (epsilon > 1.) {
                        epsilon = Math.abs((Tfs - Tfe)/(Tfmax - Tce));
                    }
                    R = mCpf/mCpc;
                    NUT = NUT_epsi(epsilon,R);
                    UA = mCpf*NUT;
                } else {
                    epsilon = Math.abs((Tcs - Tce)/(Tfmin - Tce));
                    if (epsilon > 1.) {
                        epsilon = Math.abs((Tcs - Tce)/(Tfmax - Tce));
                    }
                    R = mCpc/mCpf;
                    NUT = NUT_epsi(epsilon,R);
                    UA = mCpc*NUT;
                }
                // Counterflow ends pair water in with gas out and water out with gas in. When
                // their squares are within 1e-6, the ends are taken as equal and Tce-Tfs is used
                // in place of the 0/0 log mean.
                double Delta = (Tce - Tfs)*(Tce - Tfs) - (Tcs - Tfe)*(Tcs-Tfe);
                if (Delta < 0.) Delta = -Delta;
                double DTML;
                if (Delta > 1.e-6) {
                    // E.g. Tce 20, Tfs 60, Tfe 150, Tcs 50: 60/ln(-40/-100) ≈ -65.5, made positive
                    // below.
                    DTML = (Tce - Tfs + Tfe - Tcs)/Math.log((Tce - Tfs)/(Tcs - Tfe));
                } else {
                  DTML = Tce - Tfs;
                }
                if (DTML < 0.) DTML = -DTML;
                
                JLabel7.setText("epsilon : " + Util.aff_d(epsilon,3));                
                JLabel8.setText("UA : " + Util.aff_d(UA,3));                
                JLabel9.setText("NUT : " + Util.aff_d(NUT,3));                
                JLabel10.setText("R : "+ Util.aff_d(R,3));                
                JLabel11.setText("DTML : " + Util.aff_d(DTML,3));                
                
            }                    
        }
			

		
	}


   

   /**
    * Inverts the counterflow effectiveness relation, e.g. epsilon 0.692 and R 0.5 give
    * ln(0.654/0.308)/0.5 ≈ 1.51. R of 1 takes the limit epsilon/(1-epsilon); the result is finite
    * only for epsilon below 1.
    */
   double NUT_epsi(double epsilon, double R) {
       double NUT;
       
       if (R != 1.) {
           double X = (1. - epsilon*R)/(1. - epsilon);
           NUT = Math.log(X)/(1. - R);
       } else {
           NUT = epsilon/(1. - epsilon);
       }
       return NUT;
   }

	/**
	 * Each key is looked up independently, so its order in the line does not matter; a missing key
	 * leaves its field unchanged.
	 */
	public void readCompParameters(String ligne_data) {

		String valeur;
		valeur=Util.extr_value(ligne_data,"water_value");
		if (valeur!=null) water_value.setText(valeur);
        
		valeur=Util.extr_value(ligne_data,"inletEpsi_value");
		if (valeur!=null) inletEpsi_value.setText(valeur);
        
		valeur=Util.extr_value(ligne_data,"outletEpsi_value");
		if (valeur!=null) outletEpsi_value.setText(valeur);

		valeur=Util.extr_value(ligne_data,"DeltaQprime_value");
		if (valeur!=null) DeltaQprime_value.setText(valeur);

	}

         
	/**
	 * Writes the same four keys as key=value pairs separated by tabs, with a trailing tab, in the
	 * form readCompParameters parses.
	 */
	public String saveCompParameters() {

		String h;
		h="inletEpsi_value="+inletEpsi_value.getText()
                +tab+"outletEpsi_value="+outletEpsi_value.getText()
                +tab+"DeltaQprime_value="+DeltaQprime_value.getText()
                +tab+"water_value="+water_value.getText()+tab;
		return h;
	}
    
    
   	/**
   	 * Resets isBuilt to true, then clears it on any error, so each call judges the current
   	 * structure afresh.
   	 */
   	private void checkConsistency() {
        String args[]=new String[2];
        Vector vBranch[] = new Vector[2];  
 
        isBuilt=true;
			
			//branches number 
			
        waterProcess = "";
        gasProcess = "";
			
        if (nBranches==2) {
   			for (int j=0;j<nBranches;j++) {

				//branch point and substance

				args[0]="process";
				args[1]=nomBranche[j];
				// Each branch's point is read at index 2, and its substance decides whether it is
				// the water or the gas branch.
				vBranch[j]=proj.getProperties(args);
				String aval=(String)vBranch[j].elementAt(2);

				getPointProperties(aval);
            
				String nom=this.nomCorps;
				
                if (nom.equals(resIntTh_fr.getString("eau"))) {
					waterProcess = nomBranche[j];
					waterPoint = aval;
                    waterT = this.Tpoint;
				}
                
                getSubstProperties(nomCorps);
                // A gas-type substance (typeSubst 4) is the gas branch and must contain H2O; the
                // gas temperature and pressure are kept from it.
                if (typeSubst==4) {
                    
                    Vector vComp = lecorps.getGasComposition();
                    drySynGasSubstance = lecorps;
                    
                    if (!Util.contains(vComp,"H2O")) {
                        String msg="Error on outlet substance,which is not a gas containing H2O";
						JOptionPane.showMessageDialog(de,msg);
						isBuilt=false;
                    } 
			
 					gasProcess = nomBranche[j];
					gasPoint = aval;
                    gasT = this.Tpoint;
                    gasP = this.Ppoint;

				} 
                
				
			} // end for j

			// Both branches must be identified, or the node is not built.
			if (gasProcess.equals("") || waterProcess.equals("")) {
				String msg="Error on at least one of the branch substances";
				JOptionPane.showMessageDialog(de,msg);
				isBuilt=false;
			}
		} else {
			String msg="Error on the number of branches which is "+nBranches
			   +" instead of 2";
			JOptionPane.showMessageDialog(de,msg);
			isBuilt=false;
		}
       
        // Set in every case, since setupInlet matches the inlet's main process against it.
        linkProcess = mainProcess;

    } 
					
        
   /**
    * Finds the "water quench inlet" node attached to the same main process. wq stays null if none
    * matches, and calculateProcess then stops.
    */
   void setupInlet() {
       
   	    Vector vExt = proj.getExternalClassInstances();
        boolean test = false;
        // Each entry is an array: [0] kind, [1] instance, [2] name, [3] node type, [4] main
        // process. If several entries match, the last one is kept.
        for(int i=0; i<vExt.size();i++){
           Object obj[] = (Object[])vExt.elementAt(i);
           String type=(String)obj[0];
           
           if (type.equals("node")) {
           
              String main = (String)obj[4];
              String nodeType = (String)obj[3];
              if (main.equals(linkProcess) 
                       && nodeType.equals("water quench inlet")) {
                  wq=(WaterQuenchInlet)obj[1];
                  wqName=(String)obj[2];
                       
                  if (wq != null) test = true;
              }
            }
         }
              
        if (!test) {
           String msg="Impossible to build the inlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
		   JOptionPane.showMessageDialog(new JFrame(),msg);
		}   
        
	} 

}
