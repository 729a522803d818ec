/*
 * List adapter for LocationListActivity that shows country names beside dialing codes from two
 * parallel arrays, and reuses a row view when one is given.
 */
package com.xd.jiaoyin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class CountryCodeAdapter extends BaseAdapter
{
    final LocationListActivity activity;
    
    /**
     * Index i of names and codes describes the same row, and getCount uses the names length, so
     * both arrays must stay the same length.
     */
    private String[] countryNames = {"中国"};
    private String[] countryCodes = {"+86"};
    
    CountryCodeAdapter(LocationListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return countryNames.length;
    }

    @Override
    public Object getItem(int position)
    {
        // getItem returns null and getItemId returns 0 for every row.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup container)
    {
        ViewGroup root;
        if (view != null)
        {
            root = (ViewGroup)view;
        }
        else
        {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // The row is inflated with no parent, so the layout root's layout params are not
            // applied.
            root = (ViewGroup)inflater.inflate(R.layout.country_view, null);
        }

        TextView countryName = (TextView)root.findViewById(R.id.country_text);
        countryName.setText(countryNames[position]);
        
        TextView countryCode = (TextView)root.findViewById(R.id.code_text);
        countryCode.setText(countryCodes[position]);
        
        return root;
    }

}
