/*
 * Keeps the list of check-in categories, starting from a built-in default set and replacing it
 * when a PlaceCategoryTask delivers the server's list. A server entry whose ID matches a default
 * takes that default's object. The result is ordered by the names in the category_names string
 * array loaded at construction.
 */
package com.ixmefen.moment;

import com.ixmefen.R;
import com.ixmefen.api.TaskType;
import com.ixmefen.app2.AppComponents;
import com.ixmefen.h.request.SignedVersionUrlRequest;
import com.ixmefen.utility.PlaceCategory;

/** 获取签到分类 Loader
 * 
 */
public class PlaceCategoryLoader extends UpdatableObservable{
	
	/** 默认签到分类
     */
	public final static PlaceCategory[] DEFAULT_CATEGORIES = {
		new PlaceCategory("503499fc6331d644fe1dbee8","默认","checkin-type-default",R.drawable.checkin_type_unselected_default,R.drawable.checkin_type_selected_default,R.drawable.trendy_checkin_type_default),
		new PlaceCategory("503499fc6331d644fe1dbeeb","建筑","checkin-type-building",R.drawable.checkin_type_unselected_building,R.drawable.checkin_type_selected_building,R.drawable.trendy_checkin_type_building),
		new PlaceCategory("503499fc6331d644fe1dbeec","交通","checkin-type-transportation",R.drawable.checkin_type_unselected_trans,R.drawable.checkin_type_selected_trans,R.drawable.trendy_checkin_type_trans),
		new PlaceCategory("503499fc6331d644fe1dbee9","餐饮","checkin-type-restaurant",R.drawable.checkin_type_unselected_restaurant,R.drawable.checkin_type_selected_restaurant,R.drawable.trendy_checkin_type_restaurant),
		new PlaceCategory("503499fc6331d644fe1dbeea","娱乐","checkin-type-entertainment",R.drawable.checkin_type_unselected_entertainment,R.drawable.checkin_type_selected_entertainment,R.drawable.trendy_checkin_type_entertainment),
		};
	
	/**
	 * Display order used by sortByName, read from resources in the constructor.
	 */
	String[] categoryNames =null; 
	private PlaceCategory[] categories = DEFAULT_CATEGORIES;
	
	public PlaceCategoryLoader() {

		categoryNames = AppComponents.getInstance().getContext().getResources().getStringArray(R.array.category_names);

	}
	
	final void setCategories(final PlaceCategory[] categories){
		this.categories = mergeDefaults(categories);
	}

	/**
	 * A null array is returned as is, and getCategories turns it back into the defaults. Each
	 * match is replaced by the shared default object, and the server ID is written back onto it.
	 */
	private PlaceCategory[] mergeDefaults(PlaceCategory[] categories) {

		if (categories != null) {
			for (int i = 0; i < categories.length; i++) {
				for (PlaceCategory defaultCategory : DEFAULT_CATEGORIES) {
					if (categories[i].getID().equals(defaultCategory.getID())) {

						String id = categories[i].getID();
						categories[i] = defaultCategory;
						categories[i].setID(id);

						
						break;
					}
				}
			}
			
			sortByName(categories);
		} 

		return categories;
	}
	
	// moves each category to the position of its name in categoryNames
	private void sortByName(PlaceCategory[] categories){
		// For each position i, any category whose name equals categoryNames[i] is swapped into
		// position i. Example: with names [A, B] and categories [B, A], i=0 swaps to give [A, B];
		// at i=1, B is already in place.
		for (int i=0; i<categoryNames.length && i<categories.length; i++)
		{
			for (int j=0; j<categories.length; j++)
			{
				if (categories[j].getName().equals(categoryNames[i]) && i!=j)
				{
					PlaceCategory tmp = categories[i];
					categories[i] = categories[j];
					categories[j] = tmp;
				}
			}
		}
		
	}
	

	
	/**
	 * Returns true while a load is already running, and false only when the request manager
	 * rejects the task, in which case the updating flag is cleared again.
	 */
	public boolean requestCategories() {
		
		boolean rv = true;
		
		if (isUpdating()) {
			// already loading
		} else {
			
			SignedVersionUrlRequest request = new SignedVersionUrlRequest();
			
			PlaceCategoryTask task = new PlaceCategoryTask(this, request);
			
			beginUpdate();

			rv = AppComponents.getInstance().getRequestManager()
					.submitTask(TaskType.PARALLEL_TASK, "queue_global", task);

			if (!rv) {
				endUpdate();
			}
		}
		

		

		return rv;
	}
	


	
	public PlaceCategory[] getCategories() {
		return categories==null? DEFAULT_CATEGORIES:categories;
	}

	
}
