/*
 * Names three access states, each paired with a fixed integer value.
 */
package com.lorrano.radicalbonus.core

enum class AccessState(val value: Int) {
    UNDEFINED(13),
    ALLOW(14),
    BLOCK(15);
}
