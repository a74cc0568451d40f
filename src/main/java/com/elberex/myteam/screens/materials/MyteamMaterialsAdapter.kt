/*
 * Supplies rows for the materials list by creating a MyTeamMaterialItemHolder from the
 * item_myteam_training layout for each request, with the given click listener wired in.
 */
package com.elberex.myteam.screens.materials

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyteamMaterialsAdapter(
    private val clickListener: OnComponentClickListener,
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The view type and presenter are ignored, so every row uses the same holder.
        return MyTeamMaterialItemHolder(
            view = inflateView(parent, R.layout.item_myteam_training),
            clickListener = clickListener,
        )
    }

}
