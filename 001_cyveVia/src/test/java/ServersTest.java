import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import cyveVia.Emulable;
import sti.ProjetThopt;

/**
 * The two TCP clients against the servers on this machine, end to end: first the gas-turbine
 * pilot's server on port 502, started cold as a user starts it, which stays up to the end; then
 * the heat-pump host server on another port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServersTest {
    /** presses the button with that text, as a user does */
    static void press(Container c, String text) {
        // Each container is searched in depth. return leaves only the current one, so a match in a
        // nested container does not stop the outer loop.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return;
            }
            if (child instanceof Container) {
                press((Container) child, text);
            }
        }
    }

    static String lines(String[] values) {
        // {"a", "b"} gives "a\nb\n": one value per line, as in the text area.
        return String.join("\n", values) + "\n";
    }

    @Test
    @Order(2)
    void heatPumpClientDrivesTheHostServer() throws Exception {
        ServerSocket server = ProjetThopt.startServer(5020);
        ThoptClientPAC c = new ThoptClientPAC();
        // Port 5020 keeps this server apart from the pilot's, which the first test left running.
        c.PORT = 5020;
        c.bConnect_actionPerformed(null);
        c.bLoadThopt_actionPerformed(null);
        c.Text_value.setText("7");
        c.bSetThopt_actionPerformed(null);
        c.bGetResults_actionPerformed(null);
        String seven = c.jTextArea1.getText();
        // split drops the trailing empty string, so seven values count 7.
        assertEquals(7, seven.split("\n").length);
        // the pilot's own calculation at 7 °C gives the same values
        ProjetThopt host = new ProjetThopt();
        host.loadSelection(new String[] {"PAC_serveur.prj", null, ".", ""});
        Emulable pac = (Emulable) host.pilot;
        pac.setParameters(new String[] {"7", "0.02167"});
        pac.calculate();
        assertEquals(lines(pac.getValues()), seven);

        c.bDeconnect_actionPerformed(null);
        c.Text_value.setText("-5");
        c.bSetThopt_actionPerformed(null);
        c.bGetResults_actionPerformed(null);
        assertNotEquals(seven, c.jTextArea1.getText());
        pac.setParameters(new String[] {"-5"});
        pac.calculate();
        assertEquals(lines(pac.getValues()), c.jTextArea1.getText());
        c.bDeconnect_actionPerformed(null);
        // Closing the server socket frees port 5020.
        server.close();
        host.pilot.dispose();
        c.dispose();
    }

    /** a server that never accepts leaves the client waiting for its reply: that fails here */
    @Test
    @Order(1)
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void gasTurbineClientDrivesThePilotsServer() throws Exception {
        // The test body runs on a separate thread, so the 30 s limit fails it even while a socket
        // read blocks.
        ProjetThopt host = new ProjetThopt();
        host.loadSelection(new String[] {"TAG_LM2500G4_ModBus.prj", null, ".", ""});
        // The server starts as a user starts it, by the pilot's button.
        press(host.pilot.getContentPane(), "Lancer le serveur");
        Emulable tag = (Emulable) host.pilot;
        ThoptClient c = new ThoptClient();
        c.Text_value.setText("25");
        c.jSlider1.setValue(60);
        c.bLoadThopt_actionPerformed(null);
        c.bSetThopt_actionPerformed(null);
        c.bGetResults_actionPerformed(null);
        String first = c.jTextArea1.getText();
        // the pilot calculated with the air temperature and power sent: 25 °C, TIT 400 + 60 % of 950 °C
        assertEquals(lines(tag.getValues()), first);
        assertEquals(25 + 273.15, host.projet.point("entrée d'air").T, 1e-9);
        // 400 + 0.6 · 950 = 970 °C, plus 273.15 for kelvin.
        assertEquals(970 + 273.15, host.projet.point("TIT").T, 1e-9);

        c.bDeconnect_actionPerformed(null);
        c.jSlider1.setValue(90);
        c.bSetThopt_actionPerformed(null);
        c.bGetResults_actionPerformed(null);
        assertNotEquals(first, c.jTextArea1.getText());
        assertEquals(lines(tag.getValues()), c.jTextArea1.getText());
        // At 90 %, 400 + 855 = 1255 °C.
        assertEquals(400 + 0.9 * 950 + 273.15, host.projet.point("TIT").T, 1e-9);
        c.bDeconnect_actionPerformed(null);
        c.dispose();
    }
}
