/*
 * Drives a diesel-cycle model held in the surrounding project from a Swing form, then shows the
 * energy balance it yields. Pressing Calculate first runs init() once if needed, which binds
 * PointThopt objects to the project points "1" to "7" and "air ambiant" and sets the process
 * names. It then reads the form fields and pushes flows and settings into named processes, nodes
 * and heat exchangers in cycle order. It solves the constant-volume combustion against the maximum
 * pressure through Util.dicho_T, which calls back f_dicho and calcComb1. Finally it reads process
 * properties back to fill the result fields. readCompParameters and saveCompParameters move the
 * design settings to and from tab-separated key=value text.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;

/**
 * Frame whose inherited update helpers (updateprocess, updateNode, updateHx) and flag constants
 * drive the project, while its own fields hold the last settings read from the form.
 */
public class PiloteDiesel  extends ExtPilot implements Inversable {
  /**
   * Set by init(); the Calculate handler checks it so that the PointThopt fields are bound before
   * any of them is dereferenced.
   */
  boolean isInitialized = false;
  boolean isBuilt = false;
  /**
   * Filled by init() with the "type" and "name" values of each editor component, index for index,
   * so composant[i] and nomComposant[i] describe the same component.
   */
  String [] composant;
  String [] nomComposant;
  String [] nomNozz;

  String compressorName = "";
  String comb1Name = "";
  String comb2Name = "";
  String comb3Name = "";
  String expansionName = "";
  String nomPVE = "";

  /**
   * Design settings read from the form on each Calculate. maxTemp is kept in kelvin, while
   * lossCoeff and EGR are percentages.
   */
  double maxTemp;
  double lossCoeff;
  double N;
  double comprRatio;
  double RCA;
  double Tcond;
  double Sural;
  double maxPress;
  double Vs;
  double massFlow;
  double combFlow;
  double totalFlow;
  double lambdaT;
  double EGR;
  double coolingFlow;


  /**
   * Cycle state points, bound by init() to project points: 1 before compression, 2 after it, 3 to
   * 5 after the three combustion stages, 6 after expansion, 7 at the exhaust, plus ambient air.
   */
  PointThopt amontCompr;
  PointThopt avalCompr;
  PointThopt avalComb1;
  PointThopt avalComb2;
  PointThopt avalComb3;
  PointThopt avalDet;
  PointThopt inAir;
  PointThopt echap;
  /**
   * Separators for saveCompParameters; the tab must match the way readCompParameters finds its
   * keys with Util.extr_value.
   */
  String tab = "\t";
	String ligne = "\n";

    /**
     * Builds the form with absolute positions (null layout) and fills the input fields with their
     * default design values. The result fields start empty until the first Calculate.
     */
    public PiloteDiesel() {
        setTitle("Diesel pilot");
        getContentPane().setLayout(null);
        setSize(640,590);
        setVisible(false);
         JLabel6.setText("useful energy");
        getContentPane().add(JLabel6);
        JLabel6.setForeground(Color.red);
        JLabel6.setBounds(12,312,156,24);
         getContentPane().add(Useful_value);
        Useful_value.setBounds(180,312,120,24);
        Useful_value.setSelectionColor(new Color(204,204,255));
        Useful_value.setSelectedTextColor(Color.black);
        Useful_value.setCaretColor(Color.black);
        Useful_value.setDisabledTextColor(new Color(153,153,153));
         JLabel4.setText("efficiency");
        getContentPane().add(JLabel4);
        JLabel4.setForeground(Color.red);
        JLabel4.setBounds(12,276,156,24);
         Efficiency_value.setSelectionColor(new Color(204,204,255));
        Efficiency_value.setSelectedTextColor(Color.black);
        Efficiency_value.setCaretColor(Color.black);
        Efficiency_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(Efficiency_value);
        Efficiency_value.setBounds(180,276,120,24);
         N_value.setText("1500");
        N_value.setSelectionColor(new Color(204,204,255));
        N_value.setSelectedTextColor(Color.black);
        N_value.setCaretColor(Color.black);
        N_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(N_value);
        N_value.setBounds(480,120,100,24);
         JLabel5.setText("Rotation speed (rpm)");
        getContentPane().add(JLabel5);
        JLabel5.setForeground(new Color(102,102,153));
        JLabel5.setBounds(312,120,156,24);
         bCalculate.setText("Calculate ");
        bCalculate.setActionCommand("Calculate ");
        getContentPane().add(bCalculate);
        bCalculate.setBounds(408,228,156,36);
         JLabel10.setText("Design settings");
        getContentPane().add(JLabel10);
        JLabel10.setForeground(Color.blue);
        JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel10.setBounds(12,12,288,24);
         Vs_value.setText("40");
        Vs_value.setSelectionColor(new Color(204,204,255));
        Vs_value.setSelectedTextColor(Color.black);
        Vs_value.setCaretColor(Color.black);
        Vs_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(Vs_value);
        Vs_value.setBounds(480,84,100,24);
         JLabel12.setText("Capacity (l)");
        getContentPane().add(JLabel12);
        JLabel12.setBounds(312,84,156,24);
         JLabel13.setText("Thermal losses (%)");
        getContentPane().add(JLabel13);
        JLabel13.setForeground(new Color(102,102,153));
        JLabel13.setBounds(12,156,161,22);
        loss_value.setText("19");
        getContentPane().add(loss_value);
        loss_value.setBounds(180,156,100,24);
         JLabel14.setText("Max pressure");
        getContentPane().add(JLabel14);
        JLabel14.setBounds(12,48,150,23);
         maxPress_value.setText("80");
        getContentPane().add(maxPress_value);
        maxPress_value.setBounds(180,48,100,24);
         JLabel16.setText("cooling energy");
        getContentPane().add(JLabel16);
        JLabel16.setForeground(Color.red);
        JLabel16.setBounds(12,420,144,24);
         getContentPane().add(Cooling_value);
        Cooling_value.setBounds(180,420,120,24);
         JLabel15.setText("Suralimentation ratio");
        getContentPane().add(JLabel15);
        JLabel15.setBounds(312,156,156,24);
         Sural_value.setText("1");
        Sural_value.setSelectionColor(new Color(204,204,255));
        Sural_value.setSelectedTextColor(Color.black);
        Sural_value.setCaretColor(Color.black);
        Sural_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(Sural_value);
        Sural_value.setBounds(480,156,100,24);
         JLabel1.setText("Intake flow rate");
        getContentPane().add(JLabel1);
        JLabel1.setForeground(Color.red);
        JLabel1.setBounds(324,276,156,24);
         massFlow_value.setSelectionColor(new Color(204,204,255));
        massFlow_value.setSelectedTextColor(Color.black);
        massFlow_value.setCaretColor(Color.black);
        massFlow_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(massFlow_value);
        massFlow_value.setBounds(492,276,120,24);
         JLabel2.setText("Max temperature (°C)");
        getContentPane().add(JLabel2);
        JLabel2.setBounds(12,84,156,24);
         maxTemp_value.setText("1827");
        maxTemp_value.setSelectionColor(new Color(204,204,255));
        maxTemp_value.setSelectedTextColor(Color.black);
        maxTemp_value.setCaretColor(Color.black);
        maxTemp_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(maxTemp_value);
        maxTemp_value.setBounds(180,84,100,24);
         JLabel3.setText("combustion flow");
        getContentPane().add(JLabel3);
        JLabel3.setForeground(Color.red);
        JLabel3.setBounds(324,312,156,24);
         combFlow_value.setSelectionColor(new Color(204,204,255));
        combFlow_value.setSelectedTextColor(Color.black);
        combFlow_value.setCaretColor(Color.black);
        combFlow_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(combFlow_value);
        combFlow_value.setBounds(492,312,120,24);
         comprRatio_value.setSelectionColor(new Color(204,204,255));
        comprRatio_value.setSelectedTextColor(Color.black);
        comprRatio_value.setCaretColor(Color.black);
        comprRatio_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(comprRatio_value);
        comprRatio_value.setBounds(480,48,100,24);
         JLabel7.setText("purchased energy");
        getContentPane().add(JLabel7);
        JLabel7.setForeground(Color.red);
        JLabel7.setBounds(12,384,156,24);
         Purchased_value.setSelectionColor(new Color(204,204,255));
        Purchased_value.setSelectedTextColor(Color.black);
        Purchased_value.setCaretColor(Color.black);
        Purchased_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(Purchased_value);
        Purchased_value.setBounds(180,384,120,24);
         JLabel8.setText("Simulation results");
        getContentPane().add(JLabel8);
        JLabel8.setForeground(Color.red);
        JLabel8.setFont(new Font("Dialog", Font.BOLD, 18));
        JLabel8.setBounds(12,240,300,24);
         JLabel9.setText("Compression ratio");
        getContentPane().add(JLabel9);
        JLabel9.setBounds(312,48,156,24);
         comprRatio_value.setText("14");
        getContentPane().add(comprRatio_value);
         JLabel11.setText("Rapport air/comb");
        getContentPane().add(JLabel11);
        JLabel11.setForeground(Color.red);
        JLabel11.setBounds(324,456,156,24);
         RCA_value.setSelectionColor(new Color(204,204,255));
        RCA_value.setSelectedTextColor(Color.black);
        RCA_value.setCaretColor(Color.black);
        RCA_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(RCA_value);
        RCA_value.setBounds(492,456,120,24);
         JLabel17.setText("total flow");
        getContentPane().add(JLabel17);
        JLabel17.setForeground(Color.red);
        JLabel17.setBounds(324,348,156,24);
         totalFlow_value.setSelectionColor(new Color(204,204,255));
        totalFlow_value.setSelectedTextColor(Color.black);
        totalFlow_value.setCaretColor(Color.black);
        totalFlow_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(totalFlow_value);
        totalFlow_value.setBounds(492,348,120,24);
         JLabel18.setText("exhaust losses");
        getContentPane().add(JLabel18);
        JLabel18.setForeground(Color.red);
        JLabel18.setBounds(324,384,156,24);
         exhaustLosses_value.setSelectionColor(new Color(204,204,255));
        exhaustLosses_value.setSelectedTextColor(Color.black);
        exhaustLosses_value.setCaretColor(Color.black);
        exhaustLosses_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(exhaustLosses_value);
        exhaustLosses_value.setBounds(492,384,120,24);
         pumpingLosses_value.setSelectionColor(new Color(204,204,255));
        pumpingLosses_value.setSelectedTextColor(Color.black);
        pumpingLosses_value.setCaretColor(Color.black);
        pumpingLosses_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(pumpingLosses_value);
        pumpingLosses_value.setBounds(492,420,120,24);
         JLabel19.setText("pumping losses");
        getContentPane().add(JLabel19);
        JLabel19.setForeground(Color.red);
        JLabel19.setBounds(324,420,156,24);
         JLabel20.setText("lambda T Cste");
        getContentPane().add(JLabel20);
        JLabel20.setBounds(12,192,156,24);
         lambdaT_value.setText("14");
        lambdaT_value.setSelectionColor(new Color(204,204,255));
        lambdaT_value.setSelectedTextColor(Color.black);
        lambdaT_value.setCaretColor(Color.black);
        lambdaT_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(lambdaT_value);
        lambdaT_value.setBounds(180,192,100,24);
         JLabel21.setText("exhaust temperature");
        getContentPane().add(JLabel21);
        JLabel21.setForeground(Color.red);
        JLabel21.setBounds(12,456,144,24);
         getContentPane().add(Tex_value);
        Tex_value.setBounds(180,456,120,24);
         JLabel22.setText("EGR ratio (%)");
        getContentPane().add(JLabel22);
        JLabel22.setBounds(12,120,156,24);
         EGR_value.setText("10");
        EGR_value.setSelectionColor(new Color(204,204,255));
        EGR_value.setSelectedTextColor(Color.black);
        EGR_value.setCaretColor(Color.black);
        EGR_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(EGR_value);
        EGR_value.setBounds(180,120,100,24);
         JLabel23.setText("torque");
        getContentPane().add(JLabel23);
        JLabel23.setForeground(Color.red);
        JLabel23.setBounds(12,348,156,24);
         C_value.setSelectionColor(new Color(204,204,255));
        C_value.setSelectedTextColor(Color.black);
        C_value.setCaretColor(Color.black);
        C_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(C_value);
        C_value.setBounds(180,348,120,24);
         JLabel24.setText("Cooling flow rate");
        getContentPane().add(JLabel24);
        JLabel24.setBounds(312,192,156,24);
         coolingFlow_value.setSelectionColor(new Color(204,204,255));
        coolingFlow_value.setSelectedTextColor(Color.black);
        coolingFlow_value.setCaretColor(Color.black);
        coolingFlow_value.setDisabledTextColor(new Color(153,153,153));
        getContentPane().add(coolingFlow_value);
        coolingFlow_value.setBounds(480,192,100,24);

        // The window listener lets the frame dispose itself on close, and the action listener
        // routes the Calculate button to bCalculate_actionPerformed.
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        bCalculate.addActionListener(lSymAction);
        // The type string set here is what getType_2 returns to callers.
        super.type = "Pilote Diesel";

    }

    public String getType_2(){
        return super.type;
    }


    public String getClassDescription() {
        String res = "pilot for a diesel cycle\n\n\nauthor : J. Martin february 2008";
        return(res);
    }


    /**
     * Must run before any calculation because the Calculate handler dereferences the PointThopt
     * fields created here; the handler calls it lazily the first time.
     */
    public void init(){
        isInitialized = true;
        super.proj = getProjet();

		    // Lists each editor component on standard output as its type, its name and its raw
		    // description line, which is useful when matching the process names used below to the
		    // project.
		    String [] listComp = super.proj.getEditorComponentList();
				composant = new String [listComp.length];
				nomComposant = new String[listComp.length];
				for (int i=0;i<listComp.length;i++) {
						composant[i] = Util.extr_value(listComp[i], "type");
						nomComposant[i] = Util.extr_value(listComp[i], "name");
						System.out.println(composant[i]+"\t"+nomComposant[i]);
						System.out.println(listComp[i]);
						System.out.println();
        }
		    // Prints each heat exchanger description so that names such as "refroidissement 1" can
		    // be checked against the project.
		    String [] listHX = super.proj.getHxList();
				for (int i=0;i<listHX.length;i++) {
						System.out.println(listHX[i]);
						System.out.println();
        }



				Vector vExt = super.proj.getExternalClassInstances();

				int j=0;
				for (int i=0; i<vExt.size(); i++) {
						Object [] obj = (Object []) (vExt.elementAt(i));
						ExtProcess process = (ExtProcess) obj[1];
				}
        if (j!=1) {
            String ch = "Watch out: the Piston valve exhaust class is not loaded";
        }
		if (!compressorName.equals("") && isBuilt) {
			isBuilt = true;
		}
		if (isBuilt) show();

		// Each point name must exist in the project, because the calculation reads P, T and V from
		// these objects after every process update.
		avalCompr = new PointThopt(super.proj, "2");
		amontCompr =  new PointThopt(super.proj, "1");
		compressorName = "compression";
		comb1Name = "combustion v = Cste";
		comb2Name = "combustion p= Cste";
		comb3Name = "combustion T = cste";
		expansionName = "détente";

		// Points 3, 4 and 5 follow the constant-volume, constant-pressure and constant-temperature
		// combustion stages; point 6 follows expansion.
		avalComb1 = new PointThopt(super.proj, "3");
		avalComb2 = new PointThopt(super.proj, "4");
		avalComb3 = new PointThopt(super.proj, "5");
		avalDet = new PointThopt(super.proj, "6");
		inAir = new PointThopt(super.proj, "air ambiant");
		echap = new PointThopt(super.proj, "7");

    }


    /**
     * Places the frame at (50, 50) each time it is shown, before delegating to the superclass.
     */
    public void setVisible(boolean b) {
        if(b)
            setLocation(50, 50);
        super.setVisible(b);
    }


    /**
     * Enlarges the frame by its insets and shifts every child by the top-left inset, so the
     * designed coordinates fall inside the borders; the flag limits this to the first call.
     */
    public void addNotify() {
        Dimension d = getSize();
        // The size is captured before super.addNotify because insets are only meaningful once the
        // native peer exists.
        super.addNotify();
        if(fComponentsAdjusted)
            return;
        // Adjust components according to the insets
        Insets ins = getInsets();
        setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
        Component components[] = getContentPane().getComponents();
        for(int i = 0; i < components.length; i++)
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
     * Static so it holds the owning frame explicitly; it forwards only closing events whose source
     * is that frame.
     */
    static class SymWindow extends java.awt.event.WindowAdapter {
        final PiloteDiesel owner;

        SymWindow(PiloteDiesel p) {
            owner = p;
        }


        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == owner) {
                owner.PiloteDiesel_WindowClosing(event);
            }
        }

    }


    /**
     * Disposes the frame rather than exiting, so the rest of the program keeps running.
     */
    void PiloteDiesel_WindowClosing(java.awt.event.WindowEvent event) {
        dispose();
    }

	javax.swing.JLabel JLabel6 = new javax.swing.JLabel();
	javax.swing.JTextField Useful_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel4 = new javax.swing.JLabel();
	javax.swing.JTextField Efficiency_value = new javax.swing.JTextField();
	javax.swing.JTextField N_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel5 = new javax.swing.JLabel();
	javax.swing.JButton bCalculate = new javax.swing.JButton();
	javax.swing.JLabel JLabel10 = new javax.swing.JLabel();
	javax.swing.JTextField Vs_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel12 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel13 = new javax.swing.JLabel();
	javax.swing.JTextField loss_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel14 = new javax.swing.JLabel();
	javax.swing.JTextField maxPress_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel16 = new javax.swing.JLabel();
	javax.swing.JTextField Cooling_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel15 = new javax.swing.JLabel();
	javax.swing.JTextField Sural_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel1 = new javax.swing.JLabel();
	javax.swing.JTextField massFlow_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel2 = new javax.swing.JLabel();
	javax.swing.JTextField maxTemp_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel3 = new javax.swing.JLabel();
	javax.swing.JTextField combFlow_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel7 = new javax.swing.JLabel();
	javax.swing.JTextField Purchased_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel8 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel9 = new javax.swing.JLabel();
	javax.swing.JTextField comprRatio_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel11 = new javax.swing.JLabel();
	javax.swing.JTextField RCA_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel17 = new javax.swing.JLabel();
	javax.swing.JTextField totalFlow_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel18 = new javax.swing.JLabel();
	javax.swing.JTextField exhaustLosses_value = new javax.swing.JTextField();
	javax.swing.JTextField pumpingLosses_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel19 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel20 = new javax.swing.JLabel();
	javax.swing.JTextField lambdaT_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel21 = new javax.swing.JLabel();
	javax.swing.JTextField Tex_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel22 = new javax.swing.JLabel();
	javax.swing.JTextField EGR_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel23 = new javax.swing.JLabel();
	javax.swing.JTextField C_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel24 = new javax.swing.JLabel();
	javax.swing.JTextField coolingFlow_value = new javax.swing.JTextField();


    /**
     * Inner, not static, class because it compares the event source with the enclosing frame's
     * bCalculate button.
     */
    class SymAction implements java.awt.event.ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == bCalculate)
                bCalculate_actionPerformed(event);
        }
    }


		/**
		 * Runs the whole cycle in one fixed order: intake and exhaust pressures, intake flows and
		 * mixing, compression, the three combustion stages, expansion, exhaust and cooling, then
		 * the balance. Each step reads points set by the step before, so reordering the calls
		 * changes the results.
		 */
		void bCalculate_actionPerformed(java.awt.event.ActionEvent event) {
        if (!isInitialized) init();
        // Every field is parsed again on each press, so edits take effect without any separate
        // apply step.
        lossCoeff = Util.lit_d(loss_value.getText());
        maxPress = Util.lit_d(maxPress_value.getText());
        // The form shows °C; adding 273.15 turns 1827 into 2100.15 K, the unit the comparison with
        // point 3 expects.
        maxTemp = Util.lit_d(maxTemp_value.getText()) + 273.15;

        comprRatio = Util.lit_d(comprRatio_value.getText());
        N = Util.lit_d(N_value.getText());
        Vs = Util.lit_d(Vs_value.getText());
        // The parsed air/fuel value is overwritten later by massFlow / combFlow, so this input
        // does not steer the calculation.
        RCA = Util.lit_d(RCA_value.getText());
        Sural = Util.lit_d(Sural_value.getText());
        lambdaT = Util.lit_d(lambdaT_value.getText());
        EGR = Util.lit_d(EGR_value.getText());
        coolingFlow = Util.lit_d(coolingFlow_value.getText());

        //activation admission
        amontCompr.P = inAir.P*0.95 * Sural;
				// Intake pressure is 95% of ambient times the boost ratio, and exhaust pressure is
				// ambient plus 0.1, times the same ratio. Only P is pushed into each point.
				amontCompr.update(!UPDATE_T, UPDATE_P, !UPDATE_X);
        echap.P = (inAir.P + 0.1) * Sural;
			echap.update(!UPDATE_T, UPDATE_P, !UPDATE_X);

        // The specific volume at point 1 converts swept capacity into mass: Vs in litres divided
        // by 1000, over v1, per revolution.
        amontCompr.getProperties();
        double v1 = amontCompr.V;
        double intermittenceFactor = 0.5;
        double nc = 4;
        // With N = 1500, Vs = 40 and v1 = 0.8, massFlow = 1500/60 × 40/0.8/1000 × 4 = 25 × 0.05 ×
        // 4 = 5.
        massFlow = N/60 * Vs/v1/1000 * nc;
        // EGR of 10 % gives fact = 0.1, so the recirculation flow is 10 % of the fresh air flow.
        double fact = EGR/100;



				// Fresh air and recirculated gas flows are set first, so that the "admission" node
				// can then mix them and set point 1.
				updateprocess("air ambiant", "Exchange", !RECALCULATE, !IS_SET_FLOW, UPDATE_FLOW, massFlow, !UPDATE_ETA, 0);
        updateprocess("recirculation", "Exchange", !RECALCULATE, IS_SET_FLOW, UPDATE_FLOW, massFlow*fact, !UPDATE_ETA, 0);
				updateNode("admission", RECALCULATE, !UPDATE_ETA, 0);

        // v1 is read again because mixing at the admission node changes point 1; this later value
        // is the one used for the end-of-expansion volume.
        amontCompr.getProperties();
        v1 = amontCompr.V;

   			// coolingFlow
   			updateprocess("entrée refroidissement", "Exchange",
                        !RECALCULATE, !IS_SET_FLOW, UPDATE_FLOW, coolingFlow, !UPDATE_ETA, 0);

				//compression
				updateprocess(compressorName, "Compression", RECALCULATE,
                        !IS_SET_FLOW, !UPDATE_FLOW, 0, !UPDATE_ETA, 0,
                        UPDATE_ETA, comprRatio);
        avalCompr.getProperties();

        // Searches for the lambda of the constant-volume combustion through f_dicho("calcComb1"),
        // whose result is zero when point 3 pressure equals maxPress. The numeric arguments set
        // the search for Util.dicho_T.
        Util.dicho_T(this, 0, 1, "calcComb1", 1.4, 20, 0.01);

        avalComb1.getProperties();
				// If constant-volume combustion already passes the requested maximum temperature,
				// the target is raised to 20 K above point 3 and echoed to the form in °C.
				if (maxTemp < avalComb1.T) {
          maxTemp = avalComb1.T + 20;
          maxTemp_value.setText(Util.aff_d(maxTemp - 273.15, 5));
          // In this branch the constant-pressure stage gets the value 100 in its second setting
          // slot instead of a temperature target. Both branches set the efficiency slot to 1 −
          // lossCoeff/100.
          updateprocess(comb2Name, "Combustion", RECALCULATE,
                        !IS_SET_FLOW, !UPDATE_FLOW, 0, !UPDATE_ETA, 0,
                        UPDATE_ETA, 100, UPDATE_ETA, 1-lossCoeff/100);
				}
				else updateprocess(comb2Name, "Combustion", RECALCULATE,
                        !IS_SET_FLOW, !UPDATE_FLOW, 0, UPDATE_ETA, maxTemp,
                        !UPDATE_ETA, 0, UPDATE_ETA, 1-lossCoeff/100);

				// The constant-temperature stage is held at maxTemp, with lambdaT as its lambda
				// and the same loss-derived efficiency.
				updateprocess(comb3Name, "Combustion", RECALCULATE,
                        !IS_SET_FLOW, !UPDATE_FLOW, 0, UPDATE_ETA, maxTemp,
                        UPDATE_ETA, lambdaT, UPDATE_ETA, 1-lossCoeff/100);

				// Index 3 of each fuel process property vector is read as its mass flow; the three
				// fuel inputs are summed into combFlow.
				String [] args = new String[2];
				args[0] = "process";
        args[1] = "combustible";
        Vector vProp = super.proj.getProperties(args);

		    Double f =  (Double) vProp.elementAt(3);
        double comb1Flow = f.doubleValue();
        combFlow = comb1Flow;

        args[1] = "combustible 2";
        vProp = super.proj.getProperties(args);

		    f =  (Double) vProp.elementAt(3);
        double comb2Flow = f.doubleValue();
        combFlow += comb2Flow;

        args[1] = "combustible 3";
        vProp = super.proj.getProperties(args);

		    f =  (Double) vProp.elementAt(3);
        double comb3Flow = f.doubleValue();
        combFlow += comb3Flow;

        // The computed air/fuel ratio replaces the input and is written back to the form, so the
        // next press reads this value.
        RCA = massFlow / combFlow;
        RCA_value.setText(Util.aff_d(RCA, 5));

        // kk is total flow over intake-side flow: with massFlow 5, fact 0.1 and combFlow 0.25,
        // totalFlow = 5.75 and kk = 5.75 / 5.5 ≈ 1.045.
        double kk = (massFlow * (1 + fact) + combFlow) / massFlow / (1+fact);
        totalFlow = massFlow * (1 + fact) + combFlow;

			avalComb2.getProperties();
			avalComb3.getProperties();
			// v6 = v1 / kk scales the intake specific volume by the mass gained from fuel, since
			// the same cylinder volume now holds kk times the mass.
			double v6 = v1 / kk;
			// the expansion ends at the volume v6: its volume ratio is v6 over the volume at 5
      updateprocess(expansionName, "Expansion", RECALCULATE,
                        !IS_SET_FLOW, !UPDATE_FLOW, 0, !UPDATE_ETA, 0, UPDATE_ETA, v6 / avalComb3.V);

      // The exhaust process and node are recalculated only after point 6 is fixed by the
      // expansion.
      avalDet.getProperties();
			updateprocess("échappement", "Expansion", RECALCULATE,
                        !IS_SET_FLOW, !UPDATE_FLOW, 0, !UPDATE_ETA, 0);

			// The three cooling exchangers are recalculated with all their settings left unchanged
			// (all update flags off), so they only follow the new cycle temperatures.
			updateNode("échappement", RECALCULATE, !UPDATE_ETA, 0);

			// ajustement cooling
      updateHx("refroidissement 1", RECALCULATE, !UPDATE_UA, 0,
                    !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
      updateHx("refroidissement 2", RECALCULATE, !UPDATE_UA, 0,
                    !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);
      updateHx("refroidissement 3", RECALCULATE, !UPDATE_UA, 0,
                    !UPDATE_EPSI, 0, !UPDATE_DTMIN, 0);


      // Index 4 of a process property vector is read as its energy term: heat input for the
      // combustion stages, work for the compressor and expansion.
      echap.getProperties();
      args = new String[2];
      args[0] = "process";
      args[1] = comb1Name;
      vProp = super.proj.getProperties(args);
      f =  (Double) vProp.elementAt(4);
      double deltaH1 = f.doubleValue();

      args[1] = comb2Name;
      vProp = super.proj.getProperties(args);
      f =  (Double) vProp.elementAt(4);
      double deltaH2 = f.doubleValue();
      // For the constant-pressure and constant-temperature stages, index 24 is read as the work
      // done while burning; it is subtracted in utile like the other work terms.
      f =  (Double) vProp.elementAt(24);
      double tau2 = f.doubleValue();

      args[1] = comb3Name;
      vProp = super.proj.getProperties(args);
      f =  (Double) vProp.elementAt(4);
      double deltaH3 = f.doubleValue();
      f =  (Double) vProp.elementAt(24);
      double tau3 = f.doubleValue();

      args[1] = expansionName;
      vProp = super.proj.getProperties(args);
      f =  (Double) vProp.elementAt(4);
      double tauExp = f.doubleValue();

      args[1] = compressorName;
      vProp = super.proj.getProperties(args);
      f =  (Double) vProp.elementAt(4);
      double tauCompr = f.doubleValue();

      args[1] = "échappement";
      vProp = super.proj.getProperties(args);
      f =  (Double) vProp.elementAt(4);
      // The exhaust energy term is negated so that a heat rejection shows as a positive loss.
      double exhaustLosses = -f.doubleValue();

      echap.getProperties();

			amontCompr.getProperties();
      avalCompr.getProperties();

			// Pumping work is the pressure gap between intake and exhaust times the volume change
			// over compression, scaled by 100 and by massFlow; the leading minus gives a positive
			// loss when intake pressure is below exhaust pressure.
			double pumpingLosses = -(amontCompr.P - echap.P)*(amontCompr.V - avalCompr.V) *100 * massFlow;


			// Both purchased and useful energy are halved by intermittenceFactor, so the factor
			// cancels in eff = utile / payante.
			double payante = (deltaH1 + deltaH2 + deltaH3)  * intermittenceFactor;
			double utile = (-tauCompr - tauExp - tau2 - tau3 - pumpingLosses) * intermittenceFactor;
      // Efficiency is found before the scalings below, yet none of them feeds it; pumpingLosses is
      // already inside utile at full value.
      double eff = utile / payante;
      // payante already carries intermittenceFactor.
      double cooling = payante  * lossCoeff/100;

			// pumpingLosses and combFlow are halved only for display, after use; totalFlow keeps
			// the unscaled fuel flow.
			pumpingLosses *= intermittenceFactor;
			// Torque is power over angular speed ω = 2πN/60, so utile × 30 / (π N); for utile 100
			// and N 1500 that gives about 0.637.
			double torque = utile * 30 / Math.PI / N;
			combFlow *=  intermittenceFactor;


     	// Every result is written with Util.aff_d at 5 digits; the exhaust temperature is
     	// converted back to °C.
     	Efficiency_value.setText(Util.aff_d(eff, 5));
      C_value.setText(Util.aff_d(torque, 5));
			Useful_value.setText(Util.aff_d(utile, 5));
			Purchased_value.setText(Util.aff_d(payante, 5));
			Cooling_value.setText(Util.aff_d(cooling, 5));
			massFlow_value.setText(Util.aff_d(massFlow, 5));
			combFlow_value.setText(Util.aff_d(combFlow, 5));
			totalFlow_value.setText(Util.aff_d(totalFlow, 5));
			exhaustLosses_value.setText(Util.aff_d(exhaustLosses, 5));
			pumpingLosses_value.setText(Util.aff_d(pumpingLosses, 5));
			Tex_value.setText(Util.aff_d(echap.T - 273.15, 5));

      // Dumps T, P and V for each point and the main flows to standard output as tab-separated
      // rows.
      System.out.println("phase\tT \tP \tV");
      System.out.println("admission\t" +amontCompr.T+"\t"+ amontCompr.P+"\t"+amontCompr.V);
      System.out.println("compression\t" +avalCompr.T+"\t"+ avalCompr.P+"\t"+avalCompr.V);
      System.out.println("combustion v Cste\t" +avalComb1.T+"\t"+ avalComb1.P+"\t"+avalComb1.V);
      System.out.println("combustion P Cste\t" +avalComb2.T+"\t"+ avalComb2.P+"\t"+avalComb2.V);
      System.out.println("combustion T Cste\t" +avalComb3.T+"\t"+ avalComb3.P+"\t"+avalComb3.V);
      System.out.println("détente\t" +avalDet.T+"\t"+ avalDet.P+"\t"+avalDet.V);
      System.out.println("échappement\t" +echap.T+"\t"+ echap.P+"\t"+echap.V);
      System.out.println("flow\t" +massFlow+"\t"+ "comb1Flow\t"+comb1Flow+
                          "\tcomb2Flow\t"+comb2Flow+
                          "\tcomb3Flow\t"+comb3Flow);

      System.out.println();
      System.out.println("flow\t" +massFlow+"\teff\t" +eff+"\tutile\t"+ utile+"\tpayante\t"+ payante);
      System.out.println("Tex\t" +Tex_value.getText()+"\tcombFlow\t"+ combFlow+"\tmaxTemp\t"+ maxTemp_value.getText()
                          +"\tcooling\t"+ cooling);
  }

    /**
     * Callback for Util.dicho_T: X is the trial lambda, T is ignored, and fonc picks the residual;
     * any other name gives 0.
     */
    public double f_dicho(double X, double T, String fonc) {

        if(fonc.equals("calcComb1")) return calcComb1(X);
        if(fonc.equals("calcComb3")) return calcComb3(X);

        return(0);
    }

		/**
		 * Residual for the constant-volume stage: after the process is recalculated with this
		 * lambda, it returns point 3 pressure minus maxPress, so zero means the pressure target is
		 * met. Each call changes the project.
		 */
		double calcComb1(double lambda) {
			updateprocess(comb1Name, "Combustion", RECALCULATE, !IS_SET_FLOW,
               !UPDATE_FLOW, 0, !UPDATE_ETA, 0, UPDATE_ETA, lambda, UPDATE_ETA, 1-lossCoeff/100);
			avalComb1.getProperties();
			double res = avalComb1.P - maxPress;
			return res;
		}


		/**
		 * Residual for the constant-temperature stage: the process flow at index 3 minus totalFlow
		 * from the last Calculate, so it depends on that run.
		 */
		double calcComb3(double lambda) {
  		updateprocess(comb3Name, "Combustion", RECALCULATE, !IS_SET_FLOW,
                    !UPDATE_FLOW, 0, !UPDATE_ETA, 0, UPDATE_ETA, lambda);
      String [] args = new String[2];
      args[0] = "process";
      args[1] = comb3Name;
      Vector vProp = super.proj.getProperties(args);

      Double f =  (Double) vProp.elementAt(3);
      double flow = f.doubleValue();
			double res = flow - totalFlow;
			return res;
		}

    /**
     * Each key is optional. A key that Util.extr_value does not find leaves both field and form
     * unchanged, while a key that is found updates both with 4 displayed digits.
     */
    public void readCompParameters(String ligne_data) {
        String value="";
        //valeurs d'intérêt
        value = Util.extr_value(ligne_data, "lossCoeff");
        if (value != null){
            lossCoeff = Util.lit_d(value);
            loss_value.setText(Util.aff_d(lossCoeff,4));
        }
        value = Util.extr_value(ligne_data, "maxPress");
        if (value != null){
            maxPress = Util.lit_d(value);
            maxPress_value.setText(Util.aff_d(maxPress,4));
        }
        value = Util.extr_value(ligne_data, "maxTemp");
        if (value != null){
            maxTemp = Util.lit_d(value);
            // maxTemp is stored in kelvin, as saveCompParameters writes it, and is shown in °C, so
            // the two methods must keep the same unit.
            maxTemp_value.setText(Util.aff_d(maxTemp - 273.15,4));
        }
        value = Util.extr_value(ligne_data, "comprRatio");
        if (value != null){
            comprRatio = Util.lit_d(value);
            comprRatio_value.setText(Util.aff_d(comprRatio,4));
        }
        value = Util.extr_value(ligne_data, "Vs");
        if (value != null){
            Vs = Util.lit_d(value);
            Vs_value.setText(Util.aff_d(Vs,4));
        }
        value = Util.extr_value(ligne_data, "N");
        if (value != null){
            N = Util.lit_d(value);
            N_value.setText(Util.aff_d(N,4));
        }
        value = Util.extr_value(ligne_data, "RCA");
        if (value != null){
            RCA = Util.lit_d(value);
            RCA_value.setText(Util.aff_d(RCA,4));
        }
        value = Util.extr_value(ligne_data, "Sural");
        if (value != null){
            Sural = Util.lit_d(value);
            Sural_value.setText(Util.aff_d(Sural,4));
        }
        value = Util.extr_value(ligne_data, "lambdaT");
        if (value != null){
            lambdaT = Util.lit_d(value);
            lambdaT_value.setText(Util.aff_d(lambdaT,4));
        }
        value = Util.extr_value(ligne_data, "EGR");
        if (value != null){
            EGR = Util.lit_d(value);
            EGR_value.setText(Util.aff_d(EGR,4));
        }
        value = Util.extr_value(ligne_data, "coolingFlow");
        if (value != null){
            coolingFlow = Util.lit_d(value);
            coolingFlow_value.setText(Util.aff_d(coolingFlow,4));
        }
    }

    /**
     * Writes the inputs as they were last read by Calculate or readCompParameters, not the current
     * form text, except coolingFlow, which is taken from its field. The result fields are also
     * saved as text, though readCompParameters reads back only the input keys.
     */
    public String saveCompParameters() {
		String h = "lossCoeff=" + Util.aff_d(lossCoeff)+tab+
		"maxPress="+Util.aff_d(maxPress)+tab+
		"maxTemp="+ Util.aff_d(maxTemp)+tab+
		"comprRatio="+ Util.aff_d(comprRatio)+tab+
		"Vs="+ Util.aff_d(Vs)+tab+
		"N="+ Util.aff_d(N)+tab+
        "RCA="+ Util.aff_d(RCA)+tab+
        "Sural="+ Util.aff_d(Sural)+tab+
        "lambdaT="+ Util.aff_d(lambdaT)+tab+
        "EGR="+ Util.aff_d(EGR)+tab+
        "Efficiency_value="+ Efficiency_value.getText()+tab+
        "Useful_value="+ Useful_value.getText()+tab+
        "Purchased_value="+ Purchased_value.getText()+tab+
        "Cooling_value="+ Cooling_value.getText()+tab+
        "exhaustLosses_value="+ exhaustLosses_value.getText()+tab+
        "pumpingLosses_value="+ pumpingLosses_value.getText()+tab+
        "coolingFlow="+ coolingFlow_value.getText()+tab
        ;
		return h;
    }




}
