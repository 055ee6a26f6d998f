// Stand-in for Siren (not served by the registry): how often the version check would run.
package com.eggheadgames.siren;

public enum SirenVersionCheckType {
    IMMEDIATELY, DAILY, WEEKLY
}
