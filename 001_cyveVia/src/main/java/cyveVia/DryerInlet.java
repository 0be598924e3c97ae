package cyveVia;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Class DryerInlet : inlet mixer of the dryer. It holds no settings and only finds the humid
 * air and wet product branches for the outlet DryerOutlet, which runs the calculation.
 */

public class DryerInlet extends ExtMixer {

	protected static ResourceBundle resIntTh_fr =
      ResourceBundle.getBundle("IntTh",Locale.getDefault());

	JLabel JLabel10 = new JLabel();

	String linkProcess;
	String waterProcess;
	String gasProcess;

	DryerOutlet outletDryer;
	String outletDryerName="";

	public DryerInlet() {
		super();
		JPanel1.setLayout(null);
		JPanel1.setBounds(0,0,600,150);
		JLabel10.setText("settings and calculations are made from the component outlet frame");
		JPanel1.add(JLabel10);
		JLabel10.setBounds(0,22,400,20);
		type=getType();
		thermoCouplerTypes=new String[0];
	}

	public void init() {
		getMixerStructure();
		checkConsistency();
		setupOutlet();
	}

	public String getType() {
		return "dryer inlet";
	}

	public String getClassDescription() {
		return "dryer model\ninlet mixer";
	}

	/**
	 * Only refreshes the branch names; the dryer is calculated from the outlet DryerOutlet.
	 */
	public void calculateProcess() {
		getMixerStructure();
		checkConsistency();
	}

	/**
	 * Expects two branches: a type-4 gas containing N2 (the humid air) and the wet product,
	 * carried by water.
	 */
	private void checkConsistency() {
		String args[]=new String[2];
		isBuilt=true;
		gasProcess = "";
		waterProcess = "";
		if (nBranches==2) {
			for (int j=0;j<nBranches;j++) {
				args[0]="process";
				args[1]=nomBranche[j];
				String aval=(String)proj.getProperties(args).elementAt(2);
				getPointProperties(aval);
				getSubstProperties(nomCorps);
				if (typeSubst==4) {
					Vector vComp = lecorps.getGasComposition();
					if (Util.contains(vComp,"N2")) {
						gasProcess = nomBranche[j];
					}
					if (!Util.contains(vComp,"H2O")) {
						String msg="Error on inlet substance,which is not a gas containing H2O";
						JOptionPane.showMessageDialog(me,msg);
					}
				} else if (nomCorps.equals(resIntTh_fr.getString("eau"))) {
					waterProcess = nomBranche[j];
				}
			}
			if (gasProcess.equals("") || waterProcess.equals("")) {
				String msg="Error on at least one of the branch substances";
				JOptionPane.showMessageDialog(me,msg);
				isBuilt=false;
			}
		} else {
			String msg="Error on the number of branches which is "+nBranches+" instead of 2";
			JOptionPane.showMessageDialog(me,msg);
			isBuilt=false;
		}
		linkProcess = mainProcess;
	}

	/**
	 * Finds the "dryer" node on the same main process. outletDryer stays null if none matches.
	 */
	void setupOutlet() {
		Vector vExt = proj.getExternalClassInstances();
		for(int i=0; i<vExt.size();i++){
			Object obj[]=(Object[])vExt.elementAt(i);
			if (obj[0].equals("node") && obj[4].equals(linkProcess) && obj[3].equals("dryer")) {
				outletDryer=(DryerOutlet)obj[1];
				outletDryerName=(String)obj[2];
			}
		}
		if (outletDryer == null) {
			String msg="Impossible to build the outlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
			JOptionPane.showMessageDialog(new JFrame(),msg);
		}
	}
}
