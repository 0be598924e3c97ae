/*
 * Models a thermocompressor in which a high-pressure motive stream draws in a low-pressure suction
 * stream, and the mixture leaves through a diffuser. calculateProcess first calls
 * checkConsistency, which sorts the two inlet branches by pressure against the outlet point and
 * loads their states. It then expands both streams through nozzles, solves the mixing pressure,
 * applies a normal shock when the mixed vapour is supersonic, and finds the diffuser outlet state.
 * Both root searches go through Util.dicho_T, which is given this object and a tag that f_dicho
 * maps to getPressure or getSatTemp; those callbacks overwrite shared fields such as Cmix, Smix
 * and Psr, which later steps read. readCompParameters and saveCompParameters round-trip the panel
 * settings as tab-separated key=value text.
 */
package cyveVia;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import rg.corps.Corps;

public class ThermoComp extends ExtMixer implements Inversable,External{
  JLabel JLabel2 = new JLabel();
  JTextField DeltaP_factor_value = new JTextField();
  JLabel JLabel5 = new JLabel();
  JTextField etaNozzle_value = new JTextField();
  JLabel JLabel6 = new JLabel();
  JTextField etaDiff_value = new JTextField();
  JLabel JLabel7 = new JLabel();
  JTextField fricFactor_value = new JTextField();
  JLabel JLabel10 = new JLabel();
  JLabel JLabelRes = new JLabel();
  JLabel JLabelRes2 = new JLabel();

  JTextField compRef = new JTextField();

  double Tamont, Taval, Pamont, Paval;
  double P;
  double epsiSol;
  double etaNozzle;
  double Qgen;
  double DeltaP_factor;
  double Tgen,etaDiff;
  /**
   * Values ending in mi are loaded from the high-pressure branch point, those ending in si from
   * the low-pressure branch point, and those ending in sr from the outlet point.
   */
  double msr, msi, Xsi, mi, Pmi, Tmi, Hmi, Hsi, Hsr, Tsr, Psr, Tsi, Psi, Ssi,Smi;
  double Xmi;
  double Smix,Hd_is;
  double fricFactor;
  String outputProcess, highPressureProcess, lowPressureProcess;
  String outputPoint, highPressurePoint, lowPressurePoint;
  /**
   * w is the suction-to-motive mass ratio, names ending in b are nozzle exit states at Pb, names
   * ending in mix are the mixed section, and names ending in as are after the shock.
   */
  double w, vmb, Amb, Cmb, vsb, Asb, Csb, Pb, Hmix, Cmix, Tmix, Xmix, Pmix, Machm, Machas,
      gamma, r, vmix, Pas, Cas, Xmb, Xsb;
  Vector[] vTransfo;
  Vector[] vPoints;
  CorpsExterne liBrH2O = new CorpsExterne(new LiBrH2OMixture());
  Corps refrig;

  public ThermoComp() {
    JPanel1.setLayout(null);
    JPanel1.setBounds(0, 0, 600, 150);
    JLabel2.setText("Pe/Pb factor");
    JPanel1.add(JLabel2);
    JLabel2.setBounds(0, 22, 164, 20);
    JPanel1.add(DeltaP_factor_value);
    DeltaP_factor_value.setBounds(164, 22, 124, 20);
    DeltaP_factor_value.setText("0.98");
    JLabelRes.setText("results:");
    JPanel1.add(JLabelRes);
    JLabelRes.setBounds(0, 66, 600, 20);
    JLabelRes2.setText("results:");
    JPanel1.add(JLabelRes2);
    JLabelRes2.setBounds(0, 132, 600, 20);
    JLabel5.setText("nozzle isentropic efficiency");
    JPanel1.add(JLabel5);
    JLabel5.setBounds(0, 88, 164, 20);
    JPanel1.add(etaNozzle_value);
    etaNozzle_value.setBounds(164, 88, 124, 20);
    etaNozzle_value.setText("0.9");
    JLabel6.setText("diffuser isentropic efficiency");
    JPanel1.add(JLabel6);
    JLabel6.setBounds(0, 110, 164, 20);
    JPanel1.add(etaDiff_value);
    etaDiff_value.setBounds(164, 110, 124, 20);
    etaDiff_value.setText("0.8");
    JLabel7.setText("Friction factor");
    JPanel1.add(JLabel7);
    JLabel7.setBounds(0, 44, 164, 20);
    JPanel1.add(fricFactor_value);
    fricFactor_value.setBounds(164, 44, 124, 20);
    fricFactor_value.setText("0.5");
    JLabel10.setText("reference");
    JPanel1.add(JLabel10);
    JLabel10.setBounds(0, 186, 108, 20);
    JPanel1.add(compRef);
    compRef.setBounds(108, 186, 192, 20);
    //
    type = getType(); // type du procédé

    thermoCouplerTypes = new String[] {};

    compRef.setText("thermocompresseur");
  }

  public String getType() {
    return "ThermoComp";
  }

  public void calculateProcess() {
    DeltaP_factor = Util.lit_d(DeltaP_factor_value.getText());
    getMixerStructure();

    // Must run before any use of Psi, Hmi, Smi or refrig, since it loads them; if it clears
    // isBuilt, nothing below is computed.
    checkConsistency();
    System.out.println(" outputProcess " + outputProcess + " lowPressureProcess " +
                       lowPressureProcess + "  highPressureProcess " + highPressureProcess +
                       "  Pmi : " + Pmi);
    if (isBuilt) {
      // si le point d'entrée est bien défini :
      //------------------------------------
      w=msi/mi;
      msr=msi+mi;
      // nozzle of the high pressure (motive) stream
      Pb=Psi*DeltaP_factor;
      double T=refrig.getT_from_sP(Smi,Pb);
      double x=refrig.getQuality()[0];
      refrig.CalcPropCorps(T,Pb,x);
      getSubstProperties(nomCorps);
      double Hmb_is=Hsubst;
      double eta_m=Util.lit_d(etaNozzle_value.getText());
      // Nozzle efficiency scales the isentropic enthalpy drop from the inlet to Pb.
      double Hmb=Hmi-eta_m*(Hmi-Hmb_is);
      // The 2000 factor turns an enthalpy drop in kJ/kg into m/s: a 50 kJ/kg drop gives about 316
      // m/s.
      Cmb=Math.pow(2000*(Hmi-Hmb),.5);
      T=refrig.getT_from_hP(Hmb,Pb);
      x=refrig.getQuality()[0];
      refrig.CalcPropCorps(T,Pb,x);
      getSubstProperties(nomCorps);
      vmb=Vsubst;
      // Flow area per unit of mixed mass flow, weighted by the motive share 1/(1+w).
      Amb=vmb/Cmb/(1+w);
      Xmb=x;
      //------------------------------------
      // nozzle of the low pressure (suction) stream
      T=refrig.getT_from_sP(Ssi,Pb);
      x=refrig.getQuality()[0];
      refrig.CalcPropCorps(T,Pb,x);
      getSubstProperties(nomCorps);
      double Hsb_is=Hsubst;
      // The suction nozzle reuses the same efficiency field as the motive nozzle.
      double eta_s=Util.lit_d(etaNozzle_value.getText());
      double Hsb=Hsi-eta_s*(Hsi-Hsb_is);
      Csb=Math.pow(2000*(Hsi-Hsb),.5);
      T=refrig.getT_from_hP(Hsb,Pb);
      x=refrig.getQuality()[0];
      refrig.CalcPropCorps(T,Pb,x);
      getSubstProperties(nomCorps);
      vsb=Vsubst;
      Asb=vsb/Csb/(1+w)*w;
      Xsb=x;
      // iteration on Pmix using the friction loss, between Pb and Pmax
      //------------------------------------
      double Pmax=Pb+(Cmb/(1+w)+Csb*w/(1+w))/(1e5*(Amb+Asb));
      // Tag P_m routes f_dicho to getPressure, so the search looks for the pressure at which
      // continuity holds between Pb and Pmax.
      Pmix=Util.dicho_T(this,0,1,"P_m",Pb,Pmax,1.e-4);
      // Cp is taken as the enthalpy rise over 1 K of vapour, and gamma follows from Cp/(Cp-r).
      r=8.31459/Msubst;
      refrig.CalcPropCorps(Tmix,Pmix,1);
      getSubstProperties(nomCorps); // true for vapor
      double H=Hsubst;
      refrig.CalcPropCorps(Tmix+1,Pmix,1);
      getSubstProperties(nomCorps); // true for vapor
      double Cp=Hsubst-H;
      gamma=Cp/(Cp-r);
      Machm=Cmix/Math.pow(gamma*r*Tmix*1000,.5);
      // This second assignment is the Mach number kept, with sound speed from gamma·P·v and P
      // converted from bar to Pa.
      Machm=Cmix/Math.pow(gamma*Pmix*1e5*vmix,.5);
      // Recomputes the mixed state at the final Pmix, as getPressure does, so the fields match the
      // returned root rather than the last trial value.
      if ((Machm<1)||(Xmix<.8)){ // pas d'écoulement choqué
        double fricFactor=Util.lit_d(fricFactor_value.getText());
        Cmix=fricFactor*((Pb-Pmix)*1e5*(Amb+Asb)+Cmb/(1+w)+Csb*w/(1+w));
        Hmix=(Hmi+w*Hsi)/(1+w)-Cmix*Cmix/2e3;
        Tmix=refrig.getT_from_hP(Hmix,Pmix);
        Xmix=refrig.getQuality()[0];
        refrig.CalcPropCorps(Tmix,Pmix,Xmix);
        getSubstProperties(nomCorps);
        vmix=Vsubst;
        Smix=Ssubst;
      }
      else{
        // normal shock: y is the square of the downstream Mach number
        double y=(2/(gamma-1)+Machm*Machm)/(2*gamma/(gamma-1)*Machm*Machm-1);
        Machas=Math.pow(y,.5);
        System.out.println("1 Machm\t"+Machm+" Machas\t"+Machas);
        Pas=Pmix*(1+gamma*Machm*Machm)/(1+gamma*y);
        // Temperature ratio from mass continuity across the shock for an ideal gas,
        // T2/T1=(P2·M2/(P1·M1))².
        double Tas=Tmix*y/Machm/Machm*Pas*Pas/Pmix/Pmix;
        refrig.CalcPropCorps(Tas,Pas,1);
        getSubstProperties(nomCorps); // true for vapor
        H=Hsubst;
        refrig.CalcPropCorps(Tas+1,Pas,1);
        getSubstProperties(nomCorps); // true for vapor
        Cp=Hsubst-H;
        gamma=Cp/(Cp-r);
        Cas=Machas*Math.pow(gamma*r*Tas*1000,.5);
        // Ideal-gas entropy jump across the shock; only Smix is updated, and Hmix keeps its
        // pre-shock value for the diffuser.
        double deltaS=(Cp*Math.log(Tas/Tmix)-r*Math.log(Pas/Pmix));
        Smix+=deltaS;
      }
      //------------------------------------
      // diffuser efficiency : current substance is ref. ponder. hmin and hpsi
      double Hd=(Hmi+w*Hsi)/(1+w);
      double eta_d=Util.lit_d(etaDiff_value.getText());
      // Only eta_d of the kinetic energy recovered in the diffuser is counted as isentropic
      // enthalpy rise from Hmix.
      Hd_is=eta_d*(Hd-Hmix)+Hmix;
      double[]val=new double[3];
      // Pure vapour: the outlet state comes straight from entropy and enthalpy.
      if (Xmix==1) val=refrig.getPTx_from_sh(Smix,Hd_is);
      else{
        // Saturation temperatures at Psi and Pmax bracket the outlet saturation temperature.
        double T_max = refrig.getSatTemperature(Pmax,0); // diffuseur en liqu sat
        double T_min = refrig.getSatTemperature(Psi,0);
        // getSatTemp sets Psr as a side effect, and the property calls below rely on that Psr.
        val[1]=Util.dicho_T(this,0.,1.,"invSH",T_min,T_max,1.e-3);
        refrig.CalcPropCorps(val[1],Psr,0.);
        getSubstProperties(nomCorps);
        double hl=Hsubst;
        refrig.CalcPropCorps(val[1],Psr,1.);
        getSubstProperties(nomCorps);
        // Lever rule between saturated liquid and vapour enthalpies at the found temperature.
        double xr=(Hd_is-hl)/(Hsubst-hl);
        val[0]=Psr;val[2]=xr;
        // A quality of one or more means the point is not two-phase, so it falls back to the
        // entropy and enthalpy lookup.
        if (xr>=1.){ // si diff donne un point en vapeur sat
          val=refrig.getPTx_from_sh(Smix,Hd_is);
        }
      }
      double Pd=val[0];
      double Td=val[1];
      double xd=val[2];
      double xlim=xd*(1+w);
      double td=Td-273.15;
      double hout=(Hmi*mi+Hsi*msi)/msr;
      // Sized nBranches+1, which is 3 once checkConsistency has passed: slot 0 is the outlet, 1
      // the suction branch and 2 the motive branch.
      vTransfo=new Vector[nBranches+1];
      vPoints=new Vector[nBranches+1];
      setupRichSolution(msr, Td,Pd, xd);
      setupPoorSolution(msi, Tsi, Psi, Xsi);
      setupRefrigerant(mi, Tmi, Pmi, Xmi);
      updateMixer(vTransfo, vPoints, Td, Hd_is);
      // affichage
      JLabelRes.setText("Pout: " + Util.aff_d(Pd, 3) +
                        " Temp: " + Util.aff_d(td, 3)+" Pmi/Pd: " +Util.aff_d(Pmi/Pd, 3)+" Pd/Psi: " +Util.aff_d(Pd/Psi, 3)+
                        " Quality: " + Util.aff_d(xd, 3)+" D P: " + Util.aff_d(Psi-Pb, 3)+ " Pmix: " + Util.aff_d(Pmix, 3) );

      // Areas are per unit mixed flow, so they are multiplied by msr and by 1e6 to show mm².
      JLabelRes2.setText("Amb (mm2): " + Util.aff_d((Amb*msr*1e6), 3)+
        " Asb (mm2): " + Util.aff_d((Asb*msr*1e6), 3));
      updateStraightlyConnectedProcess(outputProcess, outputProcess, false, true, true, false, 0.0, false, 0.0, true, xd);
    }
  }

  // propriété à trouver
  // les températures de saturation
  double getSatTemp(double T){
    double delta=0.;
    // Overwrites the outlet pressure loaded by checkConsistency with the saturation pressure at T.
    Psr=refrig.getSatPressure(T,0);
    refrig.CalcPropCorps(T,Psr,0.);
    getSubstProperties(nomCorps);
    delta=T-(Hd_is-Hsubst)/(Smix-Ssubst);
    return delta;
  }

  // connaissant la pression de mélange, écart entre le volume massique et le débit volumique par section
  double getPressure(double P){
    double fricFactor=Util.lit_d(fricFactor_value.getText());
    // Momentum balance per unit mixed flow: pressure force over the total nozzle area plus the
    // inlet momenta, scaled by the friction factor.
    Cmix=fricFactor*((Pb-P)*1e5*(Amb+Asb)+Cmb/(1+w)+Csb*w/(1+w));
    Hmix=(Hmi+w*Hsi)/(1+w)-Cmix*Cmix/2e3;
    Tmix=refrig.getT_from_hP(Hmix,P);
    Xmix=refrig.getQuality()[0];
    refrig.CalcPropCorps(Tmix,P,Xmix);
    getSubstProperties(nomCorps);
    vmix=Vsubst;
    Smix=Ssubst;
    // Continuity residual: specific volume must equal area times velocity per unit mass flow.
    double delta=vmix-(Amb+Asb)*Cmix;
    return delta;
  }

  /**
   * Each transfo vector holds a process name and a mass flow; each point vector holds a point
   * name, temperature, pressure and quality.
   */
  private void setupRichSolution(double m, double T, double P, double X) {
    vTransfo[0] = new Vector();
    vPoints[0] = new Vector();
    vTransfo[0].addElement( outputProcess);
    vTransfo[0].addElement(new Double(m));
    vPoints[0].addElement( outputPoint);
    vPoints[0].addElement(new Double(T));
    vPoints[0].addElement(new Double(P));
    vPoints[0].addElement(new Double(X));
  }

  private void setupPoorSolution(double m, double T, double P, double X) {
    vTransfo[1] = new Vector();
    vPoints[1] = new Vector();
    vTransfo[1].addElement( lowPressureProcess);
    vTransfo[1].addElement(new Double(m));
    vPoints[1].addElement( lowPressurePoint);
    vPoints[1].addElement(new Double(T));
    vPoints[1].addElement(new Double(P));
    vPoints[1].addElement(new Double(X));
  }

  private void setupRefrigerant(double m, double T, double P, double X) {
    vTransfo[2] = new Vector();
    vPoints[2] = new Vector();
    vTransfo[2].addElement( highPressureProcess);
    vTransfo[2].addElement(new Double(m));
    vPoints[2].addElement( highPressurePoint);
    vPoints[2].addElement(new Double(T));
    vPoints[2].addElement(new Double(P));
    vPoints[2].addElement(new Double(X));
  }

  /**
   * Fills the outlet and branch fields used by calculateProcess and sets isBuilt to false on any
   * structural error.
   */
  private void checkConsistency() {
    String amont,aval;
    String[] args=new String[2];
    Vector vPropMain,vBranch[]=new Vector[2];
    isBuilt=true;

    Double f;
    lowPressureProcess = "";
    highPressureProcess = "";
    outputProcess = mainProcess;
    args[0]="process";
    args[1]=outputProcess;
    vPropMain=proj.getProperties(args);
    // Process properties hold the flow at index 3, the upstream point at index 1 and the
    // downstream point at index 2.
    f=(Double)vPropMain.elementAt(3);
    msr=f.doubleValue();
    amont=(String)vPropMain.elementAt(1);
    getPointProperties(amont);
    outputPoint=amont;
    Tsr=Tpoint; Psr=Ppoint;Hsr=Hpoint;
    // refrig
    args[0]="point"; args[1]=amont;
    vPropMain=proj.getProperties(args);
    // The refrigerant object is taken from the outlet point, so both branches are evaluated with
    // the outlet's substance.
    refrig=(Corps)vPropMain.elementAt(0);
    if (nBranches == 2) {
      for (int j = 0; j < nBranches; j++) {
        args[0]="process"; args[1]=nomBranche[j];
        vBranch[j]=proj.getProperties(args);
        aval=(String)vBranch[j].elementAt(2);
        getPointProperties(aval);
        System.out.println(" ligne "+j+" nomBranche[j] "+nomBranche[j]+" aval "+
          aval+" nomCorps "+nomCorps+" Ppoint "+Ppoint+" Psr "+Psr);
        // A branch whose end point is below the outlet pressure is taken as suction and one above
        // it as motive; a branch at exactly the outlet pressure matches neither.
        if (Psr>Ppoint){
          lowPressureProcess=nomBranche[j];
          lowPressurePoint=aval;
          Tsi=Tpoint; Psi=Ppoint;Hsi=Hpoint;Ssi=Spoint;
          Xsi=Xpoint;
          f=(Double)vBranch[j].elementAt(3);
          msi=f.doubleValue();
        }
        if (Psr<Ppoint){
          highPressureProcess=nomBranche[j];
          highPressurePoint=aval;
          Pmi=Ppoint;Hmi=Hpoint;Smi=Spoint;Tmi=Tpoint;
          Xmi=Xpoint;
          f=(Double)vBranch[j].elementAt(3);
          mi=f.doubleValue();
        }

      }
      // Also triggered when both branches fall on the same side of the outlet pressure, since the
      // second one overwrites the first.
      if (highPressureProcess.equals("") || lowPressureProcess.equals("")) {
        String msg = "Error on at least one of the branch substances";
        JOptionPane.showMessageDialog(me, msg);
        isBuilt = false;
      }
    } else {
      // here nBranches != 2
      String msg = "Error on the number of branches which is " + nBranches + " instead of 2";
      JOptionPane.showMessageDialog(me, msg);
      isBuilt = false;
    }
  }

  public void readCompParameters(String ligne_data) {
    double P_fact = Util.lit_d(Util.extr_value(ligne_data, "DeltaP_factor_value"));
    DeltaP_factor_value.setText(Util.aff_d( P_fact, 5));

    double etaNozzle = Util.lit_d(Util.extr_value(ligne_data, "etaNozzle_value"));
    etaNozzle_value.setText(Util.aff_d( etaNozzle, 5));

    etaDiff = Util.lit_d(Util.extr_value(ligne_data, "etaDiff_value"));
    etaDiff_value.setText(Util.aff_d( etaDiff, 5));

    String val = Util.extr_value(ligne_data, "fricFactor_value");
    // When the key is absent the field keeps its previous fricFactor value, which is then written
    // back to the text box.
    if (val!=null) fricFactor=Util.lit_d(val);
    fricFactor_value.setText(Util.aff_d( fricFactor, 3));

    String valeur = Util.extr_value(ligne_data, "compRef");
    if (valeur != null) {
      compRef.setText(valeur);
    }
  }

  /**
   * Writes the same keys readCompParameters reads, each followed by a tab.
   */
  public String saveCompParameters() {
    String h = "DeltaP_factor_value=" + DeltaP_factor_value.getText() + tab
        + "etaNozzle_value=" + etaNozzle_value.getText()
        + tab + "etaDiff_value=" + etaDiff_value.getText()
        + tab + "fricFactor_value=" + fricFactor_value.getText()
        + tab + "compRef=" + compRef.getText() + tab;
    return h;
  }

  // fonction externe
  public double f_dicho(double X, double T, String fonc){
    if (fonc.equals("P_m")) return getPressure(X);
    if (fonc.equals("invSH")) return getSatTemp(X);
    return 0;
  }
}
