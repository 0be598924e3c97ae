package bibTEP;

import java.io.IOException;

/**
 * Stand-in for the bibTEP library's mixture.
 */
public class MixTEPbibSubstance extends TEPbibSubstance {
    public MixTEPbibSubstance(String system, String file) throws IOException {
        super(system, file);
    }
}
