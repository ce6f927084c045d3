package com.dravato.sunshine.sunshinecricketclub.model

import android.os.Parcel
import android.os.Parcelable

class SunshineTeamModel(val id: String, val photoUrl: String, val name: String, val playingStyle: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeStrings(id, photoUrl, name, playingStyle)

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SunshineTeamModel> by stringsCreator(4, { SunshineTeamModel(it[0], it[1], it[2], it[3]) })
}
