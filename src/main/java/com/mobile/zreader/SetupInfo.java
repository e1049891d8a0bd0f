package com.mobile.zreader;

/**
 * Plain mutable holder with unchecked public fields, each defaulting to 0.
 */
public class SetupInfo {
	public int id; // 参数ID
	public int fontsize; // 字体
	public int rowspace; // 行距
	public int columnspace; // 列距
}
