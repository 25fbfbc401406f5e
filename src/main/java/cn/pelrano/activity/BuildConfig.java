package cn.pelrano.activity;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
