/*
 * Gson target for the _source object of a search hit, holding many optional keys in one flat
 * class. Gson fills fields by reflection using the SerializedName keys, so the hand-written
 * get/set methods serve only app code. Private fields are reachable only through those methods,
 * while public ones can also be used directly. Because the class has a no-arg constructor, keys
 * missing from the JSON leave the initial values: empty strings, zero numbers, or null for
 * N_BUSINESS_TYPE_T.
 */
package com.meltatra.stockradars.SearchMenu.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fields and accessors are interleaved in no set order; this only affects readers, since Gson
 * matches by key, not position.
 */
class Source {

    @SerializedName("N_shortname")
    @Expose
    var nShortname: String = ""
    /**
     * The only nullable String in the class, so callers of getnBUSINESSTYPET must handle null when
     * the key is absent.
     */
    @SerializedName("N_BUSINESS_TYPE_T")
    @Expose
    var nbusinesstypet: String? = null
    @SerializedName("N_COMPANY_T")
    @Expose
    var ncompanyt: String = ""

    /**
     * Private, so app code reaches it only through getnName and the two setters below.
     */
    @SerializedName("N_name")
    @Expose
    private var nName: String = ""

    /**
     * Declared to return Any although the field is a String, so callers must cast it or call
     * toString.
     */
    fun getnShortname(): Any {
        return nShortname
    }

    fun setnShortname(nShortname: String) {
        this.nShortname = nShortname
    }

    fun getnBUSINESSTYPET(): String? {
        return nbusinesstypet
    }

    /**
     * Takes a non-null String, so app code cannot set this field back to null.
     */
    fun setnBUSINESSTYPET(nBUSINESSTYPET: String) {
        this.nbusinesstypet = nBUSINESSTYPET
    }

    fun getnCOMPANYT(): String {
        return ncompanyt
    }

    fun setnCOMPANYT(nCOMPANYT: String) {
        this.ncompanyt = nCOMPANYT
    }

    fun getnName(): String {
        return nName
    }

    fun setnName(nName: String) {
        this.nName = nName
    }
    /**
     * Has the same effect as setnName; both names write nName.
     */
    fun setNName(nName: String) {
        this.nName = nName
    }


    @SerializedName("N_LASTNAME")
    @Expose
    private var nLastName: String = ""

    @SerializedName("N_BUSINESS_TYPE_E")
    @Expose
    var nbusinesstypee: String = ""
    @SerializedName("E_URL")
    @Expose
    var eurl: String = ""
    @SerializedName("N_COMPANY_E")
    @Expose
    var ncompanye: String = ""
    @SerializedName("suggest")
    @Expose
    var suggest: String = ""
    @SerializedName("N_TITLE")
    @Expose
    private var nTitle: String = ""
    @SerializedName("N_BIO")
    @Expose
    private var nBio: String = ""
    /**
     * Defaults to 0 when the key is missing, so a real 0 cannot be told apart from absence.
     */
    @SerializedName("I_PERSON_ID")
    @Expose
    private var iPersonId: Int = 0
    @SerializedName("N_FIRSTNAME")
    @Expose
    private var nFirstName: String = ""
    @SerializedName("N_th_desc")
    @Expose
    private var nThDesc: String = ""
    @SerializedName("N_en_desc")
    @Expose
    private var nEnDesc: String = ""
    /**
     * Defaults to 0.0; as with iPersonId, a missing key and a true zero look the same.
     */
    @SerializedName("marketcap")
    @Expose
    var marketcap: Double = 0.toDouble()

    /**
     * Kept as the raw string; nothing in this class parses it as a date.
     */
    @SerializedName("D_news")
    @Expose
    private var dNews: String = ""
    @SerializedName("I_news")
    @Expose
    private var iNews: String = ""
    @SerializedName("N_content")
    @Expose
    private var nContent: String = ""
    @SerializedName("I_user")
    @Expose
    private var iUser: String = ""
    @SerializedName("D_send_push")
    @Expose
    private var dSendPush: String = ""
    @SerializedName("N_push_message")
    @Expose
    private var nPushMessage: String = ""
    @SerializedName("I_symbol")
    @Expose
    private var iSymbol: String = ""
    @SerializedName("N_push_type")
    @Expose
    private var nPushType: String = ""
    @SerializedName("N_raw_text")
    @Expose
    private var nRawText: String = ""
    @SerializedName("N_file")
    @Expose
    private var nFile: String = ""
    @SerializedName("N_fullname")
    @Expose
    private var nFullName: String = ""
    @SerializedName("N_source")
    @Expose
    private var nSource: String = ""

    /**
     * Plain accessor pairs from here on: each getter returns the field unchanged, and each setter
     * overwrites it with no checks.
     */
    fun getnLastName(): String {
        return nLastName
    }

    fun setnLastName(nLastName: String) {
        this.nLastName = nLastName
    }

    fun getnBUSINESSTYPEE(): String {
        return nbusinesstypee
    }

    fun setnBUSINESSTYPEE(nBUSINESSTYPEE: String) {
        this.nbusinesstypee = nBUSINESSTYPEE
    }

    fun geteURL(): String {
        return eurl
    }

    fun seteURL(eURL: String) {
        this.eurl = eURL
    }

    fun getnCOMPANYE(): String {
        return ncompanye
    }

    fun setnCOMPANYE(nCOMPANYE: String) {
        this.ncompanye = nCOMPANYE
    }

    fun getnTitle(): String {
        return nTitle
    }

    fun setnTitle(nTitle: String) {
        this.nTitle = nTitle
    }

    fun getnBio(): String {
        return nBio
    }

    fun setnBio(nBio: String) {
        this.nBio = nBio
    }

    fun getiPersonId(): Int {
        return iPersonId
    }

    fun setiPersonId(iPersonId: Int) {
        this.iPersonId = iPersonId
    }

    fun getnFirstName(): String {
        return nFirstName
    }

    fun setnFirstName(nFirstName: String) {
        this.nFirstName = nFirstName
    }

    fun getnThDesc(): String {
        return nThDesc
    }

    fun setnThDesc(nThDesc: String) {
        this.nThDesc = nThDesc
    }

    fun getnEnDesc(): String {
        return nEnDesc
    }

    fun setnEnDesc(nEnDesc: String) {
        this.nEnDesc = nEnDesc
    }

    fun getdNews(): String {
        return dNews
    }

    fun setdNews(dNews: String) {
        this.dNews = dNews
    }

    fun getiNews(): String {
        return iNews
    }

    fun setiNews(iNews: String) {
        this.iNews = iNews
    }

    fun getnContent(): String {
        return nContent
    }

    fun setnContent(nContent: String) {
        this.nContent = nContent
    }

    fun getiUser(): String {
        return iUser
    }

    fun setiUser(iUser: String) {
        this.iUser = iUser
    }

    fun getdSendPush(): String {
        return dSendPush
    }

    fun setdSendPush(dSendPush: String) {
        this.dSendPush = dSendPush
    }

    fun getnPushMessage(): String {
        return nPushMessage
    }

    fun setnPushMessage(nPushMessage: String) {
        this.nPushMessage = nPushMessage
    }

    fun getiSymbol(): String {
        return iSymbol
    }

    fun setiSymbol(iSymbol: String) {
        this.iSymbol = iSymbol
    }

    fun getnPushType(): String {
        return nPushType
    }

    fun setnPushType(nPushType: String) {
        this.nPushType = nPushType
    }

    fun getnRawText(): String {
        return nRawText
    }

    fun setnRawText(nRawText: String) {
        this.nRawText = nRawText
    }

    fun getnFile(): String {
        return nFile
    }

    fun setnFile(nFile: String) {
        this.nFile = nFile
    }

    fun getnFullName(): String {
        return nFullName
    }

    fun setnFullName(nFullName: String) {
        this.nFullName = nFullName
    }

    /**
     * N_source is a key inside _source and is separate from SearchResultModel.source.
     */
    fun getnSource(): String {
        return nSource
    }

    fun setnSource(nSource: String) {
        this.nSource = nSource
    }

}
