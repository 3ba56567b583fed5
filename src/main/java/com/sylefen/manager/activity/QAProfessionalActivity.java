/*
 * Declares a list screen that inherits all behaviour from ListViewActivity.
 */
package com.sylefen.manager.activity;

public class QAProfessionalActivity extends ListViewActivity {
}
