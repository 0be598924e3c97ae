/*
 * Reads the two branches entering a mixer node and classifies them: one must be air, a gas mixture
 * containing N2 and O2, and the other must be pure H2 fuel. For each stream it records the flow,
 * upstream temperature and pressure, and composition, and it adds up their combined enthalpy flow.
 * The mixer's own main process is kept as the link process. setupOutletSOFC then searches the
 * project's external instances for the "SOFC H2 elec outlet" node that shares that main process.
 * calculateProcess repeats the structure read and the check, but not that search.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
<p>Description: inlet mixer of the solid oxide fuel cell model</p>

<p>Entree et calculs fait au cote SOFC</p>

*/



public class SOFCH2ElecInlet extends ExtMixer { //sous classe de ExtNode

    JLabel JLabel10=new JLabel();

   double TamontAir;
   double PamontAir;
   double TamontFuel;
   double PamontFuel;
   String linkProcess;
   String inletFuelProcess;
   String inletAirProcess;
   String linkPoint;
   String inletFuelPoint;
   String inletAirPoint;
   double [] inletAirFractmol;
   String [] inletAirComp;
   double [] inletFuelFractmol;
   String [] inletFuelComp;
   SOFCH2ElecOutlet outletSOFC;
   String outletSOFCName="";
   Vector inputFuelComp;
   Vector inputAirComp;
   double airFlow;
   double airM;
   double fuelFlow;
   double fuelM;
   /**
    * Running sum of flow times enthalpy, air first and then fuel; it is reset to zero at the start
    * of each check.
    */
   double Htot;  //enthalpie de l'air et du combustible
   /**
    * Molar fraction of O2 in the inlet air composition.
    */
   double fractO2;
   double fractH2O;


   public SOFCH2ElecInlet() {

      JPanel1.setLayout(null);
      JPanel1.setBounds(0,0,600,150);

       JLabel10.setText("settings and calculations are made from the SOFC outlet frame");
       JPanel1.add(JLabel10);

       JLabel10.setBounds(0,22,400,20);

       // The project matches this node by the string returned from getType.
       type = getType();
       thermoCouplerTypes =  new String[0];
   }




//_______________________________________________

   public void init(){
      getMixerStructure();
      checkConsistency();
      // Must come after checkConsistency, because the search compares against linkProcess, which
      // the check sets.
      setupOutletSOFC();
    }

//_______________________________________________


    public String getType() {
        return
        "SOFC H2 elec inlet";
    }


// affichage de la description de la classe
//__________________________________________

 public String getClassDescription(){
   return "SOFC fuel cell model\n"+
          "inlet mixer\n"+
          "no thermocoupler\n"+
          "\n"+
          "author : J. Martin april 2003\n"+
          "\n"+
          "Ref : archive SOFCH2InletOutlet.zip";
      }

//_____________________________________
 public void calculateProcess() {
        getMixerStructure();
        checkConsistency();
   }



private void checkConsistency() {

   String [] args=new String[2];
   Double f;
   Integer i;

   Vector [] vBranch;
   Vector vProp;
   vBranch=new Vector[2];

    isBuilt=true;
     inletFuelProcess="";	    inletAirProcess="";
     // These names are cleared, so an empty name after the branch loop means that stream was not
     // recognised.
     Htot = 0.;


   if (nBranches==2) {
      for (int j=0;j<nBranches;j++) {
        args[0]="process";
	args[1]=nomBranche[j];
        vBranch[j]=proj.getProperties(args);
        // In a process property vector, element 2 is the downstream point name and element 3 is
        // the flow.
        String aval=(String)vBranch[j].elementAt(2);
        getPointProperties(aval);
        lecorps.CalcPropCorps(Tpoint,Ppoint,1.);
        getSubstProperties(nomCorps);
        String nom=nomCorps;
	if (typeSubst==4) {
	  Vector vComp;
	  vComp = lecorps.getGasComposition();
  System.out.println(" nbElements "+vComp.elementAt(0));
	  // A mixture counts as air only when both N2 and O2 appear; any other mixture sets neither
	  // stream and raises no message here.
	  if (Util.contains(vComp, "N2") && Util.contains(vComp, "O2")) {
	    inletAirProcess=nomBranche[j];
	    inletAirPoint=aval;
	  }
	}
        else if (nom.equals("H2"))  {
	    inletFuelProcess=nomBranche[j];
	    inletFuelPoint=aval;
	}
        else { String msg="Error: the inlet substance is not a gas";
	       JOptionPane.showMessageDialog(me,msg);
        }
      }
      // If either stream is missing, isBuilt is set false to flag the node as not built.
      if (inletAirProcess.equals("") || inletFuelProcess.equals(""))
         {  String msg="Error on at least one of the branch substances";
            JOptionPane.showMessageDialog(me,msg);
            isBuilt=false;
         }
   }
   else {
           String msg="Error on the number of branches which is "+nBranches+" instead of 2";
           JOptionPane.showMessageDialog(me,msg);
           isBuilt=false;
        }

    // Air stream

	args = new String[2];
	args[0]="process";
    	args[1]=inletAirProcess;
	vProp=(Vector)proj.getProperties(args);
	f=(Double)vProp.elementAt(3);
	airFlow = f.doubleValue();
	String aval=(String)vProp.elementAt(2);
        getPointProperties(aval);
        TamontAir=Tpoint;
	PamontAir=Ppoint;
        lecorps.CalcPropCorps(Tpoint,Ppoint,1.);
        getSubstProperties(nomCorps);
	inputAirComp = lecorps.getGasComposition();
        fractO2=Util.molarComp(inputAirComp,"O2");
	airM=Msubst;
	// The air term uses the substance enthalpy: for example, airFlow 2 with Hsubst 300 gives Htot
	// 600.
	Htot=Hsubst*airFlow;
	// The composition vector holds {count, names[], fractions[]}.
	i=(Integer)inputAirComp.elementAt(0);
	int nComp = i.intValue();
	Double [] fracMol;
	inletAirFractmol = new double[nComp];
	inletAirComp = (String [])inputAirComp.elementAt(1);
	fracMol = (Double [])inputAirComp.elementAt(2);
	// Copies the boxed fractions into a primitive array whose indices line up with the names in
	// inletAirComp.
	for ( int j=0; j<nComp; j++ ) {
	  inletAirFractmol[j]=fracMol[j].doubleValue();
	}


    // Fuel stream

	args = new String[2];
	args[0]="process";
    	args[1]=inletFuelProcess;
	vProp=(Vector)proj.getProperties(args);
	f=(Double)vProp.elementAt(3);
	fuelFlow = f.doubleValue();
	aval=(String)vProp.elementAt(2);
        getPointProperties(aval);
        TamontFuel=Tpoint;
	PamontFuel=Ppoint;
        lecorps.CalcPropCorps(Tpoint,Ppoint,1.);
        getSubstProperties(nomCorps);
	// The fuel term uses the point enthalpy Hpoint from getPointProperties rather than Hsubst.
	Htot+=fuelFlow*Hpoint;
System.out.println("Htot : "+Htot);

   // outlet mixer stream

	linkProcess=mainProcess;
	args[0]="process";
	args[1]=linkProcess;
	Vector vPropMain;
	vPropMain=(Vector)proj.getProperties(args);
	aval=(String)vPropMain.elementAt(2);
	getPointProperties(aval);
	linkPoint=aval;

   }


//________________

   void setupOutletSOFC() {
       Vector vExt = proj.getExternalClassInstances();
	for ( int i=0;i<vExt.size();i++) {

	   Object [] obj=new Object[6];		// {type, class object,objectName,NodeType, mainProcess, assignProcess}
	   obj=(Object [])vExt.elementAt(i);

	   String type=(String)obj[0];
	   if (type.equals("node")) {
	      String main=(String)obj[4];
	      String nodeType=(String)obj[3];
	      // A node matches on its main process (index 4) and node type (index 3); if several
	      // match, the last one in the vector is kept.
	      if ( main.equals(linkProcess)  && nodeType.equals("SOFC H2 elec outlet")) {
		  outletSOFC=(SOFCH2ElecOutlet)obj[1];
		  outletSOFCName=(String)obj[2];
	      }
	   }
	}

     }


}
