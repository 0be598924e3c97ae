package rg.corps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the host's substance class (the host cannot be had). Plain models only:
 * ideal gases and gas mixtures of constant cp from a small species table, and condensable
 * pure fluids whose saturation curve ln P = A - B/T goes through the normal boiling point and
 * the critical point, with a liquid of constant cp and density and a vapour that is an ideal
 * gas of constant cp. Units: K, bar, kJ/kg, kJ/kg/K, m3/kg, kg/kmol. Enthalpy and entropy are
 * zero for the liquid (or the gas at 1.01325 bar) at 273.15 K.
 */
public class Corps {
    public static final double R = 8.314462; // kJ/kmol/K
    public static final double T0 = 273.15, P0 = 1.01325;

    /** species: molar mass (kg/kmol), molar cp (kJ/kmol/K), lower heating value (kJ/kg), atoms C, H, O */
    static final Map<String, double[]> SPECIES = new LinkedHashMap<>();
    /** condensable fluids: M, Tb (K), Tc (K), Pc (bar), cp liquid, cp vapour, liquid density, latent heat at 273.15 K */
    static final Map<String, double[]> FLUIDS = new LinkedHashMap<>();
    static {
        SPECIES.put("N2", new double[] {28.013, 29.1, 0, 0, 0, 0});
        SPECIES.put("O2", new double[] {31.999, 29.4, 0, 0, 0, 2});
        SPECIES.put("CO2", new double[] {44.01, 37.1, 0, 1, 0, 2});
        SPECIES.put("H2O", new double[] {18.015, 33.6, 0, 0, 2, 1});
        SPECIES.put("Ar", new double[] {39.948, 20.8, 0, 0, 0, 0});
        SPECIES.put("CO", new double[] {28.01, 29.1, 10100, 1, 0, 1});
        SPECIES.put("H2", new double[] {2.016, 28.8, 119960, 0, 2, 0});
        SPECIES.put("CH4", new double[] {16.043, 35.7, 50010, 1, 4, 0});
        SPECIES.put("C2H6", new double[] {30.07, 52.5, 47480, 2, 6, 0});
        SPECIES.put("C3H8", new double[] {44.097, 73.6, 46350, 3, 8, 0});
        FLUIDS.put("eau", new double[] {18.015, 373.15, 647.1, 220.64, 4.18, 1.87, 1000., 2501.});
        FLUIDS.put("R134a", new double[] {102.03, 247.08, 374.21, 40.59, 1.34, 0.85, 1200., 199.});
    }

    public String name;
    /** gas mixture: species names and molar fractions; null for a condensable fluid */
    String[] comp;
    double[] frac;
    /** condensable fluid data, null for a gas */
    double[] fluid;
    /** current state */
    double T = T0, P = P0, x, v, u, h, s;
    double[] quality = {0.};

    protected Corps() {
    }

    /** A gas mixture of the given species and molar fractions. */
    public Corps(String name, String[] species, double[] molarFractions) {
        this.name = name;
        for (String sp : species) {
            if (!SPECIES.containsKey(sp)) {
                throw new IllegalArgumentException("unknown species " + sp);
            }
        }
        comp = species.clone();
        frac = molarFractions.clone();
    }

    /**
     * Creates the named substance: a condensable fluid of the table, a pure species, or air.
     * Returns null for an unknown name.
     */
    public static Object createSubstance(String name) {
        Corps c = new Corps();
        c.name = name;
        if (FLUIDS.containsKey(name)) {
            c.fluid = FLUIDS.get(name);
        } else if (SPECIES.containsKey(name)) {
            c.comp = new String[] {name};
            c.frac = new double[] {1.};
        } else if (name.equals("air")) {
            c.comp = new String[] {"N2", "O2"};
            c.frac = new double[] {0.79, 0.21};
        } else {
            return null;
        }
        c.CalcPropCorps(T0, P0, 0.);
        return c;
    }

    public double getMolarMass() {
        if (fluid != null) {
            return fluid[0];
        }
        double m = 0;
        for (int i = 0; i < comp.length; i++) {
            m += frac[i] * SPECIES.get(comp[i])[0];
        }
        return m;
    }

    /** temperature of the gas at internal energy u (kJ/kg): u = h - R T, whatever the pressure */
    public double getT_from_u(double u) {
        return (u + cpGas() * T0) / (cpGas() - rGas());
    }

    /** mass cp of the gas, kJ/kg/K */
    public double cpGas() {
        double c = 0;
        for (int i = 0; i < comp.length; i++) {
            c += frac[i] * SPECIES.get(comp[i])[1];
        }
        return c / getMolarMass();
    }

    /** gas constant of the gas, kJ/kg/K */
    public double rGas() {
        return R / getMolarMass();
    }

    // ---- condensable fluid model
    double satB() {
        return Math.log(fluid[3] / P0) / (1 / fluid[1] - 1 / fluid[2]);
    }

    double hLiq(double T) {
        return fluid[4] * (T - T0);
    }

    double sLiq(double T) {
        return fluid[4] * Math.log(T / T0);
    }

    /** latent heat at T */
    double latent(double T) {
        return fluid[7] + (fluid[5] - fluid[4]) * (T - T0);
    }

    public double getSatPressure(double T, double x) {
        if (fluid == null) {
            return 0.;
        }
        return P0 * Math.exp(-satB() * (1 / T - 1 / fluid[1]));
    }

    public double getSatTemperature(double P, double x) {
        if (fluid == null) {
            return 0.;
        }
        return 1 / (1 / fluid[1] - Math.log(P / P0) / satB());
    }

    /**
     * Calculates the state at T, P; x is the quality, used only on the saturation curve (within
     * 1 mK of the saturation temperature).
     */
    public void CalcPropCorps(double T, double P, double x) {
        this.T = T;
        this.P = P;
        if (fluid == null) {
            double cp = cpGas();
            this.x = 1.;
            h = cp * (T - T0);
            s = cp * Math.log(T / T0) - rGas() * Math.log(P / P0);
            v = rGas() * T / (P * 100.);
        } else {
            double Ts = getSatTemperature(P, 0.);
            double vl = 1. / fluid[6];
            if (Math.abs(T - Ts) < 1e-3) {
                this.x = x;
                h = hLiq(Ts) + x * latent(Ts);
                s = sLiq(Ts) + x * latent(Ts) / Ts;
                v = vl + x * (R / fluid[0] * Ts / (P * 100.) - vl);
            } else if (T < Ts) {
                this.x = 0.;
                h = hLiq(T);
                s = sLiq(T);
                v = vl;
            } else {
                this.x = 1.;
                h = hLiq(Ts) + latent(Ts) + fluid[5] * (T - Ts);
                s = sLiq(Ts) + latent(Ts) / Ts + fluid[5] * Math.log(T / Ts);
                v = R / fluid[0] * T / (P * 100.);
            }
        }
        u = h - P * 100. * v;
        quality = new double[] {this.x};
    }

    /** Sets the current state, for substances calculated elsewhere. */
    protected void setState(double T, double P, double x, double v, double u, double h, double s) {
        this.T = T;
        this.P = P;
        this.x = x;
        this.v = v;
        this.u = u;
        this.h = h;
        this.s = s;
        quality = new double[] {x};
    }

    /** {T, P, x, v, u, h, s} of the last calculated state */
    public double[] getState() {
        return new double[] {T, P, x, v, u, h, s};
    }

    /** T, P, x, v, u, h, s, molar mass (kg/kmol) of the last calculated state */
    public Vector getSubstProperties() {
        Vector res = new Vector();
        for (double d : getState()) {
            res.addElement(Double.valueOf(d));
        }
        res.addElement(Double.valueOf(getMolarMass()));
        return res;
    }

    /** quality of the last calculated state, in slot 0 */
    public double[] getQuality() {
        return quality;
    }

    /** Temperature from enthalpy and pressure; the state is left calculated there. */
    public double getT_from_hP(double h, double P) {
        double T;
        double xq = 1.;
        if (fluid == null) {
            T = T0 + h / cpGas();
        } else {
            double Ts = getSatTemperature(P, 0.);
            double hl = hLiq(Ts), hv = hl + latent(Ts);
            if (h < hl) {
                T = T0 + h / fluid[4];
                xq = 0.;
            } else if (h > hv) {
                T = Ts + (h - hv) / fluid[5];
            } else {
                T = Ts;
                xq = (h - hl) / (hv - hl);
            }
        }
        CalcPropCorps(T, P, xq);
        return T;
    }

    /** Temperature from entropy and pressure; the state is left calculated there. */
    public double getT_from_sP(double s, double P) {
        double T;
        double xq = 1.;
        if (fluid == null) {
            T = T0 * Math.exp((s + rGas() * Math.log(P / P0)) / cpGas());
        } else {
            double Ts = getSatTemperature(P, 0.);
            double sl = sLiq(Ts), sv = sl + latent(Ts) / Ts;
            if (s < sl) {
                T = T0 * Math.exp(s / fluid[4]);
                xq = 0.;
            } else if (s > sv) {
                T = Ts * Math.exp((s - sv) / fluid[5]);
            } else {
                T = Ts;
                xq = (s - sl) / (sv - sl);
            }
        }
        CalcPropCorps(T, P, xq);
        return T;
    }

    /** {P, T, quality} from entropy and enthalpy, by bisection on ln P. */
    public double[] getPTx_from_sh(double s, double h) {
        double lo = Math.log(1e-4), hi = Math.log(fluid == null ? 1e4 : fluid[3]);
        for (int i = 0; i < 100; i++) {
            double mid = (lo + hi) / 2;
            getT_from_hP(h, Math.exp(mid));
            if (this.s > s) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        double P = Math.exp((lo + hi) / 2);
        double T = getT_from_hP(h, P);
        return new double[] {P, T, x};
    }

    /**
     * Gas composition: [0] Integer count, [1] String[] names, [2] Double[] molar fractions,
     * [3] Double[] mass fractions, [4] Double[] molar masses, [5] Double lower heating value
     * (kJ/kg). A fresh copy each call.
     */
    public Vector getGasComposition() {
        Vector v = new Vector();
        int n = comp == null ? 0 : comp.length;
        Double[] xm = new Double[n], xw = new Double[n], mm = new Double[n];
        double M = n == 0 ? 0 : getMolarMass(), pci = 0;
        for (int i = 0; i < n; i++) {
            double[] sp = SPECIES.get(comp[i]);
            xm[i] = frac[i];
            mm[i] = sp[0];
            xw[i] = frac[i] * sp[0] / M;
            pci += xw[i] * sp[2];
        }
        v.addElement(Integer.valueOf(n));
        v.addElement(n == 0 ? new String[0] : comp.clone());
        v.addElement(xm);
        v.addElement(xw);
        v.addElement(mm);
        v.addElement(Double.valueOf(pci));
        return v;
    }

    /**
     * Complete combustion of a fuel flow mf with an oxidiser flow mox: C goes to CO2, H to H2O,
     * the O2 left and the inert species pass. Returns the products' composition (layout of
     * getGasComposition) and puts the air factor, O2 given over O2 needed, in lambda[0].
     */
    public static Vector burn(Corps ox, double mox, Corps fuel, double mf, double[] lambda) {
        Map<String, Double> n = new LinkedHashMap<>();
        double need = 0;
        for (int k = 0; k < 2; k++) {
            Corps c = k == 0 ? ox : fuel;
            double kmol = (k == 0 ? mox : mf) / c.getMolarMass();
            for (int i = 0; i < c.comp.length; i++) {
                double[] sp = SPECIES.get(c.comp[i]);
                double ni = kmol * c.frac[i];
                if (k == 1 && sp[3] + sp[4] > 0) {
                    need += ni * (sp[3] + sp[4] / 4 - sp[5] / 2);
                    n.merge("CO2", ni * sp[3], Double::sum);
                    n.merge("H2O", ni * sp[4] / 2, Double::sum);
                } else {
                    n.merge(c.comp[i], ni, Double::sum);
                }
            }
        }
        double o2 = n.getOrDefault("O2", 0.);
        lambda[0] = o2 / need;
        n.put("O2", Math.max(0., o2 - need));
        double tot = 0;
        for (double d : n.values()) {
            tot += d;
        }
        double[] f = new double[n.size()];
        int i = 0;
        for (double d : n.values()) {
            f[i++] = d / tot;
        }
        return new Corps("products", n.keySet().toArray(new String[0]), f).getGasComposition();
    }

    /**
     * Humid-gas values at T, P for a gas holding water vapour: {W (kg water/kg dry gas),
     * relative humidity, q' (kJ/kg dry gas, liquid water at 273.15 K as reference), t'
     * (adiabatic saturation temperature), dry-gas molar mass}. W below 0 takes W from the
     * composition. All zero for a substance with no dry gas.
     */
    public double[] humidity(double T, double P, double W) {
        int iw = comp == null ? -1 : List.of(comp).indexOf("H2O");
        double xw = iw < 0 ? 0 : frac[iw], md = 0, cpd = 0;
        for (int i = 0; comp != null && i < comp.length; i++) {
            if (i != iw) {
                md += frac[i] * SPECIES.get(comp[i])[0];
                cpd += frac[i] * SPECIES.get(comp[i])[1];
            }
        }
        if (md == 0) {
            return new double[5];
        }
        cpd /= md;
        md /= 1 - xw;
        if (W < 0) {
            W = xw / (1 - xw) * 18.015 / md;
        }
        double[] water = FLUIDS.get("eau");
        double q = qPrime(T, W, cpd, water);
        double lo = 200, hi = T;
        for (int i = 0; i < 60; i++) {
            double m = (lo + hi) / 2;
            if (qPrime(m, wFromEpsi(m, P, 1., md), cpd, water) < q) {
                lo = m;
            } else {
                hi = m;
            }
        }
        double pv = W / (W + 18.015 / md) * P;
        return new double[] {W, pv / waterPsat(T), q, lo, md};
    }

    static double qPrime(double T, double W, double cpd, double[] water) {
        return cpd * (T - T0) + W * (water[7] + water[5] * (T - T0));
    }

    static double waterPsat(double T) {
        Corps w = new Corps();
        w.fluid = FLUIDS.get("eau");
        return w.getSatPressure(T, 0.);
    }

    /** humidity W of a gas of dry molar mass md at relative humidity epsi */
    public static double wFromEpsi(double T, double P, double epsi, double md) {
        double pv = Math.min(epsi * waterPsat(T), P);
        return 18.015 / md * pv / (P - pv);
    }

    /** sets the water vapour fraction of the gas to humidity W, the dry gas keeping its make-up */
    public void setHumidity(double W) {
        double md = humidity(T, P, -1)[4];
        List<String> names = new ArrayList<>(List.of(comp));
        if (!names.contains("H2O")) {
            names.add("H2O");
            frac = Arrays.copyOf(frac, frac.length + 1);
        }
        int iw = names.indexOf("H2O");
        double xw = W / (W + 18.015 / md), dry = 1 - frac[iw];
        for (int i = 0; i < frac.length; i++) {
            frac[i] = i == iw ? xw : frac[i] * (1 - xw) / dry;
        }
        comp = names.toArray(new String[0]);
    }

    /** Replaces the composition by the one in the layout of getGasComposition (molar fractions at [2]); an empty vector changes nothing. */
    public void updateGasComposition(Vector v) {
        if (v == null || v.size() < 3) {
            return;
        }
        String[] names = (String[]) v.elementAt(1);
        Double[] xm = (Double[]) v.elementAt(2);
        double[] f = new double[names.length];
        for (int i = 0; i < f.length; i++) {
            f[i] = xm[i];
        }
        Corps c = new Corps(name, names, f);
        comp = c.comp;
        frac = c.frac;
        fluid = null;
        CalcPropCorps(T, P, x);
    }
}
