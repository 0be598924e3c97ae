package cyveVia;

import java.io.IOException;

/**
 * Thread running the doIterate loop of a Threadable, such as the accept loop of a server.
 */
public class IterateThread extends Thread {
	Threadable threadable;

	public IterateThread(Threadable threadable) {
		this.threadable = threadable;
		// A daemon thread does not keep the JVM running once the other threads end.
		setDaemon(true);
	}

	public void run() {
		try {
			threadable.doIterate();
		} catch (IOException e) {
			// An IOException ends the loop and the thread.
			e.printStackTrace();
		}
	}
}
