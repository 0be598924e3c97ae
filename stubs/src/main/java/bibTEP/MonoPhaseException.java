package bibTEP;

/**
 * Stand-in for the bibTEP library's exception: there is no saturation at that state.
 */
public class MonoPhaseException extends Exception {
    public MonoPhaseException(String message) {
        super(message);
    }
}
