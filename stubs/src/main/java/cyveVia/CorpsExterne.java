package cyveVia;

import rg.corps.Corps;

/**
 * Stand-in for the host's substance whose properties come from an ExtSubstance of the
 * project: every property call is handed on to it.
 */
public class CorpsExterne extends Corps {
    public ExtSubstance subst;

    public CorpsExterne(ExtSubstance subst) {
        this.subst = subst;
        name = subst.type;
    }

    public double getMolarMass() {
        return subst.M;
    }

    public void CalcPropCorps(double T, double P, double x) {
        double[] r = subst.CalcPropCorps(T, P, x);
        setState(T, P, r[3], r[1], r[4], r[0], r[5]);
    }

    public double getSatPressure(double T, double x) {
        return subst.getSatPressure(T, x);
    }

    public double getSatTemperature(double P, double x) {
        return subst.getSatTemperature(P, x);
    }

    public double getT_from_hP(double h, double P) {
        double T = subst.getT_from_hP(h, P);
        CalcPropCorps(T, P, quality(subst.x));
        return T;
    }

    public double getT_from_sP(double s, double P) {
        double T = subst.getT_from_sP(s, P);
        CalcPropCorps(T, P, quality(subst.x));
        return T;
    }

    public double[] getPTx_from_sh(double s, double h) {
        return subst.getPTx_from_sh(s, h);
    }

    /** the mixture's quality from the last inverse call, or for the others the x the inverse call was given */
    double quality(double x) {
        return subst instanceof ExternalMixture ? subst.X[0] : x;
    }
}
