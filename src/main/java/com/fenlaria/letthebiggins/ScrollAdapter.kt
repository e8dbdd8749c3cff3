/*
 * Feeds a RecyclerView from a list of Items, inflating one items_recyclerview row per entry and
 * setting its image from the entry's img.
 */
package com.fenlaria.letthebiggins

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ScrollAdapter(var list: List<Items>) :
    RecyclerView.Adapter<ExpandableHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ExpandableHolder {

        return ExpandableHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.items_recyclerview, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ExpandableHolder, position: Int) {

        // Both the count and the binding read list when called, so the row count and the bound
        // images come from the same list.
        val currentItem = list[position]

        holder.img.setImageResource(currentItem.img)
    }

    override fun getItemCount(): Int {
        return list.size
    }


}
