/*
 * Declares an empty class with no fields or methods.
 */
package com.sylefen.manager.util;

public class CourseTag {
}
