/*
 * Runs a heat-pump simulation from a Swing window: the user enters an air temperature and presses
 * the button, and calculate works out the evaporation and condensation temperatures and pressures.
 * It sets them on five named cycle points of the project, tunes the compressor, exchanger and
 * throttle processes, runs the project solver, and writes powers, pressures and COP back into text
 * fields. init must prepare the project, process names and points before calculate can use them,
 * and calculate and the slider handler call it themselves while isInitialized is false. The text
 * fields are the state shared with callers: setParameters writes the air temperature into one
 * field, and getValues reads the results back out of the fields as strings.
 */
package cyveVia;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.util.Vector;

import rg.corps.Corps;

public class PiloteFrigoServer extends ExtPilot implements Emulable{
	/**
	 * Set to true by init; calculate and the slider handler check it so that init runs once,
	 * before the first calculation needs the points and the project.
	 */
	boolean isInitialized=false;
	boolean isBuilt=false;
	// composants
	String[] composant;
	String[] nomComposant;
	/**
	 * These names start empty and are filled in by init; updateprocess and proj.getProperties find
	 * processes by them, so they must match the process names in the project.
	 */
	String condenserName = "";
	String expansionName = "";
	String compressorName = "";
	String expansionValveName = "";
	String desuperheaterName = "";
	String evaporatorName = "";
	
	double T_heater;
	/**
	 * Both temperatures are kept in kelvin, converted from the Celsius text by adding 273.15.
	 */
	double Tair;
	
	double N_rot;
	/**
	 * calculate reads coldPinch to place point 4 below the air temperature and point 3a above the
	 * heater temperature; as a field with no initializer it is 0 unless set elsewhere.
	 */
	double coldPinch;
	double hotPinch;
	// les points de controle
	PointThopt T1Point;
	PointThopt T2Point;
	PointThopt T3aPoint;
	PointThopt T3Point;
	PointThopt T4Point;
	// le corps
	Corps refrig;
	// les donnees du compresseur
	double c3= 0.00739;
	double c2= -0.126576  ;
	double c1= 29.247459;

	double b3= -0.001205;
	double b2= 0.001785;
	double b1= 3.094778;

	/**
	 * a1, a2 and a3 form the quadratic that calculate uses to turn the air temperature in °C into
	 * the heater temperature in °C.
	 */
	double a3= 0;
	double a2= -0.6;
	double a1=48;

	double A;
	double B;
	double C;

	double RCE=0;
	double RCD=3.122155;
	double RCC=-1.555e-3;
	double RCB=1.46048e-1;
	double RCA=1.190024;
	// limitation de la TIT
	double TIT_max = 1350.;
	double TIT_min = 400.;

	// 
	// constructeur
	//
	public PiloteFrigoServer()
	{
	    super();
	    
	    //{{INIT_CONTROLS
	    setTitle("Simulateur de pompe à chaleur");
	    // With a null layout every component is placed by absolute setBounds; addNotify later
	    // shifts them all by the window insets.
	    getContentPane().setLayout(null);
	    setSize(382,628);
	    setVisible(false);
	    JLabel1.setText("température air (\260C)");
	    getContentPane().add(JLabel1);
	    JLabel1.setBounds(24,60,156,24);
	    tair_value.setText("-5");
	    getContentPane().add(tair_value);
	    tair_value.setBounds(192,60,96,24);
	    tair_value.setSelectionColor(new Color(204,204,255));
	    tair_value.setSelectedTextColor(Color.black);
	    tair_value.setCaretColor(Color.black);
	    tair_value.setDisabledTextColor(new Color(153,153,153));
	    JLabel2.setText("T2(°C)");
	    getContentPane().add(JLabel2);
	    JLabel2.setBounds(24,336,156,24);
	    t2_value.setText("85");
	    getContentPane().add(t2_value);
	    t2_value.setBounds(192,336,96,24);
	    t2_value.setSelectionColor(new Color(204,204,255));
	    t2_value.setSelectedTextColor(Color.black);
	    t2_value.setCaretColor(Color.black);
	    t2_value.setDisabledTextColor(new Color(153,153,153));
	    t2_value.setEditable(false);
	    JLabel14.setText("P3 (bar)");
	    getContentPane().add(JLabel14);
	    JLabel14.setBounds(24,303,156,24);
	    P3_value.setText("17");
	    getContentPane().add(P3_value);
	    P3_value.setBounds(192,303,96,24);
	    P3_value.setSelectionColor(new Color(204,204,255));
	    P3_value.setSelectedTextColor(Color.black);
	    P3_value.setCaretColor(Color.black);
	    P3_value.setDisabledTextColor(new Color(153,153,153));
	    P3_value.setEditable(false);
	    JLabel9.setText("P compr. (kW)");
	    getContentPane().add(JLabel9);
	    JLabel9.setBounds(24,270,156,24);
	    puissance_value.setSelectionColor(new Color(204,204,255));
	    puissance_value.setSelectedTextColor(Color.black);
	    puissance_value.setCaretColor(Color.black);
	    puissance_value.setDisabledTextColor(new Color(153,153,153));
	    puissance_value.setEditable(false);
	    getContentPane().add(puissance_value);
	    puissance_value.setBounds(192,270,96,24);
	    JLabel3.setText("P chauffage (kW)");
	    getContentPane().add(JLabel3);
	    JLabel3.setForeground(Color.red);
	    JLabel3.setBounds(24,408,156,24);
	    getContentPane().add(Qheater_value);
	    Qheater_value.setForeground(Color.red);
	    Qheater_value.setBounds(192,408,96,24);
	    Qheater_value.setSelectionColor(new Color(204,204,255));
	    Qheater_value.setSelectedTextColor(Color.black);
	    Qheater_value.setCaretColor(Color.black);
	    Qheater_value.setDisabledTextColor(Color.lightGray);
	    Qheater_value.setEditable(false);
	    JLabel6.setText("P évaporation (bar)");
	    getContentPane().add(JLabel6);
	    JLabel6.setForeground(Color.red);
	    JLabel6.setBounds(24,444,156,24);
	    getContentPane().add(Pevap_value);
	    Pevap_value.setForeground(Color.red);
	    Pevap_value.setBounds(192,444,96,24);
	    Pevap_value.setSelectionColor(new Color(204,204,255));
	    Pevap_value.setSelectedTextColor(Color.black);
	    Pevap_value.setCaretColor(Color.black);
	    Pevap_value.setDisabledTextColor(Color.lightGray);
	    Pevap_value.setEditable(false);
	    JLabel4.setText("COP");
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
	    bCalculate.setText("Calculer");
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
	    JLabel10.setText("Simulateur de pompe à chaleur");
	    getContentPane().add(JLabel10);
	    JLabel10.setForeground(Color.blue);
	    JLabel10.setFont(new Font("Dialog", Font.BOLD, 18));
	    JLabel10.setBounds(12,0,348,24);
	    JLabel5.setText("P1 (bar)");
	    getContentPane().add(JLabel5);
	    JLabel5.setBounds(24,372,156,24);
	    p2_value.setText("1,5");
	    p2_value.setSelectionColor(new Color(204,204,255));
	    p2_value.setSelectedTextColor(Color.black);
	    p2_value.setCaretColor(Color.black);
	    p2_value.setDisabledTextColor(new Color(153,153,153));
	    p2_value.setEditable(false);
	    getContentPane().add(p2_value);
	    p2_value.setBounds(192,372,96,24);
	    //}}
	    // register the listeners
	    SymWindow aSymWindow = new SymWindow(this);
	    // SymWindow ignores close events from any other source, so only closing this frame
	    // disposes it.
	    this.addWindowListener(aSymWindow);
	    SymAction lSymAction = new SymAction();
	    bCalculate.addActionListener(lSymAction);
	    SymMouse aSymMouse = new SymMouse(this);
	    tempSlider.addMouseListener(aSymMouse);
	    // le champ adresse IP n'est pas affiché
	    this.getContentPane().remove(IP_value);
	    this.getContentPane().remove(JLabel13);
	    super.type="PAC server";
	}
	public String getClassDescription()
	{	
		return "pilote de pompe à chaleur avec serveur\n\n"+
				"author : A. Dupont juillet 2012";
	}
	/**
	 * overriding setVisible to set location of frame
	 * @param b
	 */
    public void setVisible(boolean b) {
        // The frame is moved to (50,50) each time it is shown, before the superclass makes it
        // visible.
        if (b) {
            setLocation(50, 50);
        }
        super.setVisible(b);
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();

        // Insets are only known once the native peer exists, which is why the pre-peer size is
        // captured first and grown afterwards.
        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        Insets insets = getInsets();
        // For example, a 382x628 content size with insets of 4 (left), 4 (right), 30 (top) and 4
        // (bottom) becomes 390x662, and every component moves by (4,30).
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
        Component components[] = getContentPane().getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        // Without this flag a second addNotify would grow the window and shift the components by
        // the insets again.
        fComponentsAdjusted = true;
    }
    
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
	
	static class SymWindow extends java.awt.event.WindowAdapter
	{
		final PiloteFrigoServer server;
	
		SymWindow(PiloteFrigoServer server)
		{
			// The frame reference is passed in explicitly because a static nested class cannot
			// reach the outer instance.
			this.server = server;
		}
	
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			Object object = event.getSource();
			if (object == server)
				server.PiloteFrigoServer_WindowClosing(event);
		}
	}
	
	void PiloteFrigoServer_WindowClosing(java.awt.event.WindowEvent event)
	{
	    dispose();
	}
	javax.swing.JLabel JLabel1 = new javax.swing.JLabel();
	public javax.swing.JTextField tair_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel2 = new javax.swing.JLabel();
	javax.swing.JTextField t2_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel3 = new javax.swing.JLabel();
	javax.swing.JTextField Qheater_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel6 = new javax.swing.JLabel();
	javax.swing.JTextField Pevap_value = new javax.swing.JTextField();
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
	javax.swing.JTextField p2_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel7 = new javax.swing.JLabel();
	javax.swing.JLabel JLabel12 = new javax.swing.JLabel();
	javax.swing.JTextField IP_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel13 = new javax.swing.JLabel();
	javax.swing.JTextField P3_value = new javax.swing.JTextField();
	javax.swing.JLabel JLabel14 = new javax.swing.JLabel();

	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == bCalculate)
				bCalculate_actionPerformed(event);
		}
	}
	/**
	 * startup INIT
	 */
	public void init() {
		// The flag is set before the rest of the setup, so calculate and the slider handler will
		// not call init again.
		isInitialized=true;
		// appel du projet
		super.proj=getProjet();
		// liste des composants usuels
		String[] listComp=super.proj.getEditorComponentList();
		composant = new String[listComp.length];
		nomComposant = new String[listComp.length];
		// The process names are fixed here rather than taken from listComp, so the project must
		// contain processes with exactly these names.
		compressorName = "compresseur";//PROVISOIRE
		condenserName = "condenseur";
		expansionValveName = "détendeur";
		desuperheaterName = "désurchauffeur";
		evaporatorName = "évaporateur";

		// localisation des points de travail
		T1Point = new PointThopt(super.proj,"1");
		T2Point = new PointThopt(super.proj,"2");
		T3aPoint = new PointThopt(super.proj,"3a");
		T3Point = new PointThopt(super.proj,"3");
		T4Point = new PointThopt(super.proj,"4");
		// The refrigerant body is taken from point 4, and calculate uses it to compute both
		// saturation pressures.
		refrig=T4Point.lecorps;
		if (isBuilt) setVisible(true);
	}

	void bCalculate_actionPerformed(java.awt.event.ActionEvent event)
	{
		calculate();
	}

	
	/**
	 * calculation of steady-state working conditions
	 *   based on control by thopt process
	 */
	@SuppressWarnings("unchecked")
	public void calculate() {
		// initialisation si besoin
		if (!isInitialized) init();
		// -> lecture de la température ambiante
        Tair = Util.lit_d(tair_value.getText()) + 273.15;
        // -> parametrage th
        T_heater = a1 + a2 * (Tair - 273.15)
        				+ a3 * (Tair - 273.15) * (Tair - 273.15) + 273.15;
        // - evaluation de T4 = Tair
        T4Point.T=Tair-coldPinch;
        // With air at -5 °C, T_heater = 48 - 0.6*(-5) + 0 + 273.15 = 324.15 K (51 °C); point 3a is
        // set coldPinch above it and point 4 coldPinch below the air.
        T3aPoint.T=T_heater+coldPinch;
        // -> pression d'evaporation = saturation à T4
        double Pevap=refrig.getSatPressure(T4Point.T,1.0);
        // The evaporation pressure is the refrigerant's saturation pressure at the point 4
        // temperature, so a colder air gives a lower Pevap.
        T4Point.P=Pevap;
        // Only the pressure flag is passed, so the project point takes the new P without being
        // given T or quality from here.
        T4Point.update(!super.UPDATE_T, super.UPDATE_P, !super.UPDATE_X);
        T1Point.P=Pevap;
        T1Point.update(!super.UPDATE_T, super.UPDATE_P, !super.UPDATE_X);
        // evaluation de la pression de condensation
        double Pcond=refrig.getSatPressure(T3aPoint.T,1.0);
        // The condensation pressure is the saturation pressure at the point 3a temperature, and it
        // is then given to points 2 and 3.
        T3aPoint.P=Pcond;
        T3aPoint.update(!super.UPDATE_T, super.UPDATE_P, !super.UPDATE_X);
        T2Point.P=Pcond;
        // The compressor inlet and the evaporator are at Pevap, the compressor outlet and the
        // condenser at Pcond.
        T2Point.update(!super.UPDATE_T, super.UPDATE_P, !super.UPDATE_X);
        T3Point.P=Pcond;
        T3Point.update(!super.UPDATE_T, super.UPDATE_P, !super.UPDATE_X);
        // iterations sur le reglage du compresseur
		for (int i_iter=0;i_iter<8;i_iter++) {
	        // reglage du process compresseur
			double RC=T2Point.P/T1Point.P;
			// The compressor efficiency is a quadratic in the pressure ratio; for RC = 5 it is
			// -0.015 + 0.0955 + 0.7146 = 0.7951.
			double eta_c = -0.0006*RC*RC+0.0191*RC + 0.7146;
			// The clamp keeps eta_c within [0.7, 0.9] for pressure ratios outside the range the
			// fit was made for.
			if (eta_c>0.9) eta_c=0.90;
			if (eta_c<.7) eta_c=0.7;
			// reglage du processus compresseur
			updateprocess(compressorName, "Compression",
					super.RECALCULATE, // mise a jour
					!super.IS_SET_FLOW, // W imposé
					!super.UPDATE_FLOW, //
					1.0, // poids du flux
					super.UPDATE_ETA, // calcul isentrope
					eta_c // valeur théorique du rendement
					);
			// processus echangeur principal
				// en echangeur
			updateprocess(condenserName, "Exchange",
					super.RECALCULATE, // mise a jour
					!super.IS_SET_FLOW, // W imposé
					!super.UPDATE_FLOW, //
					0.0, // poids du flux
					!super.UPDATE_ETA, // calcul isentrope
					1.0 // valeur théorique du rendement
					);
				// en desuperchauffeur
			updateprocess(desuperheaterName, "Exchange",
					super.RECALCULATE, // mise a jour
					!super.IS_SET_FLOW, // W imposé
					!super.UPDATE_FLOW, //
					0.0, // poids du flux
					!super.UPDATE_ETA, // calcul isentrope
					1.0 // valeur théorique du rendement
					);
			// vanne de détente		
			updateprocess(expansionValveName, "Throttle",
					super.RECALCULATE, // mise a jour
					!super.IS_SET_FLOW, // W imposé
					!super.UPDATE_FLOW, //
					1.0, // poids du flux
					!super.UPDATE_ETA, // calcul isentrope
					1.0 // valeur théorique du rendement
					);
			// cycle de calcul
			for (int i=0;i<5;i++) {
				// Five solver passes follow each process update, giving 40 calcThopt calls over
				// the eight outer iterations.
				proj.calcThopt();
			}
			// recherche de la puissance aux bornes
			String[] args = new String[2];
			
			// compresseur
			args[0]="process"; args[1]=compressorName;
			// Element 1 and element 2 of the returned vector are read as the upstream and
			// downstream point names, and element 4 as a Double holding the process energy value.
			Vector vProp=proj.getProperties(args);
			String amont=(String)vProp.elementAt(1);
			String aval=(String)vProp.elementAt(2);
			Double f=(Double)vProp.elementAt(4);
			// The compressor power read back from the solved project is the divisor of the COP
			// below.
			double tauCompr=f.doubleValue();
			
			// condenseur
			args[1]=condenserName;
			vProp=proj.getProperties(args);
			f=(Double)vProp.elementAt(4);
			double Qcond=f.doubleValue();
			// desurchauffeur
			args[1]=desuperheaterName;
			vProp=proj.getProperties(args);
			f=(Double)vProp.elementAt(4);
			double Qdes=f.doubleValue();
			// The heating power is the sum of the condenser and desuperheater energies, since both
			// exchangers deliver heat.
			double Qheater = Qcond + Qdes;
			// affichage des resultats
	        puissance_value.setText(Util.aff_d(tauCompr,3));
	        // COP = Qheater / tauCompr, for example 6 / 2 = 3; a zero tauCompr yields an infinite
	        // or NaN double rather than an exception.
	        eta_value.setText(Util.aff_d(Qheater/tauCompr,3));
	        Qheater_value.setText(Util.aff_d(Qheater,3));
	        Pevap_value.setText(Util.aff_d(Pevap,3));
	        P3_value.setText(Util.aff_d(T3Point.P,3));
			// The point 2 properties are refreshed from the project before its temperature and
			// pressure are shown, so the display reflects the latest solver pass.
			T2Point.getProperties();
	        t2_value.setText(Util.aff_d(T2Point.T-273.15,3));
	        // The fields are rewritten on each of the eight outer iterations, so after calculate
	        // returns they hold the values from the last one.
	        p2_value.setText(Util.aff_d(T2Point.P,3));
	        }

		}

	class SymMouse extends java.awt.event.MouseAdapter
	{
		/**
		 * The argument is not stored; as an inner class, SymMouse reaches tempSlider and the
		 * handler through its enclosing instance.
		 */
		SymMouse(PiloteFrigoServer server)
		{
		}
	
		public void mouseReleased(java.awt.event.MouseEvent event)
		{
			Object object = event.getSource();
			if (object == tempSlider)
				tempSlider_mouseReleased(event);
		}
	}

	void tempSlider_mouseReleased(java.awt.event.MouseEvent event)
	{
		if (!isInitialized) init();
		// The slider value is read as °C and converted to kelvin.
		T_heater = tempSlider.getValue() + 273.15;
		calculate();
	}
	/**
	 * indispensable pour un pilote
	 * pour le remplissage des champs en fonction des paramètres communs
	 * @param params paramètres, params[0] = température de l'air
	 */
	public void setParameters(String[] params) {
		// Only params[0] is used; an empty array throws ArrayIndexOutOfBoundsException. No
		// calculation is started, so the new air temperature takes effect on the next calculate
		// call.
		tair_value.setText(params[0]);
	}
	/**
	 * indispensable pour un dialoguer avec le simulateur
	 * par exemple lecture des puissances ou performances de composants
	 * @return vecteur ordonné : P_COMPR  T2  P2  P_CHAUFFAGE  P_EVAP  SFC  COP
	 */
	public String[] getValues() {
		// The values are the current field texts formatted by Util.aff_d, or the constructor's
		// initial texts (such as "85" and "1,5") if calculate has not yet run.
		String[] res = new String[7];
		res[0] = puissance_value.getText();
		res[1] = t2_value.getText();
		res[2] = p2_value.getText();
		res[3] = Qheater_value.getText();
		res[4] = Pevap_value.getText();
		res[5] = sfc_value.getText();
		res[6] = eta_value.getText();
		return res;
	}
}
