// Stand-in for Siren (not served by the registry): update-check service that keeps its settings and never checks or shows anything.
package com.eggheadgames.siren;

import android.app.Activity;
import android.content.Context;

public class Siren {
    private static Siren instance;

    private SirenAlertType majorUpdateAlertType = SirenAlertType.OPTION;
    private SirenAlertType minorUpdateAlertType = SirenAlertType.OPTION;
    private SirenAlertType patchUpdateAlertType = SirenAlertType.OPTION;
    private SirenAlertType revisionUpdateAlertType = SirenAlertType.OPTION;
    private int checkCount;

    private Siren() {
    }

    public static synchronized Siren getInstance(Context context) {
        if (instance == null) {
            instance = new Siren();
        }
        return instance;
    }

    public void setMajorUpdateAlertType(SirenAlertType type) {
        majorUpdateAlertType = type;
    }

    public void setMinorUpdateAlertType(SirenAlertType type) {
        minorUpdateAlertType = type;
    }

    public void setPatchUpdateAlertType(SirenAlertType type) {
        patchUpdateAlertType = type;
    }

    public void setRevisionUpdateAlertType(SirenAlertType type) {
        revisionUpdateAlertType = type;
    }

    public SirenAlertType getMajorUpdateAlertType() {
        return majorUpdateAlertType;
    }

    public SirenAlertType getMinorUpdateAlertType() {
        return minorUpdateAlertType;
    }

    public SirenAlertType getPatchUpdateAlertType() {
        return patchUpdateAlertType;
    }

    public SirenAlertType getRevisionUpdateAlertType() {
        return revisionUpdateAlertType;
    }

    /** Does no network work and shows no dialog; it only counts the calls. */
    public void checkVersion(Activity activity, SirenVersionCheckType checkType, String appDescriptionUrl) {
        // The Siren library downloads the version file at appDescriptionUrl and may show an update
        // alert based on the alert types above. This stub ignores every argument and never reads
        // the alert types it keeps.
        checkCount++;
    }

    public int getCheckCount() {
        return checkCount;
    }
}
