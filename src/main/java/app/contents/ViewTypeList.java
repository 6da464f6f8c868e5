/*
 * Integer list that PagerAdapter uses to map each position to a page type.
 */
package app.contents;

import java.util.ArrayList;

public final class ViewTypeList extends ArrayList<Integer> {

}
