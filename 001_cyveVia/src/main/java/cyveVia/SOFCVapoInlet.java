package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Mixer half of the SOFC pair. It has no settings of its own: it only sorts its two inlets and
 * stores their flows, states, compositions and enthalpy, which the outlet node reads when it runs
 * the cell calculation.
 */
public class SOFCVapoInlet extends ExtMixer
{

	JLabel JLabel10;

	// temperatures, pressures and compositions at the mixer inlets
	double TamontAir,TamontFuel,PamontAir,PamontFuel;
	String linkProcess,inletFuelProcess,inletAirProcess;
	String linkPoint,     inletFuelPoint, inletAirPoint;
	double [] inletAirFractmol ;
	String [] inletAirComp;
	double [] inletFuelFractmol;
	String [] inletFuelComp;
	
	// name of the outlet SOFC object
	String outletSOFCName = "";
	
	// pointer to the outlet SOFC object
	SOFCVapoOutlet outletSOFC;
	
	Vector inputFuelComp, inputAirComp;
	double airFlow, airM, fuelFlow, fuelM, Htot;
	double fractO2, fractH2O;

	public SOFCVapoInlet()
	{
		JLabel10 = new JLabel();
		JPanel1.setLayout(null);
        JPanel1.setBounds(0,0,600,150);
    
    
    JLabel10.setText("settings and calculations are made from the SOFC outlet frame");
    JPanel1.add(JLabel10);
    JLabel10.setBounds(0,22,400,20);

		type = getType();
		thermoCouplerTypes = new String[0];
	
	}
	
    /**
     * The order matters: checkConsistency sets linkProcess, which setupOutletSOFC needs to find
     * the matching outlet node.
     */
    public void init()
    {
        getMixerStructure();
        checkConsistency();
        setupOutletSOFC();
    }
    
	  public String getType(){return "SOFC inlet";}

	  
	  // calcul du fonctionnement avec utilisation d'unités MKSU internes
	  public void calculateProcess()
	  {
	  	// Firstly the structural and input data are (re)read
	    getMixerStructure();
	    
    	// the consistency of the SOFC structure is checked
	    checkConsistency();
	    
	  }

	  
	  private void checkConsistency()
	  {		
	  	String [] args = new String [2];
	  	Vector [] vBranch = new Vector[2];

	  	isBuilt = true;
	  	inletFuelProcess = "";
	        inletAirProcess  = "";	        	        	        	        	  	
	  	Htot = 0;
	  //   * an input with fuel
	  //   * an input with air
	  //   * an output with exhaust gas from the stack
	  if (nBranches==2)
	  {
	    for (int j=0;j<nBranches; j++)
	    // the substance names are read in the database
	    // and the connected mixer branches are identified
	    {
	    	args[0] = "process";
	    	args[1] = nomBranche[j];
	    	
	      vBranch[j]=proj.getProperties(args); 
	      
	      String aval = (String) (vBranch[j].elementAt(2));
	      getPointProperties(aval);
	      getSubstProperties(nomCorps);
	      // A gas inlet holding both N2 and O2 is taken as air, otherwise one holding H2O as fuel.
	      // A gas with neither leaves both names empty and is caught by the check below.
	      if (typeSubst==4)
	      {
	        Vector vComp = lecorps.getGasComposition();
	        System.out.println(" nbElements "+vComp.elementAt(0)); 
	      
	      
	      	      if ((Util.contains(vComp,"N2")) && (Util.contains(vComp,"O2")))
	        {
	          inletAirProcess = nomBranche[j];
	          inletAirPoint   = aval;
	                  }
	        else
	      	if ((Util.contains(vComp,"H2O")))
	          {
	          inletFuelProcess = nomBranche[j];
	          inletFuelPoint   = aval;
	           }
	      }
	      else // it is not a gas
	      {
	          String msg = "Error: the inlet substance is not a gas";
	          JOptionPane.showMessageDialog(me,msg);
	      }
	    }

	    if ((inletAirProcess.equals("")) || (inletFuelProcess.equals("")))
	    {
	      String msg = "Error on at least one of the branch substances";
	      JOptionPane.showMessageDialog(me,msg);
	      isBuilt = false;
	    }
	    
	  }
	  else // nBranches differs from 2
	  {
	  	String msg = "Error on the number of branches which is "+ nBranches+" instead of 2";
	    JOptionPane.showMessageDialog(me,msg);
	    isBuilt = false;
	  }
	  	  
	  // next, the temperatures and the flow rates at the
	  // inlets of the mixer are stored
	  
	  // Air:
	    args = new String[2];
	  args[0] = "process";
	  args[1] = inletAirProcess;
	  
		  Vector vProp =  proj.getProperties(args);
		  Double f = (Double) vProp.elementAt(3);
		  airFlow = f.doubleValue();
		  	  
	  String aval = (String) (vProp.elementAt(2));
	  
	  	  
	  getPointProperties(aval);
	  
	  TamontAir = Tpoint;
	  PamontAir = Ppoint;
	  
	  getSubstProperties(nomCorps);
	  	  	  	  
	  inputAirComp = lecorps.getGasComposition();
	  fractO2 = Util.molarComp(inputAirComp,"O2");
	  airM = Msubst;
	  
	  // Htot starts as the inlet enthalpy flow, mass flow times specific enthalpy, summed over
	  // both inlets. The outlet node adds the released heat to it for its energy balance.
	  Htot = airFlow*Hsubst;
	  
	  // The composition vector holds the component count at index 0, the names at 1 and the mole
	  // fractions at 2.
	  Integer i = (Integer) (inputAirComp.elementAt(0));
	  int nComp = i.intValue();
	  Double [] fracMol;
	  inletAirFractmol = new double[nComp];
	  inletAirComp= (String []) (inputAirComp.elementAt(1));
	  fracMol= (Double []) (inputAirComp.elementAt(2));
	  // These fractions stay unchanged here; the outlet node rescales them to build the depleted
	  // air composition.
	  for (int j=0;j<nComp;j++) inletAirFractmol[j] = fracMol[j].doubleValue();

	  
	  // Methane:
	  args = new String[2];
	  args[0] = "process";
	  args[1] = inletFuelProcess;
	  vProp =  proj.getProperties(args);
		  f = (Double) vProp.elementAt(3);
		  fuelFlow = f.doubleValue();
	  		  
	  aval = (String) (vProp.elementAt(2));
	  getPointProperties(aval);
	  TamontFuel = Tpoint;
	  PamontFuel = Ppoint;
	  
	  getSubstProperties(nomCorps);	  	  	  	  
	  inputFuelComp = lecorps.getGasComposition();
	  fractH2O=Util.molarComp(inputFuelComp,"H2O");
	  fuelM = Msubst;
	  // The fuel enthalpy flow is added to the air term, so Htot covers both inlets.
	  Htot = Htot + fuelFlow*Hsubst;
	  
	  i = (Integer) (inputFuelComp.elementAt(0));
	  nComp = i.intValue();
	  inletFuelFractmol = new double[nComp];
	  inletFuelComp= (String []) (inputFuelComp.elementAt(1));
	  fracMol= (Double []) (inputFuelComp.elementAt(2));
	  for (int j=0;j<nComp;j++) inletFuelFractmol[j] = fracMol[j].doubleValue();

	  // information relative to the mixing branch
	  linkProcess = mainProcess;
	  args[0] = "process";
	  args[1] = linkProcess;
	  
	  Vector vPropMain =  proj.getProperties(args);

	  aval = (String) (vPropMain.elementAt(2));
	  getPointProperties(aval);
	  linkPoint = aval;
	  
	}

    
  /**
   * Picks the "SOFC outlet" node whose main process is this mixer's link process. If none matches,
   * outletSOFC stays as it was; if several match, the last one wins.
   */
  void setupOutletSOFC()
  {

    Object [] obj = new Object [6];

    // gets the external class instances of the project
    Vector vExt = proj.getExternalClassInstances();
                
    for (int i=0;i<vExt.size();i++)
    {
    	obj = (Object []) (vExt.elementAt(i));
   	String type = (String) obj[0];
   	if (type.equals("node"))
   	{
   		String main = (String) obj[4];
   		String nodeType = (String) obj[3];
  		if ((main.equals(linkProcess))&&(nodeType.equals("SOFC outlet")))
  		{
   				outletSOFC = (SOFCVapoOutlet) obj[1];
            outletSOFCName = (String) obj[2];
          }
      }
    }
  }

}
