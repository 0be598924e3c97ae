/*
 * Finds the air and fuel inlets of an SOFC mixer node and reads their states. checkConsistency
 * needs exactly two branches. It tags the gas holding both N2 and O2 as air and a gas holding H2O
 * as fuel. It then records each inlet's temperature, pressure, flow, molar composition, molar mass
 * and enthalpy flow, and the downstream point of the main process. setupOutletSOFC then finds the
 * SOFC outlet node tied to that same main process. The panel shows only a note, since settings
 * live on the outlet frame.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class SOFCinlet extends ExtMixer{

    JLabel JLabel10 = new JLabel();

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
    
    /**
     * Mole fractions, index-aligned with inletAirComp; the fuel pair below follows the same
     * layout.
     */
    double[] inletAirFractmol;
    String[] inletAirComp;

    double[] inletFuelFractmol;
    String[] inletFuelComp;
    
    /**
     * Set only by setupOutletSOFC; stays null while no matching outlet node exists.
     */
    SOFCoutlet outletSOFC;
    String outletSOFCName="";
    
    Vector inputFuelComp, inputAirComp;
    /**
     * Htot is the summed enthalpy flow of both inlets, each flow times its Hsubst.
     */
    double airFlow , airM, fuelFlow, fuelM, Htot;
    double fractO2 , fractH2O;    

        
    public SOFCinlet(){
       
        JPanel1.setLayout(null);
        JPanel1.setBounds(0,0,600,150);
        
        JLabel10.setText("settings and calculations are made from the SOFC outlet frame");
        JPanel1.add(JLabel10);
            JLabel10.setBounds(0,22,400,20);

        type = getType();
        thermoCouplerTypes = new String[0];        
    }
    
    public void init(){
        
        getMixerStructure(); // tjrs en premier
        
        // checkConsistency sets linkProcess, which setupOutletSOFC matches against, so it must run
        // before that lookup.
        checkConsistency();

        setupOutletSOFC();
    }
    
    public String getType(){return "SOFC inlet";}

    /**
     * Re-reads branches and inlet states but does not repeat the outlet search, so outletSOFC
     * keeps whatever init found.
     */
    public void calculateProcess() {
        getMixerStructure();
        checkConsistency();
    }

    
    private void checkConsistency() {
        // checking the branches is 2
                
        String[] args= new String[2];
        Vector[] vBranch = new Vector[2];
        isBuilt = true;

        inletFuelProcess = "";
        inletAirProcess = "";

        // Reset so repeated calls to calculateProcess do not accumulate enthalpy.
        Htot = 0;
        
        if(nBranches == 2 ) {
        
            for (int j = 0; j < nBranches; j++) {

                args[0] = "process";
                args[1] = nomBranche[j];
                vBranch[j] = proj.getProperties(args); 

                // Element 2 of a process's properties is its downstream point name, whose T and P
                // feed the substance calculation.
                String aval = (String) vBranch[j].elementAt(2);
                getPointProperties(aval);

                lecorps.CalcPropCorps(Tpoint, Ppoint, 1);
                getSubstProperties(nomCorps);

                if (typeSubst == 4) {
                
                    Vector vComp = lecorps.getGasComposition();
                    
                    System.out.println(" nbElements "+vComp.elementAt(0));
                    
                    // The air test runs first, so a gas holding N2, O2 and H2O counts as air. If
                    // both branches pass the same test, the later one overwrites the earlier, the
                    // other name stays empty and the check below reports it.
                    if (Util.contains(vComp, "N2") && Util.contains(vComp, "O2")) {
                        inletAirProcess = nomBranche[j];
                        inletAirPoint = aval;
                    } else if (Util.contains(vComp, "H2O")) {
                        inletFuelProcess = nomBranche[j];
                        inletFuelPoint = aval;
                    }
                                        
                } else {
                
                    String msg = "Error: the inlet substance is not a gas";
                    JOptionPane.showMessageDialog(me, msg);

                }
                
                
            }

            if (inletAirProcess.equals("") || inletFuelProcess.equals("")) {
                String msg = "Error on at least one of the branch substances";
                JOptionPane.showMessageDialog(me, msg);
               isBuilt = false;
            }

        } else {
              String msg = "Error on the number of branches which is "+nBranches+" instead of 2";
              JOptionPane.showMessageDialog(me, msg);
             isBuilt = false;
        }
          
        
        // air inlet 
        Vector vProp  ;
        args= new String[2];
        args[0] = "process";
        args[1] = inletAirProcess;
        
        vProp  = proj.getProperties(args);

        // Element 3 of the process properties holds the flow.
        Double flow = (Double) vProp.elementAt(3); airFlow = flow;
        
        String aval = (String) vProp.elementAt(2);
        getPointProperties(aval);
        TamontAir = Tpoint;
        PamontAir = Ppoint;
        
        lecorps.CalcPropCorps(Tpoint, Ppoint, 1);
        getSubstProperties(nomCorps);
        inputAirComp = lecorps.getGasComposition();

        fractO2 = Util.molarComp(inputAirComp, "O2");
        airM = Msubst;
        // Air's term starts the sum and the fuel term is added later; air flow 2 with Hsubst 100
        // and fuel flow 1 with Hsubst 300 give Htot = 200 + 300 = 500.
        Htot = Hsubst * airFlow;
         
        // The gas composition vector holds the component count, then the name array, then Double
        // mole fractions; these are copied into a primitive array.
        int nComp = (Integer) inputAirComp.elementAt(0);
        Double[] fracMol;
        inletAirFractmol = new double[nComp];
        
        inletAirComp = (String[]) inputAirComp.elementAt(1);
        fracMol = (Double[]) inputAirComp.elementAt(2);

        for (int j = 0; j < nComp; j++) {
            inletAirFractmol[j] = fracMol[j].doubleValue();
        }
        
        
        // fuel inlet
        args= new String[2];
        args[0] = "process";
        args[1] = inletFuelProcess;
        
        vProp  = proj.getProperties(args);

        flow = (Double) vProp.elementAt(3); fuelFlow = flow;
        
        aval = (String) vProp.elementAt(2);
        getPointProperties(aval);
        TamontFuel = Tpoint;
        PamontFuel = Ppoint;
        
        lecorps.CalcPropCorps(Tpoint, Ppoint, 1);
        getSubstProperties(nomCorps);
        inputFuelComp = lecorps.getGasComposition();

        fractH2O = Util.molarComp(inputFuelComp, "H2O");
        fuelM = Msubst;
        Htot += fuelFlow * Hsubst;
         
        System.out.println("Htot : "+Htot);
        
        nComp = (Integer) inputFuelComp.elementAt(0);
        inletFuelFractmol = new double[nComp];
        
        inletFuelComp = (String[]) inputFuelComp.elementAt(1);
        fracMol = (Double[]) inputFuelComp.elementAt(2);

        for (int j = 0; j < nComp; j++) {
            inletFuelFractmol[j] = fracMol[j].doubleValue();
        }
        
        // link point of the main process
        linkProcess = mainProcess;
        // The main process's downstream point becomes linkPoint, and the same process name is the
        // key for the outlet node search.
        args[0] = "process";
        args[1] = linkProcess;
        Vector vPropMain  = proj.getProperties(args);
        aval = (String) vPropMain.elementAt(2);
        getPointProperties(aval);
        linkPoint = aval;

    }
        
    
    void setupOutletSOFC() {

        Vector vExt = proj.getExternalClassInstances();

        // Each entry is an Object[] where index 0 is the kind, 1 the instance, 2 its name, 3 the
        // node type and 4 the main process name. If several entries match, the last one wins.
        for (int i = 0; i < vExt.size(); i++) {
            Object[] obj = (Object[]) vExt.elementAt(i);

            String type = (String) obj[0];
            if (type.equals("node")) {
                String main = (String) obj[4];
                String nodeType = (String) obj[3];

                if ( main.equals(linkProcess) && nodeType.equals("SOFC outlet")) {
                    outletSOFC = (SOFCoutlet) obj[1];
                    outletSOFCName = (String) obj[2];
                }
            }
        }     
    }
    
}
