package com.meltatra.stockradars.Interface;

/**
 * Implemented by the screens that host a mini portfolio list; the list adapter calls it when the
 * user finishes with a row.
 */
public interface AdapterInterface {
    void buttonFinishPressed();
}
