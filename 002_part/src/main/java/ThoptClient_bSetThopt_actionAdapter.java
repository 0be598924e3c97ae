/*
 * Forwards each click it receives to bSetThopt_actionPerformed on the ThoptClient instance given
 * to its constructor.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClient_bSetThopt_actionAdapter implements ActionListener {
  ThoptClient adaptee;

  ThoptClient_bSetThopt_actionAdapter(ThoptClient adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.bSetThopt_actionPerformed(e);
  }
}
