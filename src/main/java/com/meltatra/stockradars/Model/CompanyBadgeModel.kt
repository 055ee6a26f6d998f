/*
 * A plain holder of a badge's name, image and type, set one by one or through the three-argument
 * constructor.
 */
package com.meltatra.stockradars.Model

class CompanyBadgeModel() {
    var name : String = ""
    var image : String = ""
    var type : String = ""

    constructor(name: String, image: String, type: String) : this() {
        this.name = name
        this.image = image
        this.type = type
    }


}
