/*
 * Acts as the inlet node of a hydrogen fuel cell mixer. It checks that exactly two branches feed
 * it, takes the branch whose gas holds both N2 and O2 as air and the pure H2 branch as fuel, and
 * records each one's flow, upstream temperature, pressure, composition and enthalpy. init runs
 * this check and then finds the outlet node on the same main process, while calculateProcess only
 * rereads the structure and checks again. Inherited fields such as Tpoint, Ppoint, nomCorps and
 * Hsubst are overwritten by each getPointProperties or getSubstProperties call, so values must be
 * copied right after the call that sets them.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SOFCH2ThermoInlet extends ExtMixer{
 
  JLabel JLabel10 = new JLabel();
  /**
   * Upstream temperature and pressure of each inlet, copied from Tpoint and Ppoint just after that
   * inlet's point is read.
   */
  double   TamontAir,PamontAir,TamontFuel,PamontFuel;
  String linkProcess,inletFuelProcess,inletAirProcess;
  String linkPoint,inletFuelPoint,inletAirPoint;//names of the link, fuel and air points
  
  //oxidant
  double [] inletAirFractmol;
  String [] inletAirComp;
  
  //fuel
  double [] inletFuelFractmol;
  String [] inletFuelComp;
  
  SOFCH2ThermoOutlet outletSOFC;
  String outletSOFCName="";
  
  /**
   * Composition vectors as returned by getGasComposition: element 0 is the component count,
   * element 1 the names and element 2 the mole fractions.
   */
  Vector inputFuelComp,inputAirComp;
 
  //flows
  double airFlow,airM,fuelFlow,fuelM,Htot;
  /**
   * fractO2 is the O2 mole fraction of the air inlet.
   */
  double fractO2,fractH2O;

  public SOFCH2ThermoInlet() 	{
   
    JPanel1.setLayout(null);
    JPanel1.setBounds(0,0,600,150);
    
    JLabel10.setText("settings and calculations are made from the SOFC outlet frame");
    JPanel1.add(JLabel10);
    JLabel10.setBounds(0,22,400,20);
    
    type=getType();
	thermoCouplerTypes= new String[0];
    
  }
  
  /**
   * getMixerStructure must fill nBranches, nomBranche and mainProcess before checkConsistency
   * reads them, and setupOutletSOFC needs the linkProcess that checkConsistency sets.
   */
  public void init() {
		//on prend la bonne structure
		getMixerStructure();
	
		//check consistency. Is written values correct?
		checkConsistency();
  
		//get the outlet SOFC instance to change it if needed
		setupOutletSOFC();
  }
  


  public String getType() {
    return "SOFC H2 thermo inlet";
  }
  
  public String getClassDescription() {
    return "SOFC fuel cell model\ninlet mixer\none thermocoupler\n"+
    "\nauthor : J. Doe february 2005"+
    "\n\nRef : archive SOFCH2InletOutlet.zip";
  }
  
  public void calculateProcess()  {
		
		getMixerStructure();
		
		checkConsistency();
		
		
  }

  private void checkConsistency(){
	String [] args=new String[2];
  	Vector [] vBranch=new Vector[2];
  	isBuilt=true;
	inletFuelProcess="";	
	inletAirProcess="";
	// Htot ends as the sum of flow times enthalpy over both inlets.
	Htot=0.;
  
  	//check number of inputs. Should be 2
  	if (nBranches==2){
  	
  		//check type of substances
  		for (int j=0;j<nBranches;j++){
  			args[0]="process";
  			args[1]=nomBranche[j];
  			vBranch[j]= proj.getProperties(args);	
  			// Element 2 of a process's properties is its downstream point, whose state tells which
  			// substance the branch carries.
  			String aval	=(String)	vBranch[j].elementAt(2);
		    getPointProperties(aval);
		    lecorps.CalcPropCorps(Tpoint,Ppoint,1.d);
			getSubstProperties(nomCorps);
			String nom=nomCorps;
			// Only a substance of type 4 is queried for a gas composition here; any other type
			// counts only if it is named H2.
			if(typeSubst==4) {
				Vector vComp=lecorps.getGasComposition();
				System.out.println(" nbElements "+vComp.elementAt(0));
				if ( Util.contains(vComp,"N2") && Util.contains(vComp,"O2")) {
					inletAirProcess=nomBranche[j];
					inletAirPoint=aval;
				}
			}
			else{
				//may be hydrogen
				if(nom.equals("H2")) {
					inletFuelProcess=nomBranche[j];
					inletFuelPoint=aval;
				}								
				else{
					String msg="Error: the inlet substance is not a gas";
					JOptionPane.showMessageDialog(me,msg);
				}
				
			}
									
			
		}
	  	// If both branches carry H2, the second overwrites the first and the air role stays empty,
	  	// so this error is raised.
	  	if(inletAirProcess.equals("")  || inletFuelProcess.equals("")){
	  		String msg="Error on at least one of the branch substances";
	  		JOptionPane.showMessageDialog(me,msg);
	  		isBuilt=false;
	  	}
  	}else{
  		String msg="Error on the number of branches which is "+nBranches+" instead of 2";
  		JOptionPane.showMessageDialog(me,msg);
  		isBuilt=false;
  	}
  			
  	//store the input air details
  	args= new String[2];
	args[0]="process";
	args[1]=inletAirProcess;
	Vector vProp= proj.getProperties(args);

	//element 3 of the process properties is the flow
	Double f=(Double)vProp.elementAt(3);
	airFlow=f.doubleValue();
        String aval	=(String)	vProp.elementAt(2);
	    getPointProperties(aval);
	    TamontAir=Tpoint; PamontAir=Ppoint; 
	    lecorps.CalcPropCorps(Tpoint,Ppoint,1.d);
		getSubstProperties(nomCorps);
		inputAirComp=lecorps.getGasComposition();
		fractO2=Util.molarComp(inputAirComp,"O2");
		airM=Msubst;
		Htot=airFlow*Hsubst;
		// The count in element 0 sizes the array that the boxed mole fractions are copied into.
		Integer i=(Integer)inputAirComp.elementAt(0);
		int nComp=i.intValue();
		Double [] fracMol;
		inletAirFractmol= new double [nComp];
		inletAirComp=(String [] )inputAirComp.elementAt(1);
		fracMol=(Double [] )inputAirComp.elementAt(2);
		for (int j=0;j<nComp;j++){
			inletAirFractmol[j]= fracMol[j].doubleValue();
		}
	
	//store the input Fuel details
  	args= new String[2];
	args[0]="process";
	args[1]=inletFuelProcess;
	vProp= proj.getProperties(args);

	//element 3 of the process properties is the flow
	f=(Double)vProp.elementAt(3);
	fuelFlow=f.doubleValue();
        aval	=(String)	vProp.elementAt(2);
	    getPointProperties(aval);
	    TamontFuel=Tpoint; PamontFuel=Ppoint; 
	    lecorps.CalcPropCorps(Tpoint,Ppoint,1.d);
		getSubstProperties(nomCorps);
		
		Htot=Htot + fuelFlow*Hpoint;
		System.out.println("Htot : "+Htot);
	

	  	//get (one of) the main processes.
	  	linkProcess=mainProcess;
  		// The args array is reused; linkPoint becomes the downstream point of the main process and
  		// is the key used to pair with the outlet node.
  		args[0]="process";
  		args[1]=linkProcess;
	  	Vector vPropMain= proj.getProperties(args);
        aval	=(String)	vPropMain.elementAt(2);
	    getPointProperties(aval);
	    linkPoint=aval;
  }
  
  /**
   * Each external instance is an Object array of kind, instance, name, node type and main process.
   * When several outlet nodes match, the last one wins; when none does, outletSOFC keeps its
   * previous value.
   */
  void setupOutletSOFC(){
  	Vector vExt=proj.getExternalClassInstances();
  	for (int i=0;i<vExt.size();i++){
  		Object [] obj =new Object[6];
  		obj=(Object[])vExt.elementAt(i);
  		String type=(String) obj[0];
  		if(type.equals("node")){
  			//keep the SOFC outlet node attached to the same main process
  			String main=(String) obj[4];			
  			String nodeType=(String) obj[3];			
  			if(main.equals(linkProcess) && nodeType.equals("SOFC H2 thermo outlet")){
  				outletSOFC=(SOFCH2ThermoOutlet) obj[1];
  				outletSOFCName=(String) obj[2];
  			}
  		}	
  	}
  }

 
}
