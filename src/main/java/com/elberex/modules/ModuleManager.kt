package com.elberex.modules

import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.Url
import com.elberex.router.Router
import javax.inject.Singleton

/**
 * Opens modules from links of the form /{company}/{type}/{moduleId}/{module's own segments}.
 * A module is made by the factory registered for its type, once per id.
 */
@Singleton
class ModuleManager {

    val router = Router<Module>()

    private val factories = HashMap<String, (Int) -> Module>()
    private val types = HashMap<Int, String>()
    private val modules = HashMap<Int, Module>()

    fun registerFactory(type: String, factory: (Int) -> Module) {
        factories[type] = factory
    }

    fun registerModule(id: Int, type: String) {
        types[id] = type
    }

    fun getModule(id: Int): Module? = modules[id]
        ?: types[id]?.let { factories[it] }?.invoke(id)?.also { modules[id] = it }

    /**
     * Opens the link's module as the only one.
     */
    fun route(url: String) {
        open(url, true)
    }

    /**
     * Opens the link's module over the current one.
     */
    fun forward(url: String) {
        open(url, false)
    }

    private fun open(url: String, asRoot: Boolean) {
        val segments = Url(url).pathSegments
        val type = segments.getOrNull(1) ?: return
        val id = segments.getOrNull(2)?.toIntOrNull() ?: return
        types.getOrPut(id) { type }
        start(id, Deeplink(segments.drop(3)), asRoot)
    }

    fun start(id: Int, deeplink: Deeplink?, asRoot: Boolean) {
        val module = getModule(id) ?: return
        if (asRoot) router.clear()
        router.push(module)
        BaseApp.getApplication().containerActivityProvider.get()?.initActivityWithModule(module)
        module.start(deeplink)
    }
}
