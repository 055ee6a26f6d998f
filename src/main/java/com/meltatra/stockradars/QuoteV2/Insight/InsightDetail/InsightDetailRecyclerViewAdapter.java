/*
 * Fills a RecyclerView with the rows of one insight-detail section of a stock quote. A label
 * string given to the constructor picks which of thirteen data lists is shown and how each row
 * looks. The caller builds the adapter with that label and an optional listener, then passes in
 * the matching list through its setter. getItemCount and getItemViewType both switch on the same
 * label, so all rows of one adapter share one view type; onCreateViewHolder inflates that type's
 * layout and onBindViewHolder formats one model object into it. Rows about a person open
 * ShareHolderActivity on tap when they carry an id, while mutual-fund rows report their fund code
 * through InsightDetailListener.
 */
package com.meltatra.stockradars.QuoteV2.Insight.InsightDetail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatra.stockradars.Contextor;
import com.meltatra.stockradars.Model.Util;
import com.meltatra.stockradars.Model.UtilFormater;
import com.meltatra.stockradars.QuoteV2.Model.Activities;
import com.meltatra.stockradars.QuoteV2.Model.FinancialPosition;
import com.meltatra.stockradars.QuoteV2.Model.InCome;
import com.meltatra.stockradars.QuoteV2.Model.MajorShareHolder;
import com.meltatra.stockradars.QuoteV2.Model.Management;
import com.meltatra.stockradars.QuoteV2.Model.MutualFund;
import com.meltatra.stockradars.QuoteV2.Model.RateOfReturn;
import com.meltatra.stockradars.R;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.RevenueSharing;
import com.meltatra.stockradars.StockRadarsApi.model.SpecialTrade;
import com.meltatra.stockradars.TopShareholders.Model.ActivityData;
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholderByStock;
import com.meltatra.stockradars.TopShareholders.Model.TopShareholder;
import com.meltatra.stockradars.TopShareholders.Profile.ShareHolderActivity;
import com.meltatra.stockradars.View.BlinkTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import me.grantland.widget.AutofitHelper;

public class InsightDetailRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder and
     * onBindViewHolder, so each code must stay distinct and must differ from 0, which
     * getItemViewType returns for an unknown label.
     */
    private final int RATE_OF_RETURN_TYPE = 1;
    private final int INCOME_TYPE = 2;
    private final int FINANCIAL_POSITION_TYPE = 3;
    private final int MAJOR_SHAREHOLDER_TYPE = 4;
    private final int MANAGEMENT_TYPE = 5;
    private final int INSIDER_REPORT_TYPE = 6;
    private final int MUTUAL_FUND_TYPE = 7;
    private final int SHORT_SALE_TYPE = 8;
    private final int BIG_LOT_TYPE = 9;
    private final int NVDR_TYPE = 10;
    private final int REVENUE_TYPE = 11;
    private final int DERIVATIVE_WARRANTS_TYPE = 12;
    private final int WARRANTS_TYPE = 13;
    private final int IN_OUT_SHAREHOLDER_TYPE = 14;
    private final int SHAREHOLDER_ACTIVITIES = 15;

    /**
     * Section label chosen at construction; it must equal one of the case strings in getItemCount
     * and getItemViewType exactly, including spacing and punctuation such as "Insider Report
     * (59-2)" or "In - Out of Shareholding", or the adapter reports no rows.
     */
    private String LAYOUT_TYPE;
    /**
     * One backing list per section; only the list whose label matches LAYOUT_TYPE is read, and it
     * stays null until its setter is called.
     */
    private List<RateOfReturn> rateOfReturnList;
    private List<InCome> inComeList;
    private List<FinancialPosition> financialPositionList;
    private List<MajorShareHolder> majorArrayListLast;
    private List<Management> managementArrayList;
    private ArrayList<ActivityData> insiderArrayList;
    private List<MutualFund> mutualFundList;
    private List<SpecialTrade> shortSaleList;
    private List<SpecialTrade> bigLotList;
    private List<SpecialTrade> nvdrList;
    private List<RevenueSharing> revenueSharings;
    private List<InOutShareholderByStock> inOutShareholderByStocks;
    private List<Activities> activitiesList;

    /**
     * Receives fund-code taps from mutual-fund rows; it may be null, and the click handler checks
     * for that before calling it.
     */
    InsightDetailListener listener;

    /**
     * Takes the section label and listener; no data list is set here, so the caller supplies rows
     * through the setter that matches the label.
     */
    InsightDetailRecyclerViewAdapter(String LAYOUT_TYPE, InsightDetailListener listener) {
        this.LAYOUT_TYPE = LAYOUT_TYPE;
        this.listener = listener;
    }

    /**
     * The setters only store the list reference and do not call notifyDataSetChanged, so a list
     * set or replaced after the adapter is attached needs the caller to notify the RecyclerView
     * before new rows appear.
     */
    public void setActivitiesList(List<Activities> activitiesList) {
        this.activitiesList = activitiesList;
    }

    public void setInOutShareholderByStocks(List<InOutShareholderByStock> inOutShareholderByStocks) {
        this.inOutShareholderByStocks = inOutShareholderByStocks;
    }

    public void setRevenueSharings(List<RevenueSharing> revenueSharings) {
        this.revenueSharings = revenueSharings;
    }

    void setNvdrList(List<SpecialTrade> nvdrList) {
        this.nvdrList = nvdrList;
    }

    void setBigLotList(List<SpecialTrade> bigLotList) {
        this.bigLotList = bigLotList;
    }

    void setShortSaleList(List<SpecialTrade> shortSaleList) {
        this.shortSaleList = shortSaleList;
    }

    void setMutualFundList(List<MutualFund> mutualFundList) {
        this.mutualFundList = mutualFundList;
    }

    /**
     * Unlike the other setters, this one takes an ArrayList, so the caller must pass that concrete
     * type for insider rows.
     */
    void setInsiderArrayList(ArrayList<ActivityData> insiderArrayList) {
        this.insiderArrayList = insiderArrayList;
    }

    void setRateOfReturnList(List<RateOfReturn> rateOfReturnList) {
        this.rateOfReturnList = rateOfReturnList;
    }

    void setInComeList(List<InCome> inComeList) {
        this.inComeList = inComeList;
    }

    void setFinancialPositionList(List<FinancialPosition> financialPositionList) {
        this.financialPositionList = financialPositionList;
    }

    /**
     * Stores the list under the field majorArrayListLast, which the MAJOR_SHAREHOLDER_TYPE branch
     * and the "Major Shareholders" count read.
     */
    void setMajorArrayList(List<MajorShareHolder> majorArrayListLast) {
        this.majorArrayListLast = majorArrayListLast;
    }

    void setManagementArrayList(List<Management> managementArrayList) {
        this.managementArrayList = managementArrayList;
    }

    /**
     * Inflates the row layout that belongs to the view type, attaching it to the parent only for
     * layout parameters, and wraps it in the holder that finds its child views once.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case RATE_OF_RETURN_TYPE:
                view = inflater.inflate(R.layout.insight_rate_of_return_item, parent, false);
                return new RateOfReturnViewHolder(view);
            case INCOME_TYPE:
                view = inflater.inflate(R.layout.insight_income_item, parent, false);
                return new IncomeViewHolder(view);
            case FINANCIAL_POSITION_TYPE:
                view = inflater.inflate(R.layout.insight_financial_position_item, parent, false);
                return new FinancialPositionViewHolder(view);
            case MAJOR_SHAREHOLDER_TYPE:
                view = inflater.inflate(R.layout.major_itemview, parent, false);
                return new MajorShareholdersViewHolder(view);
            case MANAGEMENT_TYPE:
                view = inflater.inflate(R.layout.management_itemview, parent, false);
                return new ManagementViewHolder(view);
            // Insider rows reuse the shareholder_activity_item layout that the
            // SHAREHOLDER_ACTIVITIES type also inflates, with a holder of its own.
            case INSIDER_REPORT_TYPE:
                view = inflater.inflate(R.layout.shareholder_activity_item, parent, false);
                return new InsiderReportViewHolder(view);
            case MUTUAL_FUND_TYPE:
                view = inflater.inflate(R.layout.mutal_fund_itemview, parent, false);
                return new MutualFundViewHolder(view);
            case SHORT_SALE_TYPE:
                view = inflater.inflate(R.layout.short_sale_itemview, parent, false);
                return new ShortSaleViewHolder(view);
            case BIG_LOT_TYPE:
                view = inflater.inflate(R.layout.item_biglot_view, parent, false);
                return new BigLotViewHolder(view);
            case NVDR_TYPE:
                view = inflater.inflate(R.layout.item_nvdr_view, parent, false);
                return new NVDRViewHolder(view);
            case REVENUE_TYPE:
                view = inflater.inflate(R.layout.revenue_sharing_detail_item, parent, false);
                return new RevenueViewHolder(view);
            case IN_OUT_SHAREHOLDER_TYPE:
                view = inflater.inflate(R.layout.shareholder_person_in_out_item, parent, false);
                return new InOutViewHolder(view);
            case SHAREHOLDER_ACTIVITIES:
                view = inflater.inflate(R.layout.shareholder_activity_item, parent, false);
                return new ShareholderActivitiesViewHolder(view);
            default:
                return null;
        }
    }

    /**
     * Binds the row at position from the list of the current section, switching on the holder's
     * view type so the cast below each case matches the holder that onCreateViewHolder built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case RATE_OF_RETURN_TYPE:
                final RateOfReturn rateOfReturn = rateOfReturnList.get(position);
                RateOfReturnViewHolder rateOfReturnViewHolder = (RateOfReturnViewHolder) holder;
                rateOfReturnViewHolder.txtYear.setText(rateOfReturn.getYear());
                // The price change gets a percent sign, and the dividend shows value then yield:
                // if the formatter returns "1.50" and "3.20", the cell reads "1.50 (3.20%)".
                rateOfReturnViewHolder.txtPriceChange.setText(Util.formatPriceWithOutMillion(rateOfReturn.getPriceChange()) + "%");
                rateOfReturnViewHolder.txtDividendYield.setText(Util.formatPriceWithOutMillion(rateOfReturn.getDividendValue()) + " (" + Util.formatPriceWithOutMillion(rateOfReturn.getDividendYield()) + "%)");
                break;
            case INCOME_TYPE:
                final InCome inCome = inComeList.get(position);
                IncomeViewHolder incomeViewHolder = (IncomeViewHolder) holder;
                incomeViewHolder.txtYear.setText(inCome.getYear());
                // Revenue and net income pass through the million formatter, while the year is
                // shown as stored.
                incomeViewHolder.txtRevenue.setText(Util.formatPriceWithMillionFormat(inCome.getRevenue()));
                incomeViewHolder.txtNetIncome.setText(Util.formatPriceWithMillionFormat(inCome.getNetIncome()));
                break;
            case FINANCIAL_POSITION_TYPE:
                final FinancialPosition financialPosition = financialPositionList.get(position);
                FinancialPositionViewHolder financialPositionViewHolder = (FinancialPositionViewHolder) holder;
                financialPositionViewHolder.txtYear.setText(financialPosition.getYear());
                financialPositionViewHolder.txtEquity.setText(Util.formatPriceWithMillionFormat(financialPosition.getEquity()));
                financialPositionViewHolder.txtTotalLiabilities.setText(Util.formatPriceWithMillionFormat(financialPosition.getLiabilities()));
                break;
            case MAJOR_SHAREHOLDER_TYPE:
                // Captured by the click listener below, which reads this row's model when the row
                // is tapped.
                MajorShareHolder lastModel = majorArrayListLast.get(position);
                MajorShareholdersViewHolder majorShareholdersViewHolder = (MajorShareholdersViewHolder) holder;

                // A tap opens the shareholder profile only when the person id is non-zero;
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // Activity.
                majorShareholdersViewHolder.major_shareholder_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
                        if (lastModel.getIPERSONID() != 0) {
                            intent.putExtra("ID", Integer.valueOf(lastModel.getIPERSONID()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Contextor.getInstance().getContext().startActivity(intent);
                        }
                    }
                });

                majorShareholdersViewHolder.txtName.setText(lastModel.getNFULLNAME());
                // Ranking is the one-based row number, so the first row shows "1" whatever order
                // the model carries.
                majorShareholdersViewHolder.txtRanking.setText(String.format("%d", (position + 1)));
                // The ranking image is set by Util.getRankingIndex from the model's own position
                // value, not from the row index.
                Util.getRankingIndex(majorShareholdersViewHolder.imgView, lastModel.getPosition());
                String text;
                // With zero change only the holding share is shown, such as "12.5%"; otherwise the
                // change is appended in parentheses with a prefix from Util.checkPlusOrMinusValue,
                // such as "12.5% (" plus prefix plus "0.3%)".
                if (lastModel.getChange().doubleValue() == 0.0) {
                    text = UtilFormater.formatValueNotMillion(Double.valueOf(lastModel.getPSHARE())) + "%";
                } else {
                    text = UtilFormater.formatValueNotMillion(Double.valueOf(lastModel.getPSHARE())) + "% (" + Util.checkPlusOrMinusValue(lastModel.getChange()) + UtilFormater.formatValueNotMillion(lastModel.getChange()) + "%)";
                }
                majorShareholdersViewHolder.txtPosition.setText(text);
                break;
            case MANAGEMENT_TYPE:
                final Management management = managementArrayList.get(position);
                ManagementViewHolder managementViewHolder = (ManagementViewHolder) holder;

                // Builds the photo URL as image server, shareholder image path, person id and
                // ".jpg", cropped to a circle, with a placeholder shown while loading.
                Picasso.with(Contextor.getInstance().getContext()).load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + managementArrayList.get(position).getId() + ".jpg")
                        .transform(new CropCircleTransformation())
                        .placeholder(R.drawable.ic_placeholder)
                        .into(managementViewHolder.management_item_img);
                managementViewHolder.txtName.setText(management.getN_FULLNAME_TH());
                managementViewHolder.txtName.setText(management.getN_FULLNAME_TH());
                managementViewHolder.txtPosition.setText(management.getN_POSITION_TH());

                // Management ids are strings, so a tap is ignored when the id is empty or "0";
                // otherwise it is parsed to an Integer and passed as the "ID" extra.
                managementViewHolder.management_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
                        if (!management.getId().equals("") && !management.getId().equals("0")) {
                            intent.putExtra("ID", Integer.valueOf(management.getId()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Contextor.getInstance().getContext().startActivity(intent);
                        }
                    }
                });

                break;
            case INSIDER_REPORT_TYPE:
                // Insider rows fetch the context once and reuse it for images, resources and
                // colors below.
                final ActivityData activityData = insiderArrayList.get(position);
                Context context = Contextor.getInstance().getContext();
                InsiderReportViewHolder insiderViewHolder = (InsiderReportViewHolder) holder;


                Picasso.with(context).load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + activityData.getId() + ".jpg").placeholder(R.drawable.ic_placeholder).into(insiderViewHolder.imgShareholder);

                // The activity type is used as a drawable resource name; getIdentifier returns 0
                // when no drawable of that name exists in the app package.
                int resID = context.getResources().getIdentifier("" + activityData.getType(), "drawable", context.getPackageName());
                try {
                    // Visibility is set in both branches because holders are recycled, and
                    // INVISIBLE keeps the icon's space so the row layout does not shift; any
                    // exception from loading is printed and the row still binds.
                    if (activityData.getType().equals("")) {
                        insiderViewHolder.shareholderIcon.setVisibility(View.INVISIBLE);
                    } else {
                        insiderViewHolder.shareholderIcon.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(resID).into(insiderViewHolder.shareholderIcon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty source hides the whole source block with GONE, and a non-empty one
                // restores it, again so a recycled row does not keep an earlier state.
                if (!activityData.getSource().equals("")) {
                    insiderViewHolder.txtSource.setText(activityData.getSource());
                    insiderViewHolder.source_layout.setVisibility(View.VISIBLE);

                } else {
                    insiderViewHolder.source_layout.setVisibility(View.GONE);
                }
                // The volume and price captions come from string resources, so they follow the
                // app's language setting.
                insiderViewHolder.txtVol.setText(context.getResources().getString(R.string.VOL));
                insiderViewHolder.txtPrice.setText(context.getResources().getString(R.string.PRICE));

                insiderViewHolder.txtShareholderName.setText(activityData.getName());
                // Color and label both derive from the activity field, through
                // TopShareholder.checkActivityColor and Util.checkActivity.
                insiderViewHolder.txtActivity.setTextColor(context.getResources().getColor(TopShareholder.INSTANCE.checkActivityColor(activityData.getActivity())));
                insiderViewHolder.txtActivity.setText(Util.checkActivity(activityData.getActivity()));
                insiderViewHolder.txtDate.setText(activityData.getDate());
                // Every insider row shows the same symbol, taken from StockRadarsAPI rather than
                // from the row's data.
                insiderViewHolder.txtSymbol.setText(StockRadarsAPI.INSTANCE.getIsShowingSymbol());
                insiderViewHolder.txtVolumeValue.setText(UtilFormater.formatVolumeWithMillion(activityData.getVolume()));
                // Commas are stripped before formatting, so a price of "1,234.50" reaches the
                // formatter as "1234.50".
                insiderViewHolder.txtPriceValue.setText(Util.formatPriceWithOutMillion(activityData.getPrice().replace(",", "")));

                // Same tap rule as management rows: string id must be neither empty nor "0" before
                // it is parsed and sent as the "ID" extra.
                insiderViewHolder.insider_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
                        if (!activityData.getId().equals("") && !activityData.getId().equals("0")) {
                            intent.putExtra("ID", Integer.valueOf(activityData.getId()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Contextor.getInstance().getContext().startActivity(intent);
                        }
                    }
                });

                break;
            case MUTUAL_FUND_TYPE:
                final MutualFund mutualFund = mutualFundList.get(position);
                MutualFundViewHolder mutualFundViewHolder = (MutualFundViewHolder) holder;

                // Only the fund code is shown, and the same code is what the click handler
                // reports.
                mutualFundViewHolder.txtName.setText(mutualFund.getFundcode());

                // Fund rows do not start an activity themselves; they pass the code to the
                // listener when one was given.
                mutualFundViewHolder.layoutFund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSelectedFund(mutualFund.getFundcode());
                        }
                    }
                });
                break;
            case SHORT_SALE_TYPE:
                SpecialTrade shortSale = shortSaleList.get(position);
                ShortSaleViewHolder shortSaleViewHolder = (ShortSaleViewHolder) holder;

                shortSaleViewHolder.txtDate.setText(shortSale.getDataDate());
                // Short-sale rows show the data date and the short-sale value through the million
                // formatter.
                shortSaleViewHolder.txtValue.setText(Util.formatPriceWithMillionFormat(shortSale.getShortSaleVal()));

                break;
            case BIG_LOT_TYPE:
                SpecialTrade bigLot = bigLotList.get(position);
                BigLotViewHolder bigLotViewHolder = (BigLotViewHolder) holder;
                bigLotViewHolder.txtDate.setText(bigLot.getDataDate());
                // checkPrice adds a leading zero to prices that start with a dot, so ".75" is
                // shown as "0.75".
                bigLotViewHolder.txtPrice.setText(checkPrice(bigLot.getAveragePrice()));
                // Commas are stripped before the volume formatter, so "1,200,000" arrives as
                // "1200000"; if that still throws NumberFormatException, the raw volume text is
                // shown instead.
                try {
                    bigLotViewHolder.txtVolume.setText(UtilFormater.formatVolumeWithMillion(bigLot.getVolume().replace(",","")));
                } catch (NumberFormatException e) {
                    bigLotViewHolder.txtVolume.setText(bigLot.getVolume());
                }
                bigLotViewHolder.txtTransaction.setText(bigLot.getTransaction());
                break;

            case NVDR_TYPE:
                SpecialTrade nvdr = nvdrList.get(position);
                NVDRViewHolder nvdrViewHolder = (NVDRViewHolder) holder;
                nvdrViewHolder.txtDate.setText(nvdr.getDataDate());
                nvdrViewHolder.txtBuy.setText(Util.formatPriceWithMillionFormat(nvdr.getValueBuy()));
                nvdrViewHolder.txtSell.setText(Util.formatPriceWithMillionFormat(nvdr.getValueSell()));
                // The total is summed from the buy and sell strings parsed as doubles, so buy
                // "1500000" and sell "2500000" give 4000000.0 before formatting; both strings must
                // parse as numbers.
                nvdrViewHolder.txtTotal.setText(UtilFormater.formatValueWithMillion(Double.valueOf(nvdr.getValueBuy()) + Double.valueOf(nvdr.getValueSell())));
                break;

            case REVENUE_TYPE:
                final RevenueViewHolder revenueViewHolder = (RevenueViewHolder) holder;
                final RevenueSharing revenueSharing = revenueSharings.get(position);

                // Autofit lets long product and operator names shrink down to 12 before they are
                // cut off; it is set on each bind.
                AutofitHelper.create(revenueViewHolder.txtProduct).setEnabled(true).setMinTextSize(12.0F);
                AutofitHelper.create(revenueViewHolder.txtOperator).setEnabled(true).setMinTextSize(12.0F);

                // When the product name is blank after trimming, the operator name moves into the
                // product column and the operator column is cleared, so the row does not show an
                // empty first column.
                if (revenueSharing.getN_product().trim().equals("")) {
                    revenueViewHolder.txtProduct.setText(revenueSharing.getN_operator());
                    revenueViewHolder.txtOperator.setText("");
                } else {
                    revenueViewHolder.txtProduct.setText(revenueSharing.getN_product());
                    revenueViewHolder.txtOperator.setText(revenueSharing.getN_operator());
                }
                // The revenue share string is parsed to a double, formatted, and given a percent
                // sign, where "%%" in the pattern is a literal percent: formatted "45.2" becomes
                // "45.2%".
                String percentage = String.format("%s%%", String.format("%s", UtilFormater.formatValueNotMillion(Double.valueOf(revenueSharing.getP_revenue()))));

                revenueViewHolder.txtPercent.setText(percentage);
                break;

            case IN_OUT_SHAREHOLDER_TYPE:
                final InOutShareholderByStock inOutShareholderByStock = inOutShareholderByStocks.get(position);
                InOutViewHolder inOutViewHolder = (InOutViewHolder) holder;

                inOutViewHolder.txtMethod.setText(inOutShareholderByStock.getMethod());
                // The method text is set first, then Util.getInOutColor styles the same view from
                // that method value.
                Util.getInOutColor(inOutViewHolder.txtMethod, inOutShareholderByStock.getMethod());
                String period;
                // A non-empty period is appended in parentheses after the date, so date D with
                // period P reads "D (P)", and an empty period leaves just the date.
                if (!inOutShareholderByStock.getPeriod().equals("")) {
                    period = String.format(" (%s)", inOutShareholderByStock.getPeriod());
                } else {
                    period = "";
                }
                inOutViewHolder.txtDate.setText(String.format("%s%s", inOutShareholderByStock.getDataDate(), period));
                inOutViewHolder.txtName.setText(inOutShareholderByStock.getFullName());
                // Unlike the other rows, the shareholder image URL comes from
                // Util.getShareholderImageUrl, and the placeholder is also used as the error
                // image.
                Picasso.with(Contextor.getInstance().getContext()).load(Util.getShareholderImageUrl(inOutShareholderByStock.getId())).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(inOutViewHolder.imgView);

                inOutViewHolder.in_out_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
                        // In-out ids are numeric, so a tap opens the profile only when the id is
                        // non-zero.
                        if (inOutShareholderByStock.getId() != 0) {
                            intent.putExtra("ID", Integer.valueOf(inOutShareholderByStock.getId()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Contextor.getInstance().getContext().startActivity(intent);
                        }
                    }
                });


                break;
            case SHAREHOLDER_ACTIVITIES:
                Activities itemActivities = activitiesList.get(position);
                ShareholderActivitiesViewHolder activitiesHolder = (ShareholderActivitiesViewHolder) holder;

                Picasso.with(Contextor.getInstance().getContext()).load(StockRadarsAPI.INSTANCE.urlImageServer() + TopShareholder.INSTANCE.getIMAGE_URL() + itemActivities.getId() + ".jpg").placeholder(R.drawable.ic_placeholder).into(activitiesHolder.imgShareholder);

                // The row's type doubles as a drawable name, looked up the same way as in insider
                // rows.
                int mTypeResourceID = Contextor.getInstance().getContext().getResources().getIdentifier("" + itemActivities.getType(), "drawable", Contextor.getInstance().getContext().getPackageName());
                try {
                    // A null or empty type hides the icon; any exception while loading it is
                    // printed and binding continues.
                    if (itemActivities.getType() == null || itemActivities.getType().equals("")) {
                        activitiesHolder.shareholderIcon.setVisibility(View.INVISIBLE);
                    } else {
                        activitiesHolder.shareholderIcon.setVisibility(View.VISIBLE);
                        Picasso.with(Contextor.getInstance().getContext()).load(mTypeResourceID).into(activitiesHolder.shareholderIcon);
                    }
                } catch (Exception th) {
                    th.printStackTrace();
                }
                // A non-null source is shown, and when it contains the fixed Thai phrase, the
                // price caption and value are hidden with INVISIBLE so the columns keep their
                // place; every branch sets both views because holders are recycled.
                if (itemActivities.getSource() != null) {
                    activitiesHolder.txtSource.setText(itemActivities.getSource());
                    activitiesHolder.source_layout.setVisibility(View.VISIBLE);
                    String txtPriceValue = "วันปิดสมุดทะเบียน";
                    if (itemActivities.getSource().contains(txtPriceValue)) {
                        activitiesHolder.txtPrice.setVisibility(View.INVISIBLE);
                        activitiesHolder.txtPriceValue.setVisibility(View.INVISIBLE);

                    } else {
                        activitiesHolder.txtPrice.setVisibility(View.VISIBLE);
                        activitiesHolder.txtPriceValue.setVisibility(View.VISIBLE);
                    }
                } else {
                    activitiesHolder.source_layout.setVisibility(View.GONE);
                    activitiesHolder.txtPrice.setVisibility(View.VISIBLE);
                    activitiesHolder.txtPriceValue.setVisibility(View.VISIBLE);
                }

                activitiesHolder.txtVol.setText(Contextor.getInstance().getContext().getResources().getString(R.string.VOL));
                activitiesHolder.txtPrice.setText(Contextor.getInstance().getContext().getResources().getString(R.string.PRICE));

                activitiesHolder.txtShareholderName.setText(itemActivities.getFullName());
                // Here color and label derive from the type field, where insider rows use the
                // activity field.
                activitiesHolder.txtActivity.setTextColor(Contextor.getInstance().getContext().getResources().getColor(TopShareholder.INSTANCE.checkActivityColor(itemActivities.getType())));
                activitiesHolder.txtActivity.setText(Util.checkActivity(itemActivities.getType()));
                // Autofit shrinks the activity label down to 14 when it does not fit.
                AutofitHelper.create(activitiesHolder.txtActivity).setMinTextSize(14.0F);
                activitiesHolder.txtDate.setText(itemActivities.getDataDate());
                activitiesHolder.txtSymbol.setText(itemActivities.getSymbol());
                // The volume column shows the change value, and the price goes through
                // formatPriceNotMillionNA.
                activitiesHolder.txtVolumeValue.setText(UtilFormater.formatVolumeWithMillion(itemActivities.getChange()));
                activitiesHolder.txtPriceValue.setText(UtilFormater.formatPriceNotMillionNA(itemActivities.getPrice()));
                activitiesHolder.big_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Contextor.getInstance().getContext(), ShareHolderActivity.class);
                        // A tap opens the profile only for a non-zero numeric id, with the id sent
                        // as the "ID" extra.
                        if (itemActivities.getId() != 0) {
                            intent.putExtra("ID", Integer.valueOf(itemActivities.getId()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Contextor.getInstance().getContext().startActivity(intent);
                        }
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Returns the size of the list named by LAYOUT_TYPE when that list is set and non-empty; a
     * label that matches no case returns 0.
     */
    @Override
    public int getItemCount() {
        switch (LAYOUT_TYPE) {
            case "Rate Of Return":
                if (rateOfReturnList != null && rateOfReturnList.size() > 0) {
                    return rateOfReturnList.size();
                }
            case "Comprehensive Income":
                if (inComeList != null && inComeList.size() > 0) {
                    return inComeList.size();
                }
            case "Financial Position":
                if (financialPositionList != null && financialPositionList.size() > 0) {
                    return financialPositionList.size();
                }
            case "Major Shareholders":
                if (majorArrayListLast != null && majorArrayListLast.size() > 0) {
                    return majorArrayListLast.size();
                }
            case "Management":
                if (managementArrayList != null && managementArrayList.size() > 0) {
                    return managementArrayList.size();
                }
            case "Insider Report (59-2)":
                if (insiderArrayList != null && insiderArrayList.size() > 0) {
                    return insiderArrayList.size();
                }
            case "Selected from Mutual Fund":
                if (mutualFundList != null && mutualFundList.size() > 0) {
                    return mutualFundList.size();
                }
            case "Short Sale":
                if (shortSaleList != null && shortSaleList.size() > 0) {
                    return shortSaleList.size();
                }
            case "Big Lot":
                if (bigLotList != null && bigLotList.size() > 0) {
                    return bigLotList.size();
                }
            case "NVDR":
                if (nvdrList != null && nvdrList.size() > 0) {
                    return nvdrList.size();
                }
            case "Revenue Structure":
                if (revenueSharings != null && revenueSharings.size() > 0) {
                    return revenueSharings.size();
                }
            case "In - Out of Shareholding":
                if (inOutShareholderByStocks != null && inOutShareholderByStocks.size() > 0) {
                    return inOutShareholderByStocks.size();
                }

            case "Noticeable Transaction":
                if (activitiesList != null && activitiesList.size() > 0) {
                    return activitiesList.size();
                }
            default:
                return 0;
        }
    }

    /**
     * Position is ignored: every row in one adapter gets the type of its section label, and an
     * unknown label gives 0, which no layout case handles.
     */
    @Override
    public int getItemViewType(int position) {
        switch (LAYOUT_TYPE) {
            case "Rate Of Return":
                return RATE_OF_RETURN_TYPE;
            case "Comprehensive Income":
                return INCOME_TYPE;
            case "Financial Position":
                return FINANCIAL_POSITION_TYPE;
            case "Major Shareholders":
                return MAJOR_SHAREHOLDER_TYPE;
            case "Management":
                return MANAGEMENT_TYPE;
            case "Insider Report (59-2)":
                return INSIDER_REPORT_TYPE;
            case "Selected from Mutual Fund":
                return MUTUAL_FUND_TYPE;
            case "Short Sale":
                return SHORT_SALE_TYPE;
            case "Big Lot":
                return BIG_LOT_TYPE;
            case "NVDR":
                return NVDR_TYPE;
            case "Revenue Structure":
                return REVENUE_TYPE;
            case "In - Out of Shareholding":
                return IN_OUT_SHAREHOLDER_TYPE;
            case "Noticeable Transaction":
                return SHAREHOLDER_ACTIVITIES;
            default:
                return 0;
        }
    }

    /**
     * Holds the year, price-change and dividend cells of a rate-of-return row, found once by
     * generic ids txt01 to txt03.
     */
    private class RateOfReturnViewHolder extends RecyclerView.ViewHolder {

        private TextView txtYear;
        private TextView txtPriceChange;
        private TextView txtDividendYield;

        private RateOfReturnViewHolder(View itemView) {
            super(itemView);
            txtYear = itemView.findViewById(R.id.txt01);
            txtPriceChange = itemView.findViewById(R.id.txt02);
            txtDividendYield = itemView.findViewById(R.id.txt03);
        }
    }

    /**
     * Income rows share the txt01 to txt03 ids with the rate-of-return layout, mapped here to
     * year, revenue and net income.
     */
    private class IncomeViewHolder extends RecyclerView.ViewHolder {

        private TextView txtYear;
        private TextView txtRevenue;
        private TextView txtNetIncome;

        private IncomeViewHolder(View itemView) {
            super(itemView);
            txtYear = itemView.findViewById(R.id.txt01);
            txtRevenue = itemView.findViewById(R.id.txt02);
            txtNetIncome = itemView.findViewById(R.id.txt03);

        }

    }

    /**
     * Financial-position rows map txt01 to txt03 to year, equity and total liabilities.
     */
    private class FinancialPositionViewHolder extends RecyclerView.ViewHolder {

        private TextView txtYear;
        private TextView txtEquity;
        private TextView txtTotalLiabilities;

        private FinancialPositionViewHolder(View itemView) {
            super(itemView);
            txtYear = itemView.findViewById(R.id.txt01);
            txtEquity = itemView.findViewById(R.id.txt02);
            txtTotalLiabilities = itemView.findViewById(R.id.txt03);
        }
    }

    /**
     * Some ids come from the second R class imported by full package name, so those views must
     * exist under that class's ids in major_itemview.
     */
    private class MajorShareholdersViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private CircleImageView imgView;
        private TextView txtRanking;
        private TextView txtPosition;
        private LinearLayout major_shareholder_layout;

        private MajorShareholdersViewHolder(View itemView) {
            super(itemView);
            // The name and position views reuse the management item ids, which is why this holder
            // finds them under those names.
            txtName = itemView.findViewById(com.ai.market_anyware.scbs.R.id.management_item_name_txt);
            imgView = itemView.findViewById(com.ai.market_anyware.scbs.R.id.imgView);
            txtRanking = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtRanking);
            txtPosition = itemView.findViewById(com.ai.market_anyware.scbs.R.id.management_item_position_txt);
            major_shareholder_layout = itemView.findViewById(com.ai.market_anyware.scbs.R.id.major_shareholder_layout);
        }
    }

    /**
     * Holds the photo, Thai name and position views and the clickable layout that opens the
     * profile.
     */
    private class ManagementViewHolder extends RecyclerView.ViewHolder {

        private ImageView management_item_img;
        private TextView txtName;
        private TextView txtPosition;
        private LinearLayout management_layout;

        private ManagementViewHolder(View itemView) {
            super(itemView);
            management_item_img = itemView.findViewById(R.id.management_item_img);
            txtName = itemView.findViewById(com.ai.market_anyware.scbs.R.id.management_item_name_txt);
            txtPosition = itemView.findViewById(com.ai.market_anyware.scbs.R.id.management_item_position_txt);
            management_layout = itemView.findViewById(R.id.management_layout);
        }
    }

    /**
     * Insider rows bind into the shared activity layout; its clickable root has the id
     * activity_layout, stored here as insider_layout.
     */
    private class InsiderReportViewHolder extends RecyclerView.ViewHolder {

        private TextView txtVol;
        private TextView txtPrice;
        private ImageView imgShareholder;
        private TextView txtShareholderName;
        private ImageView shareholderIcon;
        private TextView txtDate;
        private TextView txtPriceValue;
        private TextView txtSymbol;
        private TextView txtActivity;
        private TextView txtVolumeValue;
        /**
         * Source text and its container are package-visible so onBindViewHolder can show or remove
         * the whole block.
         */
        TextView txtSource;
        LinearLayout source_layout;
        RelativeLayout insider_layout;

        private InsiderReportViewHolder(View itemView) {
            super(itemView);
            txtVol = itemView.findViewById(R.id.txtVol);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            imgShareholder = itemView.findViewById(R.id.imgShareholder);
            txtShareholderName = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            shareholderIcon = itemView.findViewById(R.id.shareholderIcon);
            txtDate = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            txtPriceValue = itemView.findViewById(R.id.txtPriceValue);
            txtSymbol = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
            txtActivity = itemView.findViewById(R.id.txtActivity);
            txtVolumeValue = itemView.findViewById(R.id.txtVolumeValue);
            txtSource = itemView.findViewById(R.id.txtSource);
            source_layout = itemView.findViewById(R.id.source_layout);
            insider_layout = itemView.findViewById(R.id.activity_layout);

        }
    }

    /**
     * Holds the fund-code text and the layout that carries the click listener.
     */
    private class MutualFundViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private LinearLayout layoutFund;

        private MutualFundViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(com.ai.market_anyware.scbs.R.id.fundCode);
            layoutFund = itemView.findViewById(R.id.fundCode_layout);
        }
    }

    /**
     * Short-sale rows need only the date and value cells.
     */
    private class ShortSaleViewHolder extends RecyclerView.ViewHolder {

        private TextView txtDate;
        private TextView txtValue;

        private ShortSaleViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txt01);
            txtValue = itemView.findViewById(R.id.txt02);
        }
    }

    /**
     * Big-lot cells are BlinkTextView instances, found under the insider_* ids of
     * item_biglot_view.
     */
    private class BigLotViewHolder extends RecyclerView.ViewHolder {

        private BlinkTextView txtDate;
        private BlinkTextView txtPrice;
        private BlinkTextView txtVolume;
        private BlinkTextView txtTransaction;

        private BigLotViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.insider_date_txt);
            txtPrice = itemView.findViewById(R.id.insider_price_txt);
            txtVolume = itemView.findViewById(R.id.insider_vol_txt);
            txtTransaction = itemView.findViewById(R.id.insider_transaction_txt);
        }
    }

    /**
     * The date comes from the second R class, while buy, sell and total use txt01 to txt03.
     */
    private class NVDRViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDate;
        private TextView txtBuy;
        private TextView txtSell;
        private TextView txtTotal;

        private NVDRViewHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            txtBuy = itemView.findViewById(R.id.txt01);
            txtSell = itemView.findViewById(R.id.txt02);
            txtTotal = itemView.findViewById(R.id.txt03);
        }
    }

    /**
     * Product and percent ids come from the second R class and the operator id from the app's own
     * R.
     */
    private class RevenueViewHolder extends RecyclerView.ViewHolder {
        private TextView txtProduct;
        private TextView txtOperator;
        private TextView txtPercent;

        private RevenueViewHolder(View itemView) {
            super(itemView);
            txtProduct = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtProduct);
            txtOperator = itemView.findViewById(R.id.txtOperator);
            txtPercent = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtPercent);

        }
    }

    /**
     * The name view is found under the txtSymbol id and, with the date, is a BlinkTextView; the
     * whole row layout carries the click listener.
     */
    private class InOutViewHolder extends RecyclerView.ViewHolder {

        TextView txtMethod;
        BlinkTextView txtName, txtDate;
        ImageView imgView;
        LinearLayout in_out_layout;

        private InOutViewHolder(View itemView) {
            super(itemView);
            txtMethod = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtMethod);
            txtName = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
            txtDate = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            imgView = itemView.findViewById(com.ai.market_anyware.scbs.R.id.imgView);
            in_out_layout = itemView.findViewById(com.ai.market_anyware.scbs.R.id.in_out_layout);
        }
    }

    /**
     * Binds the same shareholder_activity_item layout as InsiderReportViewHolder, with big_layout
     * taking the activity_layout root that receives taps.
     */
    private class ShareholderActivitiesViewHolder extends RecyclerView.ViewHolder {

        TextView txtVol, txtPrice;
        ImageView imgShareholder;
        TextView txtShareholderName;
        ImageView shareholderIcon;
        TextView txtDate, txtPriceValue, txtSymbol, txtActivity, txtVolumeValue;
        View whiteline;
        TextView txtSource;
        LinearLayout source_layout;
        RelativeLayout big_layout;

        private ShareholderActivitiesViewHolder(View itemView) {
            super(itemView);

            txtVol = itemView.findViewById(R.id.txtVol);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            imgShareholder = itemView.findViewById(R.id.imgShareholder);
            txtShareholderName = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtShareholderName);
            shareholderIcon = itemView.findViewById(R.id.shareholderIcon);
            txtDate = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtDate);
            txtPriceValue = itemView.findViewById(R.id.txtPriceValue);
            txtSymbol = itemView.findViewById(com.ai.market_anyware.scbs.R.id.txtSymbol);
            txtActivity = itemView.findViewById(R.id.txtActivity);

            txtVolumeValue = itemView.findViewById(R.id.txtVolumeValue);


            whiteline = itemView.findViewById(R.id.white_line);
            txtSource = itemView.findViewById(R.id.txtSource);
            source_layout = itemView.findViewById(R.id.source_layout);
            big_layout = itemView.findViewById(R.id.activity_layout);

        }
    }

    /**
     * Prepends a zero when the price starts with a dot, so ".5" becomes "0.5" and "12.5" is
     * returned unchanged; the price must not be null.
     */
    private String checkPrice(String price) {
        if (price.startsWith(".")) {
            return "0" + price;
        } else {
            return price;
        }
    }

    /**
     * Callback for mutual-fund rows: onSelectedFund receives the tapped row's fund code, and no
     * other row type uses it.
     */
    public interface InsightDetailListener {
        void onSelectedFund(String fundCode);
    }


}
