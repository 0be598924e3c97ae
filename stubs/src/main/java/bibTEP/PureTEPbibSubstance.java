package bibTEP;

import java.io.IOException;

/**
 * Stand-in for the bibTEP library's pure substance.
 */
public class PureTEPbibSubstance extends TEPbibSubstance {
    public PureTEPbibSubstance(String system, String file) throws IOException {
        super(system, file);
    }
}
