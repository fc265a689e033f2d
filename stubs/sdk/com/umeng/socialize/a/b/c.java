// Stand-in for the Umeng share SDK's com.umeng.socialize.a.b.c: holds the cache directory path d,
// which the project's a.b.a sets and reads.
package com.umeng.socialize.a.b;

public class c {
	public static String d;
}
