package com.dravato.sunshine.sunshinecricketclub.model

import android.os.Parcel
import android.os.Parcelable

class MatchModel(val matchId: String, val teamFirst: String, val teamSecond: String, val result: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeStrings(matchId, teamFirst, teamSecond, result)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MatchModel> by stringsCreator(4, { MatchModel(it[0], it[1], it[2], it[3]) })
}
