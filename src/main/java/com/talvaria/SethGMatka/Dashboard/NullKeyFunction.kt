/*
 * Ignores its argument and always returns null; INSTANCE is one shared object, exposed to Java as
 * a field.
 */
package com.talvaria.SethGMatka.Dashboard

class NullKeyFunction : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null

    companion object {
        @JvmField
        val INSTANCE = NullKeyFunction()
    }
}
