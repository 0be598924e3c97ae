package cyveVia;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Inlet mixer of the MIEC membrane reactor. It gathers the air and recycle branches as the CLC
 * reactor inlet gathers its air and fuel, the recycled gas taking the fuel's place; MIEC reads
 * them.
 */
public class MIEC_Inlet extends CLCReactorInlet {
	MIEC outletMIEC;

	public String getType() {
		return "MIEC inlet";
	}

	public String getClassDescription() {
		return "MIEC membrane reactor model\ninlet mixer";
	}

	/**
	 * Refreshes the branch data; the recycle branch is the one the CLC inlet takes as fuel.
	 */
	public void calculateProcess() {
		// The CLC inlet's calculation must run first; the copies below are only as current as it.
		super.calculateProcess();
		recycleProcess = combustProcess;
		recyclePoint = combustPoint;
		comburSubstance = fuelSubstance;
		comburSubstanceName = fuelSubstanceName;
		comburFlow = fuelFlow;
		comburM = fuelM;
		Tcombur = Tfuel;
		Pcombur = Pfuel;
		Hcombur = Hfuel;
	}

	/**
	 * Finds the "MIEC" node on the same main process; the last one listed wins.
	 */
	void setupOutlet() {
		Vector vExt = proj.getExternalClassInstances();
		for (int i = 0; i < vExt.size(); i++) {
			Object[] obj = (Object[]) vExt.elementAt(i);
			// The last matching node wins. outletMIEC is never cleared, so an earlier match stays
			// if none is found now.
			if (obj[0].equals("node") && obj[4].equals(linkProcess) && obj[3].equals("MIEC")) {
				// A "MIEC" node of another class fails this cast with a ClassCastException.
				outletMIEC = (MIEC) obj[1];
			}
		}
		if (outletMIEC == null) {
			String msg = "Impossible to build the outlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
			JOptionPane.showMessageDialog(new JFrame(), msg);
		}
	}
}
