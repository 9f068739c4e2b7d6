package com.example.exercicephone.ui.screens

// Maps a lazy list index to the key of the item at that index.
class ItemKeyLookup(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    /**
     * index must be within items, otherwise get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key.invoke(this.items.get(index))
    }


}
