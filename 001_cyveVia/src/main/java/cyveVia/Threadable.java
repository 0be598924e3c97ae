package cyveVia;

import java.io.IOException;

/**
 * A component whose work runs on its own thread, started by an IterateThread.
 */
public interface Threadable {
	/**
	 * It runs until it returns or throws; an IOException ends the IterateThread.
	 */
	void doIterate() throws IOException;
}
