/*
 * A presenter with no logic of its own; TasksHomeView switches the pages itself.
 */
package com.elberex.tasks.screens.home

import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter

class TasksHomePresenter : Presenter<TasksRouter, TasksHomeView, Interactor, ScreenArguments>()
