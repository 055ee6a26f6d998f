/*
 * Integer codes for ranking detail kinds: an empty state, top share, top surname, gainers and
 * losers, with institution variants for share, gainer and loser.
 */
package com.meltatra.stockradars.TopShareholders.Rank.model;

public class RankDetailTypes {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_TOP_SHARE = 1;
    public static final int TYPE_TOP_SHARE_INSTITUTION = 2;
    public static final int TYPE_TOP_SURNAME = 3;
    public static final int TYPE_TOP_GAINER = 4;
    public static final int TYPE_TOP_GAINER_INSTITUTION = 5;
    public static final int TYPE_TOP_LOSER = 6;
    public static final int TYPE_TOP_LOSER_INSTITUTION = 7;


}
