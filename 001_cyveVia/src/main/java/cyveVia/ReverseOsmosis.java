/*
 * Models a reverse-osmosis unit as a divider that splits one inlet solution into a concentrate
 * branch and a permeate branch. calculateProcess drives the work. checkConsistency first reads the
 * connected processes and points into shared fields. The panel inputs then supply pressure and
 * membrane coefficients, and a search through f_dicho and resXperm finds the permeate
 * concentration. The three setup methods pack each stream's flow and state into vectors for
 * updateDivider and the parent component. readCompParameters and saveCompParameters move the panel
 * values to and from tab-separated key=value text.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class ReverseOsmosis extends ExtDivider
	implements Inversable
{

    /**
     * Bundle loaded with the default locale; its "eau" entry names the water substance, used both
     * to create eau and to skip water branches in checkConsistency.
     */
    protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh", Locale.getDefault());
    // Process comp
   
    JLabel JLabel2 = new JLabel();
    /**
     * Editable inputs are membrane surface, A0, B and high pressure; R_value, tauCompr_value,
     * Xinlet_value and Xperm_value are set non-editable in the constructor because
     * calculateProcess writes results into them.
     */
    JTextField Amembr_value = new JTextField();
    JLabel JLabel3 = new JLabel();
    JTextField B_value = new JTextField();
    JLabel JLabel5 = new JLabel();
    JTextField R_value = new JTextField();
    JLabel JLabel6 = new JLabel();
    JTextField Xinlet_value = new JTextField();
    JLabel JLabel7 = new JLabel();
    JTextField Xperm_value = new JTextField();
    JLabel JLabel8 = new JLabel();
    JLabel JLabel9 = new JLabel();
    JTextField A0_value = new JTextField();
    JLabel JLabel11 = new JLabel();
    JTextField HP_value = new JTextField();
    JTextField tauCompr_value = new JTextField();
    JLabel JLabel10 = new JLabel();
    JTextField compRef = new JTextField();
    
    
    /**
     * These fields are shared state: checkConsistency fills the inlet and branch values,
     * calculateProcess sets pressures and coefficients, and each resXperm call overwrites mperm,
     * mconc, Js, Xperm and Xconc.
     */
    double Tamont,Taval,Pamont,Paval,P,Pconc,epsiSol,Qabs,Qgen,Tabs,Tgen;
    double Xinlet,Xconc,Xperm,minlet,mconc,mperm,Pperm,Tperm,Hperm,Vinlet,Vconc,Hconc,Hinlet;
    double Tinlet,Pinlet;
    String inletSolutionProcess,permProcess,concSolutionProcess;
    String inletSolutionPoint,permPoint,concSolutionPoint;
    Vector[] vTransfo,vPoints;
    Corps produit;
    
    
    Corps eau;
   
    /**
     * Lets calculateProcess run init once, lazily, before the first calculation.
     */
    boolean isInitialized = false;
    
    public ReverseOsmosis() { 
        super();
        JPanel1.setLayout(null);
        JPanel1.setBounds(0,0,600,150);
        JLabel2.setText("membrane surface m2 s/kg");
        JPanel1.add(JLabel2);
        JLabel2.setBounds(0,22,164,20);
        JPanel1.add(Amembr_value);
        Amembr_value.setBounds(164,22,124,20);
        Amembr_value.setText("1");
        JLabel5.setText("A0 (*10000)");
        JPanel1.add(JLabel5);
        JLabel5.setBounds(0,44,164,20);
        JPanel1.add(A0_value);
        A0_value.setBounds(164,44,124,20);
        A0_value.setText("2.4");
        JLabel3.setText("B (*10000)");
        JPanel1.add(JLabel3);
        JLabel3.setBounds(0,66,164,20);
        JPanel1.add(B_value);
        B_value.setBounds(164,66,124,20);
        B_value.setText("7.1");
        JLabel8.setText("Retention rate");
        JPanel1.add(JLabel8);
        JLabel8.setBounds(290,22,180,20);
        JPanel1.add(R_value);
        R_value.setBounds(480,22,124,20);
        R_value.setText("0.9");
        R_value.setEditable(false);
        JLabel11.setText("High pressure (bar)");
        JPanel1.add(JLabel11);
        JLabel11.setBounds(0,0,180,20);
        JPanel1.add(HP_value);
        HP_value.setBounds(164,0,124,20);
        HP_value.setText("10");
        JLabel9.setText("Compression power");
        JPanel1.add(JLabel9);
        JLabel9.setBounds(290,0,180,20);
        JPanel1.add(tauCompr_value);
        tauCompr_value.setBounds(480,0,124,20);
        tauCompr_value.setText("10");
        tauCompr_value.setEditable(false);
        JLabel6.setText("Inlet concentration");
        JPanel1.add(JLabel6);
        JLabel6.setBounds(0,88,164,20);
        JPanel1.add(Xinlet_value);
        Xinlet_value.setBounds(164,88,124,20);
        Xinlet_value.setText("0.6");
        Xinlet_value.setEditable(false);
        JLabel7.setText("Permeate concentration");
        JPanel1.add(JLabel7);
        JLabel7.setBounds(0,110,164,20);
        JPanel1.add(Xperm_value);
        Xperm_value.setBounds(164,110,124,20);
        Xperm_value.setText("0.5");
        Xperm_value.setEditable(false);
        JLabel10.setText("reference");
        JPanel1.add(JLabel10);
        JLabel10.setBounds(0,186,108,20);
        JPanel1.add(compRef);
        compRef.setBounds(108,186,192,20);
        
        
        // The type string comes from getType, so it is always "ReverseOsmosis"; the empty coupler
        // array declares no thermocoupler.
        type = getType();
        thermoCouplerTypes = new String[]{};
        compRef.setText("");
    }
    
    public String getType() {return "ReverseOsmosis";}

     public String getClassDescription() {
        return  "ReverseOsmosis class\n"+
                "\n"+
                "o thermocoupler\n"+
                "\n"+
                "author : J. Martin   october 2008\n\n"+
                "Ref : ";
    }
        
    public void init() {
    
        isInitialized = true; 
        eau = (Corps) Corps.createSubstance(resIntTh_fr.getString("eau"));
                 
    }
   
     
    /**
     * R_ is the gas constant in J/(mol K) and Ei an activation energy in J/mol, combined in the
     * Arrhenius factor below.
     */
    double R_ = 8.314;
    double Ei = 20000;
    double M_NaCl = 58.5;                               // NaCl g/mol
    double Amembr,At,deltaPitm,deltaPtm,Js,A0,B_;
              
     
    /**
     * Returns A0 scaled by exp((Ei/R_)(1/298 - 1/T)), so at T = 298 the result is exactly A0. At T
     * = 308 the exponent is 2405.6 × 0.000109 ≈ 0.262, giving about 1.30 × A0. The local At here
     * is separate from the field of the same name.
     */
    double getmembraneWaterPermeability(double T) {
        
        // 298 K, temperature de reference de A0
        double z = (Ei/R_)*(1.0/298-1.0/T);
        double At = Math.exp(z);
        return A0*At;
    }
    
        
    /**
     * Callback for Util.dicho_T: the name "calcXperm" selects resXperm, and any other name yields
     * 0.
     */
    public double f_dicho(double X,double m, String name) {
       
       double z;
       if (name.equals("calcXperm")) {
               z = resXperm(X);
           } else { z = 0;
        }
      
        return z;
   }
             
   /**
    * Residual for a trial permeate concentration X, in three steps. The osmotic difference uses
    * the mean of Xconc and Xinlet minus X, times 2 ions per NaCl over its molar mass, times
    * R_·T/1.01325, then ×10. Water flow is membrane area × permeability × (pressure difference −
    * osmotic difference), and the concentrate takes the rest of minlet. Salt flux Js gives new
    * Xperm and Xconc. The result 1000·(Xperm − X) is zero when the trial value reproduces itself.
    * Xconc from the previous call feeds the mean, so the fields carry state between iterations.
    */
   double resXperm(double X) {

       deltaPitm = ((Xconc+Xinlet)/2-X)*2/M_NaCl*R_/1.01325*Tinlet;
       deltaPitm *= 10;
       mperm = Amembr * At * (deltaPtm-deltaPitm);
       mconc = minlet-mperm;
       
       // Example: B_ = 7.1e-4, Amembr = 1 and a concentration difference of 0.6 give Js = 4.26e-4.
       Js = B_*Amembr*((Xconc+Xinlet)/2-X);
       
       Xperm = Js/mperm;
       Xconc = (minlet*Xinlet-Js)/mconc;
      
       double z = 1000*(Xperm-X);
       return z;
   }
       
           
           
    public void calculateProcess() {
   
        // The order matters: the divider structure must be read before checkConsistency, and
        // isBuilt from checkConsistency gates every calculation below.
        if (!isInitialized) init();

        getDividerStructure();    // Recupere l'entree ou la sortie
        
        checkConsistency();
      
        if (this.isBuilt) {
            
           /**********************
           *                     *
           *  calculs specifiques*
           *                     *
           ***********************/         
            
            Pconc = Util.lit_d(HP_value.getText());
            // Compression power from inlet specific volume, pressure rise and mass flow. Example:
            // Vinlet 0.001, Pconc 10, Pinlet 1, minlet 1 give 0.001·9·100·1 = 0.9.
            double tauCompr = Vinlet*(Pconc-Pinlet)*100*minlet;
            tauCompr_value.setText(Util.aff_d(tauCompr,2));
            // Fields are entered scaled by 10000 as their labels state, so "2.4" becomes A0 =
            // 2.4e-4.
            A0 = Util.lit_d(A0_value.getText())*0.0001;
            B_ = Util.lit_d(B_value.getText())*0.0001;
            // At must be set before the search, because resXperm reads At, deltaPtm and Amembr on
            // every call.
            At = getmembraneWaterPermeability(Tinlet);
            deltaPtm = Pconc-Pperm;

            // The entered surface is per unit inlet mass flow, so it is multiplied by minlet.
            Amembr = Util.lit_d(Amembr_value.getText()) * minlet;
                                  
            // Passes this with "calcXperm" so f_dicho routes each trial to resXperm; 0.0 and
            // Xinlet/10 are given as the interval and 1.0e-4 as the tolerance. After it returns,
            // mperm, mconc and Xconc hold the values from the last residual evaluation.
            Xperm = Util.dicho_T(this, 0, 0, "calcXperm", 0.0, Xinlet/10, 1.0e-4); 

            // Retention rate: with Xinlet 0.6 and Xperm 0.06, R = 0.54/0.6 = 0.9.
            double R =  (Xinlet-Xperm)/Xinlet;
            R_value.setText(Util.aff_d(R,4));
            

            /*****************************
             * mise à jour des conditions *
             * des branches éventuellement*
             * non renseignees            *
             *****************************/
            int nSortie = nBranches+1;
            // nBranches is 2 whenever isBuilt holds, so three slots are made: 0 inlet, 1
            // concentrate, 2 permeate.
            vTransfo = new Vector[nSortie];
            vPoints= new Vector[nSortie];

            // All three streams are written at the inlet temperature. The concentrate leaves at
            // the high pressure, the permeate at the pressure read from its branch.
            setupInletSolution(minlet,Tinlet,Pinlet,Xinlet);
            setupConcSolution(mconc,Tinlet,Pconc,Xconc);
            setupPermeate(mperm,Tinlet,Pperm,Xperm);

            
            /*
            * maj des sous-systeme (quand il y en a)
            */
            updateDivider(vTransfo, vPoints,Tinlet,Hinlet);
            
            /*
            * transmission vers le composant parent
            */          
            
            
            ((ComposantExt) de).updateProcess(setEnergyTypes(permProcess,tauCompr,0,0));
           
            Xinlet_value.setText(Util.aff_d(Xinlet,5));
            Xperm_value.setText(Util.aff_d(Xperm,5));
            // At holds A0 times the Arrhenius factor, so this ratio prints the factor alone.
            double z = (At/A0);
            System.out.println("deltaPtm: "+deltaPtm+"\tdeltaPitm "+deltaPitm);
            System.out.println("At/A0 "+z+"\tJs "+Js+"\tR "+R);      
        }
    }
    
    
    /**
     * Each setup method fills one slot. The transfo vector holds the process name then the mass
     * flow, and the points vector holds the point name then T, P and X as Double.
     */
    private void setupInletSolution(double m,double T,double P,double X) {                        // sortie 0
            
            vTransfo[0] = new Vector();
            vPoints[0] = new Vector();
            
            vTransfo[0].addElement(inletSolutionProcess);            
            vTransfo[0].addElement(Double.valueOf(m));
            
            vPoints[0].addElement(inletSolutionPoint);
            vPoints[0].addElement(Double.valueOf(T));
            vPoints[0].addElement(Double.valueOf(P));
            vPoints[0].addElement(Double.valueOf(X));
    } 
   
    private void setupConcSolution(double m,double T,double P,double X) {                        // sortie 1
            
            vTransfo[1] = new Vector();
            vPoints[1] = new Vector();
            
            vTransfo[1].addElement(concSolutionProcess);            
            vTransfo[1].addElement(Double.valueOf(m));
            
            vPoints[1].addElement(concSolutionPoint);
            vPoints[1].addElement(Double.valueOf(T));
            vPoints[1].addElement(Double.valueOf(P));
            vPoints[1].addElement(Double.valueOf(X));
    } 
                                            
    private void setupPermeate(double m,double T,double P,double X) {                         // sortie 2 : permeat
            
        vTransfo[2] = new Vector();
        vPoints[2] = new Vector();
            
        vTransfo[2].addElement(permProcess);            
        vTransfo[2].addElement(Double.valueOf(m));
            
        vPoints[2].addElement(permPoint);
        vPoints[2].addElement(Double.valueOf(T));
        vPoints[2].addElement(Double.valueOf(P));
        vPoints[2].addElement(Double.valueOf(X));
    }          

  
    /**
     * Reads the flow network and classifies the two outlet branches, clearing isBuilt with a
     * message dialog if the layout does not fit.
     */
    private void checkConsistency() {
        int j;
        String[] args = new String[2];
        //Vecteur contenant les proprietes de chaque branches
        Vector [] vBranch = new Vector[2];
    
        // On initialise à vrai, chaque effet peut le remettre à sa valeur
        isBuilt = true;
        
        //*********************************************************************************************************
        //
        //      lecture propriétes des flux (branches) et tests
        //
        //*********************************************************************************************************
        
        concSolutionProcess = "";
        // Names are cleared first so the emptiness test below detects a branch that was never
        // assigned.
        permProcess = "";

        if (nBranches ==2) {                                // verifier nombre de process connectes au noeud
            // the branches are sorted against the concentration of the inlet, read first
            args[0] = "process";
            args[1] = mainProcess;
            // Xinlet is read from the main process's point before the loop, because the branch
            // classification compares against it.
            getPointProperties((String) proj.getProperties(args).elementAt(2));
            Xinlet = Xpoint;
            for (j=0;j<nBranches;j++) {
                //*********************            
                //     process j
                //*********************
                args[0] = "process";
                args[1] = nomBranche[j]; 
                vBranch[j] = proj.getProperties(args);
                // Element 1 of a process's properties is the point name used here as the branch's
                // upstream point.
                String amont = (String)(vBranch[j].elementAt(1));
                getPointProperties(amont);        
                String nom = nomCorps;
                System.out.println(" ligne "+j+" nomCorps "+nomCorps);
                // Branches carrying water are ignored. Others count as concentrate when Xpoint
                // exceeds half of Xinlet; with Xinlet 0.6 the threshold is 0.3. If both branches
                // land on the same side, the second overwrites the first and the other name stays
                // empty.
                if (!nom.equals(resIntTh_fr.getString("eau"))) {
                     if (Xpoint > Xinlet/2) {  // concentre
                            concSolutionProcess = nomBranche[j];
                            concSolutionPoint = amont;
                            Pconc = Ppoint;
                            Xconc = Xpoint;
                            Vconc = Vpoint;
                     } else {      //deminéralisé
                            permProcess = nomBranche[j];
                            permPoint = amont;
                            Pperm = Ppoint;
                            Hperm = Hpoint;
                            Tperm = Tpoint;
                            Xperm = Xpoint;
                           
                     }
                }
                
            }
            
            // Rejects the layout unless one concentrate and one permeate branch were found.
            if (permProcess.equals("") || concSolutionProcess.equals("")) {
                String msg = "Error on at least one of the branch substances";
                JOptionPane.showMessageDialog(de,msg);
                isBuilt = false;
            }
        } else { 
            String msg = "Error on the number of branches which is "+nBranches+" instead of 2";
            JOptionPane.showMessageDialog(de,msg);
            isBuilt = false;
        }
       
        //*********************            
        //  process d'entree
        //*********************
        inletSolutionProcess = mainProcess;
        // The inlet data is read even when the layout was rejected. Element 3 is the mass flow and
        // element 2 the downstream point whose state gives the inlet T, P, H, X and V.
        args[0] = "process";
        args[1] = inletSolutionProcess;
        Vector vPropMain = proj.getProperties(args);
        Double f = (Double) vPropMain.elementAt(3);
        minlet = f.doubleValue();
      
                        
        String aval = (String) vPropMain.elementAt(2);
        getPointProperties(aval);    
        
        inletSolutionPoint = aval;
        Tinlet = Tpoint;
        Pinlet = Ppoint;
        Hinlet = Hpoint;
        Xinlet = Xpoint;
        Vinlet = Vpoint;
        
        // Point properties hold the substance as element 0; it is kept in produit.
        args[0] = "point";
        args[1] = aval;
        vPropMain = proj.getProperties(args);
        produit = (Corps) vPropMain.elementAt(0);
                   
    }
    
    
    public void readCompParameters(String ligne_data) {
    
        // Each key is optional; when absent, the field or widget keeps its current value.
        String valeur =  Util.extr_value(ligne_data, "compRef");
        if (valeur != null) compRef.setText(valeur);
        
        valeur =  Util.extr_value(ligne_data, "Xinlet_value");
        if (valeur != null) Xinlet = Util.lit_d(valeur);
        valeur =  Util.extr_value(ligne_data, "R_value");
        if (valeur != null) R_value.setText(valeur);
        // Xinlet and Xperm are stored in fields and redisplayed at 3 decimals, so the current
        // field value is shown even when the key is missing.
        Xinlet_value.setText(Util.aff_d(Xinlet,3));
      
        valeur =  Util.extr_value(ligne_data, "Xperm_value");
        if (valeur != null) Xperm = Util.lit_d(valeur);
        Xperm_value.setText(Util.aff_d(Xperm,3));
      
        valeur =  Util.extr_value(ligne_data, "Amembr_value");
        if (valeur != null) Amembr_value.setText(valeur);
        valeur =  Util.extr_value(ligne_data, "B_value");
        if (valeur != null) B_value.setText(valeur);
        valeur =  Util.extr_value(ligne_data, "A0_value");
        if (valeur != null) A0_value.setText(valeur);
        valeur =  Util.extr_value(ligne_data, "tauCompr_value");
        if (valeur != null) tauCompr_value.setText(valeur);
        valeur =  Util.extr_value(ligne_data, "HP_value");
        if (valeur != null) HP_value.setText(valeur);
              
    }
              
                           
    public String saveCompParameters() {
               
        // Keys match those read by readCompParameters, so saved text can be read back; each pair
        // ends with the inherited tab separator.
        String h = "Amembr_value="+Amembr_value.getText()+tab+ 
                   "R_value="+R_value.getText()+tab+ 
                   "Xinlet_value="+Xinlet_value.getText()+tab+
                   "Xperm_value="+Xperm_value.getText()+tab+
                   "B_value="+B_value.getText()+tab+
                   "A0_value="+A0_value.getText()+tab+
                   "tauCompr_value="+tauCompr_value.getText()+tab+
                   "HP_value="+HP_value.getText()+tab+
                   "compRef="+compRef.getText()+tab;
               
        return h;
    }          
}
