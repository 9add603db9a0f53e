/*
 * Rebuilds MainActivity.NameChk items from a Parcel and supplies typed arrays of them for
 * Android's Parcelable mechanism.
 */
package com.jalronor.musicdirectoryplayerads;

import android.os.Parcel;
import android.os.Parcelable;

final class NameChkCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel in) {
		return new MainActivity.NameChk(in, (byte) 0);
	}

	@Override
	public final Object[] newArray(int size) {
		return new MainActivity.NameChk[size];
	}

}
