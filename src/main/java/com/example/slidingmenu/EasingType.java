/*
 * Holds the three easing directions: IN, OUT and INOUT.
 */
package com.example.slidingmenu;

public class EasingType {
	public enum Type {IN,OUT,INOUT};
}
