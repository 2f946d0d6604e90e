package com.torrazo.richclient.util;

public class ListItemPicker {	
	/**
	 * Retrieve a list item that appears at the position of the given identifier. List items are separated by commas.
	 * @param list
	 * @param identifiers
	 * @param identifier
	 * @return the item, or an empty string if none
	 */
	public static String getListItem(String list, String identifiers, char identifier) {
		String res = "";

		// The position of identifier in identifiers selects the comma-separated item. For example,
		// 'b' in "abc" picks the second item.
		int index = identifiers.indexOf(identifier);
		if (index > -1) {
			// split drops trailing empty items, so an empty last item yields "".
			String[] items = list.split(",");
			if (index < items.length)
				res = items[index];
		}
		return res;		
	}
}
