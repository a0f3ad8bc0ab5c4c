/*
 * Language row: display name, stored tag and mutable selection flag.
 */
package com.norranor.sumohdvideoplayer.localization

data class Language(val name: String, val tag: String, var selected: Boolean)
