/*
 * Acts as the mixer half of an indirect cooling tower: it joins a humid-air branch and a water
 * branch into one main stream, but does no energy balance itself, since its paired outlet node
 * drives the calculation. checkConsistency works out which of the two branches carries air and
 * which carries water, and records the water flow, temperature and enthalpy. setupOutlet then
 * finds the outlet node that shares the same main process. The outlet node calls calculateProcess
 * here and then reads airProcess and waterFlow, so those fields must be refreshed before it uses
 * them.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class IndirectCoolingTowerInlet extends ExtMixer {
	
	/**
	 * Gives the localized name of water under key "eau"; checkConsistency compares each branch's
	 * substance name against it.
	 */
	protected static ResourceBundle resIntTh_fr = 
            ResourceBundle.getBundle("IntTh",Locale.getDefault());
	
	JLabel JLabel10 = new JLabel() ;
	/**
	 * Filled by checkConsistency from the water branch: its flow (element 3 of the process
	 * properties) and the temperature and enthalpy of its point; the outlet node reads waterFlow
	 * directly.
	 */
	double waterT, waterH, waterFlow;
	String linkProcess, linkPoint, waterProcess, airProcess, waterPoint, airPoint;

	/**
	 * Set by setupOutlet and left null when no matching outlet node exists.
	 */
	IndirectCoolingTowerOutlet outletCT;

	String outletCTName ="" ;

  public IndirectCoolingTowerInlet() {
	JPanel1.setLayout(null);
	JPanel1.setBounds(0, 0, 600, 150);
	JLabel10.setText("settings and calculations are made from the component outlet frame");
    	JPanel1.add(JLabel10);
    	JLabel10.setBounds(0, 22, 400, 20);
    	type = getType();
        // Empty array, so this node exposes no thermocoupler; the outlet node carries the cooling
        // tower one.
        thermoCouplerTypes =  new String[0]; // there is no thermocouplers
  }

  public void init() {
       // Runs first because checkConsistency reads nBranches, nomBranche and mainProcess;
       // setupOutlet comes last because it matches on linkProcess, which checkConsistency sets.
       getMixerStructure() ;
       checkConsistency() ;
       setupOutlet();
  }

  public String getType() {
    return "indirect cooling tower inlet" ;
  }

  public String getClassDescription() {
    return "indirect cooling tower\ninlet mixer\n\nauthor : J. Durand  april 2006\n\nRef : CoolingTowers.doc";
  }

  /**
   * Refreshes the branch identification and water data without locating the outlet; the outlet
   * node calls this before reading airProcess and waterFlow.
   */
  public void calculateProcess() {
              getMixerStructure() ;
             checkConsistency() ;
  }

  /**
   * Classifies each branch by the substance at its point (element 2 of its process properties): a
   * gas with composition containing N2 and O2 is air, and a substance named like the bundle's
   * water is water. isBuilt ends false when the branch count is not 2 or when either role stays
   * empty.
   */
  private void checkConsistency() {
      String[] args= new String[2] ;
      Vector[] vBranch = new Vector[2] ;
      isBuilt = true;
      airProcess = "";
      waterProcess = "";
      if (nBranches == 2) {
          for (int j=0; j<nBranches; j++) {
              args[0]="process";
              args[1] = nomBranche[j];
              vBranch[j] = proj.getProperties(args);
              String aval = (String) vBranch[j].elementAt(2);
              getPointProperties(aval);
              // force substance change by point calculation
              lecorps.CalcPropCorps(Tpoint, Ppoint, 1.);
              getSubstProperties(nomCorps);
              String nom = nomCorps;
              // A gas lacking H2O still gets its error dialog, yet it is taken as air if it has N2
              // and O2.
              if (typeSubst==4) { // gas with composition
                  Vector vComp = lecorps.getGasComposition();
                  if (Util.contains(vComp,"N2") && Util.contains(vComp,"O2")) {
                      airProcess = nomBranche[j];
                      airPoint = aval;
                  }
                  if (!Util.contains(vComp,"H2O")) {
                      String msg = "Error on inlet substance,which is not a gas containing H2O";
                      JOptionPane.showMessageDialog(me,msg);
                  }
              } else if (nom.equals(resIntTh_fr.getString("eau"))) {
                  waterProcess = nomBranche[j];
                  waterPoint = aval;
              } else {
                  String msg ="Error: the one of inlet substances is inadequate";
                  JOptionPane.showMessageDialog(me,msg);
              }
          }
          if (airProcess.equals("") || waterProcess.equals("")) {        
              String msg = "Error on at least one of the branch substances";
              JOptionPane.showMessageDialog(me,msg);
              isBuilt = false;
          }
      }
      else{
        String msg = "Error on the number of branches which is " + nBranches +" instead of 2";
        JOptionPane.showMessageDialog(me,msg);
        isBuilt = false;
      }
      // checking properties of water inlet stream
      args= new String[2] ;
      args[0]="process";
      args[1] = waterProcess;
      Vector vProp = proj.getProperties(args);
      Double f = (Double) vProp.elementAt(3);
      waterFlow = f.doubleValue();
      String aval = (String) vProp.elementAt(2);
      getPointProperties(aval);
      waterT = Tpoint;
      waterH = Hpoint;
       // looking for link point on outlet stream
      linkProcess = mainProcess ;
      args[0]="process";
      args[1] = linkProcess;
      Vector vPropMain = proj.getProperties(args);
      aval = (String) vPropMain.elementAt(2);
      getPointProperties(aval);
      linkPoint = aval;
  }

  /**
   * Scans the external instances, each an Object[] holding kind, instance, name, node type and
   * main process at indices 0 to 4; when several outlets share linkProcess, the last one in the
   * list is kept.
   */
  void setupOutlet() {
    Vector vExt = proj.getExternalClassInstances();
    boolean test = false;
    for (int i=0; i<vExt.size() ; i++){
      Object obj[] = (Object[])vExt.elementAt(i);
      String type = (String)obj[0];
      if (type.equals("node")) {
        String main = (String)obj[4];
        String nodeType = (String)obj[3];
        if (main.equals(linkProcess) && nodeType.equals("indirect cooling tower outlet")) {
          outletCT = (IndirectCoolingTowerOutlet)obj[1];
          outletCTName = (String)obj[2];
          if (outletCT != null) test = true;
        }
      }
    }
    if (!test) {
      String msg =
      "Impossible to build the outlet node." +
      "\nCheck that its class is available in cyveVia.zip or extUser.zip";
      JOptionPane.showMessageDialog(new JFrame(),msg);
    }
  }
}
