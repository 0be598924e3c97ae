package cyveVia;

import java.util.Vector;

/**
 * Stand-in for the host's base class of external mixers: branches enter the node, the main
 * process leaves it.
 */
public class ExtMixer extends ExtNode {
    public void getMixerStructure() {
        getStructure();
    }

    /** hands the branch and main flows and point states to the project; T, H are the node's outlet state, already in the points */
    public void updateMixer(Vector[] vTransfo, Vector[] vPoints, double T, double H) {
        update(vTransfo, vPoints);
    }
}
