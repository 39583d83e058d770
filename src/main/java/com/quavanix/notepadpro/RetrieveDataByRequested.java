/*
 * Static registry that maps integer request codes to DataResolver instances; init must run before
 * getData, and an unregistered key returns null. Codes 20 to 23 order all notes by modified date,
 * created date, title or colour. For codes 0 to 19, key % 4 picks the search field (title,
 * content, created date, modified date) and key / 4 picks the order (none named, modified date,
 * created date, title, colour). Example: 9 % 4 = 1 is content and 9 / 4 = 2 is created date,
 * matching GetSearchResultsByContentOrderCreatedDate. Calling init again replaces every entry with
 * a new instance.
 */
package com.quavanix.notepadpro;

import java.util.HashMap;

public class RetrieveDataByRequested 
{
    private static HashMap<Integer, DataResolver> dataResolver = new HashMap<Integer, DataResolver>();
    private RetrieveDataByRequested(){  }
    
    public static void init()
    {
    	dataResolver.put(23, new GetDataByOrderColor()); //OrderBy request
    	dataResolver.put(22, new GetDataByOrderTitle());
    	dataResolver.put(21, new GetDataByOrderCreatedDate());
    	dataResolver.put(20,  new GetDataByOrderModifiedDate());

    	dataResolver.put(0, new GetSearchResultsByTitle()); 		//search requests
    	dataResolver.put(1, new GetSearchResultsByContent());
    	dataResolver.put(2, new GetSearchResultsByCreatedDate());
    	dataResolver.put(3, new GetSearchResultsByModifiedDate());
    	dataResolver.put(4, new GetSearchResultsByTitleOrderModifiedDate());
    	dataResolver.put(5, new GetSearchResultsByContentOrderModifiedDate());
    	dataResolver.put(6, new GetSearchResultsByCreatedDateOrderModifiedDate());
    	dataResolver.put(7, new GetSearchResultsByModifiedDateOrderModifiedDate());
    	dataResolver.put(8,new GetSearchResultsByTitleOrderCreatedDate());
    	dataResolver.put(9, new GetSearchResultsByContentOrderCreatedDate());
    	dataResolver.put(10, new GetSearchResultsByCreatedDateOrderCreatedDate());
    	dataResolver.put(11, new GetSearchResultsByModifiedDateOrderCreatedDate());
    	dataResolver.put(12, new GetSearchResultsByTitleOrderTitle());
    	dataResolver.put(13, new GetSearchResultsByContentOrderTitle());
    	dataResolver.put(14, new GetSearchResultsByCreatedDateOrderTitle());
    	dataResolver.put(15, new GetSearchResultsByModifiedDateOrderTitle());
    	dataResolver.put(16, new GetSearchResultsByTitleOrderColor());
    	dataResolver.put(17, new GetSearchResultsByContentOrderColor());
    	dataResolver.put(18, new GetSearchResultsByCreatedDateOrderColor());
    	dataResolver.put(19, new GetSearchResultsByModifiedDateOrderColor());
    }
    
    public static DataResolver getData(int key)
    {
    	return dataResolver.get(key);
    }
    
}
