/*
 * Declares an empty public class with no fields or methods.
 */
package com.sylefen.manager.chat;

public class YQMessageType {
}
