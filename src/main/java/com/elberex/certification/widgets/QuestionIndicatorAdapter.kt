/*
 * Holds one integer status per question and paints each mark's background from it; setSize resets
 * the whole list, while updateItem changes one mark and redraws just that row.
 */
package com.elberex.certification.widgets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R

/**
 * The toolbar's progress strip: one mark per question with its status (0 none, -1 correct,
 * -2 wrong, -4 answered without a verdict).
 */
class QuestionIndicatorAdapter : RecyclerView.Adapter<QuestionIndicatorAdapter.Holder>() {

    private var statuses = IntArray(0)

    fun setSize(size: Int) {
        // All marks restart at 0, the no-status colour.
        statuses = IntArray(size)
        notifyDataSetChanged()
    }

    fun updateItem(position: Int, status: Int) {
        // Positions outside the array are ignored: with 3 marks, position 3 changes nothing.
        if (position !in statuses.indices) return
        statuses[position] = status
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_certification_indicator, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Any code other than -1, -2 and -4 gets the no-status colour, for example 0 or -3.
        holder.itemView.setBackgroundResource(
            when (statuses[position]) {
                -1 -> R.color.certification_status_correct
                -2 -> R.color.certification_status_wrong
                -4 -> R.color.certification_status_answered
                else -> R.color.certification_status_none
            }
        )
        // The raw code is kept as the view's tag.
        holder.itemView.tag = statuses[position]
    }

    override fun getItemCount(): Int = statuses.size

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
