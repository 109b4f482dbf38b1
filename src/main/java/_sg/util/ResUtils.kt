/*
 * Resolves layouts, views and drawables by name through getIdentifier against the context's
 * package. context must be set before any call, as MainActivity does first.
 */
package _sg.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Looks resources up by name, so the helper needs no generated R class. */
object ResUtils {
    lateinit var context: Context

    /**
     * getIdentifier gives 0 for an unknown name, so a wrong name shows up only where the id is
     * used, not here.
     */
    private fun id(name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    fun inflate(name: String, parent: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(context).inflate(id(name, "layout"), parent, attachToRoot)

    fun findView(view: View, name: String): View? = view.findViewById(id(name, "id"))

    fun drawable(name: String): Drawable? = context.getDrawable(id(name, "drawable"))

    fun setOnClick(view: View, onClick: () -> Unit) {
        view.setOnClickListener { onClick() }
    }
}
