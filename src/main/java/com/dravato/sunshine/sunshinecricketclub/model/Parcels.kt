package com.dravato.sunshine.sunshinecricketclub.model

import android.os.Parcel
import android.os.Parcelable

/** The models travel in the "bundle" extra as plain lists of strings. */
internal fun Parcel.writeStrings(vararg values: String) = values.forEach { writeString(it) }

internal inline fun <reified T> stringsCreator(count: Int, crossinline make: (List<String>) -> T) = object : Parcelable.Creator<T> {
    override fun createFromParcel(parcel: Parcel) = make(List(count) { parcel.readString()!! })
    override fun newArray(size: Int) = arrayOfNulls<T>(size)
}
