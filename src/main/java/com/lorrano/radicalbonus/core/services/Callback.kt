package com.lorrano.radicalbonus.core.services

interface Callback {
    fun onDone()
}
