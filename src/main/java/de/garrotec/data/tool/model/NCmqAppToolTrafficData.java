package de.garrotec.data.tool.model;

/**
 * Traffic of one sample handed to an attached tool app, in KB.
 */
public class NCmqAppToolTrafficData extends NCmqAppToolData {

    public float rx, tx, mobileRx, mobileTx;

    public void setRx(float rx) { this.rx = rx; }

    public void setTx(float tx) { this.tx = tx; }

    public void setMobileRx(float mobileRx) { this.mobileRx = mobileRx; }

    public void setMobileTx(float mobileTx) { this.mobileTx = mobileTx; }
}
