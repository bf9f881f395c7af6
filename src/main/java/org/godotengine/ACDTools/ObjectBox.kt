/*
 * Holds the single BoxStore; init must run before boxStore is read, and only init can set it.
 */
package org.godotengine.ACDTools

import android.content.Context

import io.objectbox.BoxStore

object ObjectBox {
    lateinit var boxStore: BoxStore
        private set

    fun init(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }
}
