package de.lansavia.clevertanken

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The first Compose root in a view tree. */
fun composeRoot(view: View): ViewRootForTest? = when (view) {
    is ViewRootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
    else -> null
}

/** Runs the main looper through 20 frames of 16 ms. */
fun idleFrames() = repeat(20) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

/** The first fragment of a type, searched through the child fragment managers. */
fun <T : Fragment> findFragment(fm: FragmentManager, type: Class<T>): T? =
    fm.fragments.filterIsInstance(type).firstOrNull() ?: fm.fragments.firstNotNullOfOrNull { findFragment(it.childFragmentManager, type) }
