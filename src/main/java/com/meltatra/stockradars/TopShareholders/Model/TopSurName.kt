/*
 * Holds one surname's profile and its member array, both non-null from construction.
 */
package com.meltatra.stockradars.TopShareholders.Model

class TopSurName {
    var surNameProfileList: SurNameProfile

    var members: Array<Members>

    constructor() {

        surNameProfileList = SurNameProfile()
        members = arrayOf()
    }
}
