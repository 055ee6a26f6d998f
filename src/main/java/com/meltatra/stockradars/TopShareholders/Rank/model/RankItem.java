package com.meltatra.stockradars.TopShareholders.Rank.model;

import com.meltatra.stockradars.TopShareholders.Model.Shareholder;

import java.util.ArrayList;
import java.util.List;

/**
 * One ranking of the top-shareholder screen: its type (1..7), title, the period picked for gainer
 * and loser rankings ("1D" …) and the shareholders it lists.
 */
public class RankItem {
    private int type;
    private String title;
    private String period = "";
    private List<Shareholder> shareholdersList = new ArrayList<>();

    public RankItem(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public RankItem(int type, String title, String period) {
        this.type = type;
        this.title = title;
        this.period = period;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<Shareholder> getShareholdersList() {
        return shareholdersList;
    }

    public void setShareholdersList(List<Shareholder> shareholdersList) {
        this.shareholdersList = shareholdersList;
    }
}
