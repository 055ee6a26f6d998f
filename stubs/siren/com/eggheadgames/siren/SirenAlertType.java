// Stand-in for Siren (not served by the registry): how an available update would be announced.
package com.eggheadgames.siren;

public enum SirenAlertType {
    FORCE, OPTION, SKIP, NONE
}
