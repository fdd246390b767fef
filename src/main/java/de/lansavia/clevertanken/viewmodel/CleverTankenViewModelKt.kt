/*
 * Shortcuts to the activity-scoped MainViewModel from an activity or a fragment; JvmName fixes the
 * class name Java callers use.
 */
@file:JvmName("CleverTankenViewModelKt")

package de.lansavia.clevertanken.viewmodel

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider

fun AppCompatActivity.mainViewModel(): MainViewModel {
    return ViewModelProvider(this).get(MainViewModel::class.java)
}

inline fun Fragment.obtainMainViewModel(): Lazy<MainViewModel> {
    return this.activityViewModels()
}
