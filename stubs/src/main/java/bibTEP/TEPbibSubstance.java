package bibTEP;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the bibTEP library's substance, computed with the ideal-solution model. The
 * system file (in the mixtures folder of the run folder) lists the components, one a line.
 * Pressures are in Pa here, as in the library.
 */
public abstract class TEPbibSubstance {
    IdealSolution sol;

    protected TEPbibSubstance(String system, String file) throws IOException {
        sol = new IdealSolution(Files.readAllLines(Paths.get("mixtures", file)).stream()
                .map(String::trim).filter(l -> !l.isEmpty()).toArray(String[]::new));
    }

    /** {M, M_i..., Tmin_i..., Tmax_i..., Pmax_i... (Pa)} */
    public double[] getInitializationProperties() {
        double[] p = sol.initProps();
        int n = sol.comp.length;
        for (int i = 1 + 3 * n; i < p.length; i++) {
            p[i] *= 1e5;
        }
        return p;
    }

    /** molar fractions, in the order of the system's components */
    public void updateComp(String[] comp, double[] fract) {
        sol.setComposition(fract);
    }

    /** {h, v, 0, quality, u, s, liquid fractions..., vapour fractions...} at T (K), P (Pa) */
    public double[] calcSubstance(double T, double P, double x) {
        return sol.props(T, P / 1e5, x);
    }

    /** bubble (x = 0) or dew (x = 1) pressure, Pa */
    public double getSatPressure(double T, double x) throws MonoPhaseException {
        if (T >= sol.criticalTemperature()) {
            throw new MonoPhaseException("no saturation above " + sol.criticalTemperature() + " K");
        }
        return sol.satPressure(T, x) * 1e5;
    }

    /** bubble (x = 0) or dew (x = 1) temperature at P (Pa) */
    public double getSatTemperature(double P, double x) throws MonoPhaseException {
        double T = sol.satTemperature(P / 1e5, x);
        if (T >= sol.criticalTemperature()) {
            throw new MonoPhaseException("no saturation at " + P + " Pa");
        }
        return T;
    }

    /** {T, quality} */
    public double[] getT_from_hP(double h, double P) {
        return sol.temperatureFrom(0, h, P / 1e5);
    }

    public double[] getT_from_sP(double s, double P) {
        return sol.temperatureFrom(5, s, P / 1e5);
    }

    /** {P (Pa), quality} */
    public double[] getP_from_sT(double s, double T) {
        return pa(sol.pressureFrom(5, s, T));
    }

    public double[] getP_from_hT(double h, double T) {
        return pa(sol.pressureFrom(0, h, T));
    }

    /** {P (Pa), T, quality} */
    public double[] getPTx_from_sh(double s, double h) {
        return pa(sol.fromSH(s, h));
    }

    static double[] pa(double[] r) {
        r[0] *= 1e5;
        return r;
    }
}
