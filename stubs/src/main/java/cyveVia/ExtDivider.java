package cyveVia;

import java.util.Vector;

/**
 * Stand-in for the host's base class of external dividers: the main process enters the node,
 * the branches leave it.
 */
public class ExtDivider extends ExtNode {
    public void getDividerStructure() {
        getStructure();
    }

    /** hands the branch and main flows and point states to the project; T, H are the node's inlet state, already in the points */
    public void updateDivider(Vector[] vTransfo, Vector[] vPoints, double T, double H) {
        update(vTransfo, vPoints);
    }

    public void updateDivider(Vector[] vTransfo, Vector[] vPoints, double T, double H, boolean b) {
        update(vTransfo, vPoints);
    }
}
