package com.lorrano.radicalbonus.core

object SharedInstance
