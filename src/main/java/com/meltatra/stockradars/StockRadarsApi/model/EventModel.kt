/*
 * Event record with a type, short and full text, and a nested list of child EventModel entries.
 */
package com.meltatra.stockradars.StockRadarsApi.model

class EventModel {
    var eventType: String? = ""
    /**
     * Private and non-null, reached only through geteText and seteText.
     */
    private var eText = ""
    var fullText: String? = ""
    var eventModels: ArrayList<EventModel>? = ArrayList<EventModel>()

    constructor()

    constructor(eventType : String, eText : String, fullText : String){
        this.eventType = eventType
        this.eText = eText
        this.fullText = fullText
    }

    fun geteText(): String {
        return eText
    }

    fun seteText(eText: String) {
        this.eText = eText
    }
}
