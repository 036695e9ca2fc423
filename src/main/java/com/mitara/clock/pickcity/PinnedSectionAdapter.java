/*
 * Presents the city list as alphabetic sections with a pinned header. Rows, ids and counts come
 * from CityListAdapter, and consecutive cities that share a sectionKey form one section.
 * rebuildSections counts the runs, buildSections fills their names and sizes, and a
 * CountedSectionIndexer then maps positions to sections. SectionDataObserver reruns this when the
 * city adapter's data changes. As the section list's scroll listener, it repositions the pinned
 * header and forwards events to an optional second listener.
 */
package com.mitara.clock.pickcity;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.draberen.clock.R;
import com.mitara.clock.view.dialog.PlanUtils;

import java.util.HashMap;
import java.util.Map;

public class PinnedSectionAdapter implements  AbsListView.OnScrollListener, ListAdapter, SectionIndexer, SectionHeaderProvider{

    /**
     * Parallel arrays sized by sectionCount: the name and item count of each section, in list
     * order.
     */
    private String[] sectionNames;
    private int[] sectionCounts;
    private int sectionCount = 0;
    /**
     * Maps a sectionKey to its section index. If one key appears in two separate runs, the later
     * index wins.
     */
    private HashMap sectionIndexMap = new HashMap();
    private final CityListAdapter cityAdapter;
    protected final LayoutInflater inflater;
    private SectionIndexer sectionIndexer;
    private int viewTypeCount;
    /**
     * Optional listener that the scroll callbacks forward to after their own work.
     */
    private AbsListView.OnScrollListener scrollListener;
    private final Map itemTypeMap = new HashMap();

    /**
     * Registered on the city adapter in the constructor, so data changes rebuild the sections.
     */
    private final DataSetObserver observer = new SectionDataObserver(this);

    public PinnedSectionAdapter(LayoutInflater inflatedLayout, CityListAdapter cityAdapter) {
        this.cityAdapter = cityAdapter;
        this.inflater = inflatedLayout;
        cityAdapter.registerDataSetObserver(observer);
        rebuildSections();

        sectionIndexer = new CountedSectionIndexer(sectionNames, sectionCounts);
    }

    /**
     * Second pass, sized by the sectionCount that rebuildSections just computed. Both passes must
     * group cities the same way so currentSection stays below sectionCount. Example: keys A,A,B
     * give names {A,B} and counts {2,1}.
     */
    private void buildSections() {
        sectionNames = new String[sectionCount];
        sectionCounts = new int[sectionCount];
        int count = cityAdapter.getCount();
        String previousSection = null;
        int currentSection = -1;
        for (int i = 0; i < count; i++) {
            CityItem city = cityAdapter.getCity(i);
            String section = city.sectionKey;
            if (sameSection(previousSection, section)) {
                sectionCounts[currentSection]++;
            } else {
                // new section
                currentSection++;
                sectionNames[currentSection] = section;
                sectionCounts[currentSection] = 1;
                previousSection = section;
            }
        }
    }

    /**
     * Null-safe equality; two null keys count as the same section.
     */
    private boolean sameSection(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }


    /**
     * sectionCount is reset here before counting, and the indexer is recreated from the new arrays.
     */
    final synchronized void rebuildSections() {
        // One view type more than the city adapter reports.
        int newTypeCount = cityAdapter.getViewTypeCount() + 1;
        viewTypeCount = newTypeCount;
        int count = cityAdapter.getCount();
        // Cleared so keys from the old data do not linger.
        sectionIndexMap.clear();
        sectionCount = 0;
        String previousSection = null;
        for (int i = 0; i < count; i++) {
            CityItem city = cityAdapter.getCity(i);
            if (!sameSection(previousSection, city.sectionKey)) {
                sectionIndexMap.put(city.sectionKey, sectionCount);
                sectionCount++;
                previousSection = city.sectionKey;
            }
        }
        buildSections();
        sectionIndexer = new CountedSectionIndexer(sectionNames, sectionCounts);
    }

    @Override
    public int getHeaderViewType(int position) {
        // Gives 0 when there is no indexer or the position is negative.
        if (sectionIndexer == null || position < 0) {
            return 0;
        }

        int sectionForPosition = getSectionForPosition(position);
        // For the last section, the next index is out of range and gives -1, so that section's
        // final item gets 1. Example: with starts {0,2,5}, position 4 is in section 1, whose next
        // section starts at 5, so it gets 2.
        int nextSectionPosition = getPositionForSection(sectionForPosition + 1);

        // 2 marks the last item of a section, 1 any other item
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Gives -1 for a letter with no cities, which QuickBarLetterListener treats as a miss.
     */
    public int getSectionIndex(String sectionKey) {
        Object obj = sectionIndexMap.get(sectionKey);
        return obj == null ? -1 : ((Integer) obj).intValue();
    }


    @Override
    public void bindHeader(View headerView, int position, int firstVisiblePosition) {
        // A position outside the list gives -1, and the header text is then left as it was.
        int sectionIndex = getSectionForPosition(position);
        if (sectionIndex != -1) {
            String sectionName = (String) sectionIndexer.getSections()[sectionIndex];
            TextView textView = (TextView) headerView.findViewById(R.id.header_text);
            textView.setText(sectionName);
        }
    }


    public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return cityAdapter.areAllItemsEnabled();
    }

    /**
     * Identity mapping, so a list position equals a city-adapter position. Subclasses can override
     * it to remap the getItem, getItemId and getItemViewType lookups.
     */
    protected Integer mapPosition(int position) {
        return Integer.valueOf(position);
    }


    @Override
    public synchronized int getCount() {
        return cityAdapter.getCount();
    }

    @Override
    public synchronized Object getItem(int position) {
        Integer realPosition = mapPosition(position);
        return cityAdapter.getCity(realPosition.intValue());
    }

    @Override
    public long getItemId(int position) {
        Integer realPosition = mapPosition(position);
        return cityAdapter.getItemId(realPosition.intValue());
    }

    @Override
    public int getItemViewType(int position) {

        Integer realPosition = mapPosition(position);
        return cityAdapter.getItemViewType(realPosition.intValue());
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForSection(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new String[]{""} : sectionIndexer.getSections();
    }


    /**
     * The header band shows only on a section's first row, found by mapping the position to its
     * section and back. Example: with starts {0,2,5}, row 2 shows its header and row 3 hides it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.section_list_item, null);
        }
        CityItem city = cityAdapter.getCity(position);
        if (city != null) {
            TextView headerView = (TextView) convertView.findViewById(R.id.header);
            TextView nameView = (TextView) convertView.findViewById(R.id.example_text_view);
            TextView addedView = (TextView)convertView.findViewById(R.id.added_text_view);
            if (nameView != null) {
                // Appends the localized comma and the region when a region is present.
                nameView.setText(TextUtils.isEmpty(city.region) ? city.cityName : city.cityName +
                        inflater.getContext().getString(R.string.comma) + city.region);
                // Disabled cities are greyed out. When the layout has the added label, they also
                // show it and get a narrower name width.
                if(city.disabled) {
                    nameView.setTextColor(Color.parseColor("#9f9f9f"));
                } else {
                    nameView.setTextColor(inflater.getContext().getResources().getColorStateList(R.drawable.list_item_text_color));
                }
            }
            if (headerView != null) {
                headerView.setText(city.sectionKey);
            }
            if(addedView != null) {
                addedView.setVisibility(city.disabled ? View.VISIBLE : View.INVISIBLE);
                if(city.disabled) {
                    nameView.setMaxWidth(PlanUtils.dpToPx(260.0F));
                } else {
                    nameView.setMaxWidth(PlanUtils.dpToPx(330.0F));
                }
            }
            int s = getSectionForPosition(position);
            int p = getPositionForSection(s);
            // The section_list_item layout must contain header_parent and header for this step.
            if(p == position ) {
                convertView.findViewById(R.id.header_parent).setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.header_parent).setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return cityAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return cityAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled cities are not clickable in the list.
        CityItem city = cityAdapter.getCity(position);
        return !city.disabled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Repositions the pinned header for the new first visible row before passing the event on.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the city adapter itself, so the list view gets the same
        // notifications that trigger rebuildSections.
        cityAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        cityAdapter.unregisterDataSetObserver(observer);
    }
}
