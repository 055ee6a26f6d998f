package com.meltatra.stockradars.Interface;

/**
 * Implemented by the order-status screen; the list adapter hands it the row position whose order
 * the user wants to cancel.
 */
public interface AdapterMiniOrderStatus {
    void showDeleteDialog(int position);
}
