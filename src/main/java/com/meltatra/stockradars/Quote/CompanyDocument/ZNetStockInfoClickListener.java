/*
 * Click handler that opens ZNetStockInformationWeb for the symbol of the given
 * CompanyDocumentFragment, passing it under the SYMBOL extra.
 */
package com.meltatra.stockradars.Quote.CompanyDocument;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ZNetStockInfoClickListener implements View.OnClickListener {
    final private CompanyDocumentFragment fragment;

    ZNetStockInfoClickListener(CompanyDocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();

        // The symbol is read when the click happens, so the fragment's current value is the one
        // sent.
        bundle.putString("SYMBOL", this.fragment.symbol);
        Intent i = new Intent(this.fragment.getActivity(), ZNetStockInformationWeb.class);
        i.putExtras(bundle);
        this.fragment.startActivity(i);
    }
}
