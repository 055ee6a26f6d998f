/*
 * Stateless helpers that style list TextViews for shareholder screens and keep follow flags in
 * step across ranking lists. The follow-button methods set background, label and, in two of them,
 * a colour read through the Contextor singleton's context. The value, activity-colour and ordinal
 * helpers format one row's numbers and labels. checkAllFollow2 and checkAllUnFollow2 change the
 * `following` flag in place on Shareholder objects inside the given RankItem lists, so a view
 * redrawn from those same lists shows the new state.
 */
package com.meltatra.stockradars.TopShareholders.Model

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.UtilFormater
import com.meltatra.stockradars.R
import com.meltatra.stockradars.TopShareholders.Rank.model.RankItem

object TopShareholder {
    
    /**
     * Shorter labels get larger text: one character or more than five keeps 26f. For example,
     * "100" has length 3 and gets 20f.
     */
    fun checkOrdinalSize(textView: TextView): Float {
        var size = 26f

        if (textView.text.toString().length == 2) size = 24f
        if (textView.text.toString().length == 3) size = 20f
        if (textView.text.toString().length == 4) size = 18f
        if (textView.text.toString().length == 5) size = 16f

        return size
    }
    /**
     * Only a "ok" result changes the view. The request name picks whether the view shows the
     * followed or the unfollowed style. Any other pair leaves the view as it was.
     */
    fun CheckFollowStatus(following: String, textView: TextView, request: String) {
        if (following == "ok" && request == "requestFollowShareholder") {
            textView.setBackgroundResource(R.drawable.bg_following_rounded)
            textView.text = "Following"
            textView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),R.color.following_text))
        } else if (following == "ok" && request =="requestUnFollowShareholder") {
            textView.setBackgroundResource(R.drawable.bg_stroke_following)
            textView.text = "Follow"
            textView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),R.color.following))
        }
    }


    /**
     * Same two styles as CheckFollowStatus, chosen directly from a Boolean.
     */
    fun CheckFollow(following: Boolean, textView: TextView) {
        if (following) {
            textView.setBackgroundResource(R.drawable.bg_following_rounded)
            textView.text = "Following"
            textView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),R.color.following_text))
        } else {
            textView.setBackgroundResource(R.drawable.bg_stroke_following)
            textView.text = "Follow"
            textView.setTextColor(ContextCompat.getColor(Contextor.getInstance().getContext(),R.color.following))
        }
    }

    /**
     * Relative path; a getter returns the same literal on every read.
     */
    val IMAGE_URL: String
        get() = "/images/shareholder/"

    /**
     * Returns only the suffix, not the number. 11, 12 and 13, taken mod 100, always get "th", so
     * 112 gives "th". Otherwise the last digit indexes the table, so 23 gives "rd". A negative
     * number gives a negative index; the catch turns that into "".
     */
    fun ordinal(number: Int): String {
        try {
            val suffixes = arrayOf("th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th")
            when (number % 100) {
                11, 12, 13 -> return "th"
                else -> return suffixes[number % 10]
            }
        }catch (e:Exception){
            return ""
        }

    }


    /**
     * The comparison is lower-cased, so "BUY" and "Buy" match alike. Disposition, transfer and the
     * first Thai label share one colour; receive, acquisition and the second Thai label share
     * another. Null or any unlisted text falls to white.
     */
    fun checkActivityColor(activity: String?): Int {
        return if (activity?.toLowerCase() == "buy") {
            R.color.green1
        }else if (activity?.toLowerCase() == "transfer"){
            R.color.color_transfer
        }else if (activity?.toLowerCase() == "disposition"){
            R.color.color_transfer
        }else if (activity?.toLowerCase() == "จำหน่าย"){
            R.color.color_transfer
        }
        else if (activity?.toLowerCase() == "sell") {
            R.color.red1
        } else if (activity?.toLowerCase() == "transfer to deposit") {
            R.color.color_transfer_to_deposit
        }else if (activity?.toLowerCase() == "receive") {
            R.color.color_receive
        }else if (activity?.toLowerCase() == "acquisition") {
            R.color.color_receive
        }else if (activity?.toLowerCase() == "ได้มา") {
            R.color.color_receive
        }else if (activity?.toLowerCase() == "accept transfer from") {
            R.color.color_accept_transfer_from
        }else if (activity?.toLowerCase() == "convert from nvdr") {
            R.color.color_convert_from_NVDR
        }else if (activity?.toLowerCase() == "convert to nvdr") {
            R.color.color_convert_to_NVDR
        } else {
            R.color.white
        }
    }

    /**
     * The header chooses both the colour and the field shown. Loser and gainer headers show
     * `change`, with "+" in front for gainers. Any other header shows `networth`.
     */
    fun checkValue(context: Context, header: String, textView: TextView, shareHolder: Shareholder) {
        when (header) {
            "Top Loser" -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.down_color))
                // The colour is set before parsing. A null or non-numeric field then leaves the
                // old text, now in the new colour.
                try {
                    val change = java.lang.Double.valueOf(shareHolder.change!!)
                    val text = UtilFormater.formatValueWithMillion(change)
                    textView.text = String.format("%s", text)
                } catch (e: NumberFormatException) {
                } catch (e: NullPointerException) {
                }

            }
            "Top Gainer" -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.up_color))
                try {
                    val change = java.lang.Double.valueOf(shareHolder.change!!)
                    val text = UtilFormater.formatValueWithMillion(change)
                    textView.text = String.format("+%s", text)
                } catch (e: NumberFormatException) {
                } catch (e: NullPointerException) {
                }

            }
            "Top Loser (Institution)" -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.down_color))
                try {
                    val change = java.lang.Double.valueOf(shareHolder.change!!)
                    val text = UtilFormater.formatValueWithMillion(change)
                    textView.text = String.format("%s", text)
                } catch (e: NumberFormatException) {
                } catch (e: NullPointerException) {
                }

            }
            "Top Gainer (Institution)" -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.up_color))
                try {
                    val change = java.lang.Double.valueOf(shareHolder.change!!)
                    val text = UtilFormater.formatValueWithMillion(change)
                    textView.text = String.format("+%s", text)
                } catch (e: NumberFormatException) {
                } catch (e: NullPointerException) {
                }

            }
            else -> {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white))
                try {
                    val netWorth = java.lang.Double.valueOf(shareHolder.networth!!)
                    val text = UtilFormater.formatValueWithMillion(netWorth)
                    textView.text = String.format("%s", text)
                } catch (e: NumberFormatException) {
                } catch (e: NullPointerException) {
                }

            }
        }
    }


    /**
     * Unlike CheckFollow, these two leave the text colour alone, and the unfollowed state uses a
     * white rounded background.
     */
    fun setFollow(textView:TextView) {
        textView.setBackgroundResource(R.drawable.bg_following_rounded)
        textView.text = "Following"
    }

    fun setUnFollow(textView:TextView) {
        textView.setBackgroundResource(R.drawable.bg_white_rounded)
        textView.text = "Follow"
    }

    /**
     * Every matching row in every list is marked, so a shareholder who appears in several rankings
     * is updated in all of them. A non-numeric id makes Integer.valueOf throw out of the loop.
     */
    fun checkAllFollow2(id: Int, topShareholder: List<RankItem>) {
        var tmpShareHolderId = 0

        for (i in 0 until topShareholder.size) {
            val shareHolderList = topShareholder[i].shareholdersList

            for (j in 0 until shareHolderList.size) {
                // ids are read from every list but the surname list (type 3), whose rows carry
                // no shareholder id
                if (topShareholder[i].type == 3) continue
                // The cast assumes every row outside type 3 is a Shareholder.
                tmpShareHolderId = Integer.valueOf((topShareholder[i].shareholdersList[j] as Shareholder).id)
                if (id == tmpShareHolderId) {
                    (topShareholder[i].shareholdersList[j] as Shareholder).following = true
                }
            }

        }
    }

    /**
     * Mirror of checkAllFollow2 that clears the flag on every matching row.
     */
    fun checkAllUnFollow2(id: Int, topShareholder: List<RankItem>) {
        var tmpShareHolderId = 0

        for (i in 0 until topShareholder.size) {
            val shareHolderList = topShareholder[i].shareholdersList

            for (j in 0 until shareHolderList.size) {
                // ids are read from every list but the surname list (type 3), whose rows carry
                // no shareholder id
                if (topShareholder[i].type == 3) continue
                tmpShareHolderId = Integer.valueOf((topShareholder[i].shareholdersList[j] as Shareholder).id)
                if (id == tmpShareHolderId) {
                    (topShareholder[i].shareholdersList[j] as Shareholder).following = false
                }
            }
        }
    }

}
