package com.dravato.sunshine.sunshinecricketclub.model

import android.os.Parcel
import android.os.Parcelable

/** One event of events.php; MatchCategoryActivity sets [category] to the chosen match category. */
class DashboardModel(val id: String, val title: String, val eventName: String, var category: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeStrings(id, title, eventName, category)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DashboardModel> by stringsCreator(4, { DashboardModel(it[0], it[1], it[2], it[3]) })
}
