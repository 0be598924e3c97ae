/*
 * Models the inlet side of a water quench as a two-branch mixer that only classifies its inlets
 * and gathers data; its panel only points to the outlet frame. checkConsistency finds the gas
 * branch (a gas containing N2) and the water branch. It then stores the water flow, temperature
 * and enthalpy, which the paired WaterQuench reads after calling calculateProcess here. init also
 * finds that WaterQuench on the same main process through setupOutlet.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Class WaterQuenchInlet : model of the inlet heat transfer in a water quench
 */

public class WaterQuenchInlet extends ExtMixer {
	
	protected static ResourceBundle resIntTh_fr =
      ResourceBundle.getBundle("IntTh",Locale.getDefault()); 
	
	JLabel JLabel10 = new JLabel();
    
    /**
     * Water inlet state and flow; they are read directly by WaterQuench for its energy balance.
     */
    double waterT;
    double waterH;
    double waterFlow;
    
	String linkProcess;
    String linkPoint;
    
    String waterProcess;
	String gasProcess;
    String waterPoint;
	String gasPoint;
    
    double hamont;

    WaterQuench outletWQ;
    String outletWQName="";


	public WaterQuenchInlet() {
		
		super();
		
		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,600,150);
		

		JLabel10.setText("settings and calculations are made from the component outlet frame");
		JPanel1.add(JLabel10);
		JLabel10.setBounds(0,22,400,20);
		
		type=getType();
        thermoCouplerTypes=new String[0];
 
    }

	/**
	 * checkConsistency must run before setupOutlet because it sets the linkProcess that the outlet
	 * is matched against.
	 */
	public void init() {
		
		getMixerStructure();
		
		checkConsistency();
        
        setupOutlet();

    }
    
	
	public String getType() {
		return "water quench inlet";
	}
    
    public String getClassDescription() {
       return "water quench model\ninlet mixer\n\nauthor : P. Lemoine  january 2006\n\nRef : WaterQuench.doc";
    }
    
    
	/**
	 * Only refreshes the inlet data. The whole quench calculation is run from the outlet
	 * WaterQuench, which reads waterFlow, waterT and waterH from here.
	 */
	public void calculateProcess() {
  
		getMixerStructure();
        
		checkConsistency();
     
	}
    
   	/**
   	 * isBuilt starts true and is cleared on a wrong branch count or a missing branch.
   	 */
   	private void checkConsistency() {
        String args[]=new String[2];
        Vector vBranch[] = new Vector[2];  
 
        isBuilt=true;
			
			//branches number 
			
        gasProcess = "";
 		waterProcess = "";
			
        if (nBranches==2) {
   			for (int j=0;j<nBranches;j++) {

				//inlet t,P specifications

				args[0]="process";
				args[1]=nomBranche[j];
				vBranch[j]=proj.getProperties(args);
				String aval=(String)vBranch[j].elementAt(2);

				getPointProperties(aval);
	            // Properties are recomputed at the point's own temperature and pressure before the
	            // substance is loaded.
	            lecorps.CalcPropCorps(Tpoint,Ppoint,1.);
				getSubstProperties(nomCorps);
				String nom=this.nomCorps;
				
                // A gas branch is taken as the gas inlet only if its composition contains N2; a
                // gas without H2O only triggers a warning dialog.
                if (typeSubst==4) {
   					Vector vComp = lecorps.getGasComposition();
                    if (Util.contains(vComp,"N2")) {
 						gasProcess = nomBranche[j];
						gasPoint = aval;
                        // Wet-gas enthalpy per kg, without the latent heat of the vapour;
                        // WaterQuench takes the inlet's q' instead.
                        hamont = this.Hpoint;
                    }
                                           
                    if (!Util.contains(vComp,"H2O")) {
                        String msg="Error on inlet substance,which is not a gas containing H2O";
						JOptionPane.showMessageDialog(me,msg);
                    }
				} else if (nom.equals(resIntTh_fr.getString("eau"))) {
					waterProcess = nomBranche[j];
					waterPoint = aval;
                } else {
					String msg="Error: the one of inlet substances is inadequate";
					JOptionPane.showMessageDialog(me,msg);
                } 
				
			} // end for j

			if (gasProcess.equals("") || waterProcess.equals("")) {
				String msg="Error on at least one of the branch substances";
				JOptionPane.showMessageDialog(me,msg);
                System.out.println(" erreur en entrée ");
				isBuilt=false;
			}
            
		} else {
			String msg="Error on the number of branches which is "+nBranches
			   +" instead of 2";
			JOptionPane.showMessageDialog(me,msg);
			isBuilt=false;
		}
        
        // From the water process, index 3 is its flow and index 2 its point, whose temperature and
        // enthalpy are kept.
        args = new String[2];    
		args[0]="process";
		args[1]=waterProcess;
		Vector vProp=proj.getProperties(args);
		
        Double f = (Double)vProp.elementAt(3);
		waterFlow = f.doubleValue();
		
		String aval=(String)vProp.elementAt(2);
        
		getPointProperties(aval);
		waterT = this.Tpoint;
		waterH = this.Hpoint;
			
        linkProcess = mainProcess;
        
        // The main process point at index 2 is loaded and kept as linkPoint.
        args[0]="process";
		args[1]=linkProcess;
		Vector vPropMain=proj.getProperties(args);
        aval=(String)vPropMain.elementAt(2);
		getPointProperties(aval);
		linkPoint=aval;

    } 
        
					
	
   void setupOutlet() {
       
   	    Vector vExt = proj.getExternalClassInstances();
        boolean test = false;
        // Same array layout as the inlet search in WaterQuench, here matching node type "water
        // quench"; the last match wins and outletWQ keeps its old value if none matches.
        for(int i=0; i<vExt.size();i++){
           Object obj[] = (Object[])vExt.elementAt(i);
           String type=(String)obj[0];
           if (type.equals("node")) {
           
              String main = (String)obj[4];
              String nodeType = (String)obj[3];
              if (main.equals(linkProcess) 
                       && nodeType.equals("water quench")) {
                  outletWQ=(WaterQuench)obj[1];
                  outletWQName=(String)obj[2];
                       
                  if (outletWQ != null) test = true;
              }
            }
         }
              
        if (!test) {
           String msg="Impossible to build the outlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
		   JOptionPane.showMessageDialog(new JFrame(),msg);
		}   
        
	} 

}
