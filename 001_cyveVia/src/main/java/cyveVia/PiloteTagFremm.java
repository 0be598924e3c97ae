/*
 * Turns a thermodynamic project into a gas turbine simulator. A Swing window with fixed layout
 * takes the air temperature and rotation speed as input, and a slider sets the turbine inlet
 * temperature. calculate pushes these values into named points and processes of the project,
 * reruns its solver and shows power, torque, fuel flow, SFC, efficiency, P3, T48 and P48. The
 * project is linked by init, which calculate and the slider handler call on first use. TIT, Tair,
 * N_rot and the correlation coefficients are shared by the slider, setParameters and calculate,
 * and getValues returns the displayed results as text.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;

import javax.swing.SwingConstants;

public class PiloteTagFremm extends cyveVia.ExtPilot implements Emulable {
    private static final long serialVersionUID = -3730488764584813091L;
/**
 * isInitialized records whether init has linked the project; isBuilt only decides whether init
 * shows the window.
 */
boolean isInitialized = false;
	boolean isBuilt = false;
	/**
	 * Parallel arrays filled by init: entry i holds the type and the name of the project's i-th
	 * editor component.
	 */
	String  [] composant, nomComposant;
	String compressorName="", expansionName="", turbineName= "", compressorGGName= "", expansionGGName= ""; 
	String combChamberName= "", tairPointName = "", t48PointName = "";
	double TIT, Tair, N_rot;
	PointThopt tairPoint, t48Point, t3Point, TITPoint;
	// coefficients of the total mass flow correlation, quadratic in air temperature
	double c3 =  0.00739;
	double c2 =  -0.126576;
	double c1 = 29.247459 ;
	double b3 = -0.001205, b2 = 0.001785;
	double b1 =  3.094778;
	double  a3 =   0.000039 ;
	double a2 = -0.000199;
	double a1 =  -0.037536;
	/**
	 * calculate evaluates A, B and C at the current air temperature in °C; the total flow is then
	 * C + B·power + A·power², divided by 1000.
	 */
	double A,B,C;
	// coefficients of the compression ratio correlation
	double RCE = 0., RCD =   3.122155, RCC = -0.001555, RCB =  0.146048, RCA = 1.190024 ;

	/**
	 * Slider range in °C; setParameters and the Modbus subclass map a 0–100 percentage linearly
	 * onto it.
	 */
	double TIT_max = 1350., TIT_min = 400.;
	/**
	 * Places every widget at absolute coordinates in a 382×628 window and wires the window, button
	 * and slider listeners. The result fields are read-only; tair_value and N_value are the
	 * inputs.
	 */
	public PiloteTagFremm() {
		setTitle("Simulateur de TAG FREMM");
		getContentPane().setLayout(null);
		setSize(382,628);
		setVisible(false);
		JLabel1.setText("température air (°C)");
		getContentPane().add(JLabel1);
		JLabel1.setBounds(24,60,156,24);
		tair_value.setText("15");
		getContentPane().add(tair_value);
		tair_value.setBounds(192,60,96,24);
		tair_value.setSelectionColor(new Color(204,204,255));
		tair_value.setSelectedTextColor(Color.black);
		tair_value.setCaretColor(Color.black);
		tair_value.setDisabledTextColor(new Color(153,153,153));
		JLabel2.setText("T48-TET (°C)");
		getContentPane().add(JLabel2);
		JLabel2.setBounds(24,336,156,24);
		t48_value.setText("1100");
		getContentPane().add(t48_value);
		t48_value.setBounds(192,336,96,24);
		t48_value.setSelectionColor(new Color(204,204,255));
		t48_value.setSelectedTextColor(Color.black);
		t48_value.setCaretColor(Color.black);
		t48_value.setDisabledTextColor(new Color(153,153,153));
		t48_value.setEditable(false);
		JLabel14.setText("P3 (bar)");
		getContentPane().add(JLabel14);
		JLabel14.setBounds(24,303,156,24);
		P3_value.setText("10");
		getContentPane().add(P3_value);
		P3_value.setBounds(192,303,96,24);
		P3_value.setSelectionColor(new Color(204,204,255));
		P3_value.setSelectedTextColor(Color.black);
		P3_value.setCaretColor(Color.black);
		P3_value.setDisabledTextColor(new Color(153,153,153));
		P3_value.setEditable(false);
		JLabel9.setText("puissance (MW)");
		getContentPane().add(JLabel9);
		JLabel9.setBounds(24,270,156,24);
		puissance_value.setSelectionColor(new Color(204,204,255));
		puissance_value.setSelectedTextColor(Color.black);
		puissance_value.setCaretColor(Color.black);
		puissance_value.setDisabledTextColor(new Color(153,153,153));
		puissance_value.setEditable(false);
		getContentPane().add(puissance_value);
		puissance_value.setBounds(192,270,96,24);
		JLabel3.setText("couple (kNm)");
		getContentPane().add(JLabel3);
		JLabel3.setForeground(Color.red);
		JLabel3.setBounds(24,408,156,24);
		getContentPane().add(couple_value);
		couple_value.setForeground(Color.red);
		couple_value.setBounds(192,408,96,24);
		couple_value.setSelectionColor(new Color(204,204,255));
		couple_value.setSelectedTextColor(Color.black);
		couple_value.setCaretColor(Color.black);
		couple_value.setDisabledTextColor(Color.lightGray);
		couple_value.setEditable(false);
		JLabel6.setText("débit combustible (kg/h)");
		getContentPane().add(JLabel6);
		JLabel6.setForeground(Color.red);
		JLabel6.setBounds(24,444,156,24);
		getContentPane().add(fuelRate_value);
		fuelRate_value.setForeground(Color.red);
		fuelRate_value.setBounds(192,444,96,24);
		fuelRate_value.setSelectionColor(new Color(204,204,255));
		fuelRate_value.setSelectedTextColor(Color.black);
		fuelRate_value.setCaretColor(Color.black);
		fuelRate_value.setDisabledTextColor(Color.lightGray);
		fuelRate_value.setEditable(false);
		JLabel4.setText("rendement");
		getContentPane().add(JLabel4);
		JLabel4.setForeground(Color.red);
		JLabel4.setBounds(24,516,156,24);
		eta_value.setSelectionColor(new Color(204,204,255));
		eta_value.setSelectedTextColor(Color.black);
		eta_value.setCaretColor(Color.black);
		eta_value.setDisabledTextColor(Color.lightGray);
		eta_value.setEditable(false);
		getContentPane().add(eta_value);
		eta_value.setForeground(Color.red);
		eta_value.setBounds(192,516,96,24);
		bCalculate.setText("Lancer le serveur");
		bCalculate.setActionCommand("Calculate ");
		getContentPane().add(bCalculate);
		bCalculate.setBounds(100,170,250,48);
		JLabel13.setText("adresse IP");
		getContentPane().add(JLabel13);
		JLabel13.setBounds(130,230,70,24);
		IP_value.setSelectionColor(new Color(204,204,255));
		IP_value.setSelectedTextColor(Color.black);
		IP_value.setCaretColor(Color.black);
		IP_value.setDisabledTextColor(Color.lightGray);
		IP_value.setBounds(200,225,80,24);
		getContentPane().add(IP_value);
		JLabel10.setText("Simulateur de TAG FREMM");
		getContentPane().add(JLabel10);
		JLabel10.setForeground(Color.blue);
		JLabel10.setFont(new Font("Dialog", Font.BOLD, 24));
		JLabel10.setBounds(12,0,348,24);
		N_value.setText("3600");
		N_value.setSelectionColor(new Color(204,204,255));
		N_value.setSelectedTextColor(Color.black);
		N_value.setCaretColor(Color.black);
		N_value.setDisabledTextColor(new Color(153,153,153));
		getContentPane().add(N_value);
		N_value.setBounds(192,96,96,24);
		JLabel8.setText("vitesse de rotation");
		getContentPane().add(JLabel8);
		JLabel8.setBounds(24,96,156,24);
		JLabel11.setText("SFC (kg/kWh)");
		getContentPane().add(JLabel11);
		JLabel11.setForeground(Color.red);
		JLabel11.setBounds(24,480,156,24);
		sfc_value.setSelectionColor(new Color(204,204,255));
		sfc_value.setSelectedTextColor(Color.black);
		sfc_value.setCaretColor(Color.black);
		sfc_value.setDisabledTextColor(Color.lightGray);
		sfc_value.setEditable(false);
		getContentPane().add(sfc_value);
		sfc_value.setForeground(Color.red);
		sfc_value.setBounds(192,480,96,24);
		// 90 falls within the default 0–100 range of a JSlider; init later replaces the range with
		// TIT_min..TIT_max and the value with the project's TIT.
		tempSlider.setValue(90);
		tempSlider.setToolTipText("Réglage de la puissance");
		tempSlider.setOrientation(SwingConstants.VERTICAL);
		getContentPane().add(tempSlider);
		tempSlider.setBounds(60,132,24,132);
		JLabel5.setText("P48 (bar)");
		getContentPane().add(JLabel5);
		JLabel5.setBounds(24,372,156,24);
		p48_value.setText("4");
		p48_value.setSelectionColor(new Color(204,204,255));
		p48_value.setSelectedTextColor(Color.black);
		p48_value.setCaretColor(Color.black);
		p48_value.setDisabledTextColor(new Color(153,153,153));
		p48_value.setEditable(false);
		getContentPane().add(p48_value);
		p48_value.setBounds(192,372,96,24);
		JLabel7.setText("Pmax");
		getContentPane().add(JLabel7);
		JLabel7.setBounds(24,132,48,24);
		JLabel12.setText("Pmin");
		getContentPane().add(JLabel12);
		JLabel12.setBounds(24,232,48,24);
		SymWindow aSymWindow = new SymWindow( this );
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		bCalculate.addActionListener(lSymAction);
		SymMouse aSymMouse = new SymMouse( this );
		tempSlider.addMouseListener(aSymMouse);
		// The button, the IP field and their label are taken off the window here; only the Modbus
		// subclass adds them back.
		getContentPane().remove(bCalculate);
		getContentPane().remove(IP_value);
		getContentPane().remove(JLabel13);
		super.type = "tag FREMM";
	}

	public String getClassDescription() {
        return  "pilote de TAG FREMM\n\n"+
				"author : P. Martin juillet 2012";
    }
	
	/**
	 * Each time the window is shown, it is moved back to (50, 50).
	 */
	public void setVisible(boolean b) {
		if (b) 
			setLocation(50, 50);		
		super.setVisible(b);
	}
	
   /**
    * The size is read before super.addNotify and treated as the content size, so the window grows
    * by the insets and each component shifts by the left and top insets. fComponentsAdjusted
    * limits this to the first call, so a later addNotify does not shift the components again.
    */
   public void addNotify() {
		   Dimension d = getSize();

		   super.addNotify();

		   if (fComponentsAdjusted)
			   return;
		   Insets ins = getInsets();
		   setSize(ins.left + ins.right + d.width, ins.top + ins.bottom + d.height);
		   Component components[] = getContentPane().getComponents();
		   for (int i = 0; i < components.length; i++) {
			   Point p = components[i].getLocation();
			   p.translate(ins.left, ins.top);
			   components[i].setLocation(p);
		   }
		   fComponentsAdjusted = true;
	   }
	   boolean fComponentsAdjusted = false;


	/**
	 * Forwards a closing event only when it comes from this window.
	 */
	class SymWindow extends java.awt.event.WindowAdapter {
		final PiloteTagFremm owner;
		SymWindow(PiloteTagFremm owner) {
			this.owner = owner;
		}
		public void windowClosing(java.awt.event.WindowEvent event) {
			Object object = event.getSource();
			if (object == owner)
				owner.PiloteTagFremm_WindowClosing(event);
		}
	}

	void PiloteTagFremm_WindowClosing(java.awt.event.WindowEvent event) {
		dispose();
	}

	javax.swing.JLabel JLabel1 = new javax.swing.JLabel();
	public javax.swing.JTextField tair_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel2 = new javax.swing.JLabel();
	javax.swing.JTextField t48_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel3 = new javax.swing.JLabel();
	javax.swing.JTextField couple_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel6 = new javax.swing.JLabel();
	javax.swing.JTextField fuelRate_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel4 = new javax.swing.JLabel();
	javax.swing.JTextField eta_value = new javax.swing.JTextField();
	javax.swing.JButton bCalculate = new javax.swing.JButton();
	javax.swing.JLabel JLabel10 = new javax.swing.JLabel();
	javax.swing.JTextField puissance_value = new javax.swing.JTextField();
	javax.swing.JTextField N_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel8 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel9 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel11 = new javax.swing.JLabel();
	javax.swing.JTextField sfc_value = new javax.swing.JTextField();
	javax.swing.JSlider tempSlider = new javax.swing.JSlider();
	javax.swing.JLabel JLabel5 = new javax.swing.JLabel();
	javax.swing.JTextField p48_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel7 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel12 = new javax.swing.JLabel();
	javax.swing.JTextField IP_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel13 = new javax.swing.JLabel();
	javax.swing.JTextField P3_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel14 = new javax.swing.JLabel();

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == bCalculate)
				bCalculate_actionPerformed(event);
		}
	}

	/**
	 * Collects each editor component's type and name. A later Compression or Expansion entry
	 * overwrites an earlier one. The other process and point names are fixed, and PointThopt
	 * handles are created for the air inlet, T48, point 3 and TIT. The slider range becomes
	 * TIT_min..TIT_max, and its value becomes the TIT point temperature converted from kelvin to
	 * °C.
	 */
	public void init() {
		isInitialized = true;
		super.proj = getProjet();
	    String [] listComp = proj.getEditorComponentList();
	    composant = new String[listComp.length];
	    nomComposant = new String[listComp.length];
	    for (int i = 0; i<listComp.length; i++) {
			composant[i] = Util.extr_value(listComp[i], "type");
			nomComposant[i] = Util.extr_value(listComp[i], "name");
		if (composant[i].equals("Compression"))
		    compressorName = nomComposant[i]; 
		if (composant[i].equals("Expansion"))
		    expansionName = nomComposant[i]; 
	    }
	    turbineName= "Turbine de Puissance";
	    compressorGGName= "compresseur GG"; 
	    expansionGGName= "turbine GG";
	    combChamberName= "chambre de combustion";
	    // (char)233 is é, so the name reads entrée d'air.
	    tairPointName= "entr"+(char)233+"e d'air";
	    t48PointName = "T48-TET";
		tairPoint = new PointThopt(proj, tairPointName);
		t48Point = new PointThopt(proj, t48PointName);
		t3Point = new PointThopt(proj, "3");
		TITPoint = new PointThopt(proj, "TIT");
		tempSlider.setMinimum((int)TIT_min);
		tempSlider.setMaximum((int)TIT_max);
    	tempSlider.setValue((int)(TITPoint.T-273.15));
		if (isBuilt)
		 setVisible(true);
	}
	void bCalculate_actionPerformed(java.awt.event.ActionEvent event) {
		calculate();
	}
	public void calculate() {
		if (!isInitialized) {
			init();
		}
		N_rot = Util.lit_d(N_value.getText());
		Tair = Util.lit_d(tair_value.getText())+273.15;
		tairPoint.T = Tair;
		// Only the inlet temperature is pushed to the project; the pressure and X of that point
		// are left as they are.
		tairPoint.update(super.UPDATE_T, !super.UPDATE_P, !super.UPDATE_X);

	    // At 15 °C: A = −0.037536 − 0.002985 + 0.008775 ≈ −0.03175, B ≈ 2.8504, C ≈ 29.0116.
	    A = a1 + a2 *(Tair-273.15) + a3 *(Tair-273.15)*(Tair-273.15);
		B = b1 + b2 *(Tair-273.15) + b3 *(Tair-273.15)*(Tair-273.15);
		C = c1 + c2 *(Tair-273.15) + c3 *(Tair-273.15)*(Tair-273.15);
		// fixed-point iteration: the operating point depends on the power computed at the previous pass
		for (int j=0; j<8; j++) {
			String[] args = new String[2];
			args[0] = "process";  
			args[1] = turbineName;
			// The negated element 4 of the turbine properties is used as the power; on the first
			// pass it comes from the project's last solve.
			Vector vProp = proj.getProperties(args);
			String amont = (String) vProp.elementAt(1);
			String aval = (String) vProp.elementAt(2);
			Double f = (Double) vProp.elementAt(4);
			double tauTurb = -f.doubleValue(); 
			// RCE is 0, so the air temperature term vanishes. With power 20: 1.190 + 2.921 − 0.622
			// + 3.122·√20 ≈ 17.45.
			double RC = RCA + RCB * tauTurb + RCC * tauTurb * tauTurb + RCD * Math.pow(tauTurb, 0.5) +RCE*(Tair-273.15)*(Tair-273.15);
			// A ratio below 1 would put P3 under the inlet pressure, so such a ratio is replaced
			// by 1.2.
			if (RC<1.) RC = 1.2;
			// TIT gets the same pressure as point 3, so the combustion chamber is given no
			// pressure drop.
			t3Point.P = tairPoint.P*RC;
			t3Point.update(!super.UPDATE_T, super.UPDATE_P, !super.UPDATE_X);
			TITPoint.P = t3Point.P;
			TITPoint.update(!super.UPDATE_T, super.UPDATE_P, !super.UPDATE_X);
			args[1] = "combustible";
			vProp = proj.getProperties(args);
			f = (Double) vProp.elementAt(3);
			double mcomb = f.doubleValue();
			// The fuel flow is subtracted, so mair is the air part only. At 15 °C with power 20:
			// 29.01 + 57.01 − 12.70 ≈ 73.32, which is 0.0733 before the fuel is subtracted.
			double mair = (C+B*tauTurb+A*tauTurb*tauTurb)/1000.-mcomb;
			updateprocess(tairPointName, "Exchange", super.RECALCULATE, !super.IS_SET_FLOW, super.UPDATE_FLOW, mair, !super.UPDATE_ETA, 1);
        	// The compressor efficiency is quadratic in RC and clamped to [0.7, 0.9]; RC ≈ 17.45
        	// gives about 0.865.
        	double eta_c = -0.0006*RC*RC+0.0191*RC+0.7146;          
        	if (eta_c> 0.9) eta_c = 0.9;
			if (eta_c< 0.7) eta_c = 0.7;
			updateprocess(compressorGGName, "Compression", super.RECALCULATE, !super.IS_SET_FLOW, !super.UPDATE_FLOW, 1., super.UPDATE_ETA, eta_c);
			// The combustion chamber receives TIT in kelvin, set by the slider or by
			// setParameters, without a recalculate flag.
			updateprocess(combChamberName, "Combustion", !super.RECALCULATE, !super.IS_SET_FLOW, !super.UPDATE_FLOW, 0., super.UPDATE_ETA, TIT);
			// The pressure ratio runs from TIT to the T48 point as held in the point object. For
			// example, RT = 3 gives an efficiency of 0.0468 − 0.0228 + 0.7259 ≈ 0.750, clamped
			// like eta_c.
			double RT = TITPoint.P/t48Point.P;
			double eta_t = 0.0052* RT*RT -0.0076*RT+0.7259;       
        	if (eta_t> 0.9) eta_t = 0.9;
			if (eta_t< 0.7) eta_t = 0.7;
			updateprocess(expansionGGName, "Expansion", super.RECALCULATE, !super.IS_SET_FLOW, !super.UPDATE_FLOW, 1., super.UPDATE_ETA, eta_t);
			// Five solver passes run before the results are read back from the project.
			for (int i =0; i<5; i++)
				proj.calcThopt(); 
			args = new String[2];
			args[0] = "process";  
			args[1] = turbineName;
			vProp = proj.getProperties(args);
			amont = (String) vProp.elementAt(1);
			aval = (String) vProp.elementAt(2);
			f = (Double) vProp.elementAt(4);
			tauTurb =  -f.doubleValue();
			args[1] = "combustible";
			vProp = proj.getProperties(args);
			f = (Double) vProp.elementAt(3);
			// The fuel flow is multiplied by 3600 to give the hourly figure that the label shows.
			double mComb = f.doubleValue()*3600.;
			args[1] = combChamberName;
			vProp = proj.getProperties(args);
			f = (Double) vProp.elementAt(4);
			double Qcomb = f.doubleValue(); 
			// The fields are rewritten on every pass, so the display ends with the values of the
			// eighth pass.
			puissance_value.setText(Util.aff_d(tauTurb, 3));
			// Torque = power·60/(2π·N)·1000; power 20 at 3600 rpm gives 1200/3600/2·1000/π ≈
			// 53.05.
			double couple = (tauTurb*60.)/N_rot/2.0*1000.0/Math.PI; 
			couple_value.setText(Util.aff_d(couple, 3));
			fuelRate_value.setText(Util.aff_d(mComb, 3));
			// SFC is the hourly fuel flow divided by power, and efficiency is power divided by
			// element 4 of the combustion chamber; a zero power gives Infinity or NaN text.
			sfc_value.setText(Util.aff_d(mComb/tauTurb, 3));
			eta_value.setText(Util.aff_d(tauTurb/Qcomb, 3));
			P3_value.setText(Util.aff_d(t3Point.P, 3));
			// Refreshes the T48 point from the project before its temperature and pressure are
			// read.
			t48Point.getProperties();
			t48_value.setText(Util.aff_d((t48Point.T)-273.15, 3));
			p48_value.setText(Util.aff_d(t48Point.P, 3));
		}
	}

		/**
		 * Recalculation is triggered only when the mouse is released on the slider, not while it
		 * is dragged.
		 */
		class SymMouse extends java.awt.event.MouseAdapter {
			final PiloteTagFremm owner;
			SymMouse(PiloteTagFremm owner) {
				this.owner = owner;
			}
			public void mouseReleased(java.awt.event.MouseEvent event)
			{
				Object object = event.getSource();
				if (object == owner.tempSlider)
					owner.tempSlider_mouseReleased(event);
			}
		}

		void tempSlider_mouseReleased(java.awt.event.MouseEvent event) {
			if (!isInitialized) {
				init(); 
			}
			// The slider works in °C; TIT is kept in kelvin.
			TIT = tempSlider.getValue()+273.15;
			calculate();
		}

	/**
	 * params[0] is the air temperature text, and params[1] is a 0–100 percentage of the TIT range.
	 * For example, 50 gives 400 + 50·950/100 = 875 °C, or 1148.15 K. Nothing is recalculated until
	 * the next calculate.
	 */
	public void setParameters(String [] params) {
		tair_value.setText(params[0]);
		int temp = (int)(TIT_min+Util.lit_i(params[1])*(TIT_max-TIT_min)/100.);
        tempSlider.setValue(temp);
        TIT = temp + 273.15;
	}
	/**
	 * Returns the displayed texts in the order power, T48, P48, torque, fuel flow, SFC,
	 * efficiency.
	 */
	public String[] getValues() {
		String [] res = new String[7];
		res[0] = puissance_value.getText();
		res[1] = t48_value.getText();
		res[2] = p48_value.getText();
		res[3] = couple_value.getText();
		res[4] = fuelRate_value.getText();
		res[5] = sfc_value.getText();
		res[6] = eta_value.getText();
		return res;
	}
}
