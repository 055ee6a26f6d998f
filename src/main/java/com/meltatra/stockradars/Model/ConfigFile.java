/*
 * Downloads a JSON configuration on a background task, parses a SERVER object and a COUNTRY array
 * into this single shared instance, and then tells the registered callback whether loading worked.
 * Callers set mCallbacks, call initConfigData, and read values only after the callback reports
 * true, because the per-market getters index the countries list that parsing fills. Those getters
 * all read the entry at selected_market, which nothing in this class changes from zero.
 */
package com.meltatra.stockradars.Model;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ************************************************************
 * ConfigFile is Singleton , read the JSON Fine and store in one place of the app
 * ************************************************************
 */
public class ConfigFile {

    /**
     * Set this before initConfigData so onPostExecute can report the result; when it is null the
     * result is dropped.
     */
    public ConfigFileCallBack mCallbacks;
    private String user_module;
    private String about;
    private String fb_page;
    private ArrayList<CountryDetail> countries;
    /**
     * Fixed at construction from getCONFIGFILE_URL, and it is the only address readConfigFile
     * fetches.
     */
    private final String CONFIGFILE_URL = getCONFIGFILE_URL();
    private int selected_market = 0;

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ConfigFile ourInstance = new ConfigFile();

    private ConfigFile() {
    }

    public static ConfigFile getInstance() {
        return ourInstance;
    }

    public void initConfigData(){
        // Each call starts a fresh download and parse that assigns the fields again.
        new AsyncClass().execute();
    }

    public String getRadar_host() {
        // Throws if called before a successful parse, because countries stays null until then, or
        // if the COUNTRY array was empty.
        return countries.get(selected_market).getRadar_service();
    }

    public String getFileServer() {
        return countries.get(selected_market).getFiles_server();
    }



    public String getDisclaimer() {
        return countries.get(selected_market).getDisclaimer();
    }

    public String getUser_module() {
        return user_module;
    }

    public String getSocial_module() {
        return countries.get(selected_market).getSocial_service();
    }

    public String getAbout() {
        return about;
    }

    public String getFb_page() {
        return fb_page;
    }

    public ArrayList<CountryDetail> getCountries() {
        return countries;
    }

    public String getCONFIGFILE_URL() {
        return "https://storage.app-config.example/pointer/config_prod.json";
    }

    public interface ConfigFileCallBack {

        void onConfigFileLoadFinish(boolean isLoadSuccess);
    }

    private class AsyncClass extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean param) {
            super.onPostExecute(param);
            if (mCallbacks != null) {
                mCallbacks.onConfigFileLoadFinish(param);
            }
        }

        @Override
        protected Boolean doInBackground(Void... param) {
            return readConfigFile();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public boolean readConfigFile() {

            try {
                URL url = new URL(CONFIGFILE_URL);

                // The whole response is decoded as UTF-8, and readLine drops line endings, so a
                // newline is appended back after each line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

                StringBuilder data = new StringBuilder();

                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                            data.append(line).append("\n");
                    }
                } finally {
                    // Closing in finally releases the stream even if reading fails midway; that
                    // IOException then reaches the outer catch and false is returned.
                    reader.close();
                }
                //Parse JSON to control value..
                 return parseJsonForConFig(data.toString());
            } catch (MalformedURLException exception) {
                exception.printStackTrace();

            } catch (IOException exception) {
                exception.printStackTrace();

            }
            return false;
        }

        public boolean parseJsonForConFig(String json) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONObject server = jsonObj.getJSONObject("SERVER");
                // Fields are assigned as they are read, so a missing key later in the JSON leaves
                // these earlier values set while the method returns false.
                ConfigFile.this.user_module = server.getString("USER");
                ConfigFile.this.about = server.getString("ABOUT");
                ConfigFile.this.fb_page = server.getString("FB_PAGE");

                JSONArray countriesArray = jsonObj.getJSONArray("COUNTRY");

                // A new list replaces the old one, so markets are rebuilt on each load rather than
                // appended, and list indexes follow the JSON array order.
                ConfigFile.this.countries = new ArrayList<>();
                for (int i = 0; i < countriesArray.length(); i++) {
                    JSONObject counObje = countriesArray.getJSONObject(i);

                    CountryDetail detail = new CountryDetail();
                    detail.setMarket(counObje.getString("MARKET"));
                    detail.setRadar_service(counObje.getString("RADARSSERVICE"));
                    detail.setSocial_service(counObje.getString("SOCIALSERVICE"));
                    detail.setDisclaimer(counObje.getString("DISCLAIMER"));
                    detail.setDefault_symbol(counObje.getString("DEFAULT_SYMBOL"));
                    detail.setFlag(counObje.getString("FLAG"));
                    // DECIMAL is read as a string and converted, so "2" becomes the int 2.
                    detail.setDecimal(Integer.parseInt(counObje.getString("DECIMAL")));
                    detail.setFiles_server(counObje.getString("FILES_SERVER"));
                    detail.setCurrentcy(counObje.getString("CURRENCY"));

                    ConfigFile.this.countries.add(detail);
                }
                return true;
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            return false;

        }
    }

}
