/*
 * Declares an empty class with no fields or methods, carrying no state.
 */
package net.drarorel.okms.pages.qz.clander;

public class CircleProgressBar {}
