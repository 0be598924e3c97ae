package cyveVia;

import java.util.Vector;

import rg.corps.Corps;

/**
 * Stand-in for the host's base class of external mixers: branches enter the node, the main
 * process leaves it.
 */
public class ExtMixer extends ExtNode {
    Vector combustionResults;

    public void getMixerStructure() {
        getStructure();
    }

    /** hands the branch and main flows and point states to the project; T, H are the node's outlet state, already in the points */
    public void updateMixer(Vector[] vTransfo, Vector[] vPoints, double T, double H) {
        update(vTransfo, vPoints);
    }

    /**
     * Burns a fuel completely with an oxidiser. Settings by position: 0 oxidiser, 1 fuel,
     * 2 oxidiser flow, 3 fuel flow, 5 oxidiser T, 12 fuel h, 15 heat load (negative when taken
     * out), 18 the substance to receive the products; the others are not used here.
     */
    public void calcExternalCombustion(Vector s) {
        Corps ox = (Corps) s.elementAt(0), fuel = (Corps) s.elementAt(1), gas = (Corps) s.elementAt(18);
        double mox = (Double) s.elementAt(2), mf = (Double) s.elementAt(3);
        double[] lambda = new double[1];
        gas.updateGasComposition(Corps.burn(ox, mox, fuel, mf, lambda));
        ox.CalcPropCorps((Double) s.elementAt(5), 1., 1.);
        double hin = mox * ox.getState()[5] + mf * (Double) s.elementAt(12);
        double q = mf * (Double) fuel.getGasComposition().elementAt(5) + (Double) s.elementAt(15);
        double T = gas.getT_from_hP((hin + q) / (mox + mf), 1.);
        combustionResults = new Vector();
        for (Object o : new Object[] {gas, T, lambda[0], mox + mf, 0., 0., q}) {
            combustionResults.addElement(o);
        }
    }

    /** 0 products substance, 1 T, 2 air factor, 3 products flow, 6 heat released into the gas */
    public Vector getExternalCombustionResults() {
        return combustionResults;
    }
}
