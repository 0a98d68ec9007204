/*
 * Lambda-friendly interface AttributionHandler calls when attribution handling ends.
 */
package com.lorrano.radicalbonus.core

fun interface CompletionCallback {
    /**
     * Callback method to be triggered when an operation completes.
     */
    fun onComplete()
}
