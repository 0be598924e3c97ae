package cyveVia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Serves one client of the gas-turbine simulator on its own thread, in the clients' line
 * protocol: "runThopt" with the project and diagram files (the pilot already has its
 * project), "setThopt" with a count, the air temperature (°C) and the power (% of the TIT
 * range), "getThopt" with the project and diagram files, answered "resThopt", the count and the
 * pilot's seven results. The connection ends when the client closes it.
 */
public class PiloteTagFremmServer extends Thread {
	Socket socket;
	PiloteTagFremmModbus pilot;

	public PiloteTagFremmServer(Socket socket, PiloteTagFremmModbus pilot) {
		this.socket = socket;
		this.pilot = pilot;
		// Each connection gets its own thread, started by the constructor.
		start();
	}

	public void run() {
		// The socket closes when the client ends the stream or on an IOException.
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintWriter out = new PrintWriter(s.getOutputStream(), true);
			// Lines matching no command are skipped.
			for (String ligne = in.readLine(); ligne != null; ligne = in.readLine()) {
				if (ligne.equals("runThopt")) {
					// The two file lines are read and dropped.
					in.readLine();
					in.readLine();
				} else if (ligne.equals("setThopt")) {
					// The count line comes first. Only the first two values are used, so the count
					// must be at least 2.
					String[] values = new String[Util.lit_i(in.readLine())];
					for (int i = 0; i < values.length; i++) {
						values[i] = in.readLine();
					}
					pilot.tair_value.setText(values[0]);
					pilot.setSliderValue(values[1]);
				} else if (ligne.equals("getThopt")) {
					in.readLine();
					in.readLine();
					String[] res = pilot.getValues();
					// The PrintWriter flushes on each println, so the reply goes out line by line.
					out.println("resThopt");
					out.println(res.length);
					for (String r : res) {
						out.println(r);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
