package com.meltatra.stockradars.Portfolio.DealSummary;

import androidx.fragment.app.Fragment;

/**
 * Deal summary page of the older portfolio screen. KEPortfolioFragment only keeps one as a field; its deal
 * tab shows ASPDealSummaryFragment, so this page has no view of its own.
 */
public class DealSummaryFragment extends Fragment {
}
