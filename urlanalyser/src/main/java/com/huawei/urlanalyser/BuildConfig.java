package com.huawei.urlanalyser;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
