package com.melnotro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotro.models.NavDrawerItem;

public class FragmentDrawer extends Fragment {

    private DrawerLayout mDrawerLayout;
    private View containerView;
    private FragmentDrawerListener drawerListener;

    // Every category, with the first category's sub-categories under it
    public static BaseAdapter menuAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return MainActivity.categoryItems.size() + subCategoryCount();
        }

        @Override
        public Object getItem(int position) {
            if (getType(position) == 0)
                return MainActivity.categoryItems.get(getIndex(position));
            return MainActivity.subCategoryItems.get(0).get(getIndex(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            row.setText(((NavDrawerItem) getItem(position)).getCategoryName());
            if (getType(position) == 1)
                row.setPadding(96, 0, 0, 0);
            return row;
        }
    };

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position, int type);
    }

    static int subCategoryCount() {
        return MainActivity.subCategoryItems.isEmpty() ? 0 : MainActivity.subCategoryItems.get(0).size();
    }

    // 0 for a category, 1 for a sub-category of the first category
    static int getType(int position) {
        return position > 0 && position <= subCategoryCount() ? 1 : 0;
    }

    // The index in categoryItems, or in subCategoryItems.get(0)
    static int getIndex(int position) {
        if (position == 0)
            return 0;
        return getType(position) == 1 ? position - 1 : position - subCategoryCount();
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView menuList = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                drawerListener.onDrawerItemSelected(view, getIndex(position), getType(position));
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return menuList;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }
}
