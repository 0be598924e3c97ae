package bibTEP;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the outside mixture-property libraries (bibTEP and the native NH3-H2O and
 * ThermoSoft libraries): one plain ideal-solution model. Each component has a saturation
 * curve ln P = A - B/T through its normal boiling point and critical point, a liquid of
 * constant cp and density, and a vapour that is an ideal gas of constant cp; the mixture follows
 * Raoult's law. Units: K, bar, kJ/kg, kJ/kg/K, m3/kg; h and s are zero for each liquid
 * component at 273.15 K (and its vapour pressure there).
 */
public class IdealSolution {
    static final double R = 8.314462, T0 = 273.15, P0 = 1.01325;
    /** M (kg/kmol), Tb (K), Tc (K), Pc (bar), cp liquid, cp vapour (kJ/kg/K), latent heat at Tb (kJ/kg), liquid density (kg/m3) */
    static final Map<String, double[]> DATA = new LinkedHashMap<>();
    static {
        DATA.put("NH3", new double[] {17.031, 239.8, 405.4, 113.3, 4.7, 2.2, 1370, 680});
        DATA.put("H2O", new double[] {18.015, 373.15, 647.1, 220.64, 4.18, 1.87, 2257, 1000});
        DATA.put("C3H8", new double[] {44.097, 231.1, 369.8, 42.48, 2.5, 1.67, 426, 580});
        DATA.put("C4H10", new double[] {58.12, 272.7, 425.1, 37.96, 2.4, 1.7, 385, 600});
        DATA.put("CO2", new double[] {44.01, 194.7, 304.1, 73.8, 2.2, 0.85, 571, 1100});
    }
    /** range of use: T min, T max (K), P max (bar) */
    static final double TMIN = 180, TMAX = 1100, PMAX = 200;

    public final String[] comp;
    final double[][] d;
    double[] z;

    public IdealSolution(String[] comp) {
        this.comp = comp.clone();
        d = new double[comp.length][];
        for (int i = 0; i < comp.length; i++) {
            d[i] = DATA.get(comp[i]);
            if (d[i] == null) {
                throw new IllegalArgumentException("unknown component " + comp[i]);
            }
        }
        z = new double[comp.length];
        z[0] = 1;
    }

    /** molar fractions */
    public void setComposition(double[] z) {
        this.z = z.clone();
    }

    public double molarMass() {
        return dot(z, 0);
    }

    /** sum of f[i] times property k of component i */
    double dot(double[] f, int k) {
        double s = 0;
        for (int i = 0; i < f.length; i++) {
            s += f[i] * (k < 0 ? 1 : d[i][k]);
        }
        return s;
    }

    /** {M, M_i..., Tmin_i..., Tmax_i..., Pmax_i... (bar)} */
    public double[] initProps() {
        int n = comp.length;
        double[] p = new double[1 + 4 * n];
        p[0] = molarMass();
        for (int i = 0; i < n; i++) {
            p[1 + i] = d[i][0];
            p[1 + n + i] = Math.max(TMIN, d[i][1] * 0.6);
            p[1 + 2 * n + i] = TMAX;
            p[1 + 3 * n + i] = PMAX;
        }
        return p;
    }

    double psat(int i, double T) {
        double b = Math.log(d[i][3] / P0) / (1 / d[i][1] - 1 / d[i][2]);
        return P0 * Math.exp(b * (1 / d[i][1] - 1 / T));
    }

    /** latent heat of component i at T, kJ/kg */
    double latent(int i, double T) {
        return d[i][6] + (d[i][5] - d[i][4]) * (T - d[i][1]);
    }

    /** saturation pressure at T: bubble (x = 0) or dew (x = 1) */
    public double satPressure(double T, double x) {
        double s = 0;
        for (int i = 0; i < z.length; i++) {
            s += x < 0.5 ? z[i] * psat(i, T) : z[i] / psat(i, T);
        }
        return x < 0.5 ? s : 1 / s;
    }

    /** saturation temperature at P: bubble (x = 0) or dew (x = 1) */
    public double satTemperature(double P, double x) {
        return bisect(T -> satPressure(T, x) - P, TMIN, TMAX);
    }

    /** the highest critical temperature of the components */
    public double criticalTemperature() {
        double t = 0;
        for (double[] c : d) {
            t = Math.max(t, c[2]);
        }
        return t;
    }

    /**
     * Equilibrium at T, P: {vapour molar fraction, x_i (liquid)..., y_i (vapour)...}. A pure
     * component within 1 mK of its saturation temperature keeps the vapour fraction q.
     */
    public double[] flash(double T, double P, double q) {
        int n = z.length;
        double[] k = new double[n];
        for (int i = 0; i < n; i++) {
            k[i] = psat(i, T) / P;
        }
        double V;
        if (n == 1 && Math.abs(T - satTemperature(P, 0)) < 1e-3) {
            V = q;
        } else if (satPressure(T, 0) <= P) {
            V = 0;
        } else if (satPressure(T, 1) >= P) {
            V = 1;
        } else {
            V = bisect(v -> {
                double s = 0;
                for (int i = 0; i < n; i++) {
                    s += z[i] * (k[i] - 1) / (1 + v * (k[i] - 1));
                }
                return -s;
            }, 0, 1);
        }
        double[] r = new double[1 + 2 * n];
        r[0] = V;
        for (int i = 0; i < n; i++) {
            double x = V == 1 ? 0 : z[i] / (1 + V * (k[i] - 1)), y = V == 0 ? 0 : x * k[i];
            r[1 + i] = V == 1 ? z[i] : x;
            r[1 + n + i] = V == 1 ? z[i] : y;
        }
        return r;
    }

    /**
     * Properties at T, P: {h, v, 0, vapour mass fraction, u, s, x_i..., y_i...}, per kg of
     * mixture.
     */
    public double[] props(double T, double P, double q) {
        int n = z.length;
        double[] f = flash(T, P, q);
        double V = f[0], m = molarMass(), h = 0, s = 0, vol = 0, mv = 0;
        for (int i = 0; i < n; i++) {
            double x = f[1 + i], y = f[1 + n + i], M = d[i][0];
            double l0 = latent(i, T0);
            if (x > 0) {
                h += (1 - V) * x * M * d[i][4] * (T - T0);
                s += (1 - V) * x * (M * d[i][4] * Math.log(T / T0) - (n > 1 ? R * Math.log(x) : 0));
                vol += (1 - V) * x * M / d[i][7];
            }
            if (y > 0) {
                h += V * y * M * (l0 + d[i][5] * (T - T0));
                s += V * y * (M * (l0 / T0 + d[i][5] * Math.log(T / T0)) - R * Math.log(y * P / psat(i, T0)));
                mv += V * y * M;
            }
        }
        vol += V * R * T / (P * 100);
        double[] r = new double[6 + 2 * n];
        r[0] = h / m;
        r[1] = vol / m;
        r[3] = mv / m;
        r[4] = (h - P * 100 * vol) / m;
        r[5] = s / m;
        System.arraycopy(f, 1, r, 6, 2 * n);
        return r;
    }

    /** {T, vapour mass fraction} where property k (0 h, 5 s) at P equals the target */
    public double[] temperatureFrom(int k, double target, double P) {
        double T = bisect(t -> props(t, P, 0)[k] - target, TMIN, TMAX);
        double q = 0;
        if (comp.length == 1 && Math.abs(T - satTemperature(P, 0)) < 1e-3) {
            T = satTemperature(P, 0);
            double l = props(T, P, 0)[k], v = props(T, P, 1)[k];
            q = Math.max(0, Math.min(1, (target - l) / (v - l)));
        } else {
            q = props(T, P, 0)[3];
        }
        return new double[] {T, q};
    }

    /** {P, vapour mass fraction} where property k (0 h, 5 s) at T equals the target */
    public double[] pressureFrom(int k, double target, double T) {
        double lnP = bisect(lp -> target - props(T, Math.exp(lp), 0.5)[k], Math.log(1e-3), Math.log(PMAX));
        double P = Math.exp(lnP);
        return new double[] {P, props(T, P, 0.5)[3]};
    }

    /** {P, T, vapour mass fraction} at entropy s and enthalpy h */
    public double[] fromSH(double s, double h) {
        double lnP = bisect(lp -> {
            double P = Math.exp(lp);
            return s - props(temperatureFrom(0, h, P)[0], P, temperatureFrom(0, h, P)[1])[5];
        }, Math.log(1e-3), Math.log(PMAX));
        double P = Math.exp(lnP);
        double[] t = temperatureFrom(0, h, P);
        return new double[] {P, t[0], t[1]};
    }

    interface F {
        double at(double x);
    }

    /** root of an increasing function f on [a, b] */
    static double bisect(F f, double a, double b) {
        for (int i = 0; i < 100; i++) {
            double m = (a + b) / 2;
            if (f.at(m) < 0) {
                a = m;
            } else {
                b = m;
            }
        }
        return (a + b) / 2;
    }
}
