package com.meltatra.stockradars.HttpManager.Response

import com.google.gson.annotations.SerializedName

/**
 * Reply of /notification/setting/: one switch per favourite list and per notification condition.
 * enable is 1 (on) or 0 (off); the ids are the ones requestSaveFav/requestSaveSetting send back.
 */
class NotificationResponse {
    var favorite: List<Favorite> = ArrayList()

    var setting: List<Setting> = ArrayList()

    class Favorite {
        @SerializedName("table_name")
        var tableName: String = ""

        @SerializedName("table_id")
        var tableId: Int = 0

        var enable: Int = 0
    }

    class Setting {
        var name: String = ""

        @SerializedName("noti_id")
        var notiId: Int = 0

        var enable: Int = 0
    }
}
