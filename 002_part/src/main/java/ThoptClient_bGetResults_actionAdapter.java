/*
 * Forwards each click it receives to bGetResults_actionPerformed on the ThoptClient instance given
 * to its constructor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClient_bGetResults_actionAdapter implements ActionListener {
  ThoptClient adaptee;

  ThoptClient_bGetResults_actionAdapter(ThoptClient adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bGetResults_actionPerformed(e);
  }
}
