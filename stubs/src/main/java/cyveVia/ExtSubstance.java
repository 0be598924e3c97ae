package cyveVia;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.function.DoubleUnaryOperator;

/**
 * Stand-in for the host's base class of external substances. Defaults: properties of 0,
 * CalcPropCorps assembled from calcH, calcV and calcS, and the inverses found by bisection
 * on calcH and calcS between Tmini and Tmaxi, at x, the point's quality or composition the
 * host hands in.
 */
public class ExtSubstance {
    public String type, chemForm, mixtureFileName, directory, selectedSyst, selectedFile;
    public double M, PC, TC, VC, Tmini, Tmaxi, Pmaxi, fractType, x, hv, sv, xx, massMol;
    public double T0 = 273.15, P0 = 1.01325;
    /** substance type the host reports: 5 for an external substance, 6 where an external program computes it */
    public int typeCorps = 5;
    public Vector vMixtures;
    public Hashtable mel_externes;
    public double[] molarWeights, Tmin, Tmax, Pmax, fract_mol;
    public double[] X = new double[1];
    public double[] initProps = new double[21];
    public double[] res = new double[10];
    public double[] args = new double[3];
    public int[] paramSPT = new int[2];
    public String[] components;
    public boolean testInit;

    public ExtSubstance() {
    }

    public String getType() {
        return "";
    }

    public String getClassDescription() {
        return "";
    }

    public String getSoftware() {
        return "";
    }

    public boolean isMolarFraction() {
        return true;
    }

    public double calcV(double T, double P, double x) {
        return 0.;
    }

    public double calcS(double T, double P, double x) {
        return 0.;
    }

    public double calcH(double T, double P, double x) {
        return 0.;
    }

    public double calcCv(double T, double P, double x) {
        return 0.;
    }

    public double calcCp(double T, double P, double x) {
        return 0.;
    }

    public double calcXx(double T, double P, double x) {
        return x;
    }

    public double getSatPressure(double T, double x) {
        return 0.;
    }

    /** inverse of getSatPressure between Tmini and Tmaxi */
    public double getSatTemperature(double P, double x) {
        return invert(T -> getSatPressure(T, x), P);
    }

    /** {h, v, 0, x, u, s} */
    public double[] CalcPropCorps(double T, double P, double x) {
        double h = calcH(T, P, x), v = calcV(T, P, x);
        return new double[] {h, v, 0., x, h - P * 100. * v, calcS(T, P, x)};
    }

    public double getT_from_hP(double h, double P) {
        return invert(T -> CalcPropCorps(T, P, x)[0], h);
    }

    public double getT_from_sP(double s, double P) {
        return invert(T -> CalcPropCorps(T, P, x)[5], s);
    }

    public double getP_from_sT(double s, double T) {
        return 0.;
    }

    public double getP_from_hT(double h, double T) {
        return 0.;
    }

    public double[] getPTx_from_sh(double s, double h) {
        return new double[3];
    }

    public double[] getSatComp(double T, double p, int ksat) {
        return fract_mol;
    }

    public double getLiquidViscosity(double T) {
        return 0.;
    }

    public double getVaporViscosity(double T) {
        return 0.;
    }

    public double getLiquidConductivity(double T) {
        return 0.;
    }

    public double getVaporConductivity(double T) {
        return 0.;
    }

    /**
     * Reads the mixtures file mixtures/mixtureFileName of the run folder: one mixture a line,
     * tab-separated name=, system=, file= and the molar fraction of each component
     * (component=fraction). Lists their names in vMixtures and keeps each line in mel_externes.
     */
    public void getMixtures() throws Exception {
        for (String line : Files.readAllLines(Paths.get("mixtures", mixtureFileName))) {
            String name = Util.extr_value(line, "name");
            if (name != null) {
                vMixtures.addElement(name);
                mel_externes.put(name, line);
            }
        }
    }

    /**
     * Selects a mixture of the mixtures file, as the host does when the user picks one: its
     * components, molar fractions (fractions given in the record replace the file's), system
     * and system file.
     */
    public void selectMixture(String name, String record) {
        String line = (String) mel_externes.get(name);
        if (line == null) {
            throw new IllegalArgumentException("unknown mixture " + name);
        }
        Vector<String> comp = new Vector<>();
        Vector<Double> frac = new Vector<>();
        for (String field : line.split("\t")) {
            String key = field.split("=", 2)[0].trim();
            if (field.contains("=") && !List.of("name", "system", "file").contains(key)) {
                comp.add(key);
                String f = Util.extr_value(record, key);
                frac.add(Util.lit_d(f != null ? f : Util.extr_value(line, key)));
            }
        }
        components = comp.toArray(new String[0]);
        fract_mol = new double[frac.size()];
        for (int i = 0; i < fract_mol.length; i++) {
            fract_mol[i] = frac.get(i);
        }
        selectedSyst = Util.extr_value(line, "system");
        selectedFile = Util.extr_value(line, "file");
    }

    /** T in [Tmini, Tmaxi] where f(T) equals target, by bisection. */
    double invert(DoubleUnaryOperator f, double target) {
        double a = Tmini, b = Tmaxi;
        double fa = f.applyAsDouble(a) - target;
        for (int i = 0; i < 100; i++) {
            double m = (a + b) / 2;
            double fm = f.applyAsDouble(m) - target;
            if (fa * fm <= 0) {
                b = m;
            } else {
                a = m;
                fa = fm;
            }
        }
        return (a + b) / 2;
    }
}
