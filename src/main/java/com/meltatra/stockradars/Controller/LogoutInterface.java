package com.meltatra.stockradars.Controller;

/**
 * Implemented by screens that can end the session (LogOutActivity).
 */
public interface LogoutInterface {
    void logout();
}
