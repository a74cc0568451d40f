package com.elberex.tasks.screens.process.adapter

/**
 * The holders of this package build their rows in a view DSL frame.
 */
typealias Frame = com.elberex.viewdsl.Frame
