/*
 * A plain holder of a contact's name, icon and url, set singly or through the constructor.
 */
package com.meltatra.stockradars.Model

class ContactInfo () {

    var name:String = ""
    var icon:String = ""
    var url:String = ""

    constructor(name: String, icon: String, url: String) : this() {
        this.name = name
        this.icon = icon
        this.url = url
    }

}
