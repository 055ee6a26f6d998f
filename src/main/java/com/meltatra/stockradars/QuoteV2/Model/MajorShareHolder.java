package com.meltatra.stockradars.QuoteV2.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One major shareholder of a company at one book closing (Gson). The insight screen compares two
 * closings and fills position ("new", "up", "down", "no_change", "exit") and change (share
 * difference in percent points); processed and still mark rows already matched.
 * The JSON fields are public because Kotlin callers read them by these names.
 */
public class MajorShareHolder {
    @Expose
    @SerializedName("I_PERSONID")
    public int IPERSONID;

    @Expose
    @SerializedName("N_FULLNAME")
    public String NFULLNAME;

    @Expose
    @SerializedName("P_SHARE")
    public double PSHARE;

    @Expose
    @SerializedName("D_BOOKCLOSED")
    public String DBOOKCLOSED;

    private String position;
    private Double change = 0.0;
    private boolean processed;
    private boolean still;

    public int getIPERSONID() {
        return IPERSONID;
    }

    public void setIPERSONID(int IPERSONID) {
        this.IPERSONID = IPERSONID;
    }

    public String getNFULLNAME() {
        return NFULLNAME;
    }

    public void setNFULLNAME(String NFULLNAME) {
        this.NFULLNAME = NFULLNAME;
    }

    public double getPSHARE() {
        return PSHARE;
    }

    public void setPSHARE(double PSHARE) {
        this.PSHARE = PSHARE;
    }

    public String getDBOOKCLOSED() {
        return DBOOKCLOSED;
    }

    public void setDBOOKCLOSED(String DBOOKCLOSED) {
        this.DBOOKCLOSED = DBOOKCLOSED;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isStill() {
        return still;
    }

    public void setStill(boolean still) {
        this.still = still;
    }
}
