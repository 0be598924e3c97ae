package bibTEP;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native ThermoSoft library: the C functions of libTEPThermoSoftJava hand each
 * call to these methods. A session loads a system file (its components, one a line), takes
 * named inputs (T in K, P in Pa, x(i), y(i), z(i)), runs a calculation named by its
 * specification and gives named results in SI molar units (J/mol, J/mol/K, mol/m3, kg/mol),
 * computed with the ideal-solution model.
 */
public class ThermoSoftLibrary {
    static IdealSolution sol;
    static Map<String, Double> vars = new HashMap<>();

    public static int InitSession(String dir) {
        vars.clear();
        return 0;
    }

    public static void FermerSession() {
        vars.clear();
    }

    public static int ChargerSysteme(String file) {
        try {
            sol = new IdealSolution(Files.readAllLines(Paths.get(file)).stream().map(String::trim)
                    .filter(l -> !l.isEmpty()).toArray(String[]::new));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static void Ecrire(String name, double value) {
        vars.put(name, value);
    }

    /** a result; a phase composition may be asked as x(i)# or x(i)#) */
    public static double Lire(String name) {
        if (name.startsWith("Mw(")) {
            return sol.d[index(name)][0] / 1000;
        }
        Double v = vars.get(name.replace("#)", "#"));
        return v == null ? 0 : v;
    }

    static int index(String name) {
        return Integer.parseInt(name.substring(name.indexOf('(') + 1, name.indexOf(')'))) - 1;
    }

    /** the composition written under that letter, z(1)... */
    static double[] comp(char c) {
        double[] f = new double[sol.comp.length];
        for (int i = 0; i < f.length; i++) {
            f[i] = vars.getOrDefault(c + "(" + (i + 1) + ")", f.length == 1 ? 1. : 0.);
        }
        return f;
    }

    /**
     * T#, Tx#, Ty#: saturation (pure, bubble from x, dew from y) pressure P at T; P#, Px#, Py#:
     * saturation temperature T at P, with the saturated liquid and vapour properties (|l, |v);
     * PT#, PTz, PTz#: the state at P, T of the (pure) composition z, the properties of that
     * composition as a liquid (|l), the vapour fraction TauVap (TauVap# for PTz#) and the phase
     * compositions x(i)#, y(i)#.
     */
    public static void Calculer(String spec) {
        boolean pt = spec.startsWith("PT");
        sol.setComposition(comp(pt ? 'z' : spec.contains("y") ? 'y' : 'x'));
        double dew = spec.contains("y") ? 1 : 0;
        if (spec.startsWith("T")) {
            vars.put("P", sol.satPressure(vars.get("T"), dew) * 1e5);
        } else if (!pt) {
            double P = vars.get("P") / 1e5, T = sol.satTemperature(P, dew);
            vars.put("T", T);
            phase("|l", sol.props(T, P, 0));
            phase("|v", sol.props(T, P, 1));
        } else {
            double T = vars.get("T"), P = vars.get("P") / 1e5;
            double[] f = sol.flash(T, P, 0);
            int n = sol.comp.length;
            phase("", sol.props(T, P, 0));
            phase("|l", liquid(T, P));
            vars.put(spec.equals("PTz#") ? "TauVap#" : "TauVap", f[0]);
            for (int i = 0; i < n; i++) {
                vars.put("x(" + (i + 1) + ")#", f[1 + i]);
                vars.put("y(" + (i + 1) + ")#", f[1 + n + i]);
            }
        }
    }

    /** the state of the current composition as a liquid at T, P, above its bubble point */
    static double[] liquid(double T, double P) {
        return sol.props(T, Math.max(P, sol.satPressure(T, 0) * 1.0001), 0);
    }

    /** h, u, s, RHO of a state (per kg from the model) as molar values, under that suffix */
    static void phase(String suffix, double[] st) {
        double m = sol.molarMass();
        vars.put("h" + suffix, st[0] * m);
        vars.put("u" + suffix, st[4] * m);
        vars.put("s" + suffix, st[5] * m);
        vars.put("RHO" + suffix, 1000 / (st[1] * m));
    }
}
