/*
 * Opens a loopback server socket on a free port before each test and points the client's PORT at
 * it. serve then plays the server in a background future. It records the lines each connection
 * sends and answers once getThopt and its two file names have arrived. The tests call the clients'
 * handlers in order. They compare the recorded lines with the requests expected, and the text area
 * with the reply minus its first two lines. A silent server must end in the connection dialog
 * within the timeout, and a bad number must warn when the slider moves.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import testutil.Dialogs;

/** The two clients' button handlers against a loopback server socket opened here. */
class ThoptClientTest {
    ServerSocket server;

    @BeforeEach
    void open() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog is 5. Only the loopback address
        // accepts.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    }

    @AfterEach
    void close() throws Exception {
        server.close();
    }

    /** Accepts one connection, reads nLines lines, answers reply on getThopt, and hands back what it read. */
    CompletableFuture<List<String>> serve(int nLines, String reply) {
        // Each call accepts a single connection, so each new connection the client opens needs its
        // own serve.
        return CompletableFuture.supplyAsync(() -> {
            List<String> got = new ArrayList<>();
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                while (got.size() < nLines) {
                    got.add(in.readLine());
                    // The test is true right after the second line that follows getThopt, here its
                    // two file names. In the first test that is when the tenth line is read.
                    if (got.size() >= 3 && got.get(got.size() - 3).equals("getThopt")) {
                        out.print(reply);
                        out.flush();
                    }
                }
                // This blocks until the client closes, which returns null. Closing the socket
                // earlier could cut the client's read short.
                in.readLine(); // until the client closes
            } catch (Exception e) {
                // A failure is recorded as a line, so the list comparison shows it, not the
                // future.
                got.add(e.toString());
            }
            return got;
        });
    }

    @Test
    void gasTurbineClientSendsItsRequestsAndShowsTheReply() throws Exception {
        ThoptClient c = new ThoptClient();
        c.PORT = server.getLocalPort();
        // The reply is resThopt, a count 2, then the two lines that the text area must show.
        CompletableFuture<List<String>> first = serve(10, "resThopt\n2\nPuissance 12.5\nCouple 3.1\n");
        c.Text_value.setText("25");
        c.jSlider1.setValue(80);
        c.bLoadThopt_actionPerformed(null);
        c.bSetThopt_actionPerformed(null);
        c.bGetResults_actionPerformed(null);
        c.bDeconnect_actionPerformed(null);
        // setThopt sends 2 and then the two values: the text 25 and the slider's 80.
        assertEquals(List.of("runThopt", "TAG_LM2500G4_simu.prj", "TAG_LM2500G4_ModBus.dia",
                "setThopt", "2", "25", "80",
                "getThopt", "TAG_LM2500G4_simu.prj", "TAG_LM2500G4_ModBus.dia"), first.get(10, TimeUnit.SECONDS));
        assertEquals("Puissance 12.5\nCouple 3.1\n", c.jTextArea1.getText());

        // After disconnect, setThopt alone opens a new connection, with no runThopt in front.
        CompletableFuture<List<String>> second = serve(4, "");
        c.bSetThopt_actionPerformed(null);
        c.bDeconnect_actionPerformed(null);
        assertEquals(List.of("setThopt", "2", "25", "80"), second.get(10, TimeUnit.SECONDS));
        c.dispose();
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void gasTurbineClientStopsWaitingForAServerThatDoesNotAnswer() throws Exception {
        ThoptClient c = new ThoptClient();
        c.PORT = server.getLocalPort();
        CompletableFuture<List<String>> silent = serve(3, "");
        // The server reads the request but never answers. The client must give up on its own and
        // show this message, and the separate-thread timeout stops a hang.
        assertEquals("problème connexion", Dialogs.closeNext(() -> c.bGetResults_actionPerformed(null)));
        c.bDeconnect_actionPerformed(null);
        assertEquals(List.of("getThopt", "TAG_LM2500G4_simu.prj", "TAG_LM2500G4_ModBus.dia"), silent.get(10, TimeUnit.SECONDS));
        c.dispose();
    }

    @Test
    void gasTurbineClientWarnsOfABadNumberWhenTheSliderMoves() throws Exception {
        ThoptClient c = new ThoptClient();
        c.Text_value.setText("dix-neuf");
        String shown = Dialogs.closeNext(() -> c.jSlider1.setValue(30));
        assertEquals("Watch out! the number format is inadequate.", shown);
        // The text that is no number leaves Text at 0.0. The slider setting is still taken.
        assertEquals(0.0, c.Text);
        assertEquals(30, c.reglagepuissance);
        c.dispose();
    }

    @Test
    void heatPumpClientSendsTextAndKcomprAndShowsTheReply() throws Exception {
        ThoptClientPAC c = new ThoptClientPAC();
        c.PORT = server.getLocalPort();
        CompletableFuture<List<String>> first = serve(10, "resThopt\n1\nCOP 3.4\n");
        // This client connects through its own button before loading.
        c.bConnect_actionPerformed(null);
        c.Text_value.setText("7");
        c.Kcompr_value.setText("0.03");
        c.bLoadThopt_actionPerformed(null);
        c.bSetThopt_actionPerformed(null);
        c.bGetResults_actionPerformed(null);
        c.bDeconnect_actionPerformed(null);
        assertEquals(List.of("runThopt", "PAC_serveur.prj", "PAC_serveur.dia",
                "setThopt", "2", "7", "0.03",
                "getThopt", "PAC_serveur.prj", "PAC_serveur.dia"), first.get(10, TimeUnit.SECONDS));
        assertEquals("COP 3.4\n", c.jTextArea1.getText());
        assertTrue(c.projectOpened);

        CompletableFuture<List<String>> second = serve(3, "resThopt\n1\nCOP 2.9\n");
        // The server expects a new connection here after the earlier disconnect, and the text area
        // must show only the new single reply line.
        c.bGetResults_actionPerformed(null);
        assertEquals("COP 2.9\n", c.jTextArea1.getText());
        c.bDeconnect_actionPerformed(null);
        assertEquals(List.of("getThopt", "PAC_serveur.prj", "PAC_serveur.dia"), second.get(10, TimeUnit.SECONDS));
        c.dispose();
    }
}
