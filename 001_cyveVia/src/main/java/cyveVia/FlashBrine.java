/*
 * Models a flash separator as a divider with exactly two outgoing branches. It splits an incoming
 * solution stream into a concentrated solution and a water vapour stream. calculateProcess creates
 * the water substance on first use and reads the divider structure, then checkConsistency finds
 * which branch carries water and which carries solution, and loads the inlet flow, state and
 * substance. Util.dicho_T then adjusts the outlet concentration until the energy residual from
 * getOutletConcentration, reached through f_dicho, is zero. The three streams are then written
 * into per-stream vectors for updateDivider, and parameters round-trip as key=value text.
 */
package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import rg.corps.Corps;

public class FlashBrine extends ExtDivider implements Inversable {

	/**
	 * Bundle whose key eau gives the water substance name; init uses it to create eau, and
	 * checkConsistency compares each branch's substance name against it.
	 */
	protected static ResourceBundle resIntTh_fr = ResourceBundle.getBundle("IntTh", Locale.getDefault());
	JLabel JLabel2 = new JLabel();
	JTextField Pflash_value = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField loss_value = new JTextField();
	JLabel JLabel5 = new JLabel();
	JTextField Qgen_value = new JTextField();
	JLabel JLabel6 = new JLabel();
	JTextField Xpoor_value = new JTextField();
	JLabel JLabel7 = new JLabel();
	JTextField Xconc_value = new JTextField();
	JLabel JLabel8 = new JLabel();
	
	JTextField thermoCoupler1_value = new JTextField();
	JLabel JLabel10 = new JLabel();
	JTextField compRef = new JTextField();
	/**
	 * Both radio buttons share groupCalcType, so selecting one clears the other.
	 */
	JRadioButton jcheckTsatEau = new JRadioButton(); 
	JRadioButton jcheckTsatEauSalee = new JRadioButton(); 
	JRadioButton bMode1 = new JRadioButton();
	final ButtonGroup groupCalcType = new ButtonGroup();
	double Tamont,Taval,Pamont,Paval,P,Pconc,Pflash,Tflash,epsiSol,Qabs,Qgen,Tabs,Tgen,Xpoor,Xconc;
	double mpoor,mconc,mbuees,Pbuees,Tbuees,Hbuees,Hconc,Hpoor,Tpoor,Ppoor;
	String poorSolutionProcess,bueesProcess,concSolutionProcess;
	String poorSolutionPoint,bueesPoint,concSolutionPoint;
	
	
	/**
	 * One vector per stream: index 0 is the inlet poor solution, 1 the concentrated solution and 2
	 * the vapour; vTransfo holds process name and mass flow, vPoints holds point name, T, P and X.
	 */
	Vector[] vTransfo,vPoints;

	Corps produit,eau;
	
	/**
	 * Set by init so eau is created only on the first calculateProcess call.
	 */
	boolean isInitialized=false;
	
	public FlashBrine()
	{
	
		// With a null layout every widget is placed by the absolute bounds set below.
		this.JPanel1.setLayout(null);
		this.JPanel1.setBounds(0,0,600,150);
		
	
		JLabel2.setText( "flash pression (bar)");
		JPanel1.add(JLabel2);
		JLabel2.setBounds(0,22,164,20);
		JPanel1.add(Pflash_value);
		Pflash_value.setBounds(164,22,124,20);
		Pflash_value.setText( "0.1");
		
		JLabel8.setText("first thermocoupler load share");
		JLabel8.setBounds(290,22,180,20);
		
		thermoCoupler1_value.setBounds(480,22,124,20);
		thermoCoupler1_value.setText( "0.5");
		
		
		jcheckTsatEau.setText("Pure water saturation temperature");
		JPanel1.add(jcheckTsatEau);
		jcheckTsatEau.setBounds(0,85,250,20);
		
		jcheckTsatEauSalee.setText("Salted water saturation temperature");
		JPanel1.add(jcheckTsatEauSalee);
		jcheckTsatEauSalee.setBounds(0,105,250,20);
		
		groupCalcType.add(jcheckTsatEau);
		groupCalcType.add(jcheckTsatEauSalee);
		
		// Salted water saturation is the default mode.
		jcheckTsatEauSalee.setSelected(true);
		
		
		loss_value.setBounds(164,110,124,20);
		loss_value.setText( "3");

		JLabel5.setText("thermal load");
		JLabel5.setBounds(0,88,164,20);
		
		Qgen_value.setBounds(164,88,124,20);
		Qgen_value.setText( "200");
		Qgen_value.setEditable(false);
		
		JLabel6.setText("Poor solution fraction");
		JPanel1.add(JLabel6);
		JLabel6.setBounds(0,44,164,20);
		JPanel1.add(Xpoor_value);
		Xpoor_value.setBounds(164,44,124,20);
		Xpoor_value.setText( "0.6");
		Xpoor_value.setEditable(false);
		
		JLabel7.setText("Conc solution fraction");
		JPanel1.add(JLabel7);
		JLabel7.setBounds(0,66,164,20);
		JPanel1.add(Xconc_value);
		Xconc_value.setBounds(164,66,124,20);
		Xconc_value.setText( "0.5");
		Xconc_value.setEditable(false);
		
		
		
		JLabel10.setText("reference");
		JPanel1.add(JLabel10);
		JLabel10.setBounds(0,186,108,20);
		JPanel1.add(compRef);
		compRef.setBounds(108,186,192,20);
		
		//Type
		type=this.getType();
		
		//Thermocouples initialization
		thermoCouplerTypes=new String[0];
		compRef.setText("vapeur");
	
	}
	
	public String getType(){
		return "FlashBrine";
	}
	
	
	public String getClassDescription(){
		return 	"FlashBrine class\n\n"+
				"o thermocoupler\n\n"+
				"author : A. Dupont   may 2009\n\n"+
				"Ref : ";
	}
	
	
	public void init(){
		isInitialized=true;
	
		//Initialization of the working fluid
		eau = (Corps) Corps.createSubstance(resIntTh_fr.getString("eau"));
	}
	

	public void calculateProcess() 
	{
		// Guarantees eau exists before getOutletConcentration uses it.
		if (!isInitialized) this.init();		
		getDividerStructure();
		
		// Must run before the solve: it sets mpoor, Tpoor, Ppoor, Hpoor, Xpoor, produit and the
		// branch names, and clears isBuilt if the branches are wrong.
		checkConsistency();
		
		if (isBuilt) 
		{
			
			//Update the flash pressure
			Pflash=Util.lit_d(Pflash_value.getText());
			
			//Calculation of the outlet solution concentration
			double Xmax=1;
			
			// Searches X between Xpoor and Xmax to tolerance 1e-5, passing this object and the key
			// X_conc so f_dicho returns the energy residual; below Xpoor the mass balance would
			// give mconc above mpoor and a negative vapour flow.
			Xconc=Util.dicho_T(this,0.,1.,"X_conc",Xpoor,Xmax,1e-5);
		
			// Sized nBranches+1, which is 3 once checkConsistency has confirmed two branches: the
			// inlet plus both outlets.
			vTransfo = new Vector[nBranches+1];
			vPoints = new Vector[nBranches+1];
			this.setupPoorSolution(mpoor,Tpoor,Ppoor,Xpoor);
			this.setupConcSolution(mconc,Tflash,Pflash,Xconc);
			// Vapour is recorded at the flash temperature and pressure with X set to 1.
			this.setupBuees(mbuees,Tbuees,Pflash,1);
		
		
			updateDivider(vTransfo, vPoints,Tpoor,Hpoor);

		
			// The solved fractions are shown with five decimals.
			Xpoor_value.setText(Util.aff_d(Xpoor,5));
			Xconc_value.setText(Util.aff_d(Xconc,5));
		}

	}
	
	
	
	/**
	 * Returns the flash energy residual for a trial outlet fraction X; T is not used. Example:
	 * mpoor=1, Xpoor=0.6, X=0.75 gives mconc=0.8 and mbuees=0.2, so the result is
	 * 0.8*Hconc+0.2*Hbuees-Hpoor, zero when outlet and inlet enthalpy flows match.
	 */
	double getOutletConcentration(double T,double X)
	{
		
		// Flash temperature is the saturation temperature at Pflash, for the solution at fraction
		// X or for pure water depending on the radio button; both outlets leave at this
		// temperature.
		if ( jcheckTsatEauSalee.isSelected())Tflash=produit.getSatTemperature(Pflash,X);
		else Tflash=eau.getSatTemperature(Pflash,X);
		
		Tbuees=Tflash;
		eau.CalcPropCorps(Tbuees,Pflash,1);
		// Element 5 of the state array is read as the vapour enthalpy.
		Hbuees=eau.getState()[5];
	
	
		
		// Solute balance mpoor*Xpoor = mconc*X; at X equal to Xpoor all flow stays liquid and
		// mbuees is 0.
		mconc=mpoor*Xpoor/X;
		mbuees=mpoor-mconc;
		
		produit.CalcPropCorps(Tflash,Pflash,X);
		// Reloads the solution properties at the new flash state so Hsubst holds the concentrated
		// solution enthalpy.
		this.getSubstProperties(nomCorps);
		Hconc=Hsubst;
		
		
		double z=mconc*Hconc+mbuees*Hbuees-mpoor*Hpoor;
		
		return z;
		
	
	}
	
	
	
	/**
	 * Fills slot 0 with the inlet stream; the concentrated and vapour setups fill slots 1 and 2
	 * with the same element order.
	 */
	private void setupPoorSolution(double m,double T,double P,double X)
	{
		int k=0;
		
		

		vTransfo[k]=new Vector();
		vPoints[k]=new Vector();

		vTransfo[k].addElement(poorSolutionProcess);
		vTransfo[k].addElement(new Double(m));

		vPoints[k].addElement(poorSolutionPoint);
		vPoints[k].addElement(new Double(T));
		vPoints[k].addElement(new Double(P));
		vPoints[k].addElement(new Double(X));
		
		
	}
	
	
	private void setupConcSolution(double m,double T,double P,double X)
	{
		int k=1;
		
		

		vTransfo[k]=new Vector();
		vPoints[k]=new Vector();

		vTransfo[k].addElement(concSolutionProcess);
		vTransfo[k].addElement(new Double(m));

		vPoints[k].addElement(concSolutionPoint);
		vPoints[k].addElement(new Double(T));
		vPoints[k].addElement(new Double(P));
		vPoints[k].addElement(new Double(X));
		
		
	}
	
	
	
	private void setupBuees(double m,double T,double P,double X)
	{
		int k=2;
		
		

		vTransfo[k]=new Vector();
		vPoints[k]=new Vector();

		vTransfo[k].addElement(bueesProcess);
		vTransfo[k].addElement(new Double(m));

		vPoints[k].addElement(bueesPoint);
		vPoints[k].addElement(new Double(T));
		vPoints[k].addElement(new Double(P));
		vPoints[k].addElement(new Double(X));
		
		
	}
	
	
	
	/**
	 * Identifies the streams. With exactly two branches, each branch's point stored as element 1
	 * of its process properties is read, and a water substance marks the vapour branch, anything
	 * else the concentrated branch. The main process gives the inlet flow as element 3 and its
	 * point as element 2, whose state and element 0 substance define the poor solution.
	 */
	private void checkConsistency()
	{
		Vector vPropMain;

		String[] args=new String[2];
		
		
		Vector[] vBranch=new Vector[2];
		
		isBuilt=true;
		
		//Identification of th concentrated solution and the buees solution
		concSolutionProcess="";
		bueesProcess="";
		
		if (nBranches==2) //Check the number of branches
			{
			for (int j=0;j<nBranches;j++)  //Identify the substance of each branch
			{
				args[0]="process";
				args[1]=nomBranche[j];
				vBranch[j]=proj.getProperties(args);
				String amont=(String) vBranch[j].elementAt(1);
			
				this.getPointProperties(amont);
				String nom=nomCorps;
				 System.out.println (" ligne "+j+" nomCorps "+nomCorps);
				if (!nom.equals(resIntTh_fr.getString("eau")))//Conc solution
					{
					concSolutionProcess=nomBranche[j];
					concSolutionPoint=amont;
					
					Pconc=Ppoint;
					Xconc=Xpoint;
					}
				if (nom.equals(resIntTh_fr.getString("eau")))//Buees solution
					{
					bueesProcess=nomBranche[j];
					bueesPoint=amont;
					
					Pbuees=Ppoint;
					Hbuees=Hpoint;
					Tbuees=Tpoint;
					}
				
			
			}
			
			// Both roles must be found; two water branches or two solution branches leave one of
			// these names empty.
			if (bueesProcess.equals("") || concSolutionProcess.equals(""))
			{
				String msg="Error on at least one of the branch substances";
				JOptionPane.showMessageDialog(this.de, msg);
				isBuilt=false;
			}
			}
			else
			{
				String msg="Error on the number of branches which is "+nBranches+" instead of 2";
				JOptionPane.showMessageDialog(this.de, msg);
				isBuilt=false;
			}
		
		//Get the main process properties
		poorSolutionProcess=mainProcess;
		args[0]="process";
		args[1]=poorSolutionProcess;

		 vPropMain=proj.getProperties(args);
		 
		
		//Get inlet/outlet solution points
		Double f=(Double)vPropMain.elementAt(3);
		mpoor=f.doubleValue();
		
		
		
		String aval=(String) vPropMain.elementAt(2);
		
		this.getPointProperties(aval);
		poorSolutionPoint=aval;
		Tpoor=Tpoint;
		Ppoor=Ppoint;
		Hpoor=Hpoint;
		Xpoor=Xpoint;
		
		args[0]="point";
		args[1]=aval;

		 vPropMain=proj.getProperties(args);
		
		 produit=(Corps) vPropMain.elementAt(0);
		
	}
	
	/**
	 * Parses entries written by saveCompParameters. The first four keys are read unconditionally
	 * and shown with three decimals; the remaining keys change a field only when present.
	 */
	public void readCompParameters(String ligne_data)
	{
		
		Pflash=Util.lit_d(Util.extr_value(ligne_data,"Pflash_value"));
		Pflash_value.setText(Util.aff_d(Pflash,3));
		
		
		Qgen=Util.lit_d(Util.extr_value(ligne_data,"Qgen_value"));
		Qgen_value.setText(Util.aff_d(Qgen,3));
		
		//Update the poor fraction
		Xpoor=Util.lit_d(Util.extr_value(ligne_data,"Xpoor_value"));
		Xpoor_value.setText(Util.aff_d(Xpoor,3));
		
		//Update the concentrated fraction
		Xconc=Util.lit_d(Util.extr_value(ligne_data,"Xconc_value"));
		Xconc_value.setText(Util.aff_d(Xconc,3));
		
		String valeur=Util.extr_value(ligne_data,"compRef");
		if (valeur!=null) compRef.setText(valeur);
		
		
		valeur=Util.extr_value(ligne_data,"loss_value");
		if (valeur!=null) this.loss_value.setText(valeur);
		
		valeur=Util.extr_value(ligne_data,"thermoCoupler1_value");
		if (valeur!=null) this.thermoCoupler1_value.setText(valeur);
		
		valeur=Util.extr_value(ligne_data,"calcTsatEau");
		if (valeur!=null) this.jcheckTsatEau.setSelected(Util.lit_b(valeur));
		
	}

	/**
	 * Writes each field as key=value followed by tab, using the keys readCompParameters looks for;
	 * calcTsatEau records whether pure water saturation is selected.
	 */
	public String saveCompParameters()
	{
		
		String h;
		h="Pflash_value="+Pflash_value.getText()+tab+
		"Qgen_value="+Qgen_value.getText()+tab+
		"Xpoor_value="+Xpoor_value.getText()+tab+
		"Xconc_value="+Xconc_value.getText()+tab+
		"loss_value="+loss_value.getText()+tab+
		"calcTsatEau="+Util.aff_b(jcheckTsatEau.isSelected())+tab+
		"thermoCoupler1_value="+thermoCoupler1_value.getText()+tab+
		"compRef="+compRef.getText()+tab;
		
		return h;
	}
	
	
	//Specific Solve for inversion
	public double f_dicho(double X,double T,String fonc)
	{
		// Callback for the search: only the key X_conc is handled, forwarding X and T; any other
		// key returns 0.
		if (fonc.equals("X_conc")) return getOutletConcentration(T,X);
		else return 0;
		
	}



}
