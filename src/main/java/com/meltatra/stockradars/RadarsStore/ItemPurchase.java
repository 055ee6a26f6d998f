package com.meltatra.stockradars.RadarsStore;

/**
 * One row of the store list: product name, a note under it (its duration), the price shown on the
 * buy button and the icon's drawable id.
 */
public class ItemPurchase {
    private String name;
    private String discount;
    private String price;
    private int image;

    public ItemPurchase(String name, String discount, String price, int image) {
        this.name = name;
        this.discount = discount;
        this.price = price;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public int getImage() {
        return image;
    }
}
