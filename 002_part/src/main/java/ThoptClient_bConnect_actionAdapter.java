/*
 * Forwards each click it receives to bConnect_actionPerformed on the ThoptClient instance given to
 * its constructor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClient_bConnect_actionAdapter implements ActionListener {
  ThoptClient adaptee;

  ThoptClient_bConnect_actionAdapter(ThoptClient adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bConnect_actionPerformed(e);
  }
}
