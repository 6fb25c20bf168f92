package com.zendalia.stub.svc;

import android.os.Parcel;
import android.os.Parcelable;

class AppListCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new AppList().readFromParcel(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new AppList[size];
	}
}
