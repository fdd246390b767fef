/*
 * Picasso target that writes the loaded bitmap into a Compose state, so readers of that state
 * recompose when loading ends.
 */
package de.lansavia.clevertanken.composables.sidemenu

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.runtime.MutableState
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class AccountAvatarTarget(private val state: MutableState<Bitmap?>) : Target {
    /**
     * A failed load clears any earlier bitmap instead of keeping it.
     */
    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        state.value = null
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
        state.value = bitmap
    }
}
