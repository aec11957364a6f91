/*
 * Supplies the top pager with one CustomFragment per TopEventInfo, passing each event's text and
 * image URL through a Bundle. The page count is the list size read in the constructor, so later
 * changes to the list's length do not change getCount.
 */
package com.evvarex.konga.Initial_flow.TopPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvarex.konga.TopEventInfo;

import java.util.ArrayList;

public class CustomPageAdapter extends FragmentStatePagerAdapter {

        /**
         * Static, so building any adapter overwrites the count that every existing adapter
         * returns.
         */
        private static int NUM_ITEMS = 4;
        private ArrayList<TopEventInfo> top_events_info;
        FragmentManager fm;

        public CustomPageAdapter(FragmentManager fragmentManager, ArrayList<TopEventInfo> objects) {
            super(fragmentManager);
            fm = fragmentManager;
            top_events_info = objects;
            NUM_ITEMS = objects.size();
        }

        // Instancia 1 fragmento por cada pagina a mostrar
        @Override
        public Fragment getItem(int i) {
            CustomFragment customFragment;
            Bundle bundle = new Bundle();
            // Positions past the list get a page whose Bundle holds only Nombre, a key
            // CustomFragment never reads.
            if (top_events_info.size() > i)
            {
                TopEventInfo top_event = top_events_info.get(i);
                bundle.putString("Data",top_event.getInfo());
                bundle.putString("img_URL",top_event.getLink_img());
                customFragment = CustomFragment.newInstance(bundle,fm);
            }
            else
            {
                bundle.putString("Nombre","No cargo");
                customFragment = CustomFragment.newInstance(bundle,fm);
            }

            return customFragment;
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

}
