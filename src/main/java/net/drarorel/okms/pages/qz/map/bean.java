/*
 * Declares an empty public class with no fields or methods.
 */
package net.drarorel.okms.pages.qz.map;

public class bean {}
