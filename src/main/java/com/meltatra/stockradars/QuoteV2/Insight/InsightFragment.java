/*
 * Builds a long company insight screen by inflating one layout and filling each of its FrameLayout
 * containers with a child fragment through the child fragment manager. The stock symbol passed to
 * the per-symbol sections is read from the shared StockRadarsAPI instance while the view is set
 * up. After all sections are committed, the push message text kept on that same instance decides
 * the scroll. If it contains "Insight" and a section key, a delayed smooth scroll is posted to
 * that section's frame; without "Insight", the scroll view is reset to the top. onCreate must run
 * before onCreateView, because setUpView reads the API reference that onCreate stores.
 */
package com.meltatra.stockradars.QuoteV2.Insight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.meltatra.stockradars.QuoteV2.Insight.InsighFinancailPosition.FinancialPositionMVPFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightBigLot.InsightBiglotChartFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightBusiness.InsightBusinessFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightCashFlow.InsightCashflowFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightDerivativeWarrant.InsightDerivativeWarrantsFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightDocument.InsightDocumentFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightEPSonSector.EPSonSectorFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightEpsPrice.InsightEpsPriceFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightFreeFloat.InsightFreeFloatFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightGPMonSector.GPMonSectorFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightInOut.InsightInOutMvpFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightIncome.IncomeMVPFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightLogo.InsightLogoMVPFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightManagement.InsightManagementMvpFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightNPMonSector.NPMonSectorFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightNVDR.InsightNVDRFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightPEonSector.PEonSectorFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightQuarter.InsightQuarterFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightRateOfReturn.RateOfRaturnMVPFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightRatios.InsightRatiosFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightShortSales.ShortSalesMVPFragment;
import com.meltatra.stockradars.QuoteV2.Insight.InsightStatistic.StatisticMVPFragment;
import com.meltatra.stockradars.QuoteV2.Insight.RevenueSharing.RevenueSharingMVPFragment;
import com.meltatra.stockradars.QuoteV2.Insight.ShareholderActivities.InsightShareholderActivitiesFragment;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel.StockRadarsRequestModel;

/**
 * Use the {@link InsightFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class InsightFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back,
     * so both sides must use the same constants.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Copied from the arguments Bundle in onCreate; they stay null when the fragment was created
     * without arguments.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Shared API instance assigned in onCreate; setUpView calls it for the shown symbol and the
     * push message, so it must be set before the view is built.
     */
    StockRadarsAPI stockRadarsAPI;
    private StockRadarsRequestModel requestModel;
    /**
     * These section fragments are created once, together with this InsightFragment, so every call
     * of setUpView places the same instances again, while sections built through a newInstance
     * factory get a fresh object on each call.
     */
    final InsightFreeFloatFragment freeFloatFragment = new InsightFreeFloatFragment();
    final InsightDocumentFragment insightDocumentFragment = new InsightDocumentFragment();
    final StatisticMVPFragment statisticFragment = new StatisticMVPFragment();
    final InsightCashflowFragment cashFlowFragment = new InsightCashflowFragment();
    final InsightMajorFragment majorFragment = new InsightMajorFragment();
    final InsightInsiderFragment insiderFragment = new InsightInsiderFragment();

    final RateOfRaturnMVPFragment rateOfReturnFragment2 = new RateOfRaturnMVPFragment();
    final IncomeMVPFragment inComeFragment = new IncomeMVPFragment();
    final FinancialPositionMVPFragment financialPosition = new FinancialPositionMVPFragment();

    final InsightMutualFund mutualFund = new InsightMutualFund();
    final InsightNVDRFragment nvdrFragment = new InsightNVDRFragment();
    final ShortSalesMVPFragment shortSalesFragment = new ShortSalesMVPFragment();
    final InsightBiglotChartFragment biglotFragment = new InsightBiglotChartFragment();
    final InsightShareholderActivitiesFragment insightShareholderActivitiesFragment = new InsightShareholderActivitiesFragment();
    final InsightDerivativeWarrantsFragment derivativeWarrantFragment = new InsightDerivativeWarrantsFragment();
    final InsightWarrantsFragment warrantFragment = new InsightWarrantsFragment();
    final InsightQuarterFragment quarterFragment = new InsightQuarterFragment();
    /**
     * Scroll container for all sections; it is the only looked-up view that is null-checked before
     * use.
     */
    ScrollView fundamental_scrollview;
    /**
     * Frames are kept as fields only so that the push-message scroll can read their top positions;
     * containers filled in setUpView but not kept here, such as ratios or the sector charts,
     * cannot be scroll targets.
     */
    FrameLayout businessFrame;
    FrameLayout fleefloatFrame;
    FrameLayout compaydocumentFrame;
    FrameLayout quarterFrame;
    FrameLayout statisticsFrame;
    FrameLayout statementofcashflowFrame;
    FrameLayout revenuestructureFrame;
    FrameLayout rateofreturnFrame;
    FrameLayout statementofcomprehensiveincomeFrame;
    FrameLayout statementoffinancialpositionFrame;
    FrameLayout majorshareholdersFrame;
    FrameLayout managementFrame;
    FrameLayout insiderreportFrame;
    FrameLayout noticeableFrame;
    FrameLayout inoutFrame;
    FrameLayout mutualfundFrame;
    FrameLayout shortsalesFrame;
    FrameLayout biglotFrame;
    FrameLayout nvdrFrame;
    FrameLayout dwFrame;
    FrameLayout wFrame;

    /**
     * The framework recreates fragments through a public no-argument constructor, so any setup
     * data has to travel in the arguments Bundle instead.
     */
    public InsightFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment InsightFragment.
     */
    public static InsightFragment newInstance(String param1, String param2) {
        // Arguments set with setArguments are restored when the framework recreates the fragment,
        // which is why the two parameters go into a Bundle rather than fields.
        InsightFragment fragment = new InsightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        // Guarded because a fragment made with the plain constructor has no arguments, and calling
        // getString on a null Bundle would throw.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Kept in a field so setUpView and the delayed scroll logic use the same instance.
        stockRadarsAPI = StockRadarsAPI.INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_company_profile, container, false);

        // Must come after inflation, since every lookup and every child transaction targets an id
        // inside this view.
        setUpView(view);

        return view;
    }

    private void setUpView(View view) {
        // findViewById returns null when an id is absent from the layout; only this scroll view is
        // checked, the frames are used directly inside the scroll runnables.
        fundamental_scrollview = (ScrollView) view.findViewById(R.id.fundamental_scrollview);
        businessFrame = (FrameLayout) view.findViewById(R.id.company_profile_business);
        fleefloatFrame = (FrameLayout) view.findViewById(R.id.company_profile_freefloat);
        compaydocumentFrame = (FrameLayout) view.findViewById(R.id.company_profile_561);
        quarterFrame = (FrameLayout) view.findViewById(R.id.company_profile_quarter);
        statisticsFrame = (FrameLayout) view.findViewById(R.id.company_profile_statistics);
        statementofcashflowFrame = (FrameLayout) view.findViewById(R.id.company_profile_cashflow);
        revenuestructureFrame = (FrameLayout) view.findViewById(R.id.company_profile_revenue_sharing);
        rateofreturnFrame = (FrameLayout) view.findViewById(R.id.company_profile_rate_of_return);
        statementofcomprehensiveincomeFrame = (FrameLayout) view.findViewById(R.id.company_profile_in_come);
        statementoffinancialpositionFrame = (FrameLayout) view.findViewById(R.id.company_profile_financial_position);
        majorshareholdersFrame = (FrameLayout) view.findViewById(R.id.company_profile_major);
        managementFrame = (FrameLayout) view.findViewById(R.id.company_profile_management);
        insiderreportFrame = (FrameLayout) view.findViewById(R.id.company_profile_592);
        noticeableFrame = (FrameLayout) view.findViewById(R.id.company_profile_activities);
        inoutFrame = (FrameLayout) view.findViewById(R.id.company_profile_in_out_shareholder);
        mutualfundFrame = (FrameLayout) view.findViewById(R.id.company_mutual_fund);
        shortsalesFrame = (FrameLayout) view.findViewById(R.id.company_shortsales);
        biglotFrame = (FrameLayout) view.findViewById(R.id.company_biglot);
        nvdrFrame = (FrameLayout) view.findViewById(R.id.company_nvdr);
        dwFrame = (FrameLayout) view.findViewById(R.id.company_derivative_warrant);
        wFrame = (FrameLayout) view.findViewById(R.id.company_warrant);

        // logo
        FragmentTransaction logoFragBusiness = getChildFragmentManager().beginTransaction();
        // The symbol is read once here, so the logo section shows whatever symbol was current when
        // the view was built, not one chosen later.
        logoFragBusiness.replace(com.ai.market_anyware.scbs.R.id.company_profile_logo, InsightLogoMVPFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        // Records this replace on the child manager's back stack without a name; popping that
        // entry would undo this replace and leave the container without its section.
        logoFragBusiness.addToBackStack(null);
        // commit only schedules the transaction, so the child view appears on a later pass of the
        // main thread, not when this line returns.
        logoFragBusiness.commit();

        FragmentTransaction fragmentBusiness = getChildFragmentManager().beginTransaction();
        // Same pattern as the logo: replace the container, record it on the back stack, then
        // commit, each section in its own transaction.
        fragmentBusiness.replace(R.id.company_profile_business, InsightBusinessFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        fragmentBusiness.addToBackStack(null);
        fragmentBusiness.commit();


        FragmentTransaction fragmentFiveRatio = getChildFragmentManager().beginTransaction();
        // The eps/price container is filled but has no frame field, so no push message can scroll
        // to it.
        fragmentFiveRatio.replace(R.id.company_profile_eps_price, InsightEpsPriceFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        fragmentFiveRatio.addToBackStack(null);
        fragmentFiveRatio.commit();


        FragmentTransaction fragmentFreeFloat = getChildFragmentManager().beginTransaction();
        // Uses the pre-built field instance rather than a factory, so no symbol is handed over
        // here.
        fragmentFreeFloat.replace(R.id.company_profile_freefloat, freeFloatFragment);
        fragmentFreeFloat.addToBackStack(null);
        fragmentFreeFloat.commit();

        final FragmentTransaction fragmentDocument = getChildFragmentManager().beginTransaction();
        // The local is final but is used only within this method.
        fragmentDocument.replace(R.id.company_profile_561, insightDocumentFragment);
        fragmentDocument.addToBackStack(null);
        fragmentDocument.commit();

        FragmentTransaction fragment8 = getChildFragmentManager().beginTransaction();
        // The quarter section goes into a container that is also kept as quarterFrame, so it can
        // be a scroll target.
        fragment8.replace(R.id.company_profile_quarter, quarterFragment);
        fragment8.addToBackStack(null);
        fragment8.commit();

        FragmentTransaction fragment9 = getChildFragmentManager().beginTransaction();
        fragment9.replace(R.id.company_profile_statistics, statisticFragment);
        fragment9.addToBackStack(null);
        fragment9.commit();

        FragmentTransaction fragment10 = getChildFragmentManager().beginTransaction();
        // This factory takes no symbol, unlike the per-symbol sections above.
        fragment10.replace(R.id.company_profile_ratios, InsightRatiosFragment.Companion.newInstance());
        fragment10.addToBackStack(null);
        fragment10.commit();

        FragmentTransaction fragment11 = getChildFragmentManager().beginTransaction();
        // Like the other field-held sections, the cash flow fragment gets no arguments from this
        // method.
        fragment11.replace(R.id.company_profile_cashflow, cashFlowFragment);
        fragment11.addToBackStack(null);
        fragment11.commit();

        FragmentTransaction fragment12 = getChildFragmentManager().beginTransaction();
        fragment12.replace(R.id.company_profile_rate_of_return, rateOfReturnFragment2);
        fragment12.addToBackStack(null);
        fragment12.commit();

        FragmentTransaction fragment13 = getChildFragmentManager().beginTransaction();
        // The revenue sharing section is built fresh on every call, yet its container is kept as
        // revenuestructureFrame for scrolling.
        fragment13.replace(R.id.company_profile_revenue_sharing, RevenueSharingMVPFragment.Companion.newInstance());
        fragment13.addToBackStack(null);
        fragment13.commit();

        FragmentTransaction fragment14 = getChildFragmentManager().beginTransaction();
        fragment14.replace(R.id.company_profile_in_come, inComeFragment);
        fragment14.addToBackStack(null);
        fragment14.commit();

        FragmentTransaction fragment15 = getChildFragmentManager().beginTransaction();
        fragment15.replace(R.id.company_profile_financial_position, financialPosition);
        fragment15.addToBackStack(null);
        fragment15.commit();

        FragmentTransaction major = getChildFragmentManager().beginTransaction();
        major.replace(R.id.company_profile_major, majorFragment);
        major.addToBackStack(null);
        major.commit();

        FragmentTransaction management = getChildFragmentManager().beginTransaction();
        // Management is built from the current symbol, while majorFragment above is a field
        // instance with no symbol passed.
        management.replace(R.id.company_profile_management,InsightManagementMvpFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        management.addToBackStack(null);
        management.commit();

        FragmentTransaction insider = getChildFragmentManager().beginTransaction();
        insider.replace(R.id.company_profile_592, insiderFragment);
        insider.addToBackStack(null);
        insider.commit();

        FragmentTransaction activity = getChildFragmentManager().beginTransaction();
        activity.replace(R.id.company_profile_activities, insightShareholderActivitiesFragment);
        activity.addToBackStack(null);
        activity.commit();

        FragmentTransaction inout = getChildFragmentManager().beginTransaction();
        // The in/out shareholding section also receives the symbol at setup time.
        inout.replace(R.id.company_profile_in_out_shareholder, InsightInOutMvpFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        inout.addToBackStack(null);
        inout.commit();

        FragmentTransaction fragmentMutualFund = getChildFragmentManager().beginTransaction();
        // Mutual fund, NVDR, short sales, big lot and both warrant sections below all reuse their
        // field instances.
        fragmentMutualFund.replace(R.id.company_mutual_fund, mutualFund);
        fragmentMutualFund.addToBackStack(null);
        fragmentMutualFund.commit();

        FragmentTransaction fragmentNVDR = getChildFragmentManager().beginTransaction();
        fragmentNVDR.replace(R.id.company_nvdr, nvdrFragment);
        fragmentNVDR.addToBackStack(null);
        fragmentNVDR.commit();

        FragmentTransaction fragmentShortSales = getChildFragmentManager().beginTransaction();
        fragmentShortSales.replace(R.id.company_shortsales, shortSalesFragment);
        fragmentShortSales.addToBackStack(null);
        fragmentShortSales.commit();

        FragmentTransaction fragmentBiglot = getChildFragmentManager().beginTransaction();
        fragmentBiglot.replace(R.id.company_biglot, biglotFragment);
        fragmentBiglot.addToBackStack(null);
        fragmentBiglot.commit();

        FragmentTransaction fragmentDW = getChildFragmentManager().beginTransaction();
        fragmentDW.replace(R.id.company_derivative_warrant, derivativeWarrantFragment);
        fragmentDW.addToBackStack(null);
        fragmentDW.commit();

        FragmentTransaction fragmentW = getChildFragmentManager().beginTransaction();
        fragmentW.replace(R.id.company_warrant, warrantFragment);
        fragmentW.addToBackStack(null);
        fragmentW.commit();


        FragmentTransaction fragmentSector = getChildFragmentManager().beginTransaction();
        // Four sector comparison sections follow, each built from the current symbol; none of
        // their containers is kept as a field.
        fragmentSector.replace(R.id.company_profile_pe_on_sector, PEonSectorFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        fragmentSector.addToBackStack(null);
        fragmentSector.commit();

        FragmentTransaction fragmentEps = getChildFragmentManager().beginTransaction();
        fragmentEps.replace(R.id.company_profile_eps_on_sector, EPSonSectorFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        fragmentEps.addToBackStack(null);
        fragmentEps.commit();

        FragmentTransaction fragmentGna = getChildFragmentManager().beginTransaction();
        fragmentGna.replace(R.id.company_profile_gpm_npm_on_sector, GPMonSectorFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        fragmentGna.addToBackStack(null);
        fragmentGna.commit();

        FragmentTransaction fragmentSumNa = getChildFragmentManager().beginTransaction();
        fragmentSumNa.replace(R.id.company_profile_npm_on_sector, NPMonSectorFragment.Companion.newInstance(stockRadarsAPI.getIsShowingSymbol()));
        fragmentSumNa.addToBackStack(null);
        fragmentSumNa.commit();


        // scroll to the section named in the push message once the sections have laid out
        String gcm = stockRadarsAPI.getGcmMessage();
        // Gate for the whole scroll logic: without "Insight" the view goes to the top, and with
        // "Insight" but no section key that matches, nothing is posted and the scroll position is
        // left as it is.
        if (gcm.contains("Insight")) {
            // If the layout has no scroll view, no scroll is posted and scrollToTop is not called
            // either.
            if (fundamental_scrollview != null) {
                // A Handler made with no arguments uses the current thread's Looper; onCreateView
                // runs on the main thread, so the posted runnables also run there and may touch
                // views.
                final Handler handler = new Handler();
                // Branches are checked in order and only the first match posts a scroll. Because
                // contains is used, the key may sit anywhere in the message. For example, "x
                // Insight:business y" scrolls to businessFrame after 2000 ms.
                if (stockRadarsAPI.getGcmMessage().contains("Insight:business")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getTop is read when the runnable runs, after the delay, so the child
                            // transactions committed above have had time to run and lay out; read
                            // right away, the offsets could still be stale.
                            fundamental_scrollview.smoothScrollTo(0, businessFrame.getTop());
                        }
                    }, 2000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:freefloat")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, fleefloatFrame.getTop());
                        }
                    }, 2000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:companydocument")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, compaydocumentFrame.getTop());
                        }
                    }, 2000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:quarter")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, quarterFrame.getTop());
                        }
                    }, 2000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:statistics")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, statisticsFrame.getTop());
                        }
                    }, 2000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:statementofcashflow")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, statementofcashflowFrame.getTop());
                        }
                    }, 2000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:revenuestructure")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, revenuestructureFrame.getTop());
                        }
                    }, 2000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:rateofreturn")) {
                    // Delays step up from 2000 to 2500 and then 3000 ms for later branches, giving
                    // those sections more time to lay out before their position is read.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, rateofreturnFrame.getTop());
                        }
                    }, 2500);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:statementofcomprehensiveincom")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, statementofcomprehensiveincomeFrame.getTop());
                        }
                    }, 2500);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:statementoffinancialposition")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, statementoffinancialpositionFrame.getTop());
                        }
                    }, 2500);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:majorshareholders")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, majorshareholdersFrame.getTop());
                        }
                    }, 2500);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:management")) {
                    // From this branch on, each scroll waits 3000 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, managementFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:insiderreport")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, insiderreportFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:noticeabletransaction")) {
                    // Matches the key "noticeabletransaction", while the target frame is the one
                    // looked up from the activities container id.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, noticeableFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:inoutofshareholding")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, inoutFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:selectedfrommutualfund")) {
                    // The key is "selectedfrommutualfund", not "mutualfund", so a message with
                    // only "Insight:mutualfund" matches no branch and does not scroll.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, mutualfundFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:shortsales")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, shortsalesFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:biglot")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, biglotFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:nvdr")) {
                    // Example: for the message "Insight:nvdr", every earlier key fails, this
                    // branch posts the scroll, and 3000 ms later the view scrolls to nvdrFrame's
                    // top.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, nvdrFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:derivativewarrants")) {
                    // Checked before the plain warrants key. The two do not shadow each other,
                    // because "Insight:warrants" is not a substring of
                    // "Insight:derivativewarrants".
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fundamental_scrollview.smoothScrollTo(0, dwFrame.getTop());
                        }
                    }, 3000);
                } else if (stockRadarsAPI.getGcmMessage().contains("Insight:warrants")) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The last branch. A message with "Insight" and an unknown key posts
                            // nothing.
                            fundamental_scrollview.smoothScrollTo(0, wFrame.getTop());
                        }
                    }, 3000);
                }
            }
        } else {
            // Runs at once, without a delay, because the target offset 0 does not depend on the
            // sections' layout.
            scrollToTop();
        }
    }

    /**
     * Public so that code outside this fragment can reset the position; the null check covers
     * calls made before onCreateView has found the scroll view.
     */
    public void scrollToTop() {
        if (fundamental_scrollview != null) {
            fundamental_scrollview.smoothScrollTo(0, 0);
        }
    }

    /**
     * Only forwards to the base class; no setup depends on the Context here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


}
