/*
 * A plain holder for one promotion card, tagged TYPE_PROMOTE_RADARS by the constructor, whose
 * title, description, picture and radar id are filled through the setters.
 */
package com.meltatra.stockradars.MarketOverView.MarketOverViewCard.MainCardFragment.model;

/**
 * A card promoting one radar: title, description, picture and the radar it opens.
 */
public class PromoteRadarsDetailItems extends BaseDetailItem {

    private String title;
    private String description;
    /**
     * Held as an int, not as a text address, and 0 until setImage runs.
     */
    private int image;
    /**
     * Null until setRadarId runs; kept as text, not a number.
     */
    private String radarId;

    public PromoteRadarsDetailItems() {
        super(TYPE_PROMOTE_RADARS);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getRadarId() {
        return radarId;
    }

    public void setRadarId(String radarId) {
        this.radarId = radarId;
    }
}
