package com.sylefen.manager.activity;

import java.util.List;

/**
 * Loads the first page of activity.abilityId's courses; uiHandler fills the given list.
 */
class LoadAbilityContentThread extends LoadMoreByAbilityThread {

	LoadAbilityContentThread(HomePageActivity activity, List items) {
		super(activity, "", items);
	}
}
