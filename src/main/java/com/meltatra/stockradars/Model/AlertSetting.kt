/*
 * Holds one symbol's alert configuration and converts it between a string map and JSON text.
 * initWithJSON reads a map whose criteria and on_radars values are JSON array text. The getString
 * methods rebuild criteria, the price alert and the radar list as JSON by string concatenation,
 * with every value quoted. Booleans pass through as "on"/"off" using convertAlert and
 * alertConvert.
 */
package com.meltatra.stockradars.Model

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AlertSetting {

    var alertName = ""
    private var enable = false
    var symbol = ""
    var priceAlert: PriceAlert = PriceAlert()
    var criteria: ArrayList<HashMap<String, String>> = ArrayList()
    var onRadars: ArrayList<String> = ArrayList()
    private var flagAlert = false

    fun getEnable(): Boolean {
        return enable
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    fun getFlagAlert(): Boolean {
        return flagAlert
    }

    fun setFlagAlert(flagAlert: Boolean) {
        this.flagAlert = flagAlert
    }

    /**
     * Each criterion always emits five keys, and a missing map key prints as null; one entry
     * {name=a, operator=>, value=5, enable=on, unit=%} gives
     * [{"name":"a","operator":">","value":"5","enable":"on","unit":"%"}], and an empty list gives
     * [].
     */
    fun getStringCriteria(): String {
        var str = "["
        val size = criteria.size
        for (i in 0 until size) {
            str += "{\"name\":\"" + criteria[i]["name"] + "\","
            str += "\"operator\":\"" + criteria[i]["operator"] + "\","
            str += "\"value\":\"" + criteria[i]["value"] + "\","
            str += "\"enable\":\"" + criteria[i]["enable"] + "\","
            str += "\"unit\":\"" + criteria[i]["unit"] + "\"}"
            // Adds a comma between entries only, never after the last one.
            if (i != criteria.size - 1)
                str += ","
        }
        str += "]"
        return str
    }

    fun getStringPriceAlert(): String {
        // Only enable is converted to "on"/"off"; upper, lower and priceWhenAddAlert are inserted
        // as their string forms.
        var str = "{\"enable\":\"" + alertConvert(priceAlert.enable) + "\","
        str += "\"upper\":\"" + priceAlert.upper + "\","
        str += "\"lower\":\"" + priceAlert.lower + "\","
        str += "\"price_when_add_alert\":\"" + priceAlert.priceWhenAddAlert + "\""
        str += "}"

        return str
    }

    fun getStringOnRadars(): String {
        var str = "["

        // For onRadars [A, B] this builds ["A","B"].
        for (i in onRadars.indices) {
            str += "\"" + onRadars[i] + "\""
            if (i != onRadars.size - 1)
                str += ","

        }
        str += "]"
        return str
    }

    /**
     * Every key except price_alert must be present, since !! throws NullPointerException on a
     * missing one; price_alert may be passed on as null.
     */
    fun initWithJSON(json: HashMap<String, String>) {
        symbol = json["symbol"]!!

        alertName = json["alert_name"]!!

        enable = convertAlert(json["enable"]!!)

        priceAlert = PriceAlert(json["price_alert"])

        criteria = createCriteriaWithArray(json["criteria"]!!)

        onRadars = createOnRadarsWithArray(json["on_radars"]!!)

        flagAlert = convertAlert(json["flag_alert"]!!)
    }

    //set defualt value with symbol
    fun setDefualtAlertSetting(symbol: String) {
        this.symbol = symbol
        alertName = symbol
        enable = true
        priceAlert = PriceAlert()
        priceAlert.setDefualt(symbol)
        criteria = ArrayList()
        // Anonymous ArrayList subclass that starts with the single entry "Alert All Radars".
        onRadars = object : ArrayList<String>() {
            init {
                add("Alert All Radars")
            }
        }
        flagAlert = true
    }

    /**
     * Delegates to PriceAlert and passes the current symbol along.
     */
    fun setDisablePriceAlert() {
        priceAlert.setDisablePriceAlert(symbol)
    }

    /**
     * The catch sits outside the loop, so a bad entry stops parsing and keeps the entries already
     * read. A missing enable defaults to "off", but a missing name, operator, value or unit throws
     * JSONException.
     */
    private fun createCriteriaWithArray(json: String): ArrayList<HashMap<String, String>> {
        val list = ArrayList<HashMap<String, String>>()
        try {
            val array = JSONArray(json)
            var jsonObject = JSONObject()
            for (i in 0 until array.length()) {
                jsonObject = array.getJSONObject(i)
                val tempJson = HashMap<String, String>()
                tempJson["name"] = jsonObject.getString("name")
                tempJson["operator"] = jsonObject.getString("operator")
                tempJson["value"] = jsonObject.getString("value")
                tempJson["unit"] = jsonObject.getString("unit")
                try {
                    tempJson["enable"] = jsonObject.getString("enable")
                } catch (e: Exception) {
                    tempJson["enable"] = "off"
                }


                list.add(tempJson)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return list
    }

    // strips brackets, quotes and backslashes, then splits the remaining text on commas
    private fun createOnRadarsWithArray(json: String): ArrayList<String> {
        val listArray = ArrayList<String>()
        var tempJson = json
        // Works on the raw text rather than parsing JSON: "[\"A\",\"B\"]" becomes A,B and then [A,
        // B]. "[]" becomes an empty string, and dropLastWhile removes the lone empty piece, so the
        // list comes out empty. Spaces after commas are kept in the entries.
        tempJson = tempJson.replace("[", "").replace("]", "").replace("\"", "").replace("\\", "")
        val temp = tempJson.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in temp.indices) {
            listArray.add(temp[i])
        }
        return listArray
    }

    /**
     * Only the exact text "on" gives true; "off" and any other value give false.
     */
    private fun convertAlert(str: String): Boolean {
        var `val` = false
        if (str == "on") {
            `val` = true
        } else if (str == "off") {
            `val` = false
        }
        return `val`
    }

    private fun alertConvert(onoFF: Boolean): String {
        return if (onoFF) {
            "on"
        } else {
            "off"
        }
    }
}
