/*
 * Shows the energy balance of a solar Stirling model, read from the results the project already
 * holds. On the first Calculate click, init finds the single SolarConcentratorCC among the
 * project's external class instances. It also finds the Compression and Expansion components by
 * their type in the editor component list. The click handler then asks proj.getProperties for each
 * of these three components and fills the text fields with per-component power and heat, net
 * power, total heat supply, efficiency and the external cooling that closes the balance. Widgets
 * are placed at absolute positions, and addNotify shifts them once by the window insets.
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PiloteStirling extends ExtPilot{
	/**
	 * Set at the start of init, so later Calculate clicks skip the component lookup and reuse the
	 * names found the first time.
	 */
	boolean isInitialized=false;
	/**
	 * The collector found by setupProject; if several exist, the last one in the vector is kept,
	 * but isBuilt is then not set.
	 */
	SolarConcentratorCC collector;
	/**
	 * True only when setupProject found exactly one collector and init then found both a
	 * compressor name and an expansion name.
	 */
	boolean isBuilt=false;
	/**
	 * Parallel arrays: index i holds the type and the name of the i-th entry of the editor
	 * component list.
	 */
	String[] composant;
	String[] nomComposant;
	/**
	 * An empty string means the component was not found, which is what the isBuilt test in init
	 * checks; when a type occurs more than once, the last name wins.
	 */
	String compressorName="";
	String expansionName="";
	String collectorName="";

  /**
   * The null layout means every setBounds call below fixes a widget's absolute position in the
   * content pane, before addNotify adds the insets.
   */
  public PiloteStirling(){
	  setTitle("Stirling driver");
	  getContentPane().setLayout(null);
	  setSize(671,413);
	  setVisible(false);
	  compressionLabel.setText("compression");
	  getContentPane().add(compressionLabel);
	  compressionLabel.setBounds(24,108,156,24);
	  getContentPane().add(tauCompr_value);
	  tauCompr_value.setBounds(192,108,96,24);
	  tauCompr_value.setSelectionColor(new Color(204, 204, 255));
	  tauCompr_value.setSelectedTextColor(Color.black);
	  tauCompr_value.setCaretColor(Color.black);
	  tauCompr_value.setDisabledTextColor(new Color(153, 153, 153));
	  expansionLabel.setText("expansion");
	  getContentPane().add(expansionLabel);
	  expansionLabel.setBounds(24,144,156,24);
	  getContentPane().add(tauExpan_value);
	  tauExpan_value.setBounds(192,144,96,24);
	  tauExpan_value.setSelectionColor(new Color(204, 204, 255));
	  tauExpan_value.setSelectedTextColor(Color.black);
	  tauExpan_value.setCaretColor(Color.black);
	  tauExpan_value.setDisabledTextColor(new Color(153, 153, 153));
	  netPowerLabel.setText("net power");
	  getContentPane().add(netPowerLabel);
	  netPowerLabel.setForeground(Color.red);
	  netPowerLabel.setBounds(24,252,156,24);
	  getContentPane().add(netPower_value);
	  netPower_value.setForeground(Color.red);
	  netPower_value.setBounds(192,252,96,24);
	  netPower_value.setSelectionColor(new Color(204, 204, 255));
	  netPower_value.setSelectedTextColor(Color.black);
	  netPower_value.setCaretColor(Color.black);
	  netPower_value.setDisabledTextColor(Color.lightGray);
	  totalHeatLabel.setText("total heat supply");
	  getContentPane().add(totalHeatLabel);
	  totalHeatLabel.setForeground(Color.red);
	  totalHeatLabel.setBounds(24,288,156,24);
	  getContentPane().add(Q_value);
	  Q_value.setForeground(Color.red);
	  // Total heat goes in the heat column (x 312), while net power sits in the power column (x
	  // 192), under the power and heat headers.
	  Q_value.setBounds(312,288,96,24);
	  Q_value.setSelectionColor(new Color(204, 204, 255));
	  Q_value.setSelectedTextColor(Color.black);
	  Q_value.setCaretColor(Color.black);
	  Q_value.setDisabledTextColor(Color.lightGray);
	  efficiencyLabel.setText("efficiency");
	  getContentPane().add(efficiencyLabel);
	  efficiencyLabel.setForeground(Color.red);
	  efficiencyLabel.setBounds(492,252,156,24);
	  eta_value.setSelectionColor(new Color(204, 204, 255));
	  eta_value.setSelectedTextColor(Color.black);
	  eta_value.setCaretColor(Color.black);
	  eta_value.setDisabledTextColor(Color.lightGray);
	  getContentPane().add(eta_value);
	  eta_value.setForeground(Color.red);
	  eta_value.setBounds(480,288,96,24);
	  bCalculate.setText("Calculate ");
	  bCalculate.setActionCommand("Calculate ");
	  getContentPane().add(bCalculate);
	  bCalculate.setBounds(468,96,156,60);
	  titleLabel.setText("solar Stirling energy balance");
	  getContentPane().add(titleLabel);
	  titleLabel.setForeground(Color.blue);
	  titleLabel.setFont(new Font("Dialog", Font.BOLD, 24));
	  titleLabel.setBounds(156,36,384,24);
	  powerLabel.setText("power");
	  getContentPane().add(powerLabel);
	  powerLabel.setForeground(Color.blue);
	  powerLabel.setFont(new Font("Dialog", Font.BOLD, 16));
	  powerLabel.setBounds(216,84,108,24);
	  heatLabel.setText("heat");
	  getContentPane().add(heatLabel);
	  heatLabel.setForeground(Color.blue);
	  heatLabel.setFont(new Font("Dialog", Font.BOLD, 16));
	  heatLabel.setBounds(336,84,108,24);
	  expanHeat_value.setSelectionColor(new Color(204, 204, 255));
	  expanHeat_value.setSelectedTextColor(Color.black);
	  expanHeat_value.setCaretColor(Color.black);
	  expanHeat_value.setDisabledTextColor(new Color(153, 153, 153));
	  getContentPane().add(expanHeat_value);
	  expanHeat_value.setBounds(312,144,96,24);
	  comprHeat_value.setSelectionColor(new Color(204, 204, 255));
	  comprHeat_value.setSelectedTextColor(Color.black);
	  comprHeat_value.setCaretColor(Color.black);
	  comprHeat_value.setDisabledTextColor(new Color(153, 153, 153));
	  getContentPane().add(comprHeat_value);
	  comprHeat_value.setBounds(312,108,96,24);
	  solarCollectorLabel.setText("solar collector");
	  getContentPane().add(solarCollectorLabel);
	  solarCollectorLabel.setBounds(24,180,156,24);
	  solarHeat_value.setSelectionColor(new Color(204, 204, 255));
	  solarHeat_value.setSelectedTextColor(Color.black);
	  solarHeat_value.setCaretColor(Color.black);
	  solarHeat_value.setDisabledTextColor(new Color(153, 153, 153));
	  getContentPane().add(solarHeat_value);
	  solarHeat_value.setBounds(312,180,96,24);
	  externalCoolingLabel.setText("external cooling");
	  getContentPane().add(externalCoolingLabel);
	  externalCoolingLabel.setBounds(24,216,156,24);
	  extCooling_value.setSelectionColor(new Color(204, 204, 255));
	  extCooling_value.setSelectedTextColor(Color.black);
	  extCooling_value.setCaretColor(Color.black);
	  extCooling_value.setDisabledTextColor(new Color(153, 153, 153));
	  getContentPane().add(extCooling_value);
	  extCooling_value.setBounds(312,216,96,24);
	  // Closing the frame disposes it through SymWindow instead of relying on a default close
	  // operation.
	  SymWindow windowListener=new SymWindow(this);
	  this.addWindowListener(windowListener);
	  SymAction actionListener=new SymAction();
	  bCalculate.addActionListener(actionListener);
	  // Inherited tag that identifies this pilot's kind to the rest of the program.
	  this.type="stirling";
	  }
  
  public String getClassDescription(){
 	  return "pilot for a simple Stirling motor\n\nauthor : A. Dupont february 2008";
   	  }

  /**
   * Each time the window is shown, it is moved back to (50,50), so any position the user chose is
   * lost when it is reopened.
   */
  public void setVisible(boolean b)
  {
    if (b)
    {
      setLocation(50, 50);
    }
    super.setVisible(b);
  }

  /**
   * The size is read before super.addNotify because the insets are only known once the native peer
   * exists. The window then grows by the insets so the content keeps its 671x413 design area. The
   * flag stops a second call from growing and shifting everything again.
   */
  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
    Dimension d = getSize();
    super.addNotify();
    if (fComponentsAdjusted)
      return;
    // Adjust components according to the insets
    Insets ins = getInsets();
    setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
    Component components[] = getContentPane().getComponents();
    for (int i = 0; i < components.length; i++)
    {
      Point p = components[i].getLocation();
      p.translate(ins.left, ins.top);
      components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
  }
  // Used for addNotify check.
  boolean fComponentsAdjusted = false;

    /**
     * Forwards closing only when the event's source is this frame.
     */
    class SymWindow extends WindowAdapter
    {
	PiloteStirling  adaptee; 
	SymWindow(PiloteStirling  adaptee) {
	    this.adaptee = adaptee;
	  }
	public void windowClosing(WindowEvent event) 
	{
	    Object object = event.getSource();
	    if (object == adaptee)
		adaptee.PiloteStirling_WindowClosing(event);
	}
    }

    void PiloteStirling_WindowClosing(WindowEvent event)
    {
        dispose();
    }
    
    


  JLabel compressionLabel = new JLabel();
  JTextField tauCompr_value = new JTextField();
  JLabel expansionLabel = new JLabel();
  JTextField tauExpan_value = new JTextField();
  JLabel netPowerLabel = new JLabel();
  JTextField netPower_value = new JTextField();
  JLabel totalHeatLabel = new JLabel();
  JTextField Q_value = new JTextField();
  JLabel efficiencyLabel = new JLabel();
  JTextField eta_value = new JTextField();
  JButton bCalculate = new JButton();
  JLabel titleLabel = new JLabel();
  JLabel powerLabel = new JLabel();
  JLabel heatLabel = new JLabel();
  JTextField expanHeat_value = new JTextField();
  JTextField comprHeat_value = new JTextField();
  JLabel solarCollectorLabel = new JLabel();
  JTextField solarHeat_value = new JTextField();
  JLabel externalCoolingLabel = new JLabel();
  JTextField extCooling_value = new JTextField();


    class SymAction implements ActionListener
    {
	/**
	 * Only clicks on bCalculate are handled; any other source is ignored.
	 */
	public void actionPerformed(ActionEvent event)
	{
	    Object object = event.getSource();
	    if (object == bCalculate)
		bCalculate_actionPerformed(event);
	}
    }

    /**
     * isInitialized is set first, so a lookup that finds nothing is not repeated on the next
     * click. The window is shown here only if both the collector check and the name check pass.
     */
    public void init(){
    	isInitialized=true;
    	proj=super.getProjet();
    	setupProject();
    	String[] listComp=proj.getEditorComponentList();
    	composant=new String[listComp.length];
    	nomComposant=new String[listComp.length];
    	for(int i=0;i<listComp.length;i++){
    		composant[i]=Util.extr_value(listComp[i],"type");
    		nomComposant[i]=Util.extr_value(listComp[i],"name");
    		if(composant[i].equals("Compression"))compressorName=nomComposant[i];
    		if(composant[i].equals("Expansion"))expansionName=nomComposant[i];
    	}
    	// isBuilt must already be true from setupProject. For example, one collector and a
    	// Compression named c1 but no Expansion gives false, and setVisible is not called.
    	isBuilt=!expansionName.equals("") && !compressorName.equals("") && isBuilt;
    	if(isBuilt)setVisible(true);
    }

    /**
     * Counts SolarConcentratorCC instances in j. Only a count of exactly 1 sets isBuilt; a count
     * of 0 or of 2 or more leaves it at its previous value.
     */
    void setupProject(){
    	// find the solar collector among the external classes; exactly one is expected.
    	Vector vExt=proj.getExternalClassInstances();
    	int j=0;
		for(int i=0;i<vExt.size();i++){
			// Each vector element is an Object[] whose slot 1 holds the process; a different
			// element type makes the casts throw ClassCastException.
			Object[]obj=(Object[])vExt.elementAt(i);
			ExtProcess ep= (ExtProcess)obj[1];
			if(ep instanceof SolarConcentratorCC){
				collector= (SolarConcentratorCC)ep;
				collectorName=collector.getName();
				j++;
			}
		}
		if(j==1)isBuilt=true;	
    }
  
    /**
     * Uses fixed positions in each property vector. Index 4 is taken as the power (deltaU) of the
     * compression and expansion and as the heat of the collector; index 12 is taken as the heat Q
     * of the compression and expansion.
     */
    void bCalculate_actionPerformed(ActionEvent event){
    	if(! isInitialized)init();
    	String[] args= new String[2];
    	args[0]="process";
    	args[1]=compressorName;
    	Vector vProp=proj.getProperties(args);
    	String amont=(String)vProp.elementAt(1);
	    String aval=(String)vProp.elementAt(2);
	    Double value=(Double)vProp.elementAt(4);
	    double deltaUcompr=value.doubleValue();
	    value=(Double)vProp.elementAt(12);
	    double Qcompr=value.doubleValue();
    	args[1]=expansionName;
    	vProp=proj.getProperties(args);
    	amont=(String)vProp.elementAt(1);
	    aval=(String)vProp.elementAt(2);
	    value=(Double)vProp.elementAt(4);
	    double deltaUexpan=value.doubleValue();
	    value=(Double)vProp.elementAt(12);
	    double Qexpan=value.doubleValue();
    	args[1]=collectorName;
    	vProp=proj.getProperties(args);
	    value=(Double)vProp.elementAt(4);
	    double solarHeat=value.doubleValue();
	    
	    tauExpan_value.setText(Util.aff_d(deltaUexpan,3));
	    // Net power is the signed sum of the two powers, so delivered work shows as a negative
	    // number. For example, deltaUcompr=10 and deltaUexpan=-30 give -20.
	    netPower_value.setText(Util.aff_d((deltaUexpan+deltaUcompr),3));
	    tauCompr_value.setText(Util.aff_d(deltaUcompr,3));
	    Q_value.setText(Util.aff_d((Qexpan+solarHeat),3));
	    // Efficiency is the negated net power over the heat supplied. With Qexpan=20 and
	    // solarHeat=80 in the example, that is 20/100 = 0.2. A zero heat total divides doubles,
	    // which gives Infinity or NaN instead of throwing.
	    eta_value.setText(Util.aff_d(((-deltaUexpan-deltaUcompr)/(Qexpan+solarHeat)),3));
		expanHeat_value.setText(Util.aff_d(Qexpan,3));
		comprHeat_value.setText(Util.aff_d(Qcompr,3));
		solarHeat_value.setText(Util.aff_d(solarHeat,3));
		// External cooling is whatever closes the balance. With Qcompr=-10 in the example, it is
		// -(20+80-30+10-10) = -70.
		extCooling_value.setText(Util.aff_d(-(Qexpan+solarHeat+deltaUexpan+deltaUcompr+Qcompr),3));
		// Also prints the raw unformatted values to standard output as tab-separated columns.
		System.out.println("compr\tdetente\tsolaire\t");
		System.out.println(deltaUcompr +"\t"+deltaUexpan+"\t");
		System.out.println(Qcompr+"\t"+Qexpan+"\t"+solarHeat);
    }

}
