package cyveVia;

import java.awt.geom.CubicCurve2D;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Locale;
import java.util.Vector;

import rg.corps.Corps;

/**
 * Stand-in for the host's static helpers: number parsing and formatting, tab-separated
 * key=value lines, bisection, cubic roots and gas compositions.
 */
public class Util {
    /** Parses a number, with a comma or a point as decimal mark; null or bad text gives 0. */
    public static double lit_d(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return 0.;
        }
    }

    /** Parses an integer as lit_d does; null or bad text gives 0. */
    public static int lit_i(String s) {
        return (int) lit_d(s);
    }

    public static boolean lit_b(String s) {
        return Boolean.parseBoolean(s.trim());
    }

    /** the number to seven significant digits */
    public static String aff_d(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return Double.toString(d);
        }
        return new BigDecimal(d).round(new MathContext(7)).stripTrailingZeros().toPlainString();
    }

    /** the number with that many decimals */
    public static String aff_d(double d, int decimals) {
        return String.format(Locale.ROOT, "%." + decimals + "f", d);
    }

    public static String aff_i(int i) {
        return Integer.toString(i);
    }

    public static String aff_b(boolean b) {
        return Boolean.toString(b);
    }

    /** Value of the whole key in a tab-separated key=value line; null when absent. */
    public static String extr_value(String line, String key) {
        if (line == null) {
            return null;
        }
        for (String field : line.split("\t")) {
            int eq = field.indexOf('=');
            if (eq > 0 && field.substring(0, eq).trim().equals(key)) {
                return field.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * Bisection: u in [xmin, xmax] where obj.f_dicho(u, param, fonc) equals target, to eps on u.
     * The last evaluation is at the returned value, so the state it leaves is the root's.
     */
    public static double dicho_T(Inversable obj, double target, double param, String fonc, double xmin,
            double xmax, double eps) {
        double a = xmin, b = xmax;
        double fa = obj.f_dicho(a, param, fonc) - target;
        for (int i = 0; i < 200 && Math.abs(b - a) > eps; i++) {
            double m = (a + b) / 2;
            double fm = obj.f_dicho(m, param, fonc) - target;
            if (fa * fm <= 0) {
                b = m;
            } else {
                a = m;
                fa = fm;
            }
        }
        double r = (a + b) / 2;
        obj.f_dicho(r, param, fonc);
        return r;
    }

    /** Real roots of eqn[0] + eqn[1] t + eqn[2] t^2 + eqn[3] t^3 into res; returns their count. */
    public static int solveCubic(double[] eqn, double[] res) {
        return CubicCurve2D.solveCubic(eqn, res);
    }

    public static double getMin(double[] t) {
        double m = t[0];
        for (double d : t) {
            m = Math.min(m, d);
        }
        return m;
    }

    public static double getMax(double[] t) {
        double m = t[0];
        for (double d : t) {
            m = Math.max(m, d);
        }
        return m;
    }

    /** index of the species in a composition vector (layout of Corps.getGasComposition), -1 when absent */
    static int indexOf(Vector comp, String species) {
        String[] names = (String[]) comp.elementAt(1);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(species)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(Vector comp, String species) {
        return indexOf(comp, species) >= 0;
    }

    /** molar fraction of the species, 0 when absent */
    public static double molarComp(Vector comp, String species) {
        int i = indexOf(comp, species);
        return i < 0 ? 0. : ((Double[]) comp.elementAt(2))[i];
    }

    /** sets the molar fraction of a species present in the composition; an absent one leaves it as it is */
    public static void updateMolarComp(Vector comp, String species, double x) {
        int i = indexOf(comp, species);
        if (i >= 0) {
            ((Double[]) comp.elementAt(2))[i] = x;
        }
    }

    /** a new ideal gas of that name, air until its composition is set */
    public static Corps createIdealGas(String name) {
        Corps c = (Corps) Corps.createSubstance("air");
        c.name = name;
        return c;
    }
}
