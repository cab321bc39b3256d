/* Stand-in for the swipe-menu list library: fills the menu of a row when it opens. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
