package com.zendalia.stub.svc;

import android.os.Parcel;
import android.os.Parcelable;

class AppListCreator implements Parcelable.Creator<AppList> {

	@Override
	public AppList createFromParcel(Parcel source) {
		return new AppList().readFromParcel(source);
	}

	@Override
	public AppList[] newArray(int size) {
		return new AppList[size];
	}
}
