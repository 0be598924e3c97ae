package cyveVia;

/**
 * Stand-in for the host's interface of classes inverted by Util.dicho_T.
 */
public interface Inversable {
    double f_dicho(double x, double param, String fonc);
}
