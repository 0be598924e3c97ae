/*
 * Forwards each action it receives to jMenuFileExit_actionPerformed on the ThoptClient instance
 * given to its constructor, passing the event along.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThoptClient_jMenuFileExit_ActionAdapter implements ActionListener {
  ThoptClient adaptee;

  ThoptClient_jMenuFileExit_ActionAdapter(ThoptClient adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent actionEvent) {
    adaptee.jMenuFileExit_actionPerformed(actionEvent);
  }
}
