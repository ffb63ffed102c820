/*
 * One subject as an ID and name, filled by Gson from its fields and made Parcelable so it can
 * travel in a Bundle. writeToParcel and CREATOR must write and read the same fields in the same
 * order.
 */
package com.talmetra.arena.module;

import android.os.Parcel;
import android.os.Parcelable;

/** One arena subject, as GetAllCanDoServlet lists it. */
public class ItemModel implements Parcelable {
	private int subjectID;
	private String subjectName;

	public int getSubjectID() {
		return subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: int first, then string.
		dest.writeInt(subjectID);
		dest.writeString(subjectName);
	}

	public static final Parcelable.Creator<ItemModel> CREATOR = new Parcelable.Creator<ItemModel>() {
		@Override
		public ItemModel createFromParcel(Parcel source) {
			ItemModel model = new ItemModel();
			model.subjectID = source.readInt();
			model.subjectName = source.readString();
			return model;
		}

		@Override
		public ItemModel[] newArray(int size) {
			return new ItemModel[size];
		}
	};
}
