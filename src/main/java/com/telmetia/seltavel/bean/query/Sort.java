/*
 * Sort description in public fields: direction, property, case and null handling.
 */
package com.telmetia.seltavel.bean.query;

public class Sort {
	public boolean ascending;
	public String direction;
	public boolean ignoreCase;
	public String nullHandling;
	public String property;

}
