/*
 * Builds a small Swing window that starts a ProjetThopt instance, loads one fixed project and
 * diagram pair into it, and offers console helpers that query it. SymAction dispatches on the
 * event source to the bOK, bCancel and bRecalcThopt handlers, while closing the window or pressing
 * Quit ends the JVM. The proj field is shared state: runThopt must have created it before
 * loadProject, listProcesses, printProperties or recalcProperties run, since each dereferences it.
 * getPointProperties and getSubstProperties copy entries of the Vector returned by getProperties
 * into the point and substance fields, which recalcProperties then reads.
 */
package sti;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;

import rg.corps.Corps;

/**
 * The Toplevel window
 */
public class TuteurGest
    extends JFrame {

  public TuteurGest() {
    //{{INIT_CONTROLS
    getContentPane().setLayout(null);
    setSize(539,432);
    // Passing false here skips the setLocation branch of the overridden setVisible, so the frame
    // is only positioned when it is first shown.
    setVisible(false);
    JPanel1.setLayout(null);
    getContentPane().add(JPanel1);
    JPanel1.setBounds(36,48,456,360);
    bCancel.setText("Quit");
    bCancel.setActionCommand("Quit");
    JPanel1.add(bCancel);
    bCancel.setBounds(324,300,84,36);
    bOK.setText("Run Thermoptim and load  example");
    bOK.setActionCommand("OK");
    JPanel1.add(bOK);
    bOK.setBounds(24,12,264,36);
    bRecalcThopt.setText("Run Thermoptim");
    JPanel1.add(bRecalcThopt);
    bRecalcThopt.setBounds(36,108,216,36);
    //}}

    //{{REGISTER_LISTENERS
    setTitle( "Intelligent Tutor for Thermoptim" );
    // Only the window listener and the action listener are registered on components; the button
    // handlers therefore depend on SymAction matching each source.
    SymWindow aSymWindow = new SymWindow( this );
    this.addWindowListener( aSymWindow );
    SymMouse aSymMouse = new SymMouse( this );
    SymAction lSymAction = new SymAction();
    bOK.addActionListener(lSymAction);
    bCancel.addActionListener(lSymAction);
    SymItem lSymItem = new SymItem();
    bRecalcThopt.addActionListener(lSymAction);
    //}}
    
    init();

  }

  public TuteurGest(String title) {
    // Runs the full no-argument construction first, so the title given here replaces the default
    // tutor title.
    this();
    setTitle(title);
  }

  /**
   Place la fenêtre en (50, 50) quand elle devient visible
*/
  public void setVisible( boolean b )
  {
    if ( b )
    {
      // Applied on every show, so a frame that was hidden and shown again returns to (50, 50)
      // rather than where the user left it.
      setLocation( 50, 50 );
    }
    super.setVisible( b );
  }

  /**
   * Grows the frame by its insets and shifts the content components by the top-left inset, so the
   * designed sizes and positions refer to the client area rather than the outer frame.
   */
  public void addNotify()
  {
    // Record the size of the window prior to calling parents addNotify.
  Dimension d = getSize();

  super.addNotify();

  // Guards against applying the inset shift twice if addNotify runs again, which would push
  // components further each time.
  if ( fComponentsAdjusted )
    return;

  // Adjust components according to the insets
  Insets ins = getInsets();
  setSize( ins.left + ins.right + d.width, ins.top + ins.bottom + d.height );
  Component components[] = getContentPane().getComponents();
  for ( int i = 0; i < components.length; i++ )
  {
    Point p = components[i].getLocation();
    // For example, with a left inset of 4 and a top inset of 23, JPanel1 designed at (36, 48)
    // moves to (40, 71) and the frame grows by 4 + right inset in width.
    p.translate( ins.left, ins.top );
    components[i].setLocation( p );
  }
  fComponentsAdjusted = true;
}
  // Utilisé par addNotify
boolean fComponentsAdjusted = false;

  static class SymWindow extends WindowAdapter
  {
    final TuteurGest outer;

    SymWindow( TuteurGest outer ) {
      this.outer = outer;
    }

    public void windowClosing( WindowEvent event )
    {
      Object object = event.getSource();
      // Only events whose source is the frame itself end the program.
      if ( object == outer )
        outer.TuteurGest_WindowClosing( event );
    }
  }

  void TuteurGest_WindowClosing( WindowEvent event )
  {
    // Exits the whole JVM with status 0, the same outcome as the Quit button.
    System.exit( 0 );
  }

  //{{DECLARE_CONTROLS
  javax.swing.JPanel JPanel1 = new javax.swing.JPanel();
  javax.swing.JButton bCancel = new javax.swing.JButton();
  javax.swing.JButton bOK = new javax.swing.JButton();
  javax.swing.JButton bRecalcThopt = new javax.swing.JButton();
  //}}

  /** Propriétés de la substance */
  double Tsubst, Psubst, Xsubst, Vsubst, Usubst, Hsubst, Ssubst;

  /** Propriétés du point */
  double Tpoint, Ppoint, Xpoint, Vpoint, Upoint, Hpoint, DTsatpoint, Spoint;

  /** Nom du corps du point */
  String nomCorps;
  /**
   * Filled from the saturation flag strings at indices 9 and 11 of the point property vector.
   */
  boolean isTsatSet, isPsatSet;
  /**
   * Set by getPointProperties and used by recalcProperties; it is null until a point has been
   * loaded.
   */
  Corps lecorps;

  static class SymMouse extends java.awt.event.MouseAdapter {
    final TuteurGest outer;

    SymMouse( TuteurGest outer ) {
      this.outer = outer;
    }

    public void mousePressed( MouseEvent event ){
      // Blank for now
    }
  }


  /**
    La fonction d'initialisation

*/
  private void init()
  {
    // Blank for now...
  }




  class SymAction
      implements java.awt.event.ActionListener {
    /**
     * Dispatch is by object identity with the three button fields, so an unmatched source is
     * ignored silently.
     */
    public void actionPerformed(java.awt.event.ActionEvent event) {
      Object object = event.getSource();
      if ( object == bOK )
        bOK_actionPerformed( event );
      else if ( object == bCancel )
        bCancel_actionPerformed( event );
       else if ( object == bRecalcThopt )
        bRecalcThopt_actionPerformed( event );
    }
  }

  /**
   * Action réalisée par le bouton "OK" : lance Thermoptim et charge l'exemple
   *
   * @param   event  l'événement traité
   */
  void bOK_actionPerformed( ActionEvent event )
  {
    try
    {
      // If runThopt throws, loadProject is skipped and the exception is only printed to the
      // console.
      runThopt();
      loadProject();
    }
    catch( Exception ioexception )
    {
      ioexception.printStackTrace();
    }
  }

  /** Thermoptim */
  ProjetThopt proj;

  /** Lance et montre Thermoptim */
  public void runThopt()
  {
    // Creates the ProjetThopt once and reuses it on later clicks; show and openEditor are called
    // every time.
    if( proj == null ) proj = new ProjetThopt();
    proj.show();
    proj.openEditor();
  }

  /** Charge le projet dans Thermoptim */
  public void loadProject()
  {
   // Each pair below overwrites the previous one, so loadSelection receives the final values:
   // args[0] is satelliteNNdP.prj and args[1] is satellite.dia.
   String [] args = new String [4];
   args[0] = "divExterne.prj"; args[1] = "divExterne.dia";
   args[0] = "CO2.prj"; args[1] = "CO2.dia";
   args[0] = "absorbeur.prj"; args[1] = "absorbeur.dia";
   args[0] = "frigo.prj"; args[1] = "frigo.dia";
   args[0] = "shiftCO.prj"; args[1] = "shiftCO.dia";
   args[0] = "PSA.prj"; args[1] = "PSA.dia";
   args[0] = "m88.prj"; args[1] = "m88.dia";
   args[0] = "stato_air.prj"; args[1] = "stato_air.dia";
   args[0] = "shiftCOH2OPSARef.prj"; args[1] = "shiftCOH2OPSARef.dia";
   args[0] = "m88double.prj"; args[1] = "m88double.dia";
   args[0] = "nozzle40.prj"; args[1] = "nozzle.dia";
   args[0] = "nozzle_air.prj"; args[1] = "nozzle_air.dia";
   args[0] = "TAG_SOFC.prj"; args[1] = "TAG_SOFC.dia";
   args[0] = "etudiant1.prj"; args[1] = "etudiant1.dia";
   args[0] = "proj2.prj"; args[1] = "proj2.dia";
   args[0] = "shiftCOH2O.prj"; args[1] = "shiftCOH2O.dia";
   args[0] = "desorbeur.prj"; args[1] = "desorbeur.dia";
   args[0] = "externe.prj"; args[1] = "externe.dia";
   args[0] = "STAG_109H16.prj"; args[1] = "STAG_109H16.dia";
   args[0] = "LiBr.prj"; args[1] = "LiBr.dia";
   args[0] = "reformer.prj"; args[1] = "reformer.dia";
   args[0] = "TrigenMicroECS.prj"; args[1] = "TrigenMicroECS.dia";
   args[0] = "complet.prj"; args[1] = "complet.dia";
   args[0] = "CFMDoubleFlux.prj"; args[1] = "TurboDoubleFlux.dia";
   args[0] = "nozzle.prj"; args[1] = "nozzle.dia";
   args[0] = "SOFC.prj"; args[1] = "SOFC.dia";
   args[0] = "airSOFC.prj"; args[1] = "airSOFC.dia";
   args[0] = "SOFCH2Elec.prj"; args[1] = "SOFCH2Elec.dia";
   args[0] = "SOFCH2.prj"; args[1] = "SOFCH2.dia";
   args[0] = "SOFCH2Thermo.prj"; args[1] = "SOFCH2Thermo.dia";
   args[0] = "TAG_SOFCH2.prj"; args[1] = "TAG_SOFCH2.dia";
   args[0] = "SOFCH2ElecTAG.prj"; args[1] = "SOFCH2ElecTAG.dia";
   args[0] = "reformerPEMFC.prj"; args[1] = "reformerPEMFC.dia";
   args[0] = "EHT3.prj"; args[1] = "EHT3.dia";
   args[0] = "CoolingTower.prj"; args[1] = "CoolingTower.dia";
   args[0] = "DirectCoolingTower.prj"; args[1] = "DirectCoolingTower.dia";
   args[0] = "methanolAbsCond.prj"; args[1] = "methanolAbsCond.dia";
   args[0] = "SOFCCH4MixTAG.prj"; args[1] = "SOFCCH4MixTAG.dia";
   args[0] = "solarConcentr.prj"; args[1] = "solarConcentr.dia";
   args[0] = "DehumidifyingCoil.prj"; args[1] = "DehumidifyingCoil.dia";
   args[0] = "frigoEjecteur_CO2.prj"; args[1] = "frigoEjecteur_CO2.dia";
   args[0] = "frigoEjecteurAir_Rev.prj"; args[1] = "frigoEjecteurAir.dia";
   args[0] = "exempleRG_sansUtil.prj"; args[1] = "exempleRG.dia";
   args[0] = "frigoEjecteur_H2O_rev.prj"; args[1] = "frigoEjecteur_H2O.dia";
   args[0] = "HTR_CO2_Recompr.prj"; args[1] = "HTR_CO2_Recompr.dia";
   args[0] = "testMix.prj"; args[1] = "testMix.dia";
   args[0] = "evapoConcentrateur3.prj"; args[1] = "evapoConcentrateur3.dia";
   args[0] = "dieselPeugeot_2207.prj"; args[1] = "diesel_Fr.dia";
   args[0] = "frigoNNTechno2.prj";
   
   args[0] = "diesel_Fr.prj"; args[1] = "diesel_Fr.dia";
   args[0] = "stirlingSolaire.prj"; args[1] = "stirlingSolaire.dia";
   args[0] = "SOFCCH4EjTAG.prj"; args[1] = "SOFCCH4EjTAG.dia";
   args[0] = "Cybiam_Connie_N4.prj"; args[1] = "Cybiam_Connie_N4.dia";
   args[0] = "vap_prel.prj"; args[1] = "vap_prel.dia";
   args[0] = "evapoConcentrateur.prj"; args[1] = "evapoConcentrateur.dia";
   args[0] = "diesel_Fr_.prj"; args[1] = "diesel_Fr_.dia";
   args[0] = "dieselPeugeotSuralNew_1604_2.prj"; args[1] = "diesel_Fr_.dia";
   args[0] = "CYBIAM_RG.prj"; args[1] = "CYBIAM_RG.dia";
   args[0] = "exempleCompresseurAir.prj"; args[1] = "exempleCompresseurAir.dia";
   args[0] = "frigoNNTechno5.prj"; args[1] = "frigoNN.dia";
   args[0] = "exempleCompresseur.prj"; args[1] = "exempleCompresseur.dia";
   args[0] = "simpleFlux_Ss_post.prj"; args[1] = "simpleFlux_Ss_post.dia";
   args[0] = "ExempleEchangeurEauLivre.prj"; args[1] = "ExempleEchangeurEauLivre.dia";
   args[0] = "exempleEchangeur.prj"; args[1] = "exempleEchangeur.dia";
   args[0] = "thermofrigopompeMod.prj"; args[1] = "thermofrigopompe.dia";
   args[0] = "testHg.prj"; args[1] = "testHg.dia";
   args[1] = "exempleEchangeur.dia";
   args[0] = "ExempleEchangeurEauLivre.prj"; args[0] = "exEchGeneric.prj";
   args[1] = "ExempleEchangeurEauLivre.dia";
   args[0] = "dryerCond.prj"; args[1] = "dryerCond.dia";
   args[0] = "dryer.prj"; args[1] = "dryer.dia";
   args[0] = "evapoConcCMV_desur.prj"; args[1] = "evapoConcCMV_desur.dia";
   args[0] = "vapeurTechnoLivre20.prj"; args[1] = "vapeur.dia";
   args[0] = "NH3H2O.prj"; args[1] = "NH3H2O.dia";
   args[0] = "UeharaLivre57.prj"; args[1] = "UeharaLivre.dia";
   args[0] = "TAG_Optim.prj"; args[1] = "TAG.dia";
   args[0] = "CYBIAM_RGOptim.prj"; args[1] = "CYBIAM_RG.dia";
   args[0] = "frigoNNOptimDP.prj"; args[1] = "frigoNN.dia";
   args[0] = "OsmoseInverse4.prj"; args[1] = "OsmoseInverse3.dia";
   args[0] = "RankineDesign.prj"; args[1] = "RankineDesign.dia";
   args[0] = "frigoNNOptim.prj";
   args[0] = "Kalina_echDPComparaisonRef.prj"; args[1] = "Kalina_echDPComparaisonRef.dia";
   args[0] = "frigoNNCharge.prj"; args[1] = "frigoNN.dia";
   args[0] = "frigoNNChargeDP.prj"; args[1] = "frigoNNDP.dia";
   args[0] = "satelliteRev.prj";
   args[0] = "satelliteNNdP.prj"; args[1] = "satellite.dia";

   // The last two entries are fixed for every load, the current directory and the noTest string.
   args[2] = ".";
   args[3] = "noTest";
   // Requires proj to be non-null, so runThopt must have run first.
   proj.loadSelection(args);
  }

  /** Affiche la liste des process sur la console */
  public void listProcesses()
  {
    // Requires that runThopt has created proj; each process name is printed on its own line.
    String[] liste = proj.getProcessList();
    for( int i =0; i< liste.length; i++) System.out.println( liste[i]);
  }


  /**
   * Action réalisée par le bouton "Run Thermoptim" : lance Thermoptim
   *
   * @param   event  l'événement traité
   */
  void bRecalcThopt_actionPerformed( ActionEvent event )
  {
    try
    {
      runThopt();
    }
    catch( Exception ioexception )
    {
      ioexception.printStackTrace();
    }
  }

  /** Imprime quelques propriétés sur la console */
  public void printProperties()
  {
    String[] varList = proj.getProcessList();
    // Assumes at least two processes, as it queries the second one, varList[1].
    String aux[] = new String[]{"process", varList[1]};
    Vector res = proj.getProperties(aux);
    System.out.println( "flow : " + res.elementAt( 3));
    aux[0] = "point";
    // Element 1 of the process vector is taken as a point name, and element 2 of that point's
    // vector is printed as its temperature, matching the layout getPointProperties reads.
    aux[1] = (String) res.elementAt( 1);
    res = proj.getProperties( aux);
    System.out.println( "temp : " + res.elementAt( 2));
    return;
  }

  /**
  * Recalcule les propriétés du corps du point amont pour T et P majorées de 20 %
  **/
  public void recalcProperties()
  {
    String[] varList = proj.getProcessList();
    String aux[] = new String[]{"process", varList[1]};
    Vector res = proj.getProperties(aux);
 // Charge le point amont
    String amont = (String) res.elementAt( 1);
    // Loads lecorps, nomCorps, Tpoint, Ppoint and Xpoint, which the lines below depend on.
    getPointProperties( amont);
    System.out.println( "Tamont : " + Tpoint);
 // Recalcule les caractéristiques du corps en fonction de T et P

    double Tmodif = 1.2 * Tpoint, Pmodif = 1.2 * Ppoint;
    lecorps.CalcPropCorps( Tmodif, Pmodif, Xpoint);

    System.out.println( "corps : " + nomCorps);
  // Charge les caractéristiques de la substance
    getSubstProperties( nomCorps);
    System.out.println( "Hamont avant recalcul : " + Hpoint);
    System.out.println( "Hamont apr\u00e8s recalcul : " + Hsubst);
    return;
  }

  /**
  * Charge les caractéristiques de la substance donnée
  **/
  public void getSubstProperties( String nomsubst)
  {
    Double DD;
    // The substance vector is read positionally as T, P, X, V, U, H and S at indices 0 to 6; any
    // other order or type in the vector breaks the casts.
    String aux[] = new String[] {"subst", nomsubst};
    Vector resSubst = proj.getProperties( aux);
    DD = (Double) resSubst.elementAt( 0);
    Tsubst = DD.doubleValue();
    DD = (Double) resSubst.elementAt( 1);
    Psubst = DD.doubleValue();
    DD = (Double) resSubst.elementAt( 2);
    Xsubst = DD.doubleValue();
    DD = (Double) resSubst.elementAt( 3);
    Vsubst = DD.doubleValue();
    DD = (Double) resSubst.elementAt( 4);
    Usubst = DD.doubleValue();
    DD = (Double) resSubst.elementAt( 5);
    Hsubst = DD.doubleValue();
    DD = (Double) resSubst.elementAt( 6);
    Ssubst = DD.doubleValue();
    return;
  }

  /**
  * Charge les caractéristiques du point donné
  **/
  public void getPointProperties( String nompoint)
  {
    Double DD;
    // The point vector layout read here is the body at 0, its name at 1, T, P, X, V, U, H, S at 2
    // to 8, a Tsat flag string at 9, DTsat at 10 and a Psat flag string at 11.
    String aux[] = new String[] {"point", nompoint};
    Vector resFlow = proj.getProperties( aux);
    lecorps = (Corps) resFlow.elementAt( 0);
    nomCorps = (String) resFlow.elementAt( 1);
    DD = (Double) resFlow.elementAt( 2);
    Tpoint = DD.doubleValue();
    DD = (Double) resFlow.elementAt( 3);
    Ppoint = DD.doubleValue();
    DD = (Double) resFlow.elementAt( 4);
    Xpoint = DD.doubleValue();
    DD = (Double) resFlow.elementAt( 5);
    Vpoint = DD.doubleValue();
    DD = (Double) resFlow.elementAt( 6);
    Upoint = DD.doubleValue();
    DD = (Double) resFlow.elementAt( 7);
    Hpoint = DD.doubleValue();
    DD = (Double) resFlow.elementAt( 8);
    Spoint = DD.doubleValue();

    DTsatpoint = ((Double)(resFlow.elementAt(10))).doubleValue();
    String dum = (String) resFlow.elementAt( 9);
    // The flag strings are of the form name=value; for example "x=true" yields "true" and so
    // isTsatSet becomes true.
    isTsatSet =  lit_b( extr_value( dum));
    dum = (String) resFlow.elementAt( 11);
    isPsatSet = lit_b( extr_value( dum));

    return;
  }

  // Extrait la valeur située après le signe '='
  public static String extr_value( String s)
  {
    // For "a=b", the index is 1 and the result is "b"; without an '=' the index is -1, so
    // substring(0) returns the whole string.
    int ind_egal = s.indexOf( '=');
    if( ind_egal <  s.length()) return s.substring( ind_egal + 1);
    return null;
  }

  // Fonction pour instancier un Boolean à partir d'une String
  public static boolean lit_b(String s)
  {
    // Only "true", ignoring case, yields true. A null string yields false.
    return Boolean.parseBoolean( s);
  }


void bCancel_actionPerformed(java.awt.event.ActionEvent event)
{
  System.exit( 0);
}


  class SymItem implements java.awt.event.ItemListener {
    public void itemStateChanged(java.awt.event.ItemEvent event) {
    }
  }

  public static void main(String[] args)
  {
    // Shows the frame through the overridden setVisible, which places it at (50, 50).
    new TuteurGest().setVisible( true);
  }
}
