// Stand-in for the Umeng share SDK's com.umeng.socialize.Config (debug switch); only what App sets.
package com.umeng.socialize;

public class Config {
	public static boolean DEBUG = false;
}
