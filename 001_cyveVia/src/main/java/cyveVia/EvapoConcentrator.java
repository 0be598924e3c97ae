package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;
import rg.thopt.ComposantExt;

public class EvapoConcentrator extends ExtDivider implements Inversable {

    /*IntTh composant for an evapo-concentrator
     */
    protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh",Locale.getDefault());

    JLabel JLabel2 = new JLabel();
    JTextField Tgen_value = new JTextField();
    JLabel JLabel3 = new JLabel();
    JTextField loss_value = new JTextField();
    JLabel JLabel5 = new JLabel();
    JTextField Qgen_value = new JTextField();
    JLabel JLabel6 = new JLabel();
    JTextField Xpoor_value = new JTextField();
    JLabel JLabel7 = new JLabel();
    JTextField Xconc_value = new JTextField();
    JLabel JLabel8 = new JLabel();
    JTextField thermoCoupler1_value = new JTextField();
    JLabel JLabel10 = new JLabel();
    JTextField compRef = new JTextField();

    double Tamont, Taval, Pamont, Paval, P, Pconc, epsiSol, Qabs, Qgen, Tabs, Tgen, Xpoor, Xconc, mpoor, mconc, mbuees,
            Pbuees, Tbuees, Hbuees,Hconc,Hpoor, Tpoor, Ppoor;

    String poorSolutionProcess, bueesProcess, concSolutionProcess,
            poorSolutionPoint, bueesPoint, concSolutionPoint;
    
    Vector[] vTransfo, vPoints;
    
    Corps  produit;

    public EvapoConcentrator() {
        /*complement de construction specifique au composant*/
        JPanel1.setLayout(null);
        JPanel1.setBounds(0,0,600,150);

        JLabel2.setText("flash temperature (°C)");
        JPanel1.add(JLabel2);
        JLabel2.setBounds(0,22,164,20);
        JPanel1.add(Tgen_value);
        Tgen_value.setBounds(164,22,124,20);
        Tgen_value.setText("100");
        Tgen_value.setEditable(false);
        
        JLabel8.setText("first thermocoupler load share");
        JPanel1.add(JLabel8);
        JLabel8.setBounds(290,22,180,20);
        JPanel1.add(thermoCoupler1_value);
        thermoCoupler1_value.setBounds(480,22,124,20);
        thermoCoupler1_value.setText("0.5");

        JLabel3.setText("loss coefficient (%)");
        JPanel1.add(JLabel3);
        JLabel3.setBounds(0,110,164,20);
        JPanel1.add(loss_value);
        loss_value.setBounds(164,110,124,20);
        loss_value.setText("3");

        JLabel5.setText("thermal load");
        JPanel1.add(JLabel5);
        JLabel5.setBounds(0,88,164,20);
        JPanel1.add(Qgen_value);
        Qgen_value.setBounds(164,88,124,20);
        Qgen_value.setText("200");
        Qgen_value.setEditable(false);
        
         JLabel6.setText("Poor solution fraction");
        JPanel1.add(JLabel6);
        JLabel6.setBounds(0,44,164,20);
        JPanel1.add(Xpoor_value);
        Xpoor_value.setBounds(164,44,124,20);
        Xpoor_value.setText("0.6");
        Xpoor_value.setEditable(false);

        JLabel7.setText("Conc solution fraction");
        JPanel1.add(JLabel7);
        JLabel7.setBounds(0,66,164,20);
        JPanel1.add(Xconc_value);
        Xconc_value.setBounds(164,66,124,20);
        Xconc_value.setText("0.5");
        Xconc_value.setEditable(false);

        JLabel10.setText("reference");
        JPanel1.add(JLabel10);
        JLabel10.setBounds(0,0,108,20);
        JPanel1.add(compRef);
        compRef.setBounds(108,0,192,20);

        type=getType();

        thermoCouplerTypes = new String[2];
        thermoCouplerTypes[0]="vapeur";
        thermoCouplerTypes[1]="vapeur 2";

        compRef.setText("vapeur");
        
    }

    /*interface avec la surcharge de ExtProcess*/
    public String getType() {
        return "EvapoConcentrator";
    }

    public String getClassDescription() {
    	return "Evapo-concentrator class\n"+
    			"\u0001 or two thermocouplers\n"+
    			"\nauthor : A. Dupont   july 2008\n"+
    			"\nRef : ";
    }
    
    // calcul du procede
    public void calculateProcess() {

        /*preliminary calculation*/
        getDividerStructure();

        checkConsistency();

        if (isBuilt) {
            /*calculation*/
            Tgen = produit.getSatTemperature(Pconc, Xconc);
            
            Tgen_value.setText(Util.aff_d(Tgen-273.15,4));
            produit.CalcPropCorps(Tgen, Pconc, Xconc);
            getSubstProperties(nomCorps);
            Hconc=Hsubst;
          
            
            mconc = mpoor*Xpoor/Xconc;
            mbuees = mpoor-mconc;
            
            Tbuees = Tgen;
            Corps eau = (Corps) Corps.createSubstance(resIntTh_fr.getString("eau"));
            eau.CalcPropCorps(Tbuees,Pconc,1.0);
            Hbuees=eau.getState()[5];

            double loss = Util.lit_d(loss_value.getText());
            
            Qgen = (mconc*Hconc+mbuees*Hbuees-mpoor*Hpoor)*(1+loss/100.);
            
            
             // stockage des resultats dans var de ExtDivider
            vTransfo=new Vector[nBranches+1];
        	vPoints=new Vector[nBranches+1];
        	
            setupPoorSolution(mpoor, Tpoor, Ppoor, Xpoor);
            setupConcSolution(mconc, Tgen, Pconc, Xconc); 
            setupBuees(mbuees, Tbuees, Pconc, 1.0);

            updateDivider(vTransfo, vPoints, Tpoor, Hpoor);
            
            double share1=Util.lit_d(thermoCoupler1_value.getText());
            updateThermoCoupler("vapeur", Tgen, Tgen, Qgen*share1, mpoor);
            updateThermoCoupler("vapeur 2", Tgen, Tgen, Qgen*(1.-share1), mpoor);
             
            getUA("vapeur");
            getUA("vapeur 2");
            
            Qgen_value.setText(Util.aff_d(Qgen,3));
            Xpoor_value.setText(Util.aff_d(Xpoor,3));
            Xconc_value.setText(Util.aff_d(Xconc,3));
            
            ((ComposantExt) de).updateProcess(setEnergyTypes(poorSolutionProcess, 0., Qgen, 0.));

        }
    }

    private void setupPoorSolution(double m, double T, double P, double X) {
        vTransfo[0]=new Vector();
        vPoints[0]=new Vector();

        vTransfo[0].addElement(poorSolutionProcess);
        vTransfo[0].addElement(new Double(m));

        vPoints[0].addElement(poorSolutionPoint);
        vPoints[0].addElement(new Double(T));
        vPoints[0].addElement(new Double(P));
        vPoints[0].addElement(new Double(X));
    }
   
     private void setupConcSolution(double m, double T, double P, double X) {

        vTransfo[1]=new Vector();
        vPoints[1]=new Vector();

        vTransfo[1].addElement(concSolutionProcess);
        vTransfo[1].addElement(new Double(m));

        vPoints[1].addElement(concSolutionPoint);
        vPoints[1].addElement(new Double(T));
        vPoints[1].addElement(new Double(P));
        vPoints[1].addElement(new Double(X));
    }
     
     private void setupBuees(double m, double T, double P, double X) {

        vTransfo[2]=new Vector();
        vPoints[2]=new Vector();

        vTransfo[2].addElement(bueesProcess);
        vTransfo[2].addElement(new Double(m));

        vPoints[2].addElement(bueesPoint);
        vPoints[2].addElement(new Double(T));
        vPoints[2].addElement(new Double(P));
        vPoints[2].addElement(new Double(X));
    }
    
    private void checkConsistency() {
    	String [] args = new String[2];
    	
        Vector [] vBranch=new Vector[2];
        String amont, nom;
        
      
        isBuilt=true;
        concSolutionProcess="";
        bueesProcess="";

        if (nBranches==2) {
            // balayage des conduites
            for(int j=0;j<nBranches;j++) {
                args[0]="process";
                args[1]=nomBranche[j];
                vBranch[j]=proj.getProperties(args);
                amont=(String)vBranch[j].elementAt(1);
                getPointProperties(amont);
                nom=nomCorps;
                System.out.println(" ligne "+j+" nomCorps "+nomCorps);

                
                if(!nom.equals(resIntTh_fr.getString("eau"))) {
                    concSolutionProcess=nomBranche[j];
                    concSolutionPoint=amont;
                    Pconc=Ppoint;
                    Xconc=Xpoint;
                 }
                 
                if(nom.equals(resIntTh_fr.getString("eau"))) {
                    bueesProcess=nomBranche[j];
                    bueesPoint=amont;
                    Pbuees=Ppoint;
                    Hbuees=Hpoint;
                    Tbuees=Tpoint;
                }
            }
            if(bueesProcess.equals("") || concSolutionProcess.equals("")) {
        		String msg="Error on at least one of the branch substances";
        		JOptionPane.showMessageDialog(de, msg);
        		isBuilt = false;
            }
            
          } else {
            String msg="Error on the number of branches which is "+nBranches+" instead of 2";
            JOptionPane.showMessageDialog(de, msg);
            isBuilt = false;
        }

        poorSolutionProcess=mainProcess;

        args[0]="process";
        args[1]=poorSolutionProcess;
        Vector vPropMain=proj.getProperties(args);
        Double f = (Double) vPropMain.elementAt(3);
        mpoor = f.doubleValue();
        amont=(String)vPropMain.elementAt(2);
        
        getPointProperties(amont);
        poorSolutionPoint=amont;
        
        Tpoor = Tpoint;
        Ppoor = Ppoint;
        Hpoor = Hpoint;
        Xpoor = Xpoint;
        args[0]="point";
        args[1]=amont;
        vPropMain=proj.getProperties(args);
        produit = (Corps) vPropMain.elementAt(0);
        
    }

    public void readCompParameters(String ligne_data) {
        String valeur;
        Tgen = Util.lit_d(Util.extr_value(ligne_data, "Tgen_value"));
        Tgen_value.setText(Util.aff_d(Tgen,3));
        
        Qgen = Util.lit_d(Util.extr_value(ligne_data, "Qgen_value"));
        Qgen_value.setText(Util.aff_d(Qgen,3));
  

        Xpoor = Util.lit_d(Util.extr_value(ligne_data, "Xpoor_value"));
        Xpoor_value.setText(Util.aff_d(Xpoor,3));
        
        Xconc = Util.lit_d(Util.extr_value(ligne_data, "Xconc_value"));
        Xconc_value.setText(Util.aff_d(Xconc,3));


        valeur = Util.extr_value(ligne_data, "compRef");
        if (valeur != null) {
            compRef.setText(valeur);
        }

        valeur = Util.extr_value(ligne_data, "loss_value");
        if (valeur != null) {
            loss_value.setText(valeur);
        }
        
        valeur = Util.extr_value(ligne_data, "thermoCoupler1_value");
        if (valeur != null) {
            thermoCoupler1_value.setText(valeur);
        }
        
    }

    public String saveCompParameters() {
        String h;

        h = "Tgen_value=" + Tgen_value.getText() + tab;
        h = h + "Qgen_value=" + Qgen_value.getText() + tab;
        h = h + "Xpoor_value=" + Xpoor_value.getText() + tab;
        h = h + "Xconc_value=" + Xconc_value.getText() + tab;
        h = h + "loss_value=" + loss_value.getText() + tab;
        h = h + "thermoCoupler1_value=" + thermoCoupler1_value.getText() + tab;
        h = h + "compRef=" + compRef.getText() + tab;
        return h;
    }

    public double f_dicho(double X,double T,String fonc) {
        if(fonc.equals("P_LiBr"))
        {	
        		return produit.getSatPressure(T,X);
        } 
        	
        return 0;
    }
    
}
