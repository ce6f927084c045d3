package com.dravato.sunshine.sunshinecricketclub.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A list over one item layout; each adapter fills an item's view in [bind]. */
abstract class SimpleAdapter<T>(private val items: List<T>, private val layout: Int) : RecyclerView.Adapter<SimpleAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    abstract fun bind(view: View, item: T, position: Int)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.itemView, items[position], position)
}
