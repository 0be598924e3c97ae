/*
 * Computes the CO2, CH4 and N2O emission flows of a process stream, and their yearly totals, from
 * the CO2 mole fraction of the inlet gas and the fuel type picked in the combo box. init checks
 * that the inlet and outlet points differ and then runs calculateProcess. calculateProcess reads
 * the project flow unit, the process flow and the inlet substance, writes each result into its
 * text field and ends by updating the outlet point. saveCompParameters and readCompParameters
 * store and restore those fields as key=value pairs.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.thopt.ComposantExt;

//-------------------------------------------------------------------------------
/**
CO2 emissions according to some direct CO2 emission factors. It is applied to pure
substances or to mixtures composed of CO2 and other chemical species
 */
//-------------------------------------------------------------------------------

public class CO2Emission extends ExtProcess {

JLabel JLabel1 = new JLabel();
JTextField duration_value = new JTextField();
JLabel JLabel2 = new JLabel();
JTextField CO2_value = new JTextField();
JLabel JLabel3 = new JLabel();
JTextField CH4_value = new JTextField();
JLabel JLabel4 = new JLabel();
JTextField N2O_value = new JTextField();
JLabel JLabel5 = new JLabel();
JTextField annualCO2_value = new JTextField();
JLabel JLabel6 = new JLabel();
JTextField annualC_value = new JTextField();
JLabel JLabel7 = new JLabel();
JTextField compRef = new JTextField();
JComboBox  JComboFuelTypes=new JComboBox();

//Local variables

    double CO2flow,CH4flow,N2Oflow,annualCO2;
    /**
     * Operating hours per year. calculateProcess reads it from duration_value and multiplies the
     * yearly totals by it.
     */
    int duration;
	String label2= "CO2 emissions ";
	String label3= "CH4 emissions ";
	String label4= "N2O emissions ";
	String label5= "annual CO2 emissions ";
	String label6= "annual C emissions ";
	String [] listeConf={"Coal","Wood","Heavy fuel","light oil", "Natural gas","other oil products","Biogas"};
	//          coal, wood,  heavy fuel, light oil, nat gas, other oil, biogas
	double [] valCH4 = {15,    32,    3, 	1.5,         4,    1.5,  1.5,   0};
	/**
	 * Columns follow the order of listeConf and are picked by the combo index. CH4 and N2O are
	 * scaled by the ratio of their value to facteurEmission; factOxydCarb is the share of carbon
	 * taken as oxidised to CO2.
	 */
	double [] valN2O ={3,       4, 	1.75,1.5,         2.5,  2.5,  1.75,  2.5};
	double [] factOxydCarb ={0.98,0.98,0.99,0.99,0.995,   0.99, 0.995,      0.};
	double [] facteurEmission ={26.,25.1,21.3,20.5,15.5, 20 , 20.5, 0.};

//..............................................
//Constructor

public CO2Emission() {

super.JPanel1.setLayout(null);
	super.JPanel1.setBounds(0,0,400,300);

	JLabel1.setText("duration (h)");
	super.JPanel1.add(JLabel1);
	JLabel1.setBounds(164,0,90,28);

	super.JPanel1.add(JComboFuelTypes);
	JComboFuelTypes.setBounds(0,0,164,28);

	super.JPanel1.add(duration_value);
	duration_value.setBounds(254,0, 60,24);
	// Starting texts; calculateProcess overwrites all of them except duration_value.
	duration_value.setText("8000");

	JLabel2.setText(label2);
	super.JPanel1.add(JLabel2);
	JLabel2.setBounds(0,30,164,24);

	super.JPanel1.add(CO2_value);
	CO2_value.setBounds(164,30,124,24);
	CO2_value.setText("0.001");

	JLabel3.setText(label3);
	super.JPanel1.add(JLabel3);
	JLabel3.setBounds(0,60,164,24);

	super.JPanel1.add(CH4_value);
	CH4_value.setBounds(164,60,124,24);
	CH4_value.setText("1000");

	JLabel4.setText(label4);
	super.JPanel1.add(JLabel4);
	JLabel4.setBounds(0,90,164,24);

	super.JPanel1.add(N2O_value);
	N2O_value.setBounds(164,90,124,24);
	N2O_value.setText("10");

	JLabel5.setText(label5);
	super.JPanel1.add(JLabel5);
	JLabel5.setBounds(0,120,164,24);

	super.JPanel1.add(annualCO2_value);
	annualCO2_value.setBounds(164,120,124,24);
	annualCO2_value.setText("10");

	JLabel6.setText(label6);
	super.JPanel1.add(JLabel6);
	JLabel6.setBounds(0,150,164,24);

	super.JPanel1.add(annualC_value);
	annualC_value.setBounds(164,150,124,24);
	annualC_value.setText("0.8");

	JLabel7.setText("Comment");
	super.JPanel1.add(JLabel7);
	JLabel7.setBounds(0,180,108,24);
	super.JPanel1.add(compRef);compRef.setBounds(108,180,192,24);

   // operations that are not accessible on the user interface:

super.type=getType();
super.thermoCouplerTypes=new String[0];
// The combo is filled here so that its indexes match the columns of the factor arrays.
setupListeConf();

}  // end of constructor

  //..............................................
void setupListeConf(){
//....>>

	int i;
	// Item i of the combo is listeConf[i], so getSelectedIndex() at calculation time indexes the
	// parallel factor arrays directly.
	for (i=0;i<listeConf.length;i++) JComboFuelTypes.addItem(listeConf[i]) ;
	JComboFuelTypes.setSelectedIndex(0);

} // End of setupListeConf

  //..............................................
public String getType()
 {
return "CO2 emissions";
}  // end of getType

  //..............................................
public String getClassDescription()
 {
return "CO2 emission counter\n\nauthor : J. Martin  june 2006\n\nRef : archive CO2Emission.zip";
}  // end of getDescription

  //..............................................
public void init(){
//called whenever the component is built

String [] args= new String[2];

args[0]="process";
// The component name is the key for its process properties: element 1 is the inlet point, element
// 2 the outlet point and element 3 the mass flow.
args[1]=((ComposantExt)super.tfe).getCompName();
Vector vProp = super.proj.getProperties(args);

String amont = (String)vProp.elementAt(1);
String aval = (String)vProp.elementAt(2);
// Equal points only raise a warning; calculateProcess still runs.
if(amont.equals(aval)) {
	String msg="Error: the inlet and outlet points must be different for the '" + getType() + "' external process to be calculable"  ;
	JOptionPane.showMessageDialog(super.tfe,msg);
}

calculateProcess();

} // end of init

  //..............................................
public void calculateProcess(){
//called when the calculation button is pressed

int  aff_mIndex=-1;
String [] args= new String[2];
// The four label arrays run in parallel; the index of the project flow unit in mUnits picks the
// matching suffix in each.
String[] mUnits =  { "-","g/s","kg/s","t/s"};
String[] mUnit =   { " "," (g)"," (kg)", " (t)"};
String[] mUnitCH4= { " "," (mg/s)"," (g/s)", " (kg/s)"};
String[] mUnit3 =  { " "," (t)"," (kt)", " (Mt)"};

 Vector vSubst;
double gazM;
double  fractCO2,  CO2_massFlow, CH4, N2O , totCO2,flow;
double fact;

// the outlet CO2 mass flow is calculated

args[0]="project";
args[1]="";
// Element 0 of the project properties is the flow unit, compared below with mUnits.
Vector vProp = super.proj.getProperties(args);   // list of project properties
String unitFlow = (String)vProp.elementAt(0);

for ( int i=0;i<mUnits.length;i++) {
	if ( unitFlow.equals(mUnits[i]) ) {
	aff_mIndex=i;
	break;
	}
}
JLabel2.setText(label2+mUnits[aff_mIndex]);
JLabel3.setText(label3+mUnitCH4[aff_mIndex]);
JLabel4.setText(label4+mUnitCH4[aff_mIndex]);
JLabel5.setText(label5+mUnit3[aff_mIndex]);
JLabel6.setText(label6+mUnit3[aff_mIndex]);

args[0]="process";
args[1]=((ComposantExt)super.tfe).getCompName();
vProp = super.proj.getProperties(args);

Double flowObj = (Double)vProp.elementAt(3);
flow=flowObj.doubleValue();

String amont = (String)vProp.elementAt(1);
// The inlet point is loaded before lecorps is queried for its composition and molar mass.
getPointProperties(amont);

	duration=Util.lit_i(duration_value.getText());

Vector comburComp=lecorps.getGasComposition();

 fractCO2 = Util.molarComp(comburComp,"CO2");

// With no CO2 this only warns; every result below then comes out as zero.
if(fractCO2==0.){
	String msg="Watch out: there is no CO2 in the inlet substance" ;
	JOptionPane.showMessageDialog(super.tfe,msg);
}
// molar mass of CO2 is 44 g

vSubst=lecorps.getSubstProperties();
Double gazMObj=(Double)vSubst.elementAt(7);
gazM=gazMObj.doubleValue();

int index=JComboFuelTypes.getSelectedIndex();

fact=facteurEmission[index];
// Mole fraction times mass flow over molar mass gives the CO2 molar flow, and times 44 its mass
// flow. Example: fraction 0.1, flow 10, gazM 29 and coal (0.98) give 0.1*10/29*44*0.98 = 1.487.
CO2_massFlow=fractCO2*flow/gazM*44.*factOxydCarb[index];
CO2_value.setText(Util.aff_d(CO2_massFlow,4));

// With coal (fact 26, CH4 15) the example gives 1.487/26*15 = 0.858, and N2O below gives
// 1.487/26*3 = 0.172.
CH4=CO2_massFlow/fact*valCH4[index];
CH4_value.setText(Util.aff_d(CH4,4));

N2O=CO2_massFlow/fact*valN2O[index];
N2O_value.setText(Util.aff_d(N2O,4));

// CH4 and N2O are weighted by 0.023 and 0.296 and added to CO2, then scaled by hours, 3600 s/h and
// 1/1e6. Example: (1.487+0.858*0.023+0.172*0.296)*8000*3.6/1000 = 44.85, or about 12.23 as carbon.
totCO2=(CO2_massFlow+CH4*0.023+N2O*0.296)*duration*3.6/1000;
annualCO2_value.setText(Util.aff_d(totCO2,2));
annualC_value.setText(Util.aff_d(totCO2*12.0/44.0,3));		//12 = atomic mass for Carbon

((ComposantExt)super.tfe).setupPointAval(super.getProperties());

} // end of calculateProcess

  //..............................................
public  void readCompParameters( String ligne_data){

		// The keys match those written by saveCompParameters. Numeric fields are parsed and
		// reformatted, annualC_value is copied as raw text, and compRef is set only when its key
		// is found.
		JComboFuelTypes.setSelectedItem(Util.extr_value(ligne_data,"fuel_type"));

		duration=Util.lit_i(Util.extr_value(ligne_data,"duration_value"));
		duration_value.setText(Util.aff_i(duration));

		CO2flow=Util.lit_d(Util.extr_value(ligne_data,"CO2_value"));
		CO2_value.setText(Util.aff_d(CO2flow));

		CH4flow=Util.lit_d(Util.extr_value(ligne_data,"CH4_value"));
		CH4_value.setText(Util.aff_d(CH4flow));

		N2Oflow=Util.lit_d(Util.extr_value(ligne_data,"N2O_value"));
		N2O_value.setText(Util.aff_d(N2Oflow));

		annualCO2=Util.lit_d(Util.extr_value(ligne_data,"annualCO2_value"));
		annualCO2_value.setText(Util.aff_d(annualCO2));

		annualC_value.setText(Util.extr_value(ligne_data,"annualC_value"));

		String valeur = Util.extr_value(ligne_data,"compRef");
		if(valeur!=null) compRef.setText(valeur);

} // end of readCompParameters

  //..............................................
  public  String  saveCompParameters(){
String h="";

// Each key=value pair is ended by super.tab, the separator the extr_value calls in
// readCompParameters read back.
h+="fuel_type="+JComboFuelTypes.getSelectedItem()+super.tab;

h+="CO2_value="+CO2_value.getText()+super.tab;
h+="CH4_value="+CH4_value.getText()+super.tab;
h+="N2O_value="+N2O_value.getText()+super.tab;
h+="annualCO2_value="+annualCO2_value.getText()+super.tab;
h+="annualC_value="+annualC_value.getText()+super.tab;

h+="duration_value="+duration_value.getText()+super.tab;
h+="compRef="+compRef.getText()+super.tab;

return h;
} // end of saveCompParameters

//...............................................................
//End of program
//...............................................................

}//end of class
