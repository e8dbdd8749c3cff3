/*
 * Pairs an image resource id with a byte value for one list entry.
 */
package com.fenlaria.letthebiggins

data class Items(
    val img: Int,
    val byte: Byte
)
