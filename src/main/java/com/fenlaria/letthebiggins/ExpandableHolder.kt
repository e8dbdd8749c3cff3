/*
 * Holds the image view of one RecyclerView row so that binding code need not look it up again.
 */
package com.fenlaria.letthebiggins

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class ExpandableHolder(itemView : View): RecyclerView.ViewHolder(itemView) {

    val img: ImageView = itemView.findViewById(R.id.img)

}
