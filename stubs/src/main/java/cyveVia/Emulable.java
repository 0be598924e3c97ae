package cyveVia;

/**
 * Stand-in for the host's interface of pilots a simulator server drives: it sets their
 * parameters, calculates, then reads their values.
 */
public interface Emulable {
    void setParameters(String[] params);

    void calculate();

    String[] getValues();
}
