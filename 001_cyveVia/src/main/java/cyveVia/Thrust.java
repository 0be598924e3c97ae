/*
 * Drives a turbojet project: a Swing window reads flight Mach number, ambient pressure and
 * temperature and one or more compressor pressure ratios, then computes specific thrust and
 * specific fuel consumption. The first button press runs init, which binds the project, looks for
 * a Diffuser and a Nozzle among its external process instances and finds the combustion and
 * compression components by type. Each calculation pushes ambient conditions and inlet speed into
 * the diffuser and ambient pressure into the first nozzle, sets the compressor outlet pressure and
 * recalculates the project three times. It then reads velocities and flows back. The single-ratio
 * button shows its results in the window, while the sweep button fills ten-entry arrays and writes
 * them to res/thrust.txt.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;


/** driver for a simple flow turbojet project
*
* Requires external classes {@link cyveVia.Nozzle} and {@link cyveVia.Diffuser}
*
* @see cyveVia.Nozzle
* @see cyveVia.Diffuser
*/
 public class Thrust extends ExtPilot
 {

   /** flag indicating wether the pilot has been initialized or not
    */
   boolean isInitialized=false;

   /** {@link cyveVia.Diffuser} object in which the flows will be set as well as the exterior conditions.
    */
   Diffuser diff;

   /** {@link cyveVia.Nozzle} object in which the external conditions, at least, will be set.
    */
   Nozzle[]nozzle;

   /** flag determining wether the project is the right structure for the pilot or not
    */
   boolean isBuilt=false;

   /** array of components' types
    */
   String[]composant;

   /** array of components' names
    */
   String[]nomComposant;

   /** array of {@link cyveVia.Nozzle}s' names.
    * As many as <CODE>nozzle[]</CODE>
    */
   String[]nomNozz;

   /** name of the combustion chamber
    */
   String combustionChamberName="";

   /** name of the compressor
    */
   String compressorName="";

   /** name of the diffuser
    */
   String nomDiff="";

   /** plane Mach number
    */
   double Ma;
   /** exterior pressure
    */
   double Pext;
   /** exterior temperature
    */
   double Text;

   /** array of compression ratios
    */
   double[]taux;
   /** array of specific thrusts. One value for each compression ratio in <CODE>taux[]</CODE>
    */
   double[]thrust;
   /** array of specific fuel consumptions. One value for each compression ratio in <CODE>taux[]</CODE>
    */
   double[]conso;

   /**
    * Column and row separators for the text built in sauv_ini.
    */
   String tab="\t";
   String ligne="\n";

 /**
* Creating and displaying properly the interface
*/
  public Thrust()
  {

   // {{INIT_CONTROLS
   setTitle("airplane thrust");
   // With a null layout every control is placed by the fixed setBounds rectangles below. addNotify
   // later shifts them by the window insets.
   getContentPane().setLayout(null);
   setSize(642,540);
   setVisible(false);
   bSimulate.setText("Simulate");
   // SymAction dispatches on the event source, not on this command string, so the command has no
   // effect on which handler runs.
   bSimulate.setActionCommand("load");
   getContentPane().add(bSimulate);
   bSimulate.setBounds(408,372,156,48);
   JLabel1.setText("plane mach number");
   getContentPane().add(JLabel1);
   JLabel1.setBounds(12,32,156,24);
   getContentPane().add(planeMach_value);
   planeMach_value.setBounds(180,32,96,24);
   planeMach_value.setText("1.5");
   planeMach_value.setSelectionColor(new Color(204,204,255));
   planeMach_value.setSelectedTextColor(Color.black);
   planeMach_value.setCaretColor(Color.black);
   planeMach_value.setDisabledTextColor(new Color(153,153,153));
   JLabel2.setText("ambient pressure (bar)");
   getContentPane().add(JLabel2);
   JLabel2.setBounds(12,68,156,24);
   getContentPane().add(ambiantP_value);
   ambiantP_value.setBounds(180,68,96,24);
   ambiantP_value.setText("0.265");
   ambiantP_value.setSelectionColor(new Color(204,204,255));
   ambiantP_value.setSelectedTextColor(Color.black);
   ambiantP_value.setCaretColor(Color.black);
   ambiantP_value.setDisabledTextColor(new Color(153,153,153));
   JLabel3.setText("ambient temperature (K)");
   getContentPane().add(JLabel3);
   JLabel3.setBounds(12,104,156,24);
   getContentPane().add(ambientT_value);
   ambientT_value.setBounds(180,104,96,24);
   ambientT_value.setText("222.15");
   ambientT_value.setSelectionColor(new Color(204,204,255));
   ambientT_value.setSelectedTextColor(Color.black);
   ambientT_value.setCaretColor(Color.black);
   ambientT_value.setDisabledTextColor(new Color(153,153,153));
   JLabel6.setText("compression ratio");
   getContentPane().add(JLabel6);
   JLabel6.setBounds(12,192,156,24);
   getContentPane().add(comprRatio_value);
   comprRatio_value.setBounds(180,192,96,24);
   comprRatio_value.setText("10");
   comprRatio_value.setSelectionColor(new Color(204,204,255));
   comprRatio_value.setSelectedTextColor(Color.black);
   comprRatio_value.setCaretColor(Color.black);
   comprRatio_value.setDisabledTextColor(new Color(153,153,153));
   JLabel4.setText("specific thrust");
   getContentPane().add(JLabel4);
   JLabel4.setForeground(Color.red);
   JLabel4.setBounds(12,228,156,24);
   thrust_value.setSelectionColor(new Color(204,204,255));
   thrust_value.setSelectedTextColor(Color.black);
   thrust_value.setCaretColor(Color.black);
   thrust_value.setDisabledTextColor(new Color(153,153,153));
   getContentPane().add(thrust_value);
   thrust_value.setBounds(180,228,96,24);
   fuel_value.setSelectionColor(new Color(204,204,255));
   fuel_value.setSelectedTextColor(Color.black);
   fuel_value.setCaretColor(Color.black);
   fuel_value.setDisabledTextColor(new Color(153,153,153));
   getContentPane().add(fuel_value);
   fuel_value.setBounds(180,264,96,24);
   JLabel5.setText("specific fuel consumption");
   getContentPane().add(JLabel5);
   JLabel5.setForeground(Color.red);
   JLabel5.setBounds(12,264,156,24);
   bCalculate.setText("Calculate ");
        bCalculate.setActionCommand("Calculate ");
        getContentPane().add(bCalculate);
        bCalculate.setBounds(408,204,156,60);
        JLabel8.setText("initial compression ratio");
        getContentPane().add(JLabel8);
        JLabel8.setBounds(12,360,156,24);
        initComprRatio_value.setText("10");
        initComprRatio_value.setSelectionColor(new Color(204,204,255));
        initComprRatio_value.setSelectedTextColor(Color.black);
        initComprRatio_value.setCaretColor(Color.black);
        initComprRatio_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(initComprRatio_value);
        initComprRatio_value.setBounds(180,360,96,24);
        JLabel9.setText("final compression ratio");
        getContentPane().add(JLabel9);
        JLabel9.setBounds(12,408,156,24);
        finalComprRatio_value.setText("100");
        finalComprRatio_value.setSelectionColor(new Color(204,204,255));
        finalComprRatio_value.setSelectedTextColor(Color.black);
        finalComprRatio_value.setCaretColor(Color.black);
        finalComprRatio_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(finalComprRatio_value);
        finalComprRatio_value.setBounds(180,408,96,24);
        JLabel7.setText("Single compression ratio calculation");
        getContentPane().add(JLabel7);
        JLabel7.setForeground(Color.blue);
        JLabel7.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel7.setBounds(24,156,553,25);
        JLabel10.setText("Exterior conditions");
        getContentPane().add(JLabel10);
        JLabel10.setForeground(Color.blue);
        JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel10.setBounds(24,0,553,25);
        JLabel11.setText("Various compression ratios simulation");
        getContentPane().add(JLabel11);
        JLabel11.setForeground(Color.blue);
        JLabel11.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel11.setBounds(24,324,553,25);
        // }}

        // {{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        // One listener instance serves both buttons and picks the handler by comparing the event
        // source.
        SymAction lSymAction = new SymAction();
        bSimulate.addActionListener(lSymAction);
        bCalculate.addActionListener(lSymAction);
        // }}
        super.type="thrust";
  }

  /** returns this pilot's type
  */
  public String getType_2()
  {
  // Holds "thrust", assigned at the end of the constructor.
  return super.type;
 }

 /** returns object's description to be displayed in the Info Pro panel
 */
 public String getClassDescription()
 {
  return "driver for a simple flow turbojet project\n\nRequires external classes Nozzle and Diffuser\n\nauthor : J. Dupont april 2006";
 }

 /** initializes the pilot
  */
 public void init()
 {
  // The flag is set before any work, so both button handlers call init only on their first use.
  isInitialized=true;
  // get the current project
  super.proj=getProjet();
  // Runs before the component scan so that isBuilt already reflects the diffuser and nozzle count
  // when it is tested below.
  setupProject();
  // Each entry is a descriptor string from which Util.extr_value pulls the "type" and "name"
  // fields. If several components share a type, the last one in the list supplies the name.
  String[]listComp=super.proj.getEditorComponentList();
  composant=new String[listComp.length];
  nomComposant=new String[listComp.length];
  for(int i=0;i<listComp.length;i++){
   composant[i]=Util.extr_value(listComp[i],"type");
   nomComposant[i]=Util.extr_value(listComp[i],"name");
   if(composant[i].equals("Combustion")==true)combustionChamberName=nomComposant[i];
   if(composant[i].equals("Compression")==true)compressorName=nomComposant[i];
  }
  if(combustionChamberName.equals("")==false && compressorName.equals("")==false && isBuilt==true){isBuilt=true;}
  // The window is shown only if setupProject found exactly one diffuser and one nozzle, because
  // the preceding line leaves isBuilt unchanged.
  if(isBuilt==true)this.setVisible(true);
  // Ten slots match the sweep in bSimulate_actionPerformed, which writes taux[9] and uses the
  // exponent 1/9.
  thrust=new double[10];
  conso=new double[10];
  taux=new double[10];
 }

 /** gives access to the necessary components as well as checking that requirement
   *are fulfilled.
 */
 void setupProject()
 {
  // Rebuilt on every call, so stale references from an earlier call are dropped.
  nozzle=new Nozzle[2];
  nomNozz=new String[2];
  nomNozz[0]="";nomNozz[1]="";
  Vector vExt =super.proj.getExternalClassInstances();
  int k=0;
  int j=0;
  for(int i=0;i<vExt.size();i++){
   // Each element is an Object array whose second entry is the process instance. The cast fails if
   // an entry has another shape.
   Object[]obj=(Object[])vExt.elementAt(i);
   ExtProcess ep=(ExtProcess)obj[1];
   if(ep instanceof Diffuser){
    // If several diffusers exist, the last one seen is kept, but j still counts all of them.
    diff=(Diffuser)ep;
    nomDiff=diff.getName();
    j++;
   }
   if(ep instanceof Nozzle && k<2){
    nozzle[k]=(Nozzle)ep;
    nomNozz[k]=nozzle[k].getName();
    k++;
   }
  }
  // isBuilt becomes true only when exactly one Diffuser and one Nozzle were found (j*k == 1). The
  // count stops at the two slots, so more nozzles leave it false.
  if(j*k==1)isBuilt=true;

 }


 /** displays the pilot's interface at a fixed location
 */
 public void setVisible(boolean b)
 {
  // Only showing repositions the window. Hiding, as the constructor does, just passes through.
  if(b) {this.setLocation(50, 50);}
  super.setVisible(b);
 }

 /**
  * Adds the insets to the design size once, so that after the native peer exists the content area
  * keeps its 642x540 design size. For example, insets of top 30, left 4, right 4 and bottom 4 give
  * a 650x574 window, and a control at (12,32) moves to (16,62).
  */
 public void addNotify()
    {
      // Record the size of the window prior to calling parents addNotify.
      Dimension size = getSize();

      // Insets are only known once the peer is created by this call, which is why the size is read
      // first and the insets after.
      super.addNotify();

      // Guards against a second addNotify, which would add the insets and shift the components
      // again.
      if ( fComponentsAdjusted )
        return;

      // Adjust components according to the insets
      Insets ins = getInsets();
      setSize( ins.left + ins.right + size.width, ins.top + ins.bottom + size.height );
     Component components[] = getContentPane().getComponents();
      for ( int i = 0; i < components.length; i++ )
      {
        Point p = components[i].getLocation();
        p.translate( ins.left, ins.top );
        components[i].setLocation( p );
      }
      fComponentsAdjusted = true;
    }

    // Used for addNotify check.
    boolean fComponentsAdjusted = false;

    static class SymWindow extends WindowAdapter
    {
      final Thrust owner;

      SymWindow(Thrust owner)
      {
        this.owner = owner;
      }

      /**
       * Only closing events from the owning window dispose it.
       */
      public void windowClosing(WindowEvent event)
      {
        Object object = event.getSource();
        if (object == owner)
          owner.Thrust_WindowClosing(event);
      }
    }

    void Thrust_WindowClosing(WindowEvent event)
    {
      this.dispose();
    }



  // {{DECLARE_CONTROLS
  JButton bSimulate = new JButton();
  JLabel JLabel1 = new JLabel();
  /**
   * The text fields are read with Util.lit_d when a button is pressed, so defaults set in the
   * constructor apply until the user edits them.
   */
  JTextField planeMach_value = new JTextField();
  JLabel JLabel2 = new JLabel();
  JTextField ambiantP_value = new JTextField();
  JLabel JLabel3 = new JLabel();
  JTextField ambientT_value = new JTextField();
  JLabel JLabel6 = new JLabel();
  JTextField comprRatio_value = new JTextField();
  JLabel JLabel4 = new JLabel();
  JTextField thrust_value = new JTextField();
  JTextField fuel_value = new JTextField();
  JLabel JLabel5 = new JLabel();
  // }}

  class SymAction implements ActionListener
  {
    public void actionPerformed(ActionEvent event)
    {
      Object object = event.getSource();
      if (object == bSimulate)
        bSimulate_actionPerformed(event);
      else if (object == bCalculate)
        bCalculate_actionPerformed(event);
    }
  }

  void bSimulate_actionPerformed(ActionEvent event)
  {
   // Lazy initialization lets the window exist before a project is attached. diff and nozzle[0]
   // come from init, so the calls below depend on setupProject having found them.
   if(isInitialized==false)this.init();
   //*************************
   //EXTERIOR CONDITIONS
   //*********************
   Pext=Util.lit_d(ambiantP_value.getText());
   Text=Util.lit_d(ambientT_value.getText());
   diff.setAmbientConditions(Text,Pext);
   nozzle[0].setExternalPressure(Pext);
   Ma=Util.lit_d(planeMach_value.getText());
   double C=diff.getSpeed(Ma,Text,Pext);
   diff.setInletVelocity(C);
   // compression ratios spread on a log scale between the initial and final values
   taux[0]=Util.lit_d(initComprRatio_value.getText());
   taux[9]=Util.lit_d(finalComprRatio_value.getText());
   // The ratios form a geometric series. For initial 10 and final 100, the ratio is 10^(1/9),
   // about 1.2915, giving 10, 12.92, 16.68 and so on. taux[9] is then overwritten by
   // taux[8]*ratio, which equals the final value up to rounding.
   double ratio=Math.pow(taux[9]/taux[0],1.0/9);
   for(int i=1;i<taux.length;i++)taux[i]=taux[i-1]*ratio;
   for(int k=0;k<taux.length;k++){
    double comprRatio=taux[k];
    int i=0;
    // Three passes of set-and-recalculate: the upstream pressure is re-read on each pass, so if a
    // recalculation changes it, the outlet pressure is recomputed from the new value before the
    // next run.
    do{
     if(compressorName.equals("")==false){
      String[]args=new String[2];
      args[0]="process";
      args[1]=compressorName;
      Vector vProp =super.proj.getProperties(args);
      // In the process properties, index 1 holds the upstream point name and index 2 the
      // downstream one. In the point properties read next, index 3 holds the pressure as a Double.
      String amont=(String)vProp.elementAt(1);
      String aval=(String)vProp.elementAt(2);
      args[0]="point";
      args[1]=amont;
      vProp =super.proj.getProperties(args);
      Double f=(Double)vProp.elementAt(3);
      double Pamont=f.doubleValue();
      // The outlet pressure is the inlet pressure times the ratio. For example, 0.5 bar in with a
      // ratio of 10 gives 5 bar out.
      double Paval=Pamont*comprRatio;


      Vector vPoint = new Vector();
      vPoint.addElement(aval);
      vPoint.addElement("false");
      vPoint.addElement("0");
      vPoint.addElement("true");
      // The fifth entry carries the new pressure as text. The other entries are the fixed strings
      // updatePoint receives with it.
      vPoint.addElement(Util.aff_d(Paval));
      vPoint.addElement("false");
      vPoint.addElement("1");
      super.proj.updatePoint(vPoint);
     }
     super.proj.calcThopt();
     i++;
    }while(i<3);


    //***********************
    //CALCULATION OF THRUST AND TSPECIFIC FUEL CONSUMPTION
    //*****************************
    double Cin=diff.getInletVelocity();
    double Cout0=nozzle[0].getOutletVelocity();
    double airFlow=diff.getFlow();
    // Without a combustion chamber, the combustion flow equals the air flow, so fAR is 0 and the
    // consumption comes out as 0.
    double combustionFlow=airFlow;
    if(combustionChamberName.equals("")==false){
      String[]args=new String[2];
      args[0]="process";
      args[1]=combustionChamberName;
      Vector vProp =super.proj.getProperties(args);
      Double f=(Double)vProp.elementAt(3);
      combustionFlow=f.doubleValue();
    }
    // Fuel-air ratio from the mass flow added in the chamber. For example, an air flow of 1.0 and
    // a chamber flow of 1.02 give 0.02.
    double fAR=combustionFlow/airFlow-1.0;
    // Specific thrust from the momentum change per unit air flow, divided by 1000. For example,
    // fAR 0.02, Cout0 900 and Cin 450 give (1.02*900-450)/1000 = 0.468. A zero result makes the
    // next division give an infinite or NaN consumption.
    double specThrust=((1.0+fAR)*Cout0-Cin)/1.0e3;
    // In a sweep the single-ratio fields are cleared instead of filled, since the results go to
    // the arrays and the file.
    thrust_value.setText("");
    double specFuelCons=fAR/specThrust;
    fuel_value.setText("");
    thrust[k]=specThrust;conso[k]=specFuelCons;

   }
   // The file is written once, after all ten ratios have been computed.
   sauv_ini();

  }

  /**
   * Builds the whole report as one string: a header with Mach, pressure and temperature, then one
   * tab-separated line per ratio holding the ratio, specific thrust and specific fuel consumption
   * in default double formatting.
   */
  public void sauv_ini()
   {
    try{
    // Path is res/thrust.txt relative to the working directory, overwritten on every run. If res
    // does not exist the writer throws, the user is told and nothing is saved.
    File fichier=new File("res"+File.separator,"thrust.txt");
    // The path is res/thrust.txt, relative to the working directory, and it is overwritten on
    // every run. If res does not exist, the writer throws and the dialog below reports it.
    FileWriter out= new FileWriter(fichier);
    int i;
    char[]data;
    int data_length;
    String h;
    h="Simulation results"+ligne;h=h+"Ma"+tab+Ma+tab+"Pext"+tab+Pext+tab+"Text"+tab+Text+ligne+ligne;
    for(i=0;i<taux.length;i++){
     h=h+taux[i]+tab+thrust[i]+tab+conso[i]+ligne;
    }
    h=h+ligne;
    data=h.toCharArray();
    data_length=h.length();
    out.write(data,0,data_length);
    out.flush();
    out.close();
   }catch (Exception e){System.out.println(e);
    // Any exception from opening or writing is printed and shown to the user, and no partial retry
    // is made.
    javax.swing.JOptionPane.showMessageDialog(this, "The results could not be saved in res/thrust.txt: " + e);}
   }


  /**
   * Same pipeline as the sweep, but for the single ratio in comprRatio_value. It displays the
   * results instead of storing them, so taux, thrust and conso stay as the last sweep left them.
   */
  void bCalculate_actionPerformed(ActionEvent event)
  {
   if(isInitialized==false)this.init();
   //*************************
   //EXTERIOR CONDITIONS
   //*********************
   Pext=Util.lit_d(ambiantP_value.getText());
   Text=Util.lit_d(ambientT_value.getText());
   diff.setAmbientConditions(Text,Pext);
   nozzle[0].setExternalPressure(Pext);
   Ma=Util.lit_d(planeMach_value.getText());
   double C=diff.getSpeed(Ma,Text,Pext);
   diff.setInletVelocity(C);
   //************************************************
   // MODIFICATION des conditions d'utilisation du compresseur
   //***********************************************
   double comprRatio=Util.lit_d(comprRatio_value.getText());
   //PROCESSUS DE MISE A JOUR ITERATIVE
   int i=0;
   // Three set-and-recalculate passes, as in the sweep, re-reading the upstream pressure each
   // time.
   do{
    if(compressorName.equals("")==false){
      String[]args=new String[2];
      args[0]="process";
      args[1]=compressorName;
      Vector vProp =super.proj.getProperties(args);
      String amont=(String)vProp.elementAt(1);
      String aval=(String)vProp.elementAt(2);
      args[0]="point";
      args[1]=amont;
      vProp =super.proj.getProperties(args);
      Double f=(Double)vProp.elementAt(3);
      double Pamont=f.doubleValue();
      double Paval=Pamont*comprRatio;


      Vector vPoint = new Vector();
      vPoint.addElement(aval);
      vPoint.addElement("false");
      vPoint.addElement("0");
      vPoint.addElement("true");
      vPoint.addElement(Util.aff_d(Paval));
      vPoint.addElement("false");
      vPoint.addElement("1");
      super.proj.updatePoint(vPoint);
     }
    super.proj.calcThopt();
    i++;
   }while(i<3);
   //***********************
   //CALCULATION OF THRUST AND TSPECIFIC FUEL CONSUMPTION
   //*****************************
   double Cin=diff.getInletVelocity();
   double Cout0=nozzle[0].getOutletVelocity();
   double airFlow=diff.getFlow();
   double combustionFlow=airFlow;
   if(combustionChamberName.equals("")==false){
    String[]args=new String[2];
    args[0]="process";
    args[1]=combustionChamberName;
    Vector vProp =super.proj.getProperties(args);
    Double f=(Double)vProp.elementAt(3);
    combustionFlow=f.doubleValue();
    }
  // Same fuel-air ratio and specific-thrust formulas as the sweep. No combustion chamber gives fAR
  // 0, and zero thrust gives a non-finite consumption.
  double fAR=combustionFlow/airFlow-1.0;
  double specThrust=((1.0+fAR)*Cout0-Cin)/1.0e3;
  // Thrust and consumption are shown via Util.aff_d with 3 and 5 as the second argument.
  thrust_value.setText(Util.aff_d(specThrust,3));
  double specFuelCons=fAR/specThrust;
  fuel_value.setText(Util.aff_d(specFuelCons,5));

  }

  /**
   * These controls are declared below the constructor but, as field initializers, they are created
   * before the constructor body configures them.
   */
  JButton bCalculate = new JButton();
  JLabel JLabel8 = new JLabel();
  JTextField initComprRatio_value = new JTextField();
  JLabel JLabel9 = new JLabel();
  JTextField finalComprRatio_value = new JTextField();
  JLabel JLabel7 = new JLabel();
  JLabel JLabel10 = new JLabel();
  JLabel JLabel11 = new JLabel();
}
