/*
 * Pairs a text label with a selected flag, which starts false.
 */
package com.veldetix.client.model;

public class HotInfo {
	public String hottext;
	public boolean selected;
}
