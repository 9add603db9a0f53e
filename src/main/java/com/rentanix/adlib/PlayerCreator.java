/*
 * Builds a Parcelable creator for PlayerState that ignores the parcel's contents and builds a new
 * PlayerState through its byte constructor.
 */
package com.rentanix.adlib;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayerCreator implements Parcelable.Creator {
	public final Object createFromParcel(Parcel in) {
		return new PlayerState((byte) 0);
	}

	public final Object[] newArray(int size) {
		return new PlayerState[size];
	}
}
