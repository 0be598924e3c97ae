/*
 * Adds a network front end to the simulator. The button opens a server socket on Modbus TCP port
 * 502, shows the host address, zeroes the results and starts an IterateThread with this pilot;
 * doIterate then hands each accepted client to a PiloteTagFremmServer. setSliderValue sets a power
 * percentage and recalculates, and getResults reads the seven results back as numbers. The sockets
 * and the latest handler are static, so all instances share them.
 */
package cyveVia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class PiloteTagFremmModbus extends PiloteTagFremm implements ActionListener, Threadable {
	private static final long serialVersionUID = -7133411230565478220L;
	public static final int  PORT = 502;
	public static Socket socket;
	public static ServerSocket s;
	/**
	 * Fires every second once setupProject starts it; actionPerformed ignores the ticks.
	 */
	Timer sequence = new Timer(1000, this);
	OutputStream os;
	DataInputStream is;
	public static PiloteTagFremmServer serveuronly;
	static int i = 0;
	IterateThread iT;
	
	

	/**
	 * Puts back the widgets that the parent constructor removed; their bounds and the button
	 * listener were set there.
	 */
	public PiloteTagFremmModbus() {
		getContentPane().add(super.bCalculate);
		getContentPane().add(super.IP_value);
		getContentPane().add(super.JLabel13);
		super.type = "tag FREMM Modbus";
	}

	
	/**
	 * If the port cannot be opened, a warning is shown and the timer is not started; the result
	 * fields are zeroed either way.
	 */
	void setupProject() {
		try {
			s = new ServerSocket(PORT);
			InetAddress addr = InetAddress.getLocalHost();
			System.out.println("IP:"+addr.getHostAddress());
			super.IP_value.setText(addr.getHostAddress());
			sequence.start();
		} catch (IOException f) {
			System.out.println("écriture impossible");
			JOptionPane.showMessageDialog(this, "problème connexion serveur", "warning", JOptionPane.WARNING_MESSAGE);		
		}
		super.puissance_value.setText("0");
		super.couple_value.setText("0");
		super.fuelRate_value.setText("0");
		super.sfc_value.setText("0");
		super.eta_value.setText("0");
		super.P3_value.setText("0");
		super.t48_value.setText("0");
		super.p48_value.setText("0");
	}

	void bCalculate_actionPerformed(java.awt.event.ActionEvent event) {
		// The socket is opened before the accept thread starts, so doIterate finds it.
		setupProject();
		iT = new IterateThread(this);
		iT.start();
	}
	
	// accepts client connections and hands each one to a new server handler
	public void doIterate() throws IOException { 

		try {
			while(true) {
				if (s != null) 
					try {
					socket  =  s.accept();
					// Each new client replaces serveuronly. On an accept failure the server stops
					// listening; a connected client keeps its connection.
					serveuronly = new PiloteTagFremmServer(socket, this);
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
			}
		} finally {
			// However the loop ends, the listening socket is closed on the way out.
			try {
				if (s != null)	s.close();
			} catch (Exception ex) { ex.printStackTrace(); }
		}
	}
	/**
	 * Uses the same mapping as setParameters, so 100 gives 1350 °C, but it also runs init when
	 * needed and then calculate.
	 */
	public void setSliderValue(String value) {
		int temp = (int)(super.TIT_min+Util.lit_i(value)*(super.TIT_max-super.TIT_min)/100.);
		if (!super.isInitialized) {
			init(); 
		}
        super.tempSlider.setValue(temp);
        super.TIT = temp + 273.15;
        calculate();
	}
	
	/**
	 * Parses the displayed texts back in the order of getValues, so each value carries whatever
	 * rounding its display had.
	 */
	public double[] getResults() {
		double [] res = new double[7];
		res[0] =  Util.lit_d(super.puissance_value.getText());
		res[1] =  Util.lit_d(super.t48_value.getText());
		res[2] =  Util.lit_d(super.p48_value.getText());
		res[3] =  Util.lit_d(super.couple_value.getText());
		res[4] =  Util.lit_d(super.fuelRate_value.getText());
		res[5] =  Util.lit_d(super.sfc_value.getText());
		res[6] =  Util.lit_d(super.eta_value.getText());
		return res;
	}
	public void actionPerformed(ActionEvent e) {
	}
}
