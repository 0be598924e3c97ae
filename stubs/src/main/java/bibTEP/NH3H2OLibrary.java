package bibTEP;

/**
 * Stand-in for the native NH3-H2O property library: the C functions of libextBibNH3H2O hand
 * each call to these methods, computed with the ideal-solution model of the components given
 * to init. Units: K, bar, kJ/kg.
 */
public class NH3H2OLibrary {
    static IdealSolution session;

    /** components (unused slots "dummy") and fractions; fills initProps and sets the error code paramSPT[1] */
    public static void init(String dir, String c0, String c1, String c2, String c3, String c4, int[] paramSPT,
            double[] fract, double[] initProps) {
        String[] comp = java.util.Arrays.stream(new String[] {c0, c1, c2, c3, c4}).filter(c -> !c.equals("dummy"))
                .toArray(String[]::new);
        session = new IdealSolution(comp);
        session.setComposition(java.util.Arrays.copyOf(fract, comp.length));
        double[] p = session.initProps();
        System.arraycopy(p, 0, initProps, 0, p.length);
        paramSPT[1] = 0;
    }

    /** args T, P, x; res h, v, 0, quality, u, s, error code */
    public static void calcprops(double[] args, double[] res) {
        System.arraycopy(session.props(args[0], args[1], args[2]), 0, res, 0, 6);
        res[6] = 0;
    }

    /** args P, h; res T, error code, -, -, quality, liquid fractions */
    public static void calcpropsPH(double[] args, double[] res) {
        double[] t = session.temperatureFrom(0, args[1], args[0]);
        double[] st = session.props(t[0], args[0], t[1]);
        res[0] = t[0];
        res[1] = 0;
        res[4] = t[1];
        for (int i = 0; i < session.comp.length && 5 + i < res.length; i++) {
            res[5 + i] = st[6 + i];
        }
    }

    /** args P, s; res T, quality */
    public static void calcpropsPS(double[] args, double[] res) {
        double[] t = session.temperatureFrom(5, args[1], args[0]);
        res[0] = t[0];
        res[1] = t[1];
    }

    /** args s, h; res P, T, quality */
    public static void calcpropsSH(double[] args, double[] res) {
        System.arraycopy(session.fromSH(args[0], args[1]), 0, res, 0, 3);
    }

    /** args T, 0 bubble or 1 dew; res Psat */
    public static void calcSatPressure(double[] args, double[] res) {
        res[0] = session.satPressure(args[0], args[1]);
    }

    /** args P, 0 bubble or 1 dew; res Tsat */
    public static void calcSatTemperature(double[] args, double[] res) {
        res[0] = session.satTemperature(args[0], args[1]);
    }
}
