/*
 * A small replacement of the SwipeMenuListView library (com.baoyz.swipemenulistview), written for this project:
 * builds the swipe menu of a row; called once per new row with a menu of that row's view type.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
