package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rg.corps.Corps;

//-------------------------------------------------------------------------------
/**
A specific external mixer to simulate hot gases quanching connected to a water wall node model in Chemical Looping Combustion (CLC) modelling
 */
//-------------------------------------------------------------------------------

public class CLCReactorInlet extends ExtMixer {

protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh", Locale.getDefault());


JLabel JLabel10 = new JLabel();

//local variables
double waterT,waterH,waterFlow;
String linkProcess, linkPoint, combustProcess, airProcess, combustPoint, airPoint, recycleProcess,recyclePoint;
double hamont,airFlow,airM,Tfuel,Hfuel,Pfuel,Tcombur,Pcombur,Hcombur,Tamont,Taval,Pair,Paval,P,Xinlet,Tair,Hair;
double synGasFlow,fuelFlow,fuelM,comburFlow,comburM,massWaterFlow;
String comburSubstanceName,fuelSubstanceName,airSubstanceName,synGasSubstanceName;
String synGasPoint,fuelPoint,comburPoint,waterProcess,waterPoint;
String synGasProcess,fuelProcess,comburProcess;
Corps comburSubstance,NewComburSubstance, fuelSubstance, synGasSubstance,NewFuelSubstance,airSubstance;
CLCReactor outletCLC;
String outletCLCName = "";

  //..............................................
//Constructor

public CLCReactorInlet() {

  // builds the user interface

JPanel1.setLayout(null);
	JPanel1.setBounds(0,0,600,150);

	JLabel10.setText("settings and calculations are made from the component outlet frame");
	JPanel1.add(JLabel10);
	JLabel10.setBounds(0,22,400,20);

	//.................................................................................
//definition of thermocoupling types

type=getType();
thermoCouplerTypes=new String[0];
}  // end of constructor

  //..............................................
public void init(){
//called whenever the component is built

	getMixerStructure();
	checkConsistency();
	setupOutlet();

}
  //..............................................
public String getType()
 {
return "CLC reactor inlet";
}  // end of getType

  //..............................................
public String getClassDescription()
 {

return "water quench model\ninlet mixer\n\nauthor : J. Martin  january 2006\n\nRef : CLCReactor.doc";
}  // end of getDescription

  //..............................................
public void calculateProcess(){
//called when the calculation button is pressed

	 getMixerStructure(); // gets the structure of the node and calculates the inlet enthalpy
	 checkConsistency();

} // end of calculateProcess

  //..............................................
private void checkConsistency(){
// Checks that all parameters of the node are correct

Vector[] vBranch = new Vector[2];
Vector vCorps;
String aval,msg;Double flowValue;
String[] args= new String[2];

isBuilt=true;
airProcess="";combustProcess="";recycleProcess="";

if(nBranches==2) {
  for(int j=0;j<nBranches;j++) {

	args[0]="process";
	args[1]=nomBranche[j];
	vBranch[j]=proj.getProperties(args);
	aval=(String)vBranch[j].elementAt(2);

	getPointProperties(aval);
	lecorps.CalcPropCorps(Tpoint,Ppoint,1);
	getSubstProperties(nomCorps );
	// Only substance types 4 (mixture) and 3 are accepted as inlets; any other type is reported
	// but leaves both process names empty, so the check after the loop marks the node as not
	// built.
	if(typeSubst==4) {
		 // mixture : if it contains N2 and O2 it is the air branch
		vCorps=lecorps.getGasComposition();
		// A mixture counts as the air branch only if its gas composition holds both N2 and O2; any
		// other mixture is taken as the fuel branch.
		if( Util.contains(vCorps,"N2") && Util.contains(vCorps,"O2")) {
			airProcess = nomBranche[j];
			airPoint =aval;
			// args is reallocated because it was passed to getProperties just above; the outlet
			// point of the branch process sits at index 2 and its flow at index 3.
			args= new String[2];
			args[0]="process";
			args[1]=airProcess;
			Vector vProp = proj.getProperties(args);
			aval=(String)vProp.elementAt(2);
			getPointProperties(aval);
			Tair=Tpoint;
			Hair=Hpoint;
			Pair=Ppoint;
			airSubstance=lecorps;
			airSubstanceName=nomCorps;
			flowValue=(Double)vProp.elementAt(3);
			airFlow = flowValue.doubleValue();
			// The air molar mass is read from the substance named "air", not from the branch's own
			// mixture.
			getSubstProperties("air" );
			airM=Msubst;

		} else {
			// syngas=combust
			combustProcess = nomBranche[j];
			combustPoint=aval;
			args= new String[2];
			args[0]="process";
			args[1]=combustProcess;
			Vector vProp = proj.getProperties(args);
			aval=(String)vProp.elementAt(2);
			getPointProperties(aval);
			fuelSubstance = lecorps;
			fuelSubstanceName=nomCorps;
			flowValue=(Double)vProp.elementAt(3);
			fuelFlow = flowValue.doubleValue();
			getSubstProperties(fuelSubstanceName);
			fuelM =Msubst;
			Tfuel = Tpoint;Hfuel=Hpoint;Pfuel=Ppoint;
		}
	}else if(typeSubst==3 ) {
		// substance of type 3 : handled as the fuel branch
		combustProcess = nomBranche[j];
		combustPoint=aval;
		args= new String[2];
		args[0]="process";
		args[1]=combustProcess;
		Vector vProp = proj.getProperties(args);
		aval=(String)vProp.elementAt(2);
		getPointProperties(aval);
		fuelSubstance = lecorps;
		fuelSubstanceName=nomCorps;
		flowValue=(Double)vProp.elementAt(3);
		fuelFlow = flowValue.doubleValue();
		getSubstProperties(fuelSubstanceName);
		fuelM =Msubst;
		Tfuel = Tpoint;Hfuel=Hpoint;Pfuel=Ppoint;
	}else {
		msg="Error: the one of inlet substances is inadequate";
		 JOptionPane.showMessageDialog(this.me,msg);
	}

  } // end of loop on inlet branches

  // Both branches must be identified; two air branches or two fuel branches leave one name empty
  // and fail the build.
  if(airProcess.equals("") ||  combustProcess.equals(""))  {
	 msg="Error on at least one of the branch substances";
	 JOptionPane.showMessageDialog(this.me,msg);
	isBuilt=false;
  }

} else {
	msg="Error on the number of branches which is " + nBranches + " instead of 2";
	JOptionPane.showMessageDialog(this.me,msg);
isBuilt=false;
}
  // This runs even when the branch checks fail, so linkProcess is always set before setupOutlet
  // searches for the matching reactor.
  linkProcess = mainProcess;
  args[0]="process";
  args[1]=linkProcess;
  Vector vPropMain = proj.getProperties(args);
  aval=(String)vPropMain.elementAt(2);
  getPointProperties(aval);
  linkPoint = aval;

}   // end of checkConsistency

  //..............................................
void setupOutlet() {
	// if the CLC reactor where the combustion process takes place is
	// identified, a direct link with the combustion process is built

  Vector vExt=proj.getExternalClassInstances();

	boolean test = false;
	// Each external instance is an Object array: type at 0, instance at 1, name at 2, node type at
	// 3, main process at 4.
	for (int i=0;i<vExt.size();i++) {
	   Object[] obj=(Object[])vExt.elementAt(i);
	   String type = (String) obj[0];
	   if (type.equals("node")) {
		   String main = (String) obj[4];
		   String nodeType =(String) obj[3];
		   // The outlet reactor is the "CLC reactor" node whose main process is the same as this
		   // mixer's; if several match, the last one wins.
		   if (main.equals(linkProcess) && nodeType.equals("CLC reactor")) {
			   outletCLC=(CLCReactor)obj[1];
			   outletCLCName = (String) obj[2];
			   if (outletCLC!=null) test = true;
		   }
	   }
	}
	if (!test) {
		String msg= "Impossible to build the outlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
		JOptionPane.showMessageDialog(new JFrame(),msg);
	}
}
//...............................................................
//End of program
//...............................................................

} //end of class CLCReactorInlet
