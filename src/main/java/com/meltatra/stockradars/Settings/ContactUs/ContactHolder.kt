/*
 * Holds one contact row's name text, icon and divider line, looked up once so ContactUsAdapterKt
 * can bind rows without repeated view searches.
 */
package com.meltatra.stockradars.Settings.ContactUs

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meltatra.stockradars.R

class ContactHolder(view: View) : RecyclerView.ViewHolder(view) {
    val txtName: TextView = view.findViewById(R.id.contact_name)
    val contactIcon: ImageView = view.findViewById(R.id.contact_icon)
    val bg_line : ImageView = view.findViewById(R.id.bg_line)
}
