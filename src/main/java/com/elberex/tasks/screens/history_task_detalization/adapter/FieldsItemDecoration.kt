package com.elberex.tasks.screens.history_task_detalization.adapter

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The divider (a drawable) between the fields of an answer.
 */
class FieldsItemDecoration(val context: Context, @DrawableRes val drawableRes: Int) : RecyclerView.ItemDecoration()
