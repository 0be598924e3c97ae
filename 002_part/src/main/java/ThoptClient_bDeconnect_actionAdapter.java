/*
 * Forwards each click it receives to bDeconnect_actionPerformed on the ThoptClient instance given
 * to its constructor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClient_bDeconnect_actionAdapter implements ActionListener {
  ThoptClient adaptee;

  ThoptClient_bDeconnect_actionAdapter(ThoptClient adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bDeconnect_actionPerformed(e);
  }
}
