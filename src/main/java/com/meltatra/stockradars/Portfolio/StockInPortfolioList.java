package com.meltatra.stockradars.Portfolio;

import com.meltatra.stockradars.StockRadarsApi.model.Portfolio;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * The user's equity portfolio as the broker user last loaded it. The broker users fire
 * "hasUpdate" when a new list arrives; portfolio screens listen for it.
 */
public class StockInPortfolioList {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    private ArrayList<Portfolio> portList;

    public StockInPortfolioList() {

    }

    public ArrayList<Portfolio> getPortList() {
        return portList;
    }

    public void setPortList(ArrayList<Portfolio> portList) {
        this.portList = portList;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
}
