package com.meltatra.stockradars.ResearchAndNews.KE.model

/**
 * One broker research paper: date, header, title, headline and the link of the paper.
 */
class Research {
    var date: String = ""
    var header: String = ""
    var title: String = ""
    var headLine: String = ""
    var link: String = ""
}
