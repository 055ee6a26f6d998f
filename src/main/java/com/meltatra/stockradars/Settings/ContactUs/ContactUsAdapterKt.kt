/*
 * Shows contact options as RecyclerView rows. setContactsList replaces the list and redraws it,
 * and the count stays zero until that call. Each bound row gets its name, a divider colored by
 * position, and an icon picked by a drawable resource name. A tap on the name reports the current
 * adapter position to the listener.
 */
package com.meltatra.stockradars.Settings.ContactUs

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.meltatra.stockradars.Contextor
import com.meltatra.stockradars.Model.ContactInfo
import com.meltatra.stockradars.R

class ContactUsAdapterKt(val context: Context, val listener: ContactUsAdapterListener) : RecyclerView.Adapter<ContactHolder>() {

    private var contactsList: List<ContactInfo>? = null

    fun setContactsList(contactsList: List<ContactInfo>) {
        this.contactsList = contactsList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (contactsList != null)
            contactsList!!.size
        else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false)
        return ContactHolder(view)
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        val contact = contactsList!![position]
        holder.txtName.text = contact.name

        // The line is only colored at positions 0, 3 and 7
        if (position == 0 || position == 3 || position == 7) {
            holder.bg_line.setBackgroundColor(ContextCompat.getColor(Contextor.getInstance().context, R.color.gray1))
        }else {
            holder.bg_line.setBackgroundColor(ContextCompat.getColor(Contextor.getInstance().context, R.color.transparent))
        }

        // contact.icon is taken as a drawable resource name and resolved to an id at runtime,
        // using the context from Contextor rather than the adapter's own context.
        val id: Int = Contextor.getInstance().context.getResources().getIdentifier(contact.icon, "drawable", Contextor.getInstance().context.getPackageName())
        Glide.with(Contextor.getInstance().context).load(id).into(holder.contactIcon)
        holder.txtName.setOnClickListener {
            // The position is read at tap time so it stays correct after the list changes;
            // NO_POSITION taps are ignored.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemSelect(adapterPosition)
            }
        }
    }

    interface ContactUsAdapterListener {
        fun onItemSelect(position: Int)
    }
}
