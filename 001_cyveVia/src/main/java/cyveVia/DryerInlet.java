package cyveVia;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Class DryerInlet : inlet mixer of the dryer. It finds the humid air and wet product branches
 * as the water quench inlet finds its gas and water, for the outlet DryerOutlet, which runs the
 * calculation.
 */
public class DryerInlet extends WaterQuenchInlet {

	DryerOutlet outletDryer;

	public String getType() {
		return "dryer inlet";
	}

	public String getClassDescription() {
		return "dryer model\ninlet mixer";
	}

	/**
	 * Finds the "dryer" node on the same main process. outletDryer stays null if none matches.
	 */
	void setupOutlet() {
		Vector vExt = proj.getExternalClassInstances();
		for (int i = 0; i < vExt.size(); i++) {
			Object[] obj = (Object[]) vExt.elementAt(i);
			// The last matching node wins. outletDryer is never cleared, so a node found on an
			// earlier call stays when none matches now.
			if (obj[0].equals("node") && obj[4].equals(linkProcess) && obj[3].equals("dryer")) {
				// A "dryer" node of another class fails this cast with a ClassCastException.
				outletDryer = (DryerOutlet) obj[1];
			}
		}
		if (outletDryer == null) {
			String msg = "Impossible to build the outlet node.\nCheck that its class is available in cyveVia.zip or extUser.zip";
			JOptionPane.showMessageDialog(new JFrame(), msg);
		}
	}
}
