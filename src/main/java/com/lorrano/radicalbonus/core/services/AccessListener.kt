package com.lorrano.radicalbonus.core.services

interface AccessListener {
    fun onAllowed()
    fun onBlocked()
}
