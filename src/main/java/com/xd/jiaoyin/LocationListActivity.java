/*
 * Shows the country-code list: a back button, a CountryCodeAdapter-backed list whose row taps go
 * to LocationItemClickListener, and two fixed footers below the rows, a blank spacer and a
 * sign-in-with-account row.
 */
package com.xd.jiaoyin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmefen.app.Activity;

public class LocationListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_code_list);

        findViewById(R.id.title_back_button).setOnClickListener(new LocationBackClickListener(this));

        ListView listView = (ListView) this.findViewById(R.id.location_list);

        View footer = new View(this);
        footer.setBackgroundResource(R.drawable.base_background);
        // Width fills the list; height is the footer_height dimension in pixels.
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                            getResources().getDimensionPixelSize(R.dimen.footer_height)));

        // Both footers are added with isSelectable false so taps on them are not treated as list
        // items, and before setAdapter, which older Android versions require.
        listView.addFooterView(footer, null, false);

        ViewGroup tempVg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.auth_with_account, null);
        ((TextView) tempVg.findViewById(R.id.with_account_text)).setText(getResources().getString(R.string.login_with_account));
        listView.addFooterView(tempVg, null, false);

        listView.setAdapter(new CountryCodeAdapter(this));
        listView.setOnItemClickListener(new LocationItemClickListener(this));
    }
}
