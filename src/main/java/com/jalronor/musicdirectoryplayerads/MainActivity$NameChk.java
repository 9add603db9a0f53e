package com.jalronor.musicdirectoryplayerads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One list row: the bare file name (not the path), its check state and whether it is a directory.
 * Parcelable so the list survives in saved instance state.
 */
class MainActivity$NameChk implements Parcelable{
	String name = "";
	private boolean checked = false;
	boolean directory = false;

	
	/**
	 * Used for "..", which is unchecked and not flagged as a directory.
	 */
	public MainActivity$NameChk(String name){
		this.name = name;
	}
	
	public MainActivity$NameChk(String name, boolean checked, boolean directory) {
		this.name = name;
		this.checked = checked;
		this.directory = directory;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// Booleans are stored as bytes. The Parcel constructor must read name, checked and
		// directory in this same order.
		dest.writeByte((byte) (checked ? 1 : 0));
		dest.writeByte((byte) (directory ? 1 : 0));
	}
	
	public final static Creator CREATOR = new NameChkCreator();
	private MainActivity$NameChk(Parcel in) {
		name = in.readString();
		checked = in.readByte() != 0;
		directory = in.readByte() != 0;
	}

	// package-visible entry for the parcel creator
	MainActivity$NameChk(Parcel in, byte unused) {
		this(in);
	}
	
	public final String getName() {
		return name;
	}
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}
	public final boolean isChecked() {
		return checked;
	}
	public final boolean isDirectory() {
		return directory;
	}
	@Override
	public String toString() {
		return name;
	}
}
