package com.talmetra.reader.client.tools;

import android.support.v4.app.Fragment;

import java.util.Date;

public class ClassUtils {

	/**
	 * Returns an instance of the class whose canonical name ends in "_". That is the class itself
	 * if its name already ends that way, otherwise the class named with "_" appended. Gives null
	 * for a null class or when creation fails, and throws when the "_" class does not exist.
	 */
	public static Fragment getAAFragment(Class<?> clazz) {
		Fragment fragment = null;
		if (clazz == null) {
			fragment = null;
		} else {
			String canonicalName = clazz.getCanonicalName();
			if (canonicalName.endsWith("_")) {
				try {
					fragment = (Fragment) clazz.newInstance();
				} catch (InstantiationException | IllegalAccessException e) {
				}
			} else {

				String AAClassName = clazz.getCanonicalName() + "_";
				try {
					fragment = (Fragment) Class.forName(AAClassName)
							.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException("Cannot find class for" + AAClassName,
							e);
				}
			}
		}

		return fragment;
	}

	public static long getSoleCode(Class<?> mClass) {
		Date mDate = new Date();
		// Current milliseconds plus the class hash code, so calls in the same millisecond for one
		// class return the same value.
		return mDate.getTime() + (mClass.hashCode());
	}

	public static Class<?> getAAClass(Class<?> clazz) {
		Class<?> mClass = null;
		if (clazz == null) {
			mClass = null;
		} else {
			String canonicalName = clazz.getCanonicalName();
			// A name without "_" is looked up with "_" appended (a missing one throws); a name with it
			// is returned as is.
			if (!canonicalName.endsWith("_")) {
				String AAClassName = clazz.getCanonicalName() + "_";
				try {
					mClass = Class.forName(AAClassName);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException("Cannot find class for" + AAClassName,
							e);
				}
			} else {
				mClass = clazz;
			}
		}
		return mClass;
	}

}
