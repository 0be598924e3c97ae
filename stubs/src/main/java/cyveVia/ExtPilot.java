package cyveVia;

import rg.thopt.PilotFrame;
import rg.thopt.Projet;

/**
 * Stand-in for the host's base class of pilot windows: the project they drive and the calls
 * that set its processes, nodes and exchangers.
 */
public class ExtPilot extends PilotFrame {
    public String type;
    public Projet proj;
    /** flags of the update calls, written X or !X */
    public final boolean UPDATE_T = true, UPDATE_P = true, UPDATE_X = true, RECALCULATE = true, IS_SET_FLOW = true,
            UPDATE_FLOW = true, UPDATE_ETA = true, UPDATE_UA = true, UPDATE_EPSI = true, UPDATE_DTMIN = true;

    public void init() {
    }

    public String getClassDescription() {
        return "";
    }

    public void readCompParameters(String ligne_data) {
    }

    public String saveCompParameters() {
        return "";
    }

    /**
     * Sets a process: its set-flow flag, its flow when updFlow, value 1 (efficiency, or outlet T
     * of a combustion) when upd1; calculates it when recalc. The type is the project's own.
     */
    public void updateprocess(String name, String type, boolean recalc, boolean isSetFlow, boolean updFlow, double flow,
            boolean upd1, double val1) {
        proj.updateProcess(name, recalc, isSetFlow, updFlow, flow, new boolean[] {upd1}, new double[] {val1});
    }

    /** as above, with value 2 (volume ratio, or air factor of a combustion) */
    public void updateprocess(String name, String type, boolean recalc, boolean isSetFlow, boolean updFlow, double flow,
            boolean upd1, double val1, boolean upd2, double val2) {
        proj.updateProcess(name, recalc, isSetFlow, updFlow, flow, new boolean[] {upd1, upd2}, new double[] {val1, val2});
    }

    /** as above, with value 3 (share of the fuel heat a combustion keeps) */
    public void updateprocess(String name, String type, boolean recalc, boolean isSetFlow, boolean updFlow, double flow,
            boolean upd1, double val1, boolean upd2, double val2, boolean upd3, double val3) {
        proj.updateProcess(name, recalc, isSetFlow, updFlow, flow, new boolean[] {upd1, upd2, upd3},
                new double[] {val1, val2, val3});
    }

    /** recalculates a host node of the project; its efficiency is not used */
    public void updateNode(String name, boolean recalc, boolean updEta, double eta) {
        if (recalc) {
            proj.calcComponent(name);
        }
    }

    /** recalculates a heat exchanger of the project; UA, epsilon and the pinch are not used */
    public void updateHx(String name, boolean recalc, boolean updUA, double UA, boolean updEpsi, double epsi,
            boolean updDTmin, double DTmin) {
        if (recalc) {
            proj.calcHx(name);
        }
    }
}
