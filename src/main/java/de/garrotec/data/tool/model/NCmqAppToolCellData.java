package de.garrotec.data.tool.model;

/**
 * Values of one sample handed to an attached tool app.
 */
public class NCmqAppToolCellData extends NCmqAppToolData {

    public short slot;

    public void setSlot(short slot) { this.slot = slot; }

    public boolean defaultSlot;

    public void setDefaultSlot(boolean defaultSlot) { this.defaultSlot = defaultSlot; }

    public String techn;

    public void setTechn(String techn) { this.techn = techn; }

    public String type;

    public void setType(String type) { this.type = type; }

    public String carrier;

    public void setCarrier(String carrier) { this.carrier = carrier; }

    public String mcc;

    public void setMcc(String mcc) { this.mcc = mcc; }

    public String mnc;

    public void setMnc(String mnc) { this.mnc = mnc; }

    public short lvl;

    public void setLvl(short lvl) { this.lvl = lvl; }

    public short qual;

    public void setQual(short qual) { this.qual = qual; }

    public long cid;

    public void setCid(long cid) { this.cid = cid; }

    public int arfcn;

    public void setArfcn(int arfcn) { this.arfcn = arfcn; }

    public int tac;

    public void setTac(int tac) { this.tac = tac; }

    public short gsmBer;

    public void setGsmBer(short gsmBer) { this.gsmBer = gsmBer; }

    public short wcdmaPsc;

    public void setWcdmaPsc(short wcdmaPsc) { this.wcdmaPsc = wcdmaPsc; }

    public short ltePci;

    public void setLtePci(short ltePci) { this.ltePci = ltePci; }

    public short rssnr;

    public void setRssnr(short rssnr) { this.rssnr = rssnr; }

    public short cqi;

    public void setCqi(short cqi) { this.cqi = cqi; }

    public short lteTa;

    public void setLteTa(short lteTa) { this.lteTa = lteTa; }

    public int lteBw;

    public void setLteBw(int lteBw) { this.lteBw = lteBw; }

    public short nrSinr;

    public void setNrSinr(short nrSinr) { this.nrSinr = nrSinr; }

    public short nrSSrsrp;

    public void setNrSSrsrp(short nrSSrsrp) { this.nrSSrsrp = nrSSrsrp; }

    public short nrSSrsrq;

    public void setNrSSrsrq(short nrSSrsrq) { this.nrSSrsrq = nrSSrsrq; }

    public String bandwidths;

    public void setBandwidths(String bandwidths) { this.bandwidths = bandwidths; }
}
