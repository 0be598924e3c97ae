/*
 * Mixes two salt-water branches into one main stream. calculateProcess first reads the mixer
 * structure. checkConsistency then loads each branch's point and flow, and the main stream's
 * point, into shared fields. If every check passed, mass-weighted averages give the mixed fraction
 * and enthalpy. The mixed temperature is pure water at that enthalpy and pressure, plus a
 * fraction-dependent offset, and the results go back to the parent mixer and the main process.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

import rg.corps.Corps;

public class EauSaleeMixer extends ExtMixer {

	/*Composant IniTh pour definir un EauSalee Mixer 
     *
     */

    protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh",Locale.getDefault());

    /**
     * Filled by checkConsistency and read by calculateProcess: the sp values and msp come from the
     * first branch, the refr values and mr from the second, and the sr values from the main
     * stream.
     */
    double Tamont, Taval, Pamont, Paval, P, epsiSol, Qabs, Qgen, Tabs, Tgen, Xsr, Xsp, msr, msp, mr,
    	Prefr, Trefr, Hrefr, Xrefr, Hsp, Hsr, Tsr, Psr, Tsp, Psp;

    String richSolutionProcess, refrigerantProcess, poorSolutionProcess,
           richSolutionPoint, refrigerantPoint, poorSolutionPoint;
    /**
     * Index 0 is the main stream, 1 the first branch and 2 the second; each transfo vector holds
     * process name then flow, each points vector holds point name, T, P, X.
     */
    Vector[] vTransfo, vPoints;

    /**
     * Decides which loop pass in checkConsistency fills the first-branch fields, so branch order
     * decides the roles.
     */
    boolean firstBranch;
    Corps subst;

    public EauSaleeMixer() {
        /*complement de construction specifique au composant*/
        JPanel1.setLayout(null);
        
        type=getType();
        // default thermoCouplers
        thermoCouplerTypes = new String[0];
    }

    /*interface avec la surcharge de ExtProcess*/
    public String getType() {
        return "eau salée mixer";
    }

    public String getClassDescription() {
        return "Mixer for EauSalee flows";
    }

    // temperature offset added to the pure water temperature, as a function of the fraction X
    double getDelay(double X) {
        return (11.02546*X+67.0079*X*X);
     }

     // calcul du procede
    public void calculateProcess() {

        /*preliminary calculation*/
        getMixerStructure();

        // Must be reset before each check because the loop clears it; otherwise both branches
        // would land in the second slot and the empty first-branch name would fail the check.
        firstBranch = true;

        checkConsistency();

        if (isBuilt) {

            /*calculation*/

            msr = msp + mr;
            System.out.println(" mr "+mr+"  msp "+msp+"   msr "+msr);
            // Example: msp = 2, Xsp = 0.3, mr = 1, Xrefr = 0 give msr = 3 and Xsr = 0.6 / 3 = 0.2.
            Xsr=(Xsp*msp+Xrefr*mr)/msr; 
            Hsr=(Hsp*msp+Hrefr*mr)/msr;

            Corps eau = (Corps) Corps.createSubstance(resIntTh_fr.getString("eau"));
            // Psr is the main point's pressure, kept from checkConsistency.
            Tsr = eau.getT_from_hP(Hsr,Psr)+getDelay(Xsr);
            

           
            // stockage des resultats dans var de ExtMixer
            vTransfo=new Vector[nBranches+1];
        	// isBuilt can only be true when nBranches is 2, so these arrays have length 3,
        	// matching the fixed indices in the setup methods.
        	vPoints=new Vector[nBranches+1];
        	
            setupRichSolution(msr, Tsr, Psr, Xsr);
            setupPoorSolution(msp, Tsp, Psp, Xsp); 
            setupRefrigerant(mr, Trefr, Prefr, Xrefr); 

            updateMixer(vTransfo, vPoints, Tsr, Hsr);
            updateStraightlyConnectedProcess(richSolutionProcess, richSolutionProcess, false, true, true, false, 0., false, 0., true, Xsr);

        }
    }

    /**
     * All three setup methods write the same element order into their slot.
     */
    private void setupRichSolution(double m, double T, double P, double X) {

        vTransfo[0]=new Vector();
        vPoints[0]=new Vector();

        vTransfo[0].addElement(richSolutionProcess);
        vTransfo[0].addElement(new Double(m));

        vPoints[0].addElement(richSolutionPoint);
         vPoints[0].addElement(new Double(T));
         vPoints[0].addElement(new Double(P));
         vPoints[0].addElement(new Double(X));
    }
   
    private void setupPoorSolution(double m, double T, double P, double X) {
        vTransfo[1]=new Vector();
        vPoints[1]=new Vector();

        vTransfo[1].addElement(poorSolutionProcess);
        vTransfo[1].addElement(new Double(m));

        vPoints[1].addElement(poorSolutionPoint);
      vPoints[1].addElement(new Double(T));
      vPoints[1].addElement(new Double(P));
      vPoints[1].addElement(new Double(X));
    }
   
     private void setupRefrigerant(double m, double T, double P, double X) {

        vTransfo[2]=new Vector();
        vPoints[2]=new Vector();

        vTransfo[2].addElement(refrigerantProcess);
        vTransfo[2].addElement(new Double(m));

        vPoints[2].addElement(refrigerantPoint);
      vPoints[2].addElement(new Double(T));
      vPoints[2].addElement(new Double(P));
      vPoints[2].addElement(new Double(X));
    }
    
    /**
     * isBuilt starts true, and each failed check clears it and shows a dialog; failures do not
     * stop later reads, so the main process is still read when the branch count is wrong.
     */
    private void checkConsistency() {
    	String [] args = new String[2];
    	
    	// ligne pour recuperer les proprietes des conduites
        Vector [] vBranch=new Vector[2];
        String aval;
        
        isBuilt=true;
        poorSolutionProcess="";
        refrigerantProcess="";

        if (nBranches==2) {
        	
            // balayage des conduites
        	for(int j=0;j<nBranches;j++) {
        		
                args[0]="process";
                args[1]=nomBranche[j];
                // Element 2 names the point whose state getPointProperties loads into Tpoint,
                // Ppoint, Hpoint, Xpoint and nomCorps; element 3 is the flow.
                vBranch[j]=proj.getProperties(args);
                aval=(String)vBranch[j].elementAt(2);
                getPointProperties(aval);
                System.out.println(" ligne "+j+" nomCorps "+nomCorps);

                if(firstBranch) {
                    poorSolutionProcess=nomBranche[j];
                    poorSolutionPoint=aval;
                    Tsp=Tpoint;
                    Psp=Ppoint;
                    Hsp=Hpoint;
                    Xsp=Xpoint;
                    Double f = (Double) vBranch[j].elementAt(3);
                    msp = f.doubleValue();
                    firstBranch = false;
                    if (!nomCorps.equals("eau salée")) {
                    	isBuilt = false;
                    	String msg="Watch out! the substance of the main branch should be EauSalee";
                    	JOptionPane.showMessageDialog(me, msg);
                    }
                	
                } else {
                    refrigerantProcess=nomBranche[j];
                    refrigerantPoint = aval;
                    Prefr = Ppoint;
                    Hrefr = Hpoint;
                    Trefr = Tpoint;
                    Xrefr = Xpoint;
                    Double f = (Double) vBranch[j].elementAt(3);
                    mr = f.doubleValue();
                    if (!nomCorps.equals("eau salée")) {
                    	isBuilt = false;
                    	String msg="Watch out! the substance of the main branch should be EauSalee";
                    	JOptionPane.showMessageDialog(me, msg);
                    }
                }
            } // fin de balayage
        	// Both names were cleared at the start, so an empty one means that branch was never
        	// assigned.
        	if (refrigerantProcess.equals("") || poorSolutionProcess.equals("")) {
        		String msg="Error on at least one of the branch substances";
        		JOptionPane.showMessageDialog(me, msg);
        		isBuilt = false;
        	}
        } else {
            String msg="Error on the number of branches which is "+nBranches+" instead of 2";
            JOptionPane.showMessageDialog(me, msg);
            isBuilt = false;
        }

        richSolutionProcess=mainProcess;

        args[0]="process";
        args[1]=richSolutionProcess;
        Vector vPropMain=proj.getProperties(args);
        Double f = (Double) vPropMain.elementAt(3);
        msr=f.doubleValue();
        // The main process point comes from element 1, where the branches use element 2.
        aval=(String)vPropMain.elementAt(1);
        getPointProperties(aval);
        richSolutionPoint=aval;
        subst=lecorps;
        
        if (!nomCorps.equals("eau salée")) {
        	isBuilt = false;
        	String msg="Watch out! the substance of the main branch should be EauSalee";
        	JOptionPane.showMessageDialog(me, msg);
        }
        
        // Starting values only: calculateProcess recomputes Xsr, Hsr and Tsr and uses Psr
        // unchanged.
        Tsr=Tpoint;
        Psr=Ppoint;
        Hsr=Hpoint;
        Xsr=Xpoint;
    }

  
}
