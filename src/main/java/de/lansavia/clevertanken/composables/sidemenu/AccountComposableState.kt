/*
 * Immutable snapshot of account status, where user and avatar may be null.
 */
package de.lansavia.clevertanken.composables.sidemenu

import de.lansavia.clevertanken.base.auth.User

data class AccountComposableState(
    val loggedIn: Boolean,
    val hasLogPayAccount: Boolean,
    val loading: Boolean,
    val user: User?,
    val avatar: String?
)
