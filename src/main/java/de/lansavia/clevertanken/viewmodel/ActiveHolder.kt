/*
 * Declares one mutable top-level nullable Boolean, compiled into a Java class named ActiveHolder.
 */
@file:JvmName("ActiveHolder")

package de.lansavia.clevertanken.viewmodel

var active: Boolean? = null
