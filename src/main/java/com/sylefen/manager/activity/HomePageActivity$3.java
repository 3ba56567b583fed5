/*
 * Returns the screen to the home list on a click by calling showHomeList on the owning activity.
 */
package com.sylefen.manager.activity;

import android.view.View;

class HomePageActivity$3 implements View.OnClickListener {

    final HomePageActivity activity;

    HomePageActivity$3(HomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeList();
    }
}
